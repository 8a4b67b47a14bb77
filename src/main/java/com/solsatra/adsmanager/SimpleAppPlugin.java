/*
 * Plugin hook that, when the host activity starts it, adds a full-size RelativeLayout to the main
 * layout, hides the system bars in immersive mode, hands the layout to AndroidSimpleApp as its
 * parent view and then notifies native code. The remaining lifecycle callbacks do nothing, and
 * onActivityResult returns false so it never claims a result.
 */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.PluginSystem.PluginInterface;

public class SimpleAppPlugin implements PluginInterface
{
    private static String TAG = "AdsManager";

    public static native void NativeOnStart();

    /**
     * SYSTEM_UI_FLAG_IMMERSIVE keeps the bars hidden until the user swipes from an edge; the
     * LAYOUT_ flags let content extend under the bars so it does not resize when they reappear.
     */
    void HideSystemUI(View v) {
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    @Override
    public void onPluginStart(Activity act, ViewGroup mainLayout) {
        RelativeLayout layout = new RelativeLayout(act);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
        mainLayout.addView(layout);
        HideSystemUI(layout);

        // The parent view is set before NativeOnStart runs, so it is already in place when native
        // start-up code executes.
        AndroidSimpleApp.SetParentView(layout);

        NativeOnStart();
    }
    @Override
    public void onPreNativeResume() {}
    @Override
    public void onPostNativeResume() {}
    @Override
    public void onPreNativePause() {}
    @Override
    public void onPostNativePause() {}
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
