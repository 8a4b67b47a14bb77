/*
 * Holds the current push's settings in static fields, stores registration ids in a local database,
 * chooses where a tapped push leads, and posts the notification. generateNotification uses only
 * images already in PNImageHelper's cache, so they must be fetched before it runs.
 */
package com.solsatra.android.ANMP.GloftMOHM.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftMOHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftMOHM.MainActivity;
import com.solsatra.android.ANMP.GloftMOHM.R;

/**
 * Registration and notifications of pushes. GCMIntentService sets the icon, image and sound
 * fields of each push before it builds the notification.
 */
public class SimplifiedAndroidUtils
{
	/**
	 * generateNotification reads each name field only when the flag before it is true.
	 */
	public static boolean customIconEnabled = false;
	public static String customIcon = null;
	public static boolean imageEnabled = false;
	public static String image = null;
	public static boolean soundEnabled = false;
	public static String sound = null;

	private static boolean tokenReady = false;

	public static void setTokenReady()
	{
		tokenReady = true;
	}

	public static native void nativeSendRegistrationData(String registrationId);

	public static void AddEndpointRecordToDB(String registrationId)
	{
		// Opens and closes the database on each call, creating the file if it is missing.
		SQLiteDatabase db = SUtils.getApplicationContext().openOrCreateDatabase("PushNotification.db", Context.MODE_PRIVATE, null);
		try
		{
			// Creating the table when missing lets the first insert run with no separate setup.
			db.execSQL("CREATE TABLE IF NOT EXISTS endpoints (registration_id TEXT PRIMARY KEY, added INTEGER)");
			ContentValues values = new ContentValues();
			values.put("registration_id", registrationId);
			values.put("added", System.currentTimeMillis());
			// CONFLICT_REPLACE makes a repeated id replace its row and refresh its time, instead
			// of failing on the primary key.
			db.insertWithOnConflict("endpoints", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		finally
		{
			db.close();
		}
	}

	public static boolean isTypeBlock(String type)
	{
		// Type "promo" reads the key "block_promo"; a type never set is not blocked.
		return Prefs.get(SUtils.getApplicationContext()).getBoolean("block_" + type, false);
	}

	/**
	 * A push with a url opens it; any other opens the game with the push's extras.
	 */
	public static Intent getLaunchIntent(Context context, String message, String type, String url, Bundle extras)
	{
		// An empty url counts as none and opens the game.
		if (url != null && url.length() > 0)
		{
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		Intent intent = new Intent(context, MainActivity.class);
		// The push's extras are copied in, so the game gets the push's data when it opens.
		intent.putExtras(extras);
		return intent;
	}

	/**
	 * Posts the push. A raw sound of the app plays on a channel of its own; any other push takes
	 * the default sound.
	 */
	public static void generateNotification(Context context, String message, String subject, String type, Intent launchIntent, Bundle extras)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = "push";
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// getIdentifier gives 0 when no raw resource has that name, which keeps the default sound
		// and channel.
		int soundId = soundEnabled ? context.getResources().getIdentifier(sound, "raw", context.getPackageName()) : 0;
		if (soundId != 0)
		{
			// A channel's sound cannot change once it is created, and creating an existing channel
			// again keeps its settings. Each custom sound therefore gets its own id, "push_"
			// followed by the name.
			channelId = "push_" + sound;
			soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
		}
		NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
		channel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
		manager.createNotificationChannel(channel);

		// The push must carry an "id" extra. Its hash is both the notification id and the request
		// code, so a push with the same id replaces the earlier notification and its pending
		// intent.
		int id = extras.getString("id").hashCode();
		// FLAG_UPDATE_CURRENT puts the new intent's extras into a matching earlier pending intent,
		// and FLAG_IMMUTABLE gives the mutability flag that recent Android versions require.
		Notification.Builder builder = new Notification.Builder(context, channelId)
			.setSmallIcon(R.drawable.logo)
			.setContentTitle(subject)
			.setContentText(message)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// Icons come only from the cache; an uncached or unreadable one is left out, and the
		// notification still posts.
		Bitmap icon = customIconEnabled ? PNImageHelper.getCachedBitmap(context, customIcon) : null;
		if (icon != null)
		{
			builder.setLargeIcon(icon);
		}
		Bitmap picture = imageEnabled ? PNImageHelper.getCachedBitmap(context, image) : null;
		if (picture != null)
		{
			// The summary line repeats the message under the expanded picture.
			builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture).setSummaryText(message));
		}
		manager.notify(id, builder.build());
	}
}
