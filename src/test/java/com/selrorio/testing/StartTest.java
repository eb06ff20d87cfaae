/*
 * Checks that the launcher activity starts the game: the engine waits until the surface exists,
 * and then the layout, billing, achievement service and expansion handler are all in place, with
 * the engine started once and no dialog shown.
 */
package com.selrorio.testing;

import static org.junit.Assert.*;

import com.selrorio.engine.ExpansionHandler;
import com.selrorio.engine.GoogleExpansionHandler;
import com.selrorio.engine.IAPGoogleSelrorio;
import com.selrorio.engine.SDLActivity;
import com.selrorio.engine.SDLSurface;
import com.selrorio.rescuequest.AchServiceGoogle;
import com.selrorio.rescuequest.PM2Activity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends GameTest {
    @Test
    public void launcherStartsTheGameWithItsServicesAndEngine() throws Exception {
        launch(launcherActivity());
        assertTrue(activity instanceof PM2Activity);
        // Runs the looper 30 times, 10 ms apart, giving posted work about 300 ms to act, before
        // checking that the engine has not started without a surface.
        for (int i = 0; i < 30; i++, Thread.sleep(10)) idle();
        assertFalse("no engine before the surface", Natives.has("nativeInit[]"));

        createSurface();
        assertTrue(SDLActivity.mLayout.getChildAt(0) instanceof SDLSurface);
        // The game's layout must be the first child of the window's content view.
        assertSame(SDLActivity.mLayout, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(SDLActivity.mIAP instanceof IAPGoogleSelrorio);
        assertTrue(SDLActivity.mAchiev instanceof AchServiceGoogle);
        // mExpansionHandler is private, so it is read by reflection.
        Field handler = SDLActivity.class.getDeclaredField("mExpansionHandler");
        handler.setAccessible(true);
        assertTrue((ExpansionHandler) handler.get(null) instanceof GoogleExpansionHandler);
        // Exactly one call: creating the surface must not start the engine a second time.
        assertEquals(1, Natives.of("nativeInit").size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
