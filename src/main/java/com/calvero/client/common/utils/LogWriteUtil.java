/*
 * Filters log calls by a bit mask of levels and sends those that pass to Android's Log and,
 * through LogFileUtils, to the log file. Each string method appends its text and at once calls
 * writeLog, so every call becomes its own line. The varargs overloads join their parts with two
 * spaces and then take the same path.
 */
package com.calvero.client.common.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * SDK日志的工具类
 * ，负责打印日志和写日志文件
 */
public class LogWriteUtil {
    private static final byte LEVEL_ASSERT = 1 << 0;
    private static final byte LEVEL_ERROR  = 1 << 1;
    private static final byte LEVEL_WARN   = 1 << 2;
    private static final byte LEVEL_INFO   = 1 << 3;
    private static final byte LEVEL_DEBUG  = 1 << 4;
    private static final byte LEVEL_VERBOSE= 1 << 5;
    private static boolean isDisplayLog = true;

    private static String TAG = "[CALVERO] ";

    /**
     * Starts at 63, all six level bits set.
     */
    private static int sLevel = LEVEL_ASSERT | LEVEL_ERROR | LEVEL_WARN | LEVEL_INFO | LEVEL_DEBUG | LEVEL_VERBOSE;

    public static void setDisplayLog(boolean isDisplay) {
        isDisplayLog = isDisplay;
    }
    public static void setTag(String tag) {
        if (tag != null && tag.length() > 0) {
            TAG = tag;
        }
    }

    public static void setLevel(String levelString) {
        // Non-numeric text makes Integer.parseInt throw NumberFormatException, which is not caught
        // here.
        setLevel(Integer.parseInt(levelString));
    }

    /**
     * 设置显示级别（按位组合）
     * @param level
     *        1:  LEVEL_ASSERT (断言)
     *        2:  LEVEL_ERROR  (错误)
     *        4:  LEVEL_WARN   (警告)
     *        8:  LEVEL_INFO   (提示)
     *        16: LEVEL_DEBUG  (调试)
     *        32: LEVEL_VERBOSE(过程)
     *
     *        仅当 0 <= level <= 当前级别 时生效
     */
    public static void setLevel(int level) {
        // Only values numerically no greater than the current mask are accepted, so levels can be
        // narrowed but not widened again: from 63, setLevel(6) keeps error and warn, and a later
        // setLevel(8) is ignored because 8 > 6.
        if (level >= 0 && level <= sLevel) {
            sLevel = level;
        }
    }

    public static void v(String info) {
        if ((LEVEL_VERBOSE & sLevel) > 0) {
            Log.v(TAG, info);
            LogFileUtils.appendLog(info);
            LogFileUtils.writeLog();
        }
    }

    public static void v(String... parts) {
        // Unlike the other varargs overloads, this one puts the tag into the message text too, so
        // it shows both as tag and in the message.
        String info = TAG + TextUtils.join("  ", parts);
        v(info);
    }

    public static void d(String info) {
        // Debug is the only level also gated by isDisplayLog.
        if ((LEVEL_DEBUG & sLevel) > 0 && LogWriteUtil.isDisplayLog) {
            Log.d(TAG, info);
            LogFileUtils.appendLog(info);
            LogFileUtils.writeLog();
        }
    }

    public static void d(String... parts) {
        String info = TextUtils.join("  ", parts);
        d(info);
    }
    
    public static void i(String info) {
        if ((LEVEL_INFO & sLevel) > 0) {
            Log.i(TAG, info);
            LogFileUtils.appendLog(info);
            LogFileUtils.writeLog();
        }
    }

    public static void i(String... parts) {
        String info = TextUtils.join("  ", parts);
        i(info);
    }
    public static void w(String info) {
        if ((LEVEL_WARN & sLevel) > 0) {
            Log.w(TAG, info);
            LogFileUtils.appendLog(info);
            LogFileUtils.writeLog();
        }
    }

    public static void w(String... parts) {
        String info = TextUtils.join("  ", parts);
        w(info);
    }

    public static void e(String info) {
        if ((LEVEL_ERROR & sLevel) > 0) {
            Log.e(TAG, info);
            LogFileUtils.appendLog(info);
            LogFileUtils.writeLog();
        }
    }

    public static void e(String info,Throwable throwable) {
        if ((LEVEL_ERROR & sLevel) > 0) {
            // The throwable goes only to Android's log; the file gets the message text alone.
            Log.e(TAG, info,throwable);
            LogFileUtils.appendLog(info);
            LogFileUtils.writeLog();
        }
    }

    public static void e(String... parts) {
        String info = TextUtils.join("  ", parts);
        e(info);
    }

}
