/*
 * Turns the activity's input callbacks into JNIBridge calls. Keys return the engine's answer, and
 * every touch and every joystick event is claimed.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils.handlers;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.JNIBridge;

/**
 * Hands touches, keys and joystick moves to the engine.
 */
public class InputHandler
{
	/**
	 * Each pointer goes to the engine. A pointer that goes down or up takes the event's action;
	 * the others report a move.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		// The masked action drops the pointer-index bits, so a second finger gives
		// ACTION_POINTER_DOWN rather than a value with its index folded in.
		int action = event.getActionMasked();
		for (int i = 0; i < event.getPointerCount(); i++)
		{
			// With two fingers down, lifting the second gives POINTER_UP at index 1, so pointer 0
			// goes as MOVE and pointer 1 as POINTER_UP. Ids, not indexes, let the engine follow a
			// finger while others come and go.
			JNIBridge.NativeOnTouch(i == event.getActionIndex() ? action : MotionEvent.ACTION_MOVE,
					event.getPointerId(i), event.getX(i), event.getY(i));
		}
		// Every touch is claimed, including ones the engine does nothing with.
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The KeyEvent is not used; only the key code reaches the engine, whose answer tells
		// Android whether to handle the key itself.
		return JNIBridge.NativeOnKeyDown(keyCode);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return JNIBridge.NativeOnKeyUp(keyCode);
	}

	/**
	 * Joystick events hand both sticks to the engine; other sources are left to the activity.
	 */
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// Every bit of SOURCE_JOYSTICK, its class bit included, must be set, not just any one of
		// them.
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK)
		{
			return false;
		}
		JNIBridge.NativeOnJoystick(event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y),
				event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ));
		return true;
	}
}
