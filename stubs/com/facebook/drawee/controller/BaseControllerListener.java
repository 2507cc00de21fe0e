/* Stand-in for Fresco's com.facebook.drawee.controller.BaseControllerListener (not usable here, see ImageInfo): a listener that ignores every event. */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> implements ControllerListener<INFO> {
    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }
}
