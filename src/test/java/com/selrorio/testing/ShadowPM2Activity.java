/*
 * Replaces PM2Activity's natives (back and menu keys, activity created and resumed, pinch,
 * two-finger scroll and swipe gestures) with records in Natives. It extends ShadowSDLActivity to
 * match PM2Activity's place under SDLActivity, so the engine natives that class inherits are
 * recorded as well.
 */
package com.selrorio.testing;

import static com.selrorio.testing.Natives.record;

import com.selrorio.rescuequest.PM2Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records PM2Activity's natives. */
@Implements(PM2Activity.class)
public class ShadowPM2Activity extends ShadowSDLActivity {
    @Implementation protected static void onBackKeyNative() { record("onBackKeyNative"); }
    @Implementation protected static void onMenuKeyNative() { record("onMenuKeyNative"); }
    /**
     * The activity argument is dropped, so the call is recorded as "activityCreatedNative[]".
     */
    @Implementation protected static void activityCreatedNative(PM2Activity a) { record("activityCreatedNative"); }
    @Implementation protected static void activityResumeNative(PM2Activity a) { record("activityResumeNative"); }
    @Implementation protected static void onPinchGestureBegin() { record("onPinchGestureBegin"); }
    /**
     * Floats are recorded as Java prints them: 1, 2, 3 give "onPinchGestureMove[1.0, 2.0, 3.0]".
     */
    @Implementation protected static void onPinchGestureMove(float x, float y, float d) { record("onPinchGestureMove", x, y, d); }
    @Implementation protected static void onPinchGestureEnd() { record("onPinchGestureEnd"); }
    @Implementation protected static void onTwoFingerScrollGestureBegin() { record("onTwoFingerScrollGestureBegin"); }
    @Implementation protected static void onTwoFingerScrollGestureMove(float x, float y) { record("onTwoFingerScrollGestureMove", x, y); }
    @Implementation protected static void onTwoFingerScrollGestureEnd() { record("onTwoFingerScrollGestureEnd"); }
    @Implementation protected static void onSwipeGestureNative(int d) { record("onSwipeGestureNative", d); }
}
