// Stand-in for the update SDK, whose server can't be had here (and whose served 5.x SDK throws at
// start on the placeholder app id): register keeps the app id and finds no update; unregister ends
// the update check.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public class UpdateManager {
    private static String appId;

    public static void register(Activity activity, String appId) {
        UpdateManager.appId = appId;
        Log.d("HockeyApp", "updates " + appId + ": no update");
    }

    public static void unregister() {
        Log.d("HockeyApp", "update check ended");
        appId = null;
    }
}
