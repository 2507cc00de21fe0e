/* Stand-in for Fresco's com.facebook.imagepipeline.image.ImageInfo (served, but its image pipeline stands on Android native libraries, which the JVM host can't load): the decoded image's size. */
package com.facebook.imagepipeline.image;

public interface ImageInfo {
    int getWidth();

    int getHeight();
}
