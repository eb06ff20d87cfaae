/*
 * Checks the game's Google Play Games achievement flow on a device with a signed-in player whose
 * achievements a1 and a2 come back unlocked. Each test drives SDLActivity's static achievement
 * entry points, runs the main looper, and then reads three things: the natives recorded in
 * Natives, the activities started for a result, and a fresh load of unlocked ids. The Iap shadow
 * applies to every test here and NoAppId only to the test that names it.
 */
package com.selrorio.testing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.res.Resources;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.ManagementService;
import com.google.android.gms.games.achievement.Achievement;
import com.selrorio.engine.IAPGoogleSelrorio;
import com.selrorio.engine.SDLActivity;
import com.selrorio.rescuequest.ResetterTask;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Config(shadows = AchievementsTest.Iap.class)
public class AchievementsTest extends GameTest {
    @Implements(IAPGoogleSelrorio.class)
    public static class Iap {
        /**
         * Only records the call, so "Restore[]" in Natives shows that a connection went on to
         * restore purchases.
         */
        @Implementation public void Restore() { Natives.record("Restore"); }
    }

    @Implements(Resources.class)
    public static class NoAppId extends ShadowResources {
        @RealObject Resources res;
        /**
         * Answers 0, Android's not-found id, for "app_id" alone; every other name still resolves
         * through the real method.
         */
        @Implementation protected int getIdentifier(String n, String t, String p) {
            return n.equals("app_id") ? 0 : reflector(Res.class, res).getIdentifier(n, t, p);
        }
    }

    @ForType(Resources.class)
    interface Res { @Direct int getIdentifier(String n, String t, String p); }

    Account player = new Account("p@x", "com.google");
    AccountManager accounts;

    /**
     * JUnit runs GameTest's freshProcess first, so the statics are reset before the account exists
     * and the game starts signed in.
     */
    @Before
    public void setUp() throws Exception {
        accounts = AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication());
        accounts.addAccountExplicitly(player, null, null);
        Games.setAchievements("p@x", "a1", "a2");
        start();
    }

    void init() {
        // The service answers through work posted to the main looper, so idle() is needed before
        // anything is recorded.
        SDLActivity.InitAchievementsService();
        idle();
    }

    IntentForResult started() {
        // Each call takes one started activity off the queue and gives null once none is left.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Builds its own client and forces a reload, giving the unlocked ids in list form such as
     * "[a1, a2]"; the string is read right after setResultCallback, so it counts on the callback
     * having run by then.
     */
    String unlocked() {
        GoogleApiClient c = new GoogleApiClient.Builder(activity).build();
        c.connect();
        List<String> ids = new ArrayList<>();
        Games.Achievements.load(c, true).setResultCallback(r -> {
            for (Achievement a : r.getAchievements())
                if (a.getState() == Achievement.STATE_UNLOCKED) ids.add(a.getAchievementId());
        });
        return ids.toString();
    }

    @Test
    public void signedInPlayerConnectsWithUnlocked() {
        init();
        // ids reach record as one Object inside the varargs array, so deepToString nests them:
        // "onAchievementsReceivedNative[[a1, a2]]".
        assertEquals("[onAchievementsReceivedNative[[a1, a2]]]", Natives.of("onAchievementsReceivedNative").toString());
        assertTrue(Natives.has("onGpgsConnectedNative[]"));
        assertTrue(Natives.has("Restore[]"));
    }

    @Test
    public void noPlayerAsksSignInThenGivesUpUntilSignedIn() {
        // With no account the first init starts sign-in with request code 9000; a second init
        // starts nothing and reports one failure; a granted result with the account back leads to
        // a connection.
        accounts.removeAccountExplicitly(player);
        init();
        IntentForResult signIn = started();
        assertEquals(9000, signIn.requestCode);
        init();
        assertNull(started());
        assertEquals(List.of("onGpgsConnectionFailedNative[]"), Natives.of("onGpgsConnectionFailedNative"));
        accounts.addAccountExplicitly(player, null, null);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertTrue(Natives.has("onGpgsConnectedNative[]"));
    }

    @Test
    @Config(shadows = NoAppId.class)
    public void noAppIdLeavesServiceOff() {
        init();
        SDLActivity.UnlockAchievement("a3");
        SDLActivity.ShowAchievements();
        SDLActivity.ResetAllAchievements();
        idle();
        assertNull(started());
        assertEquals("[a1, a2]", unlocked());
        assertFalse(Natives.has("onGpgsConnectedNative[]"));
    }

    @Test
    public void unlockShowsInLaterLoad() {
        init();
        SDLActivity.UnlockAchievement("a3");
        assertEquals("[a1, a2, a3]", unlocked());
    }

    @Test
    public void showStartsScreenOnlyWhenConnected() {
        SDLActivity.ShowAchievements();
        idle();
        assertNull(started());
        init();
        SDLActivity.ShowAchievements();
        idle();
        // Before init, showing starts nothing; once connected, it starts the achievements screen
        // with request code 9001.
        assertEquals(9001, started().requestCode);
    }

    @Test
    public void resetLocksAll() throws Exception {
        // The reset goes through the management service that ManagementService.start provides, and
        // runUntil polls for up to 5 s until nothing is unlocked.
        ResetterTask.ManagementUrl = ManagementService.start(activity);
        init();
        SDLActivity.ResetAllAchievements();
        assertTrue(runUntil(() -> unlocked().equals("[]")));
    }

    @Test
    public void stopDisconnectsAndStartReconnects() {
        init();
        // Clears the record so the checks below see only what stop and restart caused.
        Natives.calls.clear();
        controller.pause().stop();
        assertTrue(Natives.has("onGpgsConnectionFailedNative[]"));
        controller.restart().resume();
        assertTrue(Natives.has("onGpgsConnectedNative[]"));
    }
}
