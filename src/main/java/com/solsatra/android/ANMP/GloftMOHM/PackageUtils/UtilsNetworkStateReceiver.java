/*
 * On each broadcast it asks ConnectivityManager for the active network and passes the engine a
 * single connected flag.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the engine on each connectivity broadcast whether the device is connected.
 */
public class UtilsNetworkStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which is reported as not connected, as the
		// receivers test checks.
		JNIBridge.NativeNetworkStateChanged(info != null && info.isConnected());
	}
}
