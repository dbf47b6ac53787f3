/*
 * Wraps the Play Billing client in a process-wide singleton that connects, looks up product
 * details, launches purchases, reports their results and consumes tokens. getInstance builds one
 * client on the application context, with this object as its purchase listener. initialize
 * connects through a shared state listener whose callbacks keep mSetupDone current. Product lookup
 * and both startGooglePay variants return early until mSetupDone is true, so a setup must finish
 * first. Purchase outcomes arrive later through onPurchasesUpdated and are passed to the
 * registered IPurchaseListener. Consumption is a separate call that takes a purchase token.
 */
package com.calvero.client.website.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.entity.GooglePurchaseInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.api.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener so that the client built in the constructor delivers every
 * launchBillingFlow result to onPurchasesUpdated on this single instance.
 */
public class BillingImpl implements PurchasesUpdatedListener {
    private static final String TAG = "[BillingImpl]";
    private Context mActivity;

    /**
     * release sets this to null. The query, product, pay and consume paths check for null before
     * using it.
     */
    private BillingClient mBillingClient;
    private int retryCount = 0;
    /**
     * Set true when any setup callback arrives, whatever its response code, and false on
     * disconnect. It is the gate that getSkuDetailAsync, queryPurchaseAndHandle and startGooglePay
     * check.
     */
    private boolean mSetupDone = false;
    private static int MAX_CONNECT_RETRY_COUNT = 3;
    private static int GOOGLE_QUERY_NONE = -10;
    private static int GOOGLE_QUERY_ERROR = -11;

    /**
     * Volatile together with the double-checked lock in getInstance, so a thread that sees a
     * non-null value also sees the fully constructed client.
     */
    private static volatile BillingImpl mBillingImpl;
    private IPurchaseListener mPurchaseListener;
    private IPurchaseResponseListener mPurchaseResponseListener;
    private IBillConnectListener mConnectListener;

    /**
     * enablePendingPurchases lets the client deliver purchases still awaiting payment; these reach
     * handlePurchase with a non-PURCHASED state.
     */
    private BillingImpl(Context context) {
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases()
                .setListener(this)
                .build();
    }

