/*
 * Routes each Level to the matching android.util.Log call, so callers log through one switch; info
 * logs at INFORMATION under a fixed app tag.
 */
package org.ralmeza.log;

import android.util.Log;

public class Logger {

    @SuppressWarnings("unused")
    public enum Level {INFORMATION, DEBUG, ERROR, VERBOSE, WARNING}

    /**
     * Each constant has its own case, so every Level reaches exactly one Log method; a null lv
     * makes the switch throw.
     */
    public static void log(Level lv, String tag, String msg) {
        switch (lv) {
            case INFORMATION:
                Log.i(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case WARNING:
                Log.w(tag, msg);
                break;
        }
    }

    @SuppressWarnings("unused")
    public static void info(String msg) {
        log(Level.INFORMATION, "Text Hider Log", msg);
    }

}
