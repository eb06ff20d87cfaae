/*
 * Keeps the Nanigans tracker the game hands to its native, so tests can call it directly, and
 * records that the hand-over happened.
 */
package com.selrorio.testing;

import static com.selrorio.testing.Natives.record;

import com.selrorio.engine.nanigans.NanigansUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the tracker handed to the engine. */
@Implements(NanigansUtils.class)
public class ShadowNanigansUtils {
    /**
     * Static, so it holds the latest tracker from any test.
     */
    public static NanigansUtils created;

    @Implementation protected static void nanigansUtilsCreatedNative(NanigansUtils utils) {
        created = utils;
        record("nanigansUtilsCreatedNative");
    }
}
