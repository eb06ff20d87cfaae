// Stand-in for Google Play services' PendingResult (no registry serves Play services): the answer of
// a call, handed to the callback once it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
