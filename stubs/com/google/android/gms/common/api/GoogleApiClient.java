// Stand-in for Google Play services' GoogleApiClient (no registry serves Play services): connects as
// the Google account signed in on this device (AccountManager, type com.google); with none it fails
// with the account chooser as the sign-in resolution.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * This stub ignores the API and scope, unlike Play services, where a client can use only
         * the APIs added.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder mBuilder;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mBuilder = builder;
    }

    public Context getContext() {
        return mBuilder.mContext;
    }

    /**
     * Unlike Play services, whose connect returns at once and reports later through the callbacks,
     * this stub calls onConnected or onConnectionFailed before connect returns.
     */
    public void connect() {
        if (AccountManager.get(getContext()).getAccountsByType("com.google").length > 0) {
            mConnected = true;
            for (ConnectionCallbacks callbacks : mBuilder.mCallbacks)
                callbacks.onConnected(null);
            return;
        }
        ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null));
        for (OnConnectionFailedListener listener : mBuilder.mFailedListeners)
            listener.onConnectionFailed(result);
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return false;
    }
}
