/*
 * Shows a swipeable pager of SliderNineFragment pages, one per Image taken from the launching
 * intent, opening at the requested index. The activity implements the pages' IVisibilityCallback.
 * Through it a page can show or hide the toolbar and ask whether controls are shown, and it can
 * request the storage permission. Each permission request keeps its callback until the result
 * arrives. Back presses go to the shown page first.
 */
package com.Renrivo.android.slidernine;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;

/**
 * The image viewer: a page (SliderNineFragment) per image of INTENT_EXTRA_IMAGES, starting at
 * INTENT_EXTRA_START, under a toolbar that comes and goes with the page's controls.
 */
public class SliderNineActivity extends AppCompatActivity implements SliderNineFragment.IVisibilityCallback {

    public static final String INTENT_EXTRA_IMAGES = "INTENT_EXTRA_IMAGES";
    public static final String INTENT_EXTRA_START = "INTENT_EXTRA_START";
    /**
     * This request code lets onRequestPermissionsResult tell this screen's storage request apart
     * from any other result.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;

    private Toolbar m_toolbar;
    private ViewPager m_pager;
    private ArrayList<Image> m_images;
    /**
     * Starts true to match the toolbar, which is visible after inflation. Only toggleToolbar keeps
     * this flag in step with the toolbar.
     */
    private boolean m_controlsShown = true;
    /**
     * Holds at most one pending callback. A second request before the first result replaces it,
     * and the field is cleared once it has been answered.
     */
    private ICallback m_permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_nine);
        m_toolbar = (Toolbar) findViewById(R.id.tbSliderNine);
        setSupportActionBar(m_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Precondition: the intent must carry this list, because getItem and getCount read
        // m_images directly.
        m_images = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_IMAGES);
        m_pager = (ViewPager) findViewById(R.id.vpSliderNine);
        // A state pager adapter keeps only nearby page fragments alive and saves the state of the
        // others.
        m_pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putParcelable(SliderNineFragment.BUNDLE_IMAGE_DATA, m_images.get(position));
                Fragment fragment = new SliderNineFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return m_images.size();
            }
        });
        // Defaults to index 0 when the extra is absent. ViewPager clamps an index that lies
        // outside the pages.
        m_pager.setCurrentItem(getIntent().getIntExtra(INTENT_EXTRA_START, 0));
    }

    public SliderNineFragment getCurrentPage() {
        // For a position it has already created, the state adapter's instantiateItem returns the
        // existing fragment, so this yields the shown page rather than a new one.
        return (SliderNineFragment) m_pager.getAdapter().instantiateItem(m_pager, m_pager.getCurrentItem());
    }

    @Override
    public void toggleToolbar(boolean show) {
        m_controlsShown = show;
        m_toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean areControlsShown() {
        return m_controlsShown;
    }

    @Override
    public void requestStoragePermission(ICallback iCallback) {
        m_permissionCallback = iCallback;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION && m_permissionCallback != null) {
            // An empty result array, as from a cancelled request, counts as denied. Only the first
            // entry is checked because only one permission is asked for.
            m_permissionCallback.callback(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            // Cleared so that a later result with the same code cannot answer the same caller
            // twice.
            m_permissionCallback = null;
        }
    }

    /**
     * A back press first closes the page's full description.
     */
    @Override
    public void onBackPressed() {
        // The page returns true when it used the press itself; otherwise the default handling
        // closes the screen.
        if (!getCurrentPage().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
