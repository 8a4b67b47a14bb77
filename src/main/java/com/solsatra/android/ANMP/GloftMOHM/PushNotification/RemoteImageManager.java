/*
 * Checks for, and downloads, the image named by the static SimplifiedAndroidUtils.image, which
 * must be set first; the file and the map belong to PNImageHelper.
 */
package com.solsatra.android.ANMP.GloftMOHM.PushNotification;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches the image of the current push (SimplifiedAndroidUtils.image) into the image cache.
 */
public class RemoteImageManager
{
	public static boolean GetLocalAsset(Context context)
	{
		return PNImageHelper.getFile(context, SimplifiedAndroidUtils.image).exists();
	}

	/**
	 * Downloads the image and records it in the map. A failed download leaves no file and no entry.
	 */
	public static void GetRemoteAsset(Context context)
	{
		String url = SimplifiedAndroidUtils.image;
		File file = PNImageHelper.getFile(context, url);
		try
		{
			// Opens a network stream and blocks until the copy ends, so this must run away from
			// the UI thread.
			InputStream in = new URL(url).openStream();
			try
			{
				// REPLACE_EXISTING overwrites an earlier copy of the same URL, which has the same
				// file name.
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			finally
			{
				in.close();
			}
			// The entry is added only after a full copy, and saveMap then writes the whole map,
			// not just this entry.
			PNImageHelper.map.put(url, System.currentTimeMillis());
			PNImageHelper.saveMap(context);
		}
		catch (IOException e)
		{
			// Deleting drops any partly written file, so GetLocalAsset does not report a broken
			// image as present.
			file.delete();
		}
	}
}
