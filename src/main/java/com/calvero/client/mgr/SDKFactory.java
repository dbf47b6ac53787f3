/*
 * Locates the channel implementation at runtime by class name, instantiates it by reflection and
 * records it in a static list read through getSDKs and getSDK. load runs loadChannel, which picks
 * the channel name from PlatInfo.isGlobal, first tries the class built from CHANNEL_CLASS_PATTERN,
 * then falls back to CHANNEL_CLASS_NAME and keeps that one only if its getChannelName matches. A
 * found channel is added only when no listed channel reports the same name, so repeated load calls
 * leave one entry per name. loadClass and loadFieldClass are general reflection helpers that log
 * failures and return null instead of throwing.
 */
package com.calvero.client.mgr;

import android.content.Context;
import android.os.Build;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.api.util.StringUtil;
import com.calvero.client.inner.SdkChannel;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用来创建渠道SDK实现
 */
public class SDKFactory {

    /**
     * Filled only by loadChannel; it stays empty until load finds a channel, and holds at most one
     * entry per channel name.
     */
    private static List<SdkChannel> sSDKs = new ArrayList<SdkChannel>();
    private static Map<String, SdkChannel> sFunSDKs = new HashMap<String, SdkChannel>();
    /**
     * 返回当前的所有渠道实现
     *
     * @return 渠道实现列表
     * 
     */
    public static List<SdkChannel> getSDKs() {
        // Hands out the stored list itself, so a change made by one caller is seen by every later
        // caller.
        return sSDKs;
    }

    @Deprecated
    public static SdkChannel getSDK() {
        // Throws IndexOutOfBoundsException when load has not yet added a channel, because the list
        // is then empty.
        return getSDKs().get(0);
    }

    private static String loadFileApkName;

    /**
     * 同步加载渠道Channel实现类，在主线程执行
     *
     * @param context 上下文
     */
    public static void load(Context context) {
        loadChannel(context);
    }

    /**
     * 加载渠道实现
     */
    private static void loadChannel(Context context) {
        // getChannelClzLoader returns this class's own loader, so the channel class has to be
        // packaged with the app itself.
        ClassLoader loader = getChannelClzLoader(context);
        String channelName = PlatInfo.isGlobal() ? SdkConst.WEBSITE_CHANNEL : SdkConst.CN_CHANNEL;
        // The per-channel class is tried first. For example, a global build looks up
        // "com.calvero.client.website.inner.ChannelImpl", and other builds look up
        // "com.calvero.client.hero.inner.ChannelImpl".
        SdkChannel sdkImpl = loadClass(loader, MessageFormat.format(SdkConst.CHANNEL_CLASS_PATTERN, channelName), SdkChannel.class); //直接加载渠道包
        if (sdkImpl == null) {
            // This shared name may belong to any channel, which is why the result is checked
            // against channelName before it is kept.
            sdkImpl = loadClass(loader, SdkConst.CHANNEL_CLASS_NAME, SdkChannel.class); //加载合并包
            if (sdkImpl != null) {
                //检测当前渠道，不是指定渠道的，不加载
                if (!StringUtil.equals(sdkImpl.getChannelName(), channelName)) {
                    sdkImpl = null;
                }
            }
        }
        if (sdkImpl != null) {
            //如果已经包含这个渠道了，不要加入到列表中
            if (!alreadyLoaded(sdkImpl)) {
                sSDKs.add(sdkImpl);
            }
        }

        // Logs whenever the list is non-empty, including when this call found nothing but an
        // earlier call did.
        if (sSDKs.size() > 0) {
            LogUtil.i("*************find channel class com.calvero.client.inner.ChannelImpl, channel is " + PlatInfo.isGlobal());
        }
    }

