/*
 * Replaces the engine natives of SDLActivity with records in Natives, so the game runs without the
 * native engine and tests can see what it was sent. Each call becomes its name followed by its
 * arguments in deepToString form, in call order. The natives cover surface and resize, keys, touch
 * and gestures, Facebook and purchase callbacks, storage paths and expansion download progress.
 */
package com.selrorio.testing;

import static com.selrorio.testing.Natives.record;

import com.selrorio.engine.SDLActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Records the engine's natives of SDLActivity that the tests look at. */
@Implements(SDLActivity.class)
public class ShadowSDLActivity extends ShadowActivity {
    /**
     * GameTest waits for "nativeInit[]" as the sign that the engine thread has started, and
     * StartTest expects it exactly once.
     */
    @Implementation protected static void nativeInit() { record("nativeInit"); }
    @Implementation protected static void onNativeResize(int x, int y, int f) { record("onNativeResize", x, y, f); }
    @Implementation protected static void onNativeKeyDown(int k) { record("onNativeKeyDown", k); }
    @Implementation protected static void onNativeKeyUp(int k) { record("onNativeKeyUp", k); }
    /**
     * Only the pointer, action and position are kept; d and pr are dropped. Called with (0, 1, 0,
     * 10, 20, 0.5), it records "onNativeTouch[1, 0, 10.0, 20.0]".
     */
    @Implementation protected static void onNativeTouch(int d, int p, int a, float x, float y, float pr) { record("onNativeTouch", p, a, x, y); }
    @Implementation protected static void onNativeSwipeGesture(int d) { record("onNativeSwipeGesture", d); }
    @Implementation protected static void onNativeScaleProgress(float s, float x, float y) { record("onNativeScaleProgress", s, x, y); }
    @Implementation protected static void onNativeFacebookChanged(int s) { record("onNativeFacebookChanged", s); }
    @Implementation protected static void NativePurchaseCallback(int id) { record("NativePurchaseCallback", id); }
    /**
     * The JSON text is recorded as it stands, next to the int, so comparisons must match the
     * string exactly.
     */
    @Implementation protected static void NativeUniversalCallbacks(String json, int r) { record("NativeUniversalCallbacks", json, r); }
    @Implementation protected static void NativeFacebookFrindsNumber(int n) { record("NativeFacebookFrindsNumber", n); }
    @Implementation protected static void NativeSetFacebookUserData(String id, String n, String f, String p) { record("NativeSetFacebookUserData", id, n, f, p); }
    @Implementation protected static void NativeFacebookPostStoryRequestComplete(int s) { record("NativeFacebookPostStoryRequestComplete", s); }
    @Implementation protected static void NativeFacebookPostScoreRequestComplete(int s) { record("NativeFacebookPostScoreRequestComplete", s); }
    @Implementation protected static void NativeFacebookAchievRequestComplete(int s) { record("NativeFacebookAchievRequestComplete", s); }
    /**
     * The path natives record the directories the game reports, so a test can check where the game
     * stores its data.
     */
    @Implementation protected static void CachePath(String p) { record("CachePath", p); }
    @Implementation protected static void FilesPath(String p) { record("FilesPath", p); }
    @Implementation protected static void ExternalPath(String p) { record("ExternalPath", p); }
    @Implementation protected static void PackageName(String p, String v) { record("PackageName", p, v); }
    @Implementation protected static void SetExpansionDownloadProgress(float p) { record("SetExpansionDownloadProgress", p); }
    @Implementation protected static void nativeSurfaceCreated() { record("nativeSurfaceCreated"); }
}
