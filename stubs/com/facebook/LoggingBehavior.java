package com.facebook;
// PLACEHOLDER (issue 7)
public enum LoggingBehavior { INCLUDE_ACCESS_TOKENS }
