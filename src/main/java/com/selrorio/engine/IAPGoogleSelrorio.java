/*
 * Bridges the SDL activity to Google Play in-app billing through one static IabHelper shared by
 * every instance: Init builds it with the public key and sets it up asynchronously, and Start
 * opens the purchase, query and restore entry points. Each request is posted to myHandler, a
 * Handler bound to the looper of the thread that loads this class, and the helper answers through
 * listeners. Purchase listeners check the signed receipt against the public key, then either
 * report at once or consume the item and report from a consume listener. Inventory listeners turn
 * SKU details into a JSON array of infos, and the restore variant also re-reports owned items.
 * Results reach native code through SDLActivity.NativePurchaseCallback or JSON callbacks queued on
 * UniversalCallbackDispatcher.
 */
package com.selrorio.engine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.Security;
import com.android.vending.billing.util.SkuDetails;

import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.ArrayList;

import org.json.JSONObject;

public class IAPGoogleSelrorio extends IAP
{
    /**
     * Set by the constructor; the purchase flow is launched from this activity.
     */
    private static SDLActivity mActivity = null;
	private static final String TAG = "SDL IAP Selrorio";
	/**
	 * Set by Start and reset by Init; purchase, query and restore requests return silently while
	 * it is false.
	 */
	private static boolean mIsStarted = false;
	/**
	 * Set only by the setup listener in Init; RequestInfos and RestoreAndUpdate refuse to run
	 * until setup has succeeded, but purchases do not check it.
	 */
	private static boolean mInitialized = false;

	/**
	 * Base64 key read both when Init builds the helper and on every verifyPurchase call, so
	 * SetPublicKey must run before Init.
	 */
	private static String PublicKey;
	
	public static void SetPublicKey(String Key)
	{
		PublicKey = Key;
	}
	/**
	 * Shared helper created by Init and nulled by Destroy; every runnable and listener uses it
	 * without a null check, so requests are only valid between Init and Destroy.
	 */
	static IabHelper mHelper;
    
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10235;
    
    /**
     * Set true by a verified non-consumable purchase of the current product and never reset here;
     * IsPurchased returns it whatever ID is asked.
     */
    static boolean mIsPurchased = false;
    
    /**
     * Product of the latest purchase request; listeners act only on a purchase whose SKU equals
     * it, and failure reports name it because the purchase object may be missing.
     */
    static String mCurrentProductID;
    
    /**
     * 0 marks a non-consumable that is reported at once; any other value makes the purchase
     * listener consume the item first and report from the consume listener.
     */
    static int mIsConsumable;
    
    /**
     * Only writes to the log at verbose level; nothing is shown to the user.
     */
    static void complain(String message) {
        Log.v(TAG, message);
    }
    
    /**
     * Reuses Security for parsing the Base64 key but performs the signature check itself.
     */
    private static class IAPSecurity extends Security
    {
    	private static final String SIGNATURE_ALGORITHM2 = "SHA1withRSA";
    	
