/*
 * Writes SDK log text to a file on one background thread. init must run first: it creates the
 * single-thread executor, names the file after the current minute and SDK version, and queues
 * removal of log files older than seven days. appendLog collects timestamped text per calling
 * thread in a ThreadLocal buffer; writeLog adds a line break and passes the text to writeLogInfo,
 * which queues an append. Text is dropped before init or while isUploading is true.
 */
package com.calvero.client.common.utils;

import android.content.Context;
import android.util.Log;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.common.cache.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * sdk 日志输出到文件的实现
 *
 */
public class LogFileUtils {
    private final static String TAG = "[LogFileUtils]";
    /**
     * Text appended on one thread is written only when that same thread calls writeLog.
     */
    private static ThreadLocal<StringBuilder> mLocalMessage = new ThreadLocal<>();
    private static SimpleDateFormat logSimpleDateFormat;
    private static ThreadPoolExecutor mWriteLogExcutor = null;
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 1;
    private static final long KEEP_ALIVE_TIME = 0L;
    private static final int QUEUE_CAPACITY = 100;
    private static String mFilePath = null;
    private static long MAX_SAVE_DATE = 7*24*60*60*1000;//7天
    private static String SDK_LOG_FILE_FLODER="calvero_logs";
    public static boolean isUploading = false;

    public static void init(Context context) {
    	// Re-initialising shuts the old executor down; tasks already queued there still run, new
    	// ones go to the new executor.
    	if (mWriteLogExcutor != null)
    		mWriteLogExcutor.shutdown();
    	// With one worker and 100 queue slots, a new task arriving on a full queue discards the
    	// oldest waiting one, so under load early lines are lost instead of the caller blocking.
    	mWriteLogExcutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    	
    	SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        Date currentDate = new Date(System.currentTimeMillis());
        String nowTime = df.format(currentDate.getTime());
        String logFileName = "log_sdk_"+nowTime+"_"+CALVERO.SDK_VERSION+".txt";
        File fileDir = SDCardUtil.getFileDir(context,SDK_LOG_FILE_FLODER);
        // Uses the app's internal files directory when SDCardUtil returns no log directory.
        if(fileDir != null)
        	mFilePath = fileDir.getAbsolutePath() + File.separator + logFileName;
        else
        	mFilePath = context.getFilesDir() + File.separator + logFileName;
        logSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", java.util.Locale.CHINESE);
        logSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        deleteLog(context);
    }

    private static void deleteLog(final Context context) {
        // Cleanup runs on the writer thread, so it is queued ahead of writes submitted after init.
        mWriteLogExcutor.execute(new Runnable() {
            @Override
            public void run() {
                List<File> logFiles = getSdkLogFiles(context);
                if(logFiles == null)
                    return;

                for(File f:logFiles){
                	long fileTime = f.lastModified();

                    long interval = new Date().getTime() - fileTime;
                    // Age counts from last modification: a file last written eight days ago
                    // exceeds 604,800,000 ms and is deleted.
                    if(interval >= MAX_SAVE_DATE){
                        LogUtil.e(TAG, "deleteLog...");
                        f.delete();
                    }

                }

            }

        });
    }

    public static List<File> getSdkLogFiles(Context context) {
        return FileUtil.getFileDirList(context, SDK_LOG_FILE_FLODER);
    }
    public static synchronized void appendLog(String msg) {
    	StringBuilder localMessage = mLocalMessage.get();
    	if(localMessage == null)
    		localMessage = new StringBuilder();
    	
    	// Lets appendLog work before init; the file path and executor still need init.
    	if(logSimpleDateFormat == null){
    		logSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", java.util.Locale.CHINESE);
    		logSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    	}
    	
    	localMessage.append(logSimpleDateFormat.format(new Date()));
		// Entries appended before one writeLog share a line with no separator, e.g. "L|" then
		// "succ|" gives "<time>  L|<time>  succ|".
		localMessage.append("  ").append(msg == null ? "null" : msg);
		mLocalMessage.set(localMessage);
    }
    
    public static void writeLog() {
    	StringBuilder localMessage = mLocalMessage.get();
		if(localMessage != null) {
	        localMessage.append(System.getProperty("line.separator"));
	        final String msg = localMessage.toString();
	        writeLogInfo(msg);

			mLocalMessage.remove();
		}
	}
    
    public static void writeLogInfo(final String msg) {
        // Checked only at submit time; writes already queued still run during an upload.
        if(LogFileUtils.isUploading) {
            Log.w(TAG, "Log is uploading");
            return;
        }
        if (mWriteLogExcutor != null) {
            mWriteLogExcutor.execute(new Runnable() {
                // Writing file on sub-thread
                @Override
                public void run() {
                    try {
                        FileUtil.writeFile(mFilePath, msg, true);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "writeLogInfo Exception ", e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    public static final String BEGIN = "b|";//开始流程
    public static final String EXCEPTION = "e|";//本次流程发生异常
    public static final String FAILED = "fail|";//本次流程失败
    public static final String SUCCEED = "succ|";//本次流程成功
    public static final String RETRY = "r|";//本次流程重试
    public static final String PROCESS = "p|";//流程过程中此处有日志输出
    public static final String LOGIN = "L|";//登录流程
    public static final String PAY = "P|";//支付流程
    public static final String CREATE_PAY_ORDER = "CPO|";//创建支付订单
    public static final String LOAD = "LD|";//加载流程
    public static final String LOAD_CHANNEL = "lc|";//加载渠道
    public static final String LOAD_AD = "la|";//加载广告
    public static final String LOAD_CONFIG = "lcfg|";//加载启动配置
    public static final String LOGIN_AUTH = "LA|";//登录鉴权


    public static String getLineInfo(String clsName) {
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        //new Throwable() 可以获取获取方法调用栈，[1] 为调用本方法的位置
        return clsName + ":" + ste.getLineNumber() + "#";
    }

    public static void writeSuccessProcess() {
        appendLog(SUCCEED);
        writeLog();
    }

    /**
     * With isException true, "e|" and "fail|" end up on one line.
     */
    public static void writeFailProcess(boolean isException) {
        if (isException) {
            appendLog(EXCEPTION);
        }
        appendLog(FAILED);
        writeLog();
    }
	
}
