/*
 * Replaces the three natives of AchServiceGoogle, which would go to the engine, with records in
 * Natives. The tests read these to see what the achievement service reported.
 */
package com.selrorio.testing;

import static com.selrorio.testing.Natives.record;

import com.selrorio.rescuequest.AchServiceGoogle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records AchServiceGoogle's natives. */
@Implements(AchServiceGoogle.class)
public class ShadowAchServiceGoogle {
    /**
     * The cast keeps the array as one argument, so deepToString nests it.
     */
    @Implementation protected static void onAchievementsReceivedNative(String[] ids) { record("onAchievementsReceivedNative", (Object) ids); }
    @Implementation protected static void onGpgsConnectedNative() { record("onGpgsConnectedNative"); }
    @Implementation protected static void onGpgsConnectionFailedNative() { record("onGpgsConnectionFailedNative"); }
}
