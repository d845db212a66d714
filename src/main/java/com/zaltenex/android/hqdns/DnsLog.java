/*
 * Sends HttpDns log messages and throwables to a single ILog held in a static field. Until
 * setLogger is given a logger, and after it is given null, every log call is dropped.
 */
package com.zaltenex.android.hqdns;

public class DnsLog {

    private static ILog logger;

    public static void setLogger(ILog log) {
        logger = log;
    }

    public static void logInfo(String msg) {
        if (logger != null) {
            logger.log("HttpDns", msg);
        }
    }

    public static void logError(Throwable throwable) {
        if (logger != null) {
            logger.logThrowable("HttpDns", throwable);
        }
    }

    public interface ILog {

        void log(String tag, String msg);

        void logThrowable(String tag, Throwable throwable);
    }

}
