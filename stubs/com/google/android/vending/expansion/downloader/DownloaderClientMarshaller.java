package com.google.android.vending.expansion.downloader;
// PLACEHOLDER (issue 4)
public class DownloaderClientMarshaller {
  public static final int NO_DOWNLOAD_REQUIRED = 0, LVL_CHECK_REQUIRED = 1, DOWNLOAD_REQUIRED = 2;
  public static int startDownloadServiceIfRequired(android.content.Context c, android.app.PendingIntent p, Class<?> s) throws android.content.pm.PackageManager.NameNotFoundException { return NO_DOWNLOAD_REQUIRED; }
  public static IStub CreateStub(IDownloaderClient c, Class<?> s) { return null; }
}
