package com.calvero.client.api;

/**
 * 错误码，200为成功
 */
public class ErrorCode {
    /**
     * 正常值
     */
    public static final int SUCCESS = 200;
    /**
     * 失败
     */
    public static final int FAILED = 300;
    /**
     * 获取代金券信息失败
     */
    public static final int VOUCHER_GET_FAILED = 301;
    /**
     * 代金券开关状态为0
     */
    public static final int VOUCHER_SWITCH_OFF = 302;
    /**
     * 返回的代金券信息中不存在当前充值的商品
     */
    public static final int GOODS_NOT_IN_VOUCHER = 303;

    /**
     * 大头贴上传无数据状态
     */
    public static final int IMAGE_LIST_EMPTY = 401;

    /**
     * 大头贴关闭
     */
    public static final int IMAGE_CLOSE = 402;

    /**
     * 日志上传失败
     */
    public static final int LOGGY_FAILED_ = 3001;
    /**
     * 日志文件内容上传失败
     */
    public static final int LOGGY_DATA_FAILED = 3002;
    /**
     * 日志文件上传失败
     */
    public static final int LOGGY_FILE_FAILED = 3003;
    /**
     * 日志文件上传为空
     */
    public static final int LOGGY_FILE_EMPTY = 3004;

    /**
     * google play商品查询返回正常值
     */
    public static final int PAY_PURCHASE_LIST_SUCCESS = 4000;

    /**
     * google play连接失败
     */
    public static final int PAY_CONNECT_FAILED = 4001;

    /**
     * google play没有已购买的商品
     */
    public static final int PAY_NO_PURCHASE = 4002;

    /**
     * google play支付失败
     */
    public static final int PAY_FAILED = 4003;

    /**
     * google play支付等待中
     */
    public static final int PAY_PENDING = 4004;

    /**
     * google play不支持订阅
     */
    public static final int PAY_FEATURE_NOT_SUPPORTED = 4005;

    /**
     * google play不存在商品
     */
    public static final int PAY_ITEM_UNAVAILABLE = 4006;

    /**
     * 用户取消
     */
    public static final int CANCEL = 2100;
}
