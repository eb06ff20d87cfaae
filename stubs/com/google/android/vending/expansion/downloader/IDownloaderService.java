package com.google.android.vending.expansion.downloader;
// PLACEHOLDER (issue 4)
public interface IDownloaderService { void onClientUpdated(android.os.Messenger m); }
