// Stands in for the in-app billing helper's product details (Google Play billing can't be reached
// here): read from the product's JSON as the store lists it.
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mJson;
    private final JSONObject mObject;

    public SkuDetails(String json) throws JSONException {
        mJson = json;
        mObject = new JSONObject(json);
    }

    public String getSku() {
        return mObject.optString("productId");
    }

    public String getTitle() {
        return mObject.optString("title");
    }

    public String getDescription() {
        return mObject.optString("description");
    }

    public String getPrice() {
        return mObject.optString("price");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
