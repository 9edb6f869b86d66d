/*
 * getExternalFilesDir can return null when external storage is unavailable, so the internal files
 * directory is used as a fallback and a path is always returned.
 */
package com.fendevio.sdk.util;

import android.content.Context;

import java.io.File;

public class BitmapUtils {
    /** 存图片的根目录：应用的外部文件目录，没有时用内部 files 目录 */
    public static String getSDPath2(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
