/*
 * Overrides the channel operations declared by AbstractChannel with bodies that do nothing: the
 * void methods return at once, getChannelName returns null and isIntentFromVivoGame returns false.
 * No callback passed to pay, googlePay, the purchase and SKU queries, the voucher calls or the log
 * upload is ever invoked, so a caller waiting on a result gets none. SDKFactory uses this type as
 * the base class it instantiates by reflection and stores in its channel list.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvero.client.api.AbstractChannel;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;

import java.util.List;

/**
 * Has no fields and only the implicit public no-argument constructor, which SDKFactory.loadClass
 * needs for newInstance to succeed.
 */
public class SdkChannel extends AbstractChannel {

    @Override
    public boolean isIntentFromVivoGame() {
        // Always false here, so any caller branching on this result takes the not-from-that-source
        // path.
        return false;
    }

    @Override
    public void init(Activity activity, String appId, String channelId, int envType) {

    }

    @Override
    public void init(String appId, String channelId, boolean isGlobal) {

    }

    @Override
    public void setUploadParam(String prefix, int maxCount, int minCount) {

    }

    @Override
    public void login(Activity activity, String userId, String userName, String access_token, String ext) {

    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo, PayCallBack callBack) {

    }

    @Override
    public void googlePay(Activity activity, PayInfo payInfo, GooglePlayPurchaseCallback callback) {

    }

    @Override
    public void openGameActivity(Activity activity, String param, boolean isFullWindow) {

    }

    @Override
    public String getChannelName() {
        // SDKFactory keeps a channel found under the shared class name only when this value equals
        // the expected channel name, and alreadyLoaded matches list entries by it, so a subclass
        // has to return its own channel name here.
        return null;
    }

    @Override
    public void uploadLog(Activity activity, String logName, String logContent) {

    }
    @Override
    public void uploadLog(Activity activity, String logName, String logContent, GenericCallBack callback) {

    }

    @Override
    public void querySkuDetailsInApp(Activity act, List<String> skuList, SkuDetailCallback callback) {

    }

    @Override
    public void querySkuDetailsSub(Activity act, List<String> skuList, SkuDetailCallback callback) {

    }

    @Override
    public void queryPurchase(Activity act, GooglePlayPayListCallback callback) {

    }

    @Override
    public void consumePurchase(Activity act, String purchaseToken, GenericCallBack genericCallBack) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void reportRoleInfo(Context activity, String data) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void setGenericCallback(GenericCallBack genericCallBack) { }

    @Override
    public void onApplicationAttachBaseContext(Context context) { }

    @Override
    public void onApplicationCreate(Context context) { }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void showFaceImageList(Context context, String ext, GenericCallBack callBack) {

    }

    @Override
    public void openVoucherHelpView(Activity activity, String paramInfo) {

    }

    @Override
    public void getVoucherFaceInfo(Activity activity, GenericCallBack callBack) {

    }

    @Override
    public void getVoucherSwitchState(Context context, final GenericCallBack callBack) {

    }

    @Override
    public void getVoucherBalance(Activity activity, String userId, String userName, String serverId, GenericCallBack callBack) {

    }

    @Override
    public void getUnReadVoucherRecord(Activity activity, String userId, String userName, String serverId, GenericCallBack callBack) {

    }

    @Override
    public void downLoadImage(Context context) {

    }
}
