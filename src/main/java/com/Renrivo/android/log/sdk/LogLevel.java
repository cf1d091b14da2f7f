package com.Renrivo.android.log.sdk;

/**
 * Level of a log entry; a higher value is more severe.
 */
public enum LogLevel {
    INFORMATION(1),
    WARNING(2),
    ERROR(3),
    CRITICAL(4),
    REQUEST(5);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    /**
     * Only code of this package can read the number.
     */
    int getValue() {
        return value;
    }
}
