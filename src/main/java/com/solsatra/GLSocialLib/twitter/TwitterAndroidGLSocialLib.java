/*
 * Exposes Twitter login, logout, profile, friend and tweet-composing operations as static methods
 * that report back to native code through three native callbacks. Init reads the application key
 * and secret from manifest metadata and registers the Twitter and TweetComposer kits with Fabric.
 * Most other calls look up the active session through the SDK's session manager and report
 * "Invalid activeSession" when there is none. Network requests go through CustomTwitterApiClient,
 * with the response handed to a per-request callback object.
 */
package com.solsatra.GLSocialLib.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.net.URL;

/**
 * Static entry points called from native code. Init, LogIn and PostTweet read context or activity
 * through the static instance, which the constructor sets, so it must be built before they run.
 */
public class TwitterAndroidGLSocialLib {
    /**
     * Holds the most recently constructed wrapper; building a second one replaces it for every
     * static method.
     */
    private static TwitterAndroidGLSocialLib instance = null;
    private Context context;
    private Activity activity;
    /**
     * Keeps a reference to the TwitterAuthClient created by the latest LogIn after authorize has
     * returned.
     */
    private TwitterAuthClient authClient;

    public TwitterAndroidGLSocialLib(Activity activity){
        this.activity = activity;
        // The application context serves metadata lookups and the tweet composer, while the
        // activity is kept separately for starting activities.
        this.context = activity.getApplicationContext();
        instance = this;
    }

    public Activity getActivity(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetActivity");
        return activity;
    }
    public void setAuthClient(TwitterAuthClient client) {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - SetAuthClient");
        authClient = client;
    }

    public Context getContext(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetContext");
        return context;
    }
    /**
     * Returns null when Twitter.getSessionManager yields null or no session is active; each caller
     * here treats null as a missing session.
     */
    private static TwitterSession GetActiveSession(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetActiveSession");
        TwitterSession session = null;
        SessionManager<TwitterSession> sessionManager = Twitter.getSessionManager();
        if (sessionManager == null)
        {
            ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetActiveSession: Invalid SessionManager");
        }else{
            session = sessionManager.getActiveSession();
        }
        return session;
    }
    /**
     * Reads a string from the application's manifest meta-data; returns null if there is no
     * meta-data bundle, the key is absent, or the package lookup throws NameNotFoundException.
     */
    private static String GetMetadataValue(Context context, String key){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetMetadataValue");
        String value = null;
        try
        {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                value = metaData.getString(key);
            }
            return value;
        }catch (PackageManager.NameNotFoundException e) {
            return value;
        }
    }
    /**
     * The profile arrives later in UserCallback; only the missing-session case is reported
     * synchronously.
     */
    public static void GetAvatar(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetAvatar");
        TwitterSession activeSession = GetActiveSession();
        if (activeSession ==null){
            NativeOnTwitterFailWithError("Invalid activeSession");
        }else{
            new CustomTwitterApiClient(activeSession).fetchUser(activeSession.getUserId(), new UserCallback());
        }
    }
    public static void GetFriendsData(String userIds){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetFriendsData");
        TwitterSession activeSession = GetActiveSession();
        if (activeSession ==null){
            NativeOnTwitterFailWithError("Invalid activeSession");
        }else{
            new CustomTwitterApiClient(activeSession).fetchFriendsData(userIds, new FriendsDataCallback());
        }
    }

    /**
     * cursorIndex pages through the ids followed by the logged-in user; the response goes to
     * FriendsIdsCallback.
     */
    public static void GetFriendsId(long cursorIndex){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetFriendsId");
        TwitterSession activeSession = GetActiveSession();
        if (activeSession ==null){
            NativeOnTwitterFailWithError("Invalid activeSession");
        }else{
            new CustomTwitterApiClient(activeSession).fetchFriendsIds(activeSession.getUserId(), cursorIndex, new FriendsIdsCallback());
        }
    }
    /**
     * Exposes the SDK's default authorization request code so the caller can recognise the login
     * activity's result.
     */
    public static int GetLoginRequestCode(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetLoginRequestCode");
        return TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
    }
    /**
     * The name comes from the stored session, so it is delivered synchronously through
     * NativeOnTwitterDataLoad without a network request.
     */
    public static void GetName(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetName");
        TwitterSession activeSession = GetActiveSession();
        if (activeSession ==null){
            NativeOnTwitterFailWithError("Invalid activeSession");
        }else{
            NativeOnTwitterDataLoad(activeSession.getUserName());
        }
    }
    /**
     * Returns an empty string rather than null when nobody is logged in, otherwise the numeric
     * user id in decimal.
     */
    public static String GetUid(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetUid");
        TwitterSession activeSession = GetActiveSession();
        if (activeSession ==null) {
            return "";
        }else{
            return Long.toString(activeSession.getUserId());
        }
    }

    public static void Init(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - Init");
        String applicationKey = GetMetadataValue(instance.getContext(), "com.solsatra.GLSocialLib.twitter.ApplicationKey");
        String applicationSecret = GetMetadataValue(instance.getContext(), "com.solsatra.GLSocialLib.twitter.ApplicationSecret");
        // If either value is missing, only a minor error is logged and Fabric.with is skipped.
        if (applicationKey ==null || applicationSecret ==null)
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("TwitterAndroidGLSocialLib: You didn't set the Twitter application key or application secret! Please check the AndroidManifest and GLSocialLib_strings!");
            return;
        }
        TwitterAuthConfig authConfig = new TwitterAuthConfig(applicationKey, applicationSecret);
        // Twitter.getSessionManager and TweetComposer, used elsewhere here, rely on these kits
        // having been registered with Fabric.
        Fabric.with(instance.getContext(), new Twitter(authConfig), new TweetComposer());
    }
    public static boolean IsLoggedIn(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - IsLoggedIn");
        TwitterSession activeSession = GetActiveSession();
        return activeSession !=null;
    }
    public static void LogIn(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - LogIn");
        // A fresh auth client is created for each login and stored on the instance; the outcome is
        // delivered to LoginCallback.
        TwitterAuthClient client = new TwitterAuthClient();
        instance.setAuthClient(client);
        client.authorize(instance.getActivity(), new LoginCallback());
    }
    public static void LogOut()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - LogOut");
        Twitter.logOut();
        // Completion is reported immediately after the SDK logout; this method has no failure
        // path.
        NativeOnTwitterDidComplete();
    }

    static native void NativeOnTwitterDataLoad(String s);
    static native void NativeOnTwitterDidComplete();
    static native void NativeOnTwitterFailWithError(String error);
    public static void PostTweet(String text, String url, String path){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - PostTweet");
        TweetComposer.Builder builder = new TweetComposer.Builder(instance.getContext());
        try{
            // Each of text, url and path is added only when non-empty; a null argument throws
            // inside the try and is reported like any other failure.
            if (!text.isEmpty()) {
                builder.text(text);
            }
            if (!url.isEmpty()) {
                // new URL throws MalformedURLException for an invalid string, which the catch
                // forwards to NativeOnTwitterFailWithError with the exception message.
                builder.url(new URL(url));
            }
            if (!path.isEmpty()) {
                builder.image(Uri.fromFile(new File(path)));
            }
            Intent intent = builder.createIntent();
            // The composer intent is started for a result with a fixed request code.
            instance.getActivity().startActivityForResult(intent, 2906216);
        }catch(Exception e){
            NativeOnTwitterFailWithError(e.getMessage());
        }
    }
}
