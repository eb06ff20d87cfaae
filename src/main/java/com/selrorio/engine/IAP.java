package com.selrorio.engine;

/**
 * The in-app purchase service behind SDLActivity.mIAP.
 */
public abstract class IAP extends LifeCycleListener
{
	/** Request code of the purchase screen; SDLActivity hands results with this code back here. */
	protected static int mActivityResultCode;

	public int GetActivityResultCode()
	{
		return mActivityResultCode;
	}

	public abstract void ForceEnded();

	public abstract void PurchaseByID(String ProductID, int Consumable);

	public abstract void PurchaseByIDNew(String ProductID, int Consumable);

	public abstract void RequestInfos(Object IDs);

	public abstract void RestoreAndUpdate(Object IDs, Object ConsumableFlags);

	public abstract void Restore();

	public abstract boolean IsPurchased(String ProductID);

	public abstract void ObtainCallbackInfos();
}
