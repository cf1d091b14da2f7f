package com.Renrivo.android.slitte.web;

/**
 * The kinds of page callbacks a ChaynsCalls keeps, one of each kind at a time.
 */
public enum ChaynsWebViewCallback {
    ACCESS_TOKEN_CHANGE, BATTERY_STATUS, DEVICE_STATE, TAPP_VISIBILITY, GEO_LOCATION, BLUETOOTH_SCAN,
    INTERACTION_INDICATOR, OTA_PERMISSIONS, QR_CODE, HIDDEN_QR_SCAN
}
