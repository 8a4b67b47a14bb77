/*
 * Turns screen-off and screen-on broadcasts into direct calls to the running MainActivity's
 * onPause and onResume. MainActivity.instance must be set when a broadcast arrives, and other
 * actions are ignored.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off pauses the game and screen on resumes it, as a focus change does.
 */
public class ScreenStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
		{
			MainActivity.instance.onPause();
		}
		else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
		{
			MainActivity.instance.onResume();
		}
	}
}
