/*
 * Central table of numeric result codes and fallback messages for the network layer. Zero means
 * success, the negative codes describe transport, parsing and validation failures raised on the
 * client, and the positive codes name account, order, goods and activity outcomes. BaseModel
 * treats only CODE_SUCCESS as success and hands any other code to BaseCallback.onFailure, which
 * shows a toast for just DEFAULT_ERROR, NETWORK_ERROR and VALIDATION_ERROR.
 */
package com.calvero.client.common.config;

/**
 * Codes are plain ints, so a server code missing from this table still reaches onFailure
 * unchanged.
 */
public class PlatErrorCode {

    /**
     * OK
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * server error
     */
    public static final int SERVER_ERROR = -1;
    /**
     * param error
     */
    public static final int PARAM_ERROR = -2;
    /**
     * sign error
     */
    public static final int SIGN_ERROR = -3;
    /**
     * access token error
     */
    public static final int ACCESS_TOKEN_ERROR = -4;

    /**
     * validation error
     */
    public static final int VALIDATION_ERROR = -500;


    /**
     * network error
     */
    public static final int NETWORK_ERROR = -200;

    /**
     * no data
     */
    public static final int NO_DATA = -400;
    /**
     * connection error
     */
    public static final int CONNECTION_ERROR = -300;

    /**
     * Default error
     */
    public static final int DEFAULT_ERROR = -1000;

    /**
     * connection response Error
     */
    public static final int CONNECTION_RESPONSE_ERROR = -301;

    /**
     * io exception
     */
    public static final int RESPONSE_IO_ERROR = -302;

    /**
     * 未找到用户
     */
    public static final int NO_SUCH_USER = 1001;

    /**
     * 密码错误
     */
    public static final int PASS_ERROR = 1002;

    /**
     * 账号已绑定其他设备
     */
    public static final int ACC_ALREADY_RELATED = 1003;

    /**
     * 设备未绑定账号
     */
    public static final int NO_RELATED = 1004;

    /**
     * 设备列入黑名单
     */
    public static final int BLACK_LIST = 1005;

    /**
     * 账号已经存在
     */
    public static final int ALREADY_EXIST = 1006;

    /**
     * 用户名已被注册
     */
    public static final int USERNAME_ALREADY_EXIST = 1007;

    /**
     * 当前渠道不允许绑定相同设备的多个账号
     */
    public static final int LIMIT_REGISTER = 1008;

    /**
     * email已被注册
     */
    public static final int EMAIL_ALREADY_EXIST = 1009;

    /**
     * 设备已绑定
     */
    public static final int DEVICE_ALREADY_RELATED = 1011;

    /**
     * 含有升级账号
     */
    public static final int HAS_UPGRADE_EMAIL = 1022;

    /**
     * 邮箱格式错误
     */
    public static final int EMAIL_FORMART_ERROR = 1029;

    /**
     * 验证码更换失败
     */
    public static final int REFRESH_CODE_ERROR = 1033;

    /**
     * YAM码无效
     */
    public static final int YAM_INVALID = 6008;

    /**
     * 账号验证过期
     */
    public static final int VERIFICATION_EXPIRED = 6004;

    /**
     * 客户端登录失败,一般是异常引起
     */
    public static final int LOGIN_FAILED_BY_EXCEPTION = 1101;

    /**
     * 订单类型错误
     */
    public static final int ORDER_TYPE_ERROR = 2000;

    /**
     * 订单信息错误
     */
    public static final int ORDER_INFO_ERROR = 2001;

    /**
     * 未找到订单
     */
    public static final int NO_SUCH_ORDER = 2002;

    /**
     * 订单状态错误
     */
    public static final int ORDER_STATUS_ERROR = 2003;

    /**
     * google 收据错误
     */
    public static final int GOOGLE_RECEIPT_ERROR = 2004;

    /**
     * 订单金额错误
     */
    public static final int PRICE_ERROR = 2008;

    /**
     * 没找到商品
     */
    public static final int NO_SUCH_GOODS = 3002;

    /**
     * googl订单验证失败
     */
    public static final int GOOGLE_VERRIFY_ERROR = 2006;

    /**
     * google 订单验证补偿失败
     */
    public static final int GOOGLE_VERRIFY_EXTRA_ERROR = 5000;

    /**
     * 活动已结束
     */
    public static final int ACTIVITY_OVER = 5002;

    /**
     * 活动奖励
     */
    public static final int ACTIVITY_REWARD = 5003;

    /**
     * plt point 余额不足
     */
    public static final int PLAT_POINT_NO_ENOUGH = 4003;

    /**
     * 手机号的购买次数达到限制
     */
    public static final int REACH_MAX_PUR_TIMES = 2017;

    /**
     * 全平台的商品购买次数达到限制
     */
    public static final int REACH_MAX_ALL_TIMES = 2018;

    /**
     * Paired with DEFAULT_ERROR when a successful HTTP body is not a JSON object, or its result
     * field is not one.
     */
    public static final String MSG_DEFAULT_ERROR = "Client Error!";
    public static final String MSG_SERVER_ERROR = "Server busy,please try again later.";
    /**
     * BaseCallback shows its own localized string for NETWORK_ERROR rather than the message passed
     * in.
     */
    public static final String MSG_NETWORK_ERROR = "Please check your network!";
    public static final String MSG_CONNECTION_ERROR = "Server Connection Error!";
    /**
     * Paired with CONNECTION_RESPONSE_ERROR when OkHttp reports a status outside 200 to 299; the
     * status itself is only logged.
     */
    public static final String MSG_CONNECTION_RESPONSE_ERROR = "Server Connection Response Failure!";
    /**
     * Paired with RESPONSE_IO_ERROR when reading the body fails, whether while buffering it or
     * while turning it into a string.
     */
    public static final String MSG_RESPONSE_IO_ERROR = "Response IO Error!";
    /**
     * Used alone with NO_DATA for an empty body, and with the HTTP status appended when the body
     * is null, so status 200 gives code 200 and the message "The response data is empty!200".
     */
    public static final String MSG_NO_DATA = "The response data is empty!";


}
