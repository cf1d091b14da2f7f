package com.Renrivo.android.DeviceIdentifierLibrary;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * A stable identifier of this device (derived from ANDROID_ID), appended to the User-Agent.
 */
public class DeviceIdentifier {

    public static String getDeviceIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String.valueOf turns a null id into the text "null"; the same id always gives the same
        // name-based UUID.
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }
}