    /**
     * 当前渠道列表是否已经包含sdkImpl这个渠道
     *
     * @param sdkImpl 当前渠道对象
     * @return true是已经加载了，false是没有加载
     */
    private static boolean alreadyLoaded(SdkChannel sdkImpl) {
        for (SdkChannel channel : sSDKs) {
            // Two channels with equal names count as the same even when they are different
            // classes.
            if (StringUtil.equals(channel.getChannelName(), sdkImpl.getChannelName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取渠道实现的类加载器
     *
     * @param context Context
     * @return 渠道实现ClassLoader
     */
    private static ClassLoader getChannelClzLoader(Context context) {
        // 默认动态加载失效
        return SDKFactory.class.getClassLoader();
    }

    /**
     * 加载类并创建类实例
     *
     * @param <T>
     * @param clzLoader ClassLoader
     * @param clzName   包括包名的全类名
     * @param baseClass 需要转换的父类
     * @return 父类的实例
     */
    public static <T> T loadClass(ClassLoader clzLoader, String clzName, Class<T> baseClass) {
        if (clzLoader == null) {
            return null;
        }
        T t = null;
        try {
            // An absent class is treated as a normal miss: the ClassNotFoundException branch below
            // only logs at info level.
            Class<?> clz = clzLoader.loadClass(clzName);

            // A class that exists but does not extend or implement baseClass yields null without
            // any log.
            if (baseClass.isAssignableFrom(clz)) {
                // newInstance needs an accessible no-argument constructor; a failing constructor
                // or an access error lands in the generic catch and also gives null.
                t = (T) clz.newInstance();
            }
        } catch (ClassNotFoundException e) {
            LogUtil.i("can not find class " + clzName);
        } catch (Exception e) {
            LogUtil.e("can not create instance for class " + clzName, e);
        }
        return t;
    }

    /**
     * 创建动态加载包的ClassLoader
     *
     * @param context Context
     * @return 动态加载包的ClassLoader
     */
    private static DexClassLoader createClassLoader(Context context, String apkName) {
        // The package file is read from the app-private "calvero" directory, and the optimized
        // output goes to "calvero-opt".
        File dexfile = new File(context.getDir(SdkConst.SDK_DIR, Context.MODE_PRIVATE), apkName);
        File dexOptDir = context.getDir(SdkConst.SDK_OPT_DIR, Context.MODE_PRIVATE);
        return loadDex(context, dexfile.getAbsolutePath(), dexOptDir.getAbsolutePath());
    }

    /**
     * 加载动态加载包
     *
     * @param context Context
     * @param dexPath 包的路径
     * @return DexClassLoader
     */
    private static DexClassLoader loadDex(Context context, String dexPath, String dexOutPutDir) {
        DexClassLoader loader = null;
        // CUPCAKE is API level 3, so on any device at that level or above the loader is built;
        // otherwise null is returned.
        if (isAndroidVersionMoreThan3()) {
            // The parent is this class's loader, so types such as SdkChannel resolve to the same
            // Class objects in both loaders and casts to them succeed.
            loader = new DexClassLoader(dexPath, dexOutPutDir, null, SDKFactory.class.getClassLoader());
        }
        LogUtil.i("load apk from " + dexPath);
        return loader;
    }

    /**
     * 当前系统版本号是否不低于3。
     *
     * @return true表示是，false表示否。
     */
    private static boolean isAndroidVersionMoreThan3() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            return true;
        }
        return false;
    }

    public static Object loadFieldClass(ClassLoader clzLoader, String clzName, String fieldName) {
        if (clzLoader == null || clzName == null) {
            return null;
        }
        Object t = null;
        try {
            Class<?> clz = clzLoader.loadClass(clzName);
            // getField finds only public fields, including inherited ones; a missing field ends in
            // the generic catch and returns null.
            Field field = clz.getField(fieldName);
            // For a static field the object argument is ignored, so passing the Class works; for
            // an instance field this throws and the method returns null.
            t = field.get(clz);
        } catch (ClassNotFoundException e) {
            LogUtil.w("can not find class " + clzName);
        } catch (Exception e) {
            LogUtil.e("can not create instance for class " + clzName, e);
        }
        return t;
    }
}
