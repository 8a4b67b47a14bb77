/*
 * Checks that ScreenStateReceiver pauses the game when the screen turns off and resumes it when
 * the screen turns on. It does this through the static MainActivity.instance, which the test
 * points at a subclass that only records its onPause and onResume calls.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateReceiverTest
{
	/**
	 * The overrides do not call super, so the activity can be made with new, outside Robolectric's
	 * activity controller.
	 */
	static class RecordingActivity extends MainActivity
	{
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void onPause()
		{
			calls.add("pause");
		}

		@Override
		protected void onResume()
		{
			calls.add("resume");
		}
	}

	@Test
	public void screenOffPausesAndScreenOnResumesTheGame()
	{
		RecordingActivity activity = new RecordingActivity();
		// This static is still set after the test ends.
		MainActivity.instance = activity;
		ScreenStateReceiver receiver = new ScreenStateReceiver();

		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_OFF));
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_ON));

		assertEquals(List.of("pause", "resume"), activity.calls);
	}
}
