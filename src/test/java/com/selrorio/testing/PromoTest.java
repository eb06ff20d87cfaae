/*
 * Checks the game's promotion features through SDLActivity's static calls: web and store pages,
 * the rating prompt, the newsletter, the ad banner, analytics events and the third-party trackers'
 * lifecycle logging. Results are read from three places: the intents the activity started, the
 * latest alert dialog, and the log lines kept per tag in ShadowLog.
 */
package com.selrorio.testing;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.chillingo.rescuequest.android.gplay.R;
import com.selrorio.engine.SDLActivity;
import com.selrorio.engine.nanigans.NanigansUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class PromoTest extends GameTest {
    @Before
    public void go() throws Exception {
        // Nanigans' initialised flag outlives the activity like the engine's statics, so it is
        // cleared before each start.
        setStatic(NanigansUtils.class, "mApiInitialized", false);
        start();
    }

    /**
     * Joins a tag's messages, each followed by ';': messages "a" and "b" give "a;b;".
     */
    static String log(String tag) {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) s.append(i.msg).append(';');
        return s.toString();
    }

    void viewed(String url) {
        // Takes the next started activity, so each expected page must be checked in the order it
        // was opened.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Runs the call and expects it to have opened the URL held in the given string resource.
     */
    void viewed(Runnable call, int page) {
        call.run();
        viewed(activity.getString(page));
    }

    @Test
    public void pages() {
        viewed(SDLActivity::MoreGames, R.string.more_games_url);
        viewed(SDLActivity::ShowPrivacy, R.string.privacy_url);
        viewed(SDLActivity::ShowSupport, R.string.support_url);
        viewed(SDLActivity::ShowTerms, R.string.terms_url);
    }

    /**
     * A prompt counts only if the latest alert dialog exists and is still showing once the looper
     * has run.
     */
    static boolean shows(Runnable call) {
        call.run();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing();
    }

    /**
     * Clicks the button and idles so the click's posted work, such as closing the dialog or
     * opening the store, has run.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void rating() {
        String store = "market://details?id=" + activity.getPackageName();
        // The main menu's rate button opens the store page straight away; the immediate trigger
        // then prompts nothing until RateReset.
        SDLActivity.MainMenuRate();
        viewed(store);
        assertFalse(shows(SDLActivity::RateImmediateTrigger));
        SDLActivity.RateReset();
        // After a reset, the first four significant events prompt nothing and the fifth prompts.
        for (int i = 0; i < 4; i++) assertFalse(shows(SDLActivity::RateUserDidSignificantEvent));
        assertTrue(shows(SDLActivity::RateUserDidSignificantEvent));
        // Neutral defers: the very next event prompts again.
        press(BUTTON_NEUTRAL);
        assertTrue(shows(SDLActivity::RateUserDidSignificantEvent));
        // Negative stops all prompts, both kinds, until the next RateReset.
        press(BUTTON_NEGATIVE);
        assertFalse(shows(SDLActivity::RateUserDidSignificantEvent) || shows(SDLActivity::RateImmediateTrigger));
        SDLActivity.RateReset();
        assertTrue(shows(SDLActivity::RateImmediateTrigger));
        // Positive opens the store and ends prompting again.
        press(BUTTON_POSITIVE);
        viewed(store);
        assertFalse(shows(SDLActivity::RateImmediateTrigger));
    }

    @Test
    public void newsletter() {
        assertFalse(SDLActivity.IsNewsletterSent());
        viewed(SDLActivity::Newsletter, R.string.newsletter_url);
        assertTrue(SDLActivity.IsNewsletterSent());
    }

    @Test
    public void ads() {
        // Child 0 of content is the game's layout, so the ad banner is child 1.
        ViewGroup content = activity.findViewById(android.R.id.content);
        SDLActivity.ShowAds(1);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams()).gravity);
        // Calling ShowAds(0) moves the banner to the bottom rather than adding a second one, so
        // the count stays 2; HideAds takes it away, leaving 1.
        SDLActivity.ShowAds(0);
        assertEquals(2, content.getChildCount());
        TextView ad = (TextView) content.getChildAt(1);
        assertEquals("Ad", ad.getText().toString());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        SDLActivity.HideAds();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void analytics() {
        // Each event is logged under SelrorioPromoManager as "event" with its name and argument,
        // if any.
        SDLActivity.logLevelStart("3");
        SDLActivity.logGameCompleted();
        assertEquals("event LevelStart 3;event GameCompleted;", log("SelrorioPromoManager"));
    }

    @Test
    public void nanigans() {
        NanigansUtils n = ShadowNanigansUtils.created;
        // Before a session begins, the app-open event logs nothing, and the second startSession
        // logs nothing either; only session 7's events follow, the tutorial tagged with user u1
        // and the purchase with quantity 1.0.
        n.trackAppOpenEvent();
        n.startSession(7, "fb1");
        n.startSession(8, "fb2");
        n.setUserID("u1");
        n.trackTutorialEvent();
        n.trackAppOpenEvent();
        n.trackPurchaseEvent("gems", "0.99", "USD");
        assertEquals("session 7 fb1;user u1;USER tutorial user_id=u1;VISIT launch data=;"
                + "PURCHASE gems value=0.99 quantity=1.0 currency=USD;", log("NanigansEventManager"));
    }

    @Test
    public void lifecycle() {
        ShadowNanigansUtils.created.startSession(7, "fb1");
        // Two resumes in all (setup's and this one): HockeyApp checks crashes and ends an update
        // check on each but looks for updates once; Flurry sees start and stop once, Fuseboxx each
        // pause, and destroy ends the Nanigans session with 0 events.
        controller.pause().resume().pause().stop().destroy();
        String crashes = "crashes YOUR_HOCKEYAPP_APP_ID: no stored crash report;";
        assertEquals("updates YOUR_HOCKEYAPP_APP_ID: no update;" + crashes + "update check ended;" + crashes
                + "update check ended;", log("HockeyApp"));
        assertEquals("session of PM2Activity;onStart;onResume;onResume;onStop;", log("SelrorioFlurryUtils"));
        assertEquals("session of PM2Activity;onResume;onPause;onResume;onPause;onDestroy;", log("SelrorioFuseboxxUtils"));
        assertEquals("session of PM2Activity;onResume;onResume;", log("SelrorioMatUtils"));
        assertEquals("session 7 fb1;session 7 ends with 0 events;", log("NanigansEventManager"));
    }
}
