/*
 * Tracks cached push images. RemoteImageManager writes a file and a map entry, saveMap persists
 * the map, and the two check methods prune by age and by count. The map is static and shared, and
 * pruning changes only memory and files, so loadMap belongs before pruning and saveMap after it.
 */
package com.solsatra.android.ANMP.GloftMOHM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The cache of pushed images: a map from an image's URL to when it was stored, kept in
 * preferences, with the files in the app's cache folder.
 */
public class PNImageHelper
{
	/**
	 * Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000.
	 */
	static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;
	/**
	 * Count pruning leaves at most MAX_COUNT - 1 entries, so one new image fits.
	 */
	static final int MAX_COUNT = 20;

	static HashMap<String, Long> map = new HashMap<String, Long>();

	private static SharedPreferences getMapPrefs(Context context)
	{
		return context.getSharedPreferences("PNImages", Context.MODE_PRIVATE);
	}

	static File getFile(Context context, String url)
	{
		File dir = new File(context.getCacheDir(), "PNImages");
		// Runs on every call, so the folder comes back if the cache was cleared.
		dir.mkdirs();
		// A name-based UUID of the URL's bytes gives the same file name for the same URL on every
		// run, made only of hex digits and dashes.
		return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
	}

	/**
	 * The cached image of that URL, or null when it is not cached.
	 */
	static Bitmap getCachedBitmap(Context context, String url)
	{
		File file = getFile(context, url);
		// A file that exists but cannot be decoded also yields null from decodeFile.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void loadMap(Context context)
	{
		map.clear();
		// Each stored value is cast to Long, which holds because saveMap writes them with putLong.
		for (Map.Entry<String, ?> entry : getMapPrefs(context).getAll().entrySet())
		{
			map.put(entry.getKey(), (Long) entry.getValue());
		}
	}

	public static void saveMap(Context context)
	{
		// Clearing first makes the stored map match memory exactly, so removed entries disappear
		// from disk too; commit writes before it returns.
		SharedPreferences.Editor editor = getMapPrefs(context).edit().clear();
		for (Map.Entry<String, Long> entry : map.entrySet())
		{
			editor.putLong(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * Drops the entries stored longer than MAX_AGE ago, with their files.
	 */
	public static void checkAndRemoveExpiredResource(Context context)
	{
		long now = System.currentTimeMillis();
		Iterator<Map.Entry<String, Long>> iterator = map.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, Long> entry = iterator.next();
			// An entry stored eight days ago is 691,200,000 ms old, over MAX_AGE, so its file and
			// its entry go.
			if (now - entry.getValue() > MAX_AGE)
			{
				getFile(context, entry.getKey()).delete();
				// Removing through the iterator avoids a ConcurrentModificationException from the
				// loop.
				iterator.remove();
			}
		}
	}

	/**
	 * Drops the oldest entries, with their files, until there is room for one more.
	 */
	public static void checkAndRemoveIfReachLimitedResourceAmount(Context context)
	{
		// With 20 entries, one pass drops the single oldest and leaves 19. On a tie, the entry met
		// first in the map's order goes, since the test is strict.
		while (map.size() >= MAX_COUNT)
		{
			String oldest = null;
			for (Map.Entry<String, Long> entry : map.entrySet())
			{
				if (oldest == null || entry.getValue() < map.get(oldest))
				{
					oldest = entry.getKey();
				}
			}
			getFile(context, oldest).delete();
			map.remove(oldest);
		}
	}
}
