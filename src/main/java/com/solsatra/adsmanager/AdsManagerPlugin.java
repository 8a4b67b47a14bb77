/*
 * Ties the host's plugin lifecycle to AdsManager: start initializes it with the activity and root
 * container, ads resume before native code resumes and pause after it pauses, and activity results
 * are never consumed.
 */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.PluginSystem.PluginInterface;

public class AdsManagerPlugin implements PluginInterface
{
	@Override
	public void onPluginStart(Activity activity, ViewGroup rootContainer)
	{
		AdsManager.Init(activity, rootContainer);
	}
	
	@Override
	public void onPreNativeResume()
	{
		AdsManager.Resume();
	}
	
	@Override
	public void onPreNativePause() {}
	
	@Override
	public void onPostNativePause()
	{
		AdsManager.Pause();
	}
	
	@Override
	public void onPostNativeResume() {}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {return false;}
}
