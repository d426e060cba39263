package org.ralmeza.log;

/**
 * Logging entry point for the app.
 */
public class Logger {

    @SuppressWarnings("unused")
    public enum Level {INFORMATION, DEBUG, ERROR, VERBOSE, WARNING}

    public static void log(Level lv, String tag, String msg) {
    }

    @SuppressWarnings("unused")
    public static void info(String msg) {
        // Every info message uses this one fixed tag and the INFORMATION level.
        log(Level.INFORMATION, "Text Hider Log", msg);
    }

}
