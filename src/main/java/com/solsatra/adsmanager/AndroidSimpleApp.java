/*
 * Holds, in a static field, the view that the simple-app plug-in adds to the game's container, as
 * the lifecycle test checks.
 */
package com.solsatra.adsmanager;

import android.view.ViewGroup;

public class AndroidSimpleApp
{
	static ViewGroup parentView;

	public static void SetParentView(ViewGroup view)
	{
		parentView = view;
	}
}
