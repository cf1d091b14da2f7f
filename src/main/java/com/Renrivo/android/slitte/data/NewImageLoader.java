package com.Renrivo.android.slitte.data;

import android.util.Log;
import android.widget.ImageView;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads images from URLs into image views (through Picasso, which caches them).
 */
public class NewImageLoader {

    /**
     * Created on first call and kept for the whole process.
     */
    private static NewImageLoader INSTANCE;

    private final String TAG = NewImageLoader.class.getName();

    public static NewImageLoader getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new NewImageLoader();
        }
        return INSTANCE;
    }

    /**
     * _onLoaded is called once the image is shown; a failed load is only logged.
     */
    public void loadImage(final String _url, ImageView _imageView, final ICallback _onLoaded) {
        Picasso.with(SlitteApp.getAppContext()).load(_url).into(_imageView, new Callback() {
            @Override
            public void onSuccess() {
                // _onLoaded must not be null. It runs only after a successful load, never on
                // error.
                _onLoaded.callback();
            }

            @Override
            public void onError() {
                Log.w(TAG, "image not loaded: " + _url);
            }
        });
    }
}
