/*
 * Tests the picture viewer as a web page opens it. open() builds a WebActivity for a local tapp
 * and takes the JavaScript object registered as "app" from its WebView. It calls that object with
 * a ShowPictureCall whose payload holds one URL image and one Base64 PNG with a very long
 * description, then builds a SliderNineActivity from the intent that call started. The tests drive
 * the viewer with taps, back presses, a menu click and a permission result, advancing the main
 * looper between steps so posted and delayed work runs. The page and app fields keep the web side
 * reachable after open() returns.
 */
package com.Renrivo.android.slidernine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.ChaynsCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** The image viewer as a page opens it (ShowPictureCall through the bridge). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliderNineTest {

    /**
     * Encodes a blank 4x4 ARGB bitmap as PNG, so the Base64 picture holds real, decodable image
     * bytes and needs no network.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Advances the main looper's clock by ms milliseconds and runs every task that falls due;
     * idle(0) runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point (5,5), with the up 10 ms later, form a tap; both
        // share downTime now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // The 400 ms wait lets handlers posted with a delay after the tap run before the caller
        // asserts.
        idle(400);
    }

    /**
     * The web activity the viewer came from; the last check reads its next started activity again.
     */
    private WebActivity page;
    private ChaynsCalls app;

    /** Opens the viewer from a page with a URL image and a Base64 picture, at the picture. */
    private SliderNineActivity open(String url) {
        Tab tab = new Tab();
        tab.setUrl("http://127.0.0.1/tapp");
        page = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("INTENT_EXTRA_TAPP", tab)).setup().get();
        // The WebView is the first child of the content view, and its shadow returns the object
        // added under the JavaScript name "app", so calls go through the same bridge a page script
        // uses.
        app = (ChaynsCalls) shadowOf((android.webkit.WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getJavascriptInterface("app");
        // Single-quoted JSON. The one URL becomes page 0 and the Base64 picture page 1, which
        // startPicture 1 selects. "Boats at dawn. " is 15 characters, so 400 repeats give a
        // 6000-character description that cannot fit unshortened.
        app.call("{'action':'ShowPictureCall','value':{'startPicture':1,'urls':['" + url + "'],'pictures':[{'dataUrl':'"
                + Base64.encodeToString(png(), Base64.NO_WRAP) + "','title':'Harbour','description':'" + "Boats at dawn. ".repeat(400) + "'}]}}");
        // Lets the bridge's main-thread work start the viewer before the started activity is read.
        idle(0);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(SliderNineActivity.class.getName(), viewer.getComponent().getClassName());
        // Building from the captured intent hands its extras to the viewer.
        return Robolectric.buildActivity(SliderNineActivity.class, viewer).setup().get();
    }

    @Test
    public void pagesShowImagesTapTogglesControlsFullDescriptionAndBack() {
        // Per the later placeholder check, this local URL is expected to fail to load.
        SliderNineActivity activity = open("http://127.0.0.1:9/a.png");
        View page = activity.getCurrentPage().getView();
        // the Base64 picture is shown at once, with its title
        assertEquals(View.GONE, page.findViewById(R.id.ivPlaceholder).getVisibility());
        assertEquals("Harbour", ((TextView) page.findViewById(R.id.tvImageTitle)).getText().toString());

        // The first tap on the dummy layer hides the controls and the toolbar; the second shows
        // them again.
        tap(page.findViewById(R.id.rlDummy));
        assertFalse(activity.areControlsShown());
        assertEquals(View.GONE, activity.findViewById(R.id.tbSliderNine).getVisibility());
        tap(page.findViewById(R.id.rlDummy));
        assertTrue(activity.areControlsShown());

        // the ellipsized description opens in full; back closes it, then back leaves
        tap(page.findViewById(R.id.rlContainerBottom));
        idle(1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlContainerFullDescription).getVisibility());
        // With the full description open, back closes it instead of finishing the activity.
        activity.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, page.findViewById(R.id.rlContainerFullDescription).getVisibility());
        assertFalse(activity.isFinishing());

        // the URL image that can't be loaded keeps its placeholder
        ((ViewPager) activity.findViewById(R.id.vpSliderNine)).setCurrentItem(0);
        idle(1000);
        assertEquals(View.VISIBLE, activity.getCurrentPage().getView().findViewById(R.id.ivPlaceholder).getVisibility());
        // With nothing open, back finishes the viewer.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // without pictures no viewer opens
        app.call("{'action':'ShowPictureCall','value':{'startPicture':0}}");
        idle(0);
        assertNull(shadowOf(this.page).getNextStartedActivity());
    }

    @Test
    public void shareAsksForStorageThenOffersTheSavedImage() {
        SliderNineActivity activity = open("http://127.0.0.1:9/a.png");
        shadowOf(activity).clickMenuItem(R.id.item_share);
        // Share first asks for storage permission; the grant below lets it go on.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the image stream and the description as
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Boats at dawn."));
    }
}
