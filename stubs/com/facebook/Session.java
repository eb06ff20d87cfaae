package com.facebook;
// PLACEHOLDER (issue 7)
public class Session {
  public interface StatusCallback { void call(Session s, SessionState st, Exception e); }
  public static class OpenRequest {
    public OpenRequest(android.app.Activity a) {}
    public OpenRequest setCallback(StatusCallback c) { return this; }
    public OpenRequest setPermissions(java.util.List<String> p) { return this; }
  }
  public static class Builder {
    public Builder(android.content.Context c) {}
    public Builder setApplicationId(String id) { return this; }
    public Session build() { return new Session(); }
  }
  public static Session getActiveSession() { return null; }
  public static void setActiveSession(Session s) {}
  public static Session restoreSession(android.content.Context c, Object cache, StatusCallback cb, android.os.Bundle b) { return null; }
  public static void saveSession(Session s, android.os.Bundle b) {}
  public static Session openActiveSession(android.app.Activity a, boolean ui, StatusCallback cb) { return null; }
  public SessionState getState() { return SessionState.CREATED; }
  public void openForRead(OpenRequest r) {}
  public boolean isOpened() { return false; } public boolean isClosed() { return false; }
  public void addCallback(StatusCallback c) {} public void removeCallback(StatusCallback c) {}
  public boolean onActivityResult(android.app.Activity a, int rc, int res, android.content.Intent d) { return false; }
  public void close() {} public void closeAndClearTokenInformation() {}
}
