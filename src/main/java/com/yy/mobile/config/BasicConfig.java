package com.yy.mobile.config;

import android.content.Context;

import app.util3.AppContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's basic configuration: its context and debug flag (read from the runtime info that the
 * Application puts into AppContext), its root directory, and the debug-only settings.
 */
public class BasicConfig {

    private static final BasicConfig INSTANCE = new BasicConfig();

    /**
     * Debug setting: a nonzero value replaces the requested image width in debug builds.
     */
    public int pictureSizeConf;

    private volatile String aidspLogFilePath;

    private BasicConfig() {
    }

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The application context, or null before the Application has filled AppContext.
     */
    public Context getAppContext() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public boolean isDebuggable() {
        return AppContext.isDebug;
    }

    /**
     * The app's root directory: the external files dir when there is one, else the internal files
     * dir. Created if missing.
     */
    public File getRootDir() {
        Context context = getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Path of the extra log file to attach to crash reports, or null when none is set.
     */
    public String getAidspLogFilePath() {
        return aidspLogFilePath;
    }

    public void setAidspLogFilePath(String path) {
        aidspLogFilePath = path;
    }

    /**
     * Local time as yyyyMMdd_HHmmss, for names of files the user saves.
     */
    public static String getCurrentTimeFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * File name for a video saved to the gallery, e.g. vfly_20240102_030405.mp4.
     */
    public static String getVideoFilenName() {
        return "vfly_" + getCurrentTimeFormat() + ".mp4";
    }
}
