/*
 * Collects static Android helpers for the host app: starting activities with at most one extra,
 * opening URIs through ACTION_VIEW, reading the package's name, label, version and signing digest,
 * checking installed packages and screen orientation, and capturing the current window as a
 * bitmap. The only state the methods share is a lazily filled Application reference, which is
 * found by reflection on the framework's ActivityThread and kept for later calls. Several readers
 * catch NameNotFoundException and return an empty string or 0, so a caller cannot tell a missing
 * value from a failed lookup.
 */
package com.calvero.client.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.common.config.KeyConfig;
import com.calvero.client.common.ui.ToastUtil;

import java.lang.reflect.Method;
import java.util.List;

public class ApkUtils {

    public static final String SHA256 = "SHA256";
    public static final String SHA1 = "SHA1";
    public static final String MD5 = "MD5";

    private final static String TAG = "ApkUtils";

    /**
     * jump to other Activity
     *
     * @param context
     * @param clazz
     */
    public static void intentWithData(Context context, Class<?> clazz, String key, String value) {
        // A null context or target class is logged and ignored, so nothing is started.
        if (context == null || clazz == null) {
            LogUtil.e(TAG, "The Activity is NULL!");
            return;
        }

        Intent intent = new Intent(context, clazz);
        // This flag lets a context that is not an Activity, such as the Application, start an
        // activity, which Android otherwise refuses.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The string extra is added only when both key and value are non-empty; otherwise the
        // activity starts with no extra.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            intent.putExtra(key, value);

        context.startActivity(intent);
    }

    public static void intentWithData(Context context, Class<?> clazz, String key, boolean value) {
        if (context == null || clazz == null) {
            LogUtil.e(TAG, "The Activity is NULL!");
            return;
        }

        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the string overload, only the key is checked, so a false value is still delivered
        // as an extra.
        if (!TextUtils.isEmpty(key))
            intent.putExtra(key, value);

        context.startActivity(intent);
    }

    public static void intentActivity(Context context, Class<?> clazz) {
        // A null key and value make the string overload skip the extra, which gives a plain launch
        // with FLAG_ACTIVITY_NEW_TASK.
        intentWithData(context, clazz, null, null);
    }

    public static String getApkSign(Context context, String packageName, String sign) {
        String signStr = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            // Each signature is digested through MD5Utils.getSignStr with the given sign argument,
            // and each pass overwrites signStr, so the result comes from the last signature in the
            // array; an unknown package returns an empty string.
            for (Signature signature : signatures) {
                signStr = MD5Utils.getSignStr(signature.toCharsString(), sign);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return signStr;
    }

    /**
     * Both this and isPortrait return false when the configuration reports ORIENTATION_UNDEFINED.
     */
    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取应用的包名
     *
     * @param context
     * @return
     */
    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取包的信息类
     *
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    private static PackageInfo getPackgeInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags of 0 request only the basic PackageInfo, which is enough for versionName and
        // versionCode.
        return context.getApplicationContext().getPackageManager().getPackageInfo(getPackName(context), 0);
    }

    /**
     * 获取应用的名称
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appName;
        try {
            // The label is the manifest's application label, resolved through the package manager;
            // an unknown package yields an empty string.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            appName = "";
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * 获取游戏的版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = getPackgeInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 截屏
     *
     * @param activity
     * @return
     */
    public static Bitmap sceenShot(Activity activity) {
        // A null or finishing activity gives null instead of a capture.
        if (activity != null && !activity.isFinishing()) {
            // 1. 获取到decorView
            View decorView = activity.getWindow().getDecorView();
            // 2. 设置绘图缓存为true
            decorView.setDrawingCacheEnabled(true);
            // 3. 请求绘制缓存
            decorView.buildDrawingCache();
            // 4. 获取到缓存的bitmap
            Bitmap drawingCache = decorView.getDrawingCache();
            // 5.创建内存bitmap赋值
            Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, 0, decorView.getMeasuredWidth(), decorView.getMeasuredHeight());
            // 6. 关闭缓存
            decorView.setDrawingCacheEnabled(false);
            // 7. 释放缓存
            decorView.destroyDrawingCache();
            return bitmap;
        }
        return null;
    }


    public static boolean isFbExist(Context context) {
        return isAppExist(context, KeyConfig.FB_PACKAGE_NAME);
    }

    /**
     * 遍历已安装的包，判断是否包含该包名：包含=true，不包含=false
     *
     * @param context
     * @param packageName 包名
     * @return
     */
    public static boolean isAppExist(Context context, String packageName) {
        boolean isInstall = false;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pak : packages) {
            // packageName must not be null, because equals is called on it; the loop does not stop
            // at a match, so the whole installed list is scanned either way.
            if (packageName.equals(pak.packageName)) {
                isInstall = true;
            }
        }
        return isInstall;
    }

    /**
     * 获取应用的版本号
     *
     * @param context
     * @return
     */
    public static long getVersionCode(Context context) {
        long versionCode;
        try {
            // versionCode is the int field of PackageInfo, widened to long; 0 stands for a failed
            // lookup.
            versionCode = getPackgeInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0L;
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取 Application
     */
    private static Application mApplication;

    public static Application getApplication() {
        if (mApplication == null) {
            mApplication = getApplicationInner();
        }
        return mApplication;
    }

    /**
     * 获取 Application(通过反射)
     *
     * @return
     */
    private static Application getApplicationInner() {
        Application application = null;
        try {
            // currentActivityThread is static, hence invoke(null); currentApplication is then
            // called on the returned thread. Any failure, including blocked reflection, is printed
            // and yields null.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            Method currentApplication = activityThread.getDeclaredMethod("currentApplication");
            Object thread = currentActivityThread.invoke(null);
            application = (Application) currentApplication.invoke(thread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * 跳转浏览器或者FB-app到fb page
     *
     * @param context
     * @param url
     */
    public static void intentByUrl(Context context, String url) {
        if (context == null) {
            LogUtil.e(TAG, "goToFbFanPage context can NOT be null!");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "goToFbFanPage The URL is Empty!");
            return;
        }

        Intent intent = new Intent();
        // ACTION_VIEW lets the system choose a browser or any other app registered for the parsed
        // URI.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // No FLAG_ACTIVITY_NEW_TASK is set and nothing is caught here, so an
        // ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }

    public static void intentApp(Context context, String url) {
        if (context == null) {
            return;
        }
        try {
            LogUtil.i(TAG, "packageName", context.getPackageName());
            Uri uri = Uri.parse(url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // The new-task flag lets a context that is not an Activity launch the viewer for any
            // URI, such as a store link.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
            // When no app handles the URI, a toast is shown; the context is passed to ToastUtil
            // only when it is an Activity, otherwise null is passed.
            ToastUtil.showToast(context instanceof Activity ? (Activity) context : null, "The store has NOT install!");
            anfe.printStackTrace();
        }
    }
}
