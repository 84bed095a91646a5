/*
 * Process-wide logging front: a single eagerly built instance forwards debug, error, info, warn
 * and verbose messages to android.util.Log, but only while isLogEnabled is true. The flag is false
 * as created, so output stays off unless it is changed.
 */
package com.lordevo.barcodescanner.qrcodereader.utility;

import android.util.Log;

public class AppLogger {

    private static AppLogger instance = new AppLogger();
    /**
     * Every method checks this gate first; while it is false, each call returns without logging.
     */
    private boolean isLogEnabled = false;

    private AppLogger() {

    }

    public static AppLogger getInstance() {
        return instance;
    }

    public void d(String tag, final String message) {
        if (isLogEnabled) {
            Log.d(tag, message);
        }
    }

    public void e(String tag, final String message) {

        if (isLogEnabled) {
            Log.e(tag, message);
        }
    }

    /**
     * Passing the Throwable lets Log.e add its stack trace to the message.
     */
    public void e(String tag, final String message, Throwable throwable) {

        if (isLogEnabled) {
            Log.e(tag, message, throwable);
        }
    }

    public void i(String tag, final String message) {

        if (isLogEnabled) {
            Log.i(tag, message);
        }
    }

    public void w(String tag, final String message) {

        if (isLogEnabled) {
            Log.w(tag, message);
        }
    }

    public void v(String tag, final String message) {

        if (isLogEnabled) {
            Log.v(tag, message);
        }
    }
}
