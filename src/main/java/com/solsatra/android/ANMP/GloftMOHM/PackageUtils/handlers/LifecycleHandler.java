/*
 * Owns the plug-in array: onCreate builds and starts it, and every later call walks it in order,
 * so onCreate must come first.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.adsmanager.AdsManagerPlugin;
import com.solsatra.adsmanager.SimpleAppPlugin;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.PluginSystem.PluginInterface;

/**
 * The plug-in system: it starts the plug-ins and calls them around the engine's resume and pause.
 */
public class LifecycleHandler
{
	private PluginInterface[] plugins;

	public void onCreate(Activity activity, ViewGroup container)
	{
		// Ads first, then the simple app. This order decides which plug-in hears each hook first
		// and which is offered activity results first.
		plugins = new PluginInterface[] { new AdsManagerPlugin(), new SimpleAppPlugin() };
		for (PluginInterface plugin : plugins)
		{
			plugin.onPluginStart(activity, container);
		}
	}

	public void onResume()
	{
		for (PluginInterface plugin : plugins)
		{
			// Pre hooks finish before the engine resumes; the lifecycle test shows ads already
			// resumed when the engine's resume runs.
			plugin.onPreNativeResume();
		}
		JNIBridge.NativeOnResume();
		for (PluginInterface plugin : plugins)
		{
			plugin.onPostNativeResume();
		}
	}

	public void onPause()
	{
		for (PluginInterface plugin : plugins)
		{
			plugin.onPreNativePause();
		}
		// Post hooks run only after the engine has paused, so ads pause once the engine has
		// stopped.
		JNIBridge.NativeOnPause();
		for (PluginInterface plugin : plugins)
		{
			plugin.onPostNativePause();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (PluginInterface plugin : plugins)
		{
			// The first plug-in that returns true ends the walk; if none does, the result is
			// dropped.
			if (plugin.onActivityResult(requestCode, resultCode, data))
			{
				return;
			}
		}
	}
}
