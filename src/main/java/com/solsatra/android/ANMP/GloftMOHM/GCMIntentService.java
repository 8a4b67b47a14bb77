/*
 * Receives push events through the GCM base service and turns each accepted message into a system
 * notification plus an in-app broadcast. A non-empty registration id is marked ready, sent to
 * native code and recorded in the database. An incoming message passes several guards and is
 * copied into JSON. Defaults are then filled in and the static icon, image and sound fields of
 * SimplifiedAndroidUtils are set, with each message clearing the ones it lacks. After that, a
 * launch intent and a notification are built, and the JSON is broadcast only to this package.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftMOHM.PushNotification.PNImageHelper;
import com.solsatra.android.ANMP.GloftMOHM.PushNotification.Prefs;
import com.solsatra.android.ANMP.GloftMOHM.PushNotification.RemoteImageManager;
import com.solsatra.android.ANMP.GloftMOHM.PushNotification.SimplifiedAndroidUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Iterator;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }
    
    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	// Null or empty ids are ignored; the token is flagged ready before the id is handed to
    	// native code and the database.
    	if(registrationId != null && registrationId.length()>0){
    		// send to native to set gcmId
    		SimplifiedAndroidUtils.setTokenReady();
    		SimplifiedAndroidUtils.nativeSendRegistrationData(registrationId);
    		SimplifiedAndroidUtils.AddEndpointRecordToDB(registrationId);
    	}
    
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	GCMRegistrar.isRegisteredOnServer(context);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	onReceiveOnlinePush(context, intent);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
    
    public static void onReceiveOnlinePush(Context context, Intent intent) {

    	// Messages are dropped silently if they have no extras, no "id" key, or if push
    	// notifications are disabled in Prefs.
    	Bundle extras = intent.getExtras();
    	if(extras == null) return;
    	if (extras.getString("id")==null) return;
    	if (!Prefs.isEnabled(context)) return;
    	
    	// Copies every extra into JSON, one key at a time, so a value that put() rejects skips
    	// only that key.
    	Iterator<String> iterator = extras.keySet().iterator();
		JSONObject json=new JSONObject();
		
		while(iterator.hasNext()){
			String key = iterator.next();
			try{
				json.put(key, extras.get(key));
			}catch(Exception e){
			}
	    }
    	
    		if (extras != null && !extras.isEmpty()) {
	    		String subject = extras.getString("subject");
	    		String friendId =extras.getString("reply_to");
	    		String title = extras.getString("title");
	    		String type = extras.getString("type");
	    		String message = extras.getString("body");
	    		String url = extras.getString("url");
	    		
	    		// The subject falls back to the title and then to the app name; for example, an
	    		// empty subject with title "Sale" yields "Sale".
	    		if(subject == null || subject.length() == 0){
	    			if( title != null && title.length()>0)
	    				subject = title;
	    			else
	    				subject = context.getString(R.string.app_name);
	    		}
	    		//if nil assign default
	    		if(type == null || type.length() == 0){
	    			type = "info";
	    		}
	    		
	    		// A message without a body produces no notification and no broadcast, and blocked
	    		// types stop here too.
	    		if(type != null && message != null){
	    			if(SimplifiedAndroidUtils.isTypeBlock(type))
	    				return;
	    		
		    		// For "play" messages, the sender in reply_to is copied into the bundle as
		    		// friend_id, which then travels with the launch intent and the notification.
		    		if(type.equals("play") && friendId != null){
		    			extras.putString("friend_id", friendId);
		    		}
		    		//customIconurl & imageurl & soundkey
		        	if(extras.containsKey("customIcon")){
		        		SimplifiedAndroidUtils.customIconEnabled = true;
		        		SimplifiedAndroidUtils.customIcon = extras.getString("customIcon");
		        	}else{
		        		SimplifiedAndroidUtils.customIconEnabled = false;
			        	SimplifiedAndroidUtils.customIcon = null;
		        	}
		        		
		        	if(extras.containsKey("image")){
		        		SimplifiedAndroidUtils.imageEnabled = true;
		        		SimplifiedAndroidUtils.image = extras.getString("image");
		        		// When the image is not already local, the cache map is loaded, pruned of
		        		// expired entries and trimmed to its size limit, then saved. Only after
		        		// that is the remote image fetched.
		        		if(!RemoteImageManager.GetLocalAsset(context)){
		        			PNImageHelper.loadMap(context);
		        			PNImageHelper.checkAndRemoveExpiredResource(context);
		        			PNImageHelper.checkAndRemoveIfReachLimitedResourceAmount(context);
		        			PNImageHelper.saveMap(context);
		        			RemoteImageManager.GetRemoteAsset(context);
		        		}
		        	}else{
		        		SimplifiedAndroidUtils.imageEnabled = false;
			        	SimplifiedAndroidUtils.image = null;
		        	}
		        	
		        	if(extras.containsKey("sound")){
		        		SimplifiedAndroidUtils.soundEnabled = true;
		        		SimplifiedAndroidUtils.sound = extras.getString("sound");
		        	}else{
		        		SimplifiedAndroidUtils.soundEnabled = false;
			        	SimplifiedAndroidUtils.sound = null;
		        	}
		        	
	        	// The launch intent and the notification see the bundle after the friend_id
	        	// change, and the notification is built after the icon, image and sound fields
	        	// have been set.
	        	Intent launchIntent = SimplifiedAndroidUtils.getLaunchIntent(context, message, type, url, extras);
	        	
	        	SimplifiedAndroidUtils.generateNotification(context, message, subject, type, launchIntent, extras);
	        	
	        	try{
	        		Intent broadcastPushIntent = new Intent("com.solsatra.android.ANMP.GloftMOHM_pushbroadcast");
	        		// Restricting the broadcast to this package keeps the raw push JSON from
	        		// reaching other apps; any failure while sending is swallowed.
	        		broadcastPushIntent.setPackage(context.getPackageName());
	        		broadcastPushIntent.putExtra("get_broadcast_push", json.toString());
	        		context.sendBroadcast(broadcastPushIntent);
	        	}catch(Exception e){
	        	}
	    		}
        	}
    }
}
