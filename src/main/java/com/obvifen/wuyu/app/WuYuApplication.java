package com.obvifen.wuyu.app;

import android.app.Application;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * The application. app is the process-wide Context for code that has none at hand.
 */
public class WuYuApplication extends Application {

    public static WuYuApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    /**
     * Hands the files of the app's video folder (Movies/物语 on external storage) to the media
     * scanner, so the video picker lists new ones.
     */
    public void scan() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "物语").listFiles();
        if (files == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(this, paths, null, null);
    }

    /**
     * Logs every uncaught exception, then hands it on to the handler that was installed before.
     */
    public void catchException() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.i("RRL", "-[uncaughtException]->" + thread.getName() + "," + Log.getStackTraceString(e));
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
