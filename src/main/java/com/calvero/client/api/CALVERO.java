/*
 * Facade the game calls for every SDK feature. One lazily created instance holds the channel
 * object, and each public method forwards its arguments to that channel when one is loaded;
 * otherwise it does nothing, and isIntentFromVivoGame returns false. The channel is loaded only
 * inside onApplicationAttachBaseContext, through ProjectManager, so that callback has to run
 * first, and earlier calls, callbacks included, are silently lost. Both init overloads also store
 * the app id, channel id and global flag in PlatInfo before forwarding, so those values are kept
 * even without a channel.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.common.utils.LogFileUtils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 外接门面类,所有对渠道注册，调用等都应该走此类。
 */
public class CALVERO implements IApplicationLifeCycle, IGameActivity, IFaceImage, IPay {
    private static CALVERO mInstance = null;
    /**
     * Null until onApplicationAttachBaseContext runs, and still null if ProjectManager finds no
     * channel class; every forwarding method checks it first.
     */
    private AbstractChannel abstractChannel = null;

    /**
     * SDK版本号
     */
    public static String SDK_VERSION = "2.0.0";

    /**
     * Starts at 0, the same value as ENV_TYPE_PRODUCT; only setEvn changes it, and in this class
     * it is read only by getEvn and the log line in onApplicationCreate.
     */
    private int mEvnType = 0;

    /**
     * SDK 接入环境 ：默认线上环境
     */
    public static int ENV_TYPE_PRODUCT = 0; // 线上环境

    public static int ENV_TYPE_SANDBOX = 1; // 沙箱环境

    private CALVERO() {
    }

