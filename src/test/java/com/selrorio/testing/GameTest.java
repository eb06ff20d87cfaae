package com.selrorio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.selrorio.engine.SDLActivity;
import com.selrorio.rescuequest.PM2Activity;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the game as a device would: the manifest's launcher activity through create, start, resume
 * and visible, then its surface created at 1080x1920, until the timer has started the engine thread.
 * The engine's statics outlive an activity, as on a device whose process is kept, so each test
 * begins from a fresh process's values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSDLActivity.class, ShadowPM2Activity.class, ShadowAchServiceGoogle.class,
        ShadowNanigansUtils.class})
public abstract class GameTest {
    protected ActivityController<? extends SDLActivity> controller;
    protected SDLActivity activity;

    @Before
    public void freshProcess() throws Exception {
        Natives.calls.clear();
        SDLActivity.mAppColdStarted = false;
        SDLActivity.mSurfaceCreated = false;
        SDLActivity.mIsResume = false;
        SDLActivity.mUseDefaultGestureDetectors = true;
        SDLActivity.mUseDefaultKeyListener = true;
        SDLActivity.mScaleFactor = 1;
        SDLActivity.mIAP = null;
        SDLActivity.mAchiev = null;
        SDLActivity.mMailIntent = null;
        SDLActivity.SetExpansionHandler(null);
        setStatic(SDLActivity.class, "mTextEdit", null);
        setStatic(PM2Activity.class, "m_LocalNotificationID", 0);
    }

    @After
    public void finish() {
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The manifest's MAIN/LAUNCHER activity, as the launcher finds it. */
    @SuppressWarnings("unchecked")
    protected static Class<? extends SDLActivity> launcherActivity() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return (Class<? extends SDLActivity>) Class.forName(info.activityInfo.name);
    }

    /** Launches the game and waits until the engine thread has started. */
    protected SDLActivity start() throws Exception {
        launch(launcherActivity());
        createSurface();
        return activity;
    }

    protected SDLActivity launch(Class<? extends SDLActivity> type) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), type);
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** What a device does once the window is shown: the surface's callbacks, then the engine start. */
    protected void createSurface() {
        SurfaceView surface = (SurfaceView) SDLActivity.mLayout.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        }
        runUntil(() -> Natives.has("nativeInit[]"));
    }

    /** Runs the main looper, as the device's main thread would, until the condition holds (5 s at most). */
    protected static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
