/*
 * Thin wrappers over android.util.Log, one pair per level, where the second method of each pair
 * also passes a Throwable. Every method returns without logging, and without touching its
 * arguments, when AppConfig.DEBUG is false.
 */
package com.belvinex.image;

import android.util.Log;

public class AppLogger {

	/**
	 * toString is called on message only when DEBUG is on, so a null message throws
	 * NullPointerException in debug builds and is ignored otherwise.
	 */
	public static void verbose(String tag, Object message) {
		if (AppConfig.DEBUG) {
			Log.v(tag, message.toString());
		}
	}

	public static void verboseWithThrowable(String tag, Object message, Throwable t) {
		if (AppConfig.DEBUG) {
			Log.v(tag, message.toString(), t);
		}
	}

	public static void debug(String tag, Object message) {
		if (AppConfig.DEBUG) {
			Log.d(tag, message.toString());
		}
	}

	public static void debugWithThrowable(String tag, Object message, Throwable t) {
		if (AppConfig.DEBUG) {
			Log.d(tag, message.toString(), t);
		}
	}

	public static void info(String tag, Object message) {
		if (AppConfig.DEBUG) {
			Log.i(tag, message.toString());
		}
	}

	public static void infoWithThrowable(String tag, Object message, Throwable t) {
		if (AppConfig.DEBUG) {
			Log.i(tag, message.toString(), t);
		}
	}

	public static void warn(String tag, Object message) {
		if (AppConfig.DEBUG) {
			Log.w(tag, message.toString());
		}
	}

	public static void warnWithThrowable(String tag, Object message, Throwable t) {
		if (AppConfig.DEBUG) {
			Log.w(tag, message.toString(), t);
		}
	}

	public static void error(String tag, Object message) {
		if (AppConfig.DEBUG) {
			Log.e(tag, message.toString());
		}
	}

	/**
	 * There is no message parameter: the logged text is t.getMessage(), so t must not be null when
	 * DEBUG is on.
	 */
	public static void errorWithThrowable(String tag, Throwable t) {
		if (AppConfig.DEBUG) {
			Log.e(tag, t.getMessage(), t);
		}
	}
}
