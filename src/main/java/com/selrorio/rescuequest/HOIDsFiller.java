package com.selrorio.rescuequest;
// PLACEHOLDER (issue 9)
public class HOIDsFiller { public static void Fill() {} }
