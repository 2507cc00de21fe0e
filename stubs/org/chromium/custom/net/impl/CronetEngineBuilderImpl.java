// Stand-in for the custom Cronet build (not served): a builder that keeps its context.
package org.chromium.custom.net.impl;

import android.content.Context;

import org.chromium.custom.net.ExperimentalCronetEngine;

public abstract class CronetEngineBuilderImpl {
    protected final Context context;

    public CronetEngineBuilderImpl(Context context) {
        this.context = context;
    }

    public abstract ExperimentalCronetEngine build();
}
