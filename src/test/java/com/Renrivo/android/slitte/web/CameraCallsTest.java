/*
 * Drives the camera actions of ChaynsCalls through its call(json) entry on a WebActivity's web
 * view, with Robolectric's shadow cameras and shadow MediaRecorder in place of hardware. Setup
 * registers a back camera under id 0 and a front camera under id 1, so the cameraType mapping
 * shows in the last opened camera id. Preview frames are built as NV21 arrays that carry a
 * ZXing-drawn QR code and are fed to the preview callbacks. Answers are read as the last
 * JavaScript the web view evaluated, and the live Camera and MediaRecorder are reached through
 * private fields by reflection.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The camera calls as a page makes them through the bridge of a WebActivity; frames are fed to the shadow cameras. */
@RunWith(RobolectricTestRunner.class)
public class CameraCallsTest {

    private WebActivity activity;
    private ChaynsWebView webView;
    private ChaynsCalls app;

    @Before
    public void start() {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Facing 0 and 1 are Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT,
            // each registered under the same number as its id.
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Tab tab = new Tab();
        tab.setUrl("https://example.org/tapp");
        activity = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("INTENT_EXTRA_TAPP", tab)).setup().get();
        // The ChaynsWebView is the first child of the activity's content frame.
        webView = (ChaynsWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        app = webView.getChaynsCalls();
    }

    private String call(String action, String value) {
        // The value is spliced in raw, so callers pass JSON text: an object, a quoted string or
        // null.
        app.call("{\"action\":\"" + action + "\",\"value\":" + value + "}");
        // Idling runs the work the call posted to the main looper. If the call injects nothing,
        // the returned JavaScript is still the previous answer.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** An NV21 preview frame of the camera's preview size showing the text as a QR code (null: an empty frame). */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes.
        // For example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // With null text the BitMatrix stays all clear, so the frame is uniformly white and holds
        // no code.
        BitMatrix code = text == null ? new BitMatrix(size.width, size.height)
                : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: dark modules become 0 and light ones 255, and
                // the chroma bytes stay 0.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private MediaRecorder recorder() {
        // m_recorder holds the active recorder and is null once recording is disabled, as the last
        // test shows.
        return ReflectionHelpers.getField(app, "m_recorder");
    }

