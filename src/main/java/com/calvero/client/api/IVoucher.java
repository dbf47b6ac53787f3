package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.entity.PayInfo;

/**
 * 代金券相关接口
 */

public interface IVoucher {
    /**
     * @param activity
     * @param userId     用户ID
     * @param userName   用户名
     * @param access_token  token
     * @param ext        当前游戏标识
     */
    void login(Activity activity, String userId, String userName, String access_token, String ext);

    /**
     * 充值，结果通过 callBack 返回。
     *
     * @param activity 当前Activity
     * @param platFormInfo   对接平台的配置信息
     */
    void pay(Activity activity, PayInfo platFormInfo, PayCallBack callBack);

    /**
     * 获取角色在当前代金券体系下的用户余额。
     *
     * @param activity  当前Activity
     * @param userId    用户id
     * @param userName  用户昵称
     * @param serverId  游戏服务器编号
     * @param callBack
     */
    void getVoucherBalance(Activity activity, String userId, String userName, String serverId, GenericCallBack callBack);

    /**
     * 角色信息上报
     *
     * @param activity  当前Activity
     * @param param 游戏参数
     */
    void reportRoleInfo(Context activity, String param);

    /**
     * 获取已经到账的代金券列表。
     *
     * @param activity  当前Activity
     * @param userId    用户id
     * @param userName  用户名称
     * @param serverId  游戏服编号
     */
    void getUnReadVoucherRecord(Activity activity, String userId, String userName, String serverId, GenericCallBack callBack);

    /**
     * 启动代金券提示
     *
     * @param activity 当前Activity
     * @param paramInfo     提示列表
     */
    void openVoucherHelpView(Activity activity, String paramInfo);

    /**
     * Reports the voucher switch state through callBack. Unlike most voucher calls here, it takes
     * a Context rather than an Activity. ErrorCode defines VOUCHER_SWITCH_OFF (302) for a switch
     * state of 0 and VOUCHER_GET_FAILED (301) for a failed voucher fetch. IGameActivity extends
     * IVoucher, so every IGameActivity implementer carries these calls too.
     */
    void getVoucherSwitchState(Context context, GenericCallBack callBack);

    /**
     * 获取代金券信息
     *
     * @param activity 当前Activity
     */
    void getVoucherFaceInfo(Activity activity, GenericCallBack callBack);

}
