/*
 * Reads the push settings from a private preferences file of their own; SimplifiedAndroidUtils
 * reads the block keys through get.
 */
package com.solsatra.android.ANMP.GloftMOHM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push preferences: whether pushes are enabled ("enabled", true until set otherwise) and
 * which types are blocked ("block_" and the type).
 */
public class Prefs
{
	static SharedPreferences get(Context context)
	{
		return context.getSharedPreferences("PushNotification", Context.MODE_PRIVATE);
	}

	public static boolean isEnabled(Context context)
	{
		return get(context).getBoolean("enabled", true);
	}
}
