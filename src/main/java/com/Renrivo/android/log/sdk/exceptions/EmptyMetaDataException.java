package com.Renrivo.android.log.sdk.exceptions;

/**
 * Thrown when the manifest lacks the meta-data the logger needs.
 */
public class EmptyMetaDataException extends Exception {

    /**
     * Checked, so callers must catch or declare it.
     */
    public EmptyMetaDataException(String message) {
        super(message);
    }
}
