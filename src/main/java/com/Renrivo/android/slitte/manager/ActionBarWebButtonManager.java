package com.Renrivo.android.slitte.manager;

import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.Renrivo.android.chayns.calls.data.Callback;
import com.squareup.picasso.Picasso;

/**
 * The action bar buttons that pages put up, one per tapp.
 */
public class ActionBarWebButtonManager {

    private static ActionBarWebButtonManager INSTANCE;

    /**
     * Keyed by tapp id, so putItem replaces a tapp's earlier button.
     */
    private final SparseArray<WebButtonDataHolder> m_items = new SparseArray<>();

    public static ActionBarWebButtonManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ActionBarWebButtonManager();
        }
        return INSTANCE;
    }

    public void putItem(int tappId, WebButtonDataHolder _item) {
        m_items.put(tappId, _item);
    }

    /**
     * A button already on the toolbar stays until the next showButton.
     */
    public void removeItem(int tappId) {
        m_items.remove(tappId);
    }

    /**
     * Puts the tapp's button at the end of the toolbar in place of the one shown before (none when
     * the tapp has none); a click calls the page back.
     */
    public void showButton(Toolbar _toolbar, int tappId) {
        // The class object as tag marks the view added here. This way only that view is found and
        // removed.
        View shown = _toolbar.findViewWithTag(WebButtonDataHolder.class);
        if (shown != null) {
            _toolbar.removeView(shown);
        }
        final WebButtonDataHolder item = m_items.get(tappId);
        if (item != null) {
            ImageView button = new ImageView(_toolbar.getContext());
            button.setTag(WebButtonDataHolder.class);
            Picasso.with(_toolbar.getContext()).load(item.m_image).into(button);
            // The callback is a Callback<Void>, so it gets null.
            button.setOnClickListener(v -> item.m_callback.callback(null));
            // 40 dp in pixels, e.g. 80 px at density 2.0.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, _toolbar.getResources().getDisplayMetrics());
            _toolbar.addView(button, new Toolbar.LayoutParams(size, size, Gravity.END));
        }
    }

    /**
     * A page's button: its image (URL) and the page's callback.
     */
    public static class WebButtonDataHolder {
        private final String m_image;
        private final Callback<Void> m_callback;

        public WebButtonDataHolder(String _image, Callback<Void> _callback) {
            m_image = _image;
            m_callback = _callback;
        }
    }
}
