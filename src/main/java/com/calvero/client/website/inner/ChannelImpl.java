/*
 * Website distribution channel that connects Google Play billing to SdkChannel. The lifecycle
 * hooks initialize and release the BillingImpl singleton, purchase queries and consumption go
 * straight to BillingImpl, and product lookups and payments go through the PayService singleton.
 */
package com.calvero.client.website.inner;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.commonservice.UploadLogManager;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.mgr.SdkConst;
import com.calvero.client.website.iap.BillingImpl;
import com.calvero.client.website.iap.PayService;

import java.util.List;

public class ChannelImpl  extends SdkChannel {

    @Override
    public void onCreate(Activity context) {
        super.onCreate(context);
        // Billing is set up here for the activity; onDestroy releases it.
        BillingImpl.getInstance(context).initialize(context);
    }

    @Override
    public void queryPurchase(Activity context, GooglePlayPayListCallback listener) {
        BillingImpl.getInstance(context).queryPurchase(context,listener);
    }

    @Override
    public void querySkuDetailsInApp(Activity context, List<String> skuList, SkuDetailCallback listener) {
        // The in-app and subscription lookups share PayService.getSkuDetailAsync and differ only
        // in the product type constant.
        PayService.getInstance(context).getSkuDetailAsync(context, skuList, BillingClient.ProductType.INAPP, listener);
    }

    @Override
    public void querySkuDetailsSub(Activity context, List<String> skuList, SkuDetailCallback listener) {
        PayService.getInstance(context).getSkuDetailAsync(context, skuList, BillingClient.ProductType.SUBS, listener);
    }

    @Override
    public void googlePay(Activity context, PayInfo payInfo, GooglePlayPurchaseCallback listener) {
        // Registering before initPay ensures purchase results from BillingImpl reach PayService,
        // which forwards them to the given callback.
        PayService.getInstance(context).initListener(context);// 注册该回调
        PayService.getInstance(context).initPay(context, payInfo, listener); // 开启支付流程(PayService)
    }

    @Override
    public void consumePurchase(Activity context, String purchaseToken, GenericCallBack listener) {
        BillingImpl.getInstance(context).consumePurchase(purchaseToken);
    }

    @Override
    public void setUploadParam(String prefix, int maxCount, int minCount) {
        UploadLogManager.setUploadParam(prefix, maxCount, minCount);
    }

    @Override
    public void onDestroy(Activity context) {
        // Releases the billing setup made in onCreate.
        BillingImpl.getInstance(context).release();
    }

    @Override
    public String getChannelName() {
        return SdkConst.WEBSITE_CHANNEL;
    }

}
