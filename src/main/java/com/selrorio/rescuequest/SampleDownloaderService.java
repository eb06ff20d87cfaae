package com.selrorio.rescuequest;

import com.google.android.vending.expansion.downloader.DownloaderService;
import com.selrorio.engine.GoogleFactory;

/**
 * The game's expansion download service: hands the downloader the public key the setup gave
 * GoogleFactory.
 */
public class SampleDownloaderService extends DownloaderService
{
	@Override
	public String getPublicKey()
	{
		return GoogleFactory.GetPublicKey();
	}
}
