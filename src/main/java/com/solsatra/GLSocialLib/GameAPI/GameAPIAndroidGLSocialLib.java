/*
 * Connects native game code to Google Play Games through one shared GameHelper. Native code calls
 * the static methods, which handle sign-in, player lookups, achievements and leaderboards, and the
 * results go back through the native callbacks for data, failure, auth changes and cancellation.
 * The constructor must run first because it stores the activity and instance that GetGameHelper
 * and every UI-thread post depend on. InitGameAPI then sets up the helper and the managers. Static
 * request flags record what kind of auth request is pending, so that onSignInSucceeded and
 * onSignInFailed can pick the native callback to fire; onActivityResult routes results from the
 * games screens.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftMOHM.R;
import com.solsatra.android.ANMP.GloftMOHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftMOHM.PackageUtils.AndroidUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance only serves as the helper's sign-in listener and as the receiver of activity
 * results; every field is static, so a second instance shares and overwrites the same state.
 */
public class GameAPIAndroidGLSocialLib implements GameHelper.GameHelperListener
{

	/**
	 * Bit flag inside mRequestedClients; HasClient tests it with a bitwise AND.
	 */
	public static final int  CLIENT_GAMES = 0x01;
	/**
	 * Request code whose result onActivityResult forwards to the helper; a canceled result there
	 * also flags the native request as canceled.
	 */
	public static final int  FAILED_SIGN_IN = 9001;
	public static final int  RC_UNUSED = 9002;
	public static final int  REQUEST_ACHIEVEMENTS = 1001;
	public static final int  REQUEST_LEADEARBOARD = 1002;
	public static final int  POST_ON_PAGE = 1004;
	public static final int  OPEN_BROWSER = 1006;

	public static boolean isLogged = false;

	/**
	 * Set when a sign-in or sign-out starts. It is cleared by the listener callbacks, or by the
	 * catch blocks when starting the request throws.
	 */
	private static boolean sAuthRequestIsCalling;
	/**
	 * Set by ConnectToService. onResume reads it together with the helper's install flag to resume
	 * a login that was interrupted by an install of Play services.
	 */
	private static boolean sLoginRequestIsCalling;
	/**
	 * When true, the listener callbacks only clear it and send nothing to native code.
	 */
	private static boolean sIsConnectingOnResume;
	/**
	 * Set by InitGameAPI so the first listener callback reports an auth change followed by
	 * completion, instead of the login result.
	 */
	private static boolean sInitRequestIsCalling;

	// playing games client
	protected static GameHelper mHelper;
	/**
	 * Recreated at the start of each GetGamerData call and filled inside its asynchronous result
	 * callback.
	 */
	private static JSONArray   s_userData;

	private static AchievementManager mAchievementManager;
	private static LeadearboardManager mLeadearboardManager;

	/**
	 * Store page address; the constructor replaces it with a test listing when the QA config asks
	 * for it.
	 */
	private static String mShopUrl = "https://market.android.com/details?id=com.solsatra.android.ANMP.GloftMOHM";

	/**
	 * Used both to create the helper and to post work to the UI thread, so it must be set by the
	 * constructor before any static entry point runs.
	 */
	private static Activity mGameActivity;
	public static GameAPIAndroidGLSocialLib s_instance;

	// raw data handed back with every native completion callback
	private static byte[] mRawData;

	public static native void nativeInit();
	public static native void nativeGameAPICompleteWithData( String response, boolean isPartialResult, byte[] rawData );
	public static native void nativeGameAPINotifyAuthChanges( boolean isLoggedIn, String reason );
	public static native void nativeGameAPIDidNotComplete( String reason );
	public static native void nativeGameAPIComplete();
	public static native void nativeGameAPISetCanceled();

	/**
	 * Creates the helper lazily on the first call and caches it, so it stays bound to whatever
	 * activity was stored at that moment.
	 */
	public static GameHelper GetGameHelper()
	{
		if (mHelper == null)
		{
			ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib create a new GameHelper");
			mHelper = new GameHelper(GameAPIAndroidGLSocialLib.mGameActivity);
		}

		return mHelper;
	}

