// Stand-in for the ad-attribution SDK's event parameter (see NanigansEventManager): a name and its value.
package com.nanigans.android.sdk;

public class NanigansEventParameter {
    final String name;
    final String value;

    public NanigansEventParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
