/*
 * Bridges Unity calls to a channel SDK: the public methods that Unity calls turn requests into
 * Handler messages, and a concrete subclass handles them through Handler.Callback.handleMessage.
 * onCreate checks the network first and only reaches doInit once a connection is present. If there
 * is none, a dialog offers to retry or to close the activity. Results travel back to the game
 * through callUnityFunc, which needs a GameObject name set through setUnityGameObjectName first.
 */
package com.valvilix.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaltaza.plugins.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

public abstract class EnjoyUnityPlayerproxyActivity extends UnityPlayerActivity implements Handler.Callback {

	private static final int CODE_PAY_SUCCESS = 0;
	private static final int CODE_PAY_CANCEL = 1;
	private static final int CODE_PAY_FAIL = 2;

	public Activity _mActivity;
	/**
	 * These fields are static, so their values are shared by every instance of the activity and
	 * survive its recreation.
	 */
	private static double _mMoney;

	private static boolean _isBindAccount;
	private static boolean _isBindEmail;

	private LoginUserInfo _loginUserInfo;

	private static final String TAG = "unity.support";

	private static final int MSG_LOGIN = 101;

	private static final int MSG_LOGOUT = 102;

	private static final int MSG_PAY = 103;

	private static final int MSG_EXIT = 104;

	private static final int MSG_ROLEINFO = 105;

	private static final int MSG_EXTEND_FUNC = 106;

	// 执行扩展分享功能
	private static final int MSG_EXTEND_FUNC_SHARE = 10000;
	private static final int MSG_EXTEND_FUNC_INVITE = 10001;
	private static final int MSG_EXTEND_FUNC_OPENCENTER = 6;
	private static final int MSG_EXTEND_FUNC_INVITEINGAME = 10002;

	/**
	 * The Handler is built while the activity is constructed, so it binds to that thread's Looper,
	 * and this class acts as its callback.
	 */
	Handler mHandler = new Handler(this);
	private String gameObjectName;

