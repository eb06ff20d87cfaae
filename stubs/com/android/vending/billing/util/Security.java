// Stands in for the in-app billing helper's key decoding (Google Play billing can't be reached here).
package com.android.vending.billing.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class Security {
    /** Decodes a Base64 X.509 RSA public key; throws IllegalArgumentException when it is not one. */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