    	/**
    	 * Returns true only when the verify call returns true; every exception path logs and
    	 * returns false. The signed data is turned into bytes with the platform default charset.
    	 */
    	public static boolean verifyInternal(PublicKey key, String signedData, String signature)
    	{
    		Signature sig;
            try
            {
                sig = Signature.getInstance(SIGNATURE_ALGORITHM2);
                
                try
                {
					sig.initVerify(key);
				}
                catch (InvalidKeyException e)
                {
					Log.e(TAG, "Invalid key specification.");
					return false;
				}
                
                sig.update(signedData.getBytes());
            	
                // verify through SignatureSpi.engineVerify, called by reflection
                try
                {
                    // Signature extends SignatureSpi, so engineVerify is looked up there, made
                    // accessible and invoked on sig directly instead of through Signature.verify;
                    // the signature text is Base64-decoded with DEFAULT flags before the call.
                    Method method = SignatureSpi.class.getDeclaredMethod( "engineVerify", byte[].class );
                    method.setAccessible( true );

                    Object returnValue = method.invoke( sig, new Object[] { Base64.decode(signature, Base64.DEFAULT) } );
                    if (!((Boolean) returnValue)) 
                    {
                        Log.e(TAG, "Signature verification failed.");
                        return false;
                    }
                    else
                    	return true;
                }
                catch(NoSuchMethodException e)
                {
                	Log.e(TAG, "NoSuchMethodException.");
                }
                catch(Exception e)
                {
                	Log.e(TAG, "IllegalAccessException.");
                }
                
                // Reached only when the reflective lookup or call threw.
                return false;
            }
            catch (NoSuchAlgorithmException e)
            {
            	Log.e(TAG, "NoSuchAlgorithmException.");
                return false;

            }
            catch (SignatureException e)
            {
				Log.e(TAG, "Signature exception.");
            }
            catch (Exception e)
            {
            	Log.e(TAG, "IllegalAccessException.");
            }
            return false;
    	}
    	
        /**
         * TextUtils.isEmpty treats null as empty, so a missing key, receipt or signature fails
         * here before any key parsing.
         */
        public static boolean verifyPurchaseInternal(String base64PublicKey, String signedData, String signature) {
            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                    TextUtils.isEmpty(signature)) {
                Log.e(TAG, "Purchase verification failed: missing data.");
                return false;
            }
            
