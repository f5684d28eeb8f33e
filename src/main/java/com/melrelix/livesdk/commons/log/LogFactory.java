/*
 * Keeps one Logger per tag in a static map, made on the first request for that tag and returned on
 * every later one. getLogger is synchronized, so two threads cannot make two Loggers for one tag.
 */
package com.melrelix.livesdk.commons.log;

import java.util.HashMap;
import java.util.Map;

/**
 * One Logger per tag; getLog and getLogger are the same call.
 */
public class LogFactory {
    private static final Map<String, Logger> sLoggers = new HashMap<String, Logger>();

    public static synchronized Logger getLogger(String tag) {
        Logger logger = sLoggers.get(tag);
        if (logger == null) {
            logger = new Logger(tag);
            sLoggers.put(tag, logger);
        }
        return logger;
    }

    public static Logger getLog(String tag) {
        return getLogger(tag);
    }
}
