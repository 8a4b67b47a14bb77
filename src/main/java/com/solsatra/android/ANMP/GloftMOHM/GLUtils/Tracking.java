/*
 * Forwards the launch type of a game start unchanged to the native engine.
 */
package com.solsatra.android.ANMP.GloftMOHM.GLUtils;

import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.JNIBridge;

public class Tracking
{
	public static void onLaunchGame(int launchType)
	{
		JNIBridge.NativeOnLaunchGame(launchType);
	}
}
