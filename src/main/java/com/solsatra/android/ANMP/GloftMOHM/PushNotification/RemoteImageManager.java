package com.solsatra.android.ANMP.GloftMOHM.PushNotification;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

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
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			try
			{
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}
			}
			finally
			{
				in.close();
				out.close();
			}
			PNImageHelper.map.put(url, System.currentTimeMillis());
			PNImageHelper.saveMap(context);
		}
		catch (IOException e)
		{
			file.delete();
		}
	}
}
