package com.Renrivo.android.barcode.activities;

import android.app.Activity;

/**
 * The QR scanner; its result Intent carries the QR text under INTENT_QR_CODE_RESULT.
 */
public class CameraActivity extends Activity {

    public static final String INTENT_QR_CODE_RESULT = "INTENT_QR_CODE_RESULT";
}
