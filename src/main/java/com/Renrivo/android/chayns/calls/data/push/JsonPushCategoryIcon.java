package com.Renrivo.android.chayns.calls.data.push;

/**
 * The icon of a push category button; no code reads its members.
 */
public class JsonPushCategoryIcon {
}
