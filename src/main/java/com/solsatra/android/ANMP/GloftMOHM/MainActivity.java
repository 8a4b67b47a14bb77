/*
 * Runs the game in one full-screen activity. onCreate checks for a bundled asset and loads the
 * native library, then builds a RelativeLayout that holds a SurfaceView, and initGame shows the
 * logo and starts the native side. Lifecycle, input and surface events reach InputHandler,
 * LifecycleHandler and JNIBridge only once _nativeInitialized is set, while nativeLoaded gates
 * resume, pause, focus and memory handling. Focus changes call onResume and onPause directly, so
 * the firstLoad and activityPaused flags keep each handler call from running twice in a row. When
 * the activity is finishing, the pause path ends in restartOrExit, which either relaunches the app
 * or kills the process.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMOHM.GLUtils.CrashlyticsUtils;
import com.solsatra.android.ANMP.GloftMOHM.GLUtils.LowProfileListener;
import com.solsatra.android.ANMP.GloftMOHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftMOHM.GLUtils.TopLayer;
import com.solsatra.android.ANMP.GloftMOHM.GLUtils.Tracking;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.LogoViewPlugin;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.UtilsBatteryStateReceiver;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.UtilsNetworkStateReceiver;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.handlers.InputHandler;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.handlers.LifecycleHandler;
import com.solsatra.glads.GLAdsV2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends Activity implements SurfaceHolder.Callback
{

	/**
	 * Set in onCreate only after the non-root launch check passes, so showLogo and
	 * getActivityContext see null until then.
	 */
	public static MainActivity instance;
	/**
	 * Becomes true on the first resume whose stored "firstrun" preference is still true, and stays
	 * true for the rest of the process.
	 */
	public static boolean firstRunFlag = false;
	private static String 		logTag = "ACP_LOGGER";

	/**
	 * Both receivers are created only after the native library loads, and are registered at the
	 * end of onCreate.
	 */
	private static UtilsNetworkStateReceiver network_receiver;
	private static UtilsBatteryStateReceiver battery_receiver;
	/**
	 * Opens the gates for input, surface and lifecycle forwarding; set after initGame and cleared
	 * in onPause once the activity is finishing.
	 */
	private boolean _nativeInitialized;
	private boolean _surfaceCreated;
	private boolean _nativeSurfaceReady;
	/**
	 * Written by requestRestart and read by restartOrExit; by default the app just exits when it
	 * finishes.
	 */
	private boolean _requestRestart = false;
	private boolean _requestRelaunchOnExit = true;
	/**
	 * firstLoad lets the very first resume reach the handler, and activityPaused then pairs each
	 * resume with one earlier pause.
	 */
	private boolean firstLoad = true;
	private boolean activityPaused = false;

	private RelativeLayout viewContainer = null;
	private SurfaceView surfaceView = null;

	// android helpers
	private InputHandler inputHandler = null;
	private LifecycleHandler lifecycleHandler = null;

	boolean landscapeMode = false;

	public Intent launchIntent = null;
	public boolean intentHandled = false;

	SharedPreferences prefs = null;
	/**
	 * True only when the native library loaded; while false, the resume, pause, focus and trim
	 * callbacks return early.
	 */
	private boolean nativeLoaded = false;
	/**
	 * Makes the launch tracking call run once per activity instance.
	 */
	private boolean appTrackDone = false;
	private LogoViewPlugin m_LogoPlugin = null;

	/**
	 * Picks the largest known screen size so the logo can fill the whole display, including any
	 * on-screen navigation bar.
	 */
	private void showLogo()
	{
		Activity act = instance;
		Display display = act.getWindowManager().getDefaultDisplay();

		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();

		// Real metrics are used only on KitKat and newer devices without a hardware menu key. For
		// example, a reported 1920x1008 with real metrics of 1920x1080 gives 1920x1080.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !ViewConfiguration.get(act.getApplicationContext()).hasPermanentMenuKey())
		{
			try
			{
				DisplayMetrics realMetrics = new DisplayMetrics();
				display.getRealMetrics(realMetrics);
				if (realMetrics.widthPixels > displayWidth)
				{
					displayWidth = realMetrics.widthPixels;
				}
				if (realMetrics.heightPixels > displayHeight)
				{
					displayHeight = realMetrics.heightPixels;
				}
			} catch (Exception ex)
			{
				// Any failure while reading real metrics falls back to the plain display size.
				displayWidth = display.getWidth();
				displayHeight = display.getHeight();
			}
		}
		// A new plugin is attached to viewContainer on each call, so viewContainer must be built
		// first.
		m_LogoPlugin = new LogoViewPlugin();
		m_LogoPlugin.onPluginStart(this, viewContainer);
		m_LogoPlugin.ShowLogo(R.drawable.logo, displayWidth, displayHeight);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Only the root activity kills the process, so static fields such as instance do not carry
		// over into the next launch.
		if (isTaskRoot())
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private void initHandlers()
	{
		inputHandler = new InputHandler();
		lifecycleHandler = new LifecycleHandler();
		// The lifecycle handler receives viewContainer, so this must run after the layout is
		// built.
		lifecycleHandler.onCreate(this, viewContainer);
	}

	//
	// C entry points
	//

	private void initNative()
	{
		JNIBridge.NativeInit();
	}

	/**
	 * Called once from onCreate. The order is handlers, then logo, then native init, then
	 * immersive mode, then giving the ads layer the activity and its parent view.
	 */
	private void initGame()
	{
		initHandlers();
		showLogo();

		initNative();

		LowProfileListener.ActivateImmersiveMode(this);

		GLAdsV2.SetActivity(this);
		GLAdsV2.SetParentView(viewContainer);
	}


	/**
	 * Copies the asset extra/extra.obb into the app's external files directory and skips every
	 * other entry under the extra folder.
	 */
	public static void ExtractAssets()
	{
		AssetManager assetManager = SUtils.getApplicationContext().getAssets();
		Context ctx = SUtils.getApplicationContext();
		String internalStorage = ctx.getExternalFilesDir(null).getAbsolutePath();

		if (!FileExists(internalStorage))
		{
			File dir = new File(internalStorage);
			dir.mkdirs();
		}

		String extractedObb = internalStorage + "/extra.obb";

		// The old copy is deleted first, so each call writes a fresh file.
		if (FileExists(extractedObb))
		{
			new File(extractedObb).delete();
		}

		String[] assets = null;
		try
		{
			assets = assetManager.list("extra");
		} catch (Exception e)
		{}

		for (int i = 0; i < assets.length; i++)
		{
			String outFileName = internalStorage + "/" + assets[i];
			if (assets[i].equals("extra.obb"))
			{
				// try-with-resources closes both streams. Copy errors are only printed, so a
				// partly written file can remain.
				try (InputStream in = assetManager.open("extra/" + assets[i]);
					FileOutputStream out = new FileOutputStream(outFileName))
				{
					copyFile(in, out);
					out.flush();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Any exception while building or checking the File is reported as "not found" instead of
	 * being thrown.
	 */
	private static boolean FileExists(String basicFilename)
	{
		try
		{
			File file = new File(basicFilename);
			return file.exists();
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, so 2500 bytes are written as 1024, 1024
	 * and 452. The caller owns and closes both streams.
	 */
	private static void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}
	//
	// Activity life-cycle
	//
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The launch intent is captured before the task-root check, even for a launch that is
		// about to be closed.
		launchIntent = getIntent();
		intentHandled = false;

		// A new ACTION_MAIN launch that lands above an existing task is closed at once, leaving
		// the running instance in place. Returning here skips all setup, so this instance keeps
		// nativeLoaded false.
		if (!isTaskRoot())
		{
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
			{
				finish();
				return;
			}
		}
		// This preference file holds the "firstrun" flag read in onResume.
		prefs = getSharedPreferences("AMS", Context.MODE_PRIVATE);
		instance = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// landscapeMode is forced on before lockOrientation(true), so only landscape orientations
		// are requested.
		landscapeMode = true;

		lockOrientation(true);

		_nativeInitialized = false;
		_surfaceCreated = false;
		_nativeSurfaceReady = false;

		FrameworkApplication.getContext(this);

		CrashlyticsUtils.Init(this);

		// Only checks that initialfeed.dat can be opened; the stream is never read.
		boolean isOfficial = true;
		try
		{
			DataInputStream i = new DataInputStream(com.solsatra.android.ANMP.GloftMOHM.FrameworkApplication.getContext(this).getAssets().open("initialfeed.dat", AssetManager.ACCESS_STREAMING));
		} catch (Exception e)
		{
			isOfficial = false;
		}
		// Returning before the library load leaves nativeLoaded false, so every gated callback
		// does nothing.
		if (!isOfficial)
		{
			CustomPopup.ShowUnofficialWarn();
			return;
		}
		try
		{
			// The receivers are created only when the library loads without error.
			System.loadLibrary("AsphaltMotorsports");
			network_receiver = new UtilsNetworkStateReceiver();
			battery_receiver = new UtilsBatteryStateReceiver();
			nativeLoaded = true;
		} catch (Throwable e)
		{
			nativeLoaded = false;
			CustomPopup.ShowUnofficialWarn();
			Thread thr = new Thread(new Runnable() {
					public void run() {
						List<String> supportedABI = new ArrayList<>();
						String cpu_abi = "";
						// On Lollipop and newer, the packaged ABI is the last part of
						// nativeLibraryDir; for example, a path ending in /lib/arm64 gives
						// "arm64".
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						{
							cpu_abi = Build.SUPPORTED_ABIS[0];
							String[] tmp = getApplicationInfo().nativeLibraryDir.split("/");
							supportedABI.add(tmp[tmp.length - 1]);
						}
						else
						{
							cpu_abi = Build.CPU_ABI;
							try
							{
								// On older devices, the APK is scanned for the first entry whose
								// name contains the library name, and its second path part is
								// taken; for example, lib/armeabi-v7a/x.so gives "armeabi-v7a".
								FileInputStream fis = new FileInputStream(getApplicationInfo().publicSourceDir);
								ZipInputStream zis = new ZipInputStream(fis);
								ZipEntry entry = null;
								while ((entry = zis.getNextEntry()) != null)
								{
									if (entry.getName().contains("AsphaltMotorsports"))
									{
										String[] tmp = entry.getName().split("/");
										supportedABI.add(tmp[1]);
										break;
									}
								}
								// Any scan error is ignored, so supportedABI can stay empty in the
								// logged message.
								zis.closeEntry();
								zis.close();
							}
							catch (Exception ex)
							{}
						}
						CrashlyticsUtils.LogException("Can't Load AsphaltMotorsports" + supportedABI + " on " + cpu_abi);
					}
				});
			thr.start();
			return;
		}
		// The surface view takes focus so that key and touch events reach this activity.
		viewContainer = new RelativeLayout(this);
		surfaceView = new SurfaceView(this);
		surfaceView.setEnabled(true);
		surfaceView.setFocusable(true);
		surfaceView.setFocusableInTouchMode(true);

		// On TV builds the surface is shrunk by 5 percent on each axis and centred. For example,
		// 1920x1080 becomes 1824x1026, because 96 and 54 pixels are removed.
		if (AndroidUtils.IsDirectToTV())
		{
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			lp.width = dm.widthPixels - (int)(dm.widthPixels * 0.05);
			lp.height = dm.heightPixels - (int)(dm.heightPixels * 0.05);
			surfaceView.setLayoutParams(lp);
			viewContainer.setGravity(Gravity.CENTER);
		}
		// Registering this activity as the callback is what routes surfaceChanged and
		// surfaceDestroyed to the native side.
		surfaceView.getHolder().addCallback(this);
		viewContainer.addView(surfaceView);
		setContentView(viewContainer);

		TopLayer.SetContainer(viewContainer);

		FrameworkApplication.getContext(this);

		CrashlyticsUtils.Init(this);

		// The flags are set only after initGame has called NativeInit, so nothing is forwarded to
		// native code before it starts.
		initGame();
		_nativeInitialized = true;
		_surfaceCreated = true;
		_nativeSurfaceReady = true;
		// Devices whose model name contains this text also get a screen on and off receiver and
		// keep the screen lit.
		if (AndroidUtils.GetDeviceModel().toLowerCase().contains("chromebook"))
		{
			IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
			ScreenStateReceiver mScreenStateReceiver = new ScreenStateReceiver();
			registerReceiver(mScreenStateReceiver, screenStateFilter);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// The receivers created after the library loaded are registered here, at the end of a
		// successful onCreate.
		registerReceiver(network_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(battery_receiver, UtilsBatteryStateReceiver.getIntentFilter());
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Native memory warnings are sent only when the library actually loaded.
		if (nativeLoaded)
		{
			// TRIM_MEMORY_RUNNING_LOW and every higher level, including background levels, trigger
			// the native memory warning.
			if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
			{
				try
				{
					JNIBridge.MemoryWarning();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}


	/**
	 * Chooses between three exits based on the flags from requestRestart: relaunch with
	 * relaunch-on-exit, relaunch without it, or a plain exit. Every path ends with the process
	 * killed.
	 */
	private void restartOrExit()
	{
		if (_requestRestart && _requestRelaunchOnExit)
		{
			// API 29 and newer relaunch by starting the launch intent right away and then killing
			// the process.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
			{
				Context ctx = getBaseContext();
				Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			else
			{
				// Older versions set an alarm 3 seconds out that restarts a copy of the original
				// intent in a new, cleared task. The process is killed after 2.5 seconds, before
				// the alarm fires.
				AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				Intent i = new Intent(getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				PendingIntent pending = PendingIntent.getActivity(this, 0, i, 0);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, pending);
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run()
					{
						// Above API 7 the process is killed; on older versions it exits through
						// System.exit.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
						{
							android.os.Process.killProcess(android.os.Process.myPid());
						}
						else
						{
							System.exit(0);
						}
					}
				}, 2500L);
			}
		}
		else
		{
			// Restart without relaunch-on-exit starts the app again too, here with a 4-second
			// alarm on older versions, and then falls through to the immediate kill below.
			if (_requestRestart && !_requestRelaunchOnExit)
			{
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
				{
					Context ctx = getBaseContext();
					Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				else
				{
					AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					Intent i = new Intent(getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					PendingIntent pending = PendingIntent.getActivity(this, 0, i, 0);
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 4000, pending);
				}
			}
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			{
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			else
			{
				System.exit(0);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (!nativeLoaded)
		{
			return;
		}

		// Gaining focus reapplies immersive mode and runs the resume path, and losing it runs the
		// pause path. The paused flags keep these extra calls from repeating a handler call.
		if (hasFocus)
		{
			LowProfileListener.ActivateImmersiveMode(this);
			this.onResume();
		}
		else
		{
			this.onPause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (!nativeLoaded)
		{
			return;
		}

		if (!appTrackDone)
		{
			appTrackDone = true;
			// Sent once per activity instance, on its first resume with the library loaded.
			Tracking.onLaunchGame(8);
		}
		if (_nativeInitialized && (firstLoad || activityPaused))
		{
			lifecycleHandler.onResume();
			activityPaused = false;
			firstLoad = false;

			// commit writes synchronously, so the first-run flag is set only once per install
			// until the app data is cleared.
			if (prefs.getBoolean("firstrun", true))
			{
				firstRunFlag = true;
				prefs.edit().putBoolean("firstrun", false).commit();
			}
		}
	}


	@Override
	protected void onPause()
	{
		super.onPause();

		if (!nativeLoaded)
		{
			return;
		}

		if (_nativeInitialized && !activityPaused)
		{
			lifecycleHandler.onPause();
			activityPaused = true;
		}
		// _nativeInitialized is cleared before restartOrExit, so no further events are forwarded
		// while the process shuts down.
		if (isFinishing())
		{
			_nativeInitialized = false;
			restartOrExit();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Results are passed on only after native init; before that they are dropped.
		if (_nativeInitialized)
			lifecycleHandler.onActivityResult(requestCode, resultCode, data);
	}


	//
	// input events
	//


	// touch event
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (_nativeInitialized) {
			// do native touch event
			handled = inputHandler.onTouchEvent(event);
		}

		// Events fall back to the default handling when native code has not started or does not
		// consume them.
		return handled || super.onTouchEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		boolean handled = false;
		if (_nativeInitialized)
		{
			// do native touch event
			handled = inputHandler.onGenericMotionEvent(event);
		}

		return handled || super.onGenericMotionEvent(event);
	}
	/**
	 * Called when a key was pressed down and not handled by any of the views inside of the activity.
	 * So, for example, key presses while the cursor is inside a TextView will not trigger the event
	 * (unless it is a navigation to another object) because TextView handles its own key presses.
	 * @param keyCode Code for the physical key that was pressed
	 * @param event The KeyEvent object which contains all information about the event
	 * @see android.view.KeyEvent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// The low-profile listener sees every key press, even before native init.
		LowProfileListener.onKeyDown(this, keyCode);
		if (_nativeInitialized)
		{
			handled = inputHandler.onKeyDown(keyCode, event);
		}
		return handled || super.onKeyDown(keyCode, event);
	}
	/**
	 * Called when a key was released and not handled by any of the views inside of the activity.
	 * @param keyCode Code for the physical key that was released
	 * @param event The KeyEvent object which contains all information about the event
	 * @see android.view.KeyEvent
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if (_nativeInitialized)
		{
			handled = inputHandler.onKeyUp(keyCode, event);
		}
		return handled || super.onKeyUp(keyCode, event);
	}

	public static Activity getActivityContext()
	{
		// Returns null until an onCreate has passed the non-root launch check.
		return instance;
	}

	/**
	 * The native side gets the surface through surfaceChanged, which follows creation, so nothing
	 * happens here.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (_nativeInitialized)
		{
			JNIBridge.NativeSurfaceChanged(holder.getSurface(), width, height);
		}
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (_nativeInitialized)
		{
			// A null surface of size 0x0 tells native code that the surface is gone, before the
			// holder releases it.
			JNIBridge.NativeSurfaceChanged(null, 0, 0);
		}
	}

	/**
	 * Move the Activity task to background.
	 */
	public void sendToBackground()
	{
		runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					moveTaskToBack(true);
				}
			});
	}

	/**
	 * Stores the flags and then finishes on the UI thread. The resulting onPause sees isFinishing
	 * and calls restartOrExit; for example, (true, true) relaunches the app.
	 */
	public void requestRestart(boolean requestRestart, boolean relaunch)
	{
		_requestRestart = requestRestart;
		_requestRelaunchOnExit = relaunch;
		runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					finish();
				}
			});
	}
	
	/**
	 * Changes a view, so it must run on the UI thread; setScreenOnAsync takes care of that.
	 */
	private void setScreenOn(boolean keepScreenOn)
	{
		surfaceView.setKeepScreenOn(keepScreenOn);
	}
	
	/**
	 * Turns the current rotation into the matching ActivityInfo orientation. It infers the
	 * device's natural orientation by comparing the rotation with the width and height.
	 */
	private int getScreenRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width ||
            (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
            switch(rotation) {
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            }
        }
        else {
            switch(rotation) {
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case Surface.ROTATION_270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            }
        }
        return orientation;
    }
	/**
	 * false freezes the current orientation exactly. true allows turning only within landscape or
	 * portrait, as landscapeMode selects, and on API 18 and newer it honours the user's rotation
	 * lock.
	 */
	public void lockOrientation(boolean lock) {
           if (!lock) {
                setRequestedOrientation(getScreenRotation());
            } 
           else {
                    if (landscapeMode) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
						{
                        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                        }
						else
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
						{
                        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                        }
						else
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						}
                    }
                }
    }
	/**
	 * Posts the change to the UI thread, so other threads can call it.
	 */
	public void setScreenOnAsync(final boolean on)
	{
		runOnUiThread(new Runnable()
		{
				public void run()
				{
					setScreenOn(on);
				}
			});
	}
}
