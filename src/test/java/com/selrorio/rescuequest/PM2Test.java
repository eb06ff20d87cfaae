/*
 * Tests the launcher's PM2Activity: raw touches, optional swipe, pinch and two-finger scroll
 * gestures, keys, scheduled local notifications, immersive mode and small device calls. The
 * @Before step clears Natives after start, so every list of calls holds only what the test itself
 * caused. touch dispatches synthetic events whose event time, kept in t, advances 20 ms per event.
 * fling and twoFingers are fixed strokes built on it.
 */
package com.selrorio.rescuequest;

import static android.view.MotionEvent.*;
import static android.view.View.*;
import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofSeconds;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.chillingo.rescuequest.android.gplay.R;
import com.selrorio.testing.GameTest;
import com.selrorio.testing.Natives;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

public class PM2Test extends GameTest {
    PM2Activity a;
    long t;

    @Before
    public void go() throws Exception {
        a = (PM2Activity) start();
        Natives.calls.clear();
    }

    void touch(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] pp = new PointerProperties[n];
        PointerCoords[] pc = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new PointerProperties();
            pp[i].id = i;
            pc[i] = new PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // t += 20 both stamps the event and advances the clock, so events of one stroke are 20 ms
        // apart and later strokes continue from there.
        a.dispatchTouchEvent(obtain(0, t += 20, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0x1002, 0));
    }

    /**
     * One finger moves 500 px right within 40 ms.
     */
    void fling() { touch(ACTION_DOWN, 100, 500); touch(ACTION_MOVE, 300, 500); touch(ACTION_UP, 600, 500); }

    /**
     * The fingers start at x 400 and 600 on y 800. Each of three moves spreads them by dx to each
     * side and shifts both down by dy. With (100, 0) the span grows from 200 to 800, a pinch. With
     * (0, 100) the span stays 200 while the midpoint goes from (500, 800) to (500, 1100), a
     * scroll. 256 puts pointer index 1 into the action.
     */
    void twoFingers(float dx, float dy) {
        touch(ACTION_DOWN, 400, 800);
        touch(ACTION_POINTER_DOWN | 256, 400, 800, 600, 800);
        for (int i = 1; i < 4; i++) touch(ACTION_MOVE, 400 - i * dx, 800 + i * dy, 600 + i * dx, 800 + i * dy);
        touch(ACTION_POINTER_UP | 256, 400 - 3 * dx, 800 + 3 * dy, 600 + 3 * dx, 800 + 3 * dy);
        touch(ACTION_UP, 400 - 3 * dx, 800 + 3 * dy);
    }

    boolean key(int code, int repeat) {
        return a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat));
    }

    @Test
    public void singleTouch() {
        touch(ACTION_DOWN, 100, 200);
        touch(ACTION_MOVE, 110, 210);
        touch(ACTION_UP, 110, 210);
        // Action codes 0, 2 and 1 are the down, move and up constants of MotionEvent.
        assertEquals(asList("onNativeTouch[0, 0, 100.0, 200.0]", "onNativeTouch[0, 2, 110.0, 210.0]",
                "onNativeTouch[0, 1, 110.0, 210.0]"), Natives.calls);
    }

    @Test
    public void gestures() {
        a.SetSwipeGestureEnabled(true);
        fling();
        a.SetSwipeGestureEnabled(false);
        // With the swipe enabled, the fling must give one swipe report, and only 2 of its 3 events
        // reach onNativeTouch.
        assertEquals("[onSwipeGestureNative[1]]", Natives.of("onSwipeGestureNative").toString());
        assertEquals(2, Natives.of("onNativeTouch").size());
        a.SetPinchGestureEnabled(true);
        twoFingers(100, 0);
        a.SetPinchGestureEnabled(false);
        a.SetTwoFingerScrollGestureEnabled(true);
        twoFingers(0, 100);
        a.SetTwoFingerScrollGestureEnabled(false);
        assertEquals(1, Natives.of("onPinchGestureBegin").size());
        assertFalse(Natives.of("onPinchGestureMove").isEmpty());
        assertEquals(1, Natives.of("onPinchGestureEnd").size());
        assertEquals(1, Natives.of("onTwoFingerScrollGestureBegin").size());
        // The last of the three scroll moves puts the midpoint at (500, 800 + 3 * 100) = (500,
        // 1100).
        assertTrue(Natives.has("onTwoFingerScrollGestureMove[500.0, 1100.0]"));
        assertEquals(1, Natives.of("onTwoFingerScrollGestureEnd").size());
        Natives.calls.clear();
        fling();
        twoFingers(100, 0);
        twoFingers(0, 100);
        // With every gesture disabled, each event becomes a plain touch: 3 from the fling plus 7
        // from each two-finger stroke (2 downs, 3 moves, 2 ups) gives 17, and nothing else is
        // called.
        assertEquals(17, Natives.of("onNativeTouch").size());
        assertEquals(17, Natives.calls.size());
    }

    @Test
    public void keys() {
        // Back and menu presses are consumed. Each key down is sent to the engine, and back and
        // menu also get their own native calls. A repeated back press (repeat 1) sends only the
        // key down.
        assertTrue(key(KeyEvent.KEYCODE_BACK, 0));
        assertTrue(key(KeyEvent.KEYCODE_MENU, 0));
        key(KeyEvent.KEYCODE_A, 0);
        key(KeyEvent.KEYCODE_BACK, 1);
        assertEquals(asList("onNativeKeyDown[4]", "onBackKeyNative[]", "onNativeKeyDown[82]", "onMenuKeyNative[]",
                "onNativeKeyDown[29]", "onNativeKeyDown[4]"), Natives.calls);
    }

    @Test
    public void localNotifications() {
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        ShadowNotificationManager shown = shadowOf(a.getSystemService(NotificationManager.class));
        ShadowAlarmManager.setAutoSchedule(true);
        long now = ShadowSystem.currentTimeMillis();
        // Both notifications are due 60 s ahead, so the next alarm is at now + 60000. Idling 60 s
        // shows them as notifications 0 and 1.
        a.CreateLocalNotification("Your lives are full", 60);
        a.CreateLocalNotification("Second", 60);
        assertEquals(now + 60000, alarms.peekNextScheduledAlarm().triggerAtTime);
        shadowOf(getMainLooper()).idleFor(ofSeconds(60));
        Notification n = shown.getNotification(0);
        assertEquals("Rescue Quest", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lives are full", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_rqw_notif_icon, n.icon);
        assertEquals("Second", shown.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // The third notification is scheduled before the activity is recreated. Cancelling from
        // the new instance must clear the shown notifications and the pending alarm, and the next
        // notification is numbered 0 again.
        a.CreateLocalNotification("Third", 60);
        activity = a = (PM2Activity) controller.recreate().get();
        a.CancelAllLocalNotifications();
        assertEquals(0, shown.size());
        assertNull(alarms.peekNextScheduledAlarm());
        a.CreateLocalNotification("Again", 60);
        shadowOf(getMainLooper()).idleFor(ofSeconds(60));
        assertEquals("Again", shown.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void immersive() {
        View decor = a.getWindow().getDecorView();
        int f = SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Only the hide-navigation, fullscreen and sticky-immersive bits are compared. They must
        // be set at start and set again by a pause and resume after being cleared.
        assertEquals(f, decor.getSystemUiVisibility() & f);
        decor.setSystemUiVisibility(0);
        controller.pause().resume();
        assertEquals(f, decor.getSystemUiVisibility() & f);
    }

    @Test
    public void minimizeGuidAndFacebookId() {
        a.MinimizeWindow();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        String id = a.GenerateGUID();
        // The GUID must survive a round trip through UUID unchanged, so it is in canonical form,
        // and two calls must differ.
        assertEquals(id, UUID.fromString(id).toString());
        assertNotEquals(id, a.GenerateGUID());
        assertEquals("YOUR_FACEBOOK_APP_ID", a.GetFacebookAppID());
    }
}
