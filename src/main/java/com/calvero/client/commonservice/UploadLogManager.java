/*
 * Gathers two groups of log files, those whose names carry a configurable prefix (the cp group)
 * and the SDK's own recent logs, and sends them in one signed multipart request. uploadLog is the
 * entry point. It throttles repeated calls, picks files through getCpLogFiles and getSdkLogFiles,
 * builds and signs the form parameters, then reports success, failure or an empty result through
 * the callback, or through a toast when no callback is given. All state is static and shared by
 * every caller: the prefix and count limits from setUploadParam, the last-call time used for
 * throttling, and the LogFileUtils.isUploading flag, which is raised at the start and lowered when
 * the request succeeds, fails or finds no files.
 */
package com.calvero.client.commonservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.api.util.RUtil;
import com.calvero.client.common.cache.FileUtil;
import com.calvero.client.common.config.KeyConfig;
import com.calvero.client.common.okhttp.BaseCallback;
import com.calvero.client.common.okhttp.BaseModel;
import com.calvero.client.common.ui.ToastUtil;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.common.utils.LogFileUtils;
import com.calvero.client.common.utils.LogWriteUtil;
import com.calvero.client.common.utils.SignUtils;
import com.calvero.client.common.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads log messages from multiple sources
 * 1 CP log
 * 2 Sdk log
 */
public class UploadLogManager {
    private final static String TAG = "[UploadLogManager]";
    /**
     * Relative path appended to PlatInfo.getSdkRootApi() to form the upload endpoint.
     */
    private static String UPLOAD_URL = "uout/other/upload/log";
    // minimum number of cp log files to upload
    private static int MIN_LOG_COUNT = 1;

    /**
     * Time of the last accepted uploadLog call; because it is static, one call blocks the next
     * within the interval no matter which activity makes it.
     */
    private static long mLastClickTime;
    /**
     * Throttle window in milliseconds: a call less than 2000 ms after the previous accepted one is
     * dropped.
     */
    private static long mTimeInterval = 2000;
    // maximum number of cp log files to upload
    private static int MAX_LOG_COUNT = 3;
    // cp log prefix ，Default param
    private static String PREFIX = "log";

    /**
     * Age limit for SDK logs in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, one day.
     */
    private static long UPLOAD_LOG_FILE = 24 * 60 * 60 * 1000;

    /**
     * Cap used only by getUploadFiles.
     */
    private static int DEFAULT_UPLOAD_LOG_FILES_NUM = 3;

    /**
     * set upload param
     *
     * @param prefix   cp log  prefix
     * @param maxCount maximum number of cp log files to upload
     * @param minCount minimum number of cp log files to upload
     */
    public static void setUploadParam(String prefix, int maxCount, int minCount) {
        // No validation is done here; getCpLogFiles reads these values on each call, so a change
        // takes effect on the next upload. With minCount above maxCount, the middle branch in
        // getCpLogFiles can never be taken.
        PREFIX = prefix;
        MAX_LOG_COUNT = maxCount;
        MIN_LOG_COUNT = minCount;
    }

