/*
 * Device queries: whether the current UI mode is television, and the model name from the build
 * properties.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.solsatra.android.ANMP.GloftMOHM.GLUtils.SUtils;

public class AndroidUtils
{
	public static boolean IsDirectToTV()
	{
		// Uses the application context from SUtils, so FrameworkApplication must already have
		// stored one.
		UiModeManager uiModeManager = (UiModeManager) SUtils.getApplicationContext().getSystemService(Context.UI_MODE_SERVICE);
		return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	public static String GetDeviceModel()
	{
		return Build.MODEL;
	}
}
