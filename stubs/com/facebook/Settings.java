package com.facebook;
// PLACEHOLDER (issue 7)
public class Settings { public static void addLoggingBehavior(LoggingBehavior b) {} }
