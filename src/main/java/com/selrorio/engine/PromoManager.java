package com.selrorio.engine;
// PLACEHOLDER (issue 8 replaces it)
public class PromoManager {
  public PromoManager(SDLActivity a) {}
  public void MoreGames() {} public void ShowAds(int OnTop) {} public void HideAds() {}
  public void MainMenuRate() {} public void RateImmediateTrigger() {} public void RateUserDidSignificantEvent() {}
  public void RateReset() {} public boolean IsNewsletterSent() { return false; } public void Newsletter() {}
  public void ShowPrivacy() {} public void ShowSupport() {} public void ShowTerms() {}
  public static void logMainMenuShown() {} public static void logRateMainMenuCanceled() {} public static void logOptionsShown() {}
  public static void logPurchaseSuccessful() {} public static void logPurchaseSuccessful(String s) {} public static void logPurchaseMainMenuShown() {}
  public static void logPurchasePayWallShown(String s) {} public static void logLevelStart(String s) {} public static void logLevelFinished(String s) {}
  public static void logMiniGameStart(String s) {} public static void logMiniGameSkipped(String s) {} public static void logMiniGameFinished(String s) {}
  public static void logAchievementEarned(String s) {} public static void logTellAFriendTapped() {} public static void logIAPButtonTappedBuy() {}
  public static void logIAPButtonTappedRestore() {} public static void logIAPButtonTappedLater() {} public static void logIAPButtonTappedClose() {}
  public static void logGameCompleted() {}
}
