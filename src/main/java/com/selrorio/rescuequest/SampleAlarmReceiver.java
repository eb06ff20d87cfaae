package com.selrorio.rescuequest;
// PLACEHOLDER (issue 9)
public class SampleAlarmReceiver extends android.content.BroadcastReceiver { public void onReceive(android.content.Context c, android.content.Intent i) {} }
