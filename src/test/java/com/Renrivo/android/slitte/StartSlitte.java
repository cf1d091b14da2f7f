/*
 * Runs the app once as a manual tool rather than as a check; it asserts nothing. It may seed the
 * tapp cache from a file, builds SlitteActivity, and prints the title, each menu row's text (empty
 * for rows that are not TextViews) and, when the current fragment is a NewURLFragment, the URL it
 * loaded. It then opens the drawer without animation, lays the whole window out at 1080x1920 and
 * draws it into a bitmap saved as a PNG.
 */
package com.Renrivo.android.slitte;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app (mvn -q test -Dtest=StartSlitte): prints what the screen shows and saves
 * target/slitte.png with the side menu open. -Dslitte.tapps=FILE puts FILE (a JSON list of tapps)
 * in the tapp cache first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSlitte {

    @Test
    public void start() throws Exception {
        // Without the property the cache keeps whatever the preference already holds.
        String tapps = System.getProperty("slitte.tapps");
        if (tapps != null) {
            Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_SAVED_TAPPS", new String(Files.readAllBytes(Paths.get(tapps)), "UTF-8"));
        }
        SlitteActivity activity = Robolectric.buildActivity(SlitteActivity.class).setup().get();
        System.out.println("Title: " + activity.getTitle());
        ListView menu = (ListView) activity.findViewById(R.id.tabs_listview);
        // Starts after the header rows but runs to the end of the header-wrapped adapter, so every
        // menu row is printed.
        for (int i = menu.getHeaderViewsCount(); i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            System.out.println("Menu: " + (row instanceof TextView ? ((TextView) row).getText() : ""));
        }
        if (BaseNavigationManager.getINSTANCE().getCurrentFragment() instanceof NewURLFragment) {
            System.out.println("Shown URL: " + shadowOf(((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).getWebView()).getLastLoadedUrl());
        }

        ((DrawerLayout) activity.findViewById(R.id.dlMain)).openDrawer(GravityCompat.START, false);
        View decor = activity.getWindow().getDecorView();
        // Nothing has laid the window out, so it is measured and placed at exactly 1080x1920
        // before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist; try-with-resources closes the stream even when
        // compress fails.
        try (FileOutputStream out = new FileOutputStream("target/slitte.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/slitte.png");
    }
}
