/*
 * Shows one image page of a slider, with a title and description bar and a full-description panel
 * laid over the image. The fragment reads an Image from its arguments and loads it in one of two
 * ways: from a URL through Picasso, or from a Base64 data string. OnControlsTouchListener feeds
 * touches into a GestureDetector that calls onDownTouch on a confirmed single tap and cancelTouch
 * on a double tap or fling. The hosting activity must implement IVisibilityCallback, because
 * onCreateView casts it; it supplies the shared controls state, the toolbar toggle and the storage
 * permission request. The share menu item saves the bitmap to MediaStore and opens an ACTION_SEND
 * chooser.
 */
package com.Renrivo.android.slidernine;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class SliderNineFragment extends Fragment {

    /**
     * Argument key under which the parcelable Image is passed; onCreate reads it back with
     * getParcelable.
     */
    static String BUNDLE_IMAGE_DATA = "BUNDLE_IMAGE_DATA";
    /**
     * Set only in onCreate; onCreateView and the share path dereference it without a null check,
     * so the arguments must carry it.
     */
    private Image image;
    /**
     * Main-thread handler that posts showHideDescriptionRunnable, so cancelTouch can still remove
     * a toggle that has not run yet.
     */
    private Handler handler;

    private SliderNineImageView ivImage;
    private ImageView ivPlaceholder;

    private View rlContainerFullDescription;
    private View rlContainerBottom;

    private IVisibilityCallback visibilityCallback;
    /**
     * Kept in a field because Picasso holds a Target only weakly; a local Target could be
     * collected before onBitmapLoaded runs.
     */
    private Target shareTarget;
    /**
     * Acts only while the full-description panel is GONE. It fades the bar to 0 if controls are
     * currently shown and to 1 if hidden, then flips the toolbar to the opposite of the current
     * state, so the bar and toolbar end up matching.
     */
    private Runnable showHideDescriptionRunnable = (new Runnable() {

        @Override
        public void run() {
            if(rlContainerFullDescription.getVisibility() == View.GONE) {
                rlContainerBottom.animate().alpha(visibilityCallback.areControlsShown() ? 0 : 1);
                if(visibilityCallback != null) {
                    visibilityCallback.toggleToolbar(!visibilityCallback.areControlsShown());
                }
            }
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, image stays null.
        Bundle b = getArguments();
        if(b != null) {
            image = b.getParcelable(BUNDLE_IMAGE_DATA);
        }
        handler = new Handler(Looper.getMainLooper());

        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called, which is how
        // the share item appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider_nine, container, false);
        // Throws ClassCastException if the activity does not implement IVisibilityCallback.
        visibilityCallback = ((IVisibilityCallback) getActivity());

        this.ivImage = (SliderNineImageView) view.findViewById(R.id.ivImage);
        this.ivPlaceholder = (ImageView) view.findViewById(R.id.ivPlaceholder);

        // An empty data URL selects the network path, where the placeholder is hidden only when
        // Picasso succeeds and stays visible on error. Otherwise the string is decoded
        // synchronously and the placeholder is hidden at once.
        if(TextUtils.isEmpty(image.getDataUrl())) {
            Picasso.with(getContext()).load(image.getUrl()).into(ivImage, new Callback() {
                @Override
                public void onSuccess() {
                    ivPlaceholder.setVisibility(View.GONE);

                }

                @Override
                public void onError() {
                }
            });
        }else {
            // Base64.decode throws IllegalArgumentException on malformed input, and
            // decodeByteArray returns null for bytes that are not an image.
            byte[] decodedString = Base64.decode(image.getDataUrl(), Base64.DEFAULT);
            Bitmap bp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            ivImage.setImageBitmap(bp);
            ivPlaceholder.setVisibility(View.GONE);
        }

        TextView tvImageDescription = (TextView) view.findViewById(R.id.tvImageDescription);
        TextView tvImageTitle = (TextView) view.findViewById(R.id.tvImageTitle);

        TextView tvImageFullDescription = (TextView) view.findViewById(R.id.tvImageFullDescription);
        TextView tvImageFullTitle = (TextView) view.findViewById(R.id.tvImageFullTitle);

        // Touch surface: its listener forwards events to the zoomable image and reads single taps
        // as show/hide toggles.
        View vDummy = view.findViewById(R.id.rlDummy);

        rlContainerFullDescription = view.findViewById(R.id.rlContainerFullDescription);
        rlContainerBottom = view.findViewById(R.id.rlContainerBottom);

        // Matches the shared controls state at once, without a fade.
        if(!visibilityCallback.areControlsShown()) {
            rlContainerBottom.setAlpha(0);
        }

        vDummy.setOnTouchListener(new OnControlsTouchListener(getContext()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Zoom gestures reach the image only after the placeholder is gone, that is, once
                // the image has loaded. The gesture detector below still receives every event.
                if(ivPlaceholder.getVisibility() == View.GONE) {
                    ivImage.onTouch(v, event);
                }
                return super.onTouch(v, event);
            }

            @Override
            public void onDownTouch() {
                // Runs on a confirmed single tap, which the detector reports only after the
                // double-tap timeout, so the toggle is queued late enough for double taps to be
                // excluded.
                handler.post(showHideDescriptionRunnable);
            }

            @Override
            public void cancelTouch() {
                // Double taps and flings drop a toggle still waiting in the queue, so zooming or
                // swiping does not also flip the controls.
                handler.removeCallbacks(showHideDescriptionRunnable);
            }
        });

        // With neither text there is nothing to show, so the bar is hidden and none of the
        // description touch listeners below are attached.
        if(TextUtils.isEmpty(image.getDescription()) && TextUtils.isEmpty(image.getTitle())) {
            rlContainerBottom.setVisibility(View.GONE);
        }else {
            if(!TextUtils.isEmpty(image.getDescription())) {
                tvImageDescription.setText(image.getDescription());
                tvImageFullDescription.setText(image.getDescription());
            }
            if(!TextUtils.isEmpty(image.getTitle())) {
                tvImageTitle.setText(image.getTitle());
                tvImageFullTitle.setText(image.getTitle());
            }else {
                tvImageTitle.setVisibility(View.GONE);
                tvImageFullTitle.setVisibility(View.GONE);
            }

            // Tapping the bar opens the full-description panel only when a short view has cut off
            // text.
            rlContainerBottom.setOnTouchListener(new OnControlsTouchListener(getContext()) {
                @Override
                public void onDownTouch() {
                    int descriptionLines = 0;
                    int titleLines = 0;

                    Layout descriptionLayout = tvImageDescription.getLayout();
                    Layout titleLayout = tvImageTitle.getLayout();

                    // getLayout() is null until the TextView has been laid out, so a tap before
                    // the first layout does nothing.
                    if (descriptionLayout != null || titleLayout != null) {

                        if(descriptionLayout != null) {
                            descriptionLines = descriptionLayout.getLineCount();
                        }

                        if(titleLayout != null) {
                            titleLines = titleLayout.getLineCount();
                        }

                        // only open the full description when the short text is ellipsized
                        if (descriptionLines > 0 && descriptionLayout.getEllipsisCount(descriptionLines - 1) > 0) {
                            // Example: a description laid out in 2 lines with 5 characters
                            // ellipsized on the last line gives getEllipsisCount(1) = 5 and opens
                            // the panel. A fully visible description gives 0, and the title is
                            // checked the same way.
                            toggleFullDescription(true);

                        }else if (titleLines > 0 && titleLayout.getEllipsisCount(titleLines - 1) > 0) {
                            toggleFullDescription(true);
                        }
                    }
                }
            });


            // Consumes the touch when onBackPressed closes the panel or while the panel is still
            // visible, so touches on it never reach the views underneath. Because the panel stays
            // VISIBLE until its fade ends, each later event in the gesture calls onBackPressed
            // again.
            rlContainerFullDescription.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onBackPressed() || (rlContainerFullDescription.getVisibility() == View.VISIBLE);
                }
            });
        }
        return view;
    }

    /**
     * Closes the full-description panel when it is visible and returns true so the caller treats
     * the back press as consumed; otherwise it returns false. The panel becomes GONE only at the
     * end of its fade, so calls during the fade still see it as VISIBLE.
     */
    public boolean onBackPressed() {
        boolean shouldBeHandled = false;
        if(rlContainerFullDescription.getVisibility() == View.VISIBLE) {
            toggleFullDescription(false);
            shouldBeHandled = true;
        }
        return shouldBeHandled;
    }

    /**
     * Can be called before onCreateView, which is why ivImage is checked for null. Zoom is reset
     * on every change, whether the page is being shown or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(ivImage != null) {
            ivImage.resetZoom();
        }

        // Becoming visible reloads the image exactly as onCreateView does, and brings the overlays
        // back to their resting state.
        if(isVisibleToUser && ivImage != null) {

            if(TextUtils.isEmpty(image.getDataUrl())) {
                Picasso.with(getContext()).load(image.getUrl()).into(ivImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        ivPlaceholder.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError() {
                    }
                });
            }else {
                byte[] decodedString = Base64.decode(image.getDataUrl(), Base64.DEFAULT);
                Bitmap bp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                ivImage.setImageBitmap(bp);
                ivPlaceholder.setVisibility(View.GONE);
            }

            if(visibilityCallback != null) {
                // The bottom container matches the shared controls state at once, instead of fading
                // in after the swipe; the animator keeps its duration for the later fades.
                rlContainerBottom.animate().cancel();
                rlContainerBottom.setAlpha(visibilityCallback.areControlsShown() ? 1 : 0);
                // The panel fades out and is set GONE when the fade ends, so a page that comes
                // back into view starts with the panel closed.
                rlContainerFullDescription.animate().alpha(0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rlContainerFullDescription.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean fired = false;
        int id = item.getItemId();

        if (id == R.id.item_share) {

            // From API 23 storage permission is checked at run time. If it is missing, the host
            // requests it and the share starts from the callback, only on success. On older
            // versions the share starts directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // With no host callback nothing is shared, yet the item still counts as
                    // handled.
                    if(visibilityCallback != null) {
                        visibilityCallback.requestStoragePermission(new ICallback() {
                            @Override
                            public void callback(boolean success) {
                                if(success) {
                                    SliderNineFragment.this.fireShareIntent();
                                }
                            }
                        });
                    }

                } else {
                    fireShareIntent();
                }
            } else {
                fireShareIntent();
            }

            // True marks the share item as consumed whether or not a share actually started.
            fired = true;
        }else {
            fired = super.onOptionsItemSelected(item);
        }

        return fired;
    }

    /**
     * Gets a bitmap, asynchronously through Picasso for a URL image or synchronously by Base64
     * decoding for a data URL. It then inserts the bitmap into MediaStore and opens a chooser with
     * the returned content URI. Nothing is shared if the insert returns null.
     */
    private void fireShareIntent() {
        if(TextUtils.isEmpty(image.getDataUrl())) {
            shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Below KitKat, DCIM/CAMERA under external storage is created if missing
                    // before the MediaStore insert.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        File pictureFolder = new File(Environment.getExternalStorageDirectory(), "DCIM/CAMERA");
                        if (!pictureFolder.exists()) {
                            pictureFolder.mkdirs();
                        }
                    }

                    // Default title is a fixed prefix plus the current time in milliseconds; a
                    // non-empty image title replaces it.
                    String title = "chayns\u00aeimg_" + System.currentTimeMillis();
                    if (!TextUtils.isEmpty(image.getTitle())) {
                        title = image.getTitle();
                    }

                    // Returns the new entry's content URI as a string, or null when the insert
                    // fails.
                    String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, title, null);
                    if (path != null) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // The description goes in as EXTRA_TEXT whenever it is non-null, so an
                        // empty string is still attached.
                        if (image.getDescription() != null) {
                            sendIntent.putExtra(Intent.EXTRA_TEXT, image.getDescription());
                        }
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                        sendIntent.setType("image/*");
                        startActivity(Intent.createChooser(sendIntent, getContext().getString(R.string.menu_item_share)));
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The result goes to shareTarget; onBitmapFailed is empty, so a failed load shares
            // nothing.
            Picasso.with(getContext()).load(image.getUrl()).into(shareTarget);
        }else {
            // Same steps as onBitmapLoaded, run at once on the decoded bitmap.
            byte[] decodedString = Base64.decode(image.getDataUrl(), Base64.DEFAULT);
            Bitmap bp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                File pictureFolder = new File(Environment.getExternalStorageDirectory(), "DCIM/CAMERA");
                if (!pictureFolder.exists()) {
                    pictureFolder.mkdirs();
                }
            }

            String title = "chayns\u00aeimg_" + System.currentTimeMillis();
            if (!TextUtils.isEmpty(image.getTitle())) {
                title = image.getTitle();
            }

            String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bp, title, null);
            if (path != null) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                if (image.getDescription() != null) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, image.getDescription());
                }
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                sendIntent.setType("image/*");
                startActivity(Intent.createChooser(sendIntent, getContext().getString(R.string.menu_item_share)));
            }
        }

    }

    /**
     * Cross-fades the bar and the panel. Showing fades the bar to 0 and the panel to 1, making the
     * panel VISIBLE at animation start; hiding reverses both and sets the panel GONE at animation
     * end. The toolbar is hidden while the panel is open and shown again when it closes.
     */
    private void toggleFullDescription(final boolean show) {
        rlContainerBottom.animate().alpha(show ? 0 : 1);
        // setListener replaces the listener left on this animator by earlier calls, including the
        // one from setUserVisibleHint, so only the latest show flag decides the visibility change.
        rlContainerFullDescription.animate().alpha(show ? 1 : 0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(show) {
                    rlContainerFullDescription.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!show) {
                    rlContainerFullDescription.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if(visibilityCallback != null) {
            visibilityCallback.toggleToolbar(!show);
        }
    }

    /**
     * Implemented by the host activity. areControlsShown is the shared state that every page reads
     * on creation and when it becomes visible. toggleToolbar switches the toolbar, and
     * requestStoragePermission reports the result to the given callback.
     */
    interface IVisibilityCallback {
        void toggleToolbar(boolean show);
        boolean areControlsShown();
        void requestStoragePermission(ICallback iCallback);
    }

    /**
     * Feeds every event into a GestureDetector and maps gestures to two hooks, onDownTouch and
     * cancelTouch, which do nothing by default and are overridden by the anonymous subclasses
     * above.
     */
    class OnControlsTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;

        public OnControlsTouchListener(Context c) {
            gestureDetector = new GestureDetector(c, new GestureListener());
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {

                // Returning true is needed for the detector to keep tracking the gesture and later
                // report taps, double taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onDownTouch();
                return super.onSingleTapConfirmed(e);

            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                cancelTouch();
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTouch();
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }

        public boolean onTouch(View v, MotionEvent event) {
            // Because onDown returns true, the down event is consumed, so the view keeps receiving
            // the rest of the gesture.
            return gestureDetector.onTouchEvent(event);
        }

        public void onDownTouch() {}
        public void cancelTouch() {}
    }

}
