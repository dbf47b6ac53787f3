/*
 * Computes the notch-free screen rectangle for the current Unity activity and lets its window draw
 * into the display cutout. On Android 9 and later it reads the system DisplayCutout insets. When
 * those are unavailable, or on older versions, it falls back to checks chosen by
 * Build.MANUFACTURER that detect a notch and estimate its size through system properties,
 * framework resources, reflection or fixed values.
 */
package com.zaltaza.ScreenSafeArea;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Locale;

public class ScreenSafeArea {
  private final static String TAG = "ScreenSafeArea";

  /**
   * Upper-cased Build.MANUFACTURER values that select the vendor-specific checks; any other
   * manufacturer is treated as having no notch and gets no size.
   */
  private static final String XiaoMi_UpperCase = "XIAOMI";
  private static final String Oppo_UpperCase = "OPPO";
  private static final String Vivo_UpperCase = "VIVO";
  private static final String HuaWei_UpperCase = "HUAWEI";

  private Context _context;
  public ScreenSafeArea(Context context){
    _context = context;
  }

  public void initScreen()
  {
    // layoutInDisplayCutoutMode exists only from API 28; short-edges mode lets the window extend
    // into the cutout, and it is set only when a vendor check reports a notch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
    {
      if(hasNotch()) {
        final WindowManager.LayoutParams lp = UnityPlayer.currentActivity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        UnityPlayer.currentActivity.getWindow().setAttributes(lp);
      }
    }
  }

  public Rect getSafeArea()
  {
    Window window = UnityPlayer.currentActivity.getWindow();
    Display display = window.getWindowManager().getDefaultDisplay();
    Rect screenSize = new Rect();
    Point realSize = new Point();
    // getRealSize gives the full physical display size, system bars included.
    display.getRealSize(realSize);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // Root insets are null before the decor view is attached, which sends the call to the
      // fallback below.
      WindowInsets wins = window.getDecorView().getRootWindowInsets();
      if (wins != null) {
        DisplayCutout dc = wins.getDisplayCutout();
        if(dc != null)
        {
          int left = dc.getSafeInsetLeft();
          int top = dc.getSafeInsetTop();
          int right = dc.getSafeInsetRight();
          int bottom = dc.getSafeInsetBottom();
          display.getRectSize(screenSize);
          // Origin is the left and top insets, with the remaining width and height stored as right
          // and bottom; a 1080x2340 display with an 80 px top inset gives (0, 80, 1080, 2260).
          screenSize.set(left, top, realSize.x - left - right, realSize.y - top - bottom);
          return screenSize;
        }
      }

      Log.w(TAG, "getSafeInsets: failed");
    }

