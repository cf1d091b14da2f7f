package com.Renrivo.android.chayns.calls.data.push;

/**
 * One entry of the actions ("a") of a tapp push; no code reads its members.
 */
public class JsonPushAModel {
}
