/*
 * Sends one OAuth-authorized HTTP POST for the native game layer and hands the response body or an
 * error back to it. getRest stores the token in a field and runs a restWorker on the calling
 * thread, with this manager as its delegate. RunQuery waits while that field is null, posts with
 * an Authorization header and reads the whole body. It reports through onRestResponse or
 * onRestError, both of which forward to GameAPIAndroidGLSocialLib.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.accounts.AccountManager;
import android.app.Activity;
import android.net.http.AndroidHttpClient;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;

public class RestManager implements RestManagerListener
{
	private static final String TAG = "RestManager";

	// The IO buffer size to use when reading the body of an http response.
	private static final int IO_BUFFER_SIZE = 0x1000; // 4k
	
	// 2131493138 is the app's string resource holding the client id prefix
	private static final String CLIENT_ID = GameAPIAndroidGLSocialLib.s_instance.getGameActivity().getString(2131493138) + ".apps.googleusercontent.com";
	public static final String SIMPLE_SCOPE = "https://www.googleapis.com/auth/games https://www.googleapis.com/auth/plus.login";
	
	/**
	 * Shared with the inner worker; each getRest call overwrites it before the query runs.
	 */
	private String authToken = null;
	
	private Activity mContext;
	private AccountManager mManager;
	/**
	 * Ten polls of 200 ms each bound the wait for a token to about 2 seconds.
	 */
	private static final int RETRY_COUNT = 10;
	
	public RestManager(Activity context)
	{
		super();
		mContext = context;
	}
	
	public void getRest(String query, String authToken)
	{
		this.authToken = authToken;
		
		restWorker mWorker = new restWorker(this);
		mWorker.RunQuery(query);
	}
	
	class restWorker
	{
		private RestManagerListener mDelegate;
		
		public restWorker(RestManagerListener delegate)
		{
			super();
			mDelegate = delegate;
		}
		
		private void RunQuery(String query)
		{
			AndroidHttpClient client = null;
			try {
				int timeoutCount = RETRY_COUNT;
				// An interrupt is only logged; the countdown continues, so the loop still ends
				// after RETRY_COUNT passes.
				while( authToken==null && timeoutCount>0 ) {
					ConsoleAndroidGLSocialLib.Log_Verbose("A valid OAuth token is required, waiting and retrying " + timeoutCount + " more times...");
					timeoutCount--;
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if( authToken==null ) {
					mDelegate.onRestError("No auth token available");
					return;
				}
				
				ConsoleAndroidGLSocialLib.Log_Verbose("Access token available");
				
				client = AndroidHttpClient.newInstance("Android");
				HttpPost post = new HttpPost(query);
				post.setHeader("Authorization", "OAuth " + authToken);
				
				HttpResponse resp = client.execute(post);
				StatusLine status = resp.getStatusLine();
				// A null status line skips this check and the body is read as a success; any code
				// other than 200, such as 204, is reported as an error.
				if( status!=null && status.getStatusCode()!=HttpStatus.SC_OK ) {
					ConsoleAndroidGLSocialLib.Log_Minor_Error("Error "+ status + " when requesting person data from " + post.getURI().toString());
					
					// A 401 drops the token from GoogleAuthUtil's cache so a later token request
					// fetches a new one; this request still fails.
					if( status.getStatusCode()==HttpStatus.SC_UNAUTHORIZED ) {
						// token expired
						GoogleAuthUtil.invalidateToken(mContext, authToken);
					}
					mDelegate.onRestError("Error "+ status + " when requesting person data from " + post.getURI().toString());
					return;
				}
				
				HttpEntity entity = resp.getEntity();
				InputStream is = entity.getContent();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[IO_BUFFER_SIZE];
				int len;
				// Copies the body in 4 KB chunks until read returns -1, holding the whole response
				// in memory.
				while( (len = is.read(buffer)) != -1 ) {
					out.write(buffer, 0, len);
				}
				
				final String jsonResponse = new String(out.toByteArray(), "UTF-8");
				ConsoleAndroidGLSocialLib.Log_Debug("Response: "+ jsonResponse);
				
				mDelegate.onRestResponse(jsonResponse);
				
			} catch( IOException e ) {
				e.printStackTrace();
				mDelegate.onRestError("Something went wrong");
			} finally {
				if( client!=null ) {
					client.close();
				}
			}
		}
	}

	@Override
	public void onRestResponse(String response)
	{
		GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(response, false, null);
	}

	@Override
	public void onRestError(String error)
	{
		ConsoleAndroidGLSocialLib.Log_Major_Error("Rest Error:" + error);
		GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Rest Error:" + error);
	}
}
