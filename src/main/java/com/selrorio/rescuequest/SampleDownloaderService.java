package com.selrorio.rescuequest;
// PLACEHOLDER (issue 4)
public class SampleDownloaderService extends android.app.Service { public android.os.IBinder onBind(android.content.Intent i) { return null; } }
