/*
 * Drives the collapsing header of the main screen. It sizes the header from the cover image, moves
 * the header and its image layers as content scrolls, loads cover images and video, and manages
 * the ID strip with its profile picture, badge and popup menu. Scroll deltas arrive through
 * onTappScroll, both from other scroll sources and from the side list's own listener, and move the
 * header between 0 and minus its height. That height comes from the static getActionBarHeight2,
 * which reads the static screenWidth and densityFactor set by the constructor, so an instance must
 * exist before the static getters give a nonzero title-image height. Event-bus handlers rebuild
 * images and call resizeActionBar, and the activity must forward onResume, onPause, onDestroy and
 * configuration changes.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Renrivo.android.chayns.api.models.Image;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.icons.IconManager;
import com.Renrivo.android.icons.iconify.Iconify;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.adapters.BlurBuilder;
import com.Renrivo.android.slitte.animation.ActionBarShowAnimation;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.NewImageLoader;
import com.Renrivo.android.slitte.data.model.ChaynsIDAreaData;
import com.Renrivo.android.slitte.data.model.ChaynsIDAreaDatas;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnBackgroundImageUpdate;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.fragments.base.OnTappScrollInterface;
import com.Renrivo.android.slitte.network.events.OnChaynsIDAreaUpdateEvent;
import com.Renrivo.android.slitte.network.events.OnUserImageChanged;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.widgets.FadeView;
import com.Renrivo.android.slitte.widgets.VideoTextureView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements OnTappScrollInterface so scrolling content can push the header up and pull it down
 * through onTappScroll, showActionBar and getScrollY.
 */
public class ActionBarManager implements OnTappScrollInterface {

    private final String TAG = ActionBarManager.class.getName();

    /**
     * Delay in milliseconds before the video fades in, used when a new cover image is faded in
     * first.
     */
    private static final int COVER_FADE_DURATION = 800;
    /**
     * A positive scroll delta above this many pixels, made while the header is fully up, counts as
     * a fast pull-down that brings the ID strip back into view.
     */
    private final static int SCROLL_SPEED_THRESHOLD = 800;
    /**
     * Visibility of vChaynsId as of the previous ID-area update, shared by all instances. It is
     * compared with the new visibility to decide whether the header must be resized.
     */
    private static boolean chaynsIDVisible = false;
    /**
     * True while the header is large enough for a large app icon. Recalculated by each
     * onTappScroll and passed to resizeAppIcon.
     */
    public boolean actionBarBig;
    /**
     * Last cover bitmaps shown. New decodes are compared with these pixel by pixel through sameAs,
     * so an unchanged image is not faded in again.
     */
    private Bitmap lastCoverImageBitmap;
    private Bitmap lastCoverSecondLayerBitmap;
    /**
     * True when the last onTappScroll left the header at its fully hidden translation, minus its
     * height. openMenu and the fast-scroll rule read it.
     */
    private boolean actionBarScrolledUp = false;
    /**
     * Set by openMenu and cleared by closeMenu and resizeActionBar. While it is set, header
     * scrolling also scrolls the web view, and list scrolling drives the header.
     */
    private boolean menuOpend;
    LinearLayout menuLayout;
    /**
     * Popup from the most recent ID-area click. Each click builds a new one, and onResume and
     * resizeActionBar dismiss it.
     */
    private PopupWindow popup_l;
    private Toolbar m_toolbar;
    /**
     * Static so the static height getter can read them. They are set in the constructor, and until
     * then screenWidth stays 0, which makes the title-image height 0.
     */
    private static float densityFactor;
    private static int screenWidth;
    /**
     * List scroll offset from the previous onScroll callback, used to turn absolute offsets into
     * deltas.
     */
    private int lastScrollY;

    /**
     * Snapshot of the setting that enables the ID strip, read in the constructor and in onResume.
     * The height, visibility and icon-size logic use it together with the login state.
     */
    private static boolean isChaynsIDVisible = false;

    private Activity mActivity;

    private View vChaynsId;
    private View m_rlActionBar;
    private FadeView m_ivTitleImage;
    /**
     * Static, so every instance shares it. The constructor sets it to true and replaces it with
     * the argument only when the header layout exists.
     */
    private static boolean withTitleImage;
    /**
     * While true, the header is treated as having no title image: its height is 0 and background
     * updates are skipped.
     */
    private static boolean titleImageToggled = false;
    private FadeView m_ivSecondLayer;
    private View rlActionBarContent;
    private ListView lvLeftMenu;
    private View vMenuHeaderPlaceholder;

    private TextView tvMenuHeaderUserName;
    private RelativeLayout chaynsIDAreaMore;
    private TextView chaynsIDBadge;
    private IconTextView chaynsLogo;
    private CircleImageView circleUserImageView;

    /**
     * Measured row heights keyed by adapter position, filled by getListViewScrollY as rows become
     * the first visible row.
     */
    private SparseIntArray m_scrollItemsHeight;

    private VideoTextureView m_vtvVideo;

    /**
     * Last computed header heights, static and shared: the title-image height in pixels, and the
     * web view height derived from it through pxToDp.
     */
    private static int m_actionBarHeight = 0;
    private static int m_actionBarHeightForWebView = 0;

    public interface FreakyScrolling {
        void scrollView(int i);
        void setMenuOpened(boolean _menuOpen);
    }

    // region Setup

