/*
 * Runs LifecycleHandler with the real ads and simple-app plug-ins, and replaces the engine and the
 * simple app's result handling with shadows that append to one static events list. The engine
 * shadow records the ads pause flag at the moment each engine call runs, which checks the order of
 * the plug-in hooks around it.
 */
package com.solsatra.adsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.handlers.LifecycleHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The lifecycle handler with the project's real plug-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LifecycleHandlerTest.EngineShadow.class, LifecycleHandlerTest.SimpleAppResults.class })
public class LifecycleHandlerTest
{
	// Static because the shadows are static classes; start clears it, so one test does not see
	// another's events.
	static final List<String> events = new ArrayList<String>();

	@Implements(JNIBridge.class)
	public static class EngineShadow
	{
		@Implementation
		protected static void NativeOnResume()
		{
			// Records AdsManager.paused at this moment, to show whether ads were resumed before
			// the engine.
			events.add("engine resume, ads paused " + AdsManager.paused);
		}

		@Implementation
		protected static void NativeOnPause()
		{
			events.add("engine pause, ads paused " + AdsManager.paused);
		}
	}

	@Implements(SimpleAppPlugin.class)
	public static class SimpleAppResults
	{
		@Implementation
		public boolean onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// Records that the result reached the simple app; returning false lets the walk end
			// normally.
			events.add("simple app offered " + requestCode);
			return false;
		}
	}

	// Active only in the test that names it; its true should end the walk before the simple app is
	// offered the result.
	@Implements(AdsManagerPlugin.class)
	public static class AdsTakesResults
	{
		@Implementation
		public boolean onActivityResult(int requestCode, int resultCode, Intent data)
		{
			events.add("ads took " + requestCode);
			return true;
		}
	}

	private Activity activity;
	private RelativeLayout container;
	private final LifecycleHandler handler = new LifecycleHandler();

	@Before
	public void start()
	{
		events.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new RelativeLayout(activity);
		// Runs before each test, so the plug-ins have started and the array exists.
		handler.onCreate(activity, container);
	}

	@Test
	public void pluginsStartAndWrapTheEnginesResumeAndPause()
	{
		// These fields come from the ads plug-in's onPluginStart.
		assertSame(activity, AdsManager.activity);
		assertSame(container, AdsManager.container);
		// The simple app adds exactly one view, the one AndroidSimpleApp keeps, with the
		// navigation bar hidden.
		assertEquals(1, container.getChildCount());
		assertSame(container.getChildAt(0), AndroidSimpleApp.parentView);
		assertTrue((container.getChildAt(0).getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		// Setting paused first shows whether onResume clears it before the engine resumes.
		AdsManager.paused = true;
		handler.onResume();
		handler.onPause();
		// The engine saw ads unpaused at both calls, and the flag is set afterwards: ads resume
		// before the engine and pause after it.
		assertEquals(List.of("engine resume, ads paused false", "engine pause, ads paused false"), events);
		assertTrue(AdsManager.paused);

		handler.onActivityResult(7, Activity.RESULT_OK, null);
		// The simple app got 7 as the third event, so the real ads plug-in, asked first, returned
		// false.
		assertEquals("simple app offered 7", events.get(2));
	}

	@Test
	@Config(shadows = AdsTakesResults.class)
	public void aResultTakenByOnePluginIsNotOfferedToTheNext()
	{
		handler.onActivityResult(9, Activity.RESULT_OK, null);
		// Only the ads entry appears, so the simple app never saw 9.
		assertEquals(List.of("ads took 9"), events);
	}
}
