package com.google.android.gms.games.achievement;
// PLACEHOLDER (issue 6)
public class AchievementBuffer extends java.util.ArrayList<Achievement> { public void close() {} }
