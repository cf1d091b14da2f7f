package com.Renrivo.android.chayns.api.models;

/**
 * Gson model of a tapp's Cover.
 */
public class Cover {
}
