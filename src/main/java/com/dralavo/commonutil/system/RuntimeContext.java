package com.dralavo.commonutil.system;

import android.content.Context;

import app.util3.AppContext;

/**
 * The app's context for code that has none at hand; it reads the context the Application put into
 * AppContext at start.
 */
public final class RuntimeContext {

    private RuntimeContext() {
    }

    public static Context getApplicationContext() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static Context getContext() {
        return getApplicationContext();
    }

    public static Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * The app's package name.
     */
    public static String getPackageName() {
        return getApplicationContext().getPackageName();
    }
}
