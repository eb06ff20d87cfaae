// Stand-in for the offers plug-in, which can't be had here: setActivity keeps the activity.
package com.chillingo.offersnativeplugin;

import android.app.Activity;

public class OffersNative {
    private static Activity activity;

    public static void setActivity(Activity activity) {
        OffersNative.activity = activity;
    }
}
