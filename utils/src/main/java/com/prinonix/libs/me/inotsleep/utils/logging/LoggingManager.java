package com.prinonix.libs.me.inotsleep.utils.logging;

import java.util.logging.Logger;

/**
 * Holds the logger that the library and the plugin built on it log through.
 */
public final class LoggingManager {
    private static Logger logger;

    private LoggingManager() {
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        LoggingManager.logger = logger;
    }
}
