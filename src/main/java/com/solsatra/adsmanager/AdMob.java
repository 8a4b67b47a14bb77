/*
 * Static entry points the native side uses to drive AdMob banner, native and interstitial ads,
 * forwarding each call to BannerAdMob, NativeAdMob or InterstitialAdMob and reporting back through
 * the native AdMobNotifyEvent. GetConsentBoundle reads the userConsent flag that Configure sets.
 * Before Configure runs, the flag keeps its default of false, so the bundle asks for
 * non-personalized ads.
 */
package com.solsatra.adsmanager;

import android.os.Bundle;

class AdMob
{
	native public static void AdMobNotifyEvent(int category, int event, int value, String param);
	/**
	 * The shorter overloads send 0 for the value and an empty string for the parameter.
	 */
	static public void NotifyEvent(int category, int event, int value, String param) { AdMobNotifyEvent( category, event, value, param ); }
	static public void NotifyEvent(int category, int event, int value) { AdMobNotifyEvent( category, event, value, "" ); }
	static public void NotifyEvent(int category, int event) { AdMobNotifyEvent( category, event, 0, "" ); }
	
	native public static void ReportInternalError(int category, int error);

	public static boolean userConsent;

	// ---------------------------------------------
	
	static public void Configure(boolean userConsent)
	{
		JavaUtils.AdsManagerLogInfo("AdMob.java", "Configure", "AdMob SDK is now informed about the user's choice regarding personalized ads. User consent = " + userConsent);

		AdMob.userConsent = userConsent;

		JavaUtils.AdsManagerLogInfo("AdMob.java", "Configure", "Notify Event ADS_SDK_CONFIGURATION_SUCCEEDED");
		// Nothing here can fail, so Configure reports success on every call.
		NotifyEvent(0, 9);
	}
	
	static public void ShowBanner(int horizontalAlignment, int verticalAlignment, int duration)
	{		
		// The position is stored first so the banner shown next uses the new alignment and
		// duration.
		JavaUtils.SetBannerPositionAndAnchor(horizontalAlignment, verticalAlignment, duration);
		BannerAdMob.ShowBanner();
	}

	static public void ChangeNative(int x, int y)
	{
		NativeAdMob.ChangeNative(x, y);
	}

	static public void LoadNative(String adsLocation, String adID)
	{
		NativeAdMob.LoadNative(adsLocation, adID);
	}
	
	static public void ShowNative(int x, int y, int w, int h, String adsLocation)
	{
		NativeAdMob.ShowNative(x, y, w, h, adsLocation);
	}

	static public void ChangeBanner(int horizontalAlignment, int verticalAlignment, int duration)
	{
		BannerAdMob.ChangeBanner(horizontalAlignment, verticalAlignment, duration);
	}
	
	static public void LoadInterstitial(String adsLocation)
	{
		InterstitialAdMob.LoadInterstitial(adsLocation);
	}

	static public void LoadBanner(String adsLocation)
	{
		BannerAdMob.LoadBanner(adsLocation);
	}

	static public void ShowInterstitial()
	{
		InterstitialAdMob.ShowInterstitial();
	}
		
	static public void HideBanner()
	{
		BannerAdMob.HideBanner();
	}

	static public void HideNative()
	{
		NativeAdMob.HideNative();
	}
	
	// Important: set npa param if the user has not given consent to personalized ads!
	static public Bundle GetConsentBoundle() {
		Bundle extras = new Bundle();
		// Example: consent false gives a bundle with npa set to "1"; consent true gives an empty
		// bundle.
		if (!AdMob.userConsent) {
			extras.putString("npa", "1");
		}

		return extras;
	}
}
