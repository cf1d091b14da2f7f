/*
 * Scans QR codes from the live camera preview and hands the first decoded text back to the caller.
 * onCreate shows a SurfaceView. Once its surface exists, surfaceCreated opens the camera chosen by
 * the intent extra, binds the preview to the surface and registers this activity for frames. Each
 * frame goes through decode, and the first non-null text ends the activity with RESULT_OK.
 * m_camera is the only hold on the camera, and releaseCamera is the one place that gives it back.
 */
package com.Renrivo.android.barcode.activities;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Renrivo.android.helpers.Logger;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The QR scanner: shows the preview of the camera INTENT_EXTRA_CAMERA_ID and finishes with the
 * text of the first QR code decoded from its frames under INTENT_QR_CODE_RESULT; back cancels.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String INTENT_QR_CODE_RESULT = "INTENT_QR_CODE_RESULT";
    public static final String INTENT_EXTRA_CAMERA_ID = "INTENT_EXTRA_CAMERA_ID";

    private Camera m_camera;

    /**
     * The id of the first camera facing front or back; 0 when there is none.
     */
    public static int cameraId(boolean _front) {
        // One CameraInfo is refilled for each index: with camera 0 facing back and camera 1 facing
        // front, cameraId(true) returns 1 and cameraId(false) returns 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == (_front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                return i;
            }
        }
        // 0 is also the default of INTENT_EXTRA_CAMERA_ID, so a missing match and a missing extra
        // both open the first camera.
        return 0;
    }

    /**
     * The text of the QR code in a preview frame (NV21) of the camera, or null when it holds none.
     */
    public static String decode(byte[] _frame, Camera _camera) {
        // The frame's size comes from the preview parameters, and the crop covers the whole frame
        // from 0,0, so the reader only takes the leading Y plane of the NV21 buffer.
        Camera.Size size = _camera.getParameters().getPreviewSize();
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    _frame, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException e) {
            // Most frames hold no readable code, so the failure becomes null and scanning simply
            // goes on with the next frame.
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        m_camera = Camera.open(getIntent().getIntExtra(INTENT_EXTRA_CAMERA_ID, 0));
        try {
            m_camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Logger.e("no camera preview", e);
        }
        m_camera.setPreviewCallback(this);
        m_camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String text = decode(data, camera);
        if (text != null) {
            // Releasing before finish stops further frames from being decoded once a result is
            // set.
            releaseCamera();
            setResult(RESULT_OK, new Intent().putExtra(INTENT_QR_CODE_RESULT, text));
            finish();
        }
    }

    private void releaseCamera() {
        if (m_camera != null) {
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_camera.release();
            // Clearing the field turns later calls into no-ops, since surfaceDestroyed and onPause
            // can both follow a success.
            m_camera = null;
        }
    }
}
