/*
 * Loads the Cronet native library at most once, guarded by a synchronized static flag.
 */
package com.yy.transvod.download;

import android.content.Context;
import android.util.Log;

import org.chromium.custom.net.ExperimentalCronetEngine;
import org.chromium.custom.net.impl.CronetEngineBuilderImpl;
import org.chromium.custom.net.impl.CronetLibraryLoader;

public class CronetInitializer {
    public static boolean s_initial;

    public synchronized static void initial(Context context)
    {
        if (s_initial)
        {
            return;
        }

        // Set before loading, so a call whose load throws still marks the work done, and later
        // calls return at once.
        s_initial = true;

        Log.i("[cronet]", "cronet_lib load");
        // A builder is only needed to load the library; it never builds an engine.
        CronetLibraryLoader.ensureInitialized(context, new CronetEngineBuilderImpl(context) {
            @Override
            public ExperimentalCronetEngine build() {
                return null;
            }
        });
    }
}