    /**
     * The second null check inside the class lock stops a thread that was waiting on the lock from
     * creating another instance after the first thread already made one.
     */
    public static CALVERO getInstance() {
        if (mInstance == null) {
            synchronized (CALVERO.class) {
                if (mInstance == null) {
                    mInstance = new CALVERO();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces abstractChannel with whatever ProjectManager returns, which may be null; calling it
     * again reloads the channel reference.
     */
    private void init() {
        LogUtil.i("CALVERO Version is :", SDK_VERSION);
        abstractChannel = ProjectManager.init().loadChannelManager();
    }

    /**
     * The callback goes straight to the channel and CALVERO keeps no copy, so a callback set
     * before the channel is loaded is lost.
     */
    @Override
    public void setGenericCallback(GenericCallBack callBack) {
        if(abstractChannel != null) {
            abstractChannel.setGenericCallback(callBack);
        }
    }

    public void setEvn(int evn) {
        this.mEvnType = evn;
    }

    public int getEvn() {
        return mEvnType;
    }

    @Override
    public void init(String appId, String channelId, boolean isGlobal) {
        // PlatInfo is filled before the null check, so the ids are recorded even when no channel
        // was loaded.
        PlatInfo.setAppId(appId);
        PlatInfo.setChannelId(channelId);
        PlatInfo.setIsGlobal(isGlobal);
        if(abstractChannel != null) {
            abstractChannel.init(appId, channelId, isGlobal);
        }
    }

    @Override
    public void init(Activity activity, String appId, String channelId, int evnType) {
        PlatInfo.setAppId(appId);
        PlatInfo.setChannelId(channelId);
        // This overload always records isGlobal as false and hands its own evnType argument to the
        // channel; the value stored by setEvn is not used here.
        PlatInfo.setIsGlobal(false);
        if(abstractChannel != null) {
            abstractChannel.init(activity, appId, channelId, evnType);
        }
    }


    @Override
    public void onCreate(Activity activity) {
        if(abstractChannel != null) {
            abstractChannel.onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if(abstractChannel != null) {
            abstractChannel.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if(abstractChannel != null) {
            abstractChannel.onNewIntent(intent);
        }
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Logs whatever setEvn stored before this call, or 0 if it was never called.
        LogUtil.i("evn = " + getEvn());
        // File logging is initialised whether or not a channel is loaded.
        LogFileUtils.init(context);
        if(abstractChannel != null) {
            abstractChannel.onApplicationCreate(context);
        }
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {
        LogUtil.i(MessageFormat.format("call onApplicationAttachBaseContext. context={0}", context));
        // The only place the channel is loaded; it runs before the forward so that the newly
        // loaded channel also receives this attach callback.
        init();
        if (abstractChannel != null) {
            abstractChannel.onApplicationAttachBaseContext(context);
        }
    }


    @Override
    public void onApplicationTerminate(Context context) {
        LogUtil.i(MessageFormat.format("call onApplicationTerminate. context={0}", context));
        if (abstractChannel != null) {
            abstractChannel.onApplicationTerminate(context);
        }
    }

    @Override
    public boolean isIntentFromVivoGame() {
        if (abstractChannel != null) {
            return abstractChannel.isIntentFromVivoGame();
        }

        return false;
    }

    @Override
    public void openGameActivity(Activity activity, String param, boolean isFullWindow) {
        if (abstractChannel != null) {
            abstractChannel.openGameActivity(activity, param, isFullWindow);
        }
    }

    /**
     * Older overload without a result callback, still forwarded unchanged.
     */
    @Deprecated
    @Override
    public void uploadLog(Activity activity, String logName, String logContent) {
        if (abstractChannel != null) {
            abstractChannel.uploadLog(activity, logName, logContent);
        }
    }

    @Override
    public void uploadLog(Activity activity, String logName, String logContent, GenericCallBack callBack) {
        if (abstractChannel != null) {
            abstractChannel.uploadLog(activity, logName, logContent,callBack);
        }
    }

    /**
     * prefix, maxCount and minCount go to the channel unchecked; CALVERO enforces no range or
     * ordering between the two counts.
     */
    @Override
    public void setUploadParam(String prefix, int maxCount, int minCount) {
        if (abstractChannel != null) {
            abstractChannel.setUploadParam(prefix, maxCount, minCount);
        }

    }

    @Override
    public void getVoucherSwitchState(Context context, GenericCallBack callBack) {
        if(abstractChannel != null) {
            abstractChannel.getVoucherSwitchState(context, callBack);
        }
    }

    @Override
    public void login(Activity activity, String userId, String userName, String access_token, String ext) {
        if (abstractChannel != null) {
            abstractChannel.login(activity, userId, userName, access_token, ext);
        }
    }

    /**
     * The PayCallBack is reached only through the channel, so with no channel loaded it is never
     * invoked and the caller gets no result.
     */
    @Override
    public void pay(Activity activity, PayInfo platFormInfo, PayCallBack callBack) {
        if (abstractChannel != null) {
            abstractChannel.pay(activity, platFormInfo, callBack);
        }
    }

    @Override
    public void getVoucherFaceInfo(Activity activity, GenericCallBack callBack) {
        if(abstractChannel != null) {
            abstractChannel.getVoucherFaceInfo(activity, callBack);
        }
    }

    @Override
    public void getUnReadVoucherRecord(Activity activity, String userId, String userName, String serverId, GenericCallBack callBack) {
        if (abstractChannel != null) {
            abstractChannel.getUnReadVoucherRecord(activity, userId, userName, serverId, callBack);
        }
    }

    @Override
    public void openVoucherHelpView(Activity activity, String list) {
        if (abstractChannel != null) {
            abstractChannel.openVoucherHelpView(activity, list);
        }
    }

    @Override
    public void getVoucherBalance(Activity activity, String userId, String userName, String serverId, GenericCallBack callBack) {
        if (abstractChannel != null) {
            abstractChannel.getVoucherBalance(activity, userId, userName, serverId, callBack);
        }
    }

    /**
     * Accepts any Context, unlike most voucher calls, which require an Activity.
     */
    @Override
    public void reportRoleInfo(Context activity, String param) {
        if (abstractChannel != null) {
            abstractChannel.reportRoleInfo(activity, param);
        }
    }

    @Override
    public void showFaceImageList(Context activity, String param, GenericCallBack callBack) {
        if (abstractChannel != null) {
            abstractChannel.showFaceImageList(activity, param, callBack);
        }
    }

    @Override
    @Deprecated
    public void downLoadImage(Context activity) {
        if (abstractChannel != null) {
            abstractChannel.downLoadImage(activity);
        }
    }

    /**
     * The SKU list is forwarded without a null or empty check, so how an empty list is answered
     * depends on the channel.
     */
    @Override
    public void querySkuDetailsInApp(Activity activity, List<String> skuIdList, SkuDetailCallback callBack) {
        if(abstractChannel != null) {
            abstractChannel.querySkuDetailsInApp(activity, skuIdList, callBack);
        }
    }

    @Override
    public void querySkuDetailsSub(Activity activity, List<String> skuIdList, SkuDetailCallback callBack) {
        if(abstractChannel != null) {
            abstractChannel.querySkuDetailsSub(activity, skuIdList, callBack);
        }
    }

    @Override
    public void queryPurchase(Activity activity, GooglePlayPayListCallback callBack) {
        if (abstractChannel != null) {
            abstractChannel.queryPurchase(activity, callBack);
        }
    }

    @Override
    public void googlePay(Activity activity, PayInfo payInfo, GooglePlayPurchaseCallback callBack) {
        if (abstractChannel != null) {
            abstractChannel.googlePay(activity, payInfo, callBack);
        }
    }

    /**
     * The string named param here fills the productId parameter that IPay declares, and is passed
     * on unchanged.
     */
    @Override
    public void consumePurchase(Activity activity, String param, GenericCallBack callBack) {
        if (abstractChannel != null) {
            abstractChannel.consumePurchase(activity, param, callBack);
        }
    }
}
