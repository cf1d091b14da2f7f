package com.Renrivo.android.helpers;

import android.util.Log;

/**
 * Static logging helper; the tag is the calling class and the message names the calling method.
 */
public class Logger {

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
        // 0 getStackTrace, 1 caller(), 2 the Logger method, 3 the code that logs
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 4) {
            StackTraceElement element = stack[4];
            return element.getClassName().substring(element.getClassName().lastIndexOf('.') + 1) + "." + element.getMethodName();
        }
        return "";
    }
}