    @Test
    public void hiddenQRScanInjectsEachCodeOfTheFramesUntilDisabled() throws Exception {
        // cameraType 2 opens camera id 1, the front one.
        call("HiddenQRScanCall", "{\"enabled\":true,\"cameraType\":2,\"callback\":\"qr\"}");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera camera = ReflectionHelpers.getField(app, "m_qrCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        // The code decoded from this frame shows up in the JavaScript read after the next call.
        shadowOf(camera).invokePreviewCallback(frame(camera, "first 20261212"));
        // Re-enabling with cameraType 1 releases the first camera and opens id 0, which replaces
        // m_qrCamera and is why the field is read again.
        String first = call("HiddenQRScanCall", "{\"enabled\":true,\"cameraType\":1,\"callback\":\"qr\"}");
        assertEquals("qr({\"qrCode\":\"first 20261212\"});", first);
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        camera = ReflectionHelpers.getField(app, "m_qrCamera");
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // The empty frame injected nothing, so the last answer is still the first code; disabling
        // injects nothing either and releases the camera.
        assertEquals(first, call("HiddenQRScanCall", "{\"enabled\":false,\"callback\":\"qr\"}"));
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void qrScanOpensCameraActivityAndAnswersItsResultOrNull() throws Exception {
        // QRScanCall does not scan in place; it starts CameraActivity for a result.
        call("QRScanCall", "{\"cameraType\":2,\"callback\":\"scan\"}");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder fires no callbacks of its own; calling surfaceCreated on each registered
        // callback is what makes CameraActivity open its camera.
        holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera device = ReflectionHelpers.getField(camera, "m_camera");
        // A frame with no code leaves the activity running.
        camera.onPreviewFrame(frame(device, null), device);
        assertFalse(camera.isFinishing());
        String text = "code 20261212";
        // The first frame that holds a code finishes the activity and releases the camera.
        shadowOf(device).invokePreviewCallback(frame(device, text));
        assertTrue(camera.isFinishing());
        assertTrue(shadowOf(device).isReleased());
        // Hands CameraActivity's result back to the WebActivity as the platform would, and the
        // idle then runs the injection.
        shadowOf(activity).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("scan({\"qrCode\":\"" + text + "\"});", shadowOf(webView).getLastEvaluatedJavascript());
        // back on the scan screen: no result, the page gets null
        call("QRScanCall", "{\"callback\":\"scan\"}");
        // Without cameraType the started intent asks for camera id 0.
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra(CameraActivity.INTENT_EXTRA_CAMERA_ID, -1));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("scan(null);", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void recorderRecordsSnapsAndUploadsItsVideo() throws Exception {
        // The upload arrives on the server's own thread, so a blocking queue carries it and poll
        // waits up to 10 seconds.
        BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            uploads.add(ex.getRequestHeaders().getFirst("Content-Type") + " " + new String(ex.getRequestBody().readAllBytes()));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            call("CameraRecorderStartCall", "{\"enabled\":true,\"cameraType\":\"back\",\"videoQuality\":\"high\",\"videoEncoding\":\"h263\","
                    + "\"videoDuration\":30,\"folderName\":\"rec\",\"snapFileName\":\"snap.jpg\"}");
            ShadowMediaRecorder recorder = shadowOf(recorder());
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
            assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
            assertEquals(MediaRecorder.VideoEncoder.H263, recorder.getVideoEncoder());
            assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
            // videoDuration is given in seconds and set in milliseconds: 30 * 1000 = 30000.
            assertEquals(30000, recorder.getMaxDuration());
            File video = new File(recorder.getOutputPath());
            File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "rec");
            // folderName names a subfolder of the app's external files directory, and the video is
            // written there.
            assertEquals(folder, video.getParentFile());
            Files.write(video.toPath(), "frames".getBytes()); // the shadow records nothing
            String snap = new File(folder, "snap.jpg").getPath();
            // A snap taken while recording writes snapFileName into the same folder and answers
            // its path, and recording goes on.
            assertEquals("snap({\"snapFile\":\"" + snap + "\"});", call("CameraRecorderSnapCall", "{\"callback\":\"snap\"}"));
            assertTrue(new File(snap).exists());
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
            // With videoServerUrl the snap stops recording, posts the video file with Content-Type
            // video/3gpp and releases the recorder.
            call("CameraRecorderSnapCall", "{\"callback\":\"snap\",\"videoServerUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/v\"}");
            assertEquals("video/3gpp frames", uploads.poll(10, TimeUnit.SECONDS));
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
            // stopped: no picture, snapFile stays empty
            assertEquals("snap({});", call("CameraRecorderSnapCall", "{\"callback\":\"snap\"}"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cameraTypeQualityAndEncodingMappings() {
        // cameraType is matched regardless of case. With no cameraType, camera 1 is chosen. No
        // quality gives 640x480, LOW 320x240 and HIGH 1280x720. No encoding gives H264 and MPEG
        // gives MPEG_4_SP, and all three rows use the MPEG_4 format, unlike THREE_GPP for h263.
        String[][] cases = { // cameraType, videoQuality, videoEncoding -> camera id, width, height, encoder, format
                {"FRONT", "LOW", "MPEG", "1", "320", "240", "" + MediaRecorder.VideoEncoder.MPEG_4_SP, "" + MediaRecorder.OutputFormat.MPEG_4},
                {"Back", null, null, "0", "640", "480", "" + MediaRecorder.VideoEncoder.H264, "" + MediaRecorder.OutputFormat.MPEG_4},
                {null, "HIGH", "H264", "1", "1280", "720", "" + MediaRecorder.VideoEncoder.H264, "" + MediaRecorder.OutputFormat.MPEG_4}};
        for (String[] c : cases) {
            call("CameraRecorderStartCall", "{\"enabled\":true,\"cameraType\":" + q(c[0]) + ",\"videoQuality\":" + q(c[1])
                    + ",\"videoEncoding\":" + q(c[2]) + ",\"folderName\":\"m\",\"snapFileName\":\"s.jpg\"}");
            // Each start replaces the recorder, so it is read again on every pass.
            ShadowMediaRecorder recorder = shadowOf(recorder());
            assertEquals(c[3], "" + ShadowCamera.getLastOpenedCameraId());
            assertEquals(c[4] + "x" + c[5], recorder.getVideoWidth() + "x" + recorder.getVideoHeight());
            assertEquals(c[6] + " " + c[7], recorder.getVideoEncoder() + " " + recorder.getOutputFormat());
        }
        // without names the files go straight into the app's folder
        call("CameraRecorderStartCall", "{\"enabled\":true,\"cameraType\":\"BACK\"}");
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(null), new File(shadowOf(recorder()).getOutputPath()).getParentFile());
        // Disabling clears m_recorder.
        call("CameraRecorderStartCall", "{\"enabled\":false}");
        assertNull(recorder());
    }

    private static String q(String s) {
        // Renders s as a JSON string literal, or as bare null; nothing is escaped, so test values
        // must hold no quotes or backslashes.
        return s == null ? "null" : "\"" + s + "\"";
    }
}
