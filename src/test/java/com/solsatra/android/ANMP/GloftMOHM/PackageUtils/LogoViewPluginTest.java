/*
 * Checks that ShowLogo adds one image on top of a container's existing child, at the given size
 * and from the given drawable. Robolectric tests run on the UI thread, so runOnUiThread acts at
 * once and the view can be read straight after.
 */
package com.solsatra.android.ANMP.GloftMOHM.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMOHM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoViewPluginTest
{
	@Test
	public void logoIsShownOnTopOfTheContainerAtTheGivenSize()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout container = new RelativeLayout(activity);
		// A child already in place shows that the logo is appended rather than replacing it.
		container.addView(new View(activity));
		LogoViewPlugin plugin = new LogoViewPlugin();

		plugin.onPluginStart(activity, container);
		plugin.ShowLogo(R.drawable.logo, 1920, 1080);

		ImageView logo = (ImageView) container.getChildAt(container.getChildCount() - 1);
		assertEquals(2, container.getChildCount());
		assertEquals(1920, logo.getLayoutParams().width);
		assertEquals(1080, logo.getLayoutParams().height);
		// The shadow records which resource the drawable was built from.
		assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}
}
