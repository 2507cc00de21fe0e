/* Stand-in for the record SDK's com.zalsaza.api.config.AspectRatioType (not served). */
package com.zalsaza.api.config;

public enum AspectRatioType {
    ASPECT_RATIO_OTHER
}
