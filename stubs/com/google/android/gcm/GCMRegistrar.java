/*
 * Stand-in for the GCM client library's registrar: whether this device is registered on the
 * game's server, a flag kept in preferences.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar
{
	public static boolean isRegisteredOnServer(Context context)
	{
		// This stub reads only the stored flag. The GCM library also reads a stored expiry time
		// and returns false once that time has passed.
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getBoolean("onServer", false);
	}
}