    {
      // The fallback starts from the full real size and shrinks it only when a notch is detected
      // with a usable size.
      screenSize.set(0, 0, realSize.x, realSize.y);
      if (hasNotch())
      {
        int[] notchSize = getNotchSize(_context);

        if (notchSize.length > 0) {
          // The smallest reported dimension becomes the inset, so a two-value width/height result
          // uses the smaller of the two.
          int min = Integer.MAX_VALUE;
          for (int size : notchSize) {
            if (size < min) {
              min = size;
            }
          }
          if (min > 0) {
            //刘海居中
            screenSize.set(screenSize.left + min, screenSize.top, screenSize.right - min - min, screenSize.bottom);
            return screenSize;
          }
        }
        // Reached when the size array is empty or its smallest value is zero or below, so the
        // full-screen rect is returned.
        Log.w(TAG, "getNotchSize: Reflection failed, return fullscreen size");
      }

      return screenSize;
    }
  }

  private int[] getNotchSize(Context context) {

    int[] ret = new int[] {};
    // Uses the same manufacturer dispatch as hasNotch; unknown manufacturers get an empty array.
    switch (Build.MANUFACTURER.toUpperCase(Locale.ROOT)) {
      case XiaoMi_UpperCase: {
        return getNotchSizeXiaoMi(context);
      }
      case Oppo_UpperCase: {
        return getNotchSizeOppo();
      }
      case Vivo_UpperCase: {
        return getNotchSizeVivo(context);
      }
      case HuaWei_UpperCase: {
        return getNotchSizeHw(context);
      }
    }
    return ret;
  }

  /**
   * 获取 VIVO 刘海尺寸：width
   * 0：width
   */
  private int[] getNotchSizeVivo(Context context) {
    // The fixed value is in dp and converted to pixels; at density 3.0 it becomes 81 px.
    int[] ret = new int[]{27};
    for (int i = 0; i < ret.length; i++) {
      ret[i] = dip2px(context, ret[i]);
    }
    return ret;
  }

  /**
   * 获取小米刘海宽高
   *
   * 0：width
   * 1：height
   */
  private int[] getNotchSizeXiaoMi(Context context) {
    int resourceWidth = 0;
    int resourceHeight = 0;
    Resources resources = context.getResources();
    // Each dimension is looked up by name in the framework resources; a missing resource leaves
    // that entry at 0.
    int resourceId = resources.getIdentifier("notch_width", "dimen", "android");

    if (resourceId > 0) {
      resourceWidth = context.getResources().getDimensionPixelSize(resourceId);
    }

    resourceId = resources.getIdentifier("notch_height", "dimen", "android");

    if (resourceId > 0) {
      resourceHeight = resources.getDimensionPixelSize(resourceId);
    }
    return new int[] {
            resourceWidth, resourceHeight
    };
  }

  private int[] getNotchSizeHw(Context context) {
    int[] ret = new int[] {};
    try {
      ClassLoader cl = context.getClassLoader();
      // Loaded by name through reflection; any failure leaves the empty array, which makes
      // getSafeArea return the full screen.
      Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("getNotchSize");
      // For a static method the receiver argument is ignored; any other failure is caught below.
      ret = (int[]) get.invoke(HwNotchSizeUtil);
    } catch (ClassNotFoundException e) {
      Log.e(TAG, "getNotchSize ClassNotFoundException");
    } catch (NoSuchMethodException e) {
      Log.e(TAG, "getNotchSize NoSuchMethodException");
    } catch (Exception e) {
      Log.e(TAG, "getNotchSize Exception");
    }

    return ret;
  }

  private int dip2px(Context context,float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel: 27 dp at density 2.75 is 74.25,
    // plus 0.5 gives 74.75, truncated to 74.
    return (int) (dpValue*scale+0.5f);
  }

  private boolean hasNotch() {
    boolean ret = false;
    switch (Build.MANUFACTURER.toUpperCase(Locale.ROOT)) {
      case XiaoMi_UpperCase: {
        return hasNotchXiaoMi();
      }
      case Oppo_UpperCase: {
        return hasNotchOPPO();
      }
      case Vivo_UpperCase: {
        return hasNotchVIVO();
      }
      case HuaWei_UpperCase: {
        return hasNotchHw();
      }
    }

    return ret;
  }

  /**
   * 判断 Hw 是否刘海屏
   */
  private boolean hasNotchHw() {
    boolean ret = false;
    try {
      ClassLoader cl = _context.getClassLoader();
      Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
      // Any reflection failure is swallowed and reports no notch.
      ret = (boolean) get.invoke(HwNotchSizeUtil);
    } catch (Exception e) {

    }

    return ret;
  }

  /**
   * 判断 VIVO 是否刘海屏
   */
  private boolean hasNotchVIVO() {
    Boolean ret = false;
    try {
      Class FtFeature = Class.forName("android.util.FtFeature");
      Method method = FtFeature.getMethod("isFeatureSupport", int.class);
      // invoke returns an Object, so the boxed result is null-checked; null or an exception counts
      // as no notch.
      ret = (Boolean) method.invoke(FtFeature, 0x00000020);
      if (ret == null) {
        ret = false;
      }
    } catch (Exception e) {
      e.printStackTrace(); // 打印异常信息
      ret = false;
    }
    return ret;
  }

  /**
   * 判断 OPPO 手机是否刘海屏
   */
  private boolean hasNotchOPPO() {
    // Detection relies only on the vendor system feature flag.
    return _context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
  }

  /**
   * 判断小米是否刘海屏
   */
  private boolean hasNotchXiaoMi() {
    int ret = 0;
    try {
      // SystemProperties is a hidden class, so it is reached by reflection; on any failure ret
      // stays 0 and no notch is reported.
      Class mSystemClass = Class.forName("android.os.SystemProperties");
      Method method = mSystemClass.getMethod("getInt", String.class, int.class); // 默认值 0；属性值 1 代表有刘海
      // getInt 返回的是 Integer
      ret = (Integer) method.invoke(mSystemClass, "ro.miui.notch", 0);
    } catch (Exception e) {
      e.printStackTrace(); // 打印异常信息
    }
    return ret == 1;
  }

  /**
   * 获取 OPPO 刘海尺寸
   */
  private int[] getNotchSizeOppo() {
    // Returns a fixed pixel value with no density conversion, unlike getNotchSizeVivo.
    return new int[]{80};
  }
}
