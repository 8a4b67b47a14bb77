/*
 * Turns battery broadcasts into a percentage and a charging flag for the engine; getIntentFilter
 * gives the filter to register it with.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Tells the engine the battery level in percent and whether the device charges.
 */
public class UtilsBatteryStateReceiver extends BroadcastReceiver
{
	public static IntentFilter getIntentFilter()
	{
		return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		// A missing scale counts as 100, so a bare level is read as a percentage already.
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		// A full battery counts as charging; unknown or discharging status does not.
		boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		// Integer division truncates: level 30 of scale 60 gives 50, and level 2 of 3 gives 66.
		JNIBridge.NativeBatteryStateChanged(level * 100 / scale, charging);
	}
}
