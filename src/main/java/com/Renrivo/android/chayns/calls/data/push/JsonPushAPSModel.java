package com.Renrivo.android.chayns.calls.data.push;

/**
 * The "aps" part of a push payload: the alert text and the sound named by the sender.
 */
public class JsonPushAPSModel {
    private String alert;
    /**
     * Null when the payload has no sound.
     */
    private String sound;

    public String getAlert() {
        return alert;
    }

    public String getSound() {
        return sound;
    }
}
