/*
 * Gives the shared application context to callers that have no context of their own.
 */
package com.solsatra.android.ANMP.GloftMOHM.GLUtils;

import android.content.Context;

import com.solsatra.android.ANMP.GloftMOHM.FrameworkApplication;

public class SUtils
{
	public static Context getApplicationContext()
	{
		// Passing null means this works only once FrameworkApplication.onCreate, or an earlier
		// caller, has stored a context.
		return FrameworkApplication.getContext(null);
	}
}
