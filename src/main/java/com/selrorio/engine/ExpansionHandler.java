/*
 * Default expansion handler: never reports a finished download and does nothing when asked to
 * check one.
 */
package com.selrorio.engine;

public class ExpansionHandler extends LifeCycleListener
{
	public boolean IsExpansionDownloadCompleted()
	{
		return false ;
	}
	
	public void CheckDownloadIsGoing()
	{		
	}
}
