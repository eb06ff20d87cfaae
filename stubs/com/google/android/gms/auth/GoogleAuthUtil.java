// Stand-in for Google Play services' GoogleAuthUtil (no registry serves Play services): hands out an
// access token for a Google account on this device and keeps it in the AccountManager under the
// scope, where the management service's stand-in (games.ManagementService) checks it.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        AccountManager accounts = AccountManager.get(context);
        for (Account account : accounts.getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                String token = UUID.randomUUID().toString();
                accounts.setAuthToken(account, scope, token);
                return token;
            }
        }
        throw new IOException("No Google account " + accountName + " on this device");
    }
}
