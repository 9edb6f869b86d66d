/*
 * A single instance installs itself as the process-wide default handler in init. It remembers the
 * previous handler, so each crash reaches that handler after the stack trace has been written.
 * init must run before any crash is handled, because dir is only set there.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：把堆栈写入 crash 目录下的文件，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private File dir;

    public static CrashHandler getInstance() {
        return instance;
    }

    /** dir 为空时写到应用的 files/crash */
    public void init(Context context, String dir) {
        this.dir = (dir == null || dir.isEmpty()) ? new File(context.getFilesDir(), "crash") : new File(dir);
        // The identity check stops a second init call from storing this instance as its own
        // successor, which would make uncaughtException call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        try {
            dir.mkdirs();
            // One file is written per crash, named crash-<current millis>.log, so crashes never
            // overwrite each other's logs.
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a previous handler, the exception ends here after it has been logged and written
        // to the file.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
