package com.facebook;
// PLACEHOLDER (issue 7)
public enum HttpMethod { GET, POST, DELETE }
