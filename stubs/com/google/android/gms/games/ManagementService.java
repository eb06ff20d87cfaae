// Stand-in for the Play Games management web service (its achievements/reset call), which can't be
// reached here: an HTTP server on this machine's loopback. A run or test starts it and points the
// game's setting (ResetterTask.ManagementUrl) at the address start answers.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class ManagementService {
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/games";

    /**
     * Serves on an ephemeral loopback port and answers the service's address. A reset is accepted
     * with a bearer token that GoogleAuthUtil gave one of the context's accounts for the games scope,
     * and locks that player's achievements again.
     */
    public static String start(Context context) throws IOException {
        AccountManager accounts = AccountManager.get(context);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/games/v1management/achievements/reset", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            int status = exchange.getRequestMethod().equals("POST") ? 401 : 405;
            for (Account account : accounts.getAccountsByType("com.google")) {
                String token = accounts.peekAuthToken(account, SCOPE);
                if (status == 401 && token != null && ("Bearer " + token).equals(authorization)) {
                    Games.resetAll(account.name);
                    status = 200;
                }
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/games/v1management";
    }
}
