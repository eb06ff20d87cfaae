// Stand-in for Google Play games services (no registry serves Play services): the player is the
// Google account signed in on this device; each player's achievements and their states are data a
// run or test gives through setAchievements, and unlock and the management service change them.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Games {
    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();
    public static final Achievements Achievements = new PlayerAchievements();

    // Achievement.STATE_REVEALED: locked and shown
    private static final int STATE_REVEALED = 1;

    // Per player: achievement id -> unlocked
    private static final Map<String, Map<String, Boolean>> sPlayers = new HashMap<>();

    /** Gives the player accountName exactly these achievements, all unlocked. */
    public static synchronized void setAchievements(String accountName, String... unlockedIds) {
        Map<String, Boolean> states = new LinkedHashMap<>();
        for (String id : unlockedIds)
            states.put(id, true);
        sPlayers.put(accountName, states);
    }

    /** The signed-in player of a connected client; null while it is not connected. */
    public static String getCurrentAccountName(GoogleApiClient client) {
        if (!client.isConnected())
            return null;
        Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }

    /** Locks all of the player's achievements again. */
    static synchronized void resetAll(String accountName) {
        states(accountName).replaceAll((id, unlocked) -> false);
    }

    private static Map<String, Boolean> states(String accountName) {
        return sPlayers.computeIfAbsent(accountName, name -> new LinkedHashMap<>());
    }

    private static class PlayerAchievements implements Achievements {
        @Override
        public void unlock(GoogleApiClient client, String id) {
            String player = getCurrentAccountName(client);
            synchronized (Games.class) {
                if (player != null)
                    states(player).put(id, true);
            }
        }

        @Override
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        @Override
        public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
            String player = getCurrentAccountName(client);
            List<Achievement> achievements = new ArrayList<>();
            synchronized (Games.class) {
                if (player != null)
                    for (Map.Entry<String, Boolean> entry : states(player).entrySet())
                        achievements.add(new PlayerAchievement(entry.getKey(), entry.getValue()));
            }
            AchievementBuffer buffer = new AchievementBuffer(achievements);
            return new PendingResult<LoadAchievementsResult>(() -> buffer);
        }
    }

    private static class PlayerAchievement implements Achievement {
        private final String mId;
        private final boolean mUnlocked;

        PlayerAchievement(String id, boolean unlocked) {
            mId = id;
            mUnlocked = unlocked;
        }

        @Override
        public int getState() {
            return mUnlocked ? STATE_UNLOCKED : STATE_REVEALED;
        }

        @Override
        public String getAchievementId() {
            return mId;
        }
    }
}