    /**
     * Only the first call's context is used, and only its application context, so the singleton
     * holds no Activity. Later calls ignore the argument.
     */
    public static BillingImpl getInstance(Context context) {
        if (mBillingImpl == null) {
            synchronized (BillingImpl.class) {
                if (mBillingImpl == null) {
                    mBillingImpl = new BillingImpl(context.getApplicationContext());
                }
            }
        }
        return mBillingImpl;
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    /**
     * Replaces any earlier listener; passing null clears it without logging.
     */
    public void setBillingConnectListener(IBillConnectListener listener) {
        if (listener != null) {
            LogUtil.i(TAG, "setBillingConnectListener:", listener.toString());
        }

        mConnectListener = listener;
    }

    public void setPurchaseListener(IPurchaseListener purchaseListener) {
        mPurchaseListener = purchaseListener;
    }

    public void setPurchaseResponseListener(IPurchaseResponseListener purchaseListener) {
        mPurchaseResponseListener = purchaseListener;
    }

    /**
     * Both notify helpers silently drop the event when no purchase listener is registered, so set
     * one before a purchase flow starts.
     */
    private void notifyPurchaseFailed(int errorCode, String message) {
        if (mPurchaseListener != null) {
            mPurchaseListener.onPurchaseFailed(errorCode, message);
        }
    }

    private void notifyPurchaseSuccess(GooglePurchaseInfo purchaseInfo) {
        if (mPurchaseListener != null) {
            mPurchaseListener.onPurchaseSuccess(purchaseInfo);
        }
    }

    /**
     * The connection result only updates mSetupDone through the shared billingClientStateListener
     * and tells no caller. Code that buys or queries must check isSetupDone afterwards. Exceptions
     * from startConnection, such as one raised after release has set the client to null, are
     * printed and swallowed.
     */
    public void initialize(Context activity) {
        LogUtil.i(TAG, "initialize...");
        mActivity = activity;
        try {
            mBillingClient.startConnection(billingClientStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 连接后查询购买记录
     *
     * @param activity
     * @param listener
     */
    public void queryPurchase(Activity activity, GooglePlayPayListCallback listener) {
        // Opens a connection with its own listener, so purchases are queried only after this setup
        // reports OK. A disconnect, or a setup with any other code, reaches the callback as
        // PAY_CONNECT_FAILED.
        try {
            mBillingClient.startConnection(new BillingClientStateListener() {

                //与google play断开连接 回调
                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.e(TAG, " queryPurchase Billing service disconnected. " + retryCount);
                    mSetupDone = false;
                    if (listener != null) {
                        listener.onPayConnectFailed(ErrorCode.PAY_CONNECT_FAILED, "");
                    }
                }

                //建立连接 回调
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    LogUtil.i(TAG, "queryPurchase Billing service connected." + billingResult.getResponseCode());

                    // Set before the code is checked so that the isSetupDone guard in
                    // queryPurchaseAndHandle passes on the OK path.
                    mSetupDone = true;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) { // 链接成功
                        queryPurchaseAndHandle(listener);
                    } else {
                        if (listener != null) {
                            listener.onPayConnectFailed(ErrorCode.PAY_CONNECT_FAILED, billingResult.getDebugMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询用户的应用内购买信息
     */
    public void queryPurchaseAndHandle(GooglePlayPayListCallback listener) {
        // When the client is null or setup has not finished, this only logs, and the listener
        // receives no callback at all.
        if (mBillingClient != null && isSetupDone()) {
            LogUtil.i(TAG, "queryPurchaseAndHandle:start to queryPurchases.");
            // Only one-time (INAPP) products are queried; subscriptions are not included.
            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // An OK response with an empty list takes the else branch. It reports
                    // PAY_NO_PURCHASE with a null list, exactly as a real error does.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list.size() > 0) {
                        LogUtil.i(TAG, "queryPurchaseAndHandle success.");

                        // The list here is known to be non-empty, so the conversion returns a list
                        // and not null.
                        List<GooglePurchaseInfo> payInfoList = getPurchaseFromGoogle(list);
                        if (listener != null) {
                            listener.onPayPurchaseList(ErrorCode.PAY_PURCHASE_LIST_SUCCESS, payInfoList);
                        }
                    } else {
                        LogUtil.e(TAG, "queryPurchaseAndHandle:query purchase error:" + billingResult.getResponseCode() + ",message is:" + billingResult.getDebugMessage());
                        if (listener != null) {
                            listener.onPayPurchaseList(ErrorCode.PAY_NO_PURCHASE, null);
                        }
                    }
                }
            });
        } else {
            LogUtil.e(TAG, "queryPurchaseAndHandle: query purchase error,The Billing client is null!");
        }
    }

    /**
     * 将google的购买记录转换为GooglePurchaseInfo列表
     *
     * @param purchases
     * @return 列表为空时返回null
     */
    private List<GooglePurchaseInfo> getPurchaseFromGoogle(List<Purchase> purchases) {
        // Returns null rather than an empty list for null or empty input, so callers must
        // null-check the result.
        if (purchases == null || purchases.size() == 0) {
            return null;
        }

        List<GooglePurchaseInfo> payInfoList = new ArrayList<>();
        for (Purchase purchase : purchases) {
            payInfoList.add(getGooglePurchaseInfo(purchase));
        }

        return payInfoList;
    }

    public GooglePurchaseInfo getGooglePurchaseInfo(Purchase purchase) {
        GooglePurchaseInfo payInfo = new GooglePurchaseInfo();
        payInfo.setPurchaseState(purchase.getPurchaseState());
        payInfo.setGoogleOrderId(purchase.getOrderId());
        payInfo.setPurchaseToken(purchase.getPurchaseToken());
        payInfo.setSignature(purchase.getSignature());
        payInfo.setOriginalJson(purchase.getOriginalJson());
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        if (identifiers != null) {
            String profileId = identifiers.getObfuscatedProfileId();
            if (!TextUtils.isEmpty(profileId)) {
                payInfo.setObfuscatedProfileId(profileId);
            }
            String accountId = identifiers.getObfuscatedAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                payInfo.setObfuscatedAccountId(accountId);
            }
        }

        return payInfo;
    }

    /**
     * 购买回调
     *
     * @param billingResult
     * @param list
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        // Each purchase in an OK result goes through handlePurchase. Any other code falls to the
        // last branch, as does an OK result with a null list. For example, a user cancel reaches
        // onPurchaseFailed with USER_CANCELED as the error code.
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            LogUtil.i(TAG, "onPurchasesUpdated: purchase success!");
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && list != null) {
            LogUtil.w(TAG, "onPurchasesUpdated: already owned!");
            if (mPurchaseListener != null) {
                mPurchaseListener.onPurchaseOwn(list);
            }
        } else {
            LogUtil.e(TAG, "onPurchasesUpdated: purchase error:" + responseCode + "the reason is: " + billingResult.getDebugMessage());
            notifyPurchaseFailed(responseCode, billingResult.getDebugMessage());
        }
    }

    /**
     * 处理购买结果（此处不做消耗）
     */
    private void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        LogUtil.i(TAG, "handlePurchase:Start to handle purchase,is acknowledged" + purchase.isAcknowledged(), "purchaseState:" + purchaseState);


        // Only PURCHASED counts as success. A pending purchase (state 2) reaches onPurchaseFailed
        // with errorCode 2 and an empty message. So errorCode holds a purchase state here but a
        // billing response code in onPurchasesUpdated.
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            notifyPurchaseSuccess(getGooglePurchaseInfo(purchase));
        } else {
            notifyPurchaseFailed(purchaseState, "");
        }
    }

    /**
     * Runs asynchronously and does not check isSetupDone. The result goes to
     * mConsumeFinishedListener, which only logs it, so the caller gets no completion or failure
     * signal.
     */
    public void consumePurchase(String purchaseToken) {
        try {
            if (mBillingClient != null) {
                LogUtil.i(TAG, "Start to consumePurchase ");
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                mBillingClient.consumeAsync(consumeParams, mConsumeFinishedListener);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Start to consumePurchase :", e.toString());
            e.printStackTrace();
        }
    }

    // 消耗操作 回调监听
    private ConsumeResponseListener mConsumeFinishedListener = (consumeResult, purchaseToken) -> {
        LogUtil.i(TAG, "ConsumeResponseListener get consume response:" + consumeResult.getResponseCode() + ",message is:" + consumeResult.getDebugMessage());
    };

    //建立连接 回调
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        //与google play断开连接 回调
        @Override
        public void onBillingServiceDisconnected() {
            LogUtil.e(TAG, "Billing service disconnected. " + retryCount);
            mSetupDone = false;
        }

        //建立连接 回调
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            LogUtil.i(TAG, "Billing service connected." + billingResult.getResponseCode());
            mSetupDone = true;
        }
    };

    /**
     * Only queries INAPP details; launching a purchase is left to whoever receives the callback,
     * for example by calling startGooglePay with a returned ProductDetails.
     */
    public void getSkuDetailAsyncAndPurchaseInApp(Activity activity, List<String> skuIdList,
                                                  ISkuDetailCallback callback) {
        getSkuDetailAsync(activity, skuIdList, BillingClient.ProductType.INAPP, callback);
    }

    /**
     * Same as the INAPP variant but with the SUBS product type.
     */
    public void getSkuDetailAsyncAndPurchaseSubs(Activity activity, List<String> skuIdList,
                                                 ISkuDetailCallback callback) {
        getSkuDetailAsync(activity, skuIdList, BillingClient.ProductType.SUBS, callback);
    }

    /**
     * Returns without invoking the callback when the client is not ready or the id list is null or
     * empty. Every id is sent with the same type, so a mix of INAPP and SUBS ids needs two calls.
     */
    public void getSkuDetailAsync(Activity activity, List<String> skuIdList, String type,
                                  ISkuDetailCallback callback) {
        if (mBillingClient == null || (!isSetupDone())) {
            LogUtil.e(TAG, "init not ready.");
            return;
        }

        if (skuIdList != null && skuIdList.size() > 0) {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String skuId : skuIdList) {
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(type).build());
            }

            LogUtil.i(TAG, "getSkuDetailAsync:Start to query sku details...");
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtil.i(TAG, "Query sku details successful." + list.size());
                    // The callback is called without a null check, so it must be non-null whenever
                    // the id list is non-empty and setup is done.
                    callback.onSkuDetailList(list);
                } else {
                    LogUtil.e(TAG, "Query sku details error: " + responseCode + ",the reason is:" + billingResult.getDebugMessage());
                    callback.onSkuFailed(responseCode, billingResult.getDebugMessage());
                }
            });

        } else {
            LogUtil.e(TAG, "The skuIdList is Empty!");
        }
    }

    public List<SkuDetailsInfo> getSkuDetailsFromGoogle(List<ProductDetails> list) {
        List<SkuDetailsInfo> skuDetailsList = new ArrayList<>();
        // Assumes a non-null list, which is what an OK getSkuDetailAsync result delivers. Each
        // ProductDetails yields exactly one SkuDetailsInfo.
        for (ProductDetails skuDetails : list) {
            SkuDetailsInfo skuDetailsInfo = new SkuDetailsInfo();
            skuDetailsInfo.setProductId(skuDetails.getProductId());
            skuDetailsInfo.setProductName(skuDetails.getTitle());
            skuDetailsInfo.setSkuType(skuDetails.getProductType());
            skuDetailsInfo.setProductDescription(skuDetails.getDescription());

            // Only one-time products have this offer; for subscriptions it is null and the price
            // fields come from the loop below.
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetails.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                skuDetailsInfo.setPrice(offerDetails.getFormattedPrice());
                skuDetailsInfo.setPriceAmountMicros(offerDetails.getPriceAmountMicros());
                skuDetailsInfo.setCurrencyCode(offerDetails.getPriceCurrencyCode());
            }
            List<ProductDetails.SubscriptionOfferDetails> subsList = skuDetails.getSubscriptionOfferDetails();
            if (subsList != null && subsList.size() > 0) {
                // Every phase of every offer overwrites the same fields, so the last phase of the
                // last offer wins. For example, phases [P1W free, P1M 4.99] end with period P1M
                // and price 4.99, and the introductory fields are equal to these.
                for (ProductDetails.SubscriptionOfferDetails subs : subsList) {
                    for (ProductDetails.PricingPhase pricingPhase : subs.getPricingPhases().getPricingPhaseList()) {
                        skuDetailsInfo.setSubscriptionPeriod(pricingPhase.getBillingPeriod());
                        skuDetailsInfo.setOriginalPriceAmountMicros(pricingPhase.getPriceAmountMicros());

                        skuDetailsInfo.setIntroductoryPricePeriod(pricingPhase.getBillingPeriod());
                        skuDetailsInfo.setIntroductoryPrice(pricingPhase.getFormattedPrice());

                        skuDetailsInfo.setPrice(pricingPhase.getFormattedPrice());
                        skuDetailsInfo.setPriceAmountMicros(pricingPhase.getPriceAmountMicros());
                        skuDetailsInfo.setCurrencyCode(pricingPhase.getPriceCurrencyCode());
                    }
                }
            }

            skuDetailsList.add(skuDetailsInfo);
        }

        return skuDetailsList;
    }


    /**
     * Proceeds only if setup already finished, then connects again. On OK it calls
     * connectListener.onConnectSuccess and launches nothing itself. A disconnect or any other
     * setup code reaches listener.onPayConnectFailed together with the payInfo that was passed in.
     */
    public void startGooglePay(Activity activity, PayInfo payInfo, IBillConnectListener connectListener, GooglePlayPurchaseCallback listener) {
        if (mBillingClient == null || (!isSetupDone())) {
            LogUtil.e(TAG, "init not ready.");
            return;
        }

        try {
            mBillingClient.startConnection(new BillingClientStateListener() {

                //与google play断开连接 回调
                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.e(TAG, " startGooglePay Billing service disconnected. " + retryCount);
                    mSetupDone = false;
                    if (listener != null) {
                        listener.onPayConnectFailed(ErrorCode.PAY_CONNECT_FAILED, "", payInfo);
                    }
                }

                //建立连接 回调
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    LogUtil.i(TAG, "startGooglePay Billing service connected." + billingResult.getResponseCode());

                    // Set before the code is checked, so a later call to the four-argument
                    // startGooglePay passes its readiness guard.
                    mSetupDone = true;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) { // 链接成功
                        if (connectListener != null) {
                            connectListener.onConnectSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onPayConnectFailed(ErrorCode.PAY_CONNECT_FAILED, billingResult.getDebugMessage(), payInfo);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 调谷歌支付
     *
     * @param activity
     * @param obfuscatedAccountId
     * @param obfuscatedProfileId
     * @param productDetails
     */
    public void startGooglePay(Activity activity, String obfuscatedAccountId, String obfuscatedProfileId,
                               ProductDetails productDetails) {
        // Returns silently when not ready or when productDetails is null. No purchase listener is
        // notified in either case.
        if (mBillingClient == null || (!isSetupDone())) {
            LogUtil.e(TAG, "init not ready.");
            return;
        }

        if (productDetails == null) {
            LogUtil.e(TAG, "The sku details is Empty!");
            return;
        }

        LogUtil.i(TAG, "startGooglePay:Start to google pay...");
        LogUtil.i(TAG, "The sku is :" + productDetails.getProductId());
        LogUtil.i(TAG, "id :" + obfuscatedProfileId);
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        // Exactly one product per flow; no offer token is set on the params.
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList);

        if (!TextUtils.isEmpty(obfuscatedAccountId)) {
            builder.setObfuscatedAccountId(obfuscatedAccountId);
        }

        if (!TextUtils.isEmpty(obfuscatedProfileId)) {
            LogUtil.i(TAG, "startGooglePay,", obfuscatedProfileId);
            builder.setObfuscatedProfileId(obfuscatedProfileId);
        }


        BillingFlowParams billingFlowParams = builder.build();
        // The BillingResult returned here is not read. The purchase outcome arrives later through
        // onPurchasesUpdated.
        mBillingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Disconnects and sets the client to null only when setup has finished. Afterwards the
     * singleton keeps a null client, so the methods that check mBillingClient return early.
     */
    public void release() {
        LogUtil.e(TAG, "release...");
        if (mBillingClient != null && (isSetupDone())) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }


}
