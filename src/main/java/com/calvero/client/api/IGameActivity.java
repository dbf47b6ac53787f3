package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvero.client.api.callback.GenericCallBack;

/**
 * SDK向游戏对应Activity暴露出的接口
 */
public interface IGameActivity extends IVoucher {
    /**
     * SDK 初始化，用于应用启动的首个Activity的onCreate方法，确保每次都调用此方法进行初始化。
     *
     * @param activity 作为SDK的启动Activity
     * @param appId    游戏该渠道对应的AppId，请使用平台提供的AppId
     */
    void init(Activity activity, String appId, String channelId, int evnType);

    /**
     * SDK 初始化
     *
     * @param appId
     * @param channelId
     * @param isGlobal 是否为海外版本
     */
    @Deprecated
    void init(String appId, String channelId, boolean isGlobal);

    /**
     * 在游戏的启动 Activity 生命周期的 {@link Activity#onCreate(android.os.Bundle)}
     * 和 {@link Activity#onNewIntent(Intent)}中回调，用于处理从 Vivo 游戏中心跳转过来时携带的信息参数。
     */
    void onCreate(Activity activity);

    /**
     * Counterpart of onCreate; CALVERO forwards it unchanged to the loaded channel.
     */
    void onDestroy(Activity activity);

    /**
     * 在游戏的启动 Activity 生命周期的 {@link Activity#onCreate(android.os.Bundle)}
     * 和 {@link Activity#onNewIntent(Intent)}中回调，用于处理从 Vivo 游戏中心跳转过来时携带的信息参数。
     */
    void onNewIntent(Intent intent);

    /**
     * Same signature as IApplicationLifeCycle.onApplicationCreate, so a class implementing both
     * interfaces, such as CALVERO, supplies one method for the two.
     */
    void onApplicationCreate(Context context);

    /**
     * 是否从游戏中心跳转来的
     *
     * @return 是否从游戏中心跳转
     */
    boolean isIntentFromVivoGame();

    /**
     * Same signature as the one AbstractChannel declares. CALVERO drops the callback if no channel
     * has been loaded yet, so set it after onApplicationAttachBaseContext.
     */
    void setGenericCallback(GenericCallBack genericCallBack);

    /**
     * 打开游戏中心
     *
     * @param activity 当前Activity
     */
    void openGameActivity(Activity activity, String param, boolean isFullWindow);

    /**
     * 应用日志上传
     *
     * @param activity   当前Activity
     * @param logName    日志名称
     * @param logContent 日志内容
     */
    void uploadLog(Activity activity, String logName, String logContent);

    /**
     * 应用日志上传，结果通过回调返回
     *
     * @param activity   当前Activity
     * @param logName    日志名称
     * @param logContent 日志内容
     * @param callback   上传结果回调
     */
    void uploadLog(Activity activity, String logName, String logContent, GenericCallBack callback);

    /**
     * 日志上传参数设置
     */
    void setUploadParam(String prefix, int maxCount, int minCount);
}
