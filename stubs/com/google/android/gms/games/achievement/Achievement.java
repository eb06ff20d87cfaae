// Stand-in for Play games' Achievement (no registry serves Play services): one achievement of the
// player and its state.
package com.google.android.gms.games.achievement;

public interface Achievement {
    int STATE_UNLOCKED = 0;

    int getState();

    String getAchievementId();
}
