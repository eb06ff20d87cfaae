// Stand-in for the crash-report SDK, whose server can't be had here (and whose served 5.x SDK throws
// at start on the placeholder app id): register keeps the app id and finds no stored crash report.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public class CrashManager {
    private static String appId;

    public static void register(Context context, String appId) {
        CrashManager.appId = appId;
        Log.d("HockeyApp", "crashes " + appId + ": no stored crash report");
    }
}
