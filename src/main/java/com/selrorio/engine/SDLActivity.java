/*
 * Hosts the native engine inside one Android activity and connects it to Java-side services.
 * Lifecycle callbacks are forwarded to a LifeCycle object. A Timer started in onCreate keeps
 * posting UpdateAds to a static Handler, and UpdateAds starts the SDL thread once the surface
 * exists and LifeCycle reports a cold start. Native code calls the static methods to build the EGL
 * context and surface, swap buffers, run an AudioTrack fed by a high-priority thread, get asset
 * descriptors and storage paths, and reach the IAP, achievement, promo and FacebookManager
 * helpers. Most state is static, and onCreate sets mSingleton as the context those static calls
 * use.
 */
package com.selrorio.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
    SDL Activity
*/
public class SDLActivity extends Activity implements View.OnClickListener{
    /**
     * Command codes carried in Message.arg1 to commandHandler. Only the title and text-edit-hide
     * codes have a case in handleMessage, so any other code, including COMMAND_UNUSED, is dropped
     * there.
     */
    static final int COMMAND_CHANGE_TITLE = 1;
    static final int COMMAND_UNUSED = 2;
    static final int COMMAND_TEXTEDIT_HIDE = 3;
    public static final String TAG = "SelrorioSDLActivity";

    /**
     * The native library named bass is loaded when the class is initialized, before any instance
     * exists, so its symbols are available to the first native call.
     */
    static
    {
        System.loadLibrary("bass");
    }

    /**
     * These two helpers are created in onCreate. Every static method that uses them without a null
     * check depends on onCreate having run first.
     */
    protected static PromoManager mPromoManager;
    protected static LifeCycle mLifeCycle;

    /**
     * The IAP and AchievementService instances come in through SetIAP and SetAchiev. Every call on
     * them here is null-guarded except inside mInitAchievementsService, which checks mAchiev
     * before using it.
     */
    static public IAP mIAP;
    static public AchievementService mAchiev;
    static public Intent mMailIntent;

    // Main components
    public static SDLActivity mSingleton;

    // This is what SDL runs in. It invokes SDL main(), eventually
    private static Thread mSDLThread;

    // EGL private objects
    private static EGLContext  mEGLContext;
    private static EGLSurface  mEGLSurface;
    private static EGLDisplay  mEGLDisplay;
    private static EGLConfig    mEGLConfig;
    /**
     * initEGL stores these values so that createEGLContext can later rebuild a context with the
     * same client version and config.
     */
    private static int mGLMajor, mGLMinor;

    // Audio
    private static Thread mAudioThread;
    /**
     * Created by audioInit and released by audioQuit. The audio thread calls play() on it, and the
     * write helpers feed it from native code.
     */
    private static AudioTrack mAudioTrack;
    
    /**
     * This view is the window passed to eglCreateWindowSurface. It is created once per onCreate
     * and is the first child of mLayout.
     */
    private static SDLSurface mSurface;
    private static AssetManager mAssetMgr;

    // Gestures
    public static GestureDetector mGestureDetector;
    public static ScaleGestureDetector mScaleDetector;
    public static float mScaleX0, mScaleX1, mScaleY0, mScaleY1;

    protected void InitNativePackageSKUCustom()
    {
    }

    /**
     * Tears down EGL completely. The context and surface are unbound from the calling thread, both
     * are destroyed, and the display is terminated. Because mEGLDisplay is then set to null, the
     * next initEGL takes its full initialization path instead of only recreating the surface.
     * Nothing happens when no display is held.
     */
    public static void ReleaseEGL()
    {
        EGL10 egl = (EGL10)EGLContext.getEGL();
        if(mEGLDisplay != null)
        {
            //Release the surface and context

            // unbind the current EGLContext from the current thread
            egl.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            // The NO_CONTEXT and NO_SURFACE sentinels are skipped, so calling this again after a
            // partial setup does not destroy handles that were never created.
            if(mEGLContext != EGL10.EGL_NO_CONTEXT)
                egl.eglDestroyContext(mEGLDisplay, mEGLContext);
            if(mEGLSurface != EGL10.EGL_NO_SURFACE)
                egl.eglDestroySurface(mEGLDisplay, mEGLSurface);

            // terminate the EGL Display and uninitialize EGL.
            egl.eglTerminate(mEGLDisplay);

            // These are reset to the same sentinels the destroy checks above test for. That keeps
            // a second call harmless.
            mEGLDisplay = null;
            mEGLContext = EGL10.EGL_NO_CONTEXT;
            mEGLSurface = EGL10.EGL_NO_SURFACE;
        }

    }
    private void showBranding()
    {
    }

    /**
     * Both flags start true, so the activity counts as paused until its first onResume. onPause
     * sets mIsHeavyPaused before any pause work runs and sets mIsPaused only after super.onPause.
     */
    public static boolean mIsPaused = true;
    public static boolean mIsHeavyPaused = true;

    /**
     * Forwards the system low-memory signal straight to native code on the UI thread.
     */
    @Override
    public void onLowMemory()
    {
        OnLowMemory();
    }


    /**
     * onCreate reads mUseDefaultGestureDetectors. Clear it before onCreate runs to skip creating
     * mScaleDetector and mGestureDetector.
     */
    public static boolean mUseDefaultGestureDetectors = true;
    public static boolean mUseDefaultKeyListener = true;
    public static float mScaleFactor = 1;
    /**
     * onCreate resets this to false, and IsFlipped reports it to native code.
     */
    static public boolean mFlipEgl = false;
    /**
     * onResume sets this. UpdateAds clears it when the start condition is not met or the surface
     * has changed, and while it stays true, initEGL marks the surface as changed.
     */
    static public boolean mIsResume = false;
    /**
     * Created in onCreate and shown or dismissed only through the handler runnables below, so
     * ShowProgress and HideProgress can be called from any thread.
     */
    static ProgressDialog mProgressDialog;
    // Runs UpdateAdsGUI from onCreate until onDestroy.
    private Timer mTimer;

    @Override
    public void onClick(View view)
    {
    }

    static public void SetGooglePlusHandler()
    {
    }

    /**
     * The handler stored here backs CheckDownloadIsGoing and ExpansionDownloadCompleted. While it
     * is null, those calls do nothing and report false.
     */
    static public void SetExpansionHandler(ExpansionHandler expansionHandler) 
    {
        mExpansionHandler = expansionHandler;
    }


