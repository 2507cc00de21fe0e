// Stand-in for the custom Cronet build (not served): there is no native Cronet library here, so
// there is nothing to load.
package org.chromium.custom.net.impl;

import android.content.Context;

public class CronetLibraryLoader {
    public static void ensureInitialized(Context context, CronetEngineBuilderImpl builder) {
    }
}
