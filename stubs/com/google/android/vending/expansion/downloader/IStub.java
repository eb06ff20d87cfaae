package com.google.android.vending.expansion.downloader;
// PLACEHOLDER (issue 4)
public interface IStub { android.os.Messenger getMessenger(); void connect(android.content.Context c); void disconnect(android.content.Context c); }
