package com.calvero.client.common.cache;

import android.content.Context;

import com.calvero.client.common.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 日志文件的查找、排序与写入。游戏(CP)日志位于应用的外部文件目录(Unity 的 persistentDataPath)，
 * 不可用时位于内部文件目录；SDK 日志位于其下的子目录(见 LogFileUtils)。
 */
public class FileUtil {

    /**
     * The folder that holds the game's log files: the app's external files folder, or its
     * internal files folder when there is no external storage.
     */
    private static File getLogDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * The plain files (not folders) of the game's log folder, or null when it has none.
     */
    public static File[] getFilesByLogPath(Context context) {
        File[] files = getLogDir(context).listFiles(File::isFile);
        return files == null || files.length == 0 ? null : files;
    }

    /**
     * Every file of the game's log folder as a list, or null when there is none.
     */
    public static List<File> getAllLogFiles(Context context) {
        File[] files = getFilesByLogPath(context);
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * The files whose names start with prefix; never null.
     */
    public static List<File> getLogsByPrefix(String prefix, File[] files) {
        List<File> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file != null && file.getName().startsWith(prefix)) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Sorts in place, newest first by last modification, and returns the same list; null stays
     * null.
     */
    public static List<File> sortFileList(List<File> files) {
        if (files != null) {
            Collections.sort(files, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
        }
        return files;
    }

    /**
     * The text after the last dot: "a.log.txt" gives "txt"; a name without a dot gives "".
     */
    public static String getExtensionName(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * The name without its extension: "a.log.txt" gives "a.log"; a name without a dot is kept.
     */
    public static String getFileNameNoEx(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /**
     * The plain files of the named folder under the app's external files folder, or null when
     * the folder can't be had.
     */
    public static List<File> getFileDirList(Context context, String folder) {
        File dir = SDCardUtil.getFileDir(context, folder);
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Writes content as UTF-8, appending or replacing, and makes the parent folders.
     */
    public static void writeFile(String path, String content, boolean append) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes("UTF-8"));
        }
    }
}
