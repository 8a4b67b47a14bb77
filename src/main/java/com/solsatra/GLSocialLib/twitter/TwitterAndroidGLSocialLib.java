package com.solsatra.GLSocialLib.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.identity.k;
import com.twitter.sdk.android.core.o;
import com.twitter.sdk.android.core.w;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.net.URL;

/**
 * Static entry points called from native code. Init, LogIn and PostTweet read context or activity
 * through the static instance, which the constructor sets, so it must be built before they run.
 */
public class TwitterAndroidGLSocialLib {
    private static TwitterAndroidGLSocialLib instance = null;
    private Context context;
    private Activity activity;
    private k authClient;

    public TwitterAndroidGLSocialLib(Activity activity){
        this.activity = activity;
        this.context = activity.getApplicationContext();
        instance = this;
    }

    public Activity getActivity(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetActivity");
        return activity;
    }
    public void setAuthClient(k client) {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - SetAuthClient");
        authClient = client;
    }

    public Context getContext(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetContext");
        return context;
    }
    /**
     * Returns null when the session manager is missing. Callers treat a null result as not logged
     * in.
     */
    private static w GetActiveSession(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetActiveSession");
        w session = null;
        o<w> sessionManager = Twitter.getSessionManager();
        if (sessionManager == null)
        {
            ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetActiveSession: Invalid SessionManager");
        }else{
            session = sessionManager.b();
        }
        return session;
    }
    /**
     * Returns null when the package lookup fails, the manifest has no meta-data bundle, or the key
     * is absent. NameNotFoundException never escapes.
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
     * Only the missing-session case fails synchronously. Otherwise the result or error reaches
     * native code later, through the callback.
     */
    public static void GetAvatar(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetAvatar");
        w activeSession = GetActiveSession();
        if (activeSession ==null){
            NativeOnTwitterFailWithError("Invalid activeSession");
        }else{
            new CustomTwitterApiClient(activeSession).fetchUser(activeSession.a(), new UserCallback());
        }
    }
    public static void GetFriendsData(String userIds){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetFriendsData");
        w activeSession = GetActiveSession();
        if (activeSession ==null){
            NativeOnTwitterFailWithError("Invalid activeSession");
        }else{
            new CustomTwitterApiClient(activeSession).fetchFriendsData(userIds, new FriendsDataCallback());
        }
    }

    /**
     * cursorIndex is passed through unchanged as the friends/ids cursor, so paging follows the
     * values Twitter returns.
     */
    public static void GetFriendsId(long cursorIndex){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetFriendsId");
        w activeSession = GetActiveSession();
        if (activeSession ==null){
            NativeOnTwitterFailWithError("Invalid activeSession");
        }else{
            new CustomTwitterApiClient(activeSession).fetchFriendsIds(activeSession.a(), cursorIndex, new FriendsIdsCallback());
        }
    }
    public static int GetLoginRequestCode(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetLoginRequestCode");
        return 140;
    }
    public static void GetName(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetName");
        w activeSession = GetActiveSession();
        if (activeSession ==null){
            NativeOnTwitterFailWithError("Invalid activeSession");
        }else{
            NativeOnTwitterDataLoad(activeSession.b());
        }
    }
    /**
     * Returns an empty string rather than null when there is no session.
     */
    public static String GetUid(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - GetUid");
        w activeSession = GetActiveSession();
        if (activeSession ==null) {
            return "";
        }else{
            return Long.toString(activeSession.a());
        }
    }

    /**
     * Must run before any call that needs the Twitter SDK. If either meta-data value is missing,
     * it logs and returns without calling Fabric.with.
     */
    public static void Init(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - Init");
        String applicationKey = GetMetadataValue(instance.getContext(), "com.solsatra.GLSocialLib.twitter.ApplicationKey");
        String applicationSecret = GetMetadataValue(instance.getContext(), "com.solsatra.GLSocialLib.twitter.ApplicationSecret");
        if (applicationKey ==null || applicationSecret ==null)
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("TwitterAndroidGLSocialLib: You didn't set the Twitter application key or application secret! Please check the AndroidManifest and GLSocialLib_strings!");
            return;
        }
        TwitterAuthConfig authConfig = new TwitterAuthConfig(applicationKey, applicationSecret);
        Fabric.with(instance.getContext(), new Twitter(authConfig), new TweetComposer());
    }
    public static boolean IsLoggedIn(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - IsLoggedIn");
        w activeSession = GetActiveSession();
        return activeSession !=null;
    }
    /**
     * Replaces any earlier auth client on the instance before the login flow starts.
     */
    public static void LogIn(){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - LogIn");
        k client = new k();
        instance.setAuthClient(client);
        client.a(instance.getActivity(), new LoginCallback());
    }
    /**
     * Completion is reported as soon as logOut returns; there is no failure path.
     */
    public static void LogOut()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - LogOut");
        Twitter.logOut();
        NativeOnTwitterDidComplete();
    }

    static native void NativeOnTwitterDataLoad(String s);
    static native void NativeOnTwitterDidComplete();
    static native void NativeOnTwitterFailWithError(String error);
    /**
     * Each part is optional, and an empty string skips it. A null argument or a malformed URL
     * throws inside the try and is reported to native code as a failure.
     */
    public static void PostTweet(String text, String url, String path){
        ConsoleAndroidGLSocialLib.Log_Debug("TwitterAndroidGLSocialLib - PostTweet");
        TweetComposer.a builder = new TweetComposer.a(instance.getContext());
        try{
            if (!text.isEmpty()) {
                builder.a(text);
            }
            if (!url.isEmpty()) {
                builder.a(new URL(url));
            }
            if (!path.isEmpty()) {
                builder.a(Uri.fromFile(new File(path)));
            }
            Intent intent = builder.a();
            // This request code differs from the one returned by GetLoginRequestCode, so the two
            // results can be told apart.
            instance.getActivity().startActivityForResult(intent, 2906216);
        }catch(Exception e){
            NativeOnTwitterFailWithError(e.getMessage());
        }
    }
}
