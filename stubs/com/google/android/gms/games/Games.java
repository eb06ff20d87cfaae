package com.google.android.gms.games;
// PLACEHOLDER (issue 6)
public class Games {
  public static final Object API = new Object(); public static final Object SCOPE_GAMES = new Object();
  public static final com.google.android.gms.games.achievement.Achievements Achievements = null;
  public static String getCurrentAccountName(com.google.android.gms.common.api.GoogleApiClient c) { return null; }
}
