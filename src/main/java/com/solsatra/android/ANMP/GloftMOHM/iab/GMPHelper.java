package com.solsatra.android.ANMP.GloftMOHM.iab;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsatra.android.ANMP.GloftMOHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftMOHM.MainActivity;
import com.solsatra.android.ANMP.GloftMOHM.iab.common.Base64;
import com.solsatra.android.ANMP.GloftMOHM.iab.utils.Device;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results rarely come back as return values; most paths end by building a Bundle and invoking the
 * reflective reporter, and any exception from that call is swallowed. The inherited itemStore is
 * treated as a BillingStore through getBillingStore.
 */
public class GMPHelper extends BillingHelper {
    /**
     * Set by every constructor call, so the most recently built helper wins; it stays null until
     * the first construction, and callbacks that use getInstance depend on that.
     */
    private static GMPHelper instance = null;
    /**
     * Static and keyed by product id. purchaseListener, retryListener, recentPurchaseListener and
     * subscriptionListener fill it; tryDeliverCached, getSubscription and getSubscriptions read
     * it. Nothing in this class removes an entry, so a cached purchase stays for the life of the
     * process.
     */
    private static HashMap<String, PurchaseData> purchaseCache = new HashMap<String, PurchaseData>();
    /**
     * Holds purchaseKey values (order id, or the token when there is no order id) for purchases
     * already reported by deliverPurchase. Retry threads can call deliverPurchase, so a Vector is
     * used for its per-call locking.
     */
    private static Vector<String> pendingKeys = new Vector<String>();
    /**
     * Set only on the already-owned path of purchaseListener; ownedListener acts on a purchase
     * only when its sku matches this value, and clears it on the first match.
     */
    private String pendingSku = null;
    /**
     * Stays null until connectService gets a zero return code from the reporter; once it is set,
     * connectService returns without doing anything.
     */
    private String serviceName = null;
    /**
     * Must be filled by initClientKey before buildServiceInfo runs, because buildServiceInfo
     * copies it into the request JSON.
     */
    private String clientKey = null;
    PurchaseReceiver purchaseReceiver = null;
    /**
     * Set by handleActivityResult so that the next checkPendingPurchases skips one retryListener
     * query; checkPendingPurchases clears it again.
     */
    private boolean resultPending = false;

    /**
     * Receives the outcome of GMPUtils setup. On success it sets connectionState to 0, and on
     * failure to 2; the bundle carries the response code under "a4" and the message under "a5".
     */
    ResultCallback2 connectListener = new ResultCallback2() {
        @Override
        public void onResult(Bundle bundle) {
            if (new BillingResult(bundle.getInt("a4"), bundle.getString("a5")).isSuccess()) {
                GMPUtils utils = GMPUtils.getInstance();
                // This check runs before the assignment below, so the catch-up queries for in-app
                // purchases and subscriptions run only when the previous state was not 0. A second
                // success while the state is already 0 does not query again.
                if (InAppBilling.connectionState != 0) {
                    utils.queryPurchases(InAppBillingPlugin.getActivityContext(), GMPHelper.this.retryListener);
                    utils.queryPurchasesOfType(InAppBillingPlugin.getActivityContext(), GMPHelper.this.subscriptionListener, "subs");
                }
                InAppBilling.connectionState = 0;
            } else {
                InAppBilling.connectionState = 2;
            }
        }
    };

