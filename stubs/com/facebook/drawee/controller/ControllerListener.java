/* Stand-in for Fresco's com.facebook.drawee.controller.ControllerListener (not usable here, see ImageInfo): told on the main thread when the image is set (with no image info when it failed to load). */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {
    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);
}
