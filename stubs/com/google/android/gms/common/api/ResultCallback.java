// Stand-in for Google Play services' ResultCallback (no registry serves Play services).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
