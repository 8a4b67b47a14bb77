/*
 * Drives AppLovin interstitial and rewarded ads for the native layer, reporting every step through
 * AppLovinNotifyEvent as category, event, value and ad location. Configure must succeed first,
 * since it creates sdk and incentivizedAds, which the load, show and availability methods use. One
 * interstitial at a time is kept in loadedInterstitialAd between LoadInterstitial and
 * ShowInterstitial. Rewarded ads are tracked per zone id. LoadIncentivized adds an entry in
 * LOADING, the preload callback moves it to LOADED and ShowIncentivized sets PLAYING. Load
 * failure, a declined view or playback end removes the entry, so the zone can be loaded afresh.
 */
package com.solsatra.adsmanager;

import android.os.Build;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AppLovin
{
	native private static void AppLovinNotifyEvent(int category, int event, int value, String param);
	
	native public static void ReportInternalError(int category, int error);
	
	/**
	 * Set by Configure and used only as the first field of the rewarded-ad user identifier.
	 */
	private static String sdkKey = "";
	private static AppLovinSdk sdk = null;
	/**
	 * Built anew by each ShowInterstitial and cleared when its playback ends.
	 */
	private static AppLovinInterstitialAdDialog interstitialDialog = null;
	
	/**
	 * Holds at most one ad; each successful LoadInterstitial replaces the previous one.
	 */
	private static AppLovinAd loadedInterstitialAd = null;
	/**
	 * Created by Configure, so it stays null if Configure returned early for an old API level.
	 */
	private static Map<String, IncentivizedAd> incentivizedAds;

	/**
	 * Per-zone record of one rewarded ad and where it was requested; rewardRejected is set by the
	 * over-quota and rejected-reward callbacks and suppresses the reward event when playback ends.
	 */
	private static class IncentivizedAd
	{
		enum State {
			LOADED,
			LOADING,
			PLAYING
		};

		public AppLovinIncentivizedInterstitial interstitial;
		public String adsLocation;
		public String zoneId;
		public State state;
		public boolean rewardRejected;
	}
	
	static public void Configure(String sdkKey, boolean testAds, boolean personalizedAds, boolean verboseLogging)
	{
		// Check current API level.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			JavaUtils.AdsManagerLogInfo("AppLovin.java ", "Configure", "Current API level is lower than the accepted API level: " + Build.VERSION_CODES.JELLY_BEAN + ". AppLovin SDK will not be configured");

			JavaUtils.AdsManagerLogInfo("AppLovin.java", "Configure", "Notify Event ADS_SDK_CONFIGURATION_FAILED");
			AppLovinNotifyEvent(0, 10, 0, "");
			return;
		}

		// Initialize internal hash map of ads.
		incentivizedAds = new ConcurrentHashMap<String, IncentivizedAd>();

		JavaUtils.AdsManagerLogInfo("AppLovin.java", "Configure", "AppLovin SDK version 9.1.3");

		AppLovin.sdkKey = sdkKey;

		// Both calls take the application context; a null instance gives the same failure event as
		// the API check.
		AppLovinSdk.initializeSdk(AdsManager.activity.getApplicationContext());
		sdk = AppLovinSdk.getInstance( AdsManager.activity.getApplicationContext() );

		if (sdk == null)
		{
			AppLovinNotifyEvent(0, 10, 0, "");
			return;
		}
		
		sdk.getSettings().setTestAdsEnabled(testAds);
		sdk.getSettings().setVerboseLogging(verboseLogging);

		// Update AppLovin SDK regarding user's choice on personalized ads.
		AppLovinPrivacySettings.setHasUserConsent(personalizedAds, AdsManager.activity.getApplicationContext());
		// Age restriction is set to the inverse of consent, so a user who declines personalized
		// ads is also flagged as age restricted.
		AppLovinPrivacySettings.setIsAgeRestrictedUser(!personalizedAds, AdsManager.activity.getApplicationContext());
		JavaUtils.AdsManagerLogInfo("AppLovin.java", "Configure", "AppLovin SDK is now informed about the user's choice regarding personalized ads. User consent = (" + personalizedAds + ")");
		JavaUtils.AdsManagerLogInfo("AppLovin.java", "Configure", "SDK key = (" + AppLovinSdk.getInstance(AdsManager.activity.getApplicationContext()).getSdkKey() + ")");

		JavaUtils.AdsManagerLogInfo("AppLovin.java", "Configure", "Notify Event ADS_SDK_CONFIGURATION_SUCCEEDED");
		AppLovinNotifyEvent(0, 9, 0, "");
	}
	

	static public void LoadInterstitial(String zoneId, final String adsLocation)
	{
				// Success stores the ad and reports (1, 0); failure reports (1, 2) with the SDK
				// error code as the value.
				sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener()
				{

					public void adReceived( final AppLovinAd ad )
					{
						loadedInterstitialAd = ad;
						AppLovinNotifyEvent(1, 0, 0, adsLocation);
					}

					public void failedToReceiveAd(int error)
					{
						ReportInternalError(3, error);
						JavaUtils.AdsManagerLogError("AppLovin.java", "LoadInterstitial.failedToReceiveAd(interstitial)", "adsLocation = (" + adsLocation + "), error = (" + error + ")");
						AppLovinNotifyEvent( 1, 2, error, adsLocation );
					}
				});

	}
	
	static public void ShowInterstitial(String zoneId, final String adsLocation)
	{
		// Showing without a loaded ad reports (1, 2) with value 0, the same event a failed load
		// sends.
		if (loadedInterstitialAd == null)
		{
			JavaUtils.AdsManagerLogError("AppLovin.java", "ShowInterstitial", "Invalid interstitial object adsLocation = (" + adsLocation + ")");
			AppLovinNotifyEvent(1, 2, 0, adsLocation);
			return;
		}
		
		// A new dialog is created for each show, with both listeners attached before rendering is
		// posted.
		interstitialDialog = AppLovinInterstitialAd.create( AppLovin.sdk, AdsManager.activity.getApplicationContext());

		interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener()
			{
				public void videoPlaybackBegan(final AppLovinAd ad)
				{
					AppLovinNotifyEvent(1, 1, 0, adsLocation);
				}

				public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched)
				{
					AppLovinNotifyEvent(1, 4, 0, adsLocation);
					// Clearing both fields means the next ShowInterstitial fails until another
					// load succeeds.
					interstitialDialog = null;
					loadedInterstitialAd = null;
				}

			});

			interstitialDialog.setAdClickListener(new AppLovinAdClickListener()
			{
				public void adClicked(final AppLovinAd ad) {
					AppLovinNotifyEvent(1, 3, 0, adsLocation);
				}

			});

		// The runnable reads interstitialDialog and loadedInterstitialAd when it runs on
		// AdsManager.handler, not when it is posted, so it uses whatever the fields hold at that
		// time.
		AdsManager.handler.post(new Runnable() {
		    public void run() {
		        interstitialDialog.showAndRender(loadedInterstitialAd);
		    }
		});
	}

	static public void ShowIncentivized(String zoneId, String adsLocation, String userId)
	{
		// A zone with no entry and one that is still loading or already playing both report (3, 2)
		// and show nothing.
		if( !incentivizedAds.containsKey(zoneId) ) {
			JavaUtils.AdsManagerLogError("AppLovin.java", "ShowIncentivized", "No state for adsLocation = (" + adsLocation + ")");
			AppLovinNotifyEvent(3, 2, 0, adsLocation);
			return;
		}
		final IncentivizedAd incentivizedAd = incentivizedAds.get(zoneId);

		if (incentivizedAd.state != IncentivizedAd.State.LOADED) {
			JavaUtils.AdsManagerLogError("AppLovin.java", "ShowIncentivized", "Ad not loaded for adsLocation = (" + adsLocation + ")");
			AppLovinNotifyEvent(3, 2, 0, adsLocation);
			return;
		}

		// Over quota marks the reward rejected and reports (3, 2) at once; a plain rejection only
		// marks it; a declined view removes the zone entry and reports (3, 2).
		AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
			private final String location = adsLocation;
			private final String zone = zoneId;

			@Override public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
				JavaUtils.AdsManagerLogError("AppLovin.java", "ShowIncentivized.userOverQuota", "adsLocation = (" + location + ")");
				incentivizedAd.rewardRejected = true;

				// Just treat this as if we didn't receive any reward.
				AppLovinNotifyEvent(3, 2, 0, location);
			}

			@Override public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
				JavaUtils.AdsManagerLogError("AppLovin.java", "ShowIncentivized.userRewardRejected", "");
				incentivizedAd.rewardRejected = true;
			}

			@Override public void validationRequestFailed(AppLovinAd ad, int responseCode) {
				JavaUtils.AdsManagerLogError("AppLovin.java", "ShowIncentivized.validationRequestFailed", "");
			}

			// we won't check here if the user gets the reward; the AppLovinAdVideoPlaybackListener will take care of that
			@Override public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {}

			@Override public void userDeclinedToViewAd(AppLovinAd ad) {
				JavaUtils.AdsManagerLogError("AppLovin.java", "ShowIncentivized.userDeclinedToViewAd", "adsLocation = (" + location + ")");
				incentivizedAds.remove( zone );

				// Just treat this as if we didn't receive any reward.
				AppLovinNotifyEvent(3, 2, 0, location);
			}
		};

		// Playback end sends event 5 (only for a fully watched video whose reward was not rejected)
		// and then event 4, and drops the entry, so the next load for this zone builds a new object.
		AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
			private final String location = adsLocation;
			private final String zone = zoneId;

			@Override public void videoPlaybackBegan(AppLovinAd ad)
			{
				AppLovinNotifyEvent(3, 1, 0, location);
			}

			@Override public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
			{
				if( fullyWatched && !incentivizedAd.rewardRejected ) {
					AppLovinNotifyEvent(3, 5, 0, location);
				}

				AppLovinNotifyEvent(3, 4, 0, location);

				// Everything's cleared.
				if( incentivizedAds.containsKey( zone ) ) {
					incentivizedAds.remove( zone );
				}
			}
		};

		AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
			private final String location = adsLocation;

			@Override public void adClicked(AppLovinAd ad) {
				AppLovinNotifyEvent( 3, 3, 0, location );
			}
		};

		// While the state is PLAYING, LoadIncentivized for this zone reports (3, 8) and
		// CheckAdAvailable returns false, until playback end removes the entry.
		incentivizedAd.state = IncentivizedAd.State.PLAYING;

		// extra user information
		String sid = sdkKey + "|" + adsLocation + "|" + userId;
		JavaUtils.AdsManagerLogInfo("AppLovin.java", "LoadIncentivized", "sid = (" + sid + ")");
		incentivizedAd.interstitial.setUserIdentifier( sid );

		incentivizedAd.interstitial.show(
				AdsManager.activity.getApplicationContext(),
				rewardListener,
				videoListener,
				null,
				clickListener);
	}
	
	static public void LoadIncentivized(String zoneId, String adsLocation)
	{
		// Do we already have this ad?
		if( incentivizedAds.containsKey(zoneId) ) {
			IncentivizedAd incentivizedAd = incentivizedAds.get(zoneId);
			if (incentivizedAd.state != IncentivizedAd.State.LOADED)
			{
				JavaUtils.AdsManagerLogInfo("AppLovin.java", "LoadIncentivized", "Incentivized is in an incompatible state and can't be loaded = (" + adsLocation + "), state = (" + incentivizedAd.state.toString() + ")");

				AppLovinNotifyEvent(3, 8, 0, adsLocation);
			}
			else
			{
				JavaUtils.AdsManagerLogInfo("AppLovin.java", "LoadIncentivized", "Ad already loaded = (" + adsLocation + ")");

				AppLovinNotifyEvent(3, 0, 0, adsLocation);
			}

			return;
		}

		// New object.
		AppLovinIncentivizedInterstitial interstitial = AppLovinIncentivizedInterstitial.create(zoneId,  sdk );
				IncentivizedAd incentivizedAd = new IncentivizedAd();
				incentivizedAd.interstitial = interstitial;
				incentivizedAd.adsLocation = adsLocation;
				incentivizedAd.zoneId = zoneId;
				incentivizedAd.state = IncentivizedAd.State.LOADING;

		// Add it to the hash map.
		incentivizedAds.put(zoneId, incentivizedAd);

		// Because the entry is stored before preload starts, adReceived can find it by zone id,
		// and a repeated load call sees LOADING.
		interstitial.preload( new AppLovinAdLoadListener()
		{
			private final String location = adsLocation;
			private final String zone = zoneId;

			@Override public void adReceived(AppLovinAd ad)
			{
				if (ad != null) {
					String adZoneId = ad.getZoneId();
					if (adZoneId != null) {
						// The lookup uses the zone id reported by the ad, and the event carries
						// the stored location; if the ad, its zone id or the entry is missing, the
						// captured zone's entry is removed and (3, 8) is reported.
						IncentivizedAd tempIncentivizedAd = incentivizedAds.get(adZoneId);
						if (tempIncentivizedAd != null) {
							tempIncentivizedAd.state = IncentivizedAd.State.LOADED;
							AppLovinNotifyEvent(3, 0, 0, tempIncentivizedAd.adsLocation);
							return;
						}
					}
					else
						JavaUtils.AdsManagerLogInfo("AppLovin.java", "LoadIncentivized", "Invalid zone id object for location = (" + location + ")");
				}
				else
					JavaUtils.AdsManagerLogInfo("AppLovin.java", "LoadIncentivized", "Invalid AppLovinAd object for location = (" + location + ")");

				if (incentivizedAds.containsKey(zone))
				{
					incentivizedAds.remove(zone);
				}

				AppLovinNotifyEvent(3, 8, 0, location);
			}

			@Override public void failedToReceiveAd(int errorCode) {
				JavaUtils.AdsManagerLogInfo("AppLovin.java", "LoadIncentivized", "No ad available for location = (" + location + ") error = (" + errorCode + ")");
				ReportInternalError(3, errorCode);

				// Removing the entry on failure lets the next LoadIncentivized for this zone
				// create a new interstitial.
				if (incentivizedAds.containsKey(zone))
				{
					incentivizedAds.remove(zone);
				}

				AppLovinNotifyEvent(3, 8, 0, location);
			}
		});
	}
	
	/**
	 * Only adType 3 is checked, against the incentivized entries, and only a LOADED entry counts;
	 * every other type, including a loaded interstitial, returns false.
	 */
	static public boolean CheckAdAvailable(int adType, String zoneId, String adsLocation)
	{
				switch (adType)
				{
				case 3:
					if( incentivizedAds.containsKey(zoneId) ) {
						IncentivizedAd incentivizedAd = incentivizedAds.get(zoneId);
						if (incentivizedAd.state == IncentivizedAd.State.LOADED)
							return true;
					}
					break;
				}
				return false;
	}
	
}
