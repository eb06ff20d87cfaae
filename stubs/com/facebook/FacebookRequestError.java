package com.facebook;
// PLACEHOLDER (issue 7)
public class FacebookRequestError { public String getErrorType() { return null; } }
