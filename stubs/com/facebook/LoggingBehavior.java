// Stand-in for the Facebook SDK 3 (3.23.1) logging behaviours, part of the Settings stand-in.
package com.facebook;

public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}
