/*
 * Holds the string constants shared by the channel loader and its helpers: configuration and
 * directory names, channel implementation class names and MessageFormat patterns, the two channel
 * names, activity class names and key names.
 */
package com.calvero.client.mgr;

/**
 * 常量定义
 */
public class SdkConst {
    /**
     * sdk 基本配置文件名
     */
    public static final String PLAT_SDK_CONFIG = "calvero_config.properties";

    /**
     * sdk 所在文件夹
     */
    public static final String SDK_DIR = "calvero";
    /**
     * dex 优化输出文件夹
     */
    public static final String SDK_OPT_DIR = "calvero-opt";

    public static final String SDK_ENCRY = "calvero-pwd";

    /**
     * 渠道实现的类名
     */
    public static final String CHANNEL_CLASS_NAME = "com.calvero.client.inner.ChannelImpl";

    /**
     * SDKFactory.loadChannel replaces {0} through MessageFormat.format with CN_CHANNEL or
     * WEBSITE_CHANNEL.
     */
    public static final String CHANNEL_CLASS_PATTERN = "com.calvero.client.{0}.inner.ChannelImpl";

    public static final String FUN_CHANNEL_CLASS_NAME_PATTERN = "com.calvero.client.fun.{0}.inner.ChannelImpl";

    /**
     * Selected when PlatInfo.isGlobal is false, by both SDKFactory and ChannelUtil;
     * WEBSITE_CHANNEL is selected otherwise.
     */
    public static final String CN_CHANNEL = "hero";

    public static final String WEBSITE_CHANNEL = "website";

    //webView 打开H5页面的Activity
    public static final String WEB_ACTIVITY = "com.calvero.client.ui.web.PlatWebActivity";
    //礼包兑换界面
    public static final String GIFT_CHANGE = "com.calvero.client.ui.activecode.GiftChangeActivity";

    public static final String WEB_URL_KEY = "hrefUrl";

    public static final String WEB_CUSTOM_PARAM_KEY = "customParams";

}