	// clients that need to be connected and authenticated to service
	protected static int mRequestedClients;

	public static boolean IsAutoLogin()
	{
		return GetGameHelper().IsAutoLogin();
	}

	public GameAPIAndroidGLSocialLib(Activity activity, ViewGroup layoutView)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib constructor");
		GameAPIAndroidGLSocialLib.mGameActivity = activity;
		GameAPIAndroidGLSocialLib.s_instance = this;

    // set appropriate qa shop if necessary
		String dataPath = AndroidUtils.RetrieveDataPath();
		String qaFile  = dataPath + "/qaTestingConfigs.txt";
		String testMode = SUtils.getOverriddenSetting(qaFile, "USE_GP_TEST_LINK");
		if (testMode != null && testMode.equals("1"))
		{
			mShopUrl = "https://market.android.com/details?id=com.solsatra.android.ANMP.GloftA8HM";
		}

		// refresh auto login settings
		GetGameHelper().RefreshAutoLogin();

	}

	/**
	 * Work is posted to the UI thread. If a login was pending while Play services were being
	 * installed, the install flag is cleared and sign-in restarts, or the current state is
	 * reported through the listener callbacks. Otherwise, a signed-in games client is probed.
	 */
	public void onResume()
	{   
			mGameActivity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					ConsoleAndroidGLSocialLib.Log_Debug("Google: onResume");
					if (mHelper == null) ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");

					if( sLoginRequestIsCalling && mHelper.mInstalling )
					{
						mHelper.mInstalling = false;
						// A successful availability check after the install starts a fresh user
						// sign-in. Without it, the result is reported from whether the helper
						// already counts as signed in.
						if( GetGameHelper().isGooglePlayServicesAvailable() == ConnectionResult.SUCCESS )
						{
							GameAPIAndroidGLSocialLib.ConnectToService();
						} else {
  						if( GameAPIAndroidGLSocialLib.IsLoggedIn() )
  						{
  							onSignInSucceeded();
  						} else { 
    						onSignInFailed(); 
    					}
  					}
					} else 
					if (GameAPIAndroidGLSocialLib.IsLoggedIn()) {
						// verify the games client is still usable
						try
						{
							// Asking for the current player id serves as a liveness probe; any
							// exception from it drops and re-registers the games client and tells
							// native code the user is logged out.
							if ( HasClient( CLIENT_GAMES ) ) 
							{
								ConsoleAndroidGLSocialLib.Log_Debug("Google: onResume - check the player step 4");
    						Games.Players.getCurrentPlayerId( GetGameHelper().getApiClient() );
  						}
  					} catch (Exception e) { DisconnectGamesClient();
  					}
  				}
				}
			});

	}

	public static void SetRequestedClients(int clients)
	{
		mRequestedClients = clients;
	}

	/**
	 * Example: with mRequestedClients = 0x01, HasClient(0x01) gives 1 & 1 = 1, so true;
	 * HasClient(0x02) gives 0, so false.
	 */
	public static boolean HasClient( int mclient )
	{
		return ( ( mclient & mRequestedClients ) != 0 );
	}

	public static void InitGameAPI(final boolean bSilentSignInAsFirstTime, boolean bDeferAutoLogIn)
	{
		ConsoleAndroidGLSocialLib.Log_Debug( "Setting up Game Services & Plus Client" );

			mGameActivity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					// Both flags are set before setup and onStart, so the listener callback that
					// onStart may trigger already sees an init request pending.
					GameAPIAndroidGLSocialLib.sInitRequestIsCalling = true;
					GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = true;

					Games.GamesOptions.Builder i_builder = Games.GamesOptions.builder().setShowConnectingPopup(true);

					GetGameHelper().setGamesApiOptions(i_builder.build());
					// The OR keeps any clients already set through SetRequestedClients. Starting
					// from 0, it yields 0x01.
					mRequestedClients = ( mRequestedClients | CLIENT_GAMES);
					GetGameHelper().setup(s_instance, mRequestedClients);
					GetGameHelper().onStart(GameAPIAndroidGLSocialLib.mGameActivity, bDeferAutoLogIn);

					// The show, unlock, increment, reset and submit methods call into these
					// managers. Until this runnable has run, those calls throw and are reported
					// through nativeGameAPIDidNotComplete.
					mAchievementManager = AchievementManager.getInstance();
					mLeadearboardManager = LeadearboardManager.getInstance();

				} //run

			}); // runOnUiThread

	}

	/**
	 * Reads mHelper directly instead of GetGameHelper, so checking the login state never creates a
	 * helper.
	 */
	public static boolean IsLoggedIn()
	{
		return ( mHelper != null && mHelper.isSignedIn() );
	}

	public static void DisconnectFromService()
	{
		// Marks that the user skipped auto login before signing out, so later auto sign-in
		// attempts can honour the user's choice.
		GetGameHelper().SetUserSkipAutoLogin();
		OnDisconnectFromService();
	}

	/**
	 * The games client is removed, then the user is signed out, then the client is registered
	 * again, then native code is told the user is logged out.
	 */
	private static void DisconnectGamesClient()
	{
			GetGameHelper().removeClient(CLIENT_GAMES);

			// OnDisconnectFromService uses runOnUiThread, which runs immediately only on the UI
			// thread. From any other thread, addClient and the native notification below happen
			// before the sign-out itself.
			OnDisconnectFromService();
			// register the games client again after signing out
			GetGameHelper().addClient(CLIENT_GAMES);
			nativeGameAPINotifyAuthChanges(false, "");
	}

	public static void OnDisconnectFromService()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Signing out!!");
			mGameActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The flag stays set after a successful signOut here; only the listener
						// callbacks or the catch block clear it.
						sAuthRequestIsCalling = true;
						GetGameHelper().signOut();
						nativeGameAPIComplete();
					} catch (Exception e)
					{
						sAuthRequestIsCalling = false;
						ConsoleAndroidGLSocialLib.Log_Debug("Sign out Exception: " + e.toString());
						nativeGameAPIDidNotComplete("Sign out Exception: " + e.toString());
					}

				} //run

			}); // runOnUiThread

	}
	public static void ConnectToService()
	{
			mGameActivity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Both flags are set so that the listener result goes through the login
						// branch, and so that onResume can resume this login after a Play services
						// install.
						sAuthRequestIsCalling = true;
						sLoginRequestIsCalling = true;
						GetGameHelper().beginUserInitiatedSignIn();
					} catch (Exception e) {
						sAuthRequestIsCalling = false;
						sLoginRequestIsCalling = false;
						nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
					}

				} //run

			}); // runOnUiThread

	}

	public static void TryAutoConnectToService()
	{
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sets none of the request flags, so the resulting listener callback takes the
				// non-init branch.
				GetGameHelper().connect();
			}
		});
	}

	// First name is not available for CLIENT_GAMES
	public static void GetFirstName()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("no first name on client_games");
	}

	// Retrieve the display name of the current Game Gamer
	public static void GetPlayerName()
	{
			if (IsLoggedIn())
			{
				try
				{
					if ( HasClient( CLIENT_GAMES ) )
					{
						Player curPlayer = Games.Players.getCurrentPlayer( GetGameHelper().getApiClient() );
						if (curPlayer != null)
						{
							nativeGameAPICompleteWithData(curPlayer.getDisplayName(), false, mRawData);
						} else
						{
							nativeGameAPIDidNotComplete("No player could be retrieved\n");
						}
					} else
					{
						nativeGameAPIDidNotComplete("No Game Client & No Plus Client connected");
					}

				} catch (Exception e)
				{
					nativeGameAPIDidNotComplete("Exception raised when attempting to retrieve user name: " + e.toString());
				}
			} else
			{
				nativeGameAPIDidNotComplete("Not logged in!");
			}

	}

	public static String GetUid()
	{
		// All failures (not logged in, no games client, an exception) give the same empty id, so
		// callers cannot tell them apart.
		if (!IsLoggedIn())
		{
				return "";
		}

		try
		{
				if ( HasClient( CLIENT_GAMES ) )
				{
					return Games.Players.getCurrentPlayerId( GetGameHelper().getApiClient() );
				}
		} catch (Exception e)
		{
			// fall through to the empty id
		}

		return "";
	}

	// Retrieve the URL of the profile picture of the current Game Gamer
	public static void GetPlayerAvatar()
	{
			// There is no login check here; a failure from getCurrentPlayer while signed out is
			// caught below and reported as not logged in.
			try
			{
				ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib.java GetPlayerAvatar");

				if ( HasClient( CLIENT_GAMES ) )
				{
						ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib.java GetCurrentPlayer");

						Player p = Games.Players.getCurrentPlayer( GetGameHelper().getApiClient() );

						if (p == null)
						{
							nativeGameAPIDidNotComplete("No player was retrieved");
							return;
						}

					if ( p.hasIconImage() )
					{
						nativeGameAPICompleteWithData(p.getIconImageUrl(), false, mRawData);
					} else
					{
						nativeGameAPIDidNotComplete("The User's games profile has no image ");
					}

				} else
				{
					nativeGameAPIDidNotComplete("No Game Client & No Plus Client connected");
				}

			} catch (Exception e)
			{
				nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
			}

	}

	// Access tokens are no longer supported; always returns an empty string
	public static String GetAccessToken()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetAccessToken is no loger available for Game API, please use GetAuthorizationCode");
		return "";
	}

	public static void GetAuthorizationToken()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetAuthorizationToken");

		// Checks the helper's own client set, not the static HasClient.
		if( !GameAPIAndroidGLSocialLib.IsLoggedIn() || !GetGameHelper().HasClient( CLIENT_GAMES ) )
		{
			nativeGameAPIDidNotComplete("Authorization Code cannot be retrieved!");
			return;
		}

		//we need the server client ID to request an auth code.

		try
		{
				// The app_id string resource is used as the server client ID. The code arrives
				// asynchronously in onResult, and only a non-empty code counts as success.
				Games.getGamesServerAuthCode(GetGameHelper().getApiClient(), mGameActivity.getString(R.string.app_id)).setResultCallback(new ResultCallback<Games.GetServerAuthCodeResult>()
				{

					@Override
					public void onResult(Games.GetServerAuthCodeResult result)
					{
						String code = result.getCode();
						if (code != null && !code.isEmpty())
						{
							nativeGameAPICompleteWithData(code, false, mRawData);
						} else
						{
							nativeGameAPIDidNotComplete("Invalid response! authCode null or empty");
						}
					}
				});
		} catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
			// A failure while starting the request also drops the games client after the failure
			// is reported.
			DisconnectGamesClient();
		}

	}


	public static void GetGamerId()
	{

			if (!GameAPIAndroidGLSocialLib.IsLoggedIn() || !GetGameHelper().HasClient( CLIENT_GAMES ) )
			{
				nativeGameAPIDidNotComplete("GamerId cannot be retrieved!");
				return;
			}

			// This call is not wrapped in a try block, so an exception from it reaches the caller
			// instead of a native failure callback.
			nativeGameAPICompleteWithData(Games.Players.getCurrentPlayerId( GetGameHelper().getApiClient() ), false, mRawData);

	}

	// Not available for CLIENT_GAMES
	public static void PostToWall(String caption, String url)
	{
		ConsoleAndroidGLSocialLib.Log_Info("postToWall() not available for CLIENT_GAMES");
	}

	// Not available for CLIENT_GAMES; always reports failure
	public static void PostPhotoToWall(String caption, String photoURL)
	{
		ConsoleAndroidGLSocialLib.Log_Info("postPhotoToWall() not available for CLIENT_GAMES");
		nativeGameAPIDidNotComplete("PostPhotoToWall");
	}

	public static void sendGameRequestToFriends(String caption, String msg, String title, String data)
	{
		ConsoleAndroidGLSocialLib.Log_Info("sendGameRequestToFriends not available for CLIENT_GAMES");
	}


	//show leadearboard by id
	public static void ShowLeadearboardWithId(String i_leadearboardId)
	{
			try
			{
				// Each manager wrapper below reports any exception as a not-logged-in failure,
				// which also covers managers that are not yet created.
				mLeadearboardManager.ShowLeadearboard( i_leadearboardId );
			} catch (Exception e)
			{
				nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
			}

	}

	// Show the achievements screen
	public static void ShowAchievements()
	{
		try
		{
			mAchievementManager.showAchievements();
		} catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}

	}


	public static void UnlockAchievement(String caption)
	{
			try
			{
				// The caption is passed to the manager as the achievement identifier.
				mAchievementManager.unlockAchievement(caption);
			} catch (Exception e)
			{
				nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString() + " " + e.getMessage());
			}

	}


	public static void IncrementAchievement(String i_achievementID, int i_incrementStep)
	{
		try
		{
			mAchievementManager.incrementAchievement(i_achievementID, i_incrementStep);
		} catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}

	}


	public static void ResetAchievements()
	{
		try
		{
			// The literal "all" is handed to the manager together with the activity.
			mAchievementManager.resetAchievement("all",mGameActivity);
		} catch (Exception e)
		{
			nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
		}

	}

	public static void SubmitScore(String i_leadearboardID, int score)
	{
			try
			{
				// The manager takes the score first and the leaderboard id second, the reverse of
				// this method's parameters.
				mLeadearboardManager.submitScore(score, i_leadearboardID);
			} catch (Exception e)
			{
				nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
			}

	}

	public static void ShowAllLeadearboards()
	{
			try
			{
				mLeadearboardManager.showAllLeadearboards();
			} catch (Exception e)
			{
				nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
			}

	}

	public static void GetFriends(String userId)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetFriends not available for CLIENT_GAMES");
	}

	// Not available for CLIENT_GAMES
	public static void GetUserData(String userId)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetUserData not available for CLIENT_GAMES");
	}

	public static void GetGamerData(final String i_gamerIds)
	{
		// The array is cleared synchronously, before the load is posted, so results from an
		// earlier call are discarded.
		s_userData = new JSONArray();
		GameHelper helper = GetGameHelper();
		if (helper!=null && helper.isSignedIn())
		{
			mGameActivity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The whole id string goes to loadPlayer as a single player id.
						Games.Players.loadPlayer(mHelper.mGoogleApiClient, i_gamerIds).setResultCallback(new ResultCallback<Players.LoadPlayersResult>()
						{

							@Override
							public void onResult(Players.LoadPlayersResult loadPlayersResult)
							{
								// Each loaded player becomes an object with id and name, plus
								// picture only when the player has an icon. The array is sent to
								// native code once every player has been added.
								if (loadPlayersResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
								{
									PlayerBuffer playerBuffer = loadPlayersResult.getPlayers();
									if (playerBuffer.getCount() > 0)
									{
										try
										{
											Iterator<Player> playerIterator = playerBuffer.iterator();
											while (playerIterator.hasNext())
											{
												Player player = playerIterator.next();
												if (player != null)
												{
													JSONObject curObj = new JSONObject();
													curObj.put("id", player.getPlayerId());
													curObj.put("name", player.getDisplayName());
													if (player.hasIconImage()) curObj.put("picture", player.getIconImageUri().toString());

													s_userData.put(curObj);
												}
											}

											nativeGameAPICompleteWithData(s_userData.toString(), false, mRawData);
										} catch (JSONException e)
										{
											ConsoleAndroidGLSocialLib.Log_Major_Error("Exception raised while adding person id's to JSON array: " + e.toString());
										}

									} else
									{
										nativeGameAPIDidNotComplete("Can not get gamer info ");
									}

									// The buffer is released after iteration whether or not it
									// held players; the needed strings were already copied into
									// the JSON objects.
									playerBuffer.release();
								} else
								{
									nativeGameAPIDidNotComplete("Can not get gamer info ");
								}
							}
						});
					} catch (Exception e)
					{
						nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
					}

				}
			});
		}
		else
		{
				nativeGameAPIDidNotComplete("Not logged in! Exception: " );
		}
	}

	public static void GetFriendsData(boolean arg1, boolean arg2, int i_page, int i_friendsPerPage)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetFriendsData not available for CLIENT_GAMES");
	}

	public void SetData(byte[] rawData)
	{
		// The stored array is passed to every later completion-with-data call until it is
		// replaced.
		mRawData = rawData;
	}


	public void onActivityResult(int requestCode, int resultCode, Intent i_data)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("Google: onActivityResult() requestCode=" + requestCode + " and resultCode=" + resultCode);

		switch (requestCode)
		{
		case REQUEST_ACHIEVEMENTS:
		case REQUEST_LEADEARBOARD:
			nativeGameAPIComplete();
			// Completion is reported first; if the screen says a reconnect is required, the games
			// client is then dropped and native code is told the user is logged out.
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			{
				// the games client must reconnect, drop it
				DisconnectGamesClient();
			}
			break;

		case POST_ON_PAGE:
			// Apart from OK, each result maps to a named failure. Cancel also marks the request
			// canceled before reporting the failure, and any code not listed becomes
			// UNKNOWN_ERROR.
			if (resultCode == Activity.RESULT_OK)
			{
				nativeGameAPIComplete();
			}

			else
			{
				if (resultCode == Activity.RESULT_CANCELED)
				{
					nativeGameAPISetCanceled();
					nativeGameAPIDidNotComplete("USER CANCELED!");
				}

				else
				if (resultCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED)
				{
					nativeGameAPIDidNotComplete("RESULT_SIGN_IN_FAILED!");
				}

				else
				if (resultCode == 10006)
				{
					nativeGameAPIDidNotComplete("RESULT_NETWORK_FAILURE!");
				}

				else
				if (resultCode == 10007)
				{
					nativeGameAPIDidNotComplete("RESULT_SEND_REQUEST_FAILED!");
				}

				else
				{
					nativeGameAPIDidNotComplete("UNKNOWN_ERROR!");
				}

			}
			break;

		case FAILED_SIGN_IN:
			// The helper sees the result first; the cancel flag is sent to native code afterwards.
			if (this.mHelper == null) ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
			else this.mHelper.onActivityResult(requestCode, resultCode, i_data);

			// A canceled result marks the request canceled after the helper has seen the result.
			if (resultCode == Activity.RESULT_CANCELED) nativeGameAPISetCanceled();
			break;

		case OPEN_BROWSER:
			ConsoleAndroidGLSocialLib.Log_Debug("OPEN_BROWSER: resultCode=" + resultCode);
			// Any result code retries user sign-in when a helper exists. With no helper, the code
			// goes straight to the sign-in failure path.
			if (this.mHelper == null)
			{
				ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
				this.onSignInFailed();
			}
			else
			{
				GameAPIAndroidGLSocialLib.ConnectToService();
			}
			break;

		}

	}

	public Activity getGameActivity()
	{
		return mGameActivity;
	}

	@Override
	public void onSignInFailed()
	{
		sAuthRequestIsCalling = false;
		ConsoleAndroidGLSocialLib.Log_Debug("onSignInFailed");

		if( sInitRequestIsCalling )
		{
			sInitRequestIsCalling = false;

			if( GetGameHelper().hasSignInError() )
			{
				nativeGameAPINotifyAuthChanges(false, GetGameHelper().getSignInError().toString() );
			}
			else if( GetGameHelper().IsSignInCancelled() )
			{
				nativeGameAPINotifyAuthChanges(false, "USER CANCELED!" );
			}
			nativeGameAPIComplete();
		} else
  		if( ! sIsConnectingOnResume )
  		{
  			sLoginRequestIsCalling = false;
  			nativeGameAPIDidNotComplete("Sign In Failed!");
  		} else 
    	{
    	  sIsConnectingOnResume = false;
      }
	}

	@Override
	public void onSignInSucceeded()
	{
		sAuthRequestIsCalling = false;
		ConsoleAndroidGLSocialLib.Log_Debug("onSignInSucceeded");

		if (sInitRequestIsCalling)
		{
			sInitRequestIsCalling = false;
			nativeGameAPINotifyAuthChanges(true, "");
			nativeGameAPIComplete();
		} else
  		if( ! sIsConnectingOnResume )
  		{
  			sLoginRequestIsCalling = false;
  			nativeGameAPIComplete();
  		} else 
    	{
    	  sIsConnectingOnResume = false;
      }
	}

}
