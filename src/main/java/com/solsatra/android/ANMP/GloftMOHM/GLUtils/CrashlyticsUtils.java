/*
 * Writes exception messages to the Android log at error level under a fixed tag; Init records a
 * context in a static field.
 */
package com.solsatra.android.ANMP.GloftMOHM.GLUtils;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting. The crash service is outside the project, so reports go to the Android log.
 */
public class CrashlyticsUtils
{
	private static String logTag = "CrashlyticsUtils";
	private static Context context;

	public static void Init(Context ctx)
	{
		context = ctx;
	}

	public static void LogException(String message)
	{
		Log.e(logTag, message);
	}
}
