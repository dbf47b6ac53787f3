/*
 * Bridges a Unity game to Android services: the activity sets up crash reporting, a notification
 * service, S3 log upload, screen-cutout layout and first-run permission prompts in onCreate, then
 * exposes public methods that Unity calls. Results go back to Unity asynchronously, either through
 * callUnityFunc or through PADCallUnityFunc, which targets the QuickSdkManager object. The static
 * activity field, assigned in onCreate, is shared by the static helpers, so those helpers need
 * onCreate to have run first. Permission requests store their listener in the static mListener,
 * and onRequestPermissionsResult later dispatches to it. Play Asset Delivery calls need
 * InitAssetPackManager to have created assetPackManager, and they report state changes through the
 * shared assetPackStateUpdateListener.
 */
package com.zaltaza.a3k;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.valvilix.unity.EnjoyUnityPlayerproxyActivity;
import com.valvilix.unity.SDKConstants;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.GooglePurchaseInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.qiniu.android.utils.StringUtils;
import com.zaltaza.ScreenSafeArea.ScreenSafeArea;
import com.zaltaza.notification.LocalPushManager;
import com.zaltaza.notification.LocalPushMessage;
import com.zaltaza.notification.NotificationService;
import com.zaltaza.plugins.PermissionUtilsCustom;
import com.zaltaza.plugins.Utils;
import com.zaltaza.plugins.VideoLayer;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends EnjoyUnityPlayerproxyActivity {

	private static final String TAG = "MainActivity";
	/**
	 * Set in onCreate and read by every static helper here (config file, notch checks, permission
	 * requests), so calling those before onCreate finds it null.
	 */
	private static MainActivity activity;
	private static boolean _isXGRegisterSuccess = false;

	public static final String CONFIGDATA_NAME = "appConfig.config";
	public static final String APPCONFIGDATA_NAME = "config.json";

	private static final String BLOC_NAME_CLUB = "club";
	private static final String BLOC_NAME_SPREAD = "spread";
	private static final int BLOC_TYPE_CLUB = 1;
	private static final int BLOC_TYPE_SPREAD = 0;

	private static String _pushToken = "";
	private static boolean _isSpalshShowed = false;

	static TransferUtility transferUtility;
	static Util util;

	private ScreenSafeArea _screenSafeArea;

	private static PermissionListener mListener;
	/**
	 * Permissions tested by OnCheckChatPermission, and the set passed to the follow-up dialog in
	 * showMessageDialog2; it holds only RECORD_AUDIO.
	 */
	private static String[] permissionsString = new String[]{

			Manifest.permission.RECORD_AUDIO,
	};

	private final String fastFollowAssetPackName = "FastFollowPack";
	private final String onDemandAssetPackName = "OnDemandPack";


	private final String PADTAG = "PAD";
	private AssetPackManager assetPackManager;
	private AssetManager assetManager;
	private AssetPackState assetPackState;
	private long totalSizeToDownloadInBytes = 0;
	private boolean waitForWifiConfirmationShown = false;
	private boolean isInternetAvailable = false;


	/**
	 * onReceive is empty, so any broadcast delivered to this receiver is ignored.
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	/**
	 * Order matters: the activity field is assigned before InitNotchScreen and
	 * CheckFristPermissions, because both reach the window and the config file through that static
	 * field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Reads the integer channel id from the manifest meta-data, falling back to
		// SDKConstants.channelId; here it is only logged.
		int channelID = Utils.getMetaDataInteger(getPackageManager(), getPackageName(), SDKConstants.channelIdKeyInMeta, SDKConstants.channelId);
		Log.d("jiwushuang", channelID + "");

		//TencentBugly上报
		InitBugly();
		startService();
		util = new Util();
		transferUtility = util.getTransferUtility(this);
		activity = this;

		InitNotchScreen();

		CheckFristPermissions(true);

		_screenSafeArea = new ScreenSafeArea(this);
		_screenSafeArea.initScreen();

		CALVERO.getInstance().onCreate(activity);
	}

	/**
	 * Runs only when preload equals judgeSmallPackage(). onCreate passes true, so the prompt
	 * appears at startup only when the packaged config flag is on; otherwise it waits for
	 * RequestAllPermission(false). After a prompt, CheckState is persisted as "true", so each
	 * install prompts at most once.
	 */
	private void CheckFristPermissions(boolean preload){
		if(preload == judgeSmallPackage()){
			String CheckState = GetConfigProp("CheckState");
			// GetConfigProp returns null when the key is absent and "" when the file can't be
			// read, so both count as not yet checked.
			if(CheckState == null || !CheckState.equals("true")){
				CheckPermissions();
				SetConfigProp("CheckState","true");
			}
		}
	}

	/**
	 * Rewrites the whole properties file with one key replaced or added. For example, a file
	 * holding a=1 with SetConfigProp("b","2") ends up holding a=1 and b=2. Any exception is logged
	 * and nothing further is written.
	 */
	public static void SetConfigProp(final String key,final String value){
		try {
			//采用文件输出流打开文件，如果程序中没有这个文件，系统就创建一个
			FileOutputStream fos =
					activity.openFileOutput(CONFIGDATA_NAME, Context.MODE_APPEND);
			// The empty append-mode open creates the file when it doesn't exist yet, so the
			// openFileInput that follows can't fail on a first run.
			fos.close();
			//读取配置文件
			Properties dbproperties = new Properties();
			//采用文件输入流打开文件
			InputStream in = activity.openFileInput(CONFIGDATA_NAME);
			dbproperties.load(in);
			in.close();
			//获取输出到配置文件的流
			FileOutputStream out =activity.openFileOutput(CONFIGDATA_NAME, Context.MODE_PRIVATE);

			Enumeration<?> enums = dbproperties.propertyNames();
			while(enums.hasMoreElements()){
				String k = (String) enums.nextElement();
				if(!k.equals(key)){
					dbproperties.setProperty(k, dbproperties.getProperty(k));
				}
			}
			// Setting the key last means a new value overrides whatever was loaded for it.
			dbproperties.setProperty(key, value);
			dbproperties.store(out, null);
			Log.i(TAG, CONFIGDATA_NAME+"" +
					" ~~~~~~~~ 写入成功"+key+value);

			out.close();
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, CONFIGDATA_NAME+" ~~~~~~~" +
					" 写入配置文件失败");
		}
	}

	/**
	 * Starts from "" so a missing or unreadable file yields an empty string, while a readable file
	 * without the key yields null from getProperty.
	 */
	public static String GetConfigProp(String key) {
		String value = "";
		try {

			Properties dbproperties = new Properties();
			//采用文件输入流打开文件
			InputStream in = activity.openFileInput(CONFIGDATA_NAME);
			//加载配置文件输出流
			dbproperties.load(in);

			value = dbproperties.getProperty(key);
			Log.i(TAG, CONFIGDATA_NAME+" ~~~~~~~"+value);

			in.close();//关闭文件输入流
			return  value;
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "读取不到配置文件:"+CONFIGDATA_NAME);
		}

		return value;
	}

	/**
	 * Reads config.json from the APK assets as raw text and splits it on commas instead of parsing
	 * JSON. The seventh fragment (index 6) decides the result: any text other than exactly "false"
	 * gives true. For example, with "a,b,c,d,e,f,false" the fragment is "false" and the result is
	 * false. Fewer than seven fragments, or an unreadable file, gives false.
	 */
	public static boolean judgeSmallPackage(){
		boolean strResult = false;

		String jsonStr = "";
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(activity.getAssets().open(APPCONFIGDATA_NAME)));
			StringBuilder sb = new StringBuilder();
			String content;
			while((content = bf.readLine())!= null){
				sb.append(content);
			}
			bf.close();
			// Lines are joined without separators, so the comma positions follow the file's layout
			// rather than its JSON structure.
			jsonStr += sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "读取不到配置文件:"+APPCONFIGDATA_NAME);
		}

		String[] itemStrArray = jsonStr.split(",");
		if(itemStrArray.length >= 7 && itemStrArray[6] != null){
			strResult = !itemStrArray[6].equals("false");
		}

		return strResult;
	}
	/**
	 * Requests only the permissions not yet granted, under
	 * PermissionUtilsCustom.PERMISSION_MULTIPLE. The result arrives in onRequestPermissionsResult,
	 * which ignores the request code and forwards to whatever mListener holds. Below API 23
	 * nothing is requested.
	 */
	private void CheckPermissions() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//动态获取权限
			String[] perms = {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_COARSE_LOCATION
			};

			List<String> toApplyList = new ArrayList<String>();
			for (String perm : perms) {
				if (PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(perm)) {
					toApplyList.add(perm);
				}
			}
			if (!toApplyList.isEmpty()) {
				//注册的权限没有获得授权则无权访问
				//调起对话框，让用户确认是否要给权限
				activity.requestPermissions(toApplyList.toArray(new String[toApplyList.size()]), PermissionUtilsCustom.PERMISSION_MULTIPLE);
			}
		}
	}
	/**
	 * From API 26 on, a background app must use startForegroundService; the service is started
	 * only if NotificationService.isRunning reports that it is not already up.
	 */
	private void startService(){
		if (!NotificationService.isRunning(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(new Intent(this, NotificationService.class));
			}
			else {
				startService(new Intent(this, NotificationService.class));
			}
		}
	}

	/**
	 * The last argument turns off the library's debug mode.
	 */
	void InitBugly(){
		//默认注册crash上报
		CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false);
	}
	//======设置本地推送

	public void AddLocalNotification(String title,String content,String date,String hour,String min,int ring){
		// Date, hour and minute are passed through as strings, and their format is left to
		// LocalPushManager.
		LocalPushMessage localPushMessage = new LocalPushMessage();  
        localPushMessage.setTitle(title);  
        localPushMessage.setContent(content);  
        localPushMessage.setDate(date);  
        localPushMessage.setHour(hour);  
        localPushMessage.setMin(min);
        localPushMessage.setRing(ring);
        Resources resource = activity.getResources();
        // Resolves the drawable by name at runtime; getIdentifier returns 0 when no notify_icon
        // drawable exists.
        int icon = resource.getIdentifier("notify_icon","drawable",activity.getPackageName());
        localPushMessage.setSmall_icon(icon);
        LocalPushManager.getInstance().addLocalNotification(activity,localPushMessage);
	}

	/**
	 * The log type is used as the S3 object key. userId isn't passed on.
	 */
	public void DoUploadLog(String filePath,String logType,String userId, String callbackname){
		Log.i("aws","DoUpLoadLog called, filePath == "+filePath);
		beginUpload(logType, filePath,callbackname);
	}

	/**
	 * Reports the result to Unity by calling callbackname with "true&" when the transfer reaches
	 * COMPLETED, or "false&" on a transfer error or an exception thrown while starting it. A null
	 * path returns without any callback. States other than COMPLETED are only logged.
	 */
	void beginUpload(final String key, final String filePath, final String callbackname){

		if (filePath == null){
			return;
		}
		try {
			File file = new File(filePath);
			TransferObserver observer = transferUtility.upload(key,
					file);

			Log.e("linux","----beginUpload----"+filePath);
			observer.setTransferListener(new TransferListener() {

				@Override
				public void onStateChanged(int id, TransferState state) {
					Log.e("linux","--onStateChanged---state--"+state);
					if(TransferState.COMPLETED ==state) {
						callUnityFunc(callbackname,"true&");
					}
				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					 Log.e("linux","----onProgressChanged--bytesCurrent--"+bytesCurrent+"--bytesTotal--"+bytesTotal);
				}

				@Override
				public void onError(int id, Exception ex) {
					Log.e("linux","----onError----");
					callUnityFunc(callbackname,"false&");
					ex.printStackTrace();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			callUnityFunc(callbackname,"false&");
		}
	}

	/**
	 * Called from onStart, so pending local notifications are cleared each time the activity
	 * becomes visible.
	 */
	public void ClearAllLocalNotification(){
		Log.w("ClearAllLocalNotice","success");
		LocalPushManager.getInstance().clearLocalNotification(activity);
	}

	//最新的TPNS Token
	public String GetXGPushTokenNew(){
		return _pushToken;
	}

	/**
	 * The static flag allows one splash per process, even across recreated activities. The delay
	 * is in milliseconds: channel types 14 and 9 wait 2000 ms, and the default 0.2f casts to 0 ms,
	 * so the video is still posted to the handler and starts on a later loop pass rather than
	 * inline.
	 */
	void PlayVideo() {
		if(_isSpalshShowed){
			return;
		}
		_isSpalshShowed = true;
		float delay = 0.2f;
		int channelType = getChannelType();
		switch (channelType){
			case 14:
			case 9:
				delay = 2000;
				break;
		}
		if(delay > 0){
			new Handler().postDelayed(new Runnable() {
										  public void run() {
											  ShowVideo();
										  }
									  },
					(long)delay);
		}
		else{
			ShowVideo();
		}
	}

	void ShowVideo(){
		Intent intent = new Intent(this, VideoLayer.class);
		startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void onStart() {
		super.onStart();
		//删除本地推送
		ClearAllLocalNotification();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * assetPackManager is null unless InitAssetPackManager ran with a network connection, hence
	 * the check before unregistering.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CALVERO.getInstance().onDestroy(activity);
		if (assetPackManager != null) {
			assetPackManager.unregisterListener(assetPackStateUpdateListener);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returning false reports every message as unhandled.
	 */
	@Override
	public boolean handleMessage(Message message) {
		return false;
	}

	/**
	 * Each JSON value is converted to a string with getString before it goes into the bundle, so
	 * numbers arrive in Analytics as strings. When parsing fails partway, the keys added so far
	 * are kept and the event is still logged. A null paramsJson throws in isEmpty, which the outer
	 * catch swallows, so no event is logged.
	 */
	public void FirebaseLoggerEvent(String eventName, String paramsJson){
		try {
			Bundle bundle = new Bundle();
			if (!paramsJson.isEmpty()) {
				try {
					Log.i("jiwushuang", paramsJson);
					JSONObject paramsObject = new JSONObject(paramsJson);
					Iterator<String> keys = paramsObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						bundle.putString(key, paramsObject.getString(key));
					}
				} catch (Exception e) {
					Log.w("jiwushuang", e.toString());
				}
			}
			FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int GetEnjoyChannelID(){
		return Utils.getMetaDataInteger(getPackageManager(), getPackageName(), SDKConstants.channelIdKeyInMeta, SDKConstants.channelId);
	}

	public boolean OnCheckChatPermission(){
		boolean hasPermission = PermissionUtilsCustom.hasSelfPermissions(getBaseContext(), permissionsString);
		Log.i("jiwushuang", "[RecordAudio]" + hasPermission);
		return hasPermission;
	}

	/**
	 * Style and button labels are resolved by resource name at runtime. The positive button
	 * requests the given permissions. The negative button opens a second prompt that always asks
	 * for RECORD_AUDIO through permissionsString, whatever permission was passed in.
	 */
	public void showMessageDialog2(final Activity activity, String title, String message, final String[] permission, final int permissionCode){
		new AlertDialog.Builder(activity,
				activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()))
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(activity.getResources().getString(
						activity.getResources().getIdentifier("string_user_permission_dilog_pro_once", "string", activity.getPackageName())),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i("jiwushuang", "activity===>1" + activity);
								ActivityCompat.requestPermissions(activity, permission, permissionCode);
							}
						})
				.setNegativeButton(activity.getResources().getString(
						activity.getResources().getIdentifier("string_user_permission_dilog_nag_once", "string", activity.getPackageName())),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PermissionUtilsCustom.showMessageDilog(activity,
										getResources().getString(getResources().getIdentifier("string_user_permission_tips", "string", activity.getPackageName())),
										getResources().getString(getResources().getIdentifier("string_user_permission_tips_content_record_audio", "string", activity.getPackageName())),
										permissionsString, PermissionUtilsCustom.PERMISSION_MULTIPLE);
							}
						})
				.create()
				.show();
	}

	/**
	 * setCancelable(false) together with a single button means the dialog can only be closed by
	 * tapping the button that starts the permission request.
	 */
	public void showMessageFirst(final Activity activity, String title, String message, final String[] permission, final int permissionCode){
		new AlertDialog.Builder(activity,
				activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()))
				.setTitle(title)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(activity.getResources().getString(
						activity.getResources().getIdentifier("string_user_permission_dilog_pro_once", "string", activity.getPackageName())),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i("jiwushuang", "activity===>1" + activity);
								ActivityCompat.requestPermissions(activity, permission, permissionCode);
							}
						})
				.create()
				.show();
	}

	/**
	 * From API 28 the platform cutout mode lets the window extend into the short-edge cutout.
	 * Older devices are handled only for HUAWEI and xiaomi, through their own reflection hooks;
	 * other makers keep the default layout.
	 */
	private void InitNotchScreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Window window = activity.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
		} else {
			String manufacturer = Build.MANUFACTURER;
			if (StringUtils.isNullOrEmpty(manufacturer)) {
				return;
			}
			if (manufacturer.equalsIgnoreCase("HUAWEI")) {
				if(hasNotchHw()) {
					setHwFullScreenWindowLayoutInDisplayCutout();
				}
			} else if (manufacturer.equalsIgnoreCase("xiaomi")) {
				if(hasNotchXiaoMi()){
					setXiaoMiFullScreenWindowLayoutInDisplayCutout();
				}
			}
		}
	}

	/**
	 * On API 28+, getRootWindowInsets is null until the decor view is attached, so this must run
	 * after the window is shown. On older versions, makers other than the four listed always
	 * report false.
	 */
	public boolean hasNotchInScreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//P以及以上的
			View decorView = activity.getWindow().getDecorView();
			return decorView.getRootWindowInsets().getDisplayCutout() != null;
		}
		String manufacturer = Build.MANUFACTURER;
		if (StringUtils.isNullOrEmpty(manufacturer)) {
			return false;
		}
		if (manufacturer.equalsIgnoreCase("HUAWEI")) {
			return hasNotchHw();
		} else if (manufacturer.equalsIgnoreCase("xiaomi")) {
			return hasNotchXiaoMi();
		} else if (manufacturer.equalsIgnoreCase("oppo")) {
			return hasNotchOPPO();
		} else if (manufacturer.equalsIgnoreCase("vivo")) {
			return hasNotchVIVO();
		}
		return false;
	}

	public boolean GetIsBeyondApi28() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//P以及以上的
			return true;
		}else{
			return false;
		}
	}

	/**
	 * VIVO是否存在异形屏
	 */
	private static boolean hasNotchVIVO() {
		// Looks up a hidden system class by reflection; when the class or method is absent the
		// exception is logged and false is returned.
		try {
			Class ftFeature = Class.forName("android.util.FtFeature");
			Method get = ftFeature.getMethod("isFeatureSupport", int.class);
			Boolean invoke = (Boolean) get.invoke(ftFeature, 0x00000020);
			return invoke!= null && invoke;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * OPPO是否存在异形屏
	 */
	private static boolean hasNotchOPPO() {
		// A plain feature query, so it needs no reflection and doesn't throw on devices lacking
		// the feature.
		return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * 小米是否存在异形屏
	 */
	private static boolean hasNotchXiaoMi() {
		// Reads the ro.miui.notch system property through the hidden SystemProperties API,
		// defaulting to 0; only the value 1 counts as a notch.
		int result = 0;
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method m = systemProperties.getMethod("getInt", String.class, int.class);
			result = (int) m.invoke(systemProperties, "ro.miui.notch", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result == 1;
	}

	/**
	 * 华为是否存在异形屏
	 */
	private static boolean hasNotchHw() {
		// Any failure, such as the class being absent on non-Huawei builds, is silently swallowed
		// and returns false.
		boolean ret = false;
		try {

			ClassLoader cl = activity.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * 华为刘海屏设置full screen显示
	 */
	public static void setHwFullScreenWindowLayoutInDisplayCutout() {
		// getWindow can be null when the activity has no window, so that case returns early.
		Window window = activity.getWindow();
		if (window == null) {
			return;
		}

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		try {
			Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
			Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
			Object layoutParamsExObj = con.newInstance(layoutParams);
			Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);

			method.invoke(layoutParamsExObj, 0x00010000);//FLAG_NOTCH_SUPPORT

		} catch (Exception e) {
			Log.e("test", "other Exception");

		}
	}

	/**
	 * 小米刘海屏设置full screen显示
	 */
	public static void setXiaoMiFullScreenWindowLayoutInDisplayCutout() {
		try {
			// Window has no public addExtraFlags, so the method is looked up by reflection; where
			// it doesn't exist the failure is only logged.
			Method method = Window.class.getMethod("addExtraFlags", int.class);
			method.invoke(activity.getWindow(), 0x00000100 | 0x00000200 | 0x00000400);
		} catch (Exception e) {
			Log.i("XiaoMi Notch Screen", "addExtraFlags not found.");
		}

	}

	/**
	 * Returned in left, top, right, bottom order as pixel coordinates; needs _screenSafeArea,
	 * which is created in onCreate.
	 */
	public int[] getSafeAreaForUnity() {
		Rect safeArea = _screenSafeArea.getSafeArea();
		Log.i(TAG, "getSafeAreaForUnity == " + safeArea.toShortString());
		return new int[]{safeArea.left, safeArea.top, safeArea.right, safeArea.bottom};
	}

	public void RequestAllPermission(){
		// Passing false makes the first-run prompt fire here only when judgeSmallPackage() is
		// false, the case onCreate skipped.
		CheckFristPermissions(false);
	}

	public void RequestChatPermission(){
		//申请语音录音权限
		final String[] mStrings = new String[] {
				Manifest.permission.RECORD_AUDIO,
		};
		checkPermissions(mStrings);
	}

	public void RequestPhotoPermission(){
		//申请图片读写权限
		final String[] mStrings = new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
		checkPermissions(mStrings);
	}

	/**
	 * Below API 23, permissions are granted at install, so the result is true.
	 */
	public boolean CheckAudioPermission(){
		boolean bResult  = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
			bResult = hasPermission == PackageManager.PERMISSION_GRANTED;

		}else{
			bResult = true;
		}


		return bResult;
	}

	/**
	 * Each granted permission sends its own JSON message {"state":"1","permission":...}, so a
	 * permission that is already granted produces a callback straight away. Denials arrive as one
	 * message with state "0", plus a toast per denied permission.
	 */
	public void checkPermissions(final String[] permissions){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//运行时请求权限
			activity.requestRuntimePermissions(permissions, new PermissionListener(){

				@Override
				public void granted(String permission) {
					JSONObject permissionJson = new JSONObject();
					try {
						permissionJson.put("state", "1");
						if(permission.equals(Manifest.permission.RECORD_AUDIO)){
							permissionJson.put("permission", "RECORD_AUDIO");
						}
						else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							permissionJson.put("permission", "WRITE_EXTERNAL_STORAGE");
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
					callUnityFunc("RequestPermissionCallback",permissionJson.toString());
				}

				@Override
				public void denied(List<String> deniedPermission) {
					JSONObject permissionJson = new JSONObject();
					try {
						permissionJson.put("state", "0");
						for(String permission : deniedPermission){
							if(permission.equals(Manifest.permission.RECORD_AUDIO)){
								Toast.makeText(activity, "未获取到录制音频权限", Toast.LENGTH_SHORT).show();
								// put overwrites, so when both permissions are denied the JSON
								// names whichever appears last in the list.
								permissionJson.put("permission", "RECORD_AUDIO");
							}
							else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								Toast.makeText(activity, "未获取到存储权限", Toast.LENGTH_SHORT).show();
								permissionJson.put("permission", "WRITE_EXTERNAL_STORAGE");
							}
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
					callUnityFunc("RequestPermissionCallback",permissionJson.toString());
				}
			});
		}else{
			//低于API23
			JSONObject permissionJson = new JSONObject();
			try {
				permissionJson.put("state", "1");
				// Below API 23 every permission counts as granted, but only RECORD_AUDIO is named
				// in the reply.
				for(int i = 0; i < permissions.length; ++i){
					if(permissions[i].equals(Manifest.permission.RECORD_AUDIO)){
						permissionJson.put("permission", "RECORD_AUDIO");
					}
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			callUnityFunc("RequestPermissionCallback",permissionJson.toString());
		}
	}

	/**
	 * Replaces mListener with the new listener, so a later request takes over delivery from an
	 * earlier one that hasn't answered yet. Already-granted permissions are reported
	 * synchronously, and the rest are requested under request code 1.
	 */
	public static void requestRuntimePermissions(String[] permissions , PermissionListener listener) {
		mListener = listener;
		List<String> permissionList = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				//尚未授权的权限需要申请
				permissionList.add(permission);
			} else {
				mListener.granted(permission);
			}
		}
		if (!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 1);
		}
	}

	/**
	 * The request code isn't checked, so results from CheckPermissions and the dialog prompts also
	 * reach the current mListener. Grants are reported one at a time in array order; denials are
	 * gathered and reported once.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, which occurs when the request is interrupted, produces no
		// callback at all.
		if (grantResults.length > 0) {
			List<String> deniedPermission = new ArrayList<>();//被拒绝的权限列表
			for (int i = 0; i < grantResults.length; i++) {
				int grantResult = grantResults[i];
				String permission = permissions[i];
				if (grantResult == PackageManager.PERMISSION_GRANTED) {
					if(mListener != null) {
						mListener.granted(permission);//授权成功的权限
					}
				} else {
					deniedPermission.add(permission);//被拒绝的权限
				}
			}
			if (!deniedPermission.isEmpty()) {
				if(mListener != null){
					mListener.denied(deniedPermission);
				}
			}
		}
	}

	/**
	 * assetPackManager is created only when a connection is present. Every PAD method below
	 * dereferences it, so this must succeed before any of them is called.
	 */
	public void InitAssetPackManager(){
		Log.i(PADTAG, "InitAssetPackManager");
		if (Utils.isInternetConnected(getApplicationContext())) {
			if (assetPackManager == null) {
				assetPackManager = AssetPackManagerFactory.getInstance(getApplicationContext());
			}

			isInternetAvailable = true;
			Log.i(PADTAG, "InitAssetPackManager Succ By Internet: " + isInternetAvailable);
		} else {
			isInternetAvailable = false;
			Log.i(PADTAG, "InitAssetPackManager Fail By Internet: " + isInternetAvailable);
		}
	}

	private boolean isFastFollow = false;
	private boolean isOnDemand = false;
	/**
	 * A pack with no location isn't installed, so it is added to one batched fetch. For an
	 * installed pack, getPackStates checks whether it is waiting for Wi-Fi or is complete. The
	 * update listener is registered before fetching so that no state change is missed.
	 */
	public void StartDownloadPADPack(){
		Log.i(PADTAG, "StartDownloadPADPack");
		String onDemandAssetPackPath = getAbsoluteAssetPath(onDemandAssetPackName, "");
		String fastFollowAssetPackPath = getAbsoluteAssetPath(fastFollowAssetPackName, "");
		List<String> assetPackNames = new ArrayList<>();
		assetPackManager.registerListener(assetPackStateUpdateListener);
		Log.i(PADTAG, "fastFollowAssetPackPath " + fastFollowAssetPackPath);
		if (fastFollowAssetPackPath == null) {
			Log.i(PADTAG, "add fastFollowAssetPackName");
			assetPackNames.add(fastFollowAssetPackName);
		}else {
			getPackStates(fastFollowAssetPackName);
			Log.i(PADTAG, " StartDownloadPADPack getPackStates fastFollowAssetPackName");

		}
		Log.i(PADTAG, "onDemandAssetPackPath " + onDemandAssetPackPath);
		if (onDemandAssetPackPath == null) {
			Log.i(PADTAG, "add onDemandAssetPackName");
			assetPackNames.add(onDemandAssetPackName);
		}else {
			getPackStates(onDemandAssetPackName);
			Log.i(PADTAG, " StartDownloadPADPack getPackStates onDemandAssetPackName");
		}

		int size = assetPackNames.size();
		if (size > 0) {
			assetPackManager.fetch(assetPackNames);
		}
	}

	/**
	 * Fetches exactly one pack by name, so the size check always passes; progress arrives through
	 * assetPackStateUpdateListener.
	 */
	public void StartDownloadPADPack(String assetPackNames){
		Log.i(PADTAG, "StartDownloadPADPack : " + assetPackNames);
		List<String> assetPackList = new ArrayList<>();
		assetPackManager.registerListener(assetPackStateUpdateListener);
		assetPackList.add(assetPackNames);

		int size = assetPackList.size();
		Log.i(PADTAG, "Download size : " + size);
		if (size > 0) {
			Log.i(PADTAG, "Download : " + assetPackNames);
			assetPackManager.fetch(assetPackList);
		}
	}

	/**
	 * Returns null while the pack isn't installed, which StartDownloadPADPack uses as its
	 * not-downloaded test.
	 */
	public String getAbsoluteAssetPath(final String assetPackName, final String assetName) {
		AssetPackLocation assetPackPath = assetPackManager.getPackLocation(assetPackName);
		if (assetPackPath == null) {
			return null;
		}
		return assetPackPath.assetsPath();
	}

	/**
	 * True only when both packs have a location, meaning both are installed.
	 */
	public boolean GetPackLocationIsExist(){
		Log.i(PADTAG, "GetPackLocationIsExist");
		AssetPackLocation fastFollowPackLocation = assetPackManager.getPackLocation(fastFollowAssetPackName);
		AssetPackLocation onDemandPackLocation = assetPackManager.getPackLocation(onDemandAssetPackName);
		Log.i(PADTAG, "GetPackLocationIsExist:fastfollow " + fastFollowPackLocation);
		Log.i(PADTAG, "GetPackLocationIsExist:ondemand " + onDemandPackLocation);
		return fastFollowPackLocation != null && onDemandPackLocation !=null;
	}

	public void GetPADDownloadSize(){
		Log.i(PADTAG, "GetTotalPADDownloadSize");
		GetPADDownloadSizeByName(fastFollowAssetPackName);
		GetPADDownloadSizeByName(onDemandAssetPackName);
	}

	/**
	 * Each pack is reported to Unity separately as {"RESULT":name,"SIZE":remaining}, where
	 * remaining is total minus downloaded. For example, 200,000,000 total with 50,000,000
	 * downloaded gives SIZE 150,000,000.
	 */
	public void GetPADDownloadSizeByName(String assetPackName) {
		Log.i(PADTAG, "GetPADDownloadSize");
		// A one-element array because the anonymous listener can't assign to a captured local
		// variable.
		long[] size = new long[1];
		final Task<AssetPackStates> packStatesTask = assetPackManager.getPackStates(Collections.singletonList(assetPackName));
		packStatesTask.addOnCompleteListener(
				new OnCompleteListener<AssetPackStates>() {
					@Override
					public void onComplete(Task<AssetPackStates> task) {
						try {
							Log.i(PADTAG, " GetPADDownloadSize onComplete");
							AssetPackStates assetPackStates = task.getResult();

							AssetPackState assetPackState = assetPackStates.packStates().get(assetPackName);
							if (assetPackState != null) {
								size[0] =  assetPackState.totalBytesToDownload() - assetPackState.bytesDownloaded();

								JSONObject cbJson = new JSONObject();
								try {
									// A pack name other than the two known ones leaves RESULT
									// unset but still sends SIZE.
									if(fastFollowAssetPackName.equals(assetPackName)){
										cbJson.put("RESULT", fastFollowAssetPackName);
									}
									else if(onDemandAssetPackName.equals(assetPackName)){
										cbJson.put("RESULT", onDemandAssetPackName);
									}
									cbJson.put("SIZE", size[0]);
								} catch (JSONException ex) {
									Log.i(PADTAG, "GetPADDownloadSizeByName ex: " + ex.getMessage());
								}
								PADCallUnityFunc("UpdateAssetsPackSizeCB", cbJson.toString());
							}

							Log.i(PADTAG, assetPackName + " size: " + size[0]);
						} catch (RuntimeExecutionException e) {
							Log.i(PADTAG, "GetPADDownloadSize  RuntimeExecutionException ex : " + e.getMessage());
						}

					}
				});
	}

	/**
	 * Turns each state update into one DownloadPADPackStatesCB JSON message keyed by RESULT. A
	 * status that matches no case still sends an empty object.
	 */
	AssetPackStateUpdateListener assetPackStateUpdateListener = new AssetPackStateUpdateListener() {
		@Override
		public void onStateUpdate(AssetPackState assetPackState) {

			JSONObject cbJson = new JSONObject();
			try {
				switch (assetPackState.status()) {
					case AssetPackStatus.DOWNLOADING:
						Log.i(PADTAG, "DOWNLOADING");
						long downloaded = assetPackState.bytesDownloaded();
						long totalSize = assetPackState.totalBytesToDownload();
						// Only logged, for example 30 MB of 120 MB gives 25.00. A total of 0 makes
						// this double division NaN rather than throwing.
						double percent = 100.0 * downloaded / totalSize;
						cbJson.put("RESULT", "DOWNLOADING");
						cbJson.put("Downloaded", downloaded);
						cbJson.put("TotalSize", totalSize);
						Log.i(PADTAG, "PercentDone=" + String.format("%.2f", percent));
						break;
					case AssetPackStatus.COMPLETED:
						Log.i(PADTAG, "COMPLETED");
						cbJson.put("RESULT", "COMPLETED");
						cbJson.put("PACKNAME",assetPackState.name());
						Log.i(PADTAG, "COMPLETED PACKNAME : " + assetPackState.name());
						break;
					case AssetPackStatus.FAILED:
						Log.i(PADTAG, "FAILED");
						cbJson.put("RESULT", "FAILED");
						int errorCode = assetPackState.errorCode();
						cbJson.put("FAILED", errorCode);
						break;
					case AssetPackStatus.CANCELED:
						Log.i(PADTAG, "CANCELED");
						cbJson.put("RESULT", "CANCELED");
						break;
					case AssetPackStatus.PENDING:
						Log.i(PADTAG, "PENDING");
						cbJson.put("RESULT", "PENDING");
						break;
					case AssetPackStatus.TRANSFERRING:
						Log.i(PADTAG, "TRANSFERRING");
						cbJson.put("RESULT", "TRANSFERRING");
						break;
					case AssetPackStatus.WAITING_FOR_WIFI:
						Log.i(PADTAG, "WAITING_FOR_WIFI");
						cbJson.put("RESULT", "WAITING_FOR_WIFI");
						// WhenDownloading lets Unity tell this Wi-Fi wait apart from the
						// BeforeStart cancel sent by ShowWifiConfirmationDialog.
						cbJson.put("WAITING_FOR_WIFI", "WhenDownloading");
						cbJson.put("PACKNAME",assetPackState.name());
						break;
					case AssetPackStatus.NOT_INSTALLED:
						Log.i(PADTAG, "NOT_INSTALLED");
						cbJson.put("RESULT", "NOT_INSTALLED");
						break;
					case AssetPackStatus.UNKNOWN:
						Log.i(PADTAG, "UNKNOWN");
						cbJson.put("RESULT", "UNKNOWN");
						break;
				}
			} catch (JSONException ex) {
				Log.i(PADTAG, "onStateUpdate ex: " + ex.getMessage());
			}
			PADCallUnityFunc("DownloadPADPackStatesCB", cbJson.toString());
		}
	};

	/**
	 * Stores the result in the shared assetPackState field, so concurrent calls for both packs
	 * overwrite each other there. JSON and task failures are caught and logged.
	 */
	private void getPackStates(String assetPackName) {

		assetPackManager.getPackStates(Collections.singletonList(assetPackName))
				.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
					@Override
					public void onComplete(Task<AssetPackStates> task) {
						Log.i(PADTAG, "getPackStates and assetPackName is : " + assetPackName);
						try {
							AssetPackStates assetPackStates = task.getResult();

							assetPackState = assetPackStates.packStates().get(assetPackName);

							if (assetPackState != null) {
								if (assetPackState.status() == AssetPackStatus.WAITING_FOR_WIFI) {
									Log.i(PADTAG, "assetPackState.status() == wifi");
									totalSizeToDownloadInBytes = assetPackState.totalBytesToDownload();
									if (totalSizeToDownloadInBytes > 0) {
										// Integer division to whole MB: 157,286,400 bytes gives
										// 150, which shows the confirmation dialog, and
										// 104,857,600 gives 100, which fetches directly. A total
										// of 0 skips both.
										long totalSizeOfContent = totalSizeToDownloadInBytes / (1024 * 1024);
										Log.i(PADTAG, "totalSizeToDownloadInBytes size : " + totalSizeOfContent + " MB");
										if (totalSizeOfContent >= 150) {
											Log.i(PADTAG, "showWifiConfirmationDialog");
											ShowWifiConfirmationDialog(assetPackName);
										} else {
											Log.i(PADTAG, "getPackStates StartDownloadPADPack assetPackName : " + assetPackName);
											StartDownloadPADPack(assetPackName);
										}
									}
								} else if (assetPackState.status() == AssetPackStatus.COMPLETED) {
									JSONObject cbJson = new JSONObject();
									Log.i(PADTAG, "COMPLETED");
									cbJson.put("RESULT", "COMPLETED");
									cbJson.put("PACKNAME", assetPackName);
									Log.i(PADTAG, "COMPLETED PACKNAME : " + assetPackName);
									PADCallUnityFunc("DownloadPADPackStatesCB", cbJson.toString());
								}

								Log.d(PADTAG,
										"status: " + assetPackState.status()
												+ ", name: " + assetPackState.name()
												+ ", errorCode: " + assetPackState.errorCode()
												+ ", bytesDownloaded: " + assetPackState.bytesDownloaded()
												+ ", totalBytesToDownload: " + assetPackState.totalBytesToDownload()
												+ ", transferProgressPercentage: "
												+ assetPackState.transferProgressPercentage());
							}
						} catch (Exception ex) {
							Log.i(PADTAG, "getPackStates ex: " + ex.getMessage());
						}
					}
				});
	}

	/**
	 * The flag is set as soon as the dialog is requested, before the user answers, and is never
	 * reset, so each activity instance shows the confirmation at most once. The name "All"
	 * restarts the two-pack download; any other name fetches just that pack. A cancel is sent to
	 * Unity with WAITING_FOR_WIFI set to BeforeStart.
	 */
	public void ShowWifiConfirmationDialog(final String assetPackName){
		Log.i(PADTAG, "ShowWifiConfirmationDialog");
		if (!waitForWifiConfirmationShown) {
			assetPackManager
					.showCellularDataConfirmation(this)
					.addOnSuccessListener(new OnSuccessListener<Integer>() {
						@Override
						public void onSuccess(Integer resultCode) {
							Log.i(PADTAG, "ShowWifiConfirmationDialog resultCode : " + resultCode);
							if (resultCode == RESULT_OK) {
								if ("All".equals(assetPackName)) {
									// Continue with the pending download.
									Log.i(PADTAG, "ShowWifiConfirmationDialog RESULT_OK All");
									StartDownloadPADPack();
								}else {
									Log.i(PADTAG, "ShowWifiConfirmationDialog RESULT_OK Else : " + assetPackName);
									StartDownloadPADPack(assetPackName);
								}
							} else if (resultCode == RESULT_CANCELED) {
								JSONObject cbJson = new JSONObject();
								try {
									cbJson.put("RESULT", "CANCELED");
									cbJson.put("WAITING_FOR_WIFI", "BeforeStart");
								} catch (JSONException ex) {
									Log.i(PADTAG, "ShowWifiConfirmationDialog ex: " + ex.getMessage());
								}
								Log.i(PADTAG, "ShowWifiConfirmationDialog RESULT_CANCELED json : " + cbJson.toString());
								PADCallUnityFunc("DownloadPADPackStatesCB", cbJson.toString());
							}
						}
					});
			waitForWifiConfirmationShown = true;
		}
	}

	/**
	 * Every PAD and payment callback goes to the QuickSdkManager GameObject in the Unity scene.
	 */
	public void PADCallUnityFunc(String funName,String param){
		UnityPlayer.UnitySendMessage("QuickSdkManager",funName,param);

	}

	public void InitROWNTSDK(String appid,String appkey,boolean isDebug) {
		Log.d("CALVERO jiwushuang","InitNewCALVERO");
		CALVERO.getInstance().init(appid, appkey, isDebug);
		Log.d("CALVERO jiwushuang","setUploadParam");
		CALVERO.getInstance().setUploadParam("log", 5, 0);
	}
	public void NTROWuploadLog(String logPath,String logName){
		Log.d("CALVERO jiwushuang","uploadLog");
		CALVERO.getInstance().uploadLog(activity,logPath,logName,new GenericCallBack(){

			@Override
			public void onGenericCallBack(int i, String s, Object o) {
				Log.d("CALVERO jiwushuang","uploadLog callback code:"+i);
				PADCallUnityFunc("IsNTROWUploadLogSuccessCB",i+"");
			}
		});
	}
	/**
	 * Queries unconsumed purchases first, so earlier purchases still pending are reported to Unity
	 * alongside this new one. All three failure paths send "code_productId", for example
	 * "7_gem_pack".
	 */
	public void NTGooglePay(String productId ,  String gameTradeNo,  String acid) {
		queryPurchaseNT();
		Log.d("CALVERO jiwushuang","NTGooglePay productId:"+productId + " gameTradeNo:"+gameTradeNo+ " uid:"+acid);

		//组装支付数据，创建PayInfo
		PayInfo payInfo = new PayInfo();
		payInfo.setProductId(productId);       // 商品Id，即inapp id
		payInfo.setGameTradeNo(gameTradeNo); // 游戏订单号
		payInfo.setUid(acid);                  // 登录的角色id或者游戏账号id

		CALVERO.getInstance().googlePay(activity, payInfo, new GooglePlayPurchaseCallback() {
			@Override
			public void onPayConnectFailed(int code, String errorMsg,PayInfo info) {
				Log.d("CALVERO jiwushuang","onPayConnectFailed code: "+code);
				PADCallUnityFunc("NTPayROWFailCallBack",code+"_"+info.getProductId());
			}

			@Override
			public void onPayPurchaseSuccess(int code, GooglePurchaseInfo purchaseInfo,PayInfo info) {
				Log.d("CALVERO jiwushuang","onPayPurchaseSuccess acid:"+ purchaseInfo.getObfuscatedAccountId());
				PADCallUnityFunc("NTPayROWSuccessCallBack",purchaseInfo.getOriginalJson());
			}
			@Override
			public void onPayPurchaseFailed(int code, String errorMsg,PayInfo info) {
				Log.d("CALVERO jiwushuang","onPayPurchaseFailed code: "+code);
				PADCallUnityFunc("NTPayROWFailCallBack",code+"_"+info.getProductId());
			}
			@Override
			public void onPayPurchaseCancel(int code, String errorMsg,PayInfo info) {
				Log.d("CALVERO jiwushuang","onPayPurchaseCancel code: "+code);
				PADCallUnityFunc("NTPayROWFailCallBack",code+"_"+info.getProductId());
			}

		});
	}
	public void consumePurchaseNT(String purchase) {
		Log.d("CALVERO jiwushuang","consumePurchaseNT:" + purchase);
		// A null callback means the consume result isn't reported back.
		CALVERO.getInstance().consumePurchase(activity, purchase, null);
	}
	public void queryPurchaseNT() {
		Log.d("CALVERO jiwushuang","queryPurchaseNT");
		CALVERO.getInstance().queryPurchase(activity,  new GooglePlayPayListCallback() {
			@Override
			public void onPayConnectFailed(int code, String errorMsg) {
				Log.d("CALVERO jiwushuang","onPayConnectFailed code: "+code);
				PADCallUnityFunc("NTPayROWNoSupplementCB",code+"");
			}
			@Override
			public void onPayPurchaseList(int code,  List<GooglePurchaseInfo> list) {
				if(list != null && list.size() > 0) {
					Log.d("CALVERO jiwushuang","onPayPurchaseList count: "+list.size());
					for (GooglePurchaseInfo bean:list) {
						if(TextUtils.isEmpty(bean.getObfuscatedAccountId())) {
							Log.d("CALVERO jiwushuang","NTPaySupplementCBNoAcid orderid:"+bean.getGoogleOrderId());
							PADCallUnityFunc("NTPayROWSupplementCBNoAcid",bean.getGoogleOrderId());
							consumePurchaseNT(bean.getPurchaseToken());
						}else {
							String pJson = bean.getOriginalJson() + "acid" + bean.getObfuscatedAccountId();
							PADCallUnityFunc("NTPayROWSupplementCB", pJson);
						}
					}
				}
				else{
					Log.d("CALVERO jiwushuang","noPayPurchaseList code: "+code);
					PADCallUnityFunc("NTPayROWNoSupplementCB",code+"");

				}
			}
		});
	}
	/**
	 * Product ids come hyphen-joined, so "gem_1-gem_2" queries two ids; an id that itself contains
	 * a hyphen would be split apart. Success sends a JSON map of product id to price, and an empty
	 * result sends "-1" to the fail callback.
	 */
	public void querySkuDetailsNT(String str) {
		queryPurchaseNT();
		Log.d("CALVERO jiwushuang","querySkuDetailsNT:" + str);
		List<String> skuIds=new ArrayList<String>();
		String[] strs = str.split("-");
		for (int i=0;i<strs.length;i++)
		{
			skuIds.add(strs[i]);
		}
		//获取内购商品信息，即商品id集合
		CALVERO.getInstance().querySkuDetailsInApp(activity, skuIds, new SkuDetailCallback() {
			@Override
			public void onSuccess(List<SkuDetailsInfo> infoList) {
				// 接口请求成功回调，infoList为商品信息集合
				if(infoList.size()==0){
					Log.d("CALVERO jiwushuang","querySkuDetailsNT size is 0");
					PADCallUnityFunc("NTPayROWquerySkuDetailsFailCB", "-1");
					return;
				}
				JSONObject jsonObject = new JSONObject();
				for(SkuDetailsInfo info : infoList){
					try {
						jsonObject.put(info.getProductId(), info.getPrice());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				PADCallUnityFunc("NTPayROWquerySkuDetailsCB", jsonObject.toString());
			}

			@Override
			public void onFailed(int code, String errorMsg) {
				// 接口请求失败回调，code为失败的code，errorMsg为错误信息
				Log.d("CALVERO jiwushuang","querySkuDetailsNT onFailed code:"+code+" errorMsg:"+errorMsg);
				PADCallUnityFunc("NTPayROWquerySkuDetailsFailCB", code+"");
			}
		});
	}

	/**
	 * This and every following method up to PermissionListener has an empty body or returns a
	 * constant (0, or true for GetBlocCloseStatus), so calling them has no effect.
	 */
	private void DelayCheckLBUpdate() {
	}

	private void OnBlocShowClub() {
	}

	private void OnBlocShowSpread() {
	}

	private int getHDCOrderState(int state) {
		return 0;
	}

	private int getHDCTaskType(int type) {
		return 0;
	}

	private int getStageResultType(int result) {
		return 0;
	}

	private int getStageType(int type) {
		return 0;
	}

	public void CheckLBUpdate() {
	}

	public void CheckLBUpdateUnity() {
	}

	public boolean GetBlocCloseStatus(String name) {
		return true;
	}

	public void HDCCustomEvent(String eventId, String label, String key, String value, String extra) {
	}

	public void HDCEnterGame() {
	}

	public void HDCFinishFight(int fightType, String fightId, String fightName, String result, int duration) {
	}

	public void HDCGameServerId(int serverId) {
	}

	public void HDCGoldObtain(long amount, int goldType, String reason, long total, long value1, long value2, long value3, long value4, long value5, String extra,
			int param1, int param2) {
	}

	public void HDCInit(boolean isDebug, int channelId, String appId, String appKey) {
	}

	public void HDCOrderComplete(String orderId, int state) {
	}

	public void HDCOrderStart(String orderId, String productId, long amount, String currency, int count, int payType, int level, String productName, String extra,
			int param1, int param2) {
	}

	public void HDCPassStage(int stageType, String stageId, String stageName, int result, int duration) {
	}

	public void HDCPassTask(int taskType, String taskId, int result, String taskName) {
	}

	public void HDCPlayerLogin(String accountId, String accountName) {
	}

	public void HDCPlayerLogout(String accountId, String accountName, int level, int duration) {
	}

	public void HDCPlayerRegister(String accountId, String accountName, String extra) {
	}

	public void HDCRoleLogin(String roleId, String roleName, String serverId, String serverName, int level, int vipLevel) {
	}

	public void HDCStartStage(int stageType, String stageId, String stageName, int param1, int param2) {
	}

	public void HDCStartTask(int taskType, String taskId, int param, String taskName) {
	}

	public void InitBlocGameSDKNew() {
	}

	public void OnBlocEnterServer(int serverId, String serverName) {
	}

	public void OnBlocLogin(String uid, String token) {
	}

	public void OnBlocSetRole(int roleId, String roleName) {
	}

	public void OnBlocShowActivity(int type) {
	}

	public void OnBlocUpdateRoleGold2(int gold) {
	}

	public void OnBlocUpdateRoleInfo(int level, int vipLevel, int gold, int power, int serverId, String roleName) {
	}

	/**
	 * granted is called once per permission, including synchronously for permissions already held;
	 * denied is called once per request with every refused permission.
	 */
	public interface PermissionListener {
		void denied(List<String> deniedPermission);

		void granted(String permission);
	}
}
