package com.Renrivo.android.slitte.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.LoginManager;

import java.util.HashMap;

/**
 * The web view of a tapp; its tag holds its Tab, and its page reaches the app through the
 * JavaScript object "app" (its ChaynsCalls).
 */
public class ChaynsWebView extends WebView {

    private ChaynsCalls m_chaynsCalls;
    private String m_additionalParams;
    private boolean m_forceReloadOnNextLoad;
    private boolean m_fbLoggedIn;

    public ChaynsWebView(Context context) {
        super(context);
        init();
    }

    public ChaynsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Links open in this view; a loaded page runs its tapp's waiting callback.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only a view whose tag is a Tab runs a callback, so a page finishing before
                // loadTab has set the tag runs none.
                String callback = getTag() instanceof Tab ? SlitteApp.takeTappCallback(((Tab) getTag()).getTappID()) : null;
                if (callback != null) {
                    // The callback is called with no arguments, and its result is ignored.
                    evaluateJavascript(callback + "();", null);
                }
            }
        });
        m_chaynsCalls = new ChaynsCalls(this);
        // The object is injected into pages loaded after this call, so it must be added before
        // loadTab loads the first URL.
        addJavascriptInterface(m_chaynsCalls, "app");
    }

    /**
     * The page's vertical scroll moves the main screen's action bar.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Equal t and oldt means a horizontal-only scroll, which leaves the bar alone. oldt - t is
        // positive toward the top: from 300 to 250 it passes 50.
        if (t != oldt && getContext() instanceof SlitteActivity) {
            ((SlitteActivity) getContext()).getActionBarManager().onTappScroll(oldt - t, t);
        }
    }

    public ChaynsCalls getChaynsCalls() {
        return m_chaynsCalls;
    }

    /**
     * Shows the tab: its URL (with the additional params) is loaded when it is not loaded yet or
     * a reload was forced, with the user's web token as bearer when the tab injects the header.
     */
    public void loadTab(Tab _tab) {
        // The tag is set even when nothing is loaded, so onPageFinished always finds the tab last
        // shown.
        setTag(_tab);
        // A loaded tab is not loaded again when shown, unless a reload was forced.
        if (!_tab.isUrlLoaded() || m_forceReloadOnNextLoad) {
            String url = _tab.getUrl();
            if (!TextUtils.isEmpty(m_additionalParams)) {
                url += (url.contains("?") ? "&" : "?") + m_additionalParams;
            }
            HashMap<String, String> headers = new HashMap<>();
            if (_tab.isInjectHeader() && !TextUtils.isEmpty(LoginManager.getInstance().getWebToken())) {
                headers.put("Authorization", "Bearer " + LoginManager.getInstance().getWebToken());
            }
            // The Facebook login state the page was loaded with, which facebookReload compares
            // against.
            m_fbLoggedIn = LoginManager.getInstance().isFBLoggedIn();
            loadUrl(url, headers);
            _tab.setUrlLoaded(true);
            // The params and the force flag apply to one load only.
            m_additionalParams = null;
            m_forceReloadOnNextLoad = false;
        }
    }

    /**
     * Query params ("a=1&b=2") added to the URL at the next load.
     */
    public void setAdditionalParams(String _params) {
        m_additionalParams = _params;
    }

    public void setForceReloadOnNextLoad(boolean _forceReload) {
        m_forceReloadOnNextLoad = _forceReload;
    }

    /**
     * Reloads the page when the Facebook login changed since it was loaded.
     */
    public void facebookReload() {
        if (m_fbLoggedIn != LoginManager.getInstance().isFBLoggedIn()) {
            // The two states differed, so negating the flag makes it match the current login.
            m_fbLoggedIn = !m_fbLoggedIn;
            reload();
        }
    }

    /**
     * Hands a scanned QR code (null when none) to the page's waiting callback.
     */
    public void fireQRCodeResult(String _result) {
        m_chaynsCalls.fireQRCodeResult(_result);
    }
}
