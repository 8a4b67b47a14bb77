/*
 * Stand-in for the ads library's GLAdsV2 (the ad service is outside the project): it keeps the
 * activity and the view that ads would show in, and shows no ads.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.view.ViewGroup;

public class GLAdsV2
{
	static Activity activity;
	static ViewGroup parentView;

	public static void SetActivity(Activity act)
	{
		activity = act;
	}

	public static void SetParentView(ViewGroup view)
	{
		parentView = view;
	}
}
