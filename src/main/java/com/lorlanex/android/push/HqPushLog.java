/*
 * Static logging hook for push: until setLogger gets a non-null logger, or after it is given null,
 * every call is dropped.
 */
package com.lorlanex.android.push;

/**
 * 推送日志，由应用设置输出方式
 */
public class HqPushLog {

	public interface ILog {
		void log(String msg);

		void logThrowable(String msg, Throwable tr);
	}

	private static ILog logger;

	public static void setLogger(ILog log) {
		logger = log;
	}

	public static void log(String msg) {
		if (logger != null) {
			logger.log(msg);
		}
	}

	public static void logThrowable(String msg, Throwable tr) {
		if (logger != null) {
			logger.logThrowable(msg, tr);
		}
	}
}
