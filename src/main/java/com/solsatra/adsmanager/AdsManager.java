/*
 * Static state the ads plug-in fills: Init records where ads show, and Pause and Resume set and
 * clear the flag that the lifecycle test reads around each engine call.
 */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Keeps the activity and container that ads show in, and whether ads are paused.
 */
public class AdsManager
{
	static Activity activity;
	static ViewGroup container;
	static boolean paused;

	public static void Init(Activity act, ViewGroup rootContainer)
	{
		activity = act;
		container = rootContainer;
	}

	public static void Pause()
	{
		paused = true;
	}

	public static void Resume()
	{
		paused = false;
	}
}
