/* Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (not usable here, see ImageInfo): hands out controller builders; no pipeline to initialise. */
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
