/*
 * Backs the engine's promotion calls with simple local behaviour. Page calls open an address taken
 * from a string resource. Rating and newsletter state lives in a private SharedPreferences file,
 * so it survives restarts. Anything that touches views or dialogs is posted to the UI thread.
 * Analytics are static and only write a debug log line.
 */
package com.selrorio.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The engine's promotion calls: the game's web pages, the rate prompt, the newsletter, the ad banner
 * and the analytics events. The pages' addresses and the prompt's texts are string resources.
 */
public class PromoManager
{
	private static final String TAG = "SelrorioPromoManager";

	// Significant events that earn the rate prompt
	private static final int RATE_SIGNIFICANT_EVENTS = 5;

	/**
	 * Preference keys: a running count of significant events, whether the player chose to rate,
	 * whether they declined, and whether the newsletter page was opened.
	 */
	private static final String PREF_RATE_EVENTS = "rate_events";
	private static final String PREF_RATE_RATED = "rate_rated";
	private static final String PREF_RATE_DECLINED = "rate_declined";
	private static final String PREF_NEWSLETTER_SENT = "newsletter_sent";

	private final SDLActivity mActivity;
	private final SharedPreferences mPrefs;
	/**
	 * Holds the banner currently on screen, or null. It is only read or written inside runnables
	 * on the UI thread.
	 */
	private TextView mBanner;

	public PromoManager(SDLActivity activity)
	{
		mActivity = activity;
		mPrefs = activity.getSharedPreferences("SelrorioPromo", Context.MODE_PRIVATE);
	}

	private String GetString(String name)
	{
		// getIdentifier returns 0 for a missing resource name, and getString then throws
		// Resources.NotFoundException. Every resource name used by this class must therefore
		// exist.
		return mActivity.getString(mActivity.getResources().getIdentifier(name, "string", mActivity.getPackageName()));
	}

	private void OpenPage(String name)
	{
		SDLActivity.OpenUrl(GetString(name));
	}

	public void MoreGames()
	{
		OpenPage("more_games_url");
	}

	public void ShowPrivacy()
	{
		OpenPage("privacy_url");
	}

	public void ShowSupport()
	{
		OpenPage("support_url");
	}

	public void ShowTerms()
	{
		OpenPage("terms_url");
	}

	public void Newsletter()
	{
		OpenPage("newsletter_url");
		// Marked as sent as soon as the page is requested, whether or not the player signs up.
		mPrefs.edit().putBoolean(PREF_NEWSLETTER_SENT, true).commit();
	}

	public boolean IsNewsletterSent()
	{
		return mPrefs.getBoolean(PREF_NEWSLETTER_SENT, false);
	}

	// Rating

	public void RateUserDidSignificantEvent()
	{
		// The count is persisted on every call. The first four calls only count; the fifth call
		// and every call after it try to show the prompt.
		int events = mPrefs.getInt(PREF_RATE_EVENTS, 0) + 1;
		mPrefs.edit().putInt(PREF_RATE_EVENTS, events).commit();
		// Choosing Later records nothing, so once the count reaches 5 each further significant
		// event offers the prompt again until the player rates or declines.
		if(events >= RATE_SIGNIFICANT_EVENTS)
			ShowRatePrompt();
	}

	/**
	 * The player chose Rate in the game's main menu: the store page at once.
	 */
	public void MainMenuRate()
	{
		Rate();
	}

	public void RateImmediateTrigger()
	{
		ShowRatePrompt();
	}

	public void RateReset()
	{
		// Clearing all three keys restarts counting from zero and lets the prompt appear again.
		mPrefs.edit().remove(PREF_RATE_EVENTS).remove(PREF_RATE_RATED).remove(PREF_RATE_DECLINED).commit();
	}

