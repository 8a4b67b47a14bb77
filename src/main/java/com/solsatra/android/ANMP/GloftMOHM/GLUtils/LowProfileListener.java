/*
 * Hides the status and navigation bars on the activity's window, once at start and again after
 * each key press.
 */
package com.solsatra.android.ANMP.GloftMOHM.GLUtils;

import android.app.Activity;
import android.view.View;

public class LowProfileListener
{
	/**
	 * Lays the content out under the system bars and hides both. IMMERSIVE_STICKY lets a swipe
	 * show the bars only for a moment.
	 */
	public static void ActivateImmersiveMode(Activity activity)
	{
		// The LAYOUT flags keep the content's layout the same whether the bars show or not, so the
		// game does not resize when a swipe brings them back.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * A key press can bring the system bars back, so immersive mode is set again.
	 */
	public static void onKeyDown(Activity activity, int keyCode)
	{
		// keyCode is not looked at; every key applies the same flags again.
		ActivateImmersiveMode(activity);
	}
}
