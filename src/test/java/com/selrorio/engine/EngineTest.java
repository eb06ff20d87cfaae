/*
 * Robolectric tests that drive the engine's activity through its lifecycle, on-screen keyboard,
 * touch gestures, device queries, dialogs and links. Each test checks the result by reading the
 * native calls recorded in Natives or the state of Robolectric's shadows. Recorder listeners
 * append "name event" strings to one shared list, so a single list shows the order across several
 * listeners. touch builds multi-pointer MotionEvents that are fed through dispatchTouchEvent, and
 * assertViewed pops the next started activity to check a VIEW intent.
 */
package com.selrorio.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import com.selrorio.testing.GameTest;
import com.selrorio.testing.Natives;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EngineTest extends GameTest {
    /**
     * LifeCycleListener that logs every callback it receives as its name plus the event.
     * onActivityResult answers true only for the listener named "B", so a test can see whether
     * LifeCycle reports a result as handled when at least one listener claims it.
     */
    static class Recorder extends LifeCycleListener {
        final List<String> events;
        final String name;
        Recorder(List<String> events, String name) { this.events = events; this.name = name; }
        void on(String event) { events.add(name + " " + event); }
        @Override public void Create(Bundle b) { on("Create"); }
        @Override public void Start() { on("Start"); }
        @Override public void Stop() { on("Stop"); }
        @Override public void PauseBegin() { on("PauseBegin"); }
        @Override public void PauseEnd() { on("PauseEnd"); }
        @Override public void ResumeBegin() { on("ResumeBegin"); }
        @Override public void ResumeEnd() { on("ResumeEnd"); }
        @Override public void Destroy() { on("Destroy"); }
        @Override protected void onSaveInstanceState(Bundle b) { on("Save"); }
        @Override public boolean onActivityResult(int r, int c, Intent d) { on("Result"); return name.equals("B"); }
    }

    @Test
    public void engineStartsOnceAndLifecycleReachesEveryService() throws Exception {
        // The Recorder is added after start(), so no Create or Start appears in the expected list.
        start();
        List<String> events = new ArrayList<>();
        SDLActivity.mLifeCycle.Add(new Recorder(events, "S"));
        controller.pause().resume();
        // Waits for SDLActivity.mIsResume to clear before the second pause, so the first resume's
        // ResumeBegin and ResumeEnd land before the next PauseBegin.
        runUntil(() -> !SDLActivity.mIsResume);
        controller.pause().stop().destroy();
        // nativeInit must run once, even though the activity went through a pause and a resume
        // after start.
        assertEquals(1, Natives.of("nativeInit").size());
        assertEquals(Arrays.asList("S PauseBegin", "S PauseEnd", "S ResumeBegin", "S ResumeEnd",
                "S PauseBegin", "S PauseEnd", "S Stop", "S Destroy"), events);
    }

    @Test
    public void lifeCycleDispatchesInOrderAndAnswersHandledResults() {
        List<String> events = new ArrayList<>();
        // The LifeCycle is built on a bare SDLActivity, so listener dispatch is tested without
        // launching an activity.
        LifeCycle cycle = new LifeCycle(new SDLActivity());
        cycle.Add(new Recorder(events, "A"));
        // With only "A" registered, A logs "Result" but returns false, so the cycle reports the
        // result as unhandled. After "B" is added, the same call at the end returns true.
        assertFalse(cycle.onActivityResult(1, 0, null));
        cycle.Add(new Recorder(events, "B"));
        cycle.onCreate(null);
        cycle.onStart();
        // IsColdstarted stays false through create and start, and becomes true only once
        // onResumeEnd(true) has run.
        assertFalse(cycle.IsColdstarted());
        cycle.onResumeEnd(true);
        assertTrue(cycle.IsColdstarted());
        cycle.onSaveInstanceState(new Bundle());
        assertTrue(cycle.onActivityResult(1, 0, null));
        // Each event reaches "A" before "B", in the order the listeners were added. Both listeners
        // log "Result" even though only B handles it.
        assertEquals(Arrays.asList("A Result", "A Create", "B Create", "A Start", "B Start", "A ResumeEnd",
                "B ResumeEnd", "A Save", "B Save", "A Result", "B Result"), events);
    }

    @Test
    public void keyboardShowsTheTextFieldAndSendsTypedKeys() throws Exception {
        start();
        SDLActivity.ShowKeyboard();
        idle();
        // After ShowKeyboard the text field is expected as the layout's second child.
        View edit = SDLActivity.mLayout.getChildAt(1);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) edit.getLayoutParams();
        // Full width of 1080, and a height of a fifth of 1920 plus 15: 384 + 15 = 399.
        assertEquals(1080, params.width);
        assertEquals(1920 / 5 + 15, params.height);
        assertEquals(View.VISIBLE, edit.getVisibility());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // Committing "a" through the field's input connection must turn into exactly one key down
        // and one key up, each with key code 29.
        edit.onCreateInputConnection(new EditorInfo()).commitText("a", 1);
        assertEquals(Arrays.asList("onNativeKeyDown[29]"), Natives.of("onNativeKeyDown"));
        assertEquals(Arrays.asList("onNativeKeyUp[29]"), Natives.of("onNativeKeyUp"));

        SDLActivity.HideKeyboard();
        idle();
        assertEquals(View.GONE, edit.getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Builds an event with n = xy.length / 2 pointers and ids 0 to n-1, so a trailing odd
     * coordinate is dropped. The obtain arguments leave down time, meta and button state, device
     * id, edge flags, source and flags at 0, and both precisions at 1.
     */
    static MotionEvent touch(long t, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (props[i] = new MotionEvent.PointerProperties()).id = i;
            (coords[i] = new MotionEvent.PointerCoords()).x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void defaultGesturesReachTheEngine() throws Exception {
        // Launches SDLActivity itself rather than the launcher activity, so its default gesture
        // handling is what gets exercised.
        launch(SDLActivity.class);
        createSurface();
        long t = SystemClock.uptimeMillis();
        // One finger travels 120 px right and 10 px down in 20 ms. The test expects a single
        // rightward swipe, and all three events still forwarded as plain touches.
        activity.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 40, 200));
        activity.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_MOVE, 100, 205));
        activity.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_UP, 160, 210));
        assertEquals(Arrays.asList("onNativeSwipeGesture[" + GestureListener.SWIPE_RIGHT + "]"), Natives.of("onNativeSwipeGesture"));
        assertEquals(3, Natives.of("onNativeTouch").size());

        t += 1000;
        activity.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 200));
        // The second pointer goes down at index 1, 100 px right of the first. Each of the five
        // moves pushes the two pointers 15 px further apart, so the span grows from 100 to 250
        // while the focus stays at ((100 - 15i) + (200 + 15i)) / 2 = 150, y 200.
        activity.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 200, 200));
        for (int i = 1; i <= 5; i++)
            activity.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, 100 - 15 * i, 200, 200 + 15 * i, 200));
        activity.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 25, 200, 275, 200));
        activity.dispatchTouchEvent(touch(t + 130, MotionEvent.ACTION_UP, 25, 200));
        // The third scale report must carry the final mScaleFactor and the fixed focus (150, 200).
        // The factor itself is expected near 250 / 190, within 0.01.
        assertEquals("onNativeScaleProgress[" + SDLActivity.mScaleFactor + ", 150.0, 200.0]", Natives.of("onNativeScaleProgress").get(2));
        assertEquals(250f / 190, SDLActivity.mScaleFactor, 0.01);
        // The two-finger spread must not add a second swipe to the one from the first stroke.
        assertEquals(1, Natives.of("onNativeSwipeGesture").size());
    }

    @Test
    public void deviceCallsAnswerFromTheActivity() throws Exception {
        start();
        // Each path getter reports through a native call named after it. Only the number of
        // ExternalPath calls is checked, not the path.
        SDLActivity.GetCachePath();
        SDLActivity.GetFilesPath();
        SDLActivity.GetExternalPath();
        SDLActivity.GetPackageName();
        String pkg = "com.chillingo.rescuequest.android.gplay";
        assertEquals(Arrays.asList("CachePath[" + activity.getCacheDir() + "]", "FilesPath[" + activity.getFilesDir() + "]",
                "PackageName[" + pkg + ", 1.0]"), Arrays.asList(Natives.of("CachePath").get(0), Natives.of("FilesPath").get(0), Natives.of("PackageName").get(0)));
        assertEquals(1, Natives.of("ExternalPath").size());
        assertEquals("1.0", SDLActivity.GetVersion());
        // The Android id is written into secure settings first, so GetAndroidID must read it back
        // from there.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", SDLActivity.GetAndroidID());
        assertEquals(android.content.res.Configuration.SCREENLAYOUT_SIZE_NORMAL, SDLActivity.GetScreenLayout());
        System.setProperty("http.agent", "Dalvik/2.1.0");
        assertEquals("Dalvik/2.1.0", SDLActivity.GetUserAgent());
        assertTrue(SDLActivity.IsTab());
        assertEquals("YOUR_GOOGLE_PLAY_GAMES_APP_ID", activity.GetGoogleServicesId());
        assertTrue(SDLActivity.IsNetworkAccessible());
        // With the active network info cleared, IsNetworkAccessible must turn false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(SDLActivity.IsNetworkAccessible());
    }

    @Test
    public void dialogsTitleLinksAndQuit() throws Exception {
        start();
        SDLActivity.ShowProgress();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals("Loading...", shadowOf((ProgressDialog) progress).getMessage());
        SDLActivity.HideProgress();
        idle();
        assertFalse(progress.isShowing());

        // MessageBox returns the dialog already showing, with a single positive button labelled
        // "OK".
        AlertDialog box = activity.MessageBox("Text", "Title", null);
        assertTrue(box.isShowing());
        assertEquals("Title", shadowOf(box).getTitle());
        assertEquals("Text", shadowOf(box).getMessage());
        assertEquals("OK", box.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        SDLActivity.setActivityTitle("Level 3");
        idle();
        assertEquals("Level 3", activity.getTitle());

        // Only OpenURL is followed by idle(). The other three link calls are checked right after
        // they return, and each must have started one VIEW intent carrying the exact string.
        SDLActivity.OpenURL("http://a.example/1");
        idle();
        assertViewed("http://a.example/1");
        SDLActivity.OpenUrl("http://a.example/2");
        assertViewed("http://a.example/2");
        SDLActivity.MailTo("mailto:x@a.example");
        assertViewed("mailto:x@a.example");
        SDLActivity.ShowInvite("mailto:y@a.example");
        assertViewed("mailto:y@a.example");
        SDLActivity.Quit();
        assertTrue(activity.isFinishing());
    }

    /**
     * Takes the next activity start from the shadow's queue. Each link call must therefore start
     * exactly one activity, or the following checks read the wrong intent.
     */
    void assertViewed(String url) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }
}
