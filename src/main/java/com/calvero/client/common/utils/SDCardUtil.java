package com.calvero.client.common.utils;

import android.content.Context;

import java.io.File;

public class SDCardUtil {

    /**
     * The named folder under the app's external files folder, made when missing. Null when there
     * is no external storage or the folder can't be made.
     */
    public static File getFileDir(Context context, String folder) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File dir = new File(root, folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
