/*
 * Stand-in for the GCM client library's base intent service, which can't be had here. It reads
 * the registration and message intents that GCM sends and calls the matching callback.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId)
	{
		super("GCMIntentService-" + senderId);
	}

	/** A new registration id. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** Unregistration of the given id. */
	protected abstract void onUnregistered(Context context, String registrationId);

	/** A registration error. */
	protected abstract void onError(Context context, String errorId);

	/** A message. */
	protected abstract void onMessage(Context context, Intent intent);

	/** The server deleted that many pending messages. */
	protected abstract void onDeletedMessages(Context context, int total);

	/** A recoverable error: true lets registration be retried. */
	protected boolean onRecoverableError(Context context, String errorId)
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
				onRegistered(context, registrationId);
			}
			else if (unregistered != null)
			{
				onUnregistered(context, unregistered);
			}
			else if (error != null)
			{
				// In this stub every registration error goes to onError, and onRecoverableError is
				// never called. The GCM library sends a SERVICE_NOT_AVAILABLE error to
				// onRecoverableError instead, and may retry registration.
				onError(context, error);
			}
		}
		else if (ACTION_RECEIVE.equals(intent.getAction()))
		{
			if ("deleted_messages".equals(intent.getStringExtra("message_type")))
			{
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			}
			else
			{
				onMessage(context, intent);
			}
		}
	}
}
