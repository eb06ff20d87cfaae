// Stand-in for the ad-attribution SDK, which can't be had here: it keeps the session the app starts
// and records each tracked event with its parameters in the log instead of sending it.
package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NanigansEventManager {
    private static final String TAG = "NanigansEventManager";
    private static final NanigansEventManager instance = new NanigansEventManager();

    public enum TYPE { USER, INSTALL, PURCHASE, VISIT }

    private Context context;
    private String facebookAppId;
    private int appId;
    private boolean debug;
    private String userId;
    private final List<String> events = new ArrayList<>();

    public static NanigansEventManager getInstance() {
        return instance;
    }

    public void onApplicationCreate(Context context, String facebookAppId, int appId) {
        this.context = context;
        this.facebookAppId = facebookAppId;
        this.appId = appId;
        Log.d(TAG, "session " + appId + " " + facebookAppId);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.d(TAG, "user " + userId);
    }

    public void trackNanigansEvent(TYPE type, String name, NanigansEventParameter... parameters) {
        record(type + " " + name, parameters);
    }

    public void trackAppLaunch(String data) {
        record(TYPE.VISIT + " launch", new NanigansEventParameter("data", data));
    }

    public void trackPurchase(float value, String sku, Double quantity, NanigansEventParameter... parameters) {
        record(TYPE.PURCHASE + " " + sku + " value=" + value + " quantity=" + quantity, parameters);
    }

    public void onDestroy() {
        Log.d(TAG, "session " + appId + " ends with " + events.size() + " events");
        context = null;
    }

    private void record(String event, NanigansEventParameter... parameters) {
        StringBuilder line = new StringBuilder(event);
        for (NanigansEventParameter parameter : parameters)
            line.append(' ').append(parameter.name).append('=').append(parameter.value);
        events.add(line.toString());
        Log.d(TAG, line.toString());
    }
}
