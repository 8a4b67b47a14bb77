/*
 * Shows a full-screen-proportioned, non-cancelable dialog on the UI thread, built from an inflated
 * layout with a title button, message text, an OK button and an Exit button. OK and Back both run
 * a caller-supplied callback, and Exit ends the process. The shorter overloads fill in an empty
 * title and a zero int. ShowUnofficialWarn builds its text from string resources and passes a
 * callback that opens the app's store page. The most recently created dialog is kept in a static
 * field so that Close can dismiss it.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Callable;

public class CustomPopup {
	
	/**
	 * Holds the last dialog built by ShowCustomPopupOkOnly; each call overwrites it, so Close
	 * reaches only the most recent popup and needs at least one popup to have been created first.
	 */
	static AlertDialog popupDialog;
	
	public static void ShowCustomPopupOkOnly(final String title, final String text, final Callable<Void> callback, final int test){
		 // Dialog work has to run on the UI thread, so callers may invoke this from any thread,
		 // and the method returns before the dialog exists.
		 MainActivity.getActivityContext().runOnUiThread(new Runnable() {
	            public void run() {	
					
	            	Point size = new Point();
	            	WindowManager wm = MainActivity.getActivityContext().getWindowManager();
	            	int screenWidth;
	            	int screenHeight;
	            	
	            	//Protected because getSize calls exist
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
	            		wm.getDefaultDisplay().getSize(size);
	            		screenWidth = size.x;
	            		screenHeight = size.y;
                    }
	            	else{
	            		Display display = wm.getDefaultDisplay();
	            		screenWidth = display.getWidth();
	            		screenHeight = display.getHeight();
	            	}
	            	
	            	// we know landscape orientation of the screen
	            	if(screenHeight>screenWidth){
	            		// Swaps the values so that width is always the longer side; for example, a
	            		// 720x1280 portrait reading becomes 1280x720.
	            		int temp = screenWidth;
	            		screenWidth = screenHeight;
	            		screenHeight = temp;
	            	}
	            	
					// Each dimension is truncated to 80% of the screen; with 1280x720 this gives
					// 1024x576.
					int requiredWidth = (int) (screenWidth * 0.8);
					int requiredHeight = (int) (screenHeight * 0.8);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getActivityContext());
	            	builder.setTitle(null);
	            	
	            	// Setting cancelable to false does not block this listener, so Back still runs
	            	// the callback, once per press, on the key-up. Returning false leaves the key
	            	// event unconsumed.
	            	builder.setOnKeyListener(new DialogInterface.OnKeyListener() {     
	            	    @Override  
	            	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
	            	         switch(keyCode)   
	            	         {  
	            	              case KeyEvent.KEYCODE_BACK:  
	            	                   if (event.getAction() != KeyEvent.ACTION_UP) break;
	            	                   try {
	            	                       callback.call();
	            	                   } catch (Exception e) {
	            	                       
	            	                   }  
	            	         }  
	            	         return false;
	            	    }  
	            	});

					// inflate xml
					RelativeLayout layout = (RelativeLayout) LayoutInflater.from(MainActivity
		                    .getActivityContext())
		                    .inflate(R.layout.activity_customprompt,
		                    		 null, false);

	            	
	            	Button customTitle = layout.findViewById(R.id.textTitle);
	            	customTitle.setText(title);
	            	// Title height is an eighth of the dialog height and its width half the dialog
	            	// width; at 1024x576 that is 72 by 512 pixels.
	            	customTitle.getLayoutParams().height = requiredHeight / 8 ; 
	            	customTitle.getLayoutParams().width = requiredWidth / 2; 
	            	
	            	// hide the title when none is given
	            	if(title == ""){
	            		customTitle.setVisibility(View.GONE);
	            	}
	            	
	            	TextView contentText = layout.findViewById(R.id.textContent);
	            	contentText.setText(text);

	            	Button okButton = layout.findViewById(R.id.StartButton);
	            	okButton.setText(R.string.ok_button);
	            	// The OK button gets the same one-eighth height as the title, 72 pixels at
	            	// 576.
	            	okButton.getLayoutParams().height = requiredHeight / 8 ; 

	            	// OK only runs the callback and does not dismiss the dialog, so the popup
	            	// stays up unless the callback closes it; exceptions from the callback are
	            	// swallowed.
	            	okButton.setOnClickListener(new View.OnClickListener() {
	            	      public void onClick(View v) {
	            	    	  try {
			            			callback.call();
			                        
			            		} catch (Exception e) {
			            			
			            		} 
	            	      }
	            	    });

	            	Button exitButton = layout.findViewById(R.id.ExitButton);
	            	exitButton.setText(R.string.exit_button);
	            	exitButton.getLayoutParams().height = requiredHeight / 8 ; 

	            	exitButton.setOnClickListener(new View.OnClickListener() {
	            	      public void onClick(View v) {
		            	      try {
		            	    	  // Exit terminates the whole process rather than dismissing the
		            	    	  // dialog.
		            	    	  System.exit(0);
		            			} catch (Exception e) {
		            				
		            			} 
	            	      }
	            	});

	            	
	            	//adding layout to builder
	            	builder.setView(layout);
	            	
	            	// The dialog is stored before being shown so that Close can reach it even
	            	// while it is on screen.
	            	popupDialog = builder.create();
	            	
	            	//it isnt cancelable
	            	popupDialog.setCancelable(false);
	            	
	            	popupDialog.setCanceledOnTouchOutside(false);
	            	
	            	// Sizing comes after show(), so the 80% width and height are applied to the
	            	// window of the displayed dialog.
	            	popupDialog.show();
	            	
	            	//setting max dimensions
	            	popupDialog.getWindow().setLayout(requiredWidth, requiredHeight);	
	            	//hiding title dialog border
	            	popupDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

	            }
		 });
	}
	
	/**
	 * Passes 0 for the trailing int, which the popup body does not read.
	 */
	public static void ShowCustomPopupOkOnly(String title, String text, final Callable<Void> callback){
			 
			ShowCustomPopupOkOnly(title,text, callback,0); 
	}
	
	public static void ShowCustomPopupOkOnly(String text, final Callable<Void> callback){
		// An empty title makes the popup hide its title button.
		ShowCustomPopupOkOnly("",text,callback,0);
	}
	
	
	public static void Close() {
		
		// Dismisses the dialog most recently stored by ShowCustomPopupOkOnly.
		popupDialog.dismiss();
		
	}
		
	public static void ShowUnofficialWarn()
	{
		String title = MainActivity.getActivityContext().getString(R.string.unofficial_title);
		String text = MainActivity.getActivityContext().getString(R.string.unofficial_message) + "\n" + MainActivity.getActivityContext().getString(R.string.exit_unofficial_message);
		int test = 2131099833;
		
		// This callback only opens the store page; the warning dialog itself stays open behind it.
		Callable<Void> redirect = new Callable<Void>() {	 
			public Void call() {
				GoToPlayStore();
				return null;
			}
		};
		
		ShowCustomPopupOkOnly(title,text,redirect,test);
	}
	
	public static void GoToPlayStore(){ 	
    	
        // Builds a view intent for the store listing of this app, addressed by its own package
        // name.
        Intent goToPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
            + MainActivity.getActivityContext().getPackageName()));
        try{
            MainActivity.getActivityContext().startActivity(goToPlayStore);
        }
        catch (Exception e) {
    
            // If no activity can handle the intent, or the start fails for another reason, the
            // user sees a toast instead of a crash.
            Toast.makeText(MainActivity.getActivityContext().getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
        }
	}
	
}