    /**
     * Runs on myHandler's thread about every 50 ms through the timer in onCreate. For example,
     * after onResume with mStartConditionFulfilled false, mIsResume drops back to false on the
     * next tick. Once mSurfaceCreated is true and LifeCycle reports a cold start, mAppColdStarted
     * makes sure startApp runs from here only once.
     */
    static public void UpdateAds()
    {
        if(mIsResume)
        {
            // This clears the resume state when the start condition has not been met yet, or when
            // a surface change was flagged since the previous tick.
            if(!mStartConditionFulfilled || mSurfaceChanged)
            {
                mIsResume = false;
                mSurfaceChanged = false;
            }
        }
        // mSurfaceChanged is cleared on every tick, whether or not a resume was in progress, so a
        // flag set by initEGL is seen by at most one tick.
        mSurfaceChanged = false;
        // The order of checks matters. mLifeCycle is tested for null before IsColdstarted is
        // called, because a tick can arrive before onCreate has built LifeCycle.
        if(mSurfaceCreated && mLifeCycle != null && mLifeCycle.IsColdstarted() && !mAppColdStarted)
        {
            mAppColdStarted = true;
            startApp();
        }
    }

    /**
     * The post makes mAchiev.Init run on myHandler's thread, whichever thread calls this.
     */
    static public void InitAchievementsService()
    {
        myHandler.post(mInitAchievementsService);
    }


    /**
     * Returns true only if an active network exists and is connected or connecting. A null active
     * network gives false. mSingleton must already be set.
     */
    public static boolean IsNetworkAccessible()
    {
        final Context context =  mSingleton.getContext();
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()
            )
        {
            return true;
        }
        return false;
    }

    private static ExpansionHandler mExpansionHandler;
    /**
     * buf holds the PCM array from the most recent audioInit. A later call replaces it with a new
     * short[] or byte[] sized for the new format.
     */
    private static FileInputStream mFileInput;
    private static Object buf;

    /**
     * mHeight and mWidth are read by IsTab and ShowKeyboard. Nothing shown here assigns them, so
     * they stay 0 until set elsewhere.
     */
    static public int mHeight;

    static public int mWidth;
    /**
     * These flags feed UpdateAds. mSurfaceChanged is set by initEGL during a resume, and
     * mAppColdStarted keeps startApp from being run twice by the tick.
     */
    static public boolean mSurfaceChanged = false;
    static public boolean mSurfaceCreated = false;
    public static boolean mStartConditionFulfilled = false;
    static public boolean mAppColdStarted = false;
    /**
     * The no-argument Handler binds to the looper of the thread that initializes the class. Every
     * runnable below is posted here to run on that thread instead of on the native caller's
     * thread.
     */
    static final Handler myHandler = new Handler();

    /**
     * Posted by ShowAchievements. The null check lets the call do nothing when no
     * AchievementService has been set.
     */
    static final Runnable mRunShowAchievements = new Runnable()
    {
        public void run()
        {
            if(mAchiev != null)
                mAchiev.ShowAchievements();
        }

    };
    static final Runnable mRunUpdateAds = new Runnable()
    {

        public void run()
        {
            UpdateAds();
        }

    };
    /**
     * Both progress runnables use mProgressDialog without a null check, so posting them before
     * onCreate has built the dialog would fail on the handler thread.
     */
    static final Runnable mRunShowProgress = new Runnable()
    {

        public void run()
        {
            mProgressDialog.show();
        }

    };
    static final Runnable mRunHideProgress = new Runnable()
    {

        public void run()
        {
            mProgressDialog.dismiss();
        }

    };
    /**
     * If mAchiev is set, it is initialized with the activity and then, when an IAP exists,
     * purchases are restored. If mAchiev is missing, only a log line is written and IAP restore is
     * skipped too.
     */
    static final Runnable mInitAchievementsService = new Runnable()
    {
        public void run()
        {
            Log.v(TAG, "run InitAchievementsService");
            if(mAchiev == null)
            {
                Log.v(TAG, "mAchiev object missing");
            } else
            {
                mAchiev.Init(SDLActivity.mSingleton);
                if(mIAP != null)
                    mIAP.Restore();
            }
        }

    };
    /**
     * Opens its mURL through an ACTION_VIEW intent started by mSingleton. mURL must be set before
     * the runnable is posted, or Uri.parse receives null.
     */
    private static class RunOpenURL implements Runnable
    {
        public String mURL;
        public RunOpenURL()
        {
        }
        public void run()
        {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mURL));
            SDLActivity.mSingleton.startActivity(intent);
        }

    };
    /**
     * Posted by FacebookLogin so that FacebookManager.onClickLogin runs on myHandler's thread.
     */
    static final Runnable mFacebookLogin = new Runnable()
    {
        public void run()
        {
            Log.v(TAG, "run FacebookLogin");
            SDLActivity.mSingleton.FacebookLoginImpl();
        }

    };

    static public boolean IsFacebookConnected()    {
        return FacebookManager.GetIsConnected();
    }

    /**
     * When connected, passes the FacebookManager id, name, first name and picture URL to native
     * code and returns true. When not connected, it sends nothing and returns false.
     */
    static public boolean GetFacebookOwnUserData()
    {
        if(FacebookManager.GetIsConnected())
        {
            NativeSetFacebookUserData(FacebookManager.GetId(), FacebookManager.GetName(),
                FacebookManager.GetFirstName(),FacebookManager.GetPictureUrl());
            return true;
        } else
        {
            return false;
        }
    }

    static public boolean RequestFriendList()
    {
        return FacebookManager.getFriends();
    }

    /**
     * Forwards only while connected. Otherwise the request for that friend index is silently
     * ignored.
     */
    static public void GetFacebookFriendUserData(int Index)
    {
        if(FacebookManager.GetIsConnected())
        {
            FacebookManager.GetFacebookFriendUserData(Index);

        }
    }

    static public void FacebookSetDoCacheAccessToken(boolean Val)
    {
        FacebookManager.SetDoCacheAccessToken(Val);
    }

    public void FacebookLoginImpl()
    {
        FacebookManager.onClickLogin();
    }

    static public void FacebookSetEmptyHandler()
    {
        FacebookManager.SetEmptyHandler();
    }

    static public void FacebookLogout()
    {
        FacebookManager.Logout();
    }

    /**
     * Callers on any thread get the login deferred to myHandler, so this returns before login has
     * started.
     */
    static public void FacebookLogin()
    {
        myHandler.post(mFacebookLogin);
    }

    /**
     * Called by the Timer task on the timer thread. The actual update runs on the handler thread.
     */
    static public void UpdateAdsGUI()
    {
        myHandler.post(mRunUpdateAds);
    }

    static void ChangeSignInButton(int IsVisible, int X, int Y)
    {
    }

    static void ChangeSignOutButton(int IsVisible, int X, int Y)
    {
    }

    static void ChangePlusOneButton(int IsVisible, int X, int Y)
    {
    }

