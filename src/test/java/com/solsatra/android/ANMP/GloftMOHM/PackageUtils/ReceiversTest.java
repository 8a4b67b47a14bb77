/*
 * Sends real broadcasts to both receivers under Robolectric and records what they pass the engine
 * through a shadow of JNIBridge. Each expected line follows from the receiver's arithmetic or null
 * check, and the lists compare whole sequences in order.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiversTest.EngineShadow.class)
public class ReceiversTest
{
	/**
	 * Static for the shadow's static methods; cleared before each test.
	 */
	static final List<String> engine = new ArrayList<String>();

	@Implements(JNIBridge.class)
	public static class EngineShadow
	{
		@Implementation
		protected static void NativeNetworkStateChanged(boolean connected)
		{
			engine.add("connected " + connected);
		}

		@Implementation
		protected static void NativeBatteryStateChanged(int percent, boolean charging)
		{
			engine.add("battery " + percent + " " + charging);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void clear()
	{
		engine.clear();
	}

	@Test
	public void connectivityBroadcastTellsTheEngineWhetherConnected()
	{
		UtilsNetworkStateReceiver receiver = new UtilsNetworkStateReceiver();
		context.registerReceiver(receiver, new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Robolectric's default active network is connected, so this first broadcast gives true.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the queued broadcast before the network changes.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With no active network the receiver gets null and reports false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(List.of("connected true", "connected false"), engine);
	}

	@Test
	public void batteryBroadcastTellsTheEngineLevelInPercentAndCharging()
	{
		UtilsBatteryStateReceiver receiver = new UtilsBatteryStateReceiver();
		context.registerReceiver(receiver, UtilsBatteryStateReceiver.getIntentFilter());

		// Level 30 of scale 60 gives 30 * 100 / 60 = 50, and charging status gives true.
		context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
				.putExtra(BatteryManager.EXTRA_SCALE, 60).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// 15 of 100 gives 15, and a discharging status is not charging.
		context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		// One idle delivers both broadcasts, in the order they were sent.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(List.of("battery 50 true", "battery 15 false"), engine);
	}
}
