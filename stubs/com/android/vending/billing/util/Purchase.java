// Stands in for the in-app billing helper's purchase (Google Play billing can't be reached here): the
// purchase's original JSON as the store signed it, and that signature.
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mObject;

    public Purchase(String json, String signature) throws JSONException {
        mOriginalJson = json;
        mSignature = signature;
        mObject = new JSONObject(json);
    }

    public String getSku() {
        return mObject.optString("productId");
    }

    public String getOrderId() {
        return mObject.optString("orderId");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
