/*
 * Static helpers for Android runtime permissions: they check whether permissions are granted,
 * collect the missing ones, report whether a rationale should be shown, and send the user to this
 * app's system details page. showMessageDilog builds a non-cancelable dialog. Its positive button
 * either repeats the permission request or ends the process, and its negative button opens the
 * settings page. Two shared static flags link it to callers: IsCheckNoAsk must be set before the
 * dialog is shown to pick the button label and action. IsDoCheck is cleared whenever the dialog
 * opens and set only when the user is sent to settings.
 */
package com.zaltaza.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtilsCustom
{
    /**
     * Used only by the log line in the positive-button handler.
     */
    private  static String TAG = "PermissionUtils";
    /**
     * Request codes that callers can pass as permissionCode or requestCode; no method in this
     * class reads them.
     */
    public static final int PERMISSION_MULTIPLE = 200;
    public static final int PERMISSION_READ_PHONE_STATE = 1;
    public static final int PERMISSION_SYSTEM_ALERT_WINDOW = 24;
    /**
     * Shared list that no method here writes; addPermission appends to whatever list it is given.
     */
    public static List<String> permissionsNeeded = new ArrayList<>();
    public static String[] permissionReadPhoneState = new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reset to false each time showMessageDilog runs, and set to true just before the settings
     * page is launched.
     */
    public static boolean IsDoCheck = false;
    /**
     * Read twice, when the dialog is built and again on the click, so a change in between alters
     * the action but not the label.
     */
    public static boolean IsCheckNoAsk = false;

    // 判断是否有权限，true表示有权限，不用二次请求
    public static boolean hasSelfPermissions(Context context, String[] permissions)
    {
        // Stops at the first permission that is not granted, and returns true for an empty array
        // because the loop never runs.
        for (String per: permissions
             )
        {
            if(ContextCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED )
                return false;
        }

        return true;
    }

    /**
     * A granted permission returns true without being added. A missing one is appended to the
     * list, and the result is then the rationale answer, so it is false for a permission never
     * asked or one marked "don't ask again".
     */
    public static  boolean addPermission(Activity activity, List<String> permissionsList, String permission)
    {
        if (ContextCompat.checkSelfPermission(activity,permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // 如果用户拒绝授权但没有勾选“不再提醒”，那么下次再次进入应用时权限申请对话框仍允许弹出，此时该函数返回true
            // 如果用户拒绝授权并勾选“不再提醒”，那么下次再次进入应用时权限申请对话框将不允许弹出，此时该函数返回false
            // 如果用户一直没有选择，那么该函数永远都返回false。即，默认是false
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,permission))
                return false;
        }

        return  true;
    }

    public static  boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions)
    {
        for (String per : permissions
             )
        {
            // Any single permission needing a rationale is enough; an empty array gives false.
            if( ActivityCompat.shouldShowRequestPermissionRationale(activity, per))
                return true;
        }
        return false;
    }

    public static void showMessageDilog(final Activity activity, String title, String message, final String[] permission,final int permissionCode)
    {
        IsDoCheck = false;
        // The dialog theme is looked up by name among this package's resources at run time.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()));
        String _Positive;
        if(IsCheckNoAsk)
        {
            _Positive = "eg_string_user_permission_dilog_exit";
        }else
        {
            _Positive = "eg_string_user_permission_dilog_pro";
        }

        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton( activity.getResources().getString( activity.getResources().getIdentifier(_Positive, "string", activity.getPackageName())),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        Log.i(TAG,"activity===>"+activity);
                        if(IsCheckNoAsk)
                        {
                            // Ends the whole process, not just this activity.
                            System.exit(0);
                        }else {
                            // The result arrives in the activity's onRequestPermissionsResult with
                            // permissionCode.
                            ActivityCompat.requestPermissions(activity, permission,
                                    permissionCode);
                        }
                    }
                })
                .setNegativeButton( activity.getResources().getString( activity.getResources().getIdentifier("eg_string_user_permission_dilog_nag", "string", activity.getPackageName())),new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(final DialogInterface dialogBox, final int i) {
                        // 打开应用详情设置页
                        final Intent application_details = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                        application_details.setData(Uri.parse("package:"+activity.getPackageName()));
                        // Set before startActivity so the flag is already true when the activity
                        // pauses.
                        IsDoCheck = true;
                        activity.startActivity(application_details);
                    }
                })
                .create()
                .show();
    }

    //弹出请求权限界面
    public static void requestPermissionFragment(final Fragment fragment, final String[] permission,final int permissionCode)
    {
        // The result arrives in the fragment's own onRequestPermissionsResult, not the activity's.
        fragment.requestPermissions(permission,
                permissionCode);
    }
    public static void requestPermissionFragment2(final Activity activity, final String[] permission,final int permissionCode)
    {
        // Routed through the Activity, so the result arrives at the activity's callback.
        ActivityCompat.requestPermissions(activity, permission,
                permissionCode);
    }

    public static void requestPermissionActivity(final Activity activity, String[] permissions, final int requestCode)
    {
        // 没有权限且不能悬浮显示时，打开应用详情设置页
        if(!hasSelfPermissions(activity, permissions) && !Settings.canDrawOverlays(activity))
        {
            final Intent application_details = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:"+activity.getPackageName()));
            activity.startActivity(application_details);
        }
    }
}