    public ActionBarManager(Activity activity, boolean _withTitleImage, boolean withToolbar) {
        mActivity = activity;
        isChaynsIDVisible = SettingsManager.getINSTANCE().isChaynsIDEnabled();

        // The toolbar is looked up only when requested; otherwise m_toolbar stays null.
        if (withToolbar) {
            m_toolbar = (Toolbar) activity.findViewById(R.id.tbMain);
            m_toolbar.setBackgroundColor(ColorManager.getINSTANCE().getToolbar());
        }

        DisplayMetrics metrics = SlitteApp.getAppContext().getResources().getDisplayMetrics();
        // Multiplying the density by 160 and then dividing by 160 gives the density back. For
        // example, 2.625 gives 420 dpi and a factor of 2.625.
        float densityDpi = metrics.density * DisplayMetrics.DENSITY_DEFAULT;
        densityFactor = densityDpi / DisplayMetrics.DENSITY_DEFAULT;

        WindowManager wm = (WindowManager) SlitteApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // If no WindowManager is returned, screenWidth keeps its earlier value, which is 0 on
        // first use.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }

        vChaynsId = activity.findViewById(R.id.vChaynsId);

        // Default for the shared flag; it is replaced with _withTitleImage below only when
        // rlActionBar is found.
        withTitleImage = true;
        m_rlActionBar = activity.findViewById(R.id.rlActionBar);
        lvLeftMenu = (ListView) activity.findViewById(R.id.tabs_listview);
        tvMenuHeaderUserName = (TextView) activity.findViewById(R.id.tvMenuHeaderUserName);
        chaynsIDAreaMore = (RelativeLayout) activity.findViewById(R.id.chaynsIDAreaMore);
        RelativeLayout rlChaynsIDLoggedIn = (RelativeLayout)activity.findViewById(R.id.rlChaynsIDLoggedIn);
        rlChaynsIDLoggedIn.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        chaynsIDBadge = (TextView) activity.findViewById(R.id.ChaynsIdBadge);
        circleUserImageView = (CircleImageView) activity.findViewById(R.id.chaynsProfileImage);
        chaynsLogo = (IconTextView) activity.findViewById(R.id.itvChaynsIDKeyLoggedIn);
        // The logo text is an icon-font glyph looked up by its enum name.
        chaynsLogo.setText(IconManager.getINSTANCE().getFontAwesomeIcon(Iconify.IconValue.ts_chayns.name()));

        ((TextView)activity.findViewById(R.id.itvChaynsIDKeyLoggedIn)).setTextColor(ColorManager.getINSTANCE().getChaynsIDText());

        LayoutInflater inflater = LayoutInflater.from(SlitteApp.getAppContext());
        // Inflated against the list so it gets layout params, but not attached. addHeaderView
        // below adds it as a non-selectable first row, while the placeholder is looked up in
        // either case.
        final View vMenuHeader = inflater.inflate(R.layout.menu_header, lvLeftMenu, false);
        vMenuHeaderPlaceholder = vMenuHeader.findViewById(R.id.vMenuHeaderPlaceholder);
        if (lvLeftMenu != null) {
            vMenuHeader.setBackgroundColor(ColorManager.getINSTANCE().getTappBackground());
            lvLeftMenu.addHeaderView(vMenuHeader, null, false);
        }

        if (m_rlActionBar != null) {
            rlActionBarContent = m_rlActionBar.findViewById(R.id.rlActionBarContent);
            withTitleImage = _withTitleImage;
            m_ivTitleImage = (FadeView) m_rlActionBar.findViewById(R.id.ivMainImageView);
            m_ivSecondLayer = (FadeView) m_rlActionBar.findViewById(R.id.ivSecondLayer);
            m_vtvVideo = (VideoTextureView) m_rlActionBar.findViewById(R.id.vtvVideo);
            // Applies the computed height and resets the header translation before the first cover
            // load.
            resizeActionBar();

            // Loads the cover directly, before the bus registration below. A non-null event also
            // lets the video branch run.
            onBackgroundImageUpdate(new OnBackgroundImageUpdate(true));
        }
        // onResume registers again, inside a try that prints and ignores any exception.
        EventBus.getInstance().register(this);

        // Created before the scroll listener is attached, because getListViewScrollY writes into
        // it.
        m_scrollItemsHeight = new SparseIntArray();

        if (lvLeftMenu != null) {
            lvLeftMenu.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // unused
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The absolute offset is rebuilt from cached row heights, because ListView
                    // reports only positions, not a pixel scroll value.
                    int scrollY = getListViewScrollY();
                    // The list drives the header only while the menu is open and its placeholder
                    // is visible. The sign is flipped, so scrolling the list content up by 30 px
                    // passes -30 and moves the header up by 30 px.
                    if (menuOpend && vMenuHeaderPlaceholder.getVisibility() == View.VISIBLE && scrollY != lastScrollY) {
                        int delta = scrollY - lastScrollY;
                        onTappScroll(-delta, scrollY);

                    }
                    // Updated on every callback, even when the header is not driven, so the next
                    // delta starts from the current offset.
                    lastScrollY = scrollY;
                }
            });
        }

        // Existence is checked through FileManager and again through File. Only when both agree is
        // the picture decoded at the user-image size; otherwise the icon logo is shown.
        if (FileManager.existsFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg"))) {
            File userImage = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg"));
            if (userImage.exists()) {
                Bitmap bitmap = decodeSampledBitmap(userImage.getAbsolutePath(), (int)SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height), (int)SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height));
                circleUserImageView.setImageBitmap(bitmap);
                circleUserImageView.setVisibility(View.VISIBLE);
                chaynsLogo.setVisibility(View.GONE);
            } else {
                circleUserImageView.setVisibility(View.GONE);
                chaynsLogo.setVisibility(View.VISIBLE);
            }
        } else {
            circleUserImageView.setVisibility(View.GONE);
            chaynsLogo.setVisibility(View.VISIBLE);
        }
        // The handler ignores its argument, so null simply triggers the posted UI refresh of
        // picture, name, badge and click handlers.
        onChaynsIDAreaUpdateEvent(null);

        tvMenuHeaderUserName.setTextColor(ColorManager.getINSTANCE().getChaynsIDTappBackground());
        chaynsLogo.setTextColor(ColorManager.getINSTANCE().getChaynsIDTappBackground());

    }

    /**
     * Rebuilds a pixel scroll offset for the side list from cached row heights. It stores the
     * first visible row's height, sums the heights from position 0 up to that row, then subtracts
     * the row's own height and its top. Example: heights 300, 100 and 100 for positions 0 to 2,
     * with position 2 first visible at top -40, give 500 - 100 + 40 = 440. Positions never seen as
     * the first visible row count as 0, and a missing or empty list gives 0.
     */
    private int getListViewScrollY() {
        View child = null;
        if (lvLeftMenu != null) child = lvLeftMenu.getChildAt(0);
        int scrollY = 0;

        if (child != null) {
            int position = lvLeftMenu.getFirstVisiblePosition();
            int top = child.getTop();
            m_scrollItemsHeight.delete(position);
            m_scrollItemsHeight.put(position, child.getHeight());
            int totalheight = 0;
            while (position >= 0) {
                totalheight += m_scrollItemsHeight.get(position);
                position--;
            }
            scrollY = -top + totalheight - child.getHeight();
        }
        return scrollY;
    }
    // endregion

    @Override
    public void onTappScroll(int _scrollY, int currentScrollPosition) {
        // Moves the header by a scroll delta: a negative _scrollY pushes it up, a positive one
        // pulls it down, and the translation stays between 0 and -H, where H is the header height.
        // currentScrollPosition is the content offset. Example with H 400, translation -100, delta
        // -150 and content offset 250: translate becomes -250 and diff -150, so the strip stays at
        // 0, the image layers shift 25 px down and the strip alpha becomes 1 - 250/400 = 0.375.
        float toolbarTranslateValue = -getActionBarHeight2();

        // A zero delta comes from resizeActionBar and means a reset. When the user is logged in
        // and the setting is on, the strip is first forced visible and opaque.
        if (_scrollY == 0 && vChaynsId != null) {
            // don't allow to hide the ChaynsID Header
            if (LoginManager.getInstance().isLoggedIn() && isChaynsIDVisible) {
                vChaynsId.setVisibility(View.VISIBLE);
                vChaynsId.setAlpha(1);
            }
        }

        // Entered when the header is between fully shown and fully hidden, when pulling down from
        // a hidden position, or on a fast pull-down after being fully up. Otherwise the header is
        // only marked small.
        if ((m_rlActionBar != null && m_rlActionBar.getTranslationY() > toolbarTranslateValue && m_rlActionBar.getTranslationY() <= 0) || (_scrollY > 0 && m_rlActionBar.getTranslationY() <= 0) || (actionBarScrolledUp && _scrollY > SCROLL_SPEED_THRESHOLD)) {
            // A zero delta resets the translation first, so a resize starts from a fully shown
            // header.
            if (_scrollY == 0) {
                m_rlActionBar.setTranslationY(0);
            }
            float translate = m_rlActionBar.getTranslationY() + _scrollY;
            // How far the new position overshoots the fully hidden one. A positive value means
            // past -H, and it sets the strip offset below.
            float diff = toolbarTranslateValue - translate;

            if (-_scrollY < toolbarTranslateValue || currentScrollPosition > -toolbarTranslateValue) {
                if (currentScrollPosition > -toolbarTranslateValue) {
                    // Deep in the content, a slow pull-down while fully up, or any pull-down while
                    // the strip is unshifted, returns without change. Other deltas continue, and
                    // the header is pinned at -H once the strip is shifted beyond its own height.
                    if (!((actionBarScrolledUp && _scrollY >0 && _scrollY < SCROLL_SPEED_THRESHOLD) || (_scrollY > 0 && vChaynsId.getTranslationY() == 0))) {

                        if (vChaynsId.getTranslationY() >= -vChaynsId.getHeight()) {

                        }
                        else
                        {
                            translate = toolbarTranslateValue;
                        }
                    }
                    else
                    {
                        return;
                    }
                } else {
                    // A jump larger than the header, while the content is still within the header
                    // height, opens the header fully.
                    translate = 0;
                }
            }
            // With the menu closed, the side list is kept aligned with the header translation.
            if (!menuOpend && lvLeftMenu != null) {
                lvLeftMenu.setSelectionFromTop(0, (int) translate);
            }


            // With the menu open, the web view receives the header height when the header is fully
            // up, and otherwise the content offset.
            if (menuOpend) {
                ((SlitteActivity)mActivity).scrollWebView(toolbarTranslateValue == translate ? m_rlActionBar.getHeight() : currentScrollPosition);
            }

            // Clamped only after the list and web view calls, so those calls see the unclamped
            // value.
            if (translate > 0) {
                translate = 0;
            }

            if (translate < toolbarTranslateValue) {
                translate = toolbarTranslateValue;
            }

            // A fast pull-down while fully up, deep in the content, reveals only the ID strip and
            // ends the method with actionBarScrolledUp still set. For example, H 400 and a strip
            // of 120 put the header at -280.
            if (actionBarScrolledUp && _scrollY > SCROLL_SPEED_THRESHOLD) {
                if (currentScrollPosition > -toolbarTranslateValue) {
                    vChaynsId.setTranslationY(0);
                    m_rlActionBar.setTranslationY(toolbarTranslateValue + vChaynsId.getHeight());
                    vChaynsId.setAlpha(1);
                    return;
                }
            }

            actionBarScrolledUp = (translate == toolbarTranslateValue);

            // Past -H, the strip moves up by the overshoot plus its own height; for example, diff
            // 30 with a strip of 120 gives -150. Otherwise it stays at 0.
            if (diff * -1 <= 0) {
                vChaynsId.setTranslationY((diff + vChaynsId.getHeight()) * -1);
                actionBarBig = false;
            } else {
                vChaynsId.setTranslationY(0);
                actionBarBig = true;
            }

            m_rlActionBar.setTranslationY(translate);
            // Parallax: the image, the second layer and the video move down a tenth as far as the
            // header moves up, so -200 gives +20.
            m_ivTitleImage.setTranslationY(translate * -1 * 0.1f);
            m_ivSecondLayer.setTranslationY(translate * -1 * 0.1f);
            m_vtvVideo.setTranslationY(translate * -1 * 0.1f);

            // Without a title image, or with the strip gone, only the large-icon flag is updated
            // below.
            if (vChaynsId != null && TabManager.getINSTANCE().withTitleImage && vChaynsId.getVisibility() != View.GONE) {
                // Fades the strip with the header: translation 0 is opaque and -H is transparent.
                float chaynsIdAlpha = 1 - Math.abs(translate / getActionBarHeight2());
                vChaynsId.setAlpha(chaynsIdAlpha);
                // The header counts as small once it is within the app-icon top margin of fully
                // hidden. For example, with H 400 and a margin of 40, the strip hides at -360.
                if (translate - SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_icon_top_margin) <= toolbarTranslateValue) {
                    vChaynsId.setVisibility(View.INVISIBLE);
                    actionBarBig = false;
                } else {
                    vChaynsId.setVisibility(View.VISIBLE);
                    actionBarBig = true;
                    ((SlitteActivity)mActivity).resizeAppIcon(actionBarBig);
                }
            } else {
                if (translate - SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_icon_top_margin) <= toolbarTranslateValue) {
                    actionBarBig = false;
                } else {
                    actionBarBig = true;
                    ((SlitteActivity)mActivity).resizeAppIcon(actionBarBig);
                }
            }
        } else {
            // Outside the movable range the header is treated as small.
            actionBarBig = false;
        }

        // While the menu is open, resizeAppIcon is called again with the final flag, including
        // when the header is small.
        if (menuOpend) {
            ((SlitteActivity)mActivity).resizeAppIcon(actionBarBig);
        }
    }

    /**
     * Animates the header back to fully shown if it is moved up at all. The layers and the strip
     * are reset to 0 at once; only the header itself animates.
     */
    @Override
    public void showActionBar() {
        if (m_rlActionBar != null && m_rlActionBar.getTranslationY() < 0) {
            final ActionBarShowAnimation anim = new ActionBarShowAnimation(m_rlActionBar, null);
            if (m_ivTitleImage != null) {
                m_ivTitleImage.setTranslationY(0);
            }
            if (m_ivSecondLayer != null) {
                m_ivSecondLayer.setTranslationY(0);
            }
            if (m_vtvVideo != null) {
                m_vtvVideo.setTranslationY(0);
            }
            if (vChaynsId != null) {
                vChaynsId.setTranslationY(0);
            }
            m_rlActionBar.startAnimation(anim);
            actionBarScrolledUp = false;
        }
    }

    /**
     * Prepares the side list for opening. The list is shifted by the header's layout bottom minus
     * its height and the user-row height; getBottom ignores translationY. With the header fully
     * up, the placeholder row is hidden, after first scrolling past the header row if the
     * placeholder was showing; otherwise the placeholder is shown.
     */
    public void openMenu() {
        if (lvLeftMenu != null) {
            lvLeftMenu.setTranslationY(m_rlActionBar.getBottom() - getActionBarHeight2() - SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_header_user_height_normal));
            System.out.println("vMenuHeaderPlaceholder: " + lvLeftMenu.getTranslationY() + ", " + vMenuHeaderPlaceholder.getVisibility());
        }
        if (vMenuHeaderPlaceholder != null) {
            if (actionBarScrolledUp) {
                if (vMenuHeaderPlaceholder.getVisibility() == View.VISIBLE) {
                    lvLeftMenu.setSelectionAfterHeaderView();
                }
                vMenuHeaderPlaceholder.setVisibility(View.GONE);
            } else {
                vMenuHeaderPlaceholder.setVisibility(View.VISIBLE);
            }
        }

        menuOpend = true;
    }

    public void closeMenu() {
        // Only clears the flag; the list position and placeholder stay as they are until the next
        // openMenu or resizeActionBar.
        menuOpend = false;
    }

    @Override
    public float getScrollY() {
        // Between 0 and minus the header height, or 0 when there is no header.
        return m_rlActionBar != null ? m_rlActionBar.getTranslationY() : 0;
    }

    @Subscribe
    public void onUserImageChanged(OnUserImageChanged event) {
        if (event.isUserImageChange()) {
            if (FileManager.existsFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg"))) {
                File userImage = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg"));
                if (userImage.exists()) {
                    final Bitmap bitmap = decodeSampledBitmap(userImage.getAbsolutePath(), (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height), (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            circleUserImageView.setImageBitmap(bitmap);
                            circleUserImageView.setVisibility(View.VISIBLE);
                            chaynsLogo.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            circleUserImageView.setVisibility(View.GONE);
                            chaynsLogo.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Picture priority: the stored user image, then the facebookProfileImage file when
     * isFBLoggedIn, and otherwise the icon logo. If the second file vanishes between its two
     * checks, the views stay unchanged.
     */
    private void setProfilePicture() {
        if (FileManager.existsFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg"))) {
            File userImage = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg"));
            if (userImage.exists()) {
                Bitmap bitmap = decodeSampledBitmap(userImage.getAbsolutePath(), (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height), (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height));
                circleUserImageView.setImageBitmap(bitmap);
                circleUserImageView.setVisibility(View.VISIBLE);
                chaynsLogo.setVisibility(View.GONE);
            } else {
                circleUserImageView.setVisibility(View.GONE);
                chaynsLogo.setVisibility(View.VISIBLE);
            }
        } else if (LoginManager.getInstance().isFBLoggedIn() && FileManager.existsFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.facebookProfileImage, "facebookimage.jpg"))) {
            File userImage = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.facebookProfileImage, "facebookimage.jpg"));
            if (userImage.exists()) {
                Bitmap bitmap = decodeSampledBitmap(userImage.getAbsolutePath(), (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height), (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.user_image_height));
                circleUserImageView.setImageBitmap(bitmap);
                circleUserImageView.setVisibility(View.VISIBLE);
                chaynsLogo.setVisibility(View.GONE);
            }
        } else {
            circleUserImageView.setVisibility(View.GONE);
            chaynsLogo.setVisibility(View.VISIBLE);
        }
    }

    // region Chayns ID Popup
    @Subscribe
    public void onChaynsIDAreaUpdateEvent(OnChaynsIDAreaUpdateEvent event) {

        // Refreshes the ID area on the UI thread: picture, strip visibility, name, badge and click
        // handlers. It then resizes the header only when the strip appeared or disappeared.
        // Without an activity nothing happens.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setProfilePicture();

                    if (isChaynsIDVisible && LoginManager.getInstance().isLoggedIn()) {
                        if (vChaynsId != null) {
                            vChaynsId.setVisibility(View.VISIBLE);
                            vChaynsId.setAlpha(1);
                        }

                        // Read once per update. The click handler below captures this instance, so
                        // the popup lists the data from the last update, not from the time of the
                        // click.
                        final ChaynsIDAreaDatas chaynsIDAreaDatas = UserManager.getINSTANCE().getChaynsIDAreaDatas();

                        tvMenuHeaderUserName.setText(LoginManager.getInstance().getFirstName());
                        Integer badgeCount = 0;
                        if (chaynsIDAreaDatas != null && chaynsIDAreaDatas.getDatas() != null) {
                            // The badge is the sum of the text of every visible entry.
                            for (int i = 0; i < chaynsIDAreaDatas.getDatas().size(); i++) {
                                if (chaynsIDAreaDatas.getDatas().get(i).getData() != null && chaynsIDAreaDatas.getDatas().get(i).getData().isVisible()) {
                                    if (chaynsIDAreaDatas.getDatas().get(i).getData().getText() != null) {
                                        try {
                                            badgeCount += Integer.parseInt(chaynsIDAreaDatas.getDatas().get(i).getData().getText());
                                        } catch (NumberFormatException e) {
                                            // not a number: the entry adds nothing
                                        }
                                    }
                                }
                            }
                        }

                        // Example: visible entries with the texts "3", "x" and "2" give 5 and show
                        // the badge. Entries that are all hidden or non-numeric give 0 and hide
                        // it.
                        if (badgeCount > 0) {
                            chaynsIDBadge.setVisibility(View.VISIBLE);
                        } else {
                            chaynsIDBadge.setVisibility(View.GONE);
                        }

                        chaynsIDBadge.setText("" + badgeCount);

                        // One listener is shared by the name, badge, picture and logo. Each click
                        // inflates a new popup and replaces popup_l.
                        View.OnClickListener klickList = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LayoutInflater layoutInflater
                                        = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View popupView = layoutInflater.inflate(R.layout.menu_header_chayns_id_area, null);
                                menuLayout = (LinearLayout) popupView.findViewById(R.id.menu_layout);

                                final Button arrow = (Button) popupView.findViewById(R.id.chaynsid_arrow);
                                RelativeLayout menuArrowLo = (RelativeLayout) popupView.findViewById(R.id.menu_arrow);
                                TextView tvUserName = (TextView) popupView.findViewById(R.id.tvUserName);
                                tvUserName.setText(LoginManager.getInstance().getFirstName() + " " + LoginManager.getInstance().getLastName());
                                tvUserName.setTextColor(ColorManager.getINSTANCE().getChaynsIDText());
                                popupView.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_down));
                                arrow.setVisibility(View.VISIBLE);

                                menuArrowLo.setVisibility(View.VISIBLE);

                                popup_l = new PopupWindow(popupView);
                                popup_l.setWidth(SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.chayns_id_popup_width));
                                popup_l.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                popup_l.setFocusable(true);

                                // Lollipop and later draw a shadow through elevation. Up to 4.3
                                // the arrow gets margins and outside touches dismiss the popup.
                                // Releases in between get neither.
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                    menuLayout.setElevation(15);
                                    arrow.setElevation(15);
                                }
                                else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                {
                                    System.out.println("Hello JELLY_BEAN");
                                    // set margin dynamically, works only on Android 4.3 or lower
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(
                                            0,
                                            0,
                                            SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.chayns_id_menu_margin_right),
                                            SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.chayns_id_menu_margin_bottom));
                                    menuArrowLo.setLayoutParams(params);

                                    // set auto-dismiss function for Android 4.3 and lower
                                    popup_l.setOutsideTouchable(true);
                                }

                                popup_l.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


                                if (chaynsIDAreaDatas != null && chaynsIDAreaDatas.getDatas().size() > 0) {
                                    LayoutInflater inflater = LayoutInflater.from(SlitteApp.getAppContext());
                                    // Each entry becomes a row. The entry is stored as the row's
                                    // tag so the row's click handler can read it back.
                                    for (int i = 0; i < chaynsIDAreaDatas.getDatas().size(); i++) {
                                        ChaynsIDAreaData area = chaynsIDAreaDatas.getDatas().get(i);
                                        int color= ColorManager.getINSTANCE().getChaynsIDText();
                                        // The highlight colour applies only when the entry has
                                        // data.
                                        if (area.getData() != null && area.isHighlight()) {
                                            color = ColorManager.getINSTANCE().getChaynsIDHighlighted();
                                        }
                                        final View item = inflater.inflate(R.layout.item_chayns_id, chaynsIDAreaMore, false);
                                        item.setTag(chaynsIDAreaDatas.getDatas().get(i));

                                        IconTextView itvChaynsIcon = (IconTextView) item.findViewById(R.id.itemChaynsIdItv);
                                        TextView tvChaynsName = (TextView) item.findViewById(R.id.itemChaynsIdNameTv);
                                        TextView badgeTextView = (TextView) item.findViewById(R.id.itemChaynsIdtv);

                                        itvChaynsIcon.setTextColor(color);
                                        tvChaynsName.setTextColor(color);
                                        try {
                                            // The font is loaded for each row. A missing asset
                                            // throws a RuntimeException, which is logged, and the
                                            // row keeps the default face.
                                            Typeface customFontTypeface = Typeface.createFromAsset(SlitteApp.getAppContext().getAssets(), "Roboto-Light.ttf");
                                            tvChaynsName.setTypeface(Typeface.create(customFontTypeface, Typeface.NORMAL));
                                        } catch (RuntimeException e) {
                                            Log.d(TAG, "Font asset not found");
                                        }

                                        if (area.getIcon() != null) {
                                            itvChaynsIcon.setText(IconManager.getINSTANCE().getFontAwesomeIcon(area.getIcon()), TextView.BufferType.NORMAL);
                                        }

                                        if (area.getTapp() != null && area.getTapp().getShowName() != null) {
                                            tvChaynsName.setText(area.getTapp().getShowName());
                                        }

                                        // Rows without data text hide their badge view.
                                        if (area.getData() != null && area.getData().getText() != null) {
                                            badgeTextView.setText(area.getData().getText());
                                        } else {
                                            badgeTextView.setVisibility(View.GONE);
                                        }

                                        item.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Disabled entries return before dismiss, so the
                                                // popup stays open. Tapp entries register any
                                                // callback under the tapp id, then post a selection
                                                // event with the URL params joined by "&", so
                                                // ["a=1","b=2"] gives "a=1&b=2". URL-only entries
                                                // open WebActivity with a Tab carrying the icon and
                                                // URL.
                                                ChaynsIDAreaData data = (ChaynsIDAreaData) v.getTag();
                                                if (data != null) {
                                                    if (data.getData() != null && data.getData().isDisable()) {
                                                        return;
                                                    }

                                                    if (data.getTapp() != null) {
                                                        String params = null;
                                                        if (data.getTapp().getUrlParams() != null && data.getTapp().getUrlParams().size() > 0) {
                                                            params = StringUtils.join(data.getTapp().getUrlParams(), "&");
                                                        }
                                                        if (data.getTapp().getCallback() != null) {
                                                            SlitteApp.addTappCallback(data.getTapp().getId(), data.getTapp().getCallback());
                                                        }
                                                        EventBus.getInstance().post(new OnSelectTapEvent(data.getTapp().getId(), params, OnSelectTapEvent.TapEventType.TAPPID, false));
                                                    } else if (data.getUrl() != null) {
                                                        Intent intent = new Intent(mActivity, WebActivity.class);
                                                        Tab tab = new Tab();
                                                        tab.setIcon(data.getIcon());
                                                        tab.setUrl(data.getUrl());
                                                        intent.putExtra("INTENT_EXTRA_TAPP", tab);
                                                        mActivity.startActivity(intent);
                                                    }
                                                }
                                                popup_l.dismiss();
                                            }
                                        });

                                        menuLayout.addView(item);
                                    }
                                }

                                final int xPos;
                                final int yPos;
                                final View view;
                                int rectfBottom;

                                // Anchors below the badge, plus a calibration offset, when the
                                // badge is visible, and otherwise below the name. x places the
                                // popup's right edge at the anchor's right plus the x offset. For
                                // example, right 1000, width 600 and offset 20 give x 420.
                                Rect rectf = new Rect();
                                if (chaynsIDBadge.getVisibility() == View.VISIBLE) {
                                    chaynsIDBadge.getGlobalVisibleRect(rectf);
                                    view = chaynsIDBadge;
                                    rectfBottom = rectf.bottom + SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.chayns_id_popup_calipration);
                                } else {
                                    tvMenuHeaderUserName.getGlobalVisibleRect(rectf);
                                    view = tvMenuHeaderUserName;
                                    rectfBottom = rectf.bottom;
                                }


                                xPos = rectf.right - SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.chayns_id_popup_width)
                                        + SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.chayns_id_popup_offset_x);
                                yPos = rectfBottom + SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.chayns_id_popup_offset_y);

                                // Shown through post, after this handler returns, so the animation
                                // style set below is already in place when the popup appears.
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        popup_l.showAtLocation(
                                                view,
                                                Gravity.NO_GRAVITY,
                                                xPos,
                                                yPos);
                                    }
                                });

                                popup_l.setAnimationStyle(R.style.Translucent);
                            }
                        };
                        tvMenuHeaderUserName.setOnClickListener(klickList);
                        chaynsIDBadge.setOnClickListener(klickList);
                        circleUserImageView.setOnClickListener(klickList);
                        chaynsLogo.setOnClickListener(klickList);
                        // Cleared on each update. Rows are added to the popup layout, not to this
                        // container.
                        chaynsIDAreaMore.removeAllViews();
                    } else {
                        // When logged out or the setting is off, the strip is set GONE, which the
                        // size check below treats as hidden.
                        if (vChaynsId != null) {
                            vChaynsId.setVisibility(View.GONE);
                        }
                    }

                    // Tabs are refreshed on every update, whether or not the strip changed.
                    TabManager.getINSTANCE().refeshTabs();

                    // The stored flag still holds the visibility from before this update; comparing
                    // it with the new one rebuilds the layout only when the header really appeared
                    // or disappeared.
                    boolean needUpdate = false;
                    // Both the check and the stored flag apply only with a title image; without
                    // one, the flag keeps its old value.
                    if (vChaynsId != null && TabManager.getINSTANCE().withTitleImage == true) {
                        if ((vChaynsId.getVisibility() == View.VISIBLE && chaynsIDVisible == false) || (vChaynsId.getVisibility() == View.GONE && chaynsIDVisible == true)) {
                            needUpdate = true;
                        }
                    }

                    if (vChaynsId != null && TabManager.getINSTANCE().withTitleImage == true) {
                        chaynsIDVisible = (vChaynsId.getVisibility() == View.VISIBLE);
                    }

                    if (needUpdate) {
                        // only change actionbar size if chaynsid is showing/hiding
                        m_actionBarHeightForWebView = 0;
                        m_actionBarHeight = 0;
                        ((SlitteActivity) mActivity).recalculateViews();
                        resizeActionBar();
                    }
                }
            });
        }
    }
    // endregion

    // region Update Background Images
    @Subscribe
    public void onBackgroundImageUpdate(final OnBackgroundImageUpdate _event) {
        // Skipped entirely while hideTitleImage keeps the image hidden. Without a title image, a
        // logged-in user sees a blurred copy of the toolbar app icon with the second shadow layer.
        // With a title image, the cover files are loaded.
        if (!titleImageToggled) {
            WindowManager wm = (WindowManager) SlitteApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            final int width = size.x;
            final View shadowLayer1 = mActivity.findViewById(R.id.shadowLayer1);
            final View shadowLayer2 = mActivity.findViewById(R.id.shadowLayer2);
            if (!TabManager.getINSTANCE().withTitleImage) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    ImageView appIcon = (ImageView) mActivity.findViewById(R.id.tbAppIcon);
                    if (appIcon != null) {
                        Drawable logo = appIcon.getDrawable();
                        Bitmap blurredLogo = BlurBuilder.blur(mActivity, logo);
                        m_ivTitleImage.showImage(blurredLogo);
                        shadowLayer1.setVisibility(View.GONE);
                        shadowLayer2.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                shadowLayer1.setVisibility(View.VISIBLE);
                shadowLayer2.setVisibility(View.GONE);

                // Cover files stored under the current tapp id take precedence over the general
                // BackgroundImage files.
                final File tappCoverVideo = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.TappCover, "background_title_video.mp4", String.valueOf(SlitteApp.getCurrentTappId())));
                final File tappCoverImage = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.TappCover, "background_image.png", String.valueOf(SlitteApp.getCurrentTappId())));
                final File tappCoverSecondLayer = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.TappCover, "background_second_layer.png", String.valueOf(SlitteApp.getCurrentTappId())));
                final File coverImage = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage, "background_image.png"));
                final File coverSecondLayer = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage, "background_second_layer.png"));

                // The video branch runs only with a non-null event, and only when this is not a
                // product device.
                if (_event != null && !SlitteApp.isProductDevice()) {
                    final File coverVideo = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage, "background_title_video.mp4"));

                    if (m_vtvVideo != null) {
                        // A video is used when the tapp has one, or when only the general one
                        // exists and the tapp has no image of its own. For example, a tapp image
                        // plus a general video shows the image and stops the video.
                        if (tappCoverVideo.exists() || (coverVideo.exists() && !tappCoverImage.exists())) {
                            long videoDelay = 0;
                            final File file = (tappCoverVideo.exists() ? tappCoverVideo : coverVideo);
                            File imageFile = tappCoverImage.exists() ? tappCoverImage : coverImage;

                            if (imageFile.exists()) {
                                Bitmap bitmap = decodeSampledBitmap(imageFile.getAbsolutePath(), width, (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height));
                                // A failed decode falls back to the general cover image.
                                if (bitmap == null) {
                                    bitmap = decodeSampledBitmap(coverImage.getAbsolutePath(), width, (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height));
                                }
                                final Bitmap fBitmap = bitmap;

                                // When the image differs from the last one shown, the video starts
                                // transparent, the image fades in, and the video fades in after
                                // COVER_FADE_DURATION.
                                if (getLastCoverImageBitmap() != null && fBitmap != null && !bitmap.sameAs(getLastCoverImageBitmap())) {
                                    videoDelay = COVER_FADE_DURATION;

                                    m_vtvVideo.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            m_vtvVideo.stop();
                                            m_vtvVideo.setAlpha(0f);
                                            m_vtvVideo.setVisibility(View.VISIBLE);
                                            m_vtvVideo.setVideoPath(file.getAbsolutePath(), _event.isVideoChange());
                                            m_vtvVideo.start();
                                        }
                                    });

                                    m_ivTitleImage.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            m_ivTitleImage.setVisibility(View.VISIBLE);
                                            m_ivTitleImage.showImage(fBitmap);
                                            setLastCoverImageBitmap(fBitmap);
                                        }
                                    });
                                }
                            }


                            // videoDelay stays 0 when there was no earlier image or it was
                            // identical, so the video simply starts visible.
                            if (videoDelay == 0) {
                                m_vtvVideo.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_vtvVideo.setVideoPath(file.getAbsolutePath(), _event.isVideoChange());
                                        m_vtvVideo.start();
                                        m_vtvVideo.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                // In the fade case the video was already started transparent
                                // above. This only raises its alpha to 1 over 100 ms, after the
                                // image fade.
                                m_vtvVideo.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_vtvVideo.animate().alpha(1.0f).setDuration(100).start();
                                    }
                                }, videoDelay);
                            }


                        } else {
                            // Neither video applies, so the video is stopped and hidden.
                            m_vtvVideo.post(new Runnable() {
                                @Override
                                public void run() {
                                    m_vtvVideo.stop();
                                    m_vtvVideo.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }

                // Fallback chain inside the posted task: the chosen file, then the general cover,
                // then the bundled background decoded at half the width and height targets. The
                // image is shown only when none was shown before or the pixels differ.
                if (tappCoverImage.exists() || coverImage.exists()) {
                    final File file = (tappCoverImage.exists() ? tappCoverImage : coverImage);
                    final File alternateFile = coverImage;

                    m_ivTitleImage.post(new Runnable() {
                        @Override
                        public void run() {

                            Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(), width, (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height));
                            if (bitmap == null) {
                                bitmap = decodeSampledBitmap(alternateFile.getAbsolutePath(), width, (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height));
                            }

                            if (bitmap == null) {
                                bitmap = decodeSampledBitmapFromResource(R.drawable.background, width/2, (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height)/2);
                            }

                            if (bitmap != null) {
                                m_ivTitleImage.setVisibility(View.VISIBLE);
                                if (getLastCoverImageBitmap() == null) {
                                    m_ivTitleImage.showImage(bitmap);
                                } else {
                                    if (!bitmap.sameAs(getLastCoverImageBitmap())) {
                                        m_ivTitleImage.showImage(bitmap);
                                    }
                                }
                                // Remembered even when unchanged, so the next comparison uses the
                                // latest decode.
                                setLastCoverImageBitmap(bitmap);
                            }
                        }
                    });

                } else {
                    m_ivTitleImage.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no cover files, the bundled background is decoded at half the
                            // target size.
                            Bitmap bitmap = decodeSampledBitmapFromResource(R.drawable.background, width/2, (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height)/2);
                            if (bitmap != null) {
                                m_ivTitleImage.setVisibility(View.VISIBLE);
                                if (getLastCoverImageBitmap() == null) {
                                    m_ivTitleImage.showImage(bitmap);
                                } else {
                                    if (!bitmap.sameAs(getLastCoverImageBitmap())) {
                                        m_ivTitleImage.showImage(bitmap);
                                    }
                                }
                                setLastCoverImageBitmap(bitmap);
                            }
                        }
                    });
                }

                if (m_ivSecondLayer != null) {
                    // The general second layer is used only when the tapp has neither its own
                    // image nor its own video. A tapp cover without its own second layer therefore
                    // gets none.
                    if (tappCoverSecondLayer.exists() || (coverSecondLayer.exists() && !(tappCoverImage.exists() || tappCoverVideo.exists()))) {
                        final File file = tappCoverSecondLayer.exists() ? tappCoverSecondLayer : coverSecondLayer;
                        final File alternateFile = coverSecondLayer;
                        m_ivSecondLayer.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(), width, (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height));
                                if (bitmap == null) {
                                    bitmap = decodeSampledBitmap(alternateFile.getAbsolutePath(), width, (int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height));
                                }
                                if (bitmap != null) {
                                    m_ivSecondLayer.setVisibility(View.VISIBLE);
                                    if (getLastCoverSecondLayerBitmap() == null) {
                                        m_ivSecondLayer.showImage(bitmap);
                                    } else if (bitmap.sameAs(getLastCoverSecondLayerBitmap())) {
                                        m_ivSecondLayer.showImage(bitmap);
                                    } else {
                                        m_ivSecondLayer.showImage(bitmap);
                                    }
                                    setLastCoverSecondLayerBitmap(bitmap);
                                }
                            }
                        });
                    } else {
                        // Clears the layer and its remembered bitmap together.
                        m_ivSecondLayer.post(new Runnable() {
                            @Override
                            public void run() {
                                m_ivSecondLayer.showImage((Bitmap) null);
                                setLastCoverSecondLayerBitmap(null);
                            }
                        });
                    }
                }

                // Reapplied on the UI thread, because the header height depends on the aspect
                // ratio of the cover file.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resizeActionBar();
                    }
                });

                // A second pass 500 ms later on the main thread: the activity recalculates its
                // views and scrolls the web view to 0.
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(along -> {
                            ((SlitteActivity)mActivity).recalculateViews();
                            ((SlitteActivity)mActivity).scrollWebView(0);
                        });


            }
        }
    }
    // endregion

    public void onResume() {
        if (m_vtvVideo != null) {
            m_vtvVideo.resume();
        }
        // The constructor already registered, so this may register a second time. Any exception is
        // printed and ignored.
        try {
            EventBus.getInstance().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A popup left open before pausing is closed, and the setting is reread so a change made
        // while paused applies to the resize below.
        if (popup_l != null) {
            popup_l.dismiss();
        }
        isChaynsIDVisible = SettingsManager.getINSTANCE().isChaynsIDEnabled();

        resizeActionBar();
    }

    public void onPause() {
        if (m_vtvVideo != null) {
            m_vtvVideo.pause();
        }
        try {
            // Unregistered while paused so bus events are not handled; onResume registers again.
            EventBus.getInstance().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onDestroy() {
        // Releases the video view.
        if (m_vtvVideo != null) {
            m_vtvVideo.destroy();
        }
    }

    public void onConfigurationChanged() {
        m_actionBarHeight = 0;
        m_actionBarHeightForWebView = 0;
        // Reapplies the height and resets the header translation.
        resizeActionBar();
    }

    /**
     * Applies the current height to the header content, and height plus the user row to the menu
     * placeholder, in a posted task. It then dismisses the popup, resets the header through
     * onTappScroll(0, 0), picks the app icon size, scrolls the list to the top and closes the
     * menu.
     */
    public void resizeActionBar() {
        if (rlActionBarContent != null) {
            rlActionBarContent.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlActionBarContent.getLayoutParams();
                    params.height = getActionBarHeight2();
                    rlActionBarContent.setLayoutParams(params);

                    ViewGroup.LayoutParams layoutParams = vMenuHeaderPlaceholder.getLayoutParams();
                    layoutParams.height = getActionBarHeight2() + SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_header_user_height_normal);
                    vMenuHeaderPlaceholder.setLayoutParams(layoutParams);
                }
            });
        }

        if (popup_l != null) {
            popup_l.dismiss();
        }

        onTappScroll(0, 0);

        if (mActivity instanceof SlitteActivity) {
            // The icon is large with a title image, or without one when the logged-in ID strip is
            // enabled; otherwise it is small.
            if(TabManager.getINSTANCE().withTitleImage) {
                ((SlitteActivity) mActivity).setAppIconSize(true);
            }else if (LoginManager.getInstance().isLoggedIn() && isChaynsIDVisible) {
                ((SlitteActivity) mActivity).setAppIconSize(true);
            }else
            {
                ((SlitteActivity)mActivity).setAppIconSize(false);
            }
        }

        if (lvLeftMenu != null) {
            lvLeftMenu.smoothScrollToPosition(0);
        }
        closeMenu();
    }

    /**
     * Shows the logo from the stored JSON preference and hides the title once the loader calls
     * back. Without a URL it shows the title instead, and a null bar does nothing. The timestamp
     * is appended as a query, so logo.png with timestamp 123 becomes logo.png?123, and a new
     * timestamp gives a new URL.
     */
    public void setLogo(ActionBar _actionBar) {
        if (_actionBar != null) {
            final ImageView ivToolbarLogo = (ImageView) _actionBar.getCustomView().findViewById(R.id.ivToolbarLogo);
            final TextView tvToolbarTitle = (TextView) _actionBar.getCustomView().findViewById(R.id.tvToolbarTitle);

            Image logoImage = null;
            String strLogoImage = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ACTIONBAR_LOGO_IMAGE_DATA", null);
            if (strLogoImage != null) {
                logoImage = new Gson().fromJson(strLogoImage, Image.class);
            }

            if (logoImage != null && logoImage.getUrl() != null && logoImage.getUrl().length() > 0) {
                String url = logoImage.getUrl()+"?"+logoImage.getTimestamp();
                ivToolbarLogo.post(new Runnable() {
                    @Override
                    public void run() {
                        NewImageLoader.getINSTANCE().loadImage(url, ivToolbarLogo, new ICallback() {
                            @Override
                            public void callback() {
                                ivToolbarLogo.setVisibility(View.VISIBLE);
                                tvToolbarTitle.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            } else {
                ivToolbarLogo.post(new Runnable() {
                    @Override
                    public void run() {
                        ivToolbarLogo.setVisibility(View.GONE);
                        tvToolbarTitle.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Header height plus the user-row height, in pixels.
     */
    public static int getActionBarHeight() {
        return getActionBarHeight2() + SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_header_user_height_normal);
    }

    public static int getRawActionBarHeight()
    {
        return getActionBarHeight2();
    }

    /**
     * Calculates the height of the toolbar using image heights and sizes
     */
    private static int getActionBarHeight2() {

        // Recomputes on every call and writes the shared cache. It is 0 while the title image is
        // hidden. With a title image it is screenWidth times a fixed factor, capped by the cover
        // image's height at full screen width. Without one it is the user-row height passed
        // through pxToDp when the ID strip shows, and 0 otherwise.
        if (!titleImageToggled) {
            if (TabManager.getINSTANCE().withTitleImage == true) {
                // For example, a screen width of 1080 gives 399 px before the image cap.
                m_actionBarHeight = (int)(screenWidth * 0.3701527614571093);

                String path = FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.TappCover, "background_image.png", String.valueOf(SlitteApp.getCurrentTappId()));
                File fileBackground = new File(path);

                if (!fileBackground.exists()) {
                    path = FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage, "background_image.png");
                    fileBackground = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage, "background_image.png"));
                }

                if (fileBackground.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Reads bounds only, so no pixel memory is allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);

                    // A failed read leaves no positive size, and the uncapped height is kept.
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        float percentageOfOriginal = (float)options.outHeight / (float)options.outWidth;

                        float heightPic = screenWidth * percentageOfOriginal;

                        // Example: screen width 1080 and an image of 1000 x 300 give 324 px, which
                        // is under the 399 cap, so the header is 324 px high.
                        if (m_actionBarHeight > heightPic) {
                            m_actionBarHeight = (int)(heightPic);
                        }
                    }
                }

                // Stored as the web view height: header plus user row, each passed through pxToDp.
                m_actionBarHeightForWebView = StaticMethods.pxToDp(m_actionBarHeight)
                                           + StaticMethods.pxToDp(SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_header_user_height_normal));
            } else {
                if (LoginManager.getInstance().isLoggedIn() && isChaynsIDVisible) {
                    m_actionBarHeight = StaticMethods.pxToDp((int) (densityFactor * SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_header_user_height_normal)));
                } else {
                    m_actionBarHeight = 0;
                }
            }
        }
        else
        {
            m_actionBarHeight = 0;
        }
        return m_actionBarHeight;
    }


    public static int getActionBarHeightForWebView() {
        // Recomputes from the full pixel height through pxToDp and overwrites the cached value.
        m_actionBarHeightForWebView = StaticMethods.pxToDp(getActionBarHeight());

        return m_actionBarHeightForWebView;
    }

    public static int getWebViewBottomPadding()
    {
        return 0;
    }

    // region ToggleTitleImage
    public boolean hideTitleImage(boolean hide) {
        // Returns true only when there is a title image and the requested state differs from the
        // current one. It then hides or reloads the cover, reapplies the height and shows the
        // header again. Repeating the same request does nothing.
        boolean retval =false;
        if (withTitleImage) {
            if (titleImageToggled != hide) {
                titleImageToggled = hide;
                // Hiding stops the video and hides all three layers. Showing reloads through
                // onBackgroundImageUpdate, which runs only because the flag has already been
                // cleared above.
                if (hide) {
                    m_vtvVideo.setVisibility(View.GONE);
                    m_vtvVideo.stop();
                    m_ivTitleImage.setVisibility(View.GONE);
                    m_ivSecondLayer.setVisibility(View.GONE);
                } else {
                    onBackgroundImageUpdate(new OnBackgroundImageUpdate(true));
                }

                m_actionBarHeightForWebView = 0;
                m_actionBarHeight = 0;

                resizeActionBar();
                showActionBar();

                retval = true;
            }
        }
        return  retval;
    }

    /**
     * Example: a 4000 x 3000 image with targets 1080 x 400 has halves of 2000 and 1500. At 1 both
     * exceed the targets; at 2 the width 1000 no longer does, so 2 is returned and the decode is
     * 2000 x 1500. An image no larger than both targets gives 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: bounds first, then a decode subsampled by calculateInSampleSize.
     * decodeFile returns null when the file can't be decoded.
     */
    private Bitmap decodeSampledBitmap(String _fileName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(_fileName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(_fileName, options);
    }

    /**
     * Same two passes, for a bundled resource.
     */
    private Bitmap decodeSampledBitmapFromResource(int _resID, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(SlitteApp.getAppContext().getResources(), _resID, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(SlitteApp.getAppContext().getResources(), _resID, options);
    }

    // region GetterSetter

    private void setLastCoverImageBitmap(Bitmap lastCoverImageBitmap) {
        this.lastCoverImageBitmap = lastCoverImageBitmap;
    }

    private Bitmap getLastCoverImageBitmap() {
        return lastCoverImageBitmap;
    }

    private void setLastCoverSecondLayerBitmap(Bitmap lastCoverSecondLayerBitmap) {
        this.lastCoverSecondLayerBitmap = lastCoverSecondLayerBitmap;
    }

    private Bitmap getLastCoverSecondLayerBitmap() {
        return lastCoverSecondLayerBitmap;
    }

    // endregion
}
