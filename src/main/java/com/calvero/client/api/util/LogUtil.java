package com.calvero.client.api.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    private static String TAG = "[CALVERO] ";
    /**
     * One bit per level; sLevel is the mask of levels allowed to print.
     */
    private static final byte LV = 32;
    private static final byte LD = 16;
    private static final byte LI = 8;
    private static final byte LW = 4;
    private static final byte LE = 2;
    private static final byte LA = 1;
    private static int sLevel = LV | LD | LI | LW | LE | LA; // all levels enabled
    private static boolean isDisplayLog = true;

    /**
     * the log can be display
     */
    public static void setDisplayLog(boolean isDisplayLog) {
        LogUtil.isDisplayLog = isDisplayLog;
    }

    /**
     * The incoming SDK exposes a class name TAG
     */
    public static void setTag(String tag) {
        if (tag != null && tag.length() > 0) {
            TAG = tag;
        }
    }

    /**
     * Provide a method for the project to call to limit log output
     */
    public static void setLevel(String level) {
        // Non-numeric input throws NumberFormatException, which is not caught here.
        setLevel(Integer.parseInt(level));
    }

    /**
     * Clear log output for level (unit bits)
     * 0x0 is not output:0
     * A: 001 = 1(0x1)
     * E: 010 = 2(0x2)
     * W: 100 = 3(0x4)
     * I: 1000 = 4(0x8)
     * D: 10000 = 5(0x10)
     * V: 100000 = 6(0x20)
     * E|W|I|D|V: 111110 = 62
     */
    public static void setLevel(int level) {
        // Values below 0 or above the current mask are ignored, so the mask can only decrease
        // numerically: from 62, 63 is rejected but 1 is accepted. 0 silences every level.
        if (level < 0 || level > sLevel) {
            return;
        }
        sLevel = level;
    }

    public static void v(String msg) {
        if ((sLevel & LV) > 0) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String ...msgs) {
        // The joined message is prefixed with TAG, which is also passed as the log tag.
        v(TAG + TextUtils.join("  ", msgs));
    }

    public static void d(String msg) {
        // Only debug output also honours isDisplayLog.
        if ((sLevel & LD) > 0 && isDisplayLog) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String ...msgs) {
        // Arguments are joined with two spaces, e.g. ("a", "b") logs "a  b".
        d(TextUtils.join("  ", msgs));
    }

    public static void i(String msg) {
        if ((sLevel & LI) > 0) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String ...msgs) {
        i(TextUtils.join("  ", msgs));
    }

    public static void w(String msg) {
        if ((sLevel & LW) > 0) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String ...msgs) {
        w(TextUtils.join("  ", msgs));
    }

    public static void e(String msg) {
        if ((sLevel & LE) > 0) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        if ((sLevel & LE) > 0) {
            Log.e(TAG, msg, t);
        }
    }

    public static void e(String ...msgs) {
        e(TextUtils.join("  ", msgs));
    }
}
