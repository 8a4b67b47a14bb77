/*
 * Static bridge between native code and PopUpsManager: native calls are forwarded to the manager's
 * singleton, and events from Java are passed back through the native methods. InitBridgeLibrary
 * gives the manager its activity and layout and stores the activity used to post work to the UI
 * thread. ShowPopUpsView, HidePopUpsView and DestroyPopUps all post tasks there, and
 * ShowPopUpsView waits for its task's result.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PopUpsBridgeClass {

     /**
      * Set only by InitBridgeLibrary; while null, HidePopUpsView does nothing and ShowPopUpsView
      * falls back to E_UNDEFINED.
      */
     static Activity activity = null;

     public static native void nativeOnViewState(int iState);
     public static native void nativeOnErrorMessage(int eErrorMessage);
     public static native void nativeOnAssetTracking(String szKey);
     public static native void nativeOnDownloadState(int iState);
     public static native void nativeLog(int iLevel, String szTag, String szMessage, int iMessageLen);
     public static native void nativeOnScreenSizeChanged(int orientation);

    /**
     * Call view javascript
     * @param jsComandline
     * @return void
     */
    public static void CallJavascript(String jsComandline){
        PopUpsManager.GetInstance().runJavascript(jsComandline);
    }

    public static void Log(int level, String message, String tagName, int iIsInMainThread){
        // nativeLog takes the tag before the message, so the order is swapped here; the length is
        // String.length(), a count of UTF-16 code units.
        nativeLog(level, tagName, message, message.length());
    }

    public static void OnAssetTracking(String szKey){
        nativeOnAssetTracking(szKey);
    }

    public static void OnControllerEvent(int iKey, double dValue){
        PopUpsManager.GetInstance().sendControllerEvent(iKey, dValue);
    }

    public static void OnDownloadState(int iState){
        nativeOnDownloadState(iState);
    }

    public static void OnErrorMessage(int eErrorMessage){
        nativeOnErrorMessage(eErrorMessage);
    }

    public static void OnViewState(int viewState){
        nativeOnViewState(viewState);
    }

    public static void onScreenSizeChanged(){
        PopUpsManager.GetInstance().notifyScreenSizeChanged();
    }

    /**
     * Set color view
     * @param a
     * @param b
     * @param g
     * @param r
     * @return void
     */
    public static void SetBackgroundColor(int a, int b, int g, int r){
        // Channels are forwarded in a, b, g, r order; the manager calls the view component
        // directly, so InitPopUps must have created it first.
        PopUpsManager.GetInstance().setBackgroundColor(a, b, g, r);
    }

    /**
     * Set content string for survey Popups
     * @param contentData
     * @return void
     */
    public static void SetDataSurvey(String contentData){
        // Like SetBackgroundColor, this needs the view component created by InitPopUps.
        PopUpsManager.GetInstance().setDataSurvey(contentData);
    }

    /**
     * Set size view
     * @param positionX
     * @param positionY
     * @param width
     * @param height
     * @return void
     */
    public static void SetPopUpsViewSize(int positionX, int positionY, int width, int height){
        // The manager uses getViewComponent() without a null check, so InitPopUps must have run
        // first.
        PopUpsManager.GetInstance().setViewSize(positionX, positionY, width, height);
    }

    public static int PopUpsViewState(){
        // Returns a ViewState code, or -1 (E_VS_UNDEFINED) when no view component exists.
        return PopUpsManager.GetInstance().getViewState();
    }

    /**
     * Shows the pop-up view on the UI thread and returns its PopUpsError code,
     * or E_UNDEFINED if it could not be shown.
     * @param pathFile
     * @param szFileName
     * @return
     */

    public static int ShowPopUpsView(String pathFile, String szFileName) {
        // Starts as E_UNDEFINED so that any failure, such as activity still being null, the task
        // throwing, or the wait being interrupted, returns -1.
        PopUpsManager.PopUpsError error = PopUpsManager.PopUpsError.E_UNDEFINED;
        try {
        	final Callable<PopUpsManager.PopUpsError> callable = new ShowPopUpsViewTask(pathFile, szFileName);
            FutureTask<PopUpsManager.PopUpsError> future = new FutureTask<PopUpsManager.PopUpsError>(callable);
            activity.runOnUiThread(future);
            // get blocks the caller until the UI thread has run the task; when called on the UI
            // thread itself, runOnUiThread runs the task at once, so get returns immediately.
            error = future.get();

        } catch (Exception e){
        }
        return error.getCode();
    }

    public static void InitBridgeLibrary(Activity act,RelativeLayout layout){
        // If act or layout is null the manager reports an error and keeps its old views, yet the
        // activity is still stored here.
        PopUpsManager.GetInstance().attachViews(act, layout);
        activity = act;
    }

    public static boolean InitPopUps(){
        // Each call replaces the manager's view component with a new one.
        return PopUpsManager.GetInstance().createViewComponent();
    }

    public static void HidePopUpsView(){
        // Guarded so that hiding before InitBridgeLibrary is a no-op.
        if(activity != null){
            activity.runOnUiThread(new HidePopUpsViewTask());
        }
    }

    public static void DestroyPopUps(){

        activity.runOnUiThread(new DestroyPopUpsTask());

    }

}
