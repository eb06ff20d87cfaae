package com.selrorio.rescuequest;
// PLACEHOLDER (issue 9)
public class PM2Application extends android.app.Application { public static void EnableImmersiveMode(android.app.Activity a) {} }
