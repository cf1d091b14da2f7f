package com.Renrivo.android.chayns.calls.data.push;

/**
 * A tapp-specific push message (its tp1 names the tapp); stored grouped by that tapp id.
 */
public class JsonPushEventModel extends JsonPushBaseModel {
}
