package com.facebook;
// PLACEHOLDER (issue 7)
public class Request {
  public interface Callback { void onCompleted(Response response); }
  public interface GraphUserListCallback { void onCompleted(java.util.List<com.facebook.model.GraphUser> users, Response response); }
  public Request(Session s, String path, android.os.Bundle params, HttpMethod m, Callback c) {}
  public static Request newMyFriendsRequest(Session s, GraphUserListCallback c) { return null; }
  public void setParameters(android.os.Bundle b) {}
  public void executeAsync() {}
  public static void executeBatchAsync(java.util.List<Request> r) {}
}
