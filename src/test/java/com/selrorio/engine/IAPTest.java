/*
 * Tests in-app billing through SDLActivity's static calls, against IabHelper.sStore, an in-memory
 * Inventory. Purchases in the store are signed with a freshly generated RSA key pair, and begin()
 * hands the public half to IAPGoogleSelrorio. Purchase screens are answered through Robolectric's
 * queue of activities started for a result. Results arrive either as NativePurchaseCallback or as
 * JSON entries queued for NativeUniversalCallbacks, which TriggerSyncCallbacks flushes in order.
 */
package com.selrorio.engine;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.selrorio.testing.GameTest;
import com.selrorio.testing.Natives;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class IAPTest extends GameTest {
    /**
     * One RSA key pair per test class, generated at load. keys() rethrows the checked exception
     * unchecked so it can serve a static initializer.
     */
    static final KeyPair KEYS = keys();
    static final String CB = "NativeUniversalCallbacks";

    static KeyPair keys() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gold and gems are offered and owned with valid signatures. "fake" is owned with a signature
     * over the text "forged", so it must fail verification, and "none" is neither offered nor
     * owned.
     */
    @Before
    public void store() throws Exception {
        // a fresh process's store and purchase state; the store sells gold and gems
        IabHelper.sStore = new Inventory();
        IAPGoogleSelrorio.mIsPurchased = false;
        setStatic(IAPGoogleSelrorio.class, "mInitialized", false);
        for (String sku : asList("gold", "gems"))
            IabHelper.sStore.addSkuDetails(new SkuDetails("{\"productId\":\"" + sku + "\",\"title\":\"T" + sku
                    + "\",\"description\":\"D" + sku + "\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        own("gold", true);
        own("gems", true);
        own("fake", false);
    }

    /**
     * Signs the purchase JSON, or "forged" when signed is false, with SHA1withRSA and stores the
     * signature Base64-encoded beside the JSON.
     */
    static void own(String sku, boolean signed) throws Exception {
        String json = "{\"orderId\":\"o-" + sku + "\",\"productId\":\"" + sku + "\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(KEYS.getPrivate());
        s.update((signed ? json : "forged").getBytes());
        IabHelper.sStore.addPurchase(new Purchase(json, Base64.getEncoder().encodeToString(s.sign())));
    }

    void begin() throws Exception {
        start();
        // The public key goes in as the Base64 of its X.509 encoding, which is what getEncoded
        // returns for an RSA public key.
        IAPGoogleSelrorio.SetPublicKey(Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
    }

    /** The store's purchase screen closes. */
    void answer() {
        idle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The screen must have been started with RC_REQUEST. It is answered with RESULT_OK and no
        // data intent.
        assertEquals(IAPGoogleSelrorio.RC_REQUEST, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        idle();
    }

    void buy(boolean isNew, String sku, int consumable) {
        if (isNew) SDLActivity.OnPurchaseNew(sku, consumable);
        else SDLActivity.OnPurchase(sku, consumable);
        answer();
    }

    static String cb(String name, String json, int success) {
        return CB + "[" + json.substring(0, json.length() - 1) + ",\"Name\":\"" + name + "\"}, " + success + "]";
    }

    static String bought(String sku, String order, int success) {
        return cb("IAPPurchaseCallback", "{\"ProductID\":\"" + sku + "\",\"Success\":" + success + ",\"OrderId\":\"" + order + "\"}", success);
    }

    @Test
    public void purchase() throws Exception {
        begin();
        // The store answers for every sku, but only gold and gems are reported as successes.
        // "none" is unknown and "fake" has a forged signature, so each reports 0.
        buy(false, "none", 0);
        buy(false, "fake", 0);
        assertFalse(SDLActivity.IsPurchased("fake"));
        buy(false, "gold", 0);
        assertTrue(SDLActivity.IsPurchased("gold"));
        buy(false, "gems", 1);
        // Buying gems as consumable (1) must remove its purchase from the store.
        assertNull(IabHelper.sStore.getPurchase("gems"));
        assertEquals(asList("NativePurchaseCallback[0]", "NativePurchaseCallback[0]", "NativePurchaseCallback[1]",
                "NativePurchaseCallback[1]"), Natives.of("NativePurchaseCallback"));
    }

    @Test
    public void purchaseNew() throws Exception {
        begin();
        // Through OnPurchaseNew, the results go only to the universal callback queue, with an
        // empty OrderId on failure, and never to NativePurchaseCallback.
        for (String sku : asList("none", "fake", "gold", "gems")) buy(true, sku, sku.equals("gems") ? 1 : 0);
        SDLActivity.TriggerSyncCallbacks();
        assertEquals(asList(bought("none", "", 0), bought("fake", "", 0), bought("gold", "o-gold", 1),
                bought("gems", "o-gems", 1)), Natives.of(CB));
        assertTrue(Natives.of("NativePurchaseCallback").isEmpty());
    }

    static String infos() {
        // %s and %1$s both take the single argument. Price is the micros amount as a string, and
        // "none" gets no entry because the store does not offer it.
        String info = "{\"ID\":\"%s\",\"Price\":\"990000\",\"Title\":\"T%1$s\",\"Desc\":\"D%1$s\",\"Currency\":\"USD\"}";
        return cb("IAPInfosCallback", "{\"Infos\":[" + String.format(info, "gold") + "," + String.format(info, "gems") + "]}", 1);
    }

    @Test
    public void requestInfos() throws Exception {
        ArrayList<String> ids = new ArrayList<>(asList("gold", "gems", "none"));
        // This first activity's store setup is never answered, so its info request must come to
        // nothing even after begin() and a flush.
        var first = Robolectric.buildActivity(launcherActivity()).create().start(); // the store's setup not answered yet
        SDLActivity.OnRequestInfos(ids);
        first.stop().destroy();
        begin();
        SDLActivity.TriggerSyncCallbacks();
        assertTrue(Natives.of(CB).isEmpty());
        SDLActivity.OnRequestInfos(ids);
        idle();
        SDLActivity.TriggerSyncCallbacks();
        assertEquals(asList(infos()), Natives.of(CB));
    }

    static String restored(String sku) {
        return cb("IAPRestoreCallback", "{\"ProductID\":\"" + sku + "\",\"Success\":1}", 1);
    }

    @Test
    public void restoreAndUpdate() throws Exception {
        begin();
        ArrayList<String> ids = new ArrayList<>(asList("gold", "gems"));
        // The second list runs parallel to the ids. With 1 for gems, the first call restores both
        // and consumes gems. The later calls, including one with a null list, must report only
        // infos.
        SDLActivity.RestoreAndUpdate(ids, new ArrayList<>(asList(0, 1)));
        idle();
        SDLActivity.RestoreAndUpdate(ids, new ArrayList<>(asList(0)));
        idle();
        SDLActivity.RestoreAndUpdate(ids, null);
        idle();
        SDLActivity.TriggerSyncCallbacks();
        assertEquals(asList(infos(), restored("gold"), restored("gems"), infos(), infos()), Natives.of(CB));
        assertNull(IabHelper.sStore.getPurchase("gems"));
    }

    @Test
    public void forceEndedAndObtainLeaveAPurchaseRunning() throws Exception {
        begin();
        // ForceIAPEnded and ObtainCallbackInfos run while the purchase screen is open. Answering
        // the screen afterwards must still report a success.
        SDLActivity.OnPurchase("gold", 0);
        idle();
        SDLActivity.ForceIAPEnded();
        SDLActivity.ObtainCallbackInfos();
        answer();
        assertEquals(asList("NativePurchaseCallback[1]"), Natives.of("NativePurchaseCallback"));
    }

    @Test
    public void dispatcherHandsOverOldestFirstAndEmpties() throws Exception {
        UniversalCallbackDispatcher.AddJSONCallback("A", new JSONObject("{\"Success\":0}"));
        UniversalCallbackDispatcher.AddJSONCallback("B", new JSONObject());
        // The first flush hands over A then B in the order they were added. The second flush must
        // add nothing, so the queue is left empty. A's Success of 0 gives flag 0, and B, with no
        // Success field, gets 1.
        SDLActivity.TriggerSyncCallbacks();
        SDLActivity.TriggerSyncCallbacks();
        assertEquals(asList(cb("A", "{\"Success\":0}", 0), CB + "[{\"Name\":\"B\"}, 1]"), Natives.of(CB));
    }
}
