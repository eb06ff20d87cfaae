package com.google.android.gms.games.achievement;
// PLACEHOLDER (issue 6)
public interface Achievements {
  interface LoadAchievementsResult { AchievementBuffer getAchievements(); }
  void unlock(com.google.android.gms.common.api.GoogleApiClient c, String id);
  android.content.Intent getAchievementsIntent(com.google.android.gms.common.api.GoogleApiClient c);
  com.google.android.gms.common.api.PendingResult<LoadAchievementsResult> load(com.google.android.gms.common.api.GoogleApiClient c, boolean force);
}
