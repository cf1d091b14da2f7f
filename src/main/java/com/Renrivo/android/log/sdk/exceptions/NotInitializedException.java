package com.Renrivo.android.log.sdk.exceptions;

/**
 * Thrown when the logger is used before TobitLogger.initialize.
 */
public class NotInitializedException extends Exception {

    /**
     * The message names the call that has to come first.
     */
    public NotInitializedException() {
        super("TobitLogger is not initialized, call TobitLogger.initialize(context) first");
    }
}