///////////////////////////////////////////////////////////////////////////////
//
// Start
// Stop
// ActivityResult
//
///////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onStart() 
    {
        // LifeCycle is notified before the framework's onStart and onStop run.
        mLifeCycle.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() 
    {
        mLifeCycle.onStop();
        super.onStop();
    }

    /**
     * LifeCycle gets the first chance at every result, and super is called only when LifeCycle
     * does not report it handled. The IAP and request-code checks below run in either case.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int responseCode,
                                    Intent intent) 
    {
        if(!mLifeCycle.onActivityResult(requestCode,
                                       responseCode,
                                       intent))
        {
            super.onActivityResult(requestCode, responseCode, intent);
        }

        // The result is forwarded to IAP only when its code matches the one IAP reports.
        if(mIAP != null)
        {
            if(requestCode == mIAP.GetActivityResultCode())
            {
                mIAP.onActivityResult(requestCode, responseCode, intent);
            }
        }
        // A result for request code 9000 with RESULT_OK starts the achievement service if one is
        // set. Other response codes are only logged.
        if (requestCode == 9000) 
        {
            Log.d(TAG, "onActivityResult (Achievements resolve): " + Integer.toString(responseCode));
            if (responseCode == RESULT_OK) 
            {
                if(mAchiev != null)
                    mAchiev.Start();
            }
        }
    }

    /**
     * super saves the framework state first. LifeCycle then adds its own entries to the same
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        mLifeCycle.onSaveInstanceState(outState);
    }

    protected void ConstructServices()
    {
    }

    /**
     * The order here is required. mSingleton is set before anything calls getContext, LifeCycle is
     * built before ConstructServices and its onCreate, and the layout is created before
     * setContentView. The timer, which can call startApp, is started last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        Log.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // So we can call stuff from static callbacks
        mSingleton = this;

        // Volume keys control the music stream, which is the stream the AudioTrack in audioInit
        // plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The surface is placed in an AbsoluteLayout so that ShowTextInputHandler can later add an
        // edit view at absolute coordinates on top of it.
        mSurface = new SDLSurface(getApplication());

        mLayout = new AbsoluteLayout(this);
        mLayout.addView(mSurface);
        mPromoManager = new PromoManager(this);

        // ConstructServices is an empty hook here. It runs after LifeCycle exists and before
        // LifeCycle.onCreate, so an override can register services that LifeCycle sees during
        // creation.
        mLifeCycle = new LifeCycle(this);
        ConstructServices();

        mLifeCycle.onCreate(savedInstanceState); 
        
        setContentView(mLayout);

        mSurface.getHolder();

        mFlipEgl = false;

        // getContext returns mSingleton, which was set above, so the dialog is bound to this
        // activity.
        mProgressDialog = new ProgressDialog(SDLActivity.getContext());
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                UpdateAdsGUI();        
            }
        };
        // The first tick fires after 100 ms and then every 50 ms on the Timer's own thread.
        // UpdateAdsGUI posts the work, so UpdateAds itself runs on myHandler's looper and not on
        // the timer thread. onDestroy cancels it.
        mTimer.schedule(timerTask, 100, 50);

        // Both detectors are created only when the flag is set. With the flag cleared, they keep
        // any earlier value or stay null.
        if(mUseDefaultGestureDetectors)
        {
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

            mGestureDetector = new GestureDetector(getContext(), new GestureListener(mScaleDetector));
        }
    }

    /**
     * Returns the icon resource used by notifyUser. Here it is 0.
     */
    int GetNotificationIconRes()
    {
        return 0;
    }

    /**
     * Posts a status-bar notification whose tap reopens this activity. Notification id 10 is used
     * every time, so a repeated call replaces the earlier notification instead of adding one.
     * FLAG_UPDATE_CURRENT refreshes the extras of any existing PendingIntent.
     */
    public void notifyUser() 
    {
        // bad example (but will suffice) for getting a NotificationManager
        NotificationManager notificationManager =(NotificationManager)
        this.getSystemService(Context.NOTIFICATION_SERVICE);

        // these lines of code set up what will occur when the notification is pressed
        Intent intent = new Intent(this, SDLActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification(GetNotificationIconRes(), "Some Text", System.currentTimeMillis());
        // Auto-cancel removes the notification when tapped, insistent repeats its alert until the
        // user responds, and show-lights asks for the LED.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT | Notification.FLAG_SHOW_LIGHTS;
        notification.setLatestEventInfo(
          this,
          "BLAHBLAH Title",
          "Notification BLAH",
          contentIntent);
        notificationManager.notify(10,notification);
    }

    /**
     * The heavy-pause flag is raised before LifeCycle starts pausing, which stops
     * onWindowFocusChanged from forwarding focus changes during the transition.
     */
    @Override
    protected void onPause() 
    {
        Log.v(TAG, "onPause()");
        mIsHeavyPaused = true;
        mLifeCycle.onPauseBegin();
        super.onPause();

        mLifeCycle.onPauseEnd();
        // mIsPaused is set only after LifeCycle has finished its pause work.
        mIsPaused = true;
    }

    /**
     * The heavy-pause flag is cleared first so that focus changes during resume reach LifeCycle.
     * Window focus is sampled once and passed to both resume hooks so they see the same value.
     */
    @Override
    protected void onResume() 
    {
        Log.v(TAG, "onResume()");
        mIsHeavyPaused = false;
        super.onResume();
        boolean IsFocus = this.hasWindowFocus();
        mLifeCycle.onResumeBegin(IsFocus);

        mIsPaused = false;
        mIsResume = true;

        // Any soft keyboard left open is hidden on resume. HIDE_NOT_ALWAYS leaves it open if the
        // user opened it explicitly.
        InputMethodManager inputManager = (InputMethodManager)
            this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(
            getWindow().getDecorView().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);

        mLifeCycle.onResumeEnd(IsFocus);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        InputMethodManager inputManager = (InputMethodManager)
            this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(
            getWindow().getDecorView().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);

        Log.v(TAG, "onWindowFocusChanged Enter");
        // Between onPause and onResume, and before the first onResume, focus changes still hide
        // the keyboard above but are not passed to LifeCycle.
        if(mIsHeavyPaused == true)
        {
            Log.v(TAG, "onWindowFocusChanged - mIsHeavyPaused");
        } else
        {
            mLifeCycle.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs super and LifeCycle teardown, then stops the timer so no more UpdateAds posts are
     * queued. It then waits for the SDL thread to finish.
     */
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        Log.v(TAG, "onDestroy()");
        mLifeCycle.onDestroy();
        mTimer.cancel();

        // join blocks the UI thread until the SDL thread's run returns. An exception such as an
        // interrupt is only logged, and the reference is cleared either way.
        if (mSDLThread != null)
        {
            try {
                mSDLThread.join();
            } catch(Exception e) {
                Log.v(TAG, "Problem stopping thread: " + e);
            }
            mSDLThread = null;
        }
    }

    // Messages from the SDLMain thread
    void sendCommand(int command, Object data) 
    {
        // Commands are queued to commandHandler, so a caller on the SDL thread never touches views
        // directly. The data object travels in msg.obj. For example, sendMessage boxes its int
        // parameter into it.
        Message msg = commandHandler.obtainMessage();
        msg.arg1 = command;
        msg.obj = data;
        commandHandler.sendMessage(msg);
    }

    /**
     * Entry points implemented in native code. Calling any of them needs the native library
     * holding them to be loaded already.
     */
    public static native void nativeInit();
    public static native void nativeQuit();
    public static native void nativePause();
    public static native void nativeResume();
    public static native void nativeGoToMainMenu();
    public static native void nativeBackKey();
    public static native void nativeRunAudioThread();
    public static native void onNativeResize(int x, int y, int format);
    public static native void onNativeKeyDown(int keycode);
    public static native void onNativeKeyUp(int keycode);
    public static native void onNativeTouch(int touchDevId, int pointerFingerId,
                                     int action, float x, 
                                     float y, float p);
    static public native void onNativeSwipeGesture(int Direction);
    static public native void onNativeScaleProgress(float Progress, float FocusX, float FocusY);
    static public native void onNativeFacebookChanged(int State);
    public static native void ReportIAPSuccess();

    public static native void ReportIAPFailure();

    public static native void NativePurchaseCallback(int ID);

    /**
     * Runs the sync callbacks of UniversalCallbackDispatcher on whatever thread calls this.
     */
    public static void TriggerSyncCallbacks()
    {
        UniversalCallbackDispatcher.TriggerSyncCallbacks();
    }

    public static native void NativeUniversalCallbacks(String Name, int Result);

    public static native void NativeRequestInfosDone(int Count);

    public static native void NativeRequestInfosCallback(int State, String ID, String MarketTitle,
        String MarketDescription, String MarketPrice, String IsoCurrencyCode);

    public static native void NativeRequestInfosCallbackOld(int State, String ID, String MarketTitle,
        String Currency);

    public static native void NativeFacebookFrindsNumber(int Number);

    public static native void NativeSetFacebookUserData(String FacebookId, String Name,
        String FirstName, String UserPictureUrl);

    public static native void NativeFacebookPostStoryRequestComplete(int State);

    public static native void NativeFacebookPostScoreRequestComplete(int State);

    public static native void NativeFacebookAchievRequestComplete(int State);

    public static native void APKPath(String Path);

    public static native void CachePath(String Path);

    public static native void FilesPath(String Path);

    public static native void ExternalPath(String Path);

    public static native void PackageName(String Path, String VersionName);

    public static native void NativeLog(String Text);

    public static native void ShowEmail(String Address);

    public static native void SetExpansionDownloadProgress(float Progress);

    /**
     * Passes the descriptor number, byte offset and length through unchanged to nativeFileInfo.
     */
    public static void SendFileData(int iFileDescriptor, long Offset, long Length)
    {
        nativeFileInfo(iFileDescriptor, Offset, Length);
    }
    public static native void nativeFileInfo(int iFileDescriptor, long Offset, long Length);
    public static native void nativeSurfaceCreated();
    public static native void nativeSurfaceDestroyed();
    public static native void OnLowMemory();

    public static native void onNativeAccelOur(float x, float y, float z);

    // Reads the raw descriptor number out of a FileDescriptor via reflection
    private static int findfd(Object fdObj) throws Exception
    {
        // The type check rejects anything that is not a FileDescriptor before reflection is tried,
        // so a wrong argument fails with a clear message.
        if(!(fdObj instanceof FileDescriptor))
            throw new IllegalArgumentException("Illegal Object type.");
        nativeCheck();
        Class<?> cl = fdObj.getClass();
        nativeCheck();
        // Reflection reads the FileDescriptor's private field named descriptor. A runtime without
        // that field throws NoSuchFieldException, which OpenAssetsFile swallows.
        Field f = cl.getDeclaredField("descriptor");
        nativeCheck();
        f.setAccessible(true);
        nativeCheck();
        // The field value comes back boxed and is unboxed to the int the native side expects.
        return (Integer) f.get(fdObj);
    }
    public static native void nativeCheck();

    /**
     * openFd only works for assets that are stored uncompressed in the APK. The offset and length
     * locate the asset inside the APK file that the descriptor refers to, and the APK path is sent
     * along with them. Any exception is swallowed, so native code receives nothing for that file.
     * The asset is opened once, and its descriptor stays open for the native side to read.
     */
    public static void OpenAssetsFile(String fileName)
    {
        try
        {
            AssetFileDescriptor afd = getContext().getAssets().openFd(fileName);
            long Offset = afd.getStartOffset();
            long Length = afd.getLength();
            nativeCheck();
            int fd = findfd(afd.getFileDescriptor());
            SendFileData(fd, Offset, Length);
            // The APK path is sent after the descriptor data, so if anything earlier throws,
            // native code receives neither.
            APKPath(getContext().getApplicationInfo().sourceDir);
        }
        catch(Exception e)
        {
        }
    }

    public static void GetCachePath()
    {
        Log.v(TAG, "GetCachePath");

        // These getters do not return anything. They push the absolute path of the app's internal
        // cache or files directory to native code through the matching callback.
        String Path = getContext().getCacheDir().getAbsolutePath();
        CachePath(Path);
    }

    public static void GetFilesPath()
    {
        Log.v(TAG, "GetFilesPath");

        String Path = getContext().getFilesDir().getAbsolutePath();
        FilesPath(Path);
    }

    /**
     * Sends the external storage root when the state is MEDIA_MOUNTED. In any other state, such as
     * read-only or removed, native code receives an empty path.
     */
    public static void GetExternalPath()
    {
        String Path = "";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        Log.v(TAG, "ExternalPath: " + Path);
        ExternalPath(Path);
    }

    protected SDLSurface GetSurface()
    {
        return mSurface;
    }

    public void NoDownloadRequired()
    {
    }

    public void DownloadComplete()
    {
    }

    public void DownloadProgress(float Progress)
    {
    }

    public void CantDownload()
    {
    }

    /**
     * Looks up a string resource named app_id in this package by name. getIdentifier returns 0
     * when there is none, and the method then returns an empty string instead of throwing.
     */
    public String GetGoogleServicesId()
    {
        Resources contextRes = this.getResources();

        int AppId = contextRes.getIdentifier("app_id", "string", this.RealPackageName());

        String Ret;

        if(AppId == 0)
            Ret = "";
        else
            Ret = this.getString(AppId);

        return Ret;
    }
    public String RealPackageName()
    {
        return mSingleton.getContext().getPackageName();
    }
    /**
     * Sends the package name and version name to native code. If the package lookup fails, the
     * version sent is 1.0.
     */
    static public void GetPackageName()
    {
        String Path = mSingleton.getContext().getPackageName();
        Log.v(TAG, "Package Name: " + Path);
        String versionName = "1.0";

        try
        {
            versionName = mSingleton.getContext().getPackageManager().getPackageInfo(Path, 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
        }

        PackageName(Path,versionName);
    }

    /**
     * Same lookup as GetPackageName, but it returns the version directly and falls back to unknown
     * when the lookup fails.
     */
    public static String GetVersion()
    {
        String Path = mSingleton.getContext().getPackageName();

        String versionName = "unknown";

        try
        {
            versionName = mSingleton.getContext().getPackageManager().getPackageInfo(Path, 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
        }

        return versionName;
    }

    static public void MoreGames()
    {
        mPromoManager.MoreGames();
    }

    /**
     * ShowProgress and HideProgress only post. The dialog changes later on myHandler's thread, in
     * the order the posts were made.
     */
    static public void ShowProgress()
    {
        myHandler.post(mRunShowProgress);
    }

    static public void HideProgress()
    {
        Log.v(TAG, "HideProgress");
        myHandler.post(mRunHideProgress);
    }

    public static void SetIAP(IAP iap)
    {
        mIAP = iap;
    }

    static public void SetAchiev(AchievementService achiev)
    {
        mAchiev = achiev;
    }

    /**
     * Tells IAP to end any purchase flow in progress. It has no effect before SetIAP.
     */
    static public void ForceIAPEnded()
    {
        Log.v(TAG, "ForceIAPEnded");
        if(mIAP != null)
            mIAP.ForceEnded();
    }

    public static void ShowAds(int OnTop)
    {
        mPromoManager.ShowAds(OnTop);
    }

    public static void HideAds()
    {
        mPromoManager.HideAds();
    }

    /**
     * Both expansion calls do nothing and report false when no handler has been set.
     */
    public static void CheckDownloadIsGoing() 
    {
        if (mExpansionHandler != null) 
        {
            mExpansionHandler.CheckDownloadIsGoing();
        }
    }

    public static boolean ExpansionDownloadCompleted() 
    {
        if (mExpansionHandler != null) 
        {
            return mExpansionHandler.IsExpansionDownloadCompleted();
        }
        else 
        {
            return false;
        }
    }

    public static boolean IsFlipped() 
    {
        return mFlipEgl;
    }

    public static void MainMenuRate()
    {
        mPromoManager.MainMenuRate();
    }

    public static void RateImmediateTrigger()
    {
        mPromoManager.RateImmediateTrigger();
    }

    public static void RateUserDidSignificantEvent()
    {
        mPromoManager.RateUserDidSignificantEvent();
    }

    public static void RateReset()
    {
        mPromoManager.RateReset();
    }

    public static boolean IsNewsletterSent()
    {
        return mPromoManager.IsNewsletterSent();
    }

    public static void Newsletter()
    {
        mPromoManager.Newsletter();
    }

    /**
     * Both purchase entry points pass the product id and consumable flag through to IAP. Without
     * IAP, they only log and no callback is reported.
     */
    public static void OnPurchase(String ProductID, int Consumable)
    {
        Log.v(TAG, "OnPurchase");
        if(mIAP != null)
        {
            mIAP.PurchaseByID(ProductID, Consumable);
        } else
            Log.v(TAG, "mIAP not initialized");    
    }

    public static void OnPurchaseNew(String ProductID, int Consumable)
    {
        Log.v(TAG, "OnPurchase");
        if(mIAP != null)
            mIAP.PurchaseByIDNew(ProductID, Consumable);
        else
            Log.v(TAG, "mIAP not initialized");
    }

    /**
     * Requests go to IAP only when it exists. Without it, nothing is reported back to native code.
     */
    public static void OnRequestInfos(Object object)
    {
        Log.v(TAG, "OnRequestInfos");
        if(mIAP != null)
            mIAP.RequestInfos(object);
    }

    public static void RestoreAndUpdate(Object IDs, Object ConsumableFlags)
    {
        Log.v(TAG, "RestoreAndUpdate");
        if(mIAP != null)
            mIAP.RestoreAndUpdate(IDs, ConsumableFlags);
    }

    /**
     * OpenURL posts a RunOpenURL of its own for each address, so a call made before the handler
     * has run an earlier one does not overwrite that one's address.
     */
    static RunOpenURL mRunOpenURL = new RunOpenURL();
    /**
     * Unlike OpenUrl, this defers starting the activity to myHandler, so it can be called from the
     * SDL thread.
     */
    public static void OpenURL(String URL_)
    {
        Log.v(TAG, "OpenURL " + URL_);
        RunOpenURL run = new RunOpenURL();
        run.mURL = URL_;
        myHandler.post(run);
    }

    public static void UnlockAchievement(String AchievementID)
    {
        Log.v(TAG, "UnlockAchievement");
        if(mAchiev != null)
            mAchiev.Unlock(AchievementID);
    }

    public static void ResetAllAchievements()
    {
        Log.v(TAG, "ResetAllAchievements");
        if(mAchiev != null)
            mAchiev.ResetAll();
    }

    /**
     * The log methods from here down forward one to one to static PromoManager methods and need no
     * activity instance.
     */
    public static void logMainMenuShown()
    {
        PromoManager.logMainMenuShown();
    }

    public static void logRateMainMenuCanceled()
    {
        PromoManager.logRateMainMenuCanceled();
    }

    public static void logOptionsShown()
    {
        PromoManager.logOptionsShown();
    }

    public static void logPurchaseSuccessful()
    {
        PromoManager.logPurchaseSuccessful();
    }

    public static void logPurchaseSuccessful(String purchaseID)
    {
        PromoManager.logPurchaseSuccessful(purchaseID);
    }

    public static void logPurchaseMainMenuShown()
    {
        PromoManager.logPurchaseMainMenuShown();
    }

    public static void logPurchasePayWallShown(String paywallID)
    {
        PromoManager.logPurchasePayWallShown(paywallID);
    }

    public static void logLevelStart(String levelID)
    {
        PromoManager.logLevelStart(levelID);
    }

    public static void logLevelFinished(String levelID)
    {
        PromoManager.logLevelFinished(levelID);
    }

    public static void logMiniGameStart(String miniGameID)
    {
        PromoManager.logMiniGameStart(miniGameID);
    }

    public static void logMiniGameSkipped(String miniGameID)
    {
        PromoManager.logMiniGameSkipped(miniGameID);
    }

    public static void logMiniGameFinished(String miniGameID)
    {
        PromoManager.logMiniGameFinished(miniGameID);
    }

    public static void logAchievementEarned(String achievementID)
    {
        PromoManager.logAchievementEarned(achievementID);
    }

    public static void logTellAFriendTapped()
    {
        PromoManager.logTellAFriendTapped();
        
    }

    public static void logIAPButtonTappedBuy()
    {
        PromoManager.logIAPButtonTappedBuy();
        
    }

    public static void logIAPButtonTappedRestore()
    {
        PromoManager.logIAPButtonTappedRestore();
    }

    public static void logIAPButtonTappedLater()
    {
        PromoManager.logIAPButtonTappedLater();
    }

    public static void logIAPButtonTappedClose()
    {
        PromoManager.logIAPButtonTappedClose();
    }

    public static void logGameCompleted()
    {
        PromoManager.logGameCompleted();
    }

    /**
     * Hands control back to LifeCycle once the native thread has resumed.
     */
    public static void bfgOnResume()
    {
        mLifeCycle.ResumeAfterNativeThread();
    }

    public static void ObtainCallbackInfos()
    {
        if(mIAP != null)
            mIAP.ObtainCallbackInfos();
    }

    /**
     * Records the tell-a-friend tap, then opens the given URI with ACTION_VIEW. MailTo uses the
     * same shared intent.
     */
    public static void ShowInvite(String Mail)
    {
        Log.v(TAG, "TellAFriend");

        logTellAFriendTapped();

        // One intent is created lazily and shared by ShowInvite and MailTo. Each call overwrites
        // its data before starting it.
        if(mMailIntent == null)
        {
            mMailIntent = new Intent(Intent.ACTION_VIEW);
        }
        mMailIntent.setData(Uri.parse(Mail));
        mSingleton.startActivity(mMailIntent);
    }

    /**
     * Starts the activity directly on the calling thread, unlike OpenURL, which posts to
     * myHandler.
     */
    public static void OpenUrl(String url)
    {
        final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mSingleton.startActivity(myIntent);
    }

    /**
     * Returns the ANDROID_ID value from Settings.Secure for this device.
     */
    public static String GetAndroidID()
    {
        Log.v(TAG, "GetAndroidID");
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int GetScreenLayout()
    {
        // Masking keeps only the size bits, so the result is one of the SCREENLAYOUT_SIZE_*
        // constants, such as small, normal, large or xlarge, or the undefined value.
        return getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK; 
    }

    /**
     * Returns the http.agent system property, which is null if the runtime has not set it.
     */
    public static String GetUserAgent()
    {
        Log.v(TAG, "GetUserAgent");
        return System.getProperty("http.agent");
    }

    public static void TestFairyLog(String url)
    {
    }

    public static void MailTo(String Mail)
    {
        Log.v(TAG, "MailTo");
        if(mMailIntent == null)
        {
            mMailIntent = new Intent(Intent.ACTION_VIEW);
        }
        mMailIntent.setData(Uri.parse(Mail));

        mSingleton.startActivity(mMailIntent);
    }

    public static void ShowPrivacy()
    {
        mPromoManager.ShowPrivacy();
    }

    public static void ShowAchievements()
    {
        Log.v(TAG, "ShowAchievements");
        myHandler.post(mRunShowAchievements);
    }

    public static void ShowSupport()
    {
        mPromoManager.ShowSupport();
    }

    public static void ShowTerms()
    {
        mPromoManager.ShowTerms();
    }

    /**
     * finish leads to onDestroy, which waits for the SDL thread. A call made from the SDL thread
     * returns before that wait begins.
     */
    public static void Quit()
    {
        mSingleton.finish();
    }

    /**
     * Hides the edit view and keyboard through commandHandler. The 0 is boxed as the message data
     * and is not read.
     */
    public static void HideKeyboard()
    {
        mSingleton.sendCommand(COMMAND_TEXTEDIT_HIDE, 0);
    }

    /**
     * The edit view spans the full width at the top with a fifth of the height. For example, with
     * 1080 by 1920, that gives 1080 wide and 384 plus 15 padding, or 399, tall.
     */
    public static void ShowKeyboard()
    {
        showTextInput(0,0,mWidth,mHeight/5);
    }

    /**
     * Without IAP, every product reports as not purchased.
     */
    public static boolean IsPurchased(String ProductID)
    {
        boolean Ret = false;
        if(mIAP != null)
        {
            Ret = mIAP.IsPurchased(ProductID);
        }
        return Ret;
    }

    /**
     * Decides whether the device is a tablet from physical height when density is positive, and
     * otherwise from the phone type. mHeight must already be set, or the ratio is 0 and the result
     * is false.
     */
    public static boolean IsTab()
    {
        Log.v(TAG, "IsTab");
        boolean tablet = false;

        DisplayMetrics dm = new DisplayMetrics();
        mSingleton.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density  = dm.density;
        
        if(density > 0.f)
        {
            // mHeight divided by the vertical dpi gives the height in inches. For example, 1280
            // over 320 is 4.0, which is above 3.3, so the device counts as a tablet. 800 over 240
            // is about 3.33, which is also a tablet.
            float Ratio = mHeight/dm.ydpi;
            Log.v(TAG, "IsTab height " + String.valueOf(mHeight));
            Log.v(TAG, "IsTab density " + Float.toString(dm.ydpi));
            Log.v(TAG, "IsTab ratio " + Float.toString(Ratio));
            if(Ratio > 3.3)
            {
                tablet = true;
                Log.v(TAG, "IsTab from density: true");
            } else
            {
                Log.v(TAG, "IsTab from density: false");
            }
        } else
        {
            TelephonyManager tm = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
            // This branch is used only when the reported density is not positive.
            if(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
            {
                Log.v(TAG, "IsTab: true");
                tablet = true;
            } else
            {
                Log.v(TAG, "IsTab: false");
            }
        }
        return tablet;
    }

    /**
     * createGLContext and flipBuffers are thin aliases so native code can reach initEGL and
     * flipEGL by these names.
     */
    public static boolean createGLContext(int majorVersion, int minorVersion) 
    {
        return initEGL(majorVersion, minorVersion);
    }

    public static void flipBuffers() 
    {
        flipEGL();
    }

    public static void setActivityTitle(String title) 
    {
        // Called from SDLMain() thread and can't directly affect the view
        mSingleton.sendCommand(COMMAND_CHANGE_TITLE, title);
    }

    /**
     * Lets native code send any command code with an int payload. Codes without a case in
     * commandHandler are ignored.
     */
    public static void sendMessage(int command, int param) 
    {
        mSingleton.sendCommand(command, param);
    }

    /**
     * Returns the activity set in onCreate. It is null before the first onCreate, and most static
     * helpers here rely on it.
     */
    public static Context getContext() 
    {
        return mSingleton;
    }

    /**
     * The first call creates and starts the thread running SDLMain. Later calls only resume native
     * code, since onDestroy is the only place that clears mSDLThread.
     */
    public static void startApp() 
    {
        if(mSDLThread == null)
        {
            Log.v(TAG, "StartApp");
            mSDLThread = new Thread(new SDLMain(), "SDLThread");
            mSDLThread.start();
        } else
        {
            nativeResume();
        }
    }

    /**
     * The edit view is positioned on commandHandler's thread because views may only be changed
     * there.
     */
    public static void showTextInput(int x, int y, int w, int h)
    {
        mSingleton.commandHandler.post(new ShowTextInputHandler(x,y,w,h));
    }

    /**
     * On the first call, this initializes the display, picks one config and creates a context,
     * then creates the window surface. Later calls, while a display is held, only recreate the
     * surface. An exception is logged with its stack trace and the method still reaches the final
     * return of true.
     */
    public static boolean initEGL(int majorVersion, int minorVersion) 
    {
        if ( mEGLDisplay == null )
        {
            Log.v(TAG, "Starting up OpenGL ES " + majorVersion + "." + minorVersion);

            try {
                EGL10 egl = (EGL10)EGLContext.getEGL();

                EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

                int[] version = new int[2];
                // eglInitialize writes the major and minor EGL version into the array. The values
                // are not used afterwards.
                egl.eglInitialize(dpy, version);

                int EGL_OPENGL_ES_BIT = 1;
                int EGL_OPENGL_ES2_BIT = 4;
                int EGL_CONFORMANT = 0x3042;
                int EGL_CONTEXT_CLIENT_VERSION=0x3098;
                // Only major version 2 selects the ES2 renderable bit. Any other value, such as 1
                // or 3, requests the ES1 bit.
                int renderableType = EGL_OPENGL_ES_BIT;
                if(majorVersion == 2)
                {
                    Log.v(TAG, "GL ES2 found");
                    renderableType = EGL_OPENGL_ES2_BIT;
                }


                // Asks for a window-capable config with 8 bits each of red, green and blue, no
                // alpha, depth or stencil, and a 24-bit color buffer, conformant and renderable
                // for the chosen API.
                int[] configSpec = 
                {
                    EGL_CONFORMANT, renderableType,

                    EGL10.EGL_RENDERABLE_TYPE, renderableType,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                    EGL10.EGL_NATIVE_RENDERABLE, -1,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 0,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_BUFFER_SIZE, 24,
                    EGL10.EGL_NONE
                };

                EGLConfig[] configs = new EGLConfig[1];
                int[] num_config = new int[1];
                // Only one config is requested, and the first match is taken. A failed call or
                // zero matches returns false before any state is stored.
                if (!egl.eglChooseConfig(dpy, configSpec, configs, 1, num_config) || num_config[0] == 0) 
                {
                    Log.e(TAG, "No EGL config available");
                    return false;
                }
                EGLConfig config = configs[0];

                // The client-version attribute makes the context match the requested major
                // version, such as an ES2 context for 2.
                int contextAttrs[] = new int[] 
                {
                    EGL_CONTEXT_CLIENT_VERSION, majorVersion,
                    EGL10.EGL_NONE
                };

                EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
               
                // A failed context creation returns before any field is stored, so the next call
                // starts again from scratch.
                if (ctx == EGL10.EGL_NO_CONTEXT) 
                {
                    Log.e(TAG, "Couldn't create context");
                    return false;
                }

                // The handles are stored only after the context exists. createEGLSurface, which
                // follows, needs the display and config to be set.
                mEGLContext = ctx;
                mEGLDisplay = dpy;
                mEGLConfig = config;
                mGLMajor = majorVersion;
                mGLMinor = minorVersion;

                SDLActivity.createEGLSurface();
            } catch (Exception e) 
            {
                Log.v(TAG, e + "");
                for (StackTraceElement s : e.getStackTrace())
                {
                    Log.v(TAG, s.toString());
                }
            }
        } else 
        {
            // On a repeat call, such as after the surface was recreated, the existing display and
            // context are reused and only a new window surface is made.
            createEGLSurface();
        }
        // During a resume, this flags the surface change for the next UpdateAds tick.
        if(mIsResume)
        {
            mSurfaceChanged = true;
        }
        return true;
    }

    /**
     * Builds a new context from the stored display, config and major version. It overwrites
     * mEGLContext whether or not it succeeds, so a failure leaves NO_CONTEXT stored.
     */
    public static boolean createEGLContext() 
    {
        EGL10 egl = (EGL10)EGLContext.getEGL();
        int EGL_CONTEXT_CLIENT_VERSION=0x3098;
        int contextAttrs[] = new int[] {
            EGL_CONTEXT_CLIENT_VERSION, SDLActivity.mGLMajor,
            EGL10.EGL_NONE
        };
        SDLActivity.mEGLContext = egl.eglCreateContext(SDLActivity.mEGLDisplay, SDLActivity.mEGLConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);
        if (SDLActivity.mEGLContext == EGL10.EGL_NO_CONTEXT) 
        {
            Log.e(TAG, "Couldn't create context");
            return false;
        }
        return true;
    }

    public static void BeginScene() 
    {
        Log.e(TAG, "BeginScene()");
    }

    public static void EndScene()
    {
        Log.e(TAG, "EndScene()");
    }

    /**
     * Needs the display and config from initEGL. It creates a window surface on mSurface and makes
     * it current with the stored context, then stores the surface only once it is current.
     */
    public static boolean createEGLSurface() 
    {
        if ( SDLActivity.mEGLDisplay != null && SDLActivity.mEGLConfig != null)
        {
            EGL10 egl = (EGL10)EGLContext.getEGL();
            
            // A missing context is created here first, so the surface can be made current in the
            // steps below.
            if (SDLActivity.mEGLContext == null) 
            {
                createEGLContext();
            }

            Log.v(TAG, "Creating new EGL Surface");
            EGLSurface surface = egl.eglCreateWindowSurface(SDLActivity.mEGLDisplay, SDLActivity.mEGLConfig, SDLActivity.mSurface, null);
            if (surface == EGL10.EGL_NO_SURFACE) 
            {
                Log.e(TAG, "Couldn't create surface");
                return false;
            }

            // If the existing context cannot be made current with the new surface, one new context
            // is created and tried once more before giving up.
            if (!egl.eglMakeCurrent(SDLActivity.mEGLDisplay, surface, surface, SDLActivity.mEGLContext)) 
            {
                Log.e(TAG, "Old EGL Context doesnt work, trying with a new one");
                createEGLContext();
                if (!egl.eglMakeCurrent(SDLActivity.mEGLDisplay, surface, surface, SDLActivity.mEGLContext)) 
                {
                    Log.e(TAG, "Failed making EGL Context current");
                    return false;
                }
            }
            // Stored only after a successful make-current, so flipEGL always swaps a surface that
            // has been bound.
            SDLActivity.mEGLSurface = surface;
            return true;
        } else 
        {
            Log.e(TAG, "Surface creation failed, display = " + SDLActivity.mEGLDisplay + ", config = " + SDLActivity.mEGLConfig);
            return false;
        }
    }

    /**
     * Swaps the stored surface on the stored display. A failure is logged with its stack trace and
     * the frame is simply not shown.
     */
    public static void flipEGL() 
    {
        try {
            EGL10 egl = (EGL10)EGLContext.getEGL();

            egl.eglSwapBuffers(SDLActivity.mEGLDisplay, SDLActivity.mEGLSurface);

        } catch (Exception e) 
        {
            Log.v(TAG, "flipEGL(): " + e);
            for (StackTraceElement s : e.getStackTrace()) 
            {
                Log.v(TAG, s.toString());
            }
        }
    }

    // Audio
    public static Object audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
        int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        // frameSize is the number of bytes per frame. For example, stereo 16-bit is 2 times 2,
        // which is 4, and mono 8-bit is 1.
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);
        
        Log.v(TAG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + ((float)sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer");
        
        // Use at least the minimum buffer size the device reports
        desiredFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

        // The minimum in bytes is rounded up to whole frames. For example, 14112 bytes at 4 bytes
        // per frame gives 3528 frames, so a request for 1024 frames becomes 3528, or 14112 bytes
        // for the track.
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat,
                                        desiredFrames * frameSize, AudioTrack.MODE_STREAM);
        
        // The track must exist before the thread starts, because the thread calls play on it right
        // away.
        audioStartThread();
        
        Log.v(TAG, "SDL audio: got " + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + ((float)mAudioTrack.getSampleRate() / 1000f) + "kHz, " + desiredFrames + " frames buffer");

        // The returned array holds one element per sample across all channels. For example, 3528
        // stereo frames give a short array of 7056.
        if (is16Bit) 
        {
            buf = new short[desiredFrames * (isStereo ? 2 : 1)];
        } else
        {
            buf = new byte[desiredFrames * (isStereo ? 2 : 1)];
        }
        
        return buf;
    }

    /**
     * The thread starts playback and then runs the native audio loop. It ends when
     * nativeRunAudioThread returns, which audioQuit waits for.
     */
    public static void audioStartThread() 
    {
        mAudioThread = new Thread(new Runnable() 
        {
            public void run() 
            {
                mAudioTrack.play();
                nativeRunAudioThread();
            }
        });

        // Maximum priority helps the thread refill the track before it runs out of data.
        mAudioThread.setPriority(Thread.MAX_PRIORITY);
        mAudioThread.start();
    }

    /**
     * Blocks until the whole buffer is written. For example, for 4096 shorts with a first write of
     * 2048, the next write sends the remaining 2048.
     */
    public static void audioWriteShortBuffer(short[] buffer)
    {
        for (int i = 0; i < buffer.length; ) 
        {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) 
            {
                i += result;
            } else if (result == 0) 
            {
                // A zero-length write means the track accepted nothing yet. The loop sleeps 1 ms
                // and retries the same offset, and an interrupt is ignored.
                try {
                    Thread.sleep(1);
                } catch(InterruptedException e) 
                {
                }
            } else 
            {
                // A negative result gives up on the rest of this buffer after logging. The next
                // call starts again with a fresh buffer.
                Log.w(TAG, "SDL audio: error return from write(short)");
                return;
            }
        }
    }

    /**
     * Same loop as audioWriteShortBuffer, for 8-bit PCM. Offsets and lengths here count bytes.
     */
    public static void audioWriteByteBuffer(byte[] buffer) 
    {
        for (int i = 0; i < buffer.length; ) 
        {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) 
            {
                i += result;
            } else if (result == 0) 
            {
                try {
                    Thread.sleep(1);
                } catch(InterruptedException e) 
                {
                }
            } else 
            {
                Log.w(TAG, "SDL audio: error return from write(short)");
                return;
            }
        }
    }

    /**
     * The audio thread is joined before the track is stopped and released, so the native loop is
     * no longer writing when the track goes away.
     */
    public static void audioQuit() 
    {
        if (mAudioThread != null)
        {
            try {
                mAudioThread.join();
            } catch(Exception e) {
                Log.v(TAG, "Problem stopping audio thread: " + e);
            }
            mAudioThread = null;
        }
        
        if (mAudioTrack != null) 
        {
            // stop, release and nulling happen in that order. A later audioInit creates a fresh
            // track.
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * Shows the soft keyboard over a given rectangle of mLayout. The edit view is created and
     * added on the first run and repositioned on later runs.
     */
    static class ShowTextInputHandler implements Runnable 
    {
        public int x;
        public int y;
        public int w;
        public int h;
        
        /**
         * Extra pixels added to the requested height of the edit view.
         */
        static final int HEIGHT_PADDING = 15;

        public ShowTextInputHandler(int x, int y, int w, int h) 
        {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
        
        @Override
        public void run() 
        {
            // AbsoluteLayout params take width, height, x and y in that order.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                w, h + HEIGHT_PADDING, x, y);
            
            // The edit view is added to mLayout only once. Later requests move it by replacing its
            // layout params.
            if (mTextEdit == null) 
            {
                mTextEdit = new DummyEdit(getContext());
                mLayout.addView(mTextEdit, params);
            } else 
            {
                mTextEdit.setLayoutParams(params);
            }
            
            mTextEdit.setVisibility(View.VISIBLE);
            mTextEdit.requestFocus();

            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is requested first, because showSoftInput targets the view that should receive
            // input.
            imm.showSoftInput(mTextEdit, 0);
        }
    }

    /**
     * mLayout and mTextEdit are static and shared with ShowTextInputHandler, which is a static
     * nested class and has no activity reference.
     */
    private AudioManager audio;
    public static ViewGroup mLayout;
    private static View mTextEdit;

    // Handler for the messages
    Handler commandHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            // Commands are chosen by arg1. Payloads for the title are cast from msg.obj to String,
            // so a non-String would throw here.
            switch (msg.arg1) 
            {
                case COMMAND_CHANGE_TITLE:
                {
                    setTitle((String)msg.obj);
                    break;
                }
                // Hiding does nothing if the edit view has not been created yet. Otherwise it is
                // set to GONE and the keyboard is hidden using its window token.
                case COMMAND_TEXTEDIT_HIDE:
                {
                    if (mTextEdit != null) 
                    {
                        mTextEdit.setVisibility(View.GONE);
                        
                        InputMethodManager imm = (InputMethodManager)SDLActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        
                        imm.hideSoftInputFromWindow(mTextEdit.getWindowToken(), 0);
                    }
                    break;
                }
            }
        }
    };

    // Messagebox
    public AlertDialog MessageBox(final String message, final String title, final Context context)
    {
        // Shows a message box whose OK button does nothing beyond closing the dialog.
        return MessageBoxCallback(message, title, context, new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            }
        });
    }

    /**
     * Builds, shows and returns a non-cancelable dialog with one OK button wired to the callback.
     * A null context falls back to this activity.
     */
    public AlertDialog MessageBoxCallback(final String message, final String title, final Context context, DialogInterface.OnClickListener callback)
    {
        Context dialogContext = context == null ? this : context;

        AlertDialog alertDialog = new AlertDialog.Builder(dialogContext).create();
        
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        
        alertDialog.setButton("OK", callback);
        // Only the OK button closes the dialog, because back presses and outside taps are
        // disabled.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // Gravity and layout are applied after show, when the dialog's window content exists. The
        // null check covers a window that has no message view.
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        TextView v = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
        if (v != null) { v.setGravity(Gravity.CENTER); }
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        return alertDialog;
    }
}