    public static void uploadLog(Activity activity, String identification, String params, final GenericCallBack callBack) {
        // A call within mTimeInterval of the last accepted one returns with only a warning log;
        // the callback is not invoked and isUploading is left unchanged. Example: calls at t=0 and
        // t=1500 ms drop the second, while a call at t=2100 proceeds.
        if (System.currentTimeMillis() - mLastClickTime < mTimeInterval) {
            LogUtil.w(TAG, "uploadLog: you click too fast.");
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        // Raised before file collection; the empty branch and both request callbacks lower it
        // again.
        LogFileUtils.isUploading = true;
        List<File> cpFilesList = getCpLogFiles(activity);
        List<File> sdkFilesList = getSdkLogFiles(activity);
        if (cpFilesList.size() > 0 || sdkFilesList.size() > 0) {
            Map<String, Object> mapParams = new HashMap<>();

            ParamsUtils.addPublicDeviceParams(mapParams);
            ParamsUtils.addPublicAppParams(mapParams);
            // A blank identification falls back to the device identifier from CommonUtil.
            if (TextUtils.isEmpty(identification)) {
                mapParams.put("identification", CommonUtil.getDevice(activity));
            } else {
                mapParams.put("identification", identification);
            }

            // The caller's JSON is merged after the public and identification entries, so any key
            // it shares with them overrides those values.
            Map<String, Object> userParams = JsonUtils.json2map(params);
            if (userParams != null) {
                mapParams.putAll(userParams);
            }
            // The signature covers every entry added so far; sign itself is added afterwards,
            // URL-encoded, so it is not part of its own input.
            String sign = SignUtils.getSign(mapParams);
            mapParams.put("sign", UrlUtils.URLEncode(sign));
            // Both lists go under the type keys from KeyConfig, nested under the form field
            // logFiles; an empty list is still included when only the other group has files.
            Map<String, List<File>> allFiles = getAllLogFiles(cpFilesList, sdkFilesList);
            Map<String, Map<String, List<File>>> filesParams =
                    new HashMap<>();
            filesParams.put("logFiles", allFiles);

            new BaseModel().requestUploadRenameFile(PlatInfo.getSdkRootApi() + UPLOAD_URL, mapParams, filesParams,
                    new BaseCallback(activity) {
                        @Override
                        protected void onSuccess(JSONObject dataObj) {
                            // Cleared in both callbacks so a later upload does not see a pending
                            // transfer.
                            LogFileUtils.isUploading = false;
                            LogWriteUtil.i(TAG, "upload successfully.");
                            if (callBack != null) {
                                callBack.onGenericCallBack(ErrorCode.SUCCESS, "", true);
                            } else {
                                ToastUtil.showNormalToast(activity, RUtil.getString(activity, "string_upload_success"));
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            LogFileUtils.isUploading = false;
                            // The base callback's failure handling runs before the local logging
                            // and reporting.
                            super.onFailure(errorCode, msg);
                            LogWriteUtil.e(TAG, "Upload error,code is " + errorCode);
                            if (callBack != null) {
                                callBack.onGenericCallBack(ErrorCode.LOGGY_FILE_FAILED, "", false);
                            } else {
                                ToastUtil.showNormalToast(activity, RUtil.getString(activity, "string_upload_failed") + errorCode);
                            }
                        }
                    });
        } else {
            // No request is made; the callback receives LOGGY_FILE_EMPTY with a null data value,
            // unlike the boolean passed on success and failure.
            LogFileUtils.isUploading = false;
            LogUtil.w(TAG, "There is no log to upload.");
            if (callBack != null) {
                callBack.onGenericCallBack(ErrorCode.LOGGY_FILE_EMPTY, "", null);
            } else {
                ToastUtil.showNormalToast(activity, RUtil.getString(activity, "string_no_log_file"));
            }
        }

    }

    private static Map<String, List<File>> getAllLogFiles(List<File> cpFilesList, List<File> sdkFilesList) {
        Map<String, List<File>> allFiles = new HashMap<>();
        allFiles.put(KeyConfig.LOG_TYPE_CP, cpFilesList);
        allFiles.put(KeyConfig.LOG_TYPE_SDK, sdkFilesList);
        return allFiles;
    }

    /**
     * gets files to upload(CP)
     */
    public static List<File> getUploadFiles(Context context) {
        List<File> allGameLogFiles = FileUtil.getAllLogFiles(context);
        // Returns null, not an empty list, when FileUtil gives no list or an empty one.
        if (allGameLogFiles == null) {
            return null;
        }
        int n = allGameLogFiles.size();
        if (n <= 0) {
            return null;
        }
        List<File> uploadFiles = new ArrayList<File>();
        //Sort by last modified time, newest first
        Collections.sort(allGameLogFiles, (o1, o2) -> {
            // The long difference is compared by sign rather than cast to int, which could
            // overflow and flip the order for timestamps far apart.
            long diff = o1.lastModified() - o2.lastModified();
            if (diff > 0) {
                return -1;
            } else if (diff == 0) {
                return 0;
            } else {
                return 1;
            }
        });
        // Takes at most DEFAULT_UPLOAD_LOG_FILES_NUM of the newest files: with 5 files the first 3
        // are kept, with 2 both are kept.
        for (int i = 0; i < (n >= DEFAULT_UPLOAD_LOG_FILES_NUM ? DEFAULT_UPLOAD_LOG_FILES_NUM : n); i++) {
            uploadFiles.add(allGameLogFiles.get(i));
            LogUtil.i(TAG, "upload file name = ", uploadFiles.get(i).getName());
        }
        return uploadFiles;
    }

    /**
     * Keeps files whose modification time lies in the inclusive range sTime..eTime. The loop stops
     * at the first file newer than eTime, so the result is complete only when gameLogList is
     * ordered oldest first.
     */
    private static List<File> getLogFilesByTime(long sTime, long eTime, List<File> gameLogList) {
        List<File> result = new ArrayList<File>();
        if (gameLogList == null) {
            return result;
        }
        int size = gameLogList.size();
        for (int i = 0; i < size; i++) {
            File file = gameLogList.get(i);
            long modified = file.lastModified();
            if (modified > eTime) {
                break;
            }
            if (sTime > modified || eTime < modified) {
                continue;
            }
            result.add(file);
        }

        return result;
    }

    /**
     * Returns null both when the log path can't be listed and when no file matches PREFIX, so
     * callers cannot tell the two cases apart.
     */
    private static List<File> getAllGameLogFiles(Context context) {
        List<File> gameLogList;
        File[] files = FileUtil.getFilesByLogPath(context);
        if (files == null) {

            return null;
        }
        gameLogList = FileUtil.getLogsByPrefix(PREFIX, files);
        gameLogList = FileUtil.sortFileList(gameLogList);
        if (gameLogList == null || gameLogList.size() == 0) {

            return null;
        }

        return gameLogList;
    }

    /**
     * get cp logFiles to upload
     */
    public static List<File> getCpLogFiles(Context context) {
        // Picks files by count against MAX_LOG_COUNT and MIN_LOG_COUNT, in the order given by
        // FileUtil.sortFileList. With max 3 and min 1: 5 matching files yield the first 3, 2 files
        // yield both, and 0 files move to the fallback below.
        List<File> cpList = new ArrayList<>();
        List<File> gameLogList;
        File[] files = FileUtil.getFilesByLogPath(context);
        // When the log path can't be listed, the result is an empty list, never null.
        if (files != null) {
            gameLogList = FileUtil.getLogsByPrefix(PREFIX, files);
            gameLogList = FileUtil.sortFileList(gameLogList);
            int gameNum = gameLogList.size();
            LogUtil.i(TAG, "getUploadFiles  logsByPrefix = " + gameNum);
            if (gameNum >= MAX_LOG_COUNT) {
                LogUtil.i(TAG, "upload file by n > MAX_LOG_COUNT");

                for (int i = 0; i < MAX_LOG_COUNT; i++) {
                    LogUtil.d(TAG, "upload cp file name = ", gameLogList.get(i).getName());
                    cpList.add(gameLogList.get(i));
                }
            } else if (gameNum > 0 && gameNum >= MIN_LOG_COUNT) {
                LogUtil.i(TAG, "upload file min < n < max by size " + gameNum);
                for (int i = 0; i < gameNum; i++) {
                    LogUtil.d(TAG, "upload cp file name = ", gameLogList.get(i).getName());
                    cpList.add(gameLogList.get(i));
                }
            } else {
                if (gameNum > 0) {
                    LogUtil.i(TAG, "upload file n<min by size " + gameNum);
                    for (int i = 0; i < gameNum; i++) {
                        LogUtil.d(TAG, "upload cp file name = ", gameLogList.get(i).getName());
                        cpList.add(gameLogList.get(i));
                    }
                }
                // Shortfall below the minimum. Example: min 3 with 1 prefixed file gives n = 2, so
                // up to two more files are taken from the fallback set.
                int n = MIN_LOG_COUNT - gameNum;
                if (n > 0) {
                    LogUtil.i(TAG, "upload file min-n>0 by size " + n);
                    // The fallback draws from files matched by the fixed "log" prefix, minus those
                    // starting with PREFIX, so files already added are not taken again. With the
                    // default PREFIX of "log", every name starting with "log" is dropped from that
                    // set.
                    List<File> allLogFiles = FileUtil.getLogsByPrefix("log", files);
                    List<File> filterNoGameList = getLogsNoDeduplication(PREFIX, allLogFiles);
                    if (filterNoGameList.size() > 0) {
                        List<File> allLogList = FileUtil.sortFileList(filterNoGameList);
                        int allLogNum = allLogList.size();
                        if (allLogNum > 0) {
                            // Clamps to what exists: with n = 2 and one fallback file, only that
                            // file is added, so the result can stay below MIN_LOG_COUNT.
                            n = Math.min(n, allLogNum);
                            for (int i = 0; i < n; i++) {
                                LogUtil.d(TAG, "upload cp file name = ", allLogList.get(i).getName());
                                cpList.add(allLogList.get(i));
                            }
                        }
                    }
                }
            }
        }
        return cpList;
    }

    private static List<File> getSdkLogFiles(Context context) {
        List<File> sdkList = new ArrayList<>();
        // Keeps SDK logs modified within the last 24 hours; a null or empty sorted list yields an
        // empty result.
        List<File> gameLogList = FileUtil.sortFileList(LogFileUtils.getSdkLogFiles(context));
        long nowTime = new Date().getTime();
        if (gameLogList != null && gameLogList.size() > 0) {
            int gameNum = gameLogList.size();

            for (int i = 0; i < gameNum; i++) {
                long lastModified = gameLogList.get(i).lastModified();
                // The loop ends at the first file older than one day, so it relies on sortFileList
                // placing newer files first; recent files after that point are skipped. Example: a
                // file modified 25 hours ago ends the scan.
                if (nowTime - lastModified <= UPLOAD_LOG_FILE) {
                    sdkList.add(gameLogList.get(i));
                    LogUtil.d(TAG, "upload sdk file name = ", gameLogList.get(i).getName());
                } else {
                    break;
                }
            }
        }

        return sdkList;
    }

    /**
     * Returns the files whose names do not start with the specified prefix
     *
     * @param startsWith prefix to exclude
     * @param logList    files to filter
     * @return the filtered files
     */
    public static List<File> getLogsNoDeduplication(String startsWith, List<File> logList) {
        List<File> filteredFiles = new ArrayList<File>();
        // Null or empty input gives a new empty list.
        if (logList == null || logList.size() == 0) {
            return filteredFiles;
        }
        // An empty prefix returns the input list itself rather than a copy, so changes to the
        // result also change the caller's list.
        if (TextUtils.isEmpty(startsWith)) {
            return logList;
        }
        for (File file : logList) {

            if (!file.getName().startsWith(startsWith)) {
                filteredFiles.add(file);
            }
        }
        return filteredFiles;
    }
}
