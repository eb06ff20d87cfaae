/*
 * Tests Facebook login, friend lists, logout, token caching and posting through SDLActivity's
 * static entry points, against a Session whose device account is set from the ACCOUNT JSON. The
 * @Before step clears the active session, turns token caching off and resets FacebookManager's
 * static connected flag and friend list, so no test inherits another's login. Results are read as
 * lists of recorded native calls, with the call name stripped by of().
 */
package com.selrorio.engine;

import static org.junit.Assert.*;

import android.os.Bundle;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.selrorio.testing.GameTest;
import com.selrorio.testing.Natives;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookTest extends GameTest {
    /**
     * The account the session logs in as, with two friends whose ids are 8 and 9.
     */
    static final String ACCOUNT = "{id:'7',name:'Ann Lee',first_name:'Ann',friends:["
            + "{id:'8',name:'Bo Ma',first_name:'Bo'},{id:'9',name:'Cy Do',first_name:'Cy'}]}";

    @Before
    public void account() throws Exception {
        Session.setActiveSession(null);
        Session.setDeviceAccount(ACCOUNT);
        FacebookManager.SetDoCacheAccessToken(false);
        setStatic(FacebookManager.class, "mIsConnected", false);
        setStatic(FacebookManager.class, "mFriends", null);
        start();
    }

    /**
     * Removes the call name from the list's text. For example, "[onNativeFacebookChanged[2],
     * onNativeFacebookChanged[5]]" becomes "[[2], [5]]".
     */
    static String of(String name) {
        return Natives.of(name).toString().replace(name, "");
    }

    /**
     * The expected arguments of one user-data call: the id, full name, first name, and a picture
     * URL built from the id with a 64 by 64 size.
     */
    static String user(String id, String name, String first) {
        return "[[" + id + ", " + name + ", " + first + ", http://graph.facebook.com/" + id
                + "/picture?type=large&width=64&height=64]]";
    }

    static void login() {
        SDLActivity.FacebookLogin();
        assertTrue(runUntil(() -> Natives.has("onNativeFacebookChanged[7]")));
    }

    /**
     * Removes the device account and forgets earlier calls, so the login must report exactly the
     * change codes 2 then 5.
     */
    static void failedLogin() throws Exception {
        Session.setDeviceAccount(null);
        Natives.calls.clear();
        SDLActivity.FacebookLogin();
        idle();
        assertEquals("[[2], [5]]", of("onNativeFacebookChanged"));
    }

    @Test
    public void loginOpensAndHandsTheProfile() throws Exception {
        failedLogin();
        assertFalse(SDLActivity.IsFacebookConnected());
        Session.setDeviceAccount(ACCOUNT);
        login();
        // The failed attempt's 2 and 5 are followed by 2, 3 and 7 from the successful login.
        assertEquals("[[2], [5], [2], [3], [7]]", of("onNativeFacebookChanged"));
        assertTrue(SDLActivity.IsFacebookConnected());
        assertTrue(SDLActivity.GetFacebookOwnUserData());
        assertEquals(user("7", "Ann Lee", "Ann"), of("NativeSetFacebookUserData"));
    }

    @Test
    public void friendListAndFriendData() throws Exception {
        login();
        assertTrue(SDLActivity.RequestFriendList());
        assertTrue(runUntil(() -> Natives.has("NativeFacebookFrindsNumber[2]")));
        // The two requests must leave exactly one user-data call, carrying the friend whose id is
        // 9.
        SDLActivity.GetFacebookFriendUserData(1);
        SDLActivity.GetFacebookFriendUserData(2);
        assertEquals(user("9", "Cy Do", "Cy"), of("NativeSetFacebookUserData"));
    }

    @Test
    public void logoutClearsTheTokenUnlessCached() throws Exception {
        login();
        SDLActivity.FacebookSetDoCacheAccessToken(true);
        // With caching on, logout reports 6 and disconnects. The next login then reports only 3
        // and 7, without the 2 seen on a fresh login.
        SDLActivity.FacebookLogout();
        assertTrue(Natives.has("onNativeFacebookChanged[6]"));
        assertFalse(SDLActivity.IsFacebookConnected());
        Natives.calls.clear();
        login();
        idle();
        assertEquals("[[3], [7]]", of("onNativeFacebookChanged"));
        SDLActivity.FacebookSetDoCacheAccessToken(false);
        SDLActivity.FacebookLogout();
        // With caching off again, logging out must leave no token behind, so a login without an
        // account fails.
        failedLogin();
    }

    @Test
    public void emptyHandlerSilencesTheEngine() throws Exception {
        login();
        SDLActivity.FacebookSetEmptyHandler();
        // After the empty handler is set, logout adds no change report to the login's 2, 3 and 7.
        SDLActivity.FacebookLogout();
        assertEquals("[[2], [3], [7]]", of("onNativeFacebookChanged"));
    }

    static void post() throws Exception {
        // The posts are made from a separate thread that is joined, so they are issued off the
        // main looper.
        Thread engine = new Thread(() -> {
            FacebookManager.PostScore("", "me", 120);
            FacebookManager.PostAchievement("http://a.example/a1", "me");
            FacebookManager.PostAchievement1("me");
            FacebookManager.PostStory("rq:rescue", "pet=http://a.example/p1&level=http://a.example/l1");
        });
        engine.start();
        engine.join();
    }

    @Test
    public void postsCompleteOnlyWhenLoggedIn() throws Exception {
        // One round of posts before login and one after. Each completion is expected as 0 in the
        // first round and 1 in the second, and there are two achievement completions per round.
        post();
        login();
        post();
        assertTrue(runUntil(() -> Natives.of("NativeFacebookPostStoryRequestComplete").size() == 2));
        assertEquals("[[0], [1]]", of("NativeFacebookPostScoreRequestComplete"));
        assertEquals("[[0], [0], [1], [1]]", of("NativeFacebookAchievRequestComplete"));
        assertEquals("[[0], [1]]", of("NativeFacebookPostStoryRequestComplete"));
        JSONArray[] stories = new JSONArray[1];
        // Reads the stories back through a Graph GET. The newest entry must hold the pet and level
        // URLs from the posted parameter string.
        new Request(Session.getActiveSession(), "me/rq:rescue", null, HttpMethod.GET,
                r -> stories[0] = (JSONArray) r.getGraphObject().getProperty("data")).executeAsync();
        assertTrue(runUntil(() -> stories[0] != null));
        JSONObject story = stories[0].getJSONObject(stories[0].length() - 1);
        assertEquals("http://a.example/p1", story.getString("pet"));
        assertEquals("http://a.example/l1", story.getString("level"));
    }

    @Test
    public void sessionSurvivesRecreation() throws Exception {
        login();
        Bundle saved = new Bundle();
        // Saves the instance state while the activity is torn down, then clears the active
        // session. The rebuilt activity must restore the session from the bundle alone, or the
        // friend request would fail.
        controller.pause().stop().saveInstanceState(saved).destroy();
        Session.setActiveSession(null);
        controller = Robolectric.buildActivity(launcherActivity()).setup(saved);
        activity = controller.get();
        assertTrue(SDLActivity.RequestFriendList());
        assertTrue(runUntil(() -> Natives.has("NativeFacebookFrindsNumber[2]")));
    }
}
