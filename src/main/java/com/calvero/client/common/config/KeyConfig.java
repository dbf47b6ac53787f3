/*
 * Shared configuration constants for the client: log-type flags, preference and config keys,
 * yes/no switch strings, numeric login and payment function ids, and channel id strings. Most
 * fields are public static but not final, so any code can reassign them at runtime.
 */
package com.calvero.client.common.config;

public class KeyConfig {
    public static String LOG_TYPE_SDK = "1";
    public static String LOG_TYPE_CP = "0";

    //配置表信息key
    public static String CONFIG_KEY_SWITCH_INFO = "ntSwitchInfo";

    //存储全局变量的文件名
    public static String PREF_SDK_CONFIG_PARAMS_FILE = "sdkConfigParams";

    /**
     * String forms of a switch being off or on, kept apart from the numeric switch ids below.
     */
    public static String SWITCH_NO = "no";
    public static String SWITCH_YES = "yes";

    //switch配置
    public static int SWITCH_IS_OPEN_VOUCHER = 1;       //是否开启红包码

    public static String FB_PACKAGE_NAME = "com.facebook.katana";

    /**
     * Function ids run 1 to 8, then 10 and 11; no constant here takes 9.
     */
    public static int FUNCTION_PLAT_GUEST_LOGIN = 1;//游客登录
    public static int FUNCTION_PLAT_EMAIL_LOGIN = 2;//Email登录
    public static int FUNCTION_GOOGLE_SOCIAL_LOGIN = 3;//Google社交
    public static int FUNCTION_GOOGLE_GAME_LOGIN = 4;//Google游戏
    public static int FUNCTION_HERO_LOGIN = 5;//官方Web登录,HeroLink登录
    public static int FUNCTION_HERO_PAY = 6;//官方Web支付,HeroLink支付
    public static int FUNCTION_FACEBOOK_LOGIN = 7;//Facebook登录
    public static int FUNCTION_GOOGLE_PAY = 8;//Google支付
    public static int FUNCTION_ONE_STORE_PAY = 10;//One store 支付
    public static int FUNCTION_PLAT_POINT_PAY = 11;//平台点数支付

    public static final String FUN_CHANNEL_ID_FB = "facebook";//facebook渠道
    public static String FUN_CHANNEL_WEBSITE = "website";//website渠道
    public static final String FUN_CHANNEL_ID_GP = "google";//google渠道
    public static final String FUN_CHANNEL_ID_GPGAME = "googlegame";//googlegame渠道
    public static final String FUN_CHANNEL_ID_GOOGLE_PLAY = "googleplay";//googleplay渠道
    /**
     * Builds the id by string concatenation, so the default value 1 returns "1"; the field is read
     * on each call, so a reassigned value shows up.
     */
    public static String getSwitchId() {
        return  SWITCH_IS_OPEN_VOUCHER + "";
    }

}
