package com.google.android.gms.common.api;
// PLACEHOLDER (issue 6)
public class GoogleApiClient {
  public interface ConnectionCallbacks { void onConnected(android.os.Bundle b); void onConnectionSuspended(int cause); }
  public interface OnConnectionFailedListener { void onConnectionFailed(com.google.android.gms.common.ConnectionResult r); }
  public static class Builder {
    public Builder(android.content.Context c) {}
    public Builder addApi(Object api) { return this; }
    public Builder addScope(Object scope) { return this; }
    public Builder addConnectionCallbacks(ConnectionCallbacks c) { return this; }
    public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { return this; }
    public GoogleApiClient build() { return new GoogleApiClient(); }
  }
  public void connect() {} public void disconnect() {}
  public boolean isConnected() { return false; } public boolean isConnecting() { return false; }
}
