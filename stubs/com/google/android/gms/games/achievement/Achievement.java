package com.google.android.gms.games.achievement;
// PLACEHOLDER (issue 6)
public interface Achievement { int STATE_UNLOCKED = 0; int getState(); String getAchievementId(); }
