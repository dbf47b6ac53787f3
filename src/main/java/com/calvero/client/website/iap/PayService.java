/*
 * Runs a Google Play one-time purchase for one PayInfo and reports the outcome to a
 * GooglePlayPurchaseCallback; it also serves product-detail lookups for in-app and subscription
 * items. initPay connects through BillingImpl, and the connection's success hook calls startBuy.
 * startBuy queries details for the single product id on the UI thread and launches the purchase
 * for a matching entry. BillingImpl then reports results through the IPurchaseListener methods, so
 * initListener must have registered this instance first. Those methods read the mPayInfo and
 * mPurchaseCallback fields stored by initPay, so a later initPay call replaces the order and
 * callback that results are reported for.
 */
package com.calvero.client.website.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.GooglePurchaseInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.api.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** 支付服务, 支付流程:
 * 1. 开启支付流程, 连接 google play 的支付服务
 * {@link #initPay(Activity, PayInfo, GooglePlayPurchaseCallback)}
 * 2. 链接成功后进行支付 startBuy
 * {@link #startBuy(Activity, PayInfo, GooglePlayPurchaseCallback)}
 * 3. 从 google play 拉取 ProductDetails(产品信息)
 * 4. 产品信息为空或不匹配时, 通知支付失败
 * 5. 产品信息匹配时通过 BillingImpl 发起 google 支付
 * 6. 支付结果通过 IPurchaseListener 的回调通知外部
 */
public class PayService implements IPurchaseListener {
    private static final String TAG = "[PayService]";
    private Context mActivity;
    private PayInfo mPayInfo;
    private GooglePlayPurchaseCallback mPurchaseCallback;// 外部回调
    /**
     * Process-wide single instance; volatile so the double-checked lock in getInstance sees a
     * fully constructed object.
     */
    private static volatile PayService mInstance = null;
    private boolean isFromLaunch = false;

    private PayService(Context context) {
    }

    /**
     * Creates the instance lazily on first call; every later call returns the same object whatever
     * context is passed.
     */
    public static PayService getInstance(Context activity) {
        if (mInstance == null) {
            synchronized (PayService.class) {
                if (mInstance == null) {
                    mInstance = new PayService(activity.getApplicationContext());
                }
            }
        }
        return mInstance;
    }


    /**
     * Sets only the order and context: the stored purchase callback is kept and no listener is
     * registered, so results still go to whichever callback initPay stored last.
     */
    public void initPayInfo(PayInfo payInfo, Context activity) {
        this.mPayInfo = payInfo;
        this.mActivity = activity;
        isFromLaunch = false;
    }

    /**
     * 将当前服务注册为 BillingImpl 的支付监听
     */
    public void initListener(Context activity) {
        BillingImpl.getInstance(activity).setPurchaseListener(this);
    }

    /**
     * Stores the order and callback that the IPurchaseListener methods later report against, then
     * hands the connection to BillingImpl with a hook that continues into startBuy.
     */
    public void initPay(final Activity activity, final PayInfo payInfo, final GooglePlayPurchaseCallback listener) {
        mActivity = activity;
        this.mPayInfo = payInfo;
        this.mPurchaseCallback = listener;

        // 连接 google play 支付服务, 连接成功后开始购买
        BillingImpl.getInstance(activity).startGooglePay(activity, this.mPayInfo, new IBillConnectListener() {
            @Override
            public void onConnectSuccess() {
                startBuy(activity, payInfo, listener);
            }

            @Override
            public void onConnectFailed(int code, String reason) {
                // A connection failure is only logged here, and startBuy is not reached.
                LogUtil.e(TAG, "onConnectFailed:"+code," message:"+reason);
            }
        }, listener);

    }
    /**
     * Requires a non-empty product id; with an empty one it logs and returns without invoking any
     * callback.
     */
    public void startBuy(final Activity activity, final PayInfo payInfo, final GooglePlayPurchaseCallback listener) {
        final String id = payInfo.getProductId();//id=商品id
        if (TextUtils.isEmpty(id)) {
            LogUtil.e(TAG, "start buy pay info is empty.");
            return;
        }
        LogUtil.i(TAG, "start buy pay.");
        try {
            // The detail query and purchase launch are posted to the UI thread; the inner try
            // covers exceptions while this block runs, and the outer try covers only the posting
            // itself, for example a null activity.
            activity.runOnUiThread(() -> {
                try {
                    ArrayList<String> skuList = new ArrayList<> ();
                    skuList.add(id);
                    BillingImpl.getInstance(activity).getSkuDetailAsyncAndPurchaseInApp(activity, skuList, new ISkuDetailCallback() {
                        @Override
                        public void onSkuDetailList(List<ProductDetails> productDetailsList) {
                            // An empty list means Google Play returned no product for this id,
                            // reported as PAY_NO_PURCHASE.
                            if(productDetailsList.size()==0){
                                if (listener !=null){
                                    listener.onPayPurchaseFailed(ErrorCode.PAY_NO_PURCHASE,"", payInfo);
                                }
                            }else{
                                // Each entry is compared with the requested id: a match launches
                                // the purchase with the order's uid and trade number, and each
                                // non-matching entry reports PAY_NO_PURCHASE on its own, so two
                                // entries with one match give one launch and one failure callback.
                                for (ProductDetails detail: productDetailsList){
                                    if(detail.getProductId().equals(skuList.get(0))){
                                        LogUtil.i(TAG, "start buy id", payInfo.getGameTradeNo());
                                        BillingImpl.getInstance(activity).startGooglePay(activity, payInfo.getUid(),
                                                payInfo.getGameTradeNo(), detail);
                                    }else{
                                        LogUtil.e(TAG, "startBuy: sku can not be bought.");
                                        if (listener !=null) {
                                            listener.onPayPurchaseFailed(ErrorCode.PAY_NO_PURCHASE, "", payInfo);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSkuFailed(int code, String networkStatus) {
                            // Detail-query failures are translated to public error codes by
                            // notifyError.
                            notifyError(activity, code, payInfo, listener);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "startBuy:", e.toString());
                    if (listener != null) {
                        listener.onPayPurchaseFailed(ErrorCode.PAY_FAILED, "", payInfo);
                    }
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "startBuy 1:", e.toString());
            if (listener != null) {
                listener.onPayPurchaseFailed(ErrorCode.PAY_FAILED, "", payInfo);
            }
            e.printStackTrace();
        }
    }

    /**
     * Maps a billing response code to an ErrorCode and reports it as a purchase failure:
     * FEATURE_NOT_SUPPORTED becomes PAY_FEATURE_NOT_SUPPORTED, while SERVICE_UNAVAILABLE and every
     * other code become PAY_FAILED; nothing is reported when listener is null.
     */
    final void notifyError(Context activity, int errCode, PayInfo payInfo, GooglePlayPurchaseCallback listener) {
        LogUtil.e(TAG, "notifyError:" + errCode);
        try {
            if (errCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                if (listener == null) {
                    return;
                }else{
                    listener.onPayPurchaseFailed(ErrorCode.PAY_FAILED,"", payInfo);
                }
            } else if (errCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                if (listener != null) {
                    listener.onPayPurchaseFailed(ErrorCode.PAY_FEATURE_NOT_SUPPORTED,"", payInfo);
                }
            } else {
                if (listener != null) {
                    listener.onPayPurchaseFailed(ErrorCode.PAY_FAILED,"", payInfo);
                }
            }
        } catch (Exception e) {
            listener.onPayPurchaseFailed(ErrorCode.PAY_FAILED,"", payInfo);
        }
    }

    /**
     * 支付成功, 将结果回调给外部
     */
    @Override
    public void onPurchaseSuccess(GooglePurchaseInfo googlePurchaseInfo) {
        // The order reported is the mPayInfo stored by the last initPay, paired with the purchase
        // data Google Play returned.
        LogUtil.i(TAG, "onPurchaseSuccess...");
        if (mPurchaseCallback!=null){
            mPurchaseCallback.onPayPurchaseSuccess(ErrorCode.SUCCESS, googlePurchaseInfo, mPayInfo);
        }
    }

    /**
     * google play 支付失败, 根据错误码回调给外部
     */
    @Override
    public void onPurchaseFailed(int responseCode, String debugMessage) {
        LogUtil.e(TAG, "onPurchaseFailed: purchase error:"+responseCode, "the reason is: "+debugMessage);
        // USER_CANCELED goes to the cancel callback with CANCEL; ITEM_UNAVAILABLE and all other
        // codes go to onPayConnectFailed with PAY_ITEM_UNAVAILABLE or PAY_FAILED.
        if(responseCode==BillingClient.BillingResponseCode.USER_CANCELED){
            //用户手动点击关闭支付界面
            LogUtil.w(TAG, "onPurchasesUpdated: user cancel the purchase!");
            if(mPurchaseCallback != null){
                mPurchaseCallback.onPayPurchaseCancel(ErrorCode.CANCEL, debugMessage, mPayInfo);
            }
        }else if(responseCode==BillingClient.BillingResponseCode.ITEM_UNAVAILABLE){
            if(mPurchaseCallback != null) {
                mPurchaseCallback.onPayConnectFailed(ErrorCode.PAY_ITEM_UNAVAILABLE, debugMessage, mPayInfo);
            }

        }else {
            //其他情况
            if(mPurchaseCallback != null) {
                mPurchaseCallback.onPayConnectFailed(ErrorCode.PAY_FAILED, debugMessage, mPayInfo);
            }
        }
    }

    @Override
    public void onPurchaseOwn(List<Purchase> serverPurchaseInfos) {
        // The owned purchases passed in are not forwarded; the caller receives only PAY_FAILED for
        // the current order.
        LogUtil.w(TAG, "onPurchaseOwn...");
        //给外部一个反馈
        if (mPurchaseCallback != null) {
            mPurchaseCallback.onPayPurchaseFailed(ErrorCode.PAY_FAILED,"", mPayInfo);
        }
    }

    /**
     * Any itemType other than SUBS, null included, is queried as a one-time in-app product;
     * results come back converted through MySkuDetailCallback.
     */
    public void getSkuDetailAsync(final Activity activity, final List<String> skuList, final String itemType, final SkuDetailCallback listener) {
        if (BillingClient.ProductType.SUBS.equals(itemType)) {// 订阅
            BillingImpl.getInstance(activity).getSkuDetailAsyncAndPurchaseSubs(activity, skuList, new MySkuDetailCallback(activity, listener));
        } else {// 一次性
            BillingImpl.getInstance(activity).getSkuDetailAsyncAndPurchaseInApp(activity, skuList, new MySkuDetailCallback(activity, listener));
        }

    }

    /**
     * Adapts BillingImpl's ISkuDetailCallback to the public SkuDetailCallback: product details are
     * converted to SkuDetailsInfo by BillingImpl, and failures pass their code and message through
     * unchanged. Being static, it holds no reference to PayService.
     */
    private static class MySkuDetailCallback implements ISkuDetailCallback {

        private SkuDetailCallback mSkuDetailCallback;
        private Context mContext;

        public MySkuDetailCallback(Context context, SkuDetailCallback skuDetailCallback) {
            mContext = context;
            mSkuDetailCallback = skuDetailCallback;
        }

        @Override
        public void onSkuDetailList(List<ProductDetails> list) {
            List<SkuDetailsInfo> result = BillingImpl.getInstance(mContext).getSkuDetailsFromGoogle(list);
            if (mSkuDetailCallback != null) {
                mSkuDetailCallback.onSuccess(result);
            }
        }

        @Override
        public void onSkuFailed(int code, String message) {
            if (mSkuDetailCallback != null) {
                mSkuDetailCallback.onFailed(code, message);
            }
        }
    }
}
