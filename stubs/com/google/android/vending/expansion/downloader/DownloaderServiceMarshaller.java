package com.google.android.vending.expansion.downloader;
// PLACEHOLDER (issue 4)
public class DownloaderServiceMarshaller { public static IDownloaderService CreateProxy(android.os.Messenger m) { return null; } }
