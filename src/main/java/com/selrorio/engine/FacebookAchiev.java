package com.selrorio.engine;
// PLACEHOLDER (issue 7)
public class FacebookAchiev { public static void Create() {} public static void PostAchievement(String u, String id) {} }
