/*
 * Lazily created singleton that owns the pop-up view component and the activity and layout it is
 * attached to, relaying requests from the bridge to the component. attachViews supplies the
 * activity and layout, createViewComponent builds the component, and dispose tears both down.
 * Errors are reported to native code through PopUpsBridgeClass.OnErrorMessage as PopUpsError
 * codes, and view state is exposed as ViewState codes.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

public class PopUpsManager {
    private static PopUpsManager instance = null;
    private int pendingCount = 0;
    private PopUpsViewComponent viewComponent = null;
    private RelativeLayout layout = null;
    Activity activity;
    ProgressDialog progressDialog;
    private int errorCount = 0;

    /**
     * getCode gives the number native code receives: 0 for success, positive values for specific
     * failures, -1 when undetermined.
     */
    public enum PopUpsError {

        E_UNDEFINED(-1),
        E_SUCCESSFUL(0),
        E_FILE_NOT_VALID(1),
        E_FILE_DOWNLONDING(2),
        E_FILE_DOWNLOND_FAILED(3),
        E_BRIDGE_CLASS_NEVER_INIT(4),
        E_UNZIP_FAILED(5),
        E_FAILED_TO_CREATE_WEBVIEW(6);

        private final int code;
        private PopUpsError(int code)
        {
            this.code = code;
        }
        public int getCode() { return code; }
    }

    /**
     * Codes returned by getViewState; -1 means there is no view component.
     */
    public enum ViewState {
        E_VS_UNDEFINED(-1),
        E_VS_NOT_DOWNLOAD(0),
        E_VS_INVISIBLE(1),
        E_VS_VISIBLE(2);

        private final int code;
        private ViewState(int code)
        {
            this.code = code;
        }
        public int getCode() { return code; }
    }

    private PopUpsManager() {}

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static PopUpsManager GetInstance() {
        if (instance == null) {instance = new PopUpsManager();}
        return instance;
    }

    public static boolean IsPopupShow(){
        // Unlike GetInstance, this does not create the singleton; without one, the popup counts as
        // not shown.
        return instance != null ? instance.getViewState() == PopUpsManager.ViewState.E_VS_VISIBLE.getCode() : false;
    }

    public static boolean handleBackKey(){
        // Returns true only if a view component exists and its handleBackKey consumed the key.
        return instance!=null ? instance.consumeBackKey() : false;
    }

    private boolean consumeBackKey(){
        return viewComponent!=null?viewComponent.handleBackKey():false;
    }
    public PopUpsError loadPopUp(boolean isLocal, String szFileName, String szUrlTracking){
        PopUpsError error = PopUpsError.E_UNDEFINED;
        // With no component, E_FAILED_TO_CREATE_WEBVIEW (6) is both reported to native code and
        // returned.
        if(getViewComponent() == null){
            error =  PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
            reportError(error.getCode());
        }else {
            error = getViewComponent().loadPopUp(isLocal, szFileName, szUrlTracking);
        }
        return error;
    }

    public void reportError(int error) {
        PopUpsBridgeClass.OnErrorMessage(error);
    }

    public void sendControllerEvent(int iKey, double dValue){
        viewComponent.sendControllerEvent(iKey, dValue);
    }

    public void setViewSize(int positionX, int positionY, int width, int height) {
        getViewComponent().setViewSize(positionX, positionY, width, height);
    }

    public void attachViews(Activity activity, RelativeLayout layout)
    {
        // Null arguments report -1 and leave any previous activity and layout in place.
        if (activity == null || layout == null) {
            reportError(PopUpsError.E_UNDEFINED.getCode());
            return;
        }

        this.activity = activity;
        this.layout = layout;
    }

    public void runJavascript(String jscript) {
        if(viewComponent != null)
            viewComponent.runJavascript(jscript);
    }

    public void loadUrlOnUiThread(String szUrl, boolean isLocal){
        // Uses the attached activity to post the load; the URL is loaded later on the UI thread.
        activity.runOnUiThread(new LoadUrlTask(this, isLocal, szUrl));
    }

    /**
     * Create Instance of ViewComponent
     * @return whether the component was created
     */
    public boolean createViewComponent(){
        viewComponent=new PopUpsViewComponent(this);
        // Always true, since a constructor never returns null; any previous component is replaced
        // and no destroy call is made on it.
        return viewComponent != null;
    }

    public void notifyScreenSizeChanged(){
        // Passes the orientation constant from the attached activity's current Configuration.
        PopUpsBridgeClass.nativeOnScreenSizeChanged(activity.getResources().getConfiguration().orientation);
    }

    public void setBackgroundColor(int a, int b, int g, int r){
        viewComponent.setBackgroundColor(a, b, g, r);
    }

    public void setDataSurvey(String contentSurvey){
        viewComponent.setDataSurvey(contentSurvey);
    }

    public void resetView() {
        getViewComponent().resetView();
    }

    public void openUrlInBrowser(String url) {
        // Null or empty URLs are ignored; any exception from starting the activity, such as no app
        // handling the intent, is swallowed.
        if (url == null || url.isEmpty()) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) { }
    }

    public int getViewState(){
        // Returns -1 when no component exists, which callers can tell apart from 0, "not
        // downloaded".
        return  getViewComponent() != null ? getViewComponent().getViewState() : PopUpsManager.ViewState.E_VS_UNDEFINED.getCode();
    }

    public void dispose() {
        // Does nothing unless both a component and an activity are present.
        if (viewComponent == null || activity == null) return;
        viewComponent.destroy();
        // Must come before activity is cleared, because loadUrlOnUiThread posts through the
        // activity; it queues an empty-URL load after the component is destroyed.
        loadUrlOnUiThread("", false);
        viewComponent = null;
        layout = null;
        activity = null;
    }

    public PopUpsViewComponent getViewComponent() {
        return viewComponent;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public Activity getActivity() {
        return activity;
    }

}
