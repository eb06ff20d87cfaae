// Stand-in for the Facebook SDK 3 (3.23.1) settings: the SDK's logging behaviours choose what its
// requests to Facebook's servers log; the stand-in's sign-in and requests log nothing.
package com.facebook;

public final class Settings {
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
