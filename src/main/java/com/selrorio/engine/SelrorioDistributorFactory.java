package com.selrorio.engine;

/**
 * Hands the setup the in-app purchase service of the store the game is distributed through.
 */
public class SelrorioDistributorFactory
{
	private final IAP mIAP;

	public SelrorioDistributorFactory(IAP iap)
	{
		mIAP = iap;
	}

	public IAP GetIAP()
	{
		return mIAP;
	}
}
