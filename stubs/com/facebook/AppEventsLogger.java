// Stand-in for the Facebook SDK 3 (3.23.1) app events logger: it sends the app's activation to
// Facebook's servers, which can't be had here, so nothing receives it.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
