/* Stand-in for the record SDK's com.zalsaza.api.config.AspectRatioType (not served). */
package com.zalsaza.api.config;

public enum AspectRatioType {
    ASPECT_RATIO_4_3,
    ASPECT_RATIO_16_9,
    ASPECT_RATIO_1_1,
    ASPECT_RATIO_OTHER
}
