package com.facebook;
// PLACEHOLDER (issue 7)
public class Response { public com.facebook.model.GraphObject getGraphObject() { return null; } public FacebookRequestError getError() { return null; } }
