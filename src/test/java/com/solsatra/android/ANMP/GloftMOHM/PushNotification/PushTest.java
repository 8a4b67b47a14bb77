/*
 * Tests push registration and incoming pushes. deliver() builds a GCMIntentService with
 * Robolectric and calls IntentService.onHandleIntent by reflection, so the base class sends
 * REGISTRATION and RECEIVE intents on to the service's callbacks. Other tests call
 * GCMIntentService.onReceiveOnlinePush directly. The native registration call is shadowed into the
 * engine list. Results are read from the endpoints table of PushNotification.db, from
 * Robolectric's records of notifications and broadcasts, and from PNImageHelper's static map and
 * cached files.
 */
package com.solsatra.android.ANMP.GloftMOHM.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsatra.android.ANMP.GloftMOHM.GCMIntentService;
import com.solsatra.android.ANMP.GloftMOHM.MainActivity;
import com.solsatra.android.ANMP.GloftMOHM.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystem;

/**
 * Push registration through the service, and pushes as GCMIntentService receives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.EngineShadow.class)
public class PushTest
{
	/**
	 * Static so the static shadow can reach it. It is cleared before each test.
	 */
	static final List<String> engine = new ArrayList<String>();

	@Implements(SimplifiedAndroidUtils.class)
	public static class EngineShadow
	{
		@Implementation
		protected static void nativeSendRegistrationData(String registrationId)
		{
			engine.add(registrationId);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The tests read posted notifications through this manager's Robolectric shadow.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

	@Before
	public void clear()
	{
		engine.clear();
	}

	/** Hands the intent to the service as the push client does. */
	private static void deliver(Intent intent) throws Exception
	{
		// create() runs onCreate, so the service has the application context that onHandleIntent
		// asks for.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		// The method is protected and is looked up on IntentService. Method.invoke dispatches
		// virtually, so the override in GCMBaseIntentService runs.
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, intent);
	}

	private static void register(String registrationId) throws Exception
	{
		// The base class calls onRegistered for any non-null registration_id, including "". Any
		// filtering of empty ids therefore has to happen in GCMIntentService.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", registrationId));
	}

	private List<String> registeredIds()
	{
		List<String> ids = new ArrayList<String>();
		// Checked first because openOrCreateDatabase would otherwise create an empty database, and
		// querying the missing endpoints table would throw. No file means nothing was recorded.
		if (!app.getDatabasePath("PushNotification.db").exists())
		{
			return ids;
		}
		SQLiteDatabase db = app.openOrCreateDatabase("PushNotification.db", 0, null);
		Cursor cursor = db.rawQuery("SELECT registration_id FROM endpoints", null);
		while (cursor.moveToNext())
		{
			ids.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return ids;
	}

	/**
	 * Takes arguments as key/value pairs, for example push("id", "42") puts extra id = "42". An
	 * odd count throws on keysAndValues[i + 1].
	 */
	private static Intent push(String... keysAndValues)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		return intent;
	}

	private Notification onlyNotification()
	{
		// Fails unless exactly one notification was posted, then returns it.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	@Test
	public void registrationIsRecordedAndReachesTheEngine() throws Exception
	{
		register("reg-123");

		assertEquals(List.of("reg-123"), engine);
		assertEquals(List.of("reg-123"), registeredIds());
	}

	@Test
	public void emptyRegistrationIdIsIgnored() throws Exception
	{
		// The test expects an empty id to reach neither the engine nor the database.
		register("");

		assertTrue(engine.isEmpty());
		assertTrue(registeredIds().isEmpty());
	}

	@Test
	public void messagePostsTheNotificationAndBroadcastsItsExtras() throws Exception
	{
		// Calls the service directly, without deliver(), so the service instance is never created.
		GCMIntentService.onReceiveOnlinePush(app, push("id", "42", "title", "Race day", "body", "New cars are in"));

		Notification notification = onlyNotification();
		assertEquals("Race day", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New cars are in", notification.extras.getString(Notification.EXTRA_TEXT));
		// contentIntent is a PendingIntent. Its shadow gives back the Intent it wraps.
		Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("42", launch.getStringExtra("id"));
		// A push without an image extra has no big picture.
		assertNull(notification.extras.get(Notification.EXTRA_PICTURE));

		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		// The broadcast is limited to this app's own package by setPackage.
		assertEquals("com.solsatra.android.ANMP.GloftMOHM_pushbroadcast", broadcast.getAction());
		assertEquals(app.getPackageName(), broadcast.getPackage());
		// The push extras arrive as a JSON string under the key get_broadcast_push.
		JSONObject json = new JSONObject(broadcast.getStringExtra("get_broadcast_push"));
		assertEquals("42", json.getString("id"));
		assertEquals("New cars are in", json.getString("body"));
	}

	@Test
	public void dropsPushesWithoutIdOrBodyWhenDisabledOrOfABlockedType()
	{
		// Each push fails one rule: no id, no body, a blocked type, and pushes disabled. The
		// "enabled" flag is turned off last, so the first three pushes are dropped for their own
		// reasons and not because pushes are off. commit() writes the preference before the next
		// push is handled.
		GCMIntentService.onReceiveOnlinePush(app, push("title", "no id", "body", "text"));
		GCMIntentService.onReceiveOnlinePush(app, push("id", "1", "title", "no body"));
		Prefs.get(app).edit().putBoolean("block_promo", true).commit();
		GCMIntentService.onReceiveOnlinePush(app, push("id", "2", "type", "promo", "body", "blocked"));
		Prefs.get(app).edit().putBoolean("enabled", false).commit();
		GCMIntentService.onReceiveOnlinePush(app, push("id", "3", "body", "disabled"));

		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void subjectFallsBackToTitleThenToAppName()
	{
		// An empty subject counts as missing and falls back to the title. The second push has
		// neither, so it falls back to app_name. contains() is used because the order of
		// notifications is not fixed.
		GCMIntentService.onReceiveOnlinePush(app, push("id", "1", "subject", "", "title", "Title", "body", "a"));
		GCMIntentService.onReceiveOnlinePush(app, push("id", "2", "body", "b"));

		List<String> titles = new ArrayList<String>();
		for (Notification n : shadowOf(notifications).getAllNotifications())
		{
			titles.add(n.extras.getString(Notification.EXTRA_TITLE));
		}
		assertTrue(titles.contains("Title"));
		assertTrue(titles.contains(app.getString(R.string.app_name)));
	}

	@Test
	public void urlPushOpensTheUrl()
	{
		// A url extra makes the notification open an ACTION_VIEW intent for that URL.
		GCMIntentService.onReceiveOnlinePush(app, push("id", "1", "body", "b", "url", "https://example.com/news"));

		Intent launch = shadowOf(onlyNotification().contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, launch.getAction());
		assertEquals("https://example.com/news", launch.getDataString());
	}

	@Test
	public void imageIsFetchedFromTheServerCachedAndShown() throws Exception
	{
		InputStream logo = app.getResources().openRawResource(R.drawable.logo);
		final byte[] png = logo.readAllBytes();
		logo.close();
		// Port 0 lets the system pick a free loopback port. Only /car.png has a handler, so the
		// server answers /missing.png with 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/car.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try
		{
			// These pushes go through deliver(), the service's onHandleIntent path.
			deliver(push("id", "1", "body", "b", "image", base + "/car.png"));
			deliver(push("id", "2", "body", "c", "image", base + "/missing.png"));
		}
		finally
		{
			// Stopped in finally so the port is released even if delivery throws.
			server.stop(0);
		}

		Notification withPicture = null;
		Notification withoutPicture = null;
		for (Notification n : shadowOf(notifications).getAllNotifications())
		{
			// The two notifications are told apart by their body text, because their order is not
			// fixed.
			if ("b".equals(n.extras.getString(Notification.EXTRA_TEXT))) withPicture = n;
			else withoutPicture = n;
		}
		assertNotNull(withPicture.extras.get(Notification.EXTRA_PICTURE));
		assertNull(withoutPicture.extras.get(Notification.EXTRA_PICTURE));
		// Reloads the index from storage, so the checks below test what was saved, not only the
		// in-memory map.
		PNImageHelper.loadMap(app);
		assertEquals(1, PNImageHelper.map.size());
		assertTrue(PNImageHelper.map.containsKey(base + "/car.png"));
		// A failed download leaves no cached file behind.
		assertFalse(PNImageHelper.getFile(app, base + "/missing.png").exists());
	}

	@Test
	public void cacheDropsExpiredEntriesThenTheOldestWhenFull() throws Exception
	{
		// Entries are timed against Robolectric's shadow clock.
		long now = ShadowSystem.currentTimeMillis();
		PNImageHelper.map.clear();
		// Fills the cache to MAX_COUNT. Entry i is i seconds old, so entry MAX_COUNT - 1 is the
		// oldest.
		for (int i = 0; i < PNImageHelper.MAX_COUNT; i++)
		{
			String url = "http://127.0.0.1/" + i;
			PNImageHelper.getFile(app, url).createNewFile();
			PNImageHelper.map.put(url, now - i * 1000L);
		}
		File expired = PNImageHelper.getFile(app, "http://127.0.0.1/old");
		expired.createNewFile();
		// One millisecond past MAX_AGE, which puts the map at MAX_COUNT + 1 entries.
		PNImageHelper.map.put("http://127.0.0.1/old", now - PNImageHelper.MAX_AGE - 1);
		PNImageHelper.saveMap(app);
		PNImageHelper.loadMap(app);

		// Removes only the expired entry and its file, which leaves exactly MAX_COUNT entries.
		PNImageHelper.checkAndRemoveExpiredResource(app);
		assertFalse(PNImageHelper.map.containsKey("http://127.0.0.1/old"));
		assertFalse(expired.exists());
		assertEquals(PNImageHelper.MAX_COUNT, PNImageHelper.map.size());

		String oldest = "http://127.0.0.1/" + (PNImageHelper.MAX_COUNT - 1);
		// The cache is at the limit, so the oldest entry is removed along with its file. The
		// newest entry, 0, stays.
		PNImageHelper.checkAndRemoveIfReachLimitedResourceAmount(app);
		assertEquals(PNImageHelper.MAX_COUNT - 1, PNImageHelper.map.size());
		assertFalse(PNImageHelper.map.containsKey(oldest));
		assertFalse(PNImageHelper.getFile(app, oldest).exists());
		assertTrue(PNImageHelper.getFile(app, "http://127.0.0.1/0").exists());
	}
}
