// Stand-in for the Facebook SDK 3 (3.23.1) session: the SDK signs in through a login activity with
// resources of its own and Facebook's login server, neither of which can be had here. This one signs
// in the device's Facebook account, which a run or test gives it through setDeviceAccount, and keeps
// the access token it issues in the SDK's token cache (shared preferences) until
// closeAndClearTokenInformation.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /** The account grants what is asked: the stand-in keeps no permissions. */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    public static final class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(context, applicationId);
        }
    }

    private static final String CACHE = "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY";
    private static final String TOKEN = "com.facebook.TokenCachingStrategy.Token";
    private static final String SAVED_STATE = "com.facebook.sdk.Session.saveSessionKey";

    /** The device's Facebook account, null when there is none. */
    static JSONObject account;
    private static Session active;

    private final Context context;
    private final String applicationId;
    private final List<StatusCallback> callbacks = new ArrayList<>();
    private SessionState state;

    private Session(Context context, String applicationId) {
        this.context = context.getApplicationContext();
        this.applicationId = applicationId != null ? applicationId : manifestApplicationId(this.context);
        if (this.applicationId == null) throw new NullPointerException("Argument 'applicationId' cannot be null");
        state = cache().contains(TOKEN) ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    private static String manifestApplicationId(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Gives the device's Facebook account, as JSON: id, name, first_name and friends, a list of objects
     * with the same fields. Null: no account, so a sign-in fails.
     */
    public static void setDeviceAccount(String json) throws JSONException {
        account = json == null ? null : new JSONObject(json);
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Builder(activity).build();
        if (session.state != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI) return null;
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        Bundle saved = new Bundle();
        saved.putString("applicationId", session.applicationId);
        saved.putString("state", session.state.name());
        bundle.putBundle(SAVED_STATE, saved);
    }

    /** The cachingStrategy is the SDK's TokenCachingStrategy; null means the shared preferences, the only one here. */
    public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
        Bundle saved = bundle.getBundle(SAVED_STATE);
        if (saved == null) return null;
        Session session = new Session(context, saved.getString("applicationId"));
        session.state = SessionState.valueOf(saved.getString("state"));
        session.addCallback(callback);
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** A cached token opens the session at once; otherwise the device's account signs in, if there is one. */
    public void openForRead(OpenRequest request) {
        addCallback(request.callback);
        if (state == SessionState.CREATED_TOKEN_LOADED) {
            change(SessionState.OPENED);
            return;
        }
        change(SessionState.OPENING);
        if (account == null) {
            change(SessionState.CLOSED_LOGIN_FAILED);
            return;
        }
        cache().edit().putString(TOKEN, UUID.randomUUID().toString()).commit();
        change(SessionState.OPENED);
    }

    /** The sign-in here starts no activity, so no result is the session's. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void close() {
        change(SessionState.CLOSED);
    }

    public void closeAndClearTokenInformation() {
        cache().edit().remove(TOKEN).commit();
        close();
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }

    private void change(SessionState newState) {
        state = newState;
        for (StatusCallback callback : new ArrayList<>(callbacks)) callback.call(this, newState, null);
    }
}
