/*
 * Stand-in for the GCM client library's base intent service, which can't be had here. It reads
 * the registration and message intents that GCM sends and calls the matching callback.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class a extends IntentService
{
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected a(String senderId)
	{
		super("GCMIntentService-" + senderId);
	}

	/** A new registration id. */
	protected abstract void a(Context context, String registrationId);

	/** Unregistration of the given id. */
	protected abstract void b(Context context, String registrationId);

	/** A registration error. */
	protected abstract void c(Context context, String errorId);

	/** A message. */
	protected abstract void a(Context context, Intent intent);

	/** The server deleted that many pending messages. */
	protected abstract void a(Context context, int total);

	/** A recoverable error: true lets registration be retried. */
	protected boolean d(Context context, String errorId)
	{
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction()))
		{
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null)
			{
				a(context, registrationId);
			}
			else if (unregistered != null)
			{
				b(context, unregistered);
			}
			else if (error != null)
			{
				c(context, error);
			}
		}
		else if (ACTION_RECEIVE.equals(intent.getAction()))
		{
			if ("deleted_messages".equals(intent.getStringExtra("message_type")))
			{
				a(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			}
			else
			{
				a(context, intent);
			}
		}
	}
}
