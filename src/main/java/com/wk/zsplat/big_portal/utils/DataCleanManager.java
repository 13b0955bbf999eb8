package com.wk.zsplat.big_portal.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.wk.zsplat.big_portal.web_unit.Helper;

import java.io.File;

/**
 * The app's download folder and its cache: size shown on the "My" page, cleared from there.
 */
public class DataCleanManager {
    /** Folder for downloads such as the update APK; ends with "/". */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/big_portal/";

    /**
     * Writes the size of the internal and external cache folders into the view.
     */
    public static void getTotalCacheSize(Context context, TextView textView) throws Exception {
        textView.setText(Helper.getTotalCacheSize((Activity) context));
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null) {
            return size;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * Empties the internal and external cache folders (the folders themselves stay).
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
