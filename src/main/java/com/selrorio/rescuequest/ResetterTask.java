package com.selrorio.rescuequest;

import android.os.AsyncTask;
import android.util.Log;

import com.selrorio.engine.SDLActivity;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resets all of the player's achievements through the Play Games management service, then has the
 * client load the achievements again.
 */
public class ResetterTask extends AsyncTask<Void, Void, Void>
{
	private static final String TAG = "Selrorio (ResetterTask)";

	// Address of the Play Games management service; a run or test points it at its own service.
	public static String ManagementUrl = "https://www.googleapis.com/games/v1management";

	private final SDLActivity m_Activity;
	private final String m_AccountName;
	private final String m_Scope;
	private final GoogleApiClient m_Client;

	public ResetterTask( SDLActivity activity, String accountName, String scope, GoogleApiClient client )
	{
		m_Activity = activity;
		m_AccountName = accountName;
		m_Scope = scope;
		m_Client = client;
	}

	@Override
	protected Void doInBackground( Void... params )
	{
		try {
			String token = GoogleAuthUtil.getToken( m_Activity, m_AccountName, m_Scope );

			HttpURLConnection connection = (HttpURLConnection) new URL( ManagementUrl + "/achievements/reset" ).openConnection();
			connection.setRequestMethod( "POST" );
			connection.setRequestProperty( "Authorization", "Bearer " + token );
			connection.setDoOutput( true );
			connection.getOutputStream().close();
			Log.v( TAG, "Reset all achievements: " + connection.getResponseCode() );
			connection.disconnect();
		} catch( Exception e ) {
			Log.e( TAG, "Reset all achievements error: " + e.toString() );
		}
		return null;
	}

	@Override
	protected void onPostExecute( Void result )
	{
		Games.Achievements.load( m_Client, true );
	}
}
