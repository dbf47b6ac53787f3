/*
 * Derives the login channel name from the same global-or-not choice SDKFactory uses, compares a
 * given SDK channel name with it, and returns a fixed chat environment.
 */
package com.calvero.client.mgr.utils;

import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.mgr.SdkConst;

/**
 * 处理渠道的工具类
 *
 */
public class ChannelUtil {

    /**
     * 有些渠道需要多个登录id，则多个id之间通过字符;隔开
     *
     */
    private static final String SDK_CONFIG_CHANNEL_ID_SEPARATOR = ";";
    /**
     * 有些渠道需要多个登录id，则多个id之间通过字符;隔开
     * 同时 有些渠道自身的内部id也通过,分隔开
     *
     */
    private static final String SDK_CONFIG_CHANNEL_ID_INNER_SEPARATOR = ",";

    /**
     * 获取本地添加的渠道名
     *
     * @return 渠道名字
     *
     */
    public static String getLoginChannelName() {
        //获得本地的渠道id，有多个时取第一个
        String localChannel = PlatInfo.isGlobal() ? SdkConst.WEBSITE_CHANNEL : SdkConst.CN_CHANNEL;
        // Neither possible value, "website" or "hero", contains ';', so split yields one element
        // and the method returns localChannel unchanged.
        String[] channels = localChannel.split(SDK_CONFIG_CHANNEL_ID_SEPARATOR);
        // With two or more parts the first one is used, e.g. "a;b" gives "a"; a single part
        // returns the whole string.
        return channels.length >= 2 ? channels[0] : localChannel;
    }

    /**
     * 本地的渠道id 是否等于当前SDK的渠道id
     *
     * @param currentSdkChannelName 当前SDK的渠道名
     * @return 相等为true，不相等为false
     *
     */
    public static boolean isLoginChannel(String currentSdkChannelName) {
        // equals is called on the argument, so a null name throws NullPointerException rather than
        // returning false.
        return currentSdkChannelName.equals(ChannelUtil.getLoginChannelName());
    }


    /**
     * 获取chat环境
     *
     * @return chat环境
     *
     */
    public static String getChatEnv() {
        // Returns "global" regardless of PlatInfo.isGlobal.
        return "global";
    }


}
