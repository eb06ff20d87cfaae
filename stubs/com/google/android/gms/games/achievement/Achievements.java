// Stand-in for Play games' Achievements API (no registry serves Play services); Games.Achievements
// does the work.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface Achievements {
    interface LoadAchievementsResult {
        AchievementBuffer getAchievements();
    }

    void unlock(GoogleApiClient client, String id);

    Intent getAchievementsIntent(GoogleApiClient client);

    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);
}
