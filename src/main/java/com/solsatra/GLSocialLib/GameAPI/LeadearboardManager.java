package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class LeadearboardManager
{
	private static LeadearboardManager instance = null;

	private LeadearboardManager()
	{
		super();
	}
	
	/**
	 * Creates the instance on the first call only; every later call returns null, so callers keep
	 * the first result.
	 */
	public static LeadearboardManager getInstance()
	{
		if( instance!=null ) {
			return null;
		}
		instance = new LeadearboardManager();
		
		return instance;
	}
	
	/**
	 * A missing or signed-out helper is reported as not completed before any request is sent.
	 * Otherwise exactly one native completion call follows, from the async result.
	 */
	public void submitScore( int highScore, String leaderboardId )
	{
		GameHelper gameHelper = GameAPIAndroidGLSocialLib.GetGameHelper();
		if( gameHelper==null || !gameHelper.isSignedIn() ) {
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Client not connected");
			return;
		}
		
		Games.Leaderboards.submitScoreImmediate( gameHelper.getApiClient(), leaderboardId, highScore )
			.setResultCallback( new ResultCallback<Leaderboards.SubmitScoreResult>() {
			    // A deferred operation counts as success: the score is cached and retried later.
			    // Every other code, including unlisted ones, reports not completed.
			    @Override
			    public void onResult( Leaderboards.SubmitScoreResult submitScoreResult )
			    {
			    	int statusCode = submitScoreResult.getStatus().getStatusCode();
			    	switch( statusCode )
			    	{
			    		// Returned when the requested operation successfully completed.
						case GamesStatusCodes.STATUS_OK: {
							ConsoleAndroidGLSocialLib.Log_Debug("submitScore - onResult - STATUS_OK");
							GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
							break;
						}
						// Returned when the requested operation failed for an internal error.
						case GamesStatusCodes.STATUS_INTERNAL_ERROR: {
							ConsoleAndroidGLSocialLib.Log_Minor_Error("submitScore - onResult - STATUS_INTERNAL_ERROR");
							GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("submitScore - onResult - STATUS_INTERNAL_ERROR");
							break;
						}
						// Returned when the client must re-connect to the game service.
						case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED: {
							ConsoleAndroidGLSocialLib.Log_Minor_Error("submitScore - onResult - STATUS_CLIENT_RECONNECT_REQUIRED");
							GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("submitScore - onResult - STATUS_CLIENT_RECONNECT_REQUIRED");
							break;
						}
						// Returned when the application has failed a licensing check.
						case GamesStatusCodes.STATUS_LICENSE_CHECK_FAILED: {
							ConsoleAndroidGLSocialLib.Log_Minor_Error("submitScore - onResult - STATUS_LICENSE_CHECK_FAILED");
							GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("submitScore - onResult - STATUS_LICENSE_CHECK_FAILED");
							break;
						}
						// Returned when the requested operation was successfully deferred and cached locally, but will be retried against the service later.
						case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED: {
							ConsoleAndroidGLSocialLib.Log_Minor_Error("submitScore - onResult - STATUS_NETWORK_ERROR_OPERATION_DEFERRED");
							GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
							break;
						}
						default: {
							ConsoleAndroidGLSocialLib.Log_Minor_Error("submitScore - onResult - unknown status code!");
							GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("submitScore - onResult - unknown status code!");
							break;
						}
					}
		
				}
		
			} );
	}
	
	/**
	 * The only native result sent here is a failure. A successful launch reports nothing at this
	 * point, and its result arrives under request code REQUEST_LEADEARBOARD.
	 */
	public void ShowLeadearboard(String leaderboardId)
	{
		GameHelper gameHelper = GameAPIAndroidGLSocialLib.GetGameHelper();
		if( gameHelper==null || !gameHelper.isSignedIn() ) {
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
			return;
		}
	
		Activity activity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
	   	if( activity!=null ) {
			// The request code is shared with showAllLeadearboards, so the activity result cannot
			// tell the two screens apart.
			activity.startActivityForResult( Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), leaderboardId), GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD );
		}
	    else {
	    	GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Leaderboards cannot be shown because there is no initialized activity!");
	    	ConsoleAndroidGLSocialLib.Log_Major_Error("Leaderboards cannot be shown because there is no initialized activity!");
	    }
	    
	}

	/**
	 * Same preconditions and failure reports as ShowLeadearboard, but without a leaderboard id.
	 */
	public void showAllLeadearboards()
	{
		GameHelper gameHelper = GameAPIAndroidGLSocialLib.GetGameHelper();
		if( gameHelper==null || !gameHelper.isSignedIn() ) {
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
			return;
		}
	
		Activity activity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
	   	if( activity!=null ) {
			activity.startActivityForResult( Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD );
		}
	    else {
	    	GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Leaderboards cannot be shown because there is no initialized activity!");
	    	ConsoleAndroidGLSocialLib.Log_Major_Error("Leaderboards cannot be shown because there is no initialized activity!");
	    }

	}
}
