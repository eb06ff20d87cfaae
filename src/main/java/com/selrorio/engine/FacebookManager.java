/*
 * Connects the Facebook Android SDK session to the native game layer through SDLActivity. Create
 * stores the instance in the static mSingleton, which the static entry points (login, logout,
 * friends, user data) check, and restores a saved session. Start and Stop attach and detach the
 * current status callback across the activity lifecycle. When SessionStatusCallback sees the
 * session open, it fires a /me Graph request. That request's callback fills the static profile
 * fields, sets mIsConnected and reports code 7 to native code. Friend lists are fetched on
 * myHandler into mFriends, which GetFacebookFriendUserData reads by index, and score, achievement
 * and story posting pass straight to FacebookScore, FacebookAchiev and FacebookStory.
 */
package com.selrorio.engine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FacebookManager extends LifeCycleListener
{
	/**
	 * Set by Create; every static method that checks it does nothing until Create has run.
	 */
	private static FacebookManager mSingleton;
	public static final String TAG = "SelrorioFacebookManager";
	/**
	 * Application id handed to Session.Builder in createSession.
	 */
	private static String AppId;
	private static final String URL_PREFIX_FRIENDS = "https://graph.facebook.com/me/friends?access_token=";
	
	/**
	 * These profile fields start empty and are filled only by the /me request callback in
	 * sendRequests; being static, they are shared rather than held per instance.
	 */
	private static String mId = "";
	private static String mName = "";
	private static String mPictureUrl = "";
	private static String mFirstName = "";
	/**
	 * Set true when a /me response carries a graph object and cleared only by Logout;
	 * GetFacebookFriendUserData reads no friends while it is false.
	 */
	private static boolean mIsConnected = false;
	
	/**
	 * Chooses in Logout between close, which keeps the cached token, and
	 * closeAndClearTokenInformation, which drops it.
	 */
	private static boolean mDoCacheAccessToken = false;
	
	/**
	 * Created when the class is initialized, so it posts to the looper of the thread that first
	 * loads FacebookManager; getFriends uses it to run the friends request there.
	 */
	static final Handler myHandler = new Handler() ;
	
	/**
	 * Replaced as a whole by each friends response that has a user list; null until the first one
	 * arrives.
	 */
	private static Vector<GraphUser> mFriends;
	/**
	 * Cleared by getFriends and set to GetFriends' result only once mGetFriends has run on
	 * myHandler, so reading it right after getFriends gives false.
	 */
	static boolean mSuccessfulFriendsListStart = false ;
    static final Runnable mGetFriends = new Runnable() 
    {
        @Override
        public void run()
        {
        	// Uses mSingleton, so this runnable relies on Create having run before getFriends
        	// posts it.
        	mSuccessfulFriendsListStart = mSingleton.GetFriends() ;
        }
    };         
	
	public static String GetId()
	{
		return mId ;
	}
	
	public static String GetName()
	{
		return mName ;
	}
	
	public static String GetPictureUrl()
	{
		return mPictureUrl ;
	}
	
	public static String GetFirstName()
	{
		return mFirstName ;
	}
	public static void SetDoCacheAccessToken(boolean Val)
	{
		mDoCacheAccessToken = Val ;
	}
	
	public static boolean GetIsConnected()
	{
		return mIsConnected ;
	}
	
    /**
     * statusCallback forwards states to native code and statusEmptyCallback ignores them;
     * mCurrentSessionCallback remembers which one was attached last, so Stop can remove that one.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    private Session.StatusCallback statusEmptyCallback = new SessionStatusEmptyCallback();
    private Session.StatusCallback mCurrentSessionCallback = null ;
    
    // Session state codes passed to the native side
    int FBZS_CREATED = 0;
    int FBZS_CREATED_TOKEN_LOADED = 1;
    int FBZS_OPENING = 2;
    int FBZS_OPENED = 3;
    int FBZS_OPENED_TOKEN_UPDATED = 4;
    int FBZS_CLOSED_LOGIN_FAILED = 5;
    int FBZS_CLOSED = 6;
    /**
     * Not a SessionState: it is reported from the /me request callback once profile data comes
     * back, not from SessionStatusCallback.
     */
    int FBZS_OPENED_GRAPH_API_RECEIVED = 7;
    
	@Override
	public void Create(Bundle savedInstanceState)
	{
		// Must come first, because the static entry points and Start, Stop and onActivityResult
		// all check mSingleton.
		mSingleton = this ;
	    Log.v("SDL", "FacebookManager create") ;
	    
	    FacebookAchiev.Create() ;
		FacebookScore.Create() ;
		FacebookStory.Create() ;
		
        //Facebook login implementation
        //Facebook user data
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

        // An already active session is left alone; only when none exists is one restored from the
        // bundle that onSaveInstanceState filled.
        Session session = Session.getActiveSession();
        if (session == null) 
        {
            if (savedInstanceState != null) 
            {
                session = Session.restoreSession(SDLActivity.mSingleton, null, statusCallback, savedInstanceState);
                mCurrentSessionCallback = statusCallback ;
            }
            if (session != null) 
            {
                // Use the new session and call open().
                Session.setActiveSession(session);
                List<String> permissions = new ArrayList<String>();
                permissions.add("public_profile");
                permissions.add("user_friends");
                // Only a session restored with a cached token is reopened here, with the same two
                // read permissions onClickLogin asks for; any other restored state waits for an
                // explicit login.
                if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
                {
                    session.openForRead(new Session.OpenRequest(SDLActivity.mSingleton).setCallback(statusCallback).setPermissions(permissions));
                    mCurrentSessionCallback = statusCallback ;
                }
            }
        }	
	}
	
	
	@Override
	public void Destroy()
	{
	}

	@Override
	public void Start()
	{
	    // Attaches statusCallback even after SetEmptyHandler swapped in the empty callback, so
	    // that swap lasts only until the next Start.
	    if ( mSingleton != null ) 
	    {
	        Session session = Session.getActiveSession();
	        if ( session != null ) 
	        {
	            session.addCallback(statusCallback);
	            mCurrentSessionCallback = statusCallback ;
	        }
	    }
	}
	
	@Override
	public void PauseBegin()
	{	
	}
	
	@Override
	public void PauseEnd()
	{
	}
	
	@Override
	public void ResumeBegin()
	{
	    if ( SDLActivity.mSingleton != null ) 
	    {
	        try
	        {
	        	// Failures here are only logged, so a resume never aborts over app-event logging.
	        	AppEventsLogger.activateApp(SDLActivity.mSingleton) ;
	        }
	        catch ( Exception e )
	        {
	            Log.v("SDL", "FacebookManager AppEventsLogger.activateApp - failed");
	        }
	    }
	}
	
	@Override
	public void ResumeEnd()
	{
	}
	
	@Override
	public void WindowFocusChanged(boolean hasFocus)
	{
	}
	
	@Override
	public void ResumeAfterNativeThread()
	{
	}
	
	@Override
	public boolean IsDone()
	{
		return false ;
	}
	
	@Override
	public void Stop()
	{
	    Session session = Session.getActiveSession();
	    // Removes whichever callback was attached last, normal or empty, and forgets it, so a
	    // second Stop without a Start removes nothing.
	    if ( session != null && mSingleton != null && mCurrentSessionCallback != null ) 
	    {
	        session.removeCallback(mCurrentSessionCallback);
	        mCurrentSessionCallback = null ;
	    }
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    if ( mSingleton != null ) 
	    {
	        Session session = Session.getActiveSession();
	        if ( session != null ) {
	            // Lets the SDK finish a login that went through another activity; this method
	            // returns false whatever happens.
	            session.onActivityResult(SDLActivity.mSingleton, requestCode, resultCode, data);
	        }
	    }
	
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	    Session session = Session.getActiveSession();
	    if ( session != null && mSingleton != null) 
	    {
	        // The saved bundle is what Create restores from when it is handed back to it.
	        Session.saveSession(session, outState);
	    }
	}	
	
	//Facebook login implementation
	//Facebook user data

    public static void  onClickLogin() 
    {
    	// Does nothing before Create has set mSingleton.
    	if ( mSingleton != null )
    	{
	    	Log.v("SDL", "onClickLogin") ;
	        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
	        Session session = Session.getActiveSession();
	        if (session == null) 
	        {
	            // No active session exists here, so createSession builds a fresh one for AppId and
	            // makes it active.
	            session = mSingleton.createSession();
	        }
	        Session.setActiveSession(session);
	        
	        List<String> permissions = new ArrayList<String>();
	        permissions.add("public_profile");
	        permissions.add("user_friends");
	        
	        // A session carrying a cached token is opened directly with it.
	        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
	        {
	            session.openForRead(new Session.OpenRequest(SDLActivity.mSingleton).setCallback(mSingleton.statusCallback).setPermissions(permissions));
	            mSingleton.mCurrentSessionCallback = mSingleton.statusCallback ;
	        }
	        // Otherwise a session that is neither opened nor closed is opened for read with the same
	        // permissions. An opened or closed one goes through openActiveSession with the login
	        // UI allowed.
	        else if (!session.isOpened() && !session.isClosed())	        
	        {
	            session.openForRead(new Session.OpenRequest(SDLActivity.mSingleton).setCallback(mSingleton.statusCallback).setPermissions(permissions));
	            mSingleton.mCurrentSessionCallback = mSingleton.statusCallback ;
	        } 
	        else 
	        {
	            // The true argument allows the login UI, and statusCallback is passed so the
	            // OPENED state still triggers the /me request.
	            Session.openActiveSession(SDLActivity.mSingleton, true, mSingleton.statusCallback);
	            mSingleton.mCurrentSessionCallback = mSingleton.statusCallback ;
	        }
    	}
    } 
    
    /**
     * Swaps statusCallback for the empty one on any session that is not closed, so native code
     * stops getting state codes and OPENED no longer starts a /me request.
     */
    static public void SetEmptyHandler()
    {
	    Session session = Session.getActiveSession();
	    if ( session != null && mSingleton != null ) 
	    {
	    	if ( !session.isClosed() )
	    	{
		    	session.removeCallback(mSingleton.statusCallback);
		    	session.addCallback(mSingleton.statusEmptyCallback);
		    	mSingleton.mCurrentSessionCallback = mSingleton.statusEmptyCallback ;
	    	}
	    }
    }
    
    /**
     * Only a session that is not yet closed is closed; clearing the active session afterwards
     * makes the next onClickLogin build a new one through createSession.
     */
    static public void Logout()
    {
	    Session session = Session.getActiveSession();
	    if ( session != null && mSingleton != null ) 
	    {	    	
	    	if ( !session.isClosed() )
	    	{
	    		if ( mDoCacheAccessToken )
	    		{
	    			session.close() ;
	    		}
	    		else
	    		{
	    			session.closeAndClearTokenInformation() ;
	    		}	    	       		
	    		Session.setActiveSession(null);
	    		mSingleton.mCurrentSessionCallback = null ;
	    		mIsConnected = false ;
	    	}
	    }
    }  
	
    /**
     * Returns the active session while it is still usable; otherwise builds one for AppId and
     * makes it active before returning it.
     */
    private Session createSession() 
    {
        Session activeSession = Session.getActiveSession();
        if (activeSession == null || activeSession.getState().isClosed()) 
        {
            activeSession = new Session.Builder(SDLActivity.mSingleton).setApplicationId(AppId).build();
            Session.setActiveSession(activeSession);
        }
        return activeSession;
    }	
    
   public void SendRequests()
    {
        // One /me request asking for name, first name, a 64x64 square picture and the installed
        // flag.
        sendRequests("/me", "name,first_name,picture.type(square).width(64).height(64),installed");
    }   
    
    private void sendRequests(String requestIdsText, String Params) 
    {
        Session session = Session.getActiveSession();

        if (session != null) 
        {
            // Each comma-separated id becomes its own request in one batch; "/me" yields a single
            // request.
            String[] requestIds = requestIdsText.split(",");

            List<Request> requests = new ArrayList<Request>();
            for (String requestId : requestIds) 
            {
                Bundle params = new Bundle();
                params.putString("fields", Params);

                requests.add(new Request(session, requestId, params, HttpMethod.GET, new Request.Callback() 
                {
                    @Override
                    public void onCompleted(Response response) 
                    {
                    	 Log.i("SDL Facebook graph object", requestId);
                    	 GraphObject graphObject = response.getGraphObject() ;
                    	 FacebookRequestError error = response.getError() ;
                    	 
                    	 if ( graphObject != null )
                    	 {
                    		 // A graph object without a name skips the profile fields but still
                    		 // marks the user connected and reports code 7 below.
                    		 if ( graphObject.getProperty("name") == null )
                    		 {
                        		 Log.i("SDL", "Facebook graph object id not found...");
                    		 }
                    		 else
                    		 {
                        		 Log.i("SDL", "Facebook graph object OK...");

                    			 // The id is stored first because the picture URL built after the
                    			 // name fields is made from mId rather than from the picture field
                    			 // that was requested.
                    			 String Id = graphObject.getProperty("id").toString();
                    			 mId = Id ;
                    			 Log.i("SDL Facebook ID ", Id);
                        		 
                    			 String Name = graphObject.getProperty("name").toString();
                    			 Log.i("SDL Facebook Name ", Name);
                    			 mName = Name ;

                    			 String FirstName = graphObject.getProperty("first_name").toString();
                    			 Log.i("SDL Facebook FirstName ", FirstName);
                    			 mFirstName = FirstName ;

                    			 //Picture
                    			 mPictureUrl = "http://graph.facebook.com/" + mId + "/picture?type=large&width=64&height=64" ;
                    		 }  
                    		 mIsConnected = true ;
                    		 SDLActivity.onNativeFacebookChanged(FBZS_OPENED_GRAPH_API_RECEIVED) ;
                    	 }
                    	 else if( error != null )
                    	 {
                    		 // An error without a graph object is only logged; native code gets no
                    		 // state code and mIsConnected is unchanged.
                    		 Log.i("SDL Facebook graph object error...", error.getErrorType());
                    	 }
                    }
                }));
            }
            // Responses arrive asynchronously, so the profile fields are still unchanged right
            // after SendRequests returns.
            Request.executeBatchAsync(requests);
        }
    }
    
    /**
     * Returns whether the request was scheduled, not whether it succeeded: true only when the
     * active session is open, after which mGetFriends runs GetFriends on myHandler.
     */
    public static boolean getFriends()
    {
    	boolean res = false ;
    	mSuccessfulFriendsListStart = false ;
    	
    	Session activeSession = Session.getActiveSession();
    	
    	if (activeSession != null && activeSession.getState().isOpened()	) 
    	{
    		myHandler.post(mGetFriends) ;
    		
    		res = true ;
    	}
	    
	    return res ;
	}
        
    /**
     * Checks the session again because it runs later from myHandler; the friend count, or -125
     * when the user list is null, reaches native code through NativeFacebookFrindsNumber.
     */
    public boolean GetFriends()
    {
    	boolean res = false ;
    	
    	Session activeSession = Session.getActiveSession();
    	
    	if (activeSession != null && activeSession.getState().isOpened()	) 
    	{
    		Request friendRequest = Request.newMyFriendsRequest(activeSession, new Request.GraphUserListCallback() {

				public void onCompleted(List<GraphUser> users, Response response) 
				{
					Log.i("SDL Facebook", response.toString()); 

					if (users != null ) 
					{
						// Copies the list, so later reads by index in GetFacebookFriendUserData
						// see a fixed snapshot.
						mFriends = new Vector<GraphUser> (users) ;
						SDLActivity.NativeFacebookFrindsNumber(mFriends.size()) ;						
					}
					else
					{
						SDLActivity.NativeFacebookFrindsNumber(-125) ;					
					}
				}
			});
    		Bundle params = new Bundle();
			// Same fields as the /me request, so each GraphUser carries name, first name and
			// picture.
			params.putString("fields", "id, name, first_name, picture.type(square).width(64).height(64), installed");
			friendRequest.setParameters(params);
			friendRequest.executeAsync();
			
    		res = true ;
    	}
    	
    	return res ;
    }
    
    static public void GetFacebookFriendUserData(int Index)
    {
        // With 3 friends, Index 2 is served and Index 3 is ignored; nothing is sent while
        // disconnected or before the first friends list arrives.
        if ( GetIsConnected() && mFriends != null && mFriends.size()>Index )
        {
        	// Same picture URL pattern as the user's own in sendRequests.
        	String photoUrl ="http://graph.facebook.com/" + mFriends.get(Index).getId() + "/picture?type=large&width=64&height=64"; 
        	
        	SDLActivity.NativeSetFacebookUserData(mFriends.get(Index).getId(), mFriends.get(Index).getName(), mFriends.get(Index).getFirstName(), photoUrl) ;
        }
    }
             
	private class SessionStatusCallback implements Session.StatusCallback 
	{
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			// Forwards each session state to the native side
			int type = -99 ;
			Log.v("SDL", "Facebook StatusCallback") ;
			// Only the seven listed states are forwarded; any other state leaves type at -99 and
			// nothing is sent.
			if ( SessionState.CREATED == state ) 
			{
				Log.v("SDL", "Facebook StatusCallback CREATED") ;
			    type = FBZS_CREATED ;
			    SDLActivity.onNativeFacebookChanged(type) ;
			}
			else if ( SessionState.CREATED_TOKEN_LOADED == state ) 
			{
				Log.v("SDL", "Facebook StatusCallback CREATED_TOKEN_LOADED") ;
			    type = FBZS_CREATED_TOKEN_LOADED ;
			    SDLActivity.onNativeFacebookChanged(type) ;
			}
			else if ( SessionState.OPENING == state ) 
			{
				Log.v("SDL", "Facebook StatusCallback OPENING") ;
			    type = FBZS_OPENING ;
			    SDLActivity.onNativeFacebookChanged(type) ;
			}	
			else if ( SessionState.OPENED == state ) 
			{
				Log.v("SDL", "Facebook StatusCallback OPENED") ;
			    type = FBZS_OPENED ;
			    SDLActivity.onNativeFacebookChanged(type) ;
			    // Only OPENED starts the /me request; OPENED_TOKEN_UPDATED does not refetch the
			    // profile.
			    SendRequests() ;
			}				
			else if ( SessionState.OPENED_TOKEN_UPDATED == state ) 
			{
				Log.v("SDL", "Facebook StatusCallback OPENED_TOKEN_UPDATED") ;
			    type = FBZS_OPENED_TOKEN_UPDATED ;
			    SDLActivity.onNativeFacebookChanged(type) ;
			}					
			else if ( SessionState.CLOSED_LOGIN_FAILED == state ) 
			{
				Log.v("SDL", "Facebook StatusCallback CLOSED_LOGIN_FAILED") ;
			    type = FBZS_CLOSED_LOGIN_FAILED ;
			    SDLActivity.onNativeFacebookChanged(type) ;
			}			
			else if ( SessionState.CLOSED == state ) 
			{
			    type = FBZS_CLOSED ;
			    SDLActivity.onNativeFacebookChanged(type) ;
			}

			// These checks only log, and they run for every state, including ones not forwarded
			// above.
			if ( state.isOpened() ) 
			{
				Log.i("SDL", "Facebook Logged in...");
			} 
			else if ( state.isClosed() ) 
			{
				Log.i("SDL", "Facebook Logged out...");
			}
		}
	}
	
	/**
	 * Attached by SetEmptyHandler to keep a callback registered while discarding every state
	 * change.
	 */
	private class SessionStatusEmptyCallback implements Session.StatusCallback 
	{
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{

		}
	}
	
	//Scores
	public static void PostScore(String Url, String UserID, int Score)
	{
		// Pure delegation; FacebookScore was set up in Create.
		FacebookScore.PostScore(Url, UserID, Score) ;
	}
	
	
	//Achievements
	public static void PostAchievement(String Url, String UserID)
	{
		FacebookAchiev.PostAchievement(Url, UserID );
	}
	
	//Achievements
	public static void PostAchievement1(String UserID)
	{
		// Passes UserID as both arguments of FacebookAchiev.PostAchievement.
		FacebookAchiev.PostAchievement(UserID, UserID );
	}
	
	//Stories
	public static void PostStory(String Action, String ObjectsStr)
	{
		FacebookStory.PostStory(Action, ObjectsStr );
	}	
}
