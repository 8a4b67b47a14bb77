/*
 * Launches MainActivity as the launcher would, with NativeInit shadowed to a counter, and checks
 * the unofficial-build dialog, its buttons and the Back key. A second test checks that
 * ExtractAssets overwrites an old copy of extra.obb in external files with the packaged asset.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.JNIBridge;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launch as a user starts it: without initialfeed.dat the unofficial-build warning shows and
 * the engine never starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchTest.EngineShadow.class)
public class LaunchTest
{
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.solsatra.android.ANMP.GloftMOHM";
	/**
	 * Static so that the shadow's static method can count; the test resets it because it outlives
	 * a single test.
	 */
	static int nativeInits;

	@Implements(JNIBridge.class)
	public static class EngineShadow
	{
		@Implementation
		protected static void NativeInit()
		{
			nativeInits++;
		}
	}

	@Test
	public void launchShowsUnofficialWarningAndOkOpensStorePage()
	{
		nativeInits = 0;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup drives create, start and resume, so the dialog is up by the time it returns.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		// The latest dialog is the one shown during launch.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Button title = dialog.findViewById(R.id.textTitle);
		TextView content = dialog.findViewById(R.id.textContent);
		Button ok = dialog.findViewById(R.id.StartButton);
		Button exit = dialog.findViewById(R.id.ExitButton);
		// Prints the dialog's texts to the test output so the screen can be read at a glance.
		System.out.println("Screen: [" + title.getText() + "] " + content.getText() + " [" + ok.getText() + "] [" + exit.getText() + "]");
		assertEquals("Unofficial build", title.getText().toString());
		// The content is the two message strings joined by a newline.
		assertEquals(activity.getString(R.string.unofficial_message) + "\n" + activity.getString(R.string.exit_unofficial_message),
				content.getText().toString());
		assertEquals("OK", ok.getText().toString());
		assertEquals("Exit", exit.getText().toString());
		// Zero calls shows that the engine does not start while the warning is up.
		assertEquals(0, nativeInits);

		// OK starts a view intent for the store page but leaves the dialog up, so the user stays
		// at the warning.
		ok.performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
		assertTrue(dialog.isShowing());

		// One press of Back sends a key-down and a key-up, and opens the store page once.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
		// null shows that the key pair started only one activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void extractAssetsReplacesThePreviousCopyWithTheAsset() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		File copy = new File(context.getExternalFilesDir(null), "extra.obb");
		// The stale content differs from the asset, so equal bytes afterwards prove that
		// ExtractAssets overwrote the file.
		Files.write(copy.toPath(), "stale copy from an earlier version".getBytes());

		MainActivity.ExtractAssets();

		InputStream asset = context.getAssets().open("extra/extra.obb");
		// The packaged asset and the copy must match byte for byte.
		assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
		asset.close();
	}
}
