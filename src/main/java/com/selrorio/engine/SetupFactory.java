package com.selrorio.engine;

/**
 * Joins the services that the activity makes in ConstructServices to the activity and its
 * lifecycle.
 */
public class SetupFactory
{
	public static void DoSetup(SelrorioDistributorFactory distributor, GoogleFactory google,
			AchievementServiceImpl achievements, SDLActivity activity, LifeCycle lifeCycle,
			PromoManager promoManager)
	{
		IAP iap = distributor.GetIAP();
		SDLActivity.SetIAP(iap);
		lifeCycle.Add(iap);

		ExpansionHandler expansionHandler = google.CreateExpansionHandler(activity);
		SDLActivity.SetExpansionHandler(expansionHandler);
		lifeCycle.Add(expansionHandler);

		SDLActivity.SetAchiev(achievements);
		lifeCycle.Add(achievements);

		lifeCycle.Add(new FacebookManager());
	}
}
