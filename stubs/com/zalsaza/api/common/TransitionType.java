// Stand-in for com.zalsaza.api.common.TransitionType (not served): the SDK's built-in transitions.
package com.zalsaza.api.common;

public enum TransitionType {
    Fade, Fold, WaveGraffiti, Crosswarp, Radial, PinWheel
}
