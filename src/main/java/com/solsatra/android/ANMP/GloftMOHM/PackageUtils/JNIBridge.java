/*
 * Declares the engine's native entry points, which the receivers and handlers call to pass on
 * lifecycle, input, battery, network and launch events. Each call reaches native code only once
 * its library is loaded, and the tests replace these methods with Robolectric shadows.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils;

import android.view.Surface;

/**
 * The native engine's entry points (libAsphaltMotorsports).
 */
public class JNIBridge
{
	public static native void NativeInit();

	public static native void MemoryWarning();

	public static native void NativeSurfaceChanged(Surface surface, int width, int height);

	public static native void NativeOnResume();

	public static native void NativeOnPause();

	/**
	 * InputHandler makes one call per pointer, passing the masked action and the pointer id.
	 */
	public static native void NativeOnTouch(int action, int pointerId, float x, float y);

	/**
	 * The returned flag becomes InputHandler's answer to whether the key was handled.
	 */
	public static native boolean NativeOnKeyDown(int keyCode);

	public static native boolean NativeOnKeyUp(int keyCode);

	public static native void NativeOnJoystick(float x, float y, float z, float rz);

	public static native void NativeNetworkStateChanged(boolean connected);

	public static native void NativeBatteryStateChanged(int percent, boolean charging);

	public static native void NativeOnLaunchGame(int launchType);
}
