/*
 * Exposes the AbstractChannel API as a lazily created singleton that forwards calls to one
 * channel: the entry in SDKFactory.getSDKs() whose getChannelName() equals
 * ChannelUtil.getLoginChannelName(). A forwarding method logs, looks up that channel, calls the
 * same method on it when found, and otherwise does nothing. Exceptions thrown inside the try
 * blocks are caught and printed, so callers don't see them; methods with a return value fall back
 * to null or false. onApplicationAttachBaseContext calls SDKFactory.load before its lookup, and
 * both uploadLog overloads call UploadLogManager directly instead of a channel.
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
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.commonservice.UploadLogManager;
import com.calvero.client.mgr.SDKFactory;
import com.calvero.client.mgr.utils.ChannelUtil;

import java.text.MessageFormat;
import java.util.List;

public class ChannelManager extends AbstractChannel {
    private static final String TAG = "[ChannelManager]";
    /**
     * Holds the single instance, created on the first getInstance call.
     */
    private static ChannelManager mInstance = null;
    private long mLastClickTime = 0;
    private long mTimeInterval = 2000;
    private static final String CATCH_UNEXPECT_EXCEPTION = "catch unexpect exception";

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test keeps two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (ChannelManager.class) {
                if (mInstance == null) {
                    mInstance = new ChannelManager();
                }
            }
        }
        return mInstance;
    }

    List<SdkChannel> getChannels() {
        // Returns whatever SDKFactory currently holds; the list is read again on every lookup.
        return SDKFactory.getSDKs();
    }

    /**
     * @return the loaded channel whose name matches the login channel name, or null
     */
    private SdkChannel getLoginChannel() {
        // Linear search by exact, case-sensitive name. The first match wins if names repeat, and
        // null is returned when none match, including when the login channel name is null. A
        // channel whose name is null throws here, and the callers' catch blocks absorb it.
        String channelLoginKey = ChannelUtil.getLoginChannelName();
        for (SdkChannel channel : getChannels()) {
            if (channel.getChannelName().equals(channelLoginKey)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * get VoucherSwitchState.
     *
     * @param activity
     * @param callBack
     */
    @Override
    public void getVoucherSwitchState(Context activity, GenericCallBack callBack) {
        LogUtil.i(TAG, "getVoucherSwitchState...");

        try {
            // The lookup runs twice, once for the null test and once for the call. When no channel
            // matches, the callback is never invoked, so a caller waiting on it gets no answer.
            if (getLoginChannel() != null) getLoginChannel().getVoucherSwitchState(activity, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * <pre>login.</pre>
     *
     * @param activity activity
     * @param userId       userId
     * @param userName     userName
     * @param access_token access_token
     * @param ext          ext
     */
    @Override
    public void login(Activity activity, String userId, String userName, String access_token, String ext) {
        LogUtil.i(TAG, "login...", access_token);
        try {
            if (getLoginChannel() != null) getLoginChannel().login(activity, userId, userName, access_token, ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>pay</pre>
     *
     * @param activity activity
     * @param payInfo  payInfo
     * @param payBack  payBack
     */
    @Override
    public void pay(final Activity activity, PayInfo payInfo, PayCallBack payBack) {
        LogUtil.i(TAG, "pay...");
        // payInfo.toString() runs outside the try block, so a null payInfo throws to the caller
        // instead of being absorbed like other errors here.
        LogUtil.d(TAG, "payInfo:", payInfo.toString());
        try {
            if (getLoginChannel() != null) getLoginChannel().pay(activity, payInfo, payBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getVoucherFaceInfo(Activity activity, GenericCallBack callBack) {
        LogUtil.i(TAG, "getVoucherFaceInfo...");
        try {
            // A missing channel or a thrown exception leaves callBack uncalled, as in the voucher
            // methods around it.
            if (getLoginChannel() != null) getLoginChannel().getVoucherFaceInfo(activity, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUnReadVoucherRecord(Activity activity, String userId, String userName, String serverId, GenericCallBack callBack) {
        LogUtil.i(TAG, "getUnReadVoucherRecord...");
        try {
            if (getLoginChannel() != null) getLoginChannel().getUnReadVoucherRecord(activity, userId, userName, serverId, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openVoucherHelpView(Activity activity, String helpUrl) {
        LogUtil.i(TAG, "openVoucherHelpView...");
        try {
            if (getLoginChannel() != null) getLoginChannel().openVoucherHelpView(activity, helpUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getVoucherBalance(Activity activity, String userId, String userName, String serverId, GenericCallBack callBack) {
        LogUtil.i(TAG, "openVoucherHelpView...");
        // Logs the userName argument under the roleId label.
        LogUtil.d(TAG, "roleId = ",userName)  ;
        try {
            if (getLoginChannel() != null) getLoginChannel().getVoucherBalance(activity, userId, userName, serverId, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportRoleInfo(Context context, String roleCollection) {
        LogUtil.i(TAG, "openVoucherHelpView...");
        try {
            // roleCollection passes through unchanged; nothing at this layer parses it.
            if (getLoginChannel() != null) getLoginChannel().reportRoleInfo(context, roleCollection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelName() {
        LogUtil.i(TAG, "getChannelName...");

        try {
            // When a channel is found, this returns the same string as
            // ChannelUtil.getLoginChannelName(), since that equality selected it; otherwise null.
            if (getLoginChannel() != null) return getLoginChannel().getChannelName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setGenericCallback(GenericCallBack genericCallBack) {
        LogUtil.i(TAG, "setGenericCallback...");

        try {
            // The callback is handed only to the channel found now and is not kept here, so a
            // channel that matches later never receives it.
            if (getLoginChannel() != null) getLoginChannel().setGenericCallback(genericCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(String appId, String channelId, boolean isGlobal) {
        LogUtil.i(TAG, "init...", appId);
        try {
            // Nothing is returned or reported, so the caller cannot tell whether any channel
            // received the init.
            if (getLoginChannel() != null) getLoginChannel().init(appId, channelId, isGlobal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void init(Activity activity, String appId, String channelId, int envType) {
        LogUtil.i(TAG, "init...", appId);
        try {
            if (getLoginChannel() != null) getLoginChannel().init(activity, appId, channelId, envType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        LogUtil.i(TAG, MessageFormat.format(" begin to onCreate. activity={0}", activity));
        try {
            // The lifecycle forwarders reach the channel only if the lookup finds it at the moment
            // each event arrives.
            if (getLoginChannel() != null) getLoginChannel().onCreate(activity);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Unlike the forwarders around it, this one writes no log line.
            if (getLoginChannel() != null) getLoginChannel().onDestroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onApplicationCreate(Context context) {
        LogUtil.i(TAG, MessageFormat.format(" begin to onApplicationCreate. activity={0}", context));
        try {
            if (getLoginChannel() != null) getLoginChannel().onApplicationCreate(context);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }
    @Override
    public void onNewIntent (Intent data) {
        LogUtil.i(TAG, " begin to onNewIntent");
        try {

            // The intent is passed as is, including null.
            if (getLoginChannel() != null) getLoginChannel().onNewIntent(data);
        } catch (Exception cause) {
            cause.printStackTrace();
        }

    }

    @Override
    public boolean isIntentFromVivoGame() {
        LogUtil.i(TAG, " begin to isIntentFromVivoGame");
        try {
            // Returns false when no channel matches or the call throws, so a failure reads the
            // same as a negative answer.
            if (getLoginChannel() != null) return getLoginChannel().isIntentFromVivoGame();
        } catch (Exception cause) {
            cause.printStackTrace();
        }
        return false;
    }

    @Override
    public void openGameActivity(Activity activity, String param, boolean isFullWindow) {
        LogUtil.i(TAG, MessageFormat.format(" begin to openGameActivity. activity={0}", activity));
        try {
            if (getLoginChannel() != null) getLoginChannel().openGameActivity(activity, param, isFullWindow);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public void uploadLog(Activity activity, String roleId, String params) {
        LogUtil.i(TAG, MessageFormat.format(" begin to uploadLog. activity={0}", activity));
        try {
            // A null callback makes UploadLogManager report the outcome with a toast instead.
            UploadLogManager.uploadLog(activity, roleId, params, null);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }
    @Override
    public void uploadLog(Activity activity, String roleId, String params, GenericCallBack callBack) {
        LogUtil.i(TAG, MessageFormat.format(" begin to uploadLog. activity={0}", activity));
        try {
            // Calls UploadLogManager directly, so the upload runs even when no login channel
            // matches.
            UploadLogManager.uploadLog(activity, roleId, params, callBack);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void setUploadParam(String prefix, int maxCount, int minCount) {
        LogUtil.i(TAG, MessageFormat.format(" begin to setUploadParam. prefix={0}", prefix));
        try {
            // Only the channel receives these values; UploadLogManager.setUploadParam is not
            // called here, so the limits uploadLog reads are not changed by this method.
            if (getLoginChannel() != null) getLoginChannel().setUploadParam(prefix, maxCount, minCount);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {
        LogUtil.i(TAG, MessageFormat.format(" begin to onApplicationAttachBaseContext. context={0}", context));
        try {
            // Loads the SDK list before the lookup, so this search runs against the freshly loaded
            // channels; if load throws, the channel call is skipped too.
            SDKFactory.load(context);
            if (getLoginChannel() != null) getLoginChannel().onApplicationAttachBaseContext(context);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void onApplicationTerminate(Context context) {
        LogUtil.i(TAG, MessageFormat.format(" begin to onApplicationTerminate. context={0}", context));
        try {
            if (getLoginChannel() != null) getLoginChannel().onApplicationTerminate(context);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    /**
     * Shows the face image list through the login channel.
     *
     * @param activity
     * @param roleId
     * @param genericCallback
     */
    @Override
    public void showFaceImageList(Context activity, String roleId, GenericCallBack genericCallback) {
        LogUtil.i(TAG, MessageFormat.format(" begin to showFaceImageList. context={0}", activity));
        try {
            // The Context parameter named activity is passed through unchanged, with no check that
            // it is an Activity.
            if (getLoginChannel() != null) getLoginChannel().showFaceImageList(activity, roleId, genericCallback);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void downLoadImage(Context activity) {
        LogUtil.i(TAG, MessageFormat.format(" begin to downLoadImage. context={0}", activity));
        try {
            if (getLoginChannel() != null) getLoginChannel().downLoadImage(activity);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void querySkuDetailsInApp(Activity activity, List<String> skuList, SkuDetailCallback callback) {
        LogUtil.i(TAG, MessageFormat.format(" begin to querySkuDetailsInApp. context={0}", activity));
        try {
            // skuList is forwarded as given; this layer checks neither null nor empty.
            if (getLoginChannel() != null) getLoginChannel().querySkuDetailsInApp(activity, skuList, callback);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void querySkuDetailsSub(Activity activity, List<String> skuList, SkuDetailCallback callback) {
        LogUtil.i(TAG, MessageFormat.format(" begin to querySkuDetailsSub. context={0}", activity));
        try {
            // Same pass-through as the in-app query; only the channel method called differs.
            if (getLoginChannel() != null) getLoginChannel().querySkuDetailsSub(activity, skuList, callback);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void queryPurchase(Activity activity, GooglePlayPayListCallback callback) {
        LogUtil.i(TAG, MessageFormat.format(" begin to queryPurchase. context={0}", activity));
        try {
            // With no matching channel, the purchase callback is never invoked.
            if (getLoginChannel() != null) getLoginChannel().queryPurchase(activity, callback);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void googlePay(Activity activity, PayInfo payInfo, GooglePlayPurchaseCallback callback) {
        LogUtil.i(TAG, MessageFormat.format(" begin to startGooglePay. context={0}", activity));
        try {
            // Unlike pay, this method does not log payInfo, so a null payInfo reaches the channel
            // inside the try block.
            if (getLoginChannel() != null) getLoginChannel().googlePay(activity, payInfo, callback);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void consumePurchase(Activity activity, String purchaseToken, GenericCallBack genericCallBack) {
        LogUtil.i(TAG, " begin to consumePurchase.");
        try {
            // purchaseToken is forwarded unchanged, and success or failure is reported only
            // through the channel's use of genericCallBack.
            if (getLoginChannel() != null) getLoginChannel().consumePurchase(activity, purchaseToken, genericCallBack);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }
}
