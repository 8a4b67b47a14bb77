/*
 * Adds a stretched logo image to a container. onPluginStart must store the activity and container
 * before ShowLogo uses them.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows the startup logo on top of the game's container.
 */
public class LogoViewPlugin
{
	private Activity activity;
	private ViewGroup container;

	public void onPluginStart(Activity act, ViewGroup viewGroup)
	{
		activity = act;
		container = viewGroup;
	}

	public void ShowLogo(final int drawableId, final int width, final int height)
	{
		// Views may be changed only on the UI thread, so the image is built there; when called
		// from the UI thread, the runnable runs at once.
		activity.runOnUiThread(new Runnable() {
				public void run()
				{
					ImageView logo = new ImageView(activity);
					logo.setImageResource(drawableId);
					logo.setScaleType(ImageView.ScaleType.FIT_XY);
					// Added last, the logo draws above the container's other children, and FIT_XY
					// stretches it to exactly width by height pixels.
					container.addView(logo, new ViewGroup.LayoutParams(width, height));
				}
			});
	}
}