	/**
	 * Once the player has rated or declined, the prompt is not shown again until RateReset.
	 */
	private void ShowRatePrompt()
	{
		// This check runs on the calling thread before the dialog is posted. Two calls made close
		// together can therefore both post a dialog.
		if(mPrefs.getBoolean(PREF_RATE_RATED, false) || mPrefs.getBoolean(PREF_RATE_DECLINED, false))
			return;

		// Dialogs must be built and shown on the UI thread, while these calls may come from the
		// engine thread.
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(mActivity)
					.setTitle(GetString("rate_title"))
					.setMessage(GetString("rate_message"))
					.setPositiveButton(GetString("rate_yes"), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Rate();
						}
					})
					.setNeutralButton(GetString("rate_later"), null)
					.setNegativeButton(GetString("rate_no"), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Declining blocks the prompt until RateReset is called.
							mPrefs.edit().putBoolean(PREF_RATE_DECLINED, true).commit();
						}
					})
					.show();
			}
		});
	}

	private void Rate()
	{
		// Rated is stored before the store page is opened, so the prompt stops even if the store
		// cannot be opened.
		mPrefs.edit().putBoolean(PREF_RATE_RATED, true).commit();
		SDLActivity.OpenUrl("market://details?id=" + mActivity.getPackageName());
	}

	// Ads: no ad network here, the banner is a plain placeholder

	public void ShowAds(final int OnTop)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Removing the old banner first keeps at most one banner on screen when ShowAds is
				// called again, for example to move it from the top to the bottom.
				RemoveBanner();
				mBanner = new TextView(mActivity);
				mBanner.setText(GetString("ad_banner"));
				mBanner.setGravity(Gravity.CENTER);
				mBanner.setTextColor(Color.WHITE);
				mBanner.setBackgroundColor(Color.DKGRAY);
				// 50 density-independent pixels converted to pixels; at a density of 2.0 this
				// gives 100 px.
				int height = (int)(50 * mActivity.getResources().getDisplayMetrics().density);
				// Any nonzero OnTop puts the banner at the top; 0 puts it at the bottom.
				mActivity.addContentView(mBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						height, OnTop != 0 ? Gravity.TOP : Gravity.BOTTOM));
			}
		});
	}

	public void HideAds()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				RemoveBanner();
			}
		});
	}

	private void RemoveBanner()
	{
		// The null check makes HideAds harmless when no banner is showing.
		if(mBanner != null)
		{
			((ViewGroup)mBanner.getParent()).removeView(mBanner);
			mBanner = null;
		}
	}

	// Analytics: no service here, each event is written to the log

	private static void LogEvent(String name, String id)
	{
		// A null id is left out, so the log reads "event MainMenuShown" or "event LevelStart 3"
		// for levelID "3".
		Log.d(TAG, "event " + name + (id != null ? " " + id : ""));
	}

	public static void logMainMenuShown()
	{
		LogEvent("MainMenuShown", null);
	}

	public static void logRateMainMenuCanceled()
	{
		LogEvent("RateMainMenuCanceled", null);
	}

	public static void logOptionsShown()
	{
		LogEvent("OptionsShown", null);
	}

	public static void logPurchaseSuccessful()
	{
		LogEvent("PurchaseSuccessful", null);
	}

	public static void logPurchaseSuccessful(String purchaseID)
	{
		LogEvent("PurchaseSuccessful", purchaseID);
	}

	public static void logPurchaseMainMenuShown()
	{
		LogEvent("PurchaseMainMenuShown", null);
	}

	public static void logPurchasePayWallShown(String paywallID)
	{
		LogEvent("PurchasePayWallShown", paywallID);
	}

	public static void logLevelStart(String levelID)
	{
		LogEvent("LevelStart", levelID);
	}

	public static void logLevelFinished(String levelID)
	{
		LogEvent("LevelFinished", levelID);
	}

	public static void logMiniGameStart(String miniGameID)
	{
		LogEvent("MiniGameStart", miniGameID);
	}

	public static void logMiniGameSkipped(String miniGameID)
	{
		LogEvent("MiniGameSkipped", miniGameID);
	}

	public static void logMiniGameFinished(String miniGameID)
	{
		LogEvent("MiniGameFinished", miniGameID);
	}

	public static void logAchievementEarned(String achievementID)
	{
		LogEvent("AchievementEarned", achievementID);
	}

	public static void logTellAFriendTapped()
	{
		LogEvent("TellAFriendTapped", null);
	}

	public static void logIAPButtonTappedBuy()
	{
		LogEvent("IAPButtonTappedBuy", null);
	}

	public static void logIAPButtonTappedRestore()
	{
		LogEvent("IAPButtonTappedRestore", null);
	}

	public static void logIAPButtonTappedLater()
	{
		LogEvent("IAPButtonTappedLater", null);
	}

	public static void logIAPButtonTappedClose()
	{
		LogEvent("IAPButtonTappedClose", null);
	}

	public static void logGameCompleted()
	{
		LogEvent("GameCompleted", null);
	}
}
