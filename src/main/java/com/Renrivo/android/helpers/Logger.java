package com.Renrivo.android.helpers;

import android.util.Log;

/**
 * Static logging helper; the tag is the calling class and the message names the calling method.
 */
public class Logger {

    /**
     * Every entry uses this one tag; the caller goes into the message.
     */
    private static final String TAG = "Slitte";

    public static void enter() {
        Log.d(TAG, caller() + " enter");
    }

    public static void d(String message) {
        Log.d(TAG, caller() + " " + message);
    }

    public static void i(String message) {
        Log.i(TAG, caller() + " " + message);
    }

    public static void e(String message) {
        Log.e(TAG, caller() + " " + message);
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, caller() + " " + message, error);
    }

    private static String caller() {
        // the first frame outside this class and the stack walk itself is the code that logs
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(Logger.class.getName()) && !className.startsWith("java.lang.Thread") && !className.startsWith("dalvik.")) {
                // Keeps the simple class name: com.a.Foo$1 in run gives "Foo$1.run".
                return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName();
            }
        }
        // Empty when no frame is left after skipping.
        return "";
    }
}
