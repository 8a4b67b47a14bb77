/*
 * Keeps one application context in a static field. onCreate sets it when the process starts, and
 * getContext falls back to its caller's context only if onCreate has not run yet.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import android.app.Application;
import android.content.Context;

/**
 * The game's application. Its context is kept for the static helpers, so that a push that starts
 * the process finds it as well as the activity does.
 */
public class FrameworkApplication extends Application
{
	private static Context context;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Stored before any activity or receiver runs, so later getContext calls ignore their
		// argument.
		context = this;
	}

	/**
	 * Returns the application context, kept from the first caller when the application has not
	 * set it.
	 */
	public static Context getContext(Context ctx)
	{
		if (context == null)
		{
			context = ctx.getApplicationContext();
		}
		return context;
	}
}