    /**
     * Receives the result of launchPurchaseFlow. It has three outcomes: an already-owned item is
     * re-resolved through ownedListener, a failure is reported with the store response code, and a
     * success is delivered, or reported and finished when the network state is 3.
     */
    ResultCallback2 purchaseListener = new ResultCallback2() {
        @Override
        public void onResult(Bundle bundle) {
            BillingResult result = new BillingResult(bundle.getInt("a4"), bundle.getString("a5"));
            String purchaseJson = bundle.getString("a7");
            String signature = bundle.getString("a8");
            // Keeps the requested sku as pendingSku so that ownedListener, fed by a fresh purchase
            // query, reports only the item the user just tried to buy.
            if (result.isAlreadyOwned()) {
                GMPUtils utils = GMPUtils.getInstance();
                GMPHelper.getInstance().setPendingSku(InAppBilling.currentSku);
                utils.queryPurchases(InAppBillingPlugin.getActivityContext(), GMPHelper.getInstance().ownedListener);
            } else if (result.isFailure()) {
                InAppBilling.getInstance().setStatus(8);
                InAppBilling.getInstance().notifyStatus();
                bundle.clear();
                bundle.putInt(InAppBilling.getString(0, 14), 2);
                bundle.putByteArray(InAppBilling.getString(0, 19), InAppBilling.currentSku != null ? InAppBilling.currentSku.getBytes() : null);
                bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : null);
                bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : null);
                bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : null);
                String error = GMPUtils.getInstance().getErrorMessage(result.responseCode);
                bundle.putByteArray(InAppBilling.getString(0, 66), error != null ? error.getBytes() : null);
                bundle.putInt(InAppBilling.getString(0, 65), result.responseCode);
                bundle.putInt(InAppBilling.getString(0, 16), 2);
                bundle.putInt(InAppBilling.getString(0, 15), -3);
                try {
                    // Looks up the reporter class and its one-Bundle method by the names from
                    // InAppBilling.getString and invokes it statically with a null receiver. Any
                    // reflection or reporter error is ignored, so a failed report leaves no trace.
                    Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                } catch (Exception e) {
                }
            } else {
                try {
                    // A JSONException from parsing the purchase is caught below and ends handling
                    // silently, so a malformed purchase is neither delivered nor reported.
                    PurchaseData data = new PurchaseData(purchaseJson, signature);
                    InAppBilling.getInstance().updateNetworkState();
                    if (InAppBilling.networkState != 3) {
                        // Only premium or subscription products go into the cache, so a later
                        // buyItem for the same sku can be answered from tryDeliverCached instead
                        // of a new store flow.
                        if (GMPHelper.this.isStoredPremium(data.getProductId()) || GMPHelper.this.isStoredSubscribed(data.getProductId())) {
                            purchaseCache.put(data.getProductId(), data);
                        }
                        GMPHelper.getInstance().deliverPurchase(data);
                    } else {
                        // With network state 3 the purchase is reported as an error with code
                        // -1008 and field 16 set to 0, instead of 2 as in the failure branch, and
                        // it is then finished with the store below.
                        InAppBilling.getInstance().setStatus(8);
                        InAppBilling.getInstance().notifyStatus();
                        bundle.clear();
                        bundle.putInt(InAppBilling.getString(0, 14), 2);
                        bundle.putByteArray(InAppBilling.getString(0, 19), InAppBilling.currentSku != null ? InAppBilling.currentSku.getBytes() : null);
                        bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : null);
                        bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : null);
                        bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : null);
                        GMPUtils utils = GMPUtils.getInstance();
                        String error = utils.getErrorMessage(-1008);
                        bundle.putByteArray(InAppBilling.getString(0, 66), error != null ? error.getBytes() : null);
                        bundle.putInt(InAppBilling.getString(0, 65), -1008);
                        bundle.putInt(InAppBilling.getString(0, 16), 0);
                        bundle.putInt(InAppBilling.getString(0, 15), -3);
                        try {
                            Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                        } catch (Exception e) {
                        }
                        // Runs after the report, so the caller is told about the error before the
                        // purchase is finished.
                        utils.finishPurchase(InAppBillingPlugin.getActivityContext(), data, null);
                    }
                } catch (JSONException e) {
                }
            }
        }
    };

    /**
     * Handles each purchase returned by the catch-up query started from connectListener and
     * checkPendingPurchases. It resolves the catalog sku first by product id and then by the item
     * key stored in the developer payload, and it delivers only purchases that are neither premium
     * nor subscription.
     */
    ResultCallback2 retryListener = new ResultCallback2() {
        @Override
        public void onResult(Bundle bundle) {
            BillingResult result = new BillingResult(bundle.getInt("a4"), bundle.getString("a5"));
            String purchaseJson = bundle.getString("a7");
            String signature = bundle.getString("a8");
            if (result.isSuccess()) {
                try {
                    PurchaseData data = new PurchaseData(purchaseJson, signature);
                    BillingStore store = GMPHelper.this.getBillingStore();
                    String sku = store.findSkuByProductId(data.getProductId());
                    // The developer payload is the Base64 text that launchPurchaseFlow encoded
                    // from a BillingResponse, so decoding it here gives back the item key and
                    // flags set at purchase time.
                    String billingResponse = new String(Base64.decode(data.getDeveloperPayload()));
                    BillingResponse response = new BillingResponse(billingResponse);
                    if (TextUtils.isEmpty(sku) && !TextUtils.isEmpty(response.getItemKey())) {
                        sku = store.findSkuByProductId(response.getItemKey());
                    }
                    // If no sku is found, a premium flag of "1" only caches the purchase.
                    // Otherwise any non-empty catalog ends handling, since the product is simply
                    // not in it, and only an empty catalog leads to the delayed retry below.
                    if (TextUtils.isEmpty(sku)) {
                        String premiumFlag = response.getPremiumFlag();
                        if (!TextUtils.isEmpty(premiumFlag) && premiumFlag.equals("1")) {
                            if (!purchaseCache.containsKey(data.getProductId())) {
                                purchaseCache.put(data.getProductId(), data);
                            }
                            return;
                        }
                        store.refresh();
                        int count = store.getCount();
                        if (count > 0 && !TextUtils.isEmpty(response.getItemKey())) {
                            return;
                        }
                        if (count > 0) {
                            return;
                        }
                        // Item list not loaded yet: try again later
                        int retryCount = bundle.getInt(InAppBilling.getString(0, 116), 0);
                        // The copy carries the incremented counter (0 becomes 1, then 2, and so
                        // on). The counter is written but not checked in this branch, so the retry
                        // repeats every 5 s for as long as the catalog stays empty.
                        final Bundle retry = new Bundle(bundle);
                        retry.putInt(InAppBilling.getString(0, 116), retryCount + 1);
                        // Captures the anonymous callback itself, because inside the Runnable the
                        // keyword this would refer to the Runnable.
                        final ResultCallback2 listener = this;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The wait runs on a new thread, so the thread that delivered
                                    // the result is not held up; an interrupt only shortens the
                                    // wait.
                                    Thread.sleep(5000L);
                                } catch (Exception e) {
                                }
                                listener.onResult(retry);
                            }
                        }).start();
                        InAppBilling.getInstance().updateNetworkState();
                        return;
                    }
                    InAppBilling.getInstance().updateNetworkState();
                    // With network state 3 the purchase is retried after 10 s only when
                    // retryEnabled is set. Here the counter is written into the incoming bundle
                    // before it is copied, so both carry the new count; otherwise the purchase is
                    // dropped for now.
                    if (InAppBilling.networkState == 3) {
                        int retryCount = bundle.getInt(InAppBilling.getString(0, 116), 0);
                        if (InAppBilling.getInstance().retryEnabled) {
                            String retryKey = InAppBilling.getString(0, 116);
                            retryCount++;
                            bundle.putInt(retryKey, retryCount);
                            final Bundle retry = new Bundle(bundle);
                            final ResultCallback2 listener = this;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(10000L);
                                    } catch (Exception e) {
                                    }
                                    listener.onResult(retry);
                                }
                            }).start();
                            return;
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(sku)) {
                        // Stores the sku and token in the global InAppBilling fields before
                        // selecting the item, so the reporter and later calls see the purchase
                        // being handled.
                        InAppBilling.currentSku = sku;
                        InAppBilling.purchaseToken = data.getToken();
                        store.refresh();
                        store.select(sku);
                        // isAllowed needs both catalog flags to be exactly "0", so premium and
                        // subscription items are never delivered from this path, and a purchase
                        // without a token is skipped.
                        if (GMPHelper.this.isAllowed(sku) && !TextUtils.isEmpty(data.getToken())) {
                            GMPHelper.this.deliverPurchase(data);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Works like retryListener but only for recent purchases. With network state 3 it drops the
     * purchase with no 10 s retry, and it delivers a resolved sku without the isAllowed or token
     * checks.
     */
    ResultCallback2 recentPurchaseListener = new ResultCallback2() {
        @Override
        public void onResult(Bundle bundle) {
            BillingResult result = new BillingResult(bundle.getInt("a4"), bundle.getString("a5"));
            String purchaseJson = bundle.getString("a7");
            String signature = bundle.getString("a8");
            if (result.isSuccess()) {
                try {
                    PurchaseData data = new PurchaseData(purchaseJson, signature);
                    // Only purchases of the last 20 minutes are handled
                    if (System.currentTimeMillis() - data.getPurchaseTime() > 1200000L) {
                        // 1,200,000 ms is 20 × 60 × 1000. A purchase exactly 1,200,000 ms old
                        // still passes, and one 1,200,001 ms old is ignored.
                        return;
                    }
                    BillingStore store = GMPHelper.this.getBillingStore();
                    String sku = store.findSkuByProductId(data.getProductId());
                    String billingResponse = new String(Base64.decode(data.getDeveloperPayload()));
                    BillingResponse response = new BillingResponse(billingResponse);
                    if (TextUtils.isEmpty(sku) && !TextUtils.isEmpty(response.getItemKey())) {
                        sku = store.findSkuByProductId(response.getItemKey());
                    }
                    if (TextUtils.isEmpty(sku)) {
                        String premiumFlag = response.getPremiumFlag();
                        if (!TextUtils.isEmpty(premiumFlag) && premiumFlag.equals("1")) {
                            if (!purchaseCache.containsKey(data.getProductId())) {
                                purchaseCache.put(data.getProductId(), data);
                            }
                            return;
                        }
                        store.refresh();
                        int count = store.getCount();
                        if (count > 0 && !TextUtils.isEmpty(response.getItemKey())) {
                            return;
                        }
                        if (count > 0) {
                            return;
                        }
                        int retryCount = bundle.getInt(InAppBilling.getString(0, 116), 0);
                        // The counter is written into the incoming bundle and then copied, so the
                        // original and the retry both hold the new count; no limit is checked
                        // before scheduling.
                        bundle.putInt(InAppBilling.getString(0, 116), retryCount + 1);
                        final Bundle retry = new Bundle(bundle);
                        final ResultCallback2 listener = this;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5000L);
                                } catch (Exception e) {
                                }
                                listener.onResult(retry);
                            }
                        }).start();
                        InAppBilling.getInstance().updateNetworkState();
                        return;
                    }
                    InAppBilling.getInstance().updateNetworkState();
                    if (InAppBilling.networkState == 3) {
                        return;
                    }
                    if (!TextUtils.isEmpty(sku)) {
                        InAppBilling.currentSku = sku;
                        InAppBilling.purchaseToken = data.getToken();
                        store.refresh();
                        store.select(sku);
                        // Unlike the other listeners, this delivers whatever sku it resolved,
                        // including premium or subscription items and purchases with an empty
                        // token.
                        GMPHelper.this.deliverPurchase(data);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Restore handler that restoreTransactions uses for both the in-app and the subscription
     * query. Consumable items are delivered again, while premium and subscription items are
     * reported as restored with type 6, together with the raw purchase JSON and signature.
     */
    ResultCallback2 queryListener = new ResultCallback2() {
        @Override
        public void onResult(Bundle bundle) {
            BillingResult result = new BillingResult(bundle.getInt("a4"), bundle.getString("a5"));
            String purchaseJson = bundle.getString("a7");
            String signature = bundle.getString("a8");
            if (result.isSuccess()) {
                try {
                    PurchaseData data = new PurchaseData(purchaseJson, signature);
                    BillingStore store = GMPHelper.this.getBillingStore();
                    String sku = store.findSkuByProductId(data.getProductId());
                    InAppBilling.getInstance().updateNetworkState();
                    if (InAppBilling.networkState == 3) {
                        // Retries at most once: a counter of 0 schedules a copy carrying 1 after
                        // 10 s, and when that copy arrives it finds network state 3 again with a
                        // counter of 1 and is dropped.
                        int retryCount = bundle.getInt(InAppBilling.getString(0, 116), 0);
                        if (retryCount == 0) {
                            bundle.putInt(InAppBilling.getString(0, 116), retryCount + 1);
                            final Bundle retry = new Bundle(bundle);
                            final ResultCallback2 listener = this;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(10000L);
                                    } catch (Exception e) {
                                    }
                                    listener.onResult(retry);
                                }
                            }).start();
                            return;
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(sku)) {
                        InAppBilling.currentSku = sku;
                        store.refresh();
                        store.select(sku);
                        // An item that is neither premium nor subscription goes through the normal
                        // delivery with the isAllowed and token checks; otherwise the else branch
                        // sends a restore report without calling deliverPurchase.
                        if (!GMPHelper.this.isPremium(sku) && !GMPHelper.this.isSubscribed(sku)) {
                            if (GMPHelper.this.isAllowed(sku) && !TextUtils.isEmpty(data.getToken())) {
                                GMPHelper.this.deliverPurchase(data);
                            }
                        } else {
                            // Builds the order id and token joined by "|"; for order "A1" and
                            // token "T9" this gives "A1|T9", the same shape that confirmPurchase
                            // splits.
                            String payload = data.getOrderId() + "|" + data.getToken();
                            bundle.clear();
                            bundle.putInt(InAppBilling.getString(0, 14), 6);
                            // Null fields fall back to this empty array, so restore reports never
                            // carry null byte arrays, unlike the error reports above, which put
                            // null.
                            byte[] bytes = new String().getBytes();
                            bundle.putByteArray(InAppBilling.getString(0, 19), InAppBilling.currentSku != null ? InAppBilling.currentSku.getBytes() : bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 20), data.getProductId() != null ? data.getProductId().getBytes() : bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 21), InAppBilling.getString(0, 96).getBytes());
                            bundle.putLong(InAppBilling.getString(0, 22), data.getPurchaseTime());
                            bundle.putByteArray(InAppBilling.getString(0, 25), payload.getBytes());
                            bundle.putInt(InAppBilling.getString(0, 16), 2);
                            bundle.putByteArray(InAppBilling.getString(0, 67), data.toString().getBytes());
                            bundle.putByteArray(InAppBilling.getString(0, 68), data.getSignature().getBytes());
                            bundle.putInt(InAppBilling.getString(0, 15), 2);
                            // This call is not wrapped in its own try, so a reflection failure
                            // lands in the outer catch and silently ends handling of this
                            // purchase.
                            Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                        }
                    } else {
                        // When the product is not in the catalog, the decision comes from the
                        // premium flag in the developer payload: "1" sends a restore report with
                        // an empty sku field, and "0" with a non-empty token goes to
                        // deliverPurchase.
                        String billingResponse = new String(Base64.decode(data.getDeveloperPayload()));
                        String premiumFlag = new BillingResponse(billingResponse).getPremiumFlag();
                        if (!TextUtils.isEmpty(premiumFlag) && premiumFlag.equals("1")) {
                            String payload = data.getOrderId() + "|" + data.getToken();
                            bundle.clear();
                            bundle.putInt(InAppBilling.getString(0, 14), 6);
                            byte[] bytes = new String().getBytes();
                            bundle.putByteArray(InAppBilling.getString(0, 19), bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 20), data.getProductId() != null ? data.getProductId().getBytes() : bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : bytes);
                            bundle.putByteArray(InAppBilling.getString(0, 21), InAppBilling.getString(0, 96).getBytes());
                            bundle.putLong(InAppBilling.getString(0, 22), data.getPurchaseTime());
                            bundle.putByteArray(InAppBilling.getString(0, 25), payload.getBytes());
                            bundle.putInt(InAppBilling.getString(0, 16), 2);
                            bundle.putByteArray(InAppBilling.getString(0, 67), data.toString().getBytes());
                            bundle.putByteArray(InAppBilling.getString(0, 68), data.getSignature().getBytes());
                            bundle.putInt(InAppBilling.getString(0, 15), 2);
                            Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                        } else if (!TextUtils.isEmpty(premiumFlag) && premiumFlag.equals("0") && !TextUtils.isEmpty(data.getToken())) {
                            GMPHelper.this.deliverPurchase(data);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Resolves the purchase query started after an already-owned response. With network state 3 it
     * finishes the purchase and stops. Otherwise it acts only on the sku that matches pendingSku,
     * sending a restore report for premium items and delivering consumable ones, and it turns a
     * failed query into an error report with field 16 set to 3.
     */
    ResultCallback2 ownedListener = new ResultCallback2() {
        @Override
        public void onResult(Bundle bundle) {
            BillingResult result = new BillingResult(bundle.getInt("a4"), bundle.getString("a5"));
            String purchaseJson = bundle.getString("a7");
            String signature = bundle.getString("a8");
            if (result.isSuccess()) {
                try {
                    PurchaseData data = new PurchaseData(purchaseJson, signature);
                    String sku = GMPHelper.this.getBillingStore().findSkuByProductId(data.getProductId());
                    InAppBilling.getInstance().updateNetworkState();
                    if (InAppBilling.networkState == 3) {
                        // The purchase is finished with the store even though nothing is reported
                        // to the game on this path.
                        GMPUtils.getInstance().finishPurchase(InAppBillingPlugin.getActivityContext(), data, null);
                        return;
                    }
                    if (!TextUtils.isEmpty(sku)) {
                        InAppBilling.currentSku = sku;
                        if (!TextUtils.isEmpty(GMPHelper.this.pendingSku) && sku.equals(GMPHelper.this.pendingSku)) {
                            // Cleared before the report, so a later result in the same query for
                            // the same sku is ignored and the item is reported once per purchase
                            // attempt.
                            GMPHelper.this.pendingSku = null;
                            if (GMPHelper.this.isPremium(sku)) {
                                String payload = data.getOrderId() + "|" + data.getToken();
                                bundle.clear();
                                bundle.putInt(InAppBilling.getString(0, 14), 6);
                                byte[] bytes = new String().getBytes();
                                bundle.putByteArray(InAppBilling.getString(0, 19), InAppBilling.currentSku != null ? InAppBilling.currentSku.getBytes() : bytes);
                                bundle.putByteArray(InAppBilling.getString(0, 20), data.getProductId() != null ? data.getProductId().getBytes() : bytes);
                                bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : bytes);
                                bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : bytes);
                                bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : bytes);
                                bundle.putByteArray(InAppBilling.getString(0, 21), InAppBilling.getString(0, 96).getBytes());
                                bundle.putLong(InAppBilling.getString(0, 22), data.getPurchaseTime());
                                bundle.putByteArray(InAppBilling.getString(0, 25), payload.getBytes());
                                bundle.putInt(InAppBilling.getString(0, 16), 2);
                                bundle.putByteArray(InAppBilling.getString(0, 67), data.toString().getBytes());
                                bundle.putByteArray(InAppBilling.getString(0, 68), data.getSignature().getBytes());
                                bundle.putInt(InAppBilling.getString(0, 15), 2);
                                Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                            } else if (GMPHelper.this.isAllowed(sku) && !TextUtils.isEmpty(data.getToken())) {
                                GMPHelper.this.deliverPurchase(data);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                InAppBilling.getInstance().setStatus(8);
                InAppBilling.getInstance().notifyStatus();
                bundle.clear();
                bundle.putInt(InAppBilling.getString(0, 14), 2);
                bundle.putByteArray(InAppBilling.getString(0, 19), InAppBilling.currentSku != null ? InAppBilling.currentSku.getBytes() : null);
                bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : null);
                bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : null);
                bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : null);
                String error = GMPUtils.getInstance().getErrorMessage(result.responseCode);
                bundle.putByteArray(InAppBilling.getString(0, 66), error != null ? error.getBytes() : null);
                bundle.putInt(InAppBilling.getString(0, 65), result.responseCode);
                bundle.putInt(InAppBilling.getString(0, 16), 3);
                bundle.putInt(InAppBilling.getString(0, 15), -3);
                try {
                    Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Fed by the subscription query from connectListener. It caches a purchase only if it is
     * auto-renewing and its product id is not cached yet, so the first cached entry for a product
     * is kept.
     */
    ResultCallback2 subscriptionListener = new ResultCallback2() {
        @Override
        public void onResult(Bundle bundle) {
            BillingResult result = new BillingResult(bundle.getInt("a4"), bundle.getString("a5"));
            String purchaseJson = bundle.getString("a7");
            String signature = bundle.getString("a8");
            if (result.isSuccess()) {
                try {
                    PurchaseData data = new PurchaseData(purchaseJson, signature);
                    if (!purchaseCache.containsKey(data.getProductId()) && data.isAutoRenewing()) {
                        purchaseCache.put(data.getProductId(), data);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Reports a consume result as type 15. On success, field 15 carries the value the store
     * returned under key (0, 27); on failure, it carries an empty array.
     */
    ResultCallback2 consumeListener = new ResultCallback2() {
        @Override
        public void onResult(Bundle bundle) {
            BillingResult result = new BillingResult(bundle.getInt("a4"), bundle.getString("a5"));
            // Read before the clear on the next line, which would otherwise remove it.
            String value = bundle.getString(InAppBilling.getString(0, 27));
            bundle.clear();
            bundle.putInt(InAppBilling.getString(0, 14), 15);
            byte[] bytes = new String().getBytes();
            bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.currentSku != null ? InAppBilling.currentSku.getBytes() : bytes);
            bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : bytes);
            bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : bytes);
            bundle.putInt(InAppBilling.getString(0, 16), 1);
            bundle.putByteArray(InAppBilling.getString(0, 15), result.isSuccess() ? value.getBytes() : bytes);
            try {
                Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
            } catch (Exception e) {
            }
        }
    };

    /**
     * The order matters: instance is set before setup starts, so callbacks that use getInstance
     * find this helper. The receiver is registered before any store traffic, and connectService
     * runs last with no callback and an empty bundle, so its retry counter starts at 0.
     */
    public GMPHelper(BillingStore store) {
        super(store);
        instance = this;
        this.purchaseReceiver = new PurchaseReceiver(new ReceiverHandler());
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // Registered on MainActivity's context for the store's purchases-updated broadcast;
        // nothing in this class unregisters it.
        MainActivity.getActivityContext().registerReceiver(this.purchaseReceiver, filter);
        GMPUtils utils = GMPUtils.getInstance();
        utils.init(InAppBillingPlugin.getActivityContext());
        utils.startSetup(this.connectListener);
        // With a null callback, a failed attempt is retried only on a background thread, at most
        // three attempts in all, as traced in connectService.
        connectService(null, new Bundle());
    }

    public void setPendingSku(String sku) {
        this.pendingSku = sku;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    /**
     * Must run before buildServiceInfo, which copies clientKey into the request.
     */
    private void initClientKey() {
        this.clientKey = InAppBilling.getString(18, 1);
    }

    /**
     * A ClassCastException follows if the inherited itemStore is not a BillingStore.
     */
    public BillingStore getBillingStore() {
        return (BillingStore) this.itemStore;
    }

    public static GMPHelper getInstance() {
        return instance;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        GMPUtils utils = GMPUtils.getInstance();
        this.resultPending = true;
        boolean handled = utils.handleActivityResult(requestCode, resultCode, data);
        return handled;
    }

    public void setResultPending(boolean val) {
        this.resultPending = val;
    }

    @Override
    public void checkPendingPurchases() {
        BillingStore store = getBillingStore();
        if (store == null) {
            return;
        }
        store.refresh();
        int pending = store.getCount();
        if (pending == 0) {
            return;
        }
        GMPUtils utils = GMPUtils.getInstance();
        if (utils.isReady() && !this.resultPending) {
            utils.queryPurchases(InAppBillingPlugin.getActivityContext(), this.retryListener);
        }
        this.resultPending = false;
    }

    @Override
    public void confirmPurchase(String pack) {
        String payload;
        if (TextUtils.isEmpty(pack)) {
            return;
        }
        String sku = null;
        payload = null;
        // Expected format: orderId|token
        if (pack.contains("|")) {
            // The pipe is escaped because split takes a regex, where a bare | means alternation.
            // "A1|T9" gives sku "A1" and payload "T9"; input with no "|" leaves payload null, so
            // nothing is finished.
            String[] parts = pack.split("\\|");
            sku = parts[0];
            payload = parts[1];
        }
        if (!TextUtils.isEmpty(payload)) {
            // Builds a partial PurchaseData holding only the token and the global purchaseTime,
            // which is enough for finishPurchase here. removePending uses whatever key purchaseKey
            // derives from this partial object.
            PurchaseData data = new PurchaseData();
            data.purchaseTime = InAppBilling.purchaseTime;
            data.token = payload;
            GMPUtils utils = GMPUtils.getInstance();
            removePending(data);
            utils.finishPurchase(InAppBillingPlugin.getActivityContext(), data, null);
        }
        InAppBilling.getInstance().setStatus(7);
        InAppBilling.getInstance().notifyStatus();
    }

    @Override
    public boolean buyItem(String sku) {
        itemStore.refresh();
        itemStore.select(sku);
        boolean handled = tryDeliverCached(sku, true);
        if (!handled) {
            launchPurchaseFlow();
        }
        return true;
    }

    /**
     * Takes the selected product id, falling back to currentSku when it is empty. The developer
     * payload is a Base64-encoded BillingResponse built from the catalog entry of currentSku,
     * including the same two values that isPremium and isSubscribed read, and the listeners decode
     * it later to recover the item key and flags.
     */
    private void launchPurchaseFlow() {
        String sku = itemStore.getSelectedProductId();
        String devPayload = itemStore.getAttribute(InAppBilling.currentSku, InAppBilling.getString(0, 56));
        String packageName = itemStore.getValue(InAppBilling.currentSku, InAppBilling.getString(0, 76));
        String preAuthFlag = itemStore.getValue(InAppBilling.currentSku, InAppBilling.getString(0, 77));
        if (TextUtils.isEmpty(sku)) {
            sku = InAppBilling.currentSku;
        }
        String payload = Base64.encode(new BillingResponse(devPayload, packageName, preAuthFlag).toString().getBytes());
        GMPUtils utils = GMPUtils.getInstance();
        utils.launchPurchaseFlow(InAppBillingPlugin.getActivityContext(), sku, 1357, this.purchaseListener, payload);
    }

    @Override
    public void showErrorDialog(int errorType, String msg) {
        if (errorType == 3) {
            showAlertDialog(msg);
        } else {
            showRetryDialog(errorType, msg);
        }
    }

    /**
     * Builds and shows the dialog on the UI thread. The button sends a type 2 report with -1 in
     * field 15, and msg, usually the current sku, fills both fields 19 and 23.
     */
    private void showAlertDialog(final String msg) {
        InAppBillingPlugin.getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final IABDialog dialog = IABDialog.createDialog(InAppBillingPlugin.getActivityContext(), IABDialog.TYPE_ALERT, 2131493202);
                dialog.setMessage(2131493153);
                dialog.setButton(1, 2131493148, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putInt(InAppBilling.getString(0, 14), 2);
                        byte[] bytes = new String().getBytes();
                        bundle.putByteArray(InAppBilling.getString(0, 19), msg != null ? msg.getBytes() : bytes);
                        bundle.putByteArray(InAppBilling.getString(0, 23), msg != null ? msg.getBytes() : bytes);
                        bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : bytes);
                        bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : bytes);
                        bundle.putInt(InAppBilling.getString(0, 16), 1);
                        bundle.putInt(InAppBilling.getString(0, 15), -1);
                        try {
                            Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                        } catch (Exception e) {
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Error type 1 picks one title and message pair, and every other type picks the second pair.
     * Button 0 restarts setup and reports the failure; button 2 restarts setup and tries the
     * purchase again.
     */
    private void showRetryDialog(int errorType, final String msg) {
        final int titleResId;
        final int descResId;
        if (errorType == 1) {
            titleResId = 2131493075;
        } else {
            titleResId = 2131493073;
        }
        if (errorType == 1) {
            descResId = 2131493076;
        } else {
            descResId = 2131493074;
        }
        InAppBillingPlugin.getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final IABDialog dialog = IABDialog.createDialog(InAppBillingPlugin.getActivityContext(), IABDialog.TYPE_RETRY, titleResId);
                dialog.setMessage(descResId);
                dialog.setButton(0, 2131493147, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GMPUtils utils = GMPUtils.getInstance();
                        // Clearing setupDone before startSetup forces a new setup, whose result
                        // arrives through connectListener.
                        utils.setupDone = false;
                        utils.startSetup(GMPHelper.this.connectListener);
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putInt(InAppBilling.getString(0, 14), 2);
                        byte[] bytes = new String().getBytes();
                        bundle.putByteArray(InAppBilling.getString(0, 19), msg != null ? msg.getBytes() : bytes);
                        bundle.putByteArray(InAppBilling.getString(0, 23), msg != null ? msg.getBytes() : bytes);
                        bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : bytes);
                        bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : bytes);
                        // The code is -1008 when the network state is 3 and -1005 otherwise; the
                        // same code is used to look up the error text sent with the report.
                        int errorCode = InAppBilling.networkState == 3 ? -1008 : -1005;
                        String error = utils.getErrorMessage(errorCode);
                        bundle.putByteArray(InAppBilling.getString(0, 66), error != null ? error.getBytes() : null);
                        bundle.putInt(InAppBilling.getString(0, 65), errorCode);
                        bundle.putInt(InAppBilling.getString(0, 16), 1);
                        bundle.putInt(InAppBilling.getString(0, 15), -2);
                        try {
                            Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                        } catch (Exception e) {
                        }
                    }
                });
                dialog.setButton(2, 2131493149, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        GMPUtils utils = GMPUtils.getInstance();
                        // Restarts setup and waits 2 s so that connectListener can update
                        // connectionState before it is checked below.
                        utils.setupDone = false;
                        utils.startSetup(GMPHelper.this.connectListener);
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                        }
                        InAppBilling.getInstance().updateNetworkState();
                        // Network fine and connectionState 0 retries buyItem. Connection state 1
                        // shows the type 2 dialog; network state 3 or connection state 2 shows the
                        // type 1 dialog. Any other state does nothing.
                        if (InAppBilling.networkState == 3 || InAppBilling.connectionState != 0) {
                            if (InAppBilling.connectionState == 1) {
                                GMPHelper.this.showErrorDialog(2, InAppBilling.currentSku);
                            } else if (InAppBilling.networkState == 3 || InAppBilling.connectionState == 2) {
                                GMPHelper.this.showErrorDialog(1, InAppBilling.currentSku);
                            }
                        } else {
                            GMPHelper.this.buyItem(InAppBilling.currentSku);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public boolean restoreTransactions() {
        GMPUtils utils = GMPUtils.getInstance();
        utils.queryPurchases(InAppBillingPlugin.getActivityContext(), this.queryListener);
        utils.queryPurchasesOfType(InAppBillingPlugin.getActivityContext(), this.queryListener, "subs");
        return true;
    }

    @Override
    public void consumeItem(String purchase) {
        GMPUtils utils = GMPUtils.getInstance();
        if (InAppBilling.connectionState == 0) {
            utils.consumeItem(InAppBillingPlugin.getActivityContext(), this.consumeListener, purchase);
        }
    }

    @Override
    public void getSubscription(String sku) {
        this.itemStore.refresh();
        this.itemStore.select(sku);
        JSONObject joService = new JSONObject();
        try {
            if (canHandle(sku)) {
                if (isSubscribed(sku)) {
                    String key = this.itemStore.getSelectedProductId();
                    // The cache is keyed by the selected product id, which is why select(sku) must
                    // run first.
                    PurchaseData data = purchaseCache.get(key);
                    JSONObject j = new JSONObject(data.toString());
                    joService.put(InAppBilling.getString(0, 77), j);
                    joService.put(InAppBilling.getString(0, 79), 1);
                } else {
                    joService.put(InAppBilling.getString(0, 79), -3);
                }
            } else {
                joService.put(InAppBilling.getString(0, 79), -3);
            }
        } catch (JSONException e) {
        }
        String strObj = joService.toString();
        Bundle bundle = new Bundle();
        bundle.putInt(InAppBilling.getString(0, 14), 16);
        byte[] bytes = new String().getBytes();
        bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.currentSku != null ? InAppBilling.currentSku.getBytes() : bytes);
        bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : bytes);
        bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : bytes);
        bundle.putInt(InAppBilling.getString(0, 16), 1);
        bundle.putByteArray(InAppBilling.getString(0, 15), strObj.getBytes());
        try {
            Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
        } catch (Exception e2) {
        }
    }

    @Override
    public void getSubscriptions() {
        this.itemStore.refresh();
        JSONObject joService = new JSONObject();
        JSONArray j = new JSONArray();
        try {
            if (purchaseCache.isEmpty()) {
                joService.put(InAppBilling.getString(0, 79), -3);
            } else {
                Iterator<Map.Entry<String, PurchaseData>> iterator = purchaseCache.entrySet().iterator();
                joService.put(InAppBilling.getString(0, 79), 1);
                while (iterator.hasNext()) {
                    Map.Entry<String, PurchaseData> object = iterator.next();
                    BillingResponse response = null;
                    // An entry whose payload cannot be decoded leaves response null and is
                    // skipped, and the remaining entries are still checked.
                    try {
                        PurchaseData data = object.getValue();
                        String billingResponse = new String(Base64.decode(data.getDeveloperPayload()));
                        response = new BillingResponse(billingResponse);
                    } catch (Exception e) {
                    }
                    String consumable = response != null ? response.getSubscriptionFlag() : null;
                    if (!TextUtils.isEmpty(consumable) && consumable.equals("1")) {
                        PurchaseData pData = object.getValue();
                        JSONObject jOn = new JSONObject(pData.toString());
                        j.put(jOn);
                    }
                }
                if (j.length() > 0) {
                    joService.put(InAppBilling.getString(0, 78), j);
                } else {
                    joService.put(InAppBilling.getString(0, 79), -3);
                }
            }
        } catch (JSONException e2) {
        }
        String strObj = joService.toString();
        Bundle bundle = new Bundle();
        bundle.putInt(InAppBilling.getString(0, 14), 17);
        byte[] bytes = new String().getBytes();
        bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.currentSku != null ? InAppBilling.currentSku.getBytes() : bytes);
        bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : bytes);
        bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : bytes);
        bundle.putInt(InAppBilling.getString(0, 16), 2);
        bundle.putByteArray(InAppBilling.getString(0, 15), strObj.getBytes());
        try {
            Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
        } catch (Exception e6) {
        }
    }

    private String buildServiceInfo() {
        // Returns null when the first value is empty or the JSON cannot be built, which makes
        // connectService take its retry path. clientKey is copied as it is, so initClientKey must
        // run first.
        JSONObject joService = new JSONObject();
        try {
            String deviceId = InAppBilling.getString(19, 2);
            if (TextUtils.isEmpty(deviceId)) {
                return null;
            }
            joService.put(InAppBilling.getString(0, 123), deviceId);
            joService.put(InAppBilling.getString(0, 124), InAppBilling.getString(20, 3));
            joService.put(InAppBilling.getString(0, 125), InAppBilling.getString(21, 4));
            joService.put(InAppBilling.getString(0, 126), this.clientKey);
            return joService.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void connectService(final ResultCallback2 callback, final Bundle params) {
        // Does nothing once serviceName is set. If the request or the first value is empty, it
        // retries: with a callback, it waits 3 s on the calling thread and re-queries with the
        // counter increased; without one, it retries on a new thread after 5 s.
        if (TextUtils.isEmpty(this.serviceName)) {
            final String deviceId = InAppBilling.getString(23, 2);
            initClientKey();
            String request = buildServiceInfo();
            if (TextUtils.isEmpty(request) || TextUtils.isEmpty(deviceId)) {
                int retryCount = params.getInt(InAppBilling.getString(0, 116), 0);
                final Bundle retry = new Bundle(params);
                retry.putInt(InAppBilling.getString(0, 116), retryCount + 1);
                if (callback != null) {
                    GMPUtils utils = GMPUtils.getInstance();
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }
                    utils.queryPurchasesWithParams(InAppBillingPlugin.getActivityContext(), callback, retry);
                } else if (retryCount + 1 < 3) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                            }
                            GMPHelper.this.connectService(callback, retry);
                        }
                    }).start();
                }
            } else {
                // The first value serves as the address prefix; the igp value is always sent, and
                // injected_igp is added only when one is found.
                String url = deviceId + InAppBilling.getString(0, 133);
                StringBuffer sb = new StringBuffer();
                sb.append("igp=" + InAppBilling.getString(19, 2));
                String injectedIGP = SUtils.getInjectedIGP(InAppBillingPlugin.getActivityContext());
                if (!TextUtils.isEmpty(injectedIGP)) {
                    sb.append("&injected_igp=" + injectedIGP);
                }
                // Copied into a final local so the anonymous callback can send the key that was
                // used for this request.
                final String key = this.clientKey;
                IABRequestHandler.getInstance().sendRequest(url, sb.toString(), request, new ResultCallback2() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // Any "a5" value other than 1 counts as failure: with a callback the query
                        // is repeated with the counter increased, and without one nothing further
                        // happens.
                        if (bundle.getInt("a5") != 1) {
                            try {
                                if (callback != null) {
                                    int retryCount = params.getInt(InAppBilling.getString(0, 116), 0);
                                    Bundle retry = new Bundle(params);
                                    retry.putInt(InAppBilling.getString(0, 116), retryCount + 1);
                                    GMPUtils.getInstance().queryPurchasesWithParams(InAppBillingPlugin.getActivityContext(), callback, retry);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            String r = bundle.getString("a4");
                            String response = bundle.getString("a7");
                            String type;
                            try {
                                // A response that is not valid JSON, or that lacks this field,
                                // ends handling here with no retry and no change to serviceName.
                                type = new JSONObject(response).getString(InAppBilling.getString(0, 127));
                            } catch (JSONException e2) {
                                return;
                            }
                            if (!TextUtils.isEmpty(type)) {
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt(InAppBilling.getString(0, 14), 22);
                                byte[] bytes = new String().getBytes();
                                bundle2.putByteArray(InAppBilling.getString(0, 113), r != null ? r.getBytes() : bytes);
                                bundle2.putByteArray(InAppBilling.getString(0, 114), key != null ? key.getBytes() : bytes);
                                bundle2.putByteArray(InAppBilling.getString(0, 115), type != null ? type.getBytes() : bytes);
                                int retCode;
                                try {
                                    // The reporter's returned Bundle carries the check result in
                                    // field 15. A failed call ends handling without a retry.
                                    retCode = ((Bundle) Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle2})).getInt(InAppBilling.getString(0, 15));
                                } catch (Exception e3) {
                                    return;
                                }
                                // Zero accepts the reply: serviceName is taken from the "service"
                                // field of the reply, and the callback query runs with the
                                // original params, so the counter is not increased.
                                if (retCode == 0) {
                                    try {
                                        GMPHelper.this.serviceName = new JSONObject(r).getString("service");
                                        if (callback != null) {
                                            GMPUtils.getInstance().queryPurchasesWithParams(InAppBillingPlugin.getActivityContext(), callback, params);
                                        }
                                    } catch (JSONException e4) {
                                    }
                                    return;
                                }
                            }
                            // Reached when the type is empty or the check returned non-zero;
                            // serviceName is reset so the next connectService call tries again.
                            GMPHelper.this.serviceName = null;
                            if (callback != null) {
                                int retryCount2 = params.getInt(InAppBilling.getString(0, 116), 0);
                                Bundle retry2 = new Bundle(params);
                                retry2.putInt(InAppBilling.getString(0, 116), retryCount2 + 1);
                                GMPUtils.getInstance().queryPurchasesWithParams(InAppBillingPlugin.getActivityContext(), callback, retry2);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports a purchase to the game as type 2 with field 15 set to 1. The purchase key is added
     * before any other work, so a second call for the same order, for example from a retry thread,
     * is skipped until confirmPurchase removes the key.
     */
    public void deliverPurchase(PurchaseData pData) {
        BillingStore store = getBillingStore();
        new Device();
        if (!isPending(pData)) {
            try {
                addPending(pData);
                String sku = store.findSkuByProductId(pData.getProductId());
                String billingResponse = new String(Base64.decode(pData.getDeveloperPayload()));
                BillingResponse response = new BillingResponse(billingResponse);
                if (TextUtils.isEmpty(sku) && !TextUtils.isEmpty(response.getItemKey())) {
                    sku = store.findSkuByProductId(response.getItemKey());
                }
                // The key added above stays pending even when no sku is found, so later attempts
                // to deliver this purchase are skipped as well.
                if (TextUtils.isEmpty(sku)) {
                    return;
                }
                store.select(sku);
                Bundle bundle = new Bundle();
                bundle.putInt(InAppBilling.getString(0, 14), 2);
                byte[] bytes = new String().getBytes();
                // The order id and token joined by "|", the shape that confirmPurchase later
                // splits back into two parts.
                String serverpayload = pData.getOrderId() + "|" + pData.getToken();
                bundle.putByteArray(InAppBilling.getString(0, 19), sku != null ? sku.getBytes() : bytes);
                bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : bytes);
                bundle.putByteArray(InAppBilling.getString(0, 20), pData.getProductId() != null ? pData.getProductId().getBytes() : bytes);
                bundle.putByteArray(InAppBilling.getString(0, 25), serverpayload.getBytes());
                bundle.putByteArray(InAppBilling.getString(0, 67), pData.toString().getBytes());
                bundle.putByteArray(InAppBilling.getString(0, 68), pData.getSignature().getBytes());
                bundle.putByteArray(InAppBilling.getString(0, 21), InAppBilling.getString(0, 96).getBytes());
                bundle.putInt(InAppBilling.getString(0, 16), 2);
                bundle.putLong(InAppBilling.getString(0, 22), pData.getPurchaseTime());
                bundle.putInt(InAppBilling.getString(0, 15), 1);
                Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses the order id when it has one and the token otherwise; an order "A1" with token "T9"
     * gives "A1", and an empty order id with token "T9" gives "T9".
     */
    private String purchaseKey(PurchaseData pData) {
        if (TextUtils.isEmpty(pData.getOrderId())) {
            return pData.getToken();
        }
        return pData.getOrderId();
    }

    private void addPending(PurchaseData pData) {
        pendingKeys.add(purchaseKey(pData));
    }

    private void removePending(PurchaseData pData) {
        pendingKeys.remove(purchaseKey(pData));
    }

    private boolean isPending(PurchaseData pData) {
        return pendingKeys.contains(purchaseKey(pData));
    }

    private boolean canHandle(String sku) {
        // True only for a premium or subscription item whose selected product id is in the cache;
        // nothing is sent, because deliver is false.
        if (tryDeliverCached(sku, false)) {
            return true;
        }
        return false;
    }

    /**
     * Looks the purchase up by the selected product id, so the caller must select the sku first.
     * With deliver false, it only reports whether the purchase is cached.
     */
    private boolean tryDeliverCached(String sku, boolean deliver) {
        if (isPremium(sku) || isSubscribed(sku)) {
            String key = this.itemStore.getSelectedProductId();
            if (purchaseCache.containsKey(key)) {
                if (!deliver) {
                    return true;
                }
                Bundle bundle;
                try {
                    PurchaseData pData = purchaseCache.get(key);
                    getBillingStore();
                    InAppBilling.getInstance().updateNetworkState();
                    // With network state 3 the cached purchase is finished and false is returned,
                    // so buyItem falls through to a fresh store flow.
                    if (InAppBilling.networkState == 3) {
                        GMPUtils.getInstance().finishPurchase(InAppBillingPlugin.getActivityContext(), pData, null);
                        return false;
                    }
                    String payload = pData.getOrderId() + "|" + pData.getToken();
                    bundle = new Bundle();
                    bundle.clear();
                    bundle.putInt(InAppBilling.getString(0, 14), 6);
                    byte[] bytes = new String().getBytes();
                    bundle.putByteArray(InAppBilling.getString(0, 19), InAppBilling.currentSku != null ? InAppBilling.currentSku.getBytes() : bytes);
                    bundle.putByteArray(InAppBilling.getString(0, 20), pData.getProductId() != null ? pData.getProductId().getBytes() : bytes);
                    bundle.putByteArray(InAppBilling.getString(0, 23), InAppBilling.itemId != null ? InAppBilling.itemId.getBytes() : bytes);
                    bundle.putByteArray(InAppBilling.getString(0, 30), InAppBilling.transactionId != null ? InAppBilling.transactionId.getBytes() : bytes);
                    bundle.putByteArray(InAppBilling.getString(0, 24), InAppBilling.currency != null ? InAppBilling.currency.getBytes() : bytes);
                    bundle.putByteArray(InAppBilling.getString(0, 21), InAppBilling.getString(0, 96).getBytes());
                    bundle.putLong(InAppBilling.getString(0, 22), pData.getPurchaseTime());
                    bundle.putByteArray(InAppBilling.getString(0, 25), payload.getBytes());
                    bundle.putInt(InAppBilling.getString(0, 16), 2);
                    bundle.putByteArray(InAppBilling.getString(0, 67), pData.toString().getBytes());
                    bundle.putByteArray(InAppBilling.getString(0, 68), pData.getSignature().getBytes());
                    bundle.putInt(InAppBilling.getString(0, 15), 2);
                } catch (Exception e2) {
                    // A failure while building the report returns false, which also leads buyItem
                    // to launch the store flow.
                    return false;
                }
                try {
                    Class.forName(InAppBilling.getString(5, 137)).getMethod(InAppBilling.getString(0, 151), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
                } catch (Exception e) {
                }
                // Returns true even if the reflective call fails, because the attempt to answer
                // from the cache counts as handling.
                return true;
            }
        }
        return false;
    }

    /**
     * Both catalog values must be exactly "0"; a missing value or any other text blocks delivery.
     * For example, premium "0" with subscription "" gives false, and "0" with "0" gives true.
     */
    public boolean isAllowed(String sku) {
        String isPremium = this.itemStore.getValue(sku, InAppBilling.getString(0, 76));
        String isSubscribed = this.itemStore.getValue(sku, InAppBilling.getString(0, 77));
        if (TextUtils.isEmpty(isPremium) || !isPremium.equals("0") || TextUtils.isEmpty(isSubscribed) || !isSubscribed.equals("0")) {
            return false;
        }
        return true;
    }

    public boolean isStoredAllowed(String packageName) {
        // Same test as isAllowed, after mapping the product id to a catalog sku; an unknown
        // product gives false.
        String sku = ((BillingStore) this.itemStore).findSkuByProductId(packageName);
        if (TextUtils.isEmpty(sku)) {
            return false;
        }
        String isPremium = this.itemStore.getValue(sku, InAppBilling.getString(0, 76));
        String isSubscribed = this.itemStore.getValue(sku, InAppBilling.getString(0, 77));
        if (TextUtils.isEmpty(isPremium) || !isPremium.equals("0") || TextUtils.isEmpty(isSubscribed) || !isSubscribed.equals("0")) {
            return false;
        }
        return true;
    }

    public boolean isPremium(String sku) {
        // Only the exact text "1" counts, so an empty value, "true" or "2" all give false.
        String isPremium = this.itemStore.getValue(sku, InAppBilling.getString(0, 76));
        if (TextUtils.isEmpty(isPremium) || !isPremium.equals("1")) {
            return false;
        }
        return true;
    }

    public boolean isStoredPremium(String packageName) {
        // Maps the product id to a catalog sku first; an unknown product gives false.
        String sku = ((BillingStore) this.itemStore).findSkuByProductId(packageName);
        if (TextUtils.isEmpty(sku)) {
            return false;
        }
        String isPremium = this.itemStore.getValue(sku, InAppBilling.getString(0, 76));
        if (TextUtils.isEmpty(isPremium) || !isPremium.equals("1")) {
            return false;
        }
        return true;
    }

    public boolean isSubscribed(String sku) {
        // Uses the second catalog value, which launchPurchaseFlow also places into the developer
        // payload; only "1" counts.
        String isSubscribed = this.itemStore.getValue(sku, InAppBilling.getString(0, 77));
        if (TextUtils.isEmpty(isSubscribed) || !isSubscribed.equals("1")) {
            return false;
        }
        return true;
    }

    public boolean isStoredSubscribed(String packageName) {
        // Lets purchaseListener decide on caching from the product id alone, without a selected
        // sku.
        String sku = ((BillingStore) this.itemStore).findSkuByProductId(packageName);
        if (TextUtils.isEmpty(sku)) {
            return false;
        }
        String isSubscribed = this.itemStore.getValue(sku, InAppBilling.getString(0, 77));
        if (TextUtils.isEmpty(isSubscribed) || !isSubscribed.equals("1")) {
            return false;
        }
        return true;
    }
}
