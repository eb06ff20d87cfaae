/*
 * Connects to Google Play Games through a GoogleApiClient and reports each connection outcome and
 * the list of unlocked achievements to native code. Init builds the client once and starts
 * connecting. Private Connect and IsConnected do nothing until Init has succeeded. The Play
 * services callbacks then drive the flow: onConnected loads achievements, and onConnectionFailed
 * may show a resolution dialog once. Unlock, ShowAchievements and ResetAll act on the same client.
 */
package com.selrorio.rescuequest;

import android.os.Bundle;
import android.util.Log;

import com.selrorio.engine.AchievementServiceImpl;
import com.selrorio.engine.SDLActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;

public class AchServiceGoogle extends AchievementServiceImpl implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	private static final String TAG = "Selrorio (AchServiceGoogle)";

	private static final int REQUEST_ACHIEVEMENTS = 10001;

	// Client used to sign in with Google APIs
	private GoogleApiClient m_Client;

	// Activity with which this code will be launched
	private SDLActivity m_Activity;

	private boolean m_IsInit = false;
	private boolean m_IsConnected = false;
	private boolean m_IsSignedIn = false;

	/**
	 * m_ConnectionResult keeps the first failure seen. Its being non-null is what stops
	 * onConnectionFailed from offering the resolution dialog a second time.
	 */
	private boolean m_ResolvingError = false;
	private ConnectionResult m_ConnectionResult;

	public AchServiceGoogle(){
		onAchievementsCreatedNative( this );
	}

	@Override
	public void Init( SDLActivity activity )
	{
		Log.v( TAG, "Google Achievements initialising..." );

		// A repeat call, or a null activity, only retries sign-in. Before a successful Init, that
		// retry reaches Connect, which returns because m_IsInit is false.
		if( activity == null || m_IsInit ) {
			if( !m_IsSignedIn )
				SignIn();

			return;
		}

		// Get App services id
		try {
			String AppID = activity.GetGoogleServicesId();

			// An empty or "NA" ID leaves m_IsInit false, so the service stays inert. A null ID
			// makes isEmpty throw, and the catch below logs it and returns.
			if( AppID.isEmpty() || AppID.equals("NA") )
				return;

			// Create the Google API Client with access to Games
			m_Client = new GoogleApiClient.Builder(activity)
					.addApi(Games.API).addScope(Games.SCOPE_GAMES)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
			m_Activity = activity;
		} catch (Exception e){
			Log.v(TAG, "GoogleApiClient.Builder failed with exception:\n" + e.toString());
			return;
		}

		m_IsInit = true;
		Connect();
	}

	private void Connect(){
		// Skipping while a connect is pending or done keeps repeated Start calls from issuing a
		// second connect.
		if( !m_IsInit || m_Client.isConnecting() || m_Client.isConnected() )
			return;

		m_Client.connect();
	}

	private boolean IsConnected(){
		return m_IsInit && m_Client.isConnected();
	}

	@Override
	public void Unlock( String achId )
	{
		// No connection check is made here. Any exception from the Games call, for example with no
		// client built, is only logged.
		try {
			Log.v( TAG, "Unlock achievement " + achId );
			Games.Achievements.unlock(m_Client, achId);
		} catch(Exception ex) {
			Log.e(TAG, "Unlock achievement error: " + ex.toString());
		}
	}

	@Override public void Pause() {}
	@Override public void Resume() {}
	@Override public void SignIn() { Start(); }
	@Override public void SignOut() { Stop(); }
	@Override public void Start() {

		if( !IsConnected() ) {
			Connect();
		}

	}
	@Override public void Stop() {

		if( IsConnected() )
			m_Client.disconnect();

		// A deliberate sign-out is also reported to native code through the connection-failed
		// callback.
		m_IsSignedIn = false;
		onGpgsConnectionFailedNative();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended(): attempting to connect");
		// Reconnecting before notifying native code means the reconnect is already under way when
		// native code hears of the suspension.
		m_Client.connect();
		onGpgsConnectionSuspendedNative();
	}

	@Override
	public void onConnectionFailed( ConnectionResult result ) {
		Log.v(TAG, "onConnectionFailed" + result.toString() );

		m_IsConnected = false;
		m_IsSignedIn = false;

		// m_ConnectionResult is only ever assigned below, so the dialog is offered at most once
		// per instance. After that, every failure goes straight to native code.
		if( m_ConnectionResult != null ) // we tried before so give up
			onGpgsConnectionFailedNative();
		else {
			if( result.hasResolution() ) {// show error resolution dialog
				try {
					result.startResolutionForResult( m_Activity, 9000 );
				} catch (Exception e ) {
					Log.v( TAG, "onConnectionFailed Exception" );
					// If the dialog cannot be started, the client simply retries the connection.
					m_Client.connect();
				}
			} else
				onGpgsConnectionFailedNative();

			m_ConnectionResult = result;
		}
	}

	@Override
	public void onConnected( Bundle connectionHint ) {
		m_IsConnected = true;

		// Load available achievements
		LoadAchievements();

		onGpgsConnectedNative();
	}

	@Override
	public void ShowAchievements(){
		if( IsConnected() )
			m_Activity.startActivityForResult( Games.Achievements.getAchievementsIntent( m_Client ), 9001);
	}

	@Override
	public void ResetAll(){
		if( IsConnected() ) {
			String accountName = Games.getCurrentAccountName(m_Client);
			String scopes = "oauth2:https://www.googleapis.com/auth/games";
			// The current account name and the games OAuth scope are handed to ResetterTask
			// together with the client.
			new ResetterTask( m_Activity, accountName, scopes, m_Client ).execute((Void) null);
		}
	}

	// Loads unlocked achievements
	public void LoadAchievements()
	{
		// Passing false as the second argument lets Play services answer from cached data instead
		// of forcing a reload.
		Games.Achievements.load(m_Client, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
			@Override
			public void onResult( Achievements.LoadAchievementsResult result) {
				ArrayList<String> unlockedAchievements = new ArrayList<String>();

				for( Achievement achievement : result.getAchievements() ) {
					boolean unlocked = achievement.getState() == Achievement.STATE_UNLOCKED;
					if(unlocked)
						unlockedAchievements.add(achievement.getAchievementId());
				}

				// Native code is called only when at least one achievement is unlocked. For
				// example, 5 achievements with 2 unlocked yield a 2-element array.
				if(!unlockedAchievements.isEmpty()) {
					String[] achArray = new String[unlockedAchievements.size()];

					for( int i = 0; i < unlockedAchievements.size(); i++ )
						achArray[i] = unlockedAchievements.get(i);
					onAchievementsReceivedNative(achArray);
				}

				// The achievement buffer is closed after the loop to release what Play services
				// holds for it.
				result.getAchievements().close();
			}
		});
	}

    public static native void onAchievementsCreatedNative( AchServiceGoogle ach );
    public static native void onAchievementsReceivedNative( String[] achievementList );

	public static native void onGpgsConnectedNative();
	public static native void onGpgsConnectionSuspendedNative();
	public static native void onGpgsConnectionFailedNative();
}
