package com.selrorio.engine;
// PLACEHOLDER (issue 7)
public class FacebookStory { public static void Create() {} public static void PostStory(String a, String o) {} }
