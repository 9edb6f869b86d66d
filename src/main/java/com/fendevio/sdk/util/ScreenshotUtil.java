/*
 * A null result from capture can be passed straight to saveFile, which returns false for it.
 */
package com.fendevio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 截取当前页面（首次注册后保存账号信息用） */
public class ScreenshotUtil {
    /** 把 Activity 的窗口画成图片；窗口还没布局时返回 null */
    public static Bitmap capture(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Before the first layout the decor view has zero size, and Bitmap.createBitmap rejects a
        // width or height of zero.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the decor view's current content onto a canvas backed by the new bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 以 JPEG 存到 getSDPath2/lecheng/saveImage/fileName */
    public static boolean saveFile(Context context, Bitmap bitmap, String fileName) throws IOException {
        if (bitmap == null) {
            return false;
        }
        File dir = new File(BitmapUtils.getSDPath2(context) + "/lecheng/saveImage");
        // mkdirs also creates missing parent directories. If the directory is still absent
        // afterwards, saving stops with false.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // A file with the same name is overwritten. If the file cannot be opened, IOException goes
        // to the caller.
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            // Quality is 90 out of 100. The stream is closed in finally even when compress throws.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
