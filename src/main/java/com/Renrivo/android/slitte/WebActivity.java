package com.Renrivo.android.slitte;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.ChaynsWebView;

/**
 * Shows the Tab passed as INTENT_EXTRA_TAPP in a ChaynsWebView.
 */
public class WebActivity extends Activity {

    private ChaynsWebView m_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tab tab = getIntent().getParcelableExtra("INTENT_EXTRA_TAPP");
        m_webView = new ChaynsWebView(this);
        setContentView(m_webView);
        m_webView.loadTab(tab);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        m_webView.getChaynsCalls().tappVisibilityChanged("onFocus");
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_webView.getChaynsCalls().tappVisibilityChanged();
    }

    @Override
    protected void onDestroy() {
        m_webView.getChaynsCalls().removeCallbacks();
        m_webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (m_webView.canGoBack()) {
            m_webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        m_webView.getChaynsCalls().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The QR scan's answer (its text, or null when the scan ended without one) and the other
     * results of the calls.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        m_webView.fireQRCodeResult(data != null && data.hasExtra(CameraActivity.INTENT_QR_CODE_RESULT)
                ? data.getStringExtra(CameraActivity.INTENT_QR_CODE_RESULT) : null);
        m_webView.getChaynsCalls().onActivityResult(requestCode, resultCode);
    }
}
