package com.selrorio.engine;

/**
 * Makes the Google Play services of the setup: the expansion handler, with the game's download
 * service, and the public key that service hands the downloader.
 */
public class GoogleFactory
{
	private static String mPublicKey;
	private final Class mDownloaderServiceClass;

	public GoogleFactory(Class DownloaderServiceClass, String PublicKey)
	{
		mDownloaderServiceClass = DownloaderServiceClass;
		mPublicKey = PublicKey;
	}

	public static String GetPublicKey()
	{
		return mPublicKey;
	}

	public ExpansionHandler CreateExpansionHandler(SDLActivity activity)
	{
		return new GoogleExpansionHandler(activity, mDownloaderServiceClass);
	}
}
