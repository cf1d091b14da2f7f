package com.Renrivo.android.chayns.api.models;

/**
 * Part of the site's data that the app keeps but does not read.
 */
public class Suffix {
}
