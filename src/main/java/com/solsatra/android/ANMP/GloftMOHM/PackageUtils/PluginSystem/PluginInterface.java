/*
 * LifecycleHandler calls onPluginStart once per plug-in. Then, on each resume or pause, it calls
 * all pre hooks, then the engine, then all post hooks, in the order of its plug-in array.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils.PluginSystem;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * A plug-in that the lifecycle handler starts and calls around the engine's resume and pause.
 */
public interface PluginInterface
{
	void onPluginStart(Activity activity, ViewGroup rootContainer);

	void onPreNativeResume();

	void onPostNativeResume();

	void onPreNativePause();

	void onPostNativePause();

	/**
	 * Returns true when the plug-in takes the result, so that no other plug-in is offered it.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
