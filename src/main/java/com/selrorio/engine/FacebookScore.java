package com.selrorio.engine;
// PLACEHOLDER (issue 7)
public class FacebookScore { public static void Create() {} public static void PostScore(String u, String id, int s) {} }
