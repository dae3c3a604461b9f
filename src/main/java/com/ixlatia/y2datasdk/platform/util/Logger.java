/*
 * Thin gates over android.util.Log. Each method writes only when the enabled flag, copied once
 * from Constants.debugMode at class load, is true and the message is non-null.
 */
package com.ixlatia.y2datasdk.platform.util;

import android.util.Log;

import com.ixlatia.y2datasdk.platform.config.Constants;

public class Logger
{
	private static boolean enabled = Constants.debugMode;

	public static void logVerbose(String tag, String msg)
	{
		// On booleans, & evaluates both sides without short-circuiting, which here gives the same
		// result as &&.
		if (enabled & msg != null)
			Log.v(tag, msg);
	}

	public static void logInfo(String tag, String msg)
	{
		if (enabled & msg != null)
			Log.i(tag, msg);
	}

	public static void logDebug(String tag, String msg)
	{
		if (enabled & msg != null)
			Log.d(tag, msg);
	}

	public static void logWarn(String tag, String msg)
	{
		if (enabled & msg != null)
			Log.w(tag, msg);
	}

	public static void logError(String tag, String msg)
	{
		if (enabled & msg != null)
			Log.e(tag, msg);
	}

}
