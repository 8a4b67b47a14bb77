/*
 * Tests that InputHandler forwards touch, key and joystick input to the native engine and passes
 * back the engine's answers. Robolectric swaps JNIBridge's native methods for EngineShadow. Each
 * call then appends one text line to the shared engine list, and the tests compare that list with
 * the exact lines they expect, in order. The list is static and shared by every test, so clear()
 * empties it before each one.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.JNIBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputHandlerTest.EngineShadow.class)
public class InputHandlerTest
{
	/**
	 * Static because the shadow methods are static. Entries keep the order of the calls, which the
	 * assertions rely on.
	 */
	static final List<String> engine = new ArrayList<String>();

	@Implements(JNIBridge.class)
	public static class EngineShadow
	{
		@Implementation
		protected static void NativeOnTouch(int action, int pointerId, float x, float y)
		{
			engine.add("touch " + action + " " + pointerId + " " + x + " " + y);
		}

		@Implementation
		protected static boolean NativeOnKeyDown(int keyCode)
		{
			engine.add("down " + keyCode);
			// Only BUTTON_A (96) answers true, so a test can tell whether onKeyDown returns the
			// engine's answer or a fixed value.
			return keyCode == KeyEvent.KEYCODE_BUTTON_A;
		}

		@Implementation
		protected static boolean NativeOnKeyUp(int keyCode)
		{
			engine.add("up " + keyCode);
			// Key-up always answers false, so a true result from onKeyUp could not come from the
			// engine.
			return false;
		}

		@Implementation
		protected static void NativeOnJoystick(float x, float y, float z, float rz)
		{
			engine.add("joystick " + x + " " + y + " " + z + " " + rz);
		}
	}

	private final InputHandler handler = new InputHandler();

	@Before
	public void clear()
	{
		engine.clear();
	}

	/**
	 * Builds a MotionEvent with one pointer per row of pointers. Each row is {x, y, z, rz}. A
	 * pointer's id is its row index, and z and rz go on AXIS_Z and AXIS_RZ for the joystick test.
	 * The obtain arguments set both times, meta and button state, device id, edge flags and flags
	 * to 0, and both precisions to 1.
	 */
	private static MotionEvent event(int action, int source, float[][] pointers)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
		for (int i = 0; i < pointers.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointers[i][0];
			coords[i].y = pointers[i][1];
			coords[i].setAxisValue(MotionEvent.AXIS_Z, pointers[i][2]);
			coords[i].setAxisValue(MotionEvent.AXIS_RZ, pointers[i][3]);
		}
		return MotionEvent.obtain(0, 0, action, pointers.length, properties, coords, 0, 0, 1, 1, 0, 0, source, 0);
	}

	@Test
	public void eachPointerReachesTheEngineWithItsOwnAction()
	{
		// ACTION_POINTER_DOWN is 5 and the index shift is 8, so this gives 5 | 0x100 = 261: the
		// pointer at index 1 went down.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		MotionEvent touch = event(secondDown, InputDevice.SOURCE_TOUCHSCREEN, new float[][] { { 10, 20, 0, 0 }, { 30, 40, 0, 0 } });

		assertTrue(handler.onTouchEvent(touch));
		// Pointer 0 did not change and is sent as 2 (ACTION_MOVE). Pointer 1 is sent as 5
		// (ACTION_POINTER_DOWN) with the index bits removed. The handler therefore sends each
		// pointer separately with its own action.
		assertEquals(List.of("touch 2 0 10.0 20.0", "touch 5 1 30.0 40.0"), engine);
	}

	@Test
	public void keysReturnTheEnginesAnswer()
	{
		assertTrue(handler.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertFalse(handler.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(handler.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
		// 96 is KEYCODE_BUTTON_A and 4 is KEYCODE_BACK. BACK also reached the engine, so the
		// handler asks the engine about every key and returns its answer.
		assertEquals(List.of("down 96", "down 4", "up 96"), engine);
	}

	@Test
	public void onlyJoystickMotionReachesTheEngine()
	{
		float[][] stick = { { 0.5f, -0.25f, 1f, -1f } };
		// A joystick move returns true and sends x, y, z and rz from the first pointer.
		assertTrue(handler.onGenericMotionEvent(event(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, stick)));
		// A mouse hover event with the same axes returns false and records nothing.
		assertFalse(handler.onGenericMotionEvent(event(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE, stick)));
		assertEquals(List.of("joystick 0.5 -0.25 1.0 -1.0"), engine);
	}
}
