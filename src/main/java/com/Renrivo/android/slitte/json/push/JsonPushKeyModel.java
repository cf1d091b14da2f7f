package com.Renrivo.android.slitte.json.push;

/**
 * A stored push message; pushId is the sender's key of the message.
 */
public class JsonPushKeyModel extends JsonPushBaseModel {

    /**
     * It has no setter and stays 0 unless filled when the model is read.
     */
    private int pushId;

    public int getPushId() {
        return pushId;
    }
}