	private Bundle _savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_mActivity = this;
		_savedInstanceState = savedInstanceState;
		if (_savedInstanceState == null) {
			// An empty Bundle replaces null on first launch so that doInit can call toString
			// without a null check.
			_savedInstanceState = new Bundle();
		}
		CheckNetworkState();
	}

	// 检查网络状态
	public void CheckNetworkState() {
		if (!isNetworkConnected(this)) {
			// Strings are looked up by name at runtime; if a name is missing, getIdentifier
			// returns 0 and getString throws Resources.NotFoundException.
			new AlertDialog.Builder(this).setTitle("")
					.setMessage(getResources().getString(getResources()
							.getIdentifier("string_user_check_network", "string", getPackageName())))
					.setPositiveButton(getResources().getString(getResources()
							.getIdentifier("string_user_check_network_dialog_pro", "string", getPackageName())),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Retry re-runs the whole check, so the dialog keeps coming
									// back until a network is found; Exit finishes the activity
									// instead.
									CheckNetworkState();
								}
							})
					.setNegativeButton(getResources().getString(getResources()
							.getIdentifier("string_user_check_network_dialog_nag", "string", getPackageName())),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
					.show();
		} else {
			doInit();
		}
	}

	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// A null context, or no active network, counts as disconnected.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public void doInit() {
		Utils.log(TAG, SDKConstants.appId);
		Utils.log(TAG, _savedInstanceState.toString());
	}

	public boolean GetEnjoyBindAccount() {
		return _isBindAccount;
	}

	public boolean GetEnjoyBindEmail() {
		return _isBindEmail;
	}

	public void OnFacebookInviteInGame(String param) {

	}

	public void OnEnjoyBindAccount() {

	}

	public void OnEnjoyBindEmail() {

	}

	public void OnEnjoySwitchAuth() {

	}

	public void requestLogin() {
		mHandler.sendEmptyMessage(MSG_LOGIN);
	}

	public void requestLogout() {
		mHandler.sendEmptyMessage(MSG_LOGOUT);
	}

	public void requestPay(String goodsId, String goodsName, String goodsDesc, String quantifier, String cpOrderId,
						   String callbackUrl, String extrasParams, String price, String amount,
						   String count, String serverName, String serverId, String roleName,
						   String roleId, String balance, String vipLevel, String userLevel, String partyName) {
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setGoodsName(goodsName);
		orderInfo.setGoodsID(goodsId);
		orderInfo.setGoodsDesc(goodsDesc);
		orderInfo.setQuantifier(quantifier);
		orderInfo.setCpOrderID(cpOrderId);
		orderInfo.setCallbackUrl(callbackUrl);
		orderInfo.setExtrasParams(extrasParams);
		// Price, amount and count are parsed here, for example "6.99" becomes 6.99. A non-numeric
		// string throws NumberFormatException before any message is sent.
		orderInfo.setPrice(Double.valueOf(price));
		orderInfo.setAmount(Double.valueOf(amount));
		orderInfo.setCount(Integer.valueOf(count));

		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		gameRoleInfo.setServerID(serverId);
		gameRoleInfo.setServerName(serverName);
		gameRoleInfo.setGameRoleID(roleId);
		gameRoleInfo.setGameRoleName(roleName);
		gameRoleInfo.setGameUserLevel(userLevel);
		gameRoleInfo.setGameBalance(balance);
		gameRoleInfo.setVipLevel(vipLevel);
		gameRoleInfo.setPartyName(partyName);

		Message msg = mHandler.obtainMessage(MSG_PAY);
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		// The handler reads the two objects back by these exact keys, "orderInfo" and "roleInfo".
		hashmap.put("orderInfo", orderInfo);
		hashmap.put("roleInfo", gameRoleInfo);
		msg.obj = hashmap;
		msg.sendToTarget();
	}

	public void requestExit() {
		mHandler.sendEmptyMessage(MSG_EXIT);
	}

	public void requestUpdateRole(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6,
							  String arg7, String arg8, String arg9, String arg10) {

	}

	public void ShowAchievement() {
	}

	public void UnLockAchievement(String achvId) {
	}

	public String getUserId_2() {
		// This returns "" until _loginUserInfo has been set.
		if (_loginUserInfo != null)
			return _loginUserInfo.getUserId();
		return "";
	}

	public String getChannelVersion() {
		return "";
	}

	public String getSDKVersion() {
		return "";
	}

	public int getMuBaoID() {
		return 0;
	}

	public void requestInit() {
	}

	// 扩展功能接口，返回true支持，返回false不支持
	public boolean isFuncSupport(int funcID) {
		// This always reports support, so callFunc returns 1 for every ID unless a subclass
		// overrides it.
		return true;
	}

	/**
	 * 调用sdk扩展功能
	 * @param funcID 功能ID 返回0调用失败，返回1，调用成功
	 */
	public int callFunc(int funcID) {
		if (isFuncSupport(funcID)) {
			Message msg = mHandler.obtainMessage(MSG_EXTEND_FUNC);
			// The handler takes the feature ID from arg1 of the MSG_EXTEND_FUNC message.
			msg.arg1 = funcID;
			msg.sendToTarget();
			return 1;
		}
		return 0;
	}

	public int getChannelType() {
		return 5001;
	}

	public String getChannelName() {
		return "Enjoy";
	}

	public String getConfigValue(String key) {
		return "";
	}

	public boolean isChannelHasExitDialog() {
		return false;
	}

	public void setUnityGameObjectName(String gameObjectName) {
		this.gameObjectName = gameObjectName;
	}

	public void callUnityFunc(String methodName, String data) {
		// Calls made before a name is set are logged and dropped, not queued.
		if (TextUtils.isEmpty(gameObjectName)) {
			Log.d(TAG, "gameObjectName is null");
			return;
		}
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, data);
	}
}
