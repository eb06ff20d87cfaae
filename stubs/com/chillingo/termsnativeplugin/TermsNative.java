// Stand-in for the terms plug-in, which can't be had here: setActivity keeps the activity.
package com.chillingo.termsnativeplugin;

import android.app.Activity;

public class TermsNative {
    private static Activity activity;

    public static void setActivity(Activity activity) {
        TermsNative.activity = activity;
    }
}