            PublicKey key = Security.generatePublicKey(base64PublicKey);
            return verifyInternal(key, signedData, signature);            
        }
    }
    
    /**
     * Checks the purchase's original JSON receipt against its signature with the static key.
     */
    static boolean verifyPurchase(Purchase p)
    {
    	return IAPSecurity.verifyPurchaseInternal(PublicKey, p.getOriginalJson(), p.getSignature());
    }
    
    /**
     * Purchase listener for PurchaseByID, reporting 1 or 0 through NativePurchaseCallback.
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                complain("Error purchasing: " + result);        
                // Failure paths call flagEndAsync to release the helper's async operation before
                // reporting, so the next request can start.
                mHelper.flagEndAsync();
                SDLActivity.NativePurchaseCallback(0);
                return;
            }
            if (!verifyPurchase(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                mHelper.flagEndAsync();
                SDLActivity.NativePurchaseCallback(0);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            
            // A verified purchase whose SKU differs from mCurrentProductID gets no callback at
            // all.
            if (purchase.getSku().equals(mCurrentProductID))
            {
                if(mIsConsumable == 0)
                {
                	mIsPurchased = true;
                	SDLActivity.NativePurchaseCallback(1);
                	Log.d(TAG, "Purchase is bought.");
                }
                else
                {
                	Log.d(TAG, "We have a consumable. Consuming it.");
                	// Reporting is left to mConsumeFinishedListener, so the caller hears of
                	// success only after the consume finishes.
                	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
        }
    };

    /**
     * Queues {"ProductID","Success","OrderId"} under "IAPPurchaseCallback"; if building the JSON
     * throws, the exception is swallowed and no callback is queued.
     */
    static void PurchaseUniversalCallback(String ProductID, String OrderId, int Success)
    {
		try
		{
			JSONObject jo = new JSONObject();
			
			jo.put("ProductID", ProductID);
			jo.put("Success", Success);
			jo.put("OrderId", OrderId);
			
			UniversalCallbackDispatcher.AddJSONCallback("IAPPurchaseCallback", jo);
			
		} catch(Exception e){}

    }

    /**
     * Same checks as mPurchaseFinishedListener, but reports through PurchaseUniversalCallback with
     * the order ID and consumes through mConsumeFinishedListenerNew.
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListenerNew = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "PurchaseNew finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                complain("Error purchasing: " + result);        
                mHelper.flagEndAsync();
                // On failure the purchase can be absent, so the ID comes from mCurrentProductID
                // and the order ID is empty.
                PurchaseUniversalCallback(mCurrentProductID, "", 0);
                
                return;
            }
            if (!verifyPurchase(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                mHelper.flagEndAsync();
                PurchaseUniversalCallback(mCurrentProductID, "", 0);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            
            if (purchase.getSku().equals(mCurrentProductID))
            {
                if(mIsConsumable == 0)
                {
                	mIsPurchased = true;
                	PurchaseUniversalCallback(purchase.getSku(), purchase.getOrderId(), 1);
                	Log.d(TAG, "Purchase is bought.");
                }
                else
                {
                	Log.d(TAG, "We have a consumable. Consuming it.");
                	mHelper.consumeAsync(purchase, mConsumeFinishedListenerNew);
                }
            }
        }
    };

    /**
     * Consume listener for the new purchase flow; it reports 1 or 0 with SKU and order ID, then
     * clears mIsConsumeInProgress.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerNew = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess())
            {
            	Log.d(TAG, "Consumption successful. Provisioning.");
            	PurchaseUniversalCallback(purchase.getSku(), purchase.getOrderId(), 1);
            }
            else
            {
            	complain("Error while consuming: " + result);
            	PurchaseUniversalCallback(purchase.getSku(), purchase.getOrderId(), 0);
            }
            Log.d(TAG, "End consumption flow.");
            mIsConsumeInProgress = false;
        }
    };
    
    /**
     * Consume listener for restored consumables; clearing mIsConsumeInProgress at the end lets the
     * restore loop start its next consume.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerRestore = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess())
            {
            	Log.d(TAG, "Consumption successful. Provisioning.");
            	RestoreUniversalCallback(purchase.getSku(), 1);
            }
            else
            {
            	complain("Error while consuming: " + result);
            	RestoreUniversalCallback(purchase.getSku(), 0);
            }
            Log.d(TAG, "End consumption flow.");
            mIsConsumeInProgress = false;
        }
    };

    /**
     * Consume listener for the legacy flow, reporting only 1 or 0 through NativePurchaseCallback.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess())
            {
            	Log.d(TAG, "Consumption successful. Provisioning.");
            	SDLActivity.NativePurchaseCallback(1);
            }
            else
            {
            	complain("Error while consuming: " + result);
            	SDLActivity.NativePurchaseCallback(0);
            }
            Log.d(TAG, "End consumption flow.");
            mIsConsumeInProgress = false;
        }
    };
    
    static final Handler myHandler = new Handler();
    /**
     * Single shared runnables whose ProductID field each purchase call overwrites just before
     * posting.
     */
    static RunBeginPurchase mRunBeginPurchase = new RunBeginPurchase();
    static RunBeginPurchaseNew mRunBeginPurchaseNew = new RunBeginPurchaseNew();
    /**
     * Set by the restore loop before each consume and cleared by every consume listener.
     */
    static boolean mIsConsumeInProgress = false;
     
    private static class RunBeginPurchase implements Runnable
    {
    	public String ProductID;

        /**
         * The developer payload is empty. An IllegalStateException from launchPurchaseFlow is
         * caught and the async flag released, and in that case no purchase callback is sent.
         */
        public void run()
        {
               String payload = "";

               try
               {
            	mHelper.launchPurchaseFlow(mActivity, ProductID, mActivityResultCode,
                       mPurchaseFinishedListener, payload);
               }
               catch(java.lang.IllegalStateException e)
               {
            	   Log.v(TAG, "BAD Google Made us crash on an exception!");
            	   mHelper.flagEndAsync();

               }
               
               Log.v(TAG, "launchPurchaseFlow");
               Log.v(TAG, ProductID);
         }
    }

    private static class RunBeginPurchaseNew implements Runnable
    {
    	public String ProductID;

        public void run()
        {
               String payload = "";

               // No catch here, so an exception from launchPurchaseFlow propagates out of run on
               // the handler's thread.
               mHelper.launchPurchaseFlow(mActivity, ProductID, mActivityResultCode,
                       mPurchaseFinishedListenerNew, payload);
                    
               Log.v(TAG, "launchPurchaseFlow");
               Log.v(TAG, ProductID);
         }
    }

    static RunRequestInfos mRunRequestInfos = new RunRequestInfos();
    static RunRestoreAndUpdate mRunRestoreAndUpdate = new RunRestoreAndUpdate();
    
    /**
     * Set by RequestInfos and cleared by both inventory listeners; RestoreAndUpdate neither checks
     * nor sets it.
     */
    public static boolean sIsInventoryInProgress = false;
    
    private static class RunRequestInfos implements Runnable
    {
        public void run()
        {
			Log.v(TAG, "RunRequestInfos started");
			// Clears any outstanding async flag first, so queryInventoryAsync does not refuse
			// because of an unfinished earlier operation.
			mHelper.flagEndAsync();
			// Passing true asks for SKU details of every SKU in the list, not only owned
			// purchases.
			mHelper.queryInventoryAsync(true, sCurrentSkuList, mRequestInfosListener);
        }
    }
    
    private static class RunRestoreAndUpdate implements Runnable
    {
        public void run()
        {
			Log.v(TAG, "RunRestoreAndUpdate started");
			mHelper.flagEndAsync();
			mHelper.queryInventoryAsync(true, sCurrentSkuListNew, mRestoreAndUpdateListener);
        }
        
    }
    
    /**
     * Per-SKU product info sent to native code; toJSON writes only the fields that are non-null.
     */
    public static class IAPInfo
    {
    	String ID;
    	String Price;
    	String Title;
    	String Desc;
    	String Currency;
    	
    	public JSONObject toJSON()
    	{
    		JSONObject object = null;
    		try
        	{
    			object = new JSONObject();
    			if(ID != null)
    				object.put("ID", ID);
    			if(Price != null)
    				object.put("Price", Price);
    			if(Title != null)
    				object.put("Title", Title);
    			if(Desc != null)
    				object.put("Desc", Desc);
    			if(Currency != null)
    				object.put("Currency", Currency);
        	}
    		catch (Exception e)
    		{
    			// On a JSON error the caller receives null instead of a partial object.
    			object = null;
    		}
    		
    		return object;
    	}
    };
    
    /**
     * sCurrentSkuList feeds RequestInfos; sCurrentSkuListNew and sConsumableFlags feed
     * RestoreAndUpdate, and the flags are index-aligned with sCurrentSkuListNew whenever
     * sCheckPurchase is true.
     */
    public static ArrayList<String> sCurrentSkuList = new ArrayList<String>();
    public static ArrayList<String> sCurrentSkuListNew = new ArrayList<String>();
    public static ArrayList<Integer> sConsumableFlags = new ArrayList<Integer>();
    public static boolean sCheckPurchase = false;
    
    /**
     * Builds one info per requested SKU that has details and queues them together as
     * {"Infos":[...]} under "IAPInfosCallback". For SKUs [a, b] where only a has details, the
     * array holds a single entry; if none has details, nothing is queued.
     */
    static IabHelper.QueryInventoryFinishedListener mRequestInfosListener =
            new IabHelper.QueryInventoryFinishedListener()
	{
    	public void onQueryInventoryFinished(IabResult result,
                Inventory inventory)
    	{
    		// Cleared before anything else, so even a failed query lets the next RequestInfos
    		// through.
    		sIsInventoryInProgress = false;
    		
    		Log.d(TAG, "Request Infos finished.");
            if (result.isFailure()) {
                complain("RequestInfos: Failed to query inventory: " + result);
            }
            else
            {
    	        Log.d(TAG, "RequestInfos: Query inventory was successful.");
    	            
    	        int Count = sCurrentSkuList.size();
    	        String skuDetails = "SkuDetails:";
    			int LengthSku = skuDetails.length();
    			org.json.JSONArray JsonArr = new org.json.JSONArray();

    	        for(int i = 0; i < Count; i++)
    	        {
                	String SKU = sCurrentSkuList.get(i);

                	SkuDetails sd = inventory.getSkuDetails(SKU);
                	
                	
                	if (sd != null)
                	{
	                	IAPInfo Info = new IAPInfo();
	            
			            Info.Title = sd.getTitle();
			            Info.Desc = sd.getDescription();
			            Info.ID = sd.getSku();
			            
			            // the JSON of the details follows the "SkuDetails:" prefix
			            String SkuDetailsString = sd.toString();
			
			    		// The details text is the prefix followed by JSON. When JSON is present,
			    		// Price becomes the micros amount and Currency the currency code
			    		// (optString gives "" for a missing key); a parse error leaves both null,
			    		// so toJSON omits them. Otherwise the formatted price is used with an
			    		// empty currency.
			    		if (SkuDetailsString.length() > LengthSku)
			    		{
			    			String JSONString = SkuDetailsString.substring(LengthSku);
			
			    			try
			    			{
			    				org.json.JSONObject o = new org.json.JSONObject(JSONString);
			                	
			                	Info.Price = o.optString("price_amount_micros");
			                    Info.Currency = o.optString("price_currency_code");
			    			}
			    			catch (Exception e)
			    			{
			    				Log.v("SDL",e + "");
			                    StackTraceElement[] stack = e.getStackTrace();
			
			                    for (StackTraceElement st : stack)
			                    {
			                    	Log.v("SDL",st.toString());
			                    }
			    			}
			    		}
			    		else
			    		{
				            Info.Price = sd.getPrice();
				            Info.Currency = "";
			    		}
			            
			            try
			            {
			            	JsonArr.put(Info.toJSON());
			            }
			            catch(Exception e){}
		            
		            
	                   Log.d(TAG, "RequestInfos: DONE SKU: " + sd.toString());
	            }
	            else
	            {
	            	Log.d(TAG, "RequestInfos: Failed for SKU: " + SKU);
                }
                }//for
    	        
				// Nothing is queued when no SKU produced an entry.
				if(JsonArr.length() != 0)
				{
					try
					{
						org.json.JSONObject jo = new org.json.JSONObject();
						jo.put("Infos", JsonArr);
						
						UniversalCallbackDispatcher.AddJSONCallback("IAPInfosCallback", jo);
						
					    Log.d(TAG, "CALL: UniversalCallbackDispatcher.AddJSONCallback(\"IAPInfosCallback\", jo)");
					    Log.d(TAG, "CALL: " + jo.toString());

					}
					catch(Exception e){}
				}
            }
        }
    };
    
    /**
     * Same info building over sCurrentSkuListNew, followed by the restore passes when
     * sCheckPurchase is set.
     */
    static IabHelper.QueryInventoryFinishedListener mRestoreAndUpdateListener =
            new IabHelper.QueryInventoryFinishedListener()
    {
    	public void onQueryInventoryFinished(IabResult result,
                Inventory inventory)
    	{
    		sIsInventoryInProgress = false;
    		
    		Log.d(TAG, "Request mRestoreAndUpdateListener finished.");
            if (result.isFailure()) {
                complain("mRestoreAndUpdateListener: Failed to query inventory: " + result);
            }
            else
            {
    	        Log.d(TAG, "mRestoreAndUpdateListener: Query inventory was successful.");
    	            
    	        int Count = sCurrentSkuListNew.size();
    	        String skuDetails = "SkuDetails:";
    			int LengthSku = skuDetails.length();
    			org.json.JSONArray JsonArr = new org.json.JSONArray();

    	        for(int i = 0; i < Count; i++)
    	        {
                	String SKU = sCurrentSkuListNew.get(i);

                	SkuDetails sd = inventory.getSkuDetails(SKU);
                	
                	if (sd != null)
                	{
	                	IAPInfo Info = new IAPInfo();
	            
			            Info.Title = sd.getTitle();
			            Info.Desc = sd.getDescription();
			            Info.ID = sd.getSku();
			            
			            
			            String SkuDetailsString = sd.toString();
			
			    		if (SkuDetailsString.length() > LengthSku)
			    		{
			    			String JSONString = SkuDetailsString.substring(LengthSku);
			
			    			try
			    			{
			    				org.json.JSONObject o = new org.json.JSONObject(JSONString);
			                	
			                	Info.Price = o.optString("price_amount_micros");
			                    Info.Currency = o.optString("price_currency_code");
			    			}
			    			catch (Exception e)
			    			{
			    				Log.v("SDL",e + "");
			                    StackTraceElement[] stack = e.getStackTrace();
			
			                    for (StackTraceElement st : stack)
			                    {
			                    	Log.v("SDL",st.toString());
			                    }
			    			}
			    		}
			    		else
			    		{
				            Info.Price = sd.getPrice();
				            Info.Currency = "";
			    		}
			            
			            try
			            {
			            	JsonArr.put(Info.toJSON());
			            }
			            catch(Exception e){}
		            
		            
	                   Log.d(TAG, "RequestInfos: DONE SKU: " + sd.toString());
	            }
	            else
	            {
	            	Log.d(TAG, "RequestInfos: Failed for SKU: " + SKU);
                }
                }//for
    	        
				if(JsonArr.length() != 0)
				{
					try
					{
						org.json.JSONObject jo = new org.json.JSONObject();
						jo.put("Infos", JsonArr);
						
						UniversalCallbackDispatcher.AddJSONCallback("IAPInfosCallback", jo);
						
					    Log.d(TAG, "CALL: UniversalCallbackDispatcher.AddJSONCallback(\"IAPInfosCallback\", jo)");
					    Log.d(TAG, "CALL: " + jo.toString());

					}
					catch(Exception e){}
					
					 // Both restore passes sit inside the non-empty-array branch, so they run only
					 // if at least one SKU had details. This pass re-reports each verified, owned
					 // non-consumable (flag 0) with success 1; unowned ones get no callback.
					 for(int i = 0; sCheckPurchase && i < Count; i++)
					 {
						 String sku = sCurrentSkuListNew.get(i);
						 
						 if(sConsumableFlags.get(i) != 0)
							 continue;
						 
				         Purchase purchase = inventory.getPurchase(sku);
				            
				         boolean IsPurchased = purchase != null && verifyPurchase(purchase);
				         
				         Log.d(TAG, "try to check a purchased earlier item: " + sku);
				            
				         if(IsPurchased)
				         {
				        	 Log.d(TAG, "GOT non-consumable purchased: " + sku);

				        	 RestoreUniversalCallback(sku, 1);
				         }
				     }
					 
					 // This pass handles consumables one at a time: it waits in a loop until the
					 // previous consume's listener clears mIsConsumeInProgress, sets it again,
					 // then starts the next consume, which reports through
					 // RestoreUniversalCallback.
					 for(int i = 0; sCheckPurchase && i < Count; i++)
					 {
						 String sku = sCurrentSkuListNew.get(i);
						 
						 if(sConsumableFlags.get(i) == 0)
							 continue;
						 
				         Purchase purchase = inventory.getPurchase(sku);
				            
				         boolean IsPurchased = purchase != null && verifyPurchase(purchase);
				         
				         Log.d(TAG, "try to check a purchased earlier item: " + sku);
				            
				         if(IsPurchased)
				         {
				        	 Log.d(TAG, "consume earlier purchased: " + sku);

				        	 	//ONLY TAKE ONE CONSUMABLE AT A TIME
				        	 	while(mIsConsumeInProgress)
				        	 	{
				        	 		
				        	 	}
				        	 
				        	 	mIsConsumeInProgress = true;
				        	 
				        	 	mHelper.consumeAsync(purchase, mConsumeFinishedListenerRestore);
				         }
				     }

					Log.d(TAG, "Initial inventory query finished; enabling main UI.");
				}
            }
            
            
    	}
	};
	
	static final Runnable mForcePurchaseEnded = new Runnable(){
		public void run( ){}};


  /**
   * Stores the activity in the static field and sets the inherited request code, which is used to
   * launch the purchase flow and to filter activity results.
   */
  public IAPGoogleSelrorio(SDLActivity Activity_)
  {
	  mActivity = Activity_;
	  mActivityResultCode = RC_REQUEST;
  }
  

  /**
   * Results with any other request code return false without reaching the helper; matching ones
   * are handed to the helper, which returns whether it handled them.
   */
  public boolean onActivityResult(int requestCode, int responseCode, Intent data)
  {
	  if(GetActivityResultCode() != requestCode)
		  return false;
	  
		return mHelper.handleActivityResult(requestCode, responseCode, data);
  }
    
    public void Create(Bundle savedInstanceState)
    {
		Log.v(TAG, "Create");
		Init();
    }
    
    public void PauseEnd()
    {
    	Pause();
    }
    
    public void ResumeEnd()
    {
    	Resume();
    }
    
    
    //----------
    private String getProductID()
    {
    	return "";
    }
    
    private void finish()
    {
    }
    
    static String sUniversalName = "NativeRequestInfosDone UNIVERSAL";
    /**
     * Queues {"ProductID","Success"} under "IAPRestoreCallback"; a JSON error is swallowed and
     * nothing is queued.
     */
    static void RestoreUniversalCallback(String ProductID, int Success)
    {
		try
		{
			JSONObject jo = new JSONObject();
			
			jo.put("ProductID", ProductID);
			jo.put("Success", Success);
			
			UniversalCallbackDispatcher.AddJSONCallback("IAPRestoreCallback", jo);
			
		} catch(Exception e){}
    }
    
    /**
     * Resets mIsStarted, so Start must be called again after every Init. The helper is built with
     * the current PublicKey, and setup completes later in the listener, which alone sets
     * mInitialized.
     */
    public void Init()
    {
    	mIsStarted = false;
    	
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(mActivity, PublicKey);
        

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh no, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    // After a failed setup, queries and restores keep refusing until Init is run
                    // again and succeeds.
                    mInitialized = false;
                    return;
                }
                else
                	mInitialized = true;

                Log.d(TAG, "Setup successful. Querying inventory.");
            }
        });
    }
    
	public void ObtainCallbackInfos()
	{

	}
    
    public void Purchase()
    {
    	PurchaseByID(getProductID(), 0);
    }
    
    public void Restore()
    {
    	RestoreByID(getProductID());

    }
    
    /**
     * The argument is ignored; the answer is the single shared flag.
     */
    public boolean IsPurchased(String ProductID)
    {
    	return mIsPurchased;
    }
	
	/**
	 * Disposes and drops the helper but leaves mIsStarted and mInitialized as they are.
	 */
	public void Destroy() 
	{
	    Log.d(TAG, "Destroying helper.");
        if (mHelper != null)
        {
        	mHelper.dispose();
        }
	    mHelper = null;
	}

	public void Pause()
	{
		if(!mIsStarted)
			return;
	}
	
	public void Resume()
	{
		if(!mIsStarted)
			return;
	}
	
	/**
	 * Idempotent: a second call while started changes nothing.
	 */
	public void Start()
	{
		if(mIsStarted)
			return;
		
		mIsStarted = true;
	}

	/**
	 * Requires Start. It records the product and consumable mode in shared static fields, then
	 * posts the launch, and the result arrives later through NativePurchaseCallback.
	 */
	public void PurchaseByID(String ProductID, int Consumable)
	{		
		if(!mIsStarted)
			return;
		
		if(ProductID == "")
			ProductID = getProductID();
		
        mCurrentProductID = ProductID;
        
        mIsConsumable = Consumable;
        
        Log.v(TAG, "beginPurchase: before");

        mRunBeginPurchase.ProductID = ProductID;
        myHandler.post(mRunBeginPurchase);
        
        Log.v(TAG, "beginPurchase: after log");

	}
	
	/**
	 * Same as PurchaseByID, but the result arrives through PurchaseUniversalCallback or the new
	 * consume listener.
	 */
	public void PurchaseByIDNew(String ProductID, int Consumable)
	{		
		if(!mIsStarted)
			return;
		
		if(ProductID == "")
			ProductID = getProductID();
		
        mCurrentProductID = ProductID;
        
        mIsConsumable = Consumable;
        
        Log.v(TAG, "beginPurchase: before");

        mRunBeginPurchaseNew.ProductID = ProductID;
        myHandler.post(mRunBeginPurchaseNew);
        
        Log.v(TAG, "beginPurchase: after log");

	}
	
	public void ForceEnded()
	{
		Log.v(TAG, "IAP ForceEnded");
		myHandler.post(mForcePurchaseEnded);
	}
	
	/**
	 * A call made while a query is running is dropped without touching the list. Otherwise
	 * non-null IDs (expected to be an ArrayList) replace the SKU list, and null keeps the previous
	 * one. The list is updated even before Start. The in-progress flag is set before posting, so a
	 * repeated call is dropped until a listener clears it.
	 */
	public void RequestInfos(Object IDs)
	{
		if(!mInitialized)
		{
			Log.v(TAG, "RequestInfos IabHelper not initialized.");
			return;
		}
		
		if(sIsInventoryInProgress)
		{
			return;
		}
		
		if(IDs != null)
		{
			sCurrentSkuList.clear();
			sCurrentSkuList.addAll((ArrayList) IDs);
		}
		
        if(!mIsStarted)
			return;

		sIsInventoryInProgress = true;
		myHandler.post(mRunRequestInfos);
	}
	
	/**
	 * Turns sCheckPurchase on, then off again if the flags are missing or differ in length from
	 * the IDs. For IDs [a, b] with flags [0], the counts 1 and 2 differ, so the flags are cleared
	 * and the query reports infos but restores nothing. Null IDs keep the previous lists.
	 */
	public void RestoreAndUpdate(Object IDs, Object ConsumableFlags)
	{
		if(!mInitialized)
		{
			Log.v(TAG, "RestoreAndUpdate IabHelper not initialized.");
			return;
		}
		
		sCheckPurchase = true;
		Log.v(TAG, "RestoreAndUpdate START");
		if(IDs != null)
		{
			sCurrentSkuListNew.clear();
			sCurrentSkuListNew.addAll((ArrayList) IDs);
			Integer Count = sCurrentSkuListNew.size();

			sConsumableFlags.clear();

			if(ConsumableFlags != null)
			{
				sConsumableFlags.addAll((ArrayList) ConsumableFlags);
				Integer CountCons = sConsumableFlags.size();
				
				// Integer.equals compares the values, not the boxed object identities.
				if(!CountCons.equals(Count))
				{
					sConsumableFlags.clear();
					sCheckPurchase = false;
					Log.v(TAG, "RestoreAndUpdate Wrong Consumable Size: " + CountCons.toString() + " IDs Size: " + Count.toString());
				}
				else
				{
					for(int i = 0; i < CountCons; i++)
						Log.v(TAG, "RestoreAndUpdate IAP ID: " + sCurrentSkuListNew.get(i) + " IsConsumable: " + sConsumableFlags.get(i).toString());
				}
			}
			else
			{
				sCheckPurchase = false;
			}
		}
	
        if(!mIsStarted)
			return;
		
		myHandler.post(mRunRestoreAndUpdate);
	}

	public void RestoreByID(String ProductID)
	{
		
        if(!mIsStarted)
			return;
		
		if(ProductID == "")
			ProductID = getProductID();
		
		Log.v(TAG, "Starting restore purchase");
	}
	
}
