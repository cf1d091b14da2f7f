/*
 * Builds SlitteActivity under Robolectric and checks the action bar that ActionBarManager lays
 * out. It covers the cover images and title video chosen from stored files for each tapp, the bar
 * height taken from the cover's proportions, scroll-driven movement and fading of the header, and
 * the ChaynsID header and popup following sign-in and stored areas. Each test writes Preferences
 * and image files before start() builds the activity. Later changes are pushed as EventBus events,
 * and the main looper is then idled so the posted work runs. reset() runs before and after every
 * test, so singletons and static flags from one test do not leak into the next.
 */
package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Renrivo.android.chayns.api.models.response.ChaynsCaptionResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDResponse;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnBackgroundImageUpdate;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.network.events.OnUserImageChanged;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The main screen's action bar: cover layers, scrolling, and the ChaynsID header with its popup. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarManagerTest {

    /**
     * There are two tapps: 1 "Start" with its own url, and 2 "Shop", whose only child is tapp 21
     * "Offers". Single quotes keep the literal readable and are swapped for double quotes before
     * the JSON is stored.
     */
    private static final String TAPPS = "[{'id':1,'showName':'Start','internalName':'start','url':'http://127.0.0.1/start'},"
            + "{'id':2,'showName':'Shop','tapps':[{'id':21,'showName':'Offers','url':'http://127.0.0.1/offers'}]}]";
    /**
     * There are three areas. Area 1 opens tapp 1 with two url params and a callback and shows 3.
     * Area 2 opens a plain url with no tapp and shows 2. Area 3 points at tapp 21 but is hidden
     * and disabled, with text 4. The header badge of 5 in the test below is 3 + 2, the two visible
     * areas, so the hidden area's 4 is left out.
     */
    private static final String AREAS = "{'datas':[{'id':1,'icon':'fa_star','tapp':{'id':1,'showName':'Start','urlParams':['a=1','b=2'],'callback':'opened'},"
            + "'data':{'text':'3','visible':true}},{'id':2,'icon':'fa_globe','url':'http://127.0.0.1/page','tapp':null,'data':{'text':'2','visible':true}},"
            + "{'id':3,'tapp':{'id':21,'showName':'Locked'},'data':{'text':'4','visible':false,'disable':true}}]}";

    private SlitteActivity activity;

    @Before
    @After
    public void reset() {
        // screens of earlier tests stay subscribed to the bus, so each test gets a new one
        for (Class<?> type : new Class<?>[]{LoginManager.class, SettingsManager.class, UserManager.class, EventBus.class}) {
            // Nulling INSTANCE forces the next getInstance call on each of these classes to build
            // a new object, with no subscribers or state from an earlier activity.
            ReflectionHelpers.setStaticField(type, "INSTANCE", null);
        }
        // These static flags on ActionBarManager outlive the activity, so they are put back to
        // false by hand.
        ReflectionHelpers.setStaticField(ActionBarManager.class, "titleImageToggled", false);
        ReflectionHelpers.setStaticField(ActionBarManager.class, "chaynsIDVisible", false);
        BaseNavigationManager.getINSTANCE().clearINSTANCE();
    }

    private void start() {
        // The tapps must be stored before the activity is built, because the tests expect them to
        // be present as soon as setup finishes.
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_SAVED_TAPPS", TAPPS.replace('\'', '"'));
        activity = Robolectric.buildActivity(SlitteActivity.class).setup().get();
        idle();
    }

    /**
     * Advances the paused main looper's clock by one second and runs every task due in that
     * window, including delayed posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void signIn() {
        // Must be called before start() so that the saved user is already there when the header is
        // set up.
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_SAVED_USER", "{'firstName':'Anna','lastName':'Berg','webToken':'t'}".replace('\'', '"'));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static File image(FileManager.eImageTypes type, String name, String tapp, int width, int height) throws Exception {
        // Writes an all-black PNG of the given size to the path FileManager gives for that image
        // type and name. The tests later check those sizes through the heights of the shown
        // bitmaps.
        File file = new File(FileManager.getImagePath(RuntimeEnvironment.getApplication(), type, name, tapp));
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The bitmap a FadeView fades to. */
    private Bitmap shown(int id) {
        Drawable drawable = ((ImageView) view(id)).getDrawable();
        // Layer 1 of the LayerDrawable is the image being faded to. Null means nothing has been
        // set on the view as a LayerDrawable yet.
        return drawable instanceof LayerDrawable ? ((BitmapDrawable) ((LayerDrawable) drawable).getDrawable(1)).getBitmap() : null;
    }

    private int barHeight() {
        return view(R.id.rlActionBarContent).getLayoutParams().height;
    }

    private PopupWindow openPopup() {
        // The popup opens from a click on the header's user name and is read back as the latest
        // popup window Robolectric recorded.
        view(R.id.tvMenuHeaderUserName).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void coverLayersVideoAndLogoComeFromTheStoredFiles() throws Exception {
        File logo = image(FileManager.eImageTypes.BackgroundImage, "logo.png", null, 30, 10);
        // The logo is given by a file URI inside a JSON value with a timestamp, not just by a file
        // name.
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_ACTIONBAR_LOGO_IMAGE_DATA", "{\"url\":\"" + logo.toURI() + "\",\"timestamp\":5}");
        // Site cover is 200x100, site second layer is 200x50, and tapp 1's own cover is 200x60.
        // The heights let each assertion tell the three images apart.
        image(FileManager.eImageTypes.BackgroundImage, "background_image.png", null, 200, 100);
        image(FileManager.eImageTypes.BackgroundImage, "background_second_layer.png", null, 200, 50);
        image(FileManager.eImageTypes.TappCover, "background_image.png", "1", 200, 60);
        File video = new File(FileManager.getImagePath(RuntimeEnvironment.getApplication(), FileManager.eImageTypes.TappCover, "background_title_video.mp4", "1"));
        // A one-byte file stands in for the video. Registering it with ShadowMediaPlayer as 1000
        // ms of media lets the player prepare it.
        Files.write(video.toPath(), new byte[1]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        start();
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        // tapp 1: its own cover, video and height; the site's second layer is left out
        assertEquals(60, shown(R.id.ivMainImageView).getHeight());
        // Tapp 1's cover is 200x60, so its ratio of 60 / 200 = 0.3 gives a bar height of 0.3 times
        // the screen width.
        assertEquals((int) (width * 0.3f), barHeight());
        assertEquals(VISIBLE, view(R.id.vtvVideo).getVisibility());
        assertNull(shown(R.id.ivSecondLayer));

        // tapp 21 has none: the site's cover and second layer; a taller cover keeps the default height
        EventBus.getInstance().post(new OnSelectTapEvent(21, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        idle();
        assertEquals(100, shown(R.id.ivMainImageView).getHeight());
        assertEquals(50, shown(R.id.ivSecondLayer).getHeight());
        // The site cover's ratio of 100 / 200 = 0.5 is larger than the default factor of about
        // 0.37, so the bar keeps the default factor times the screen width.
        assertEquals((int) (width * 0.3701527614571093), barHeight());
        assertEquals(GONE, view(R.id.vtvVideo).getVisibility());

        // no cover file: the drawable
        new File(FileManager.getImagePath(RuntimeEnvironment.getApplication(), FileManager.eImageTypes.BackgroundImage, "background_image.png")).delete();
        EventBus.getInstance().post(new OnBackgroundImageUpdate(false));
        idle();
        // The height of 20 comes from the built-in drawable, which matches none of the image files
        // written above.
        assertEquals(20, shown(R.id.ivMainImageView).getHeight());

        // no title video on a product device
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, Globals.PRODUCT_DEVICE_NEXUS1);
        EventBus.getInstance().post(new OnSelectTapEvent(1, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        idle();
        // Tapp 1's cover is still used here; only its video is left out.
        assertEquals(60, shown(R.id.ivMainImageView).getHeight());
        assertEquals(GONE, view(R.id.vtvVideo).getVisibility());

        View title = activity.getSupportActionBar().getCustomView();
        // The logo appears through asynchronous loading, so the loop polls up to 500 times at 10
        // ms each, about 5 s, and idles the looper every time so that posted results reach the
        // view.
        for (int i = 0; i < 500 && title.findViewById(R.id.ivToolbarLogo).getVisibility() != VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(((ImageView) title.findViewById(R.id.ivToolbarLogo)).getDrawable());
        assertEquals(VISIBLE, title.findViewById(R.id.ivToolbarLogo).getVisibility());
        assertEquals(GONE, title.findViewById(R.id.tvToolbarTitle).getVisibility());
    }

    @Test
    public void pageScrollMovesTheBarAndItsLayersAndFadesTheHeader() {
        signIn();
        start();
        ActionBarManager bar = activity.getActionBarManager();
        View actionBar = view(R.id.rlActionBar);
        View header = view(R.id.vChaynsId);
        // The height is read before any scrolling, so the values below are measured against the
        // full bar.
        int height = barHeight();
        WebView page = ((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).getWebView();

        // Scrolling by half the bar height, say 200 of 400, moves the bar up by 200. The cover
        // layers move down by 10 percent of the scroll, 20 px, and the header alpha drops to 1 -
        // 200 / 400 = 0.5.
        page.scrollTo(0, height / 2);
        assertEquals(-height / 2, actionBar.getTranslationY(), 0.01);
        for (int layer : new int[]{R.id.ivMainImageView, R.id.ivSecondLayer, R.id.vtvVideo}) {
            assertEquals(height / 2 * 0.1f, view(layer).getTranslationY(), 0.01);
        }
        assertEquals(1 - (height / 2) / (float) height, header.getAlpha(), 0.01);
        assertEquals(VISIBLE, header.getVisibility());

        // A scroll three times the bar height stops the bar at minus its full height. At zero
        // alpha the header turns invisible rather than gone.
        page.scrollTo(0, 3 * height);
        assertEquals(-height, actionBar.getTranslationY(), 0.01);
        assertEquals(INVISIBLE, header.getVisibility());

        bar.showActionBar();
        // Taking a sample at time 0 starts the animation, and one at 10 s ends it, so its final
        // translation is applied without running any frames.
        actionBar.getAnimation().getTransformation(0, new Transformation());
        actionBar.getAnimation().getTransformation(10_000, new Transformation());
        assertEquals(0, actionBar.getTranslationY(), 0.01);
        assertEquals(0, view(R.id.ivMainImageView).getTranslationY(), 0.01);

        // hiding the cover takes its height; only a change counts
        assertTrue(bar.hideTitleImage(true));
        assertFalse(bar.hideTitleImage(true));
        idle();
        assertEquals(GONE, view(R.id.ivMainImageView).getVisibility());
        // With the cover hidden the bar takes no height. Showing the cover again brings back the
        // height measured before scrolling.
        assertEquals(0, barHeight());
        assertTrue(bar.hideTitleImage(false));
        idle();
        assertEquals(VISIBLE, view(R.id.ivMainImageView).getVisibility());
        assertEquals(height, barHeight());
        assertEquals("Start", text(activity.getSupportActionBar().getCustomView(), R.id.tvToolbarTitle));
    }

    @Test
    public void headerShowsTheUserAndItsPopupOpensTheAreas() throws Exception {
        signIn();
        // The areas are stored before start(), so the header shows their badge from the first
        // layout.
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_CHAYNSID_DATAS", AREAS.replace('\'', '"'));
        start();
        assertEquals(VISIBLE, view(R.id.vChaynsId).getVisibility());
        assertEquals("Anna", text(view(R.id.vChaynsId), R.id.tvMenuHeaderUserName));
        assertEquals("5", text(view(R.id.vChaynsId), R.id.ChaynsIdBadge));
        // With no user image file yet, the profile image stays gone and the key icon text is shown
        // instead.
        assertEquals(GONE, view(R.id.chaynsProfileImage).getVisibility());
        assertEquals("\uf084", text(view(R.id.vChaynsId), R.id.itvChaynsIDKeyLoggedIn));
        image(FileManager.eImageTypes.chaynsUserImage, "userimage.jpg", null, 40, 40);
        // Only after this event is the new user image file picked up, and it replaces the key
        // icon.
        EventBus.getInstance().post(new OnUserImageChanged(true));
        idle();
        assertEquals(VISIBLE, view(R.id.chaynsProfileImage).getVisibility());
        assertEquals(GONE, view(R.id.itvChaynsIDKeyLoggedIn).getVisibility());

        PopupWindow popup = openPopup();
        assertTrue(popup.isShowing());
        LinearLayout list = popup.getContentView().findViewById(R.id.menu_layout);
        // There are four rows: the user's full name, then one for each of the three areas,
        // including hidden area 3.
        assertEquals(4, list.getChildCount());
        assertEquals("Anna Berg", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Start", text(list.getChildAt(1), R.id.itemChaynsIdNameTv));
        assertEquals("3", text(list.getChildAt(1), R.id.itemChaynsIdtv));
        // The icon name fa_star from area 1 is shown as this single character in the icon text.
        assertEquals("\uf005", text(list.getChildAt(1), R.id.itemChaynsIdItv));

        // Area 3 is disabled, so a click on it neither closes the popup nor starts any activity.
        list.getChildAt(3).performClick();
        assertTrue(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Area 2 has a url and no tapp. Clicking it closes the popup and opens WebActivity with a
        // Tab carrying that url.
        list.getChildAt(2).performClick();
        assertFalse(popup.isShowing());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", web.<Tab>getParcelableExtra("INTENT_EXTRA_TAPP").getUrl());

        // The current tapp is moved to 21 first, so the click on area 1 must really switch tapps.
        // openPopup idles, which delivers this event too.
        EventBus.getInstance().post(new OnSelectTapEvent(21, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        list = openPopup().getContentView().findViewById(R.id.menu_layout);
        list.getChildAt(1).performClick();
        idle();
        assertEquals(1, SlitteApp.getCurrentTappId());
        // Area 1's url params are joined onto tapp 1's url as the query ?a=1&b=2, and its callback
        // is kept for tapp 1.
        assertEquals("http://127.0.0.1/start?a=1&b=2", shadowOf(((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).getWebView()).getLastLoadedUrl());
        assertEquals("opened", SlitteApp.takeTappCallback(1));
    }

    @Test
    public void headerFollowsSignInAndAreasAndTheBarIsLaidOutAnew() {
        start();
        // Nobody is signed in, so the header is gone.
        assertEquals(GONE, view(R.id.vChaynsId).getVisibility());
        // Signing in at run time shows the header. No areas are stored, so no badge is shown.
        LoginManager.getInstance().login("Carl", signedIn -> { });
        idle();
        assertEquals(VISIBLE, view(R.id.vChaynsId).getVisibility());
        assertEquals(GONE, view(R.id.ChaynsIdBadge).getVisibility());

        // new areas change the header without making it appear: the open popup stays; a text that
        // is no number adds nothing to the badge
        PopupWindow popup = openPopup();
        UserManager.getINSTANCE().saveChaynsIDAreaResponse(new Gson().fromJson("{'timestamp':1,'data':[{'id':1},{'id':2}]}".replace('\'', '"'), ChaynsIDResponse.class));
        UserManager.getINSTANCE().saveChaynsIDContentResponse(new Gson().fromJson("{'timestamp':2,'data':{'content':[{'id':1,'text':'7','visible':true},"
                + "{'id':2,'text':'new','visible':true}]}}".replace('\'', '"'), ChaynsCaptionResponse.class));
        idle();
        // Only the numeric text counts toward the badge, giving 7; the text "new" adds nothing.
        assertEquals("7", ((TextView) view(R.id.ChaynsIdBadge)).getText().toString());
        assertTrue(popup.isShowing());

        // Signing out hides the header and also dismisses the popup that stayed open through the
        // area update.
        LoginManager.getInstance().logout();
        idle();
        assertEquals(GONE, view(R.id.vChaynsId).getVisibility());
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutTitleImageTheBarIsTheHeaderRowOfASignedInUser() {
        // Layout mode 1 leaves out the title image. The bar content gets height 0, while
        // getActionBarHeight reports the height of the header row.
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_SETTINGS_LAYOUT_MODE", 1);
        start();
        int row = activity.getResources().getDimensionPixelSize(R.dimen.menu_header_user_height_normal);
        assertEquals(0, barHeight());
        assertEquals(row, ActionBarManager.getActionBarHeight());

        // reset() only nulls singletons and flags, so preferences written earlier in this test,
        // such as the layout mode, are still set for the next activity.
        reset();
        // ChaynsID is turned off in the settings, so the header stays gone even for a signed-in
        // user.
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_SETTINGS", "{\"enableChaynsId\":false}");
        signIn();
        start();
        assertEquals(GONE, view(R.id.vChaynsId).getVisibility());
        assertEquals(0, barHeight());

        reset();
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_SETTINGS", "{}");
        // The user saved in the previous block is still stored and ChaynsID is no longer turned
        // off. The header shows and the bar takes exactly the height of its row.
        start();
        assertEquals(VISIBLE, view(R.id.vChaynsId).getVisibility());
        assertEquals(row, barHeight());
        assertNotNull(shown(R.id.ivMainImageView));
        // In this layout the second shadow layer is shown and the first is not.
        assertEquals(VISIBLE, view(R.id.shadowLayer2).getVisibility());
        assertEquals(GONE, view(R.id.shadowLayer1).getVisibility());
    }
}
