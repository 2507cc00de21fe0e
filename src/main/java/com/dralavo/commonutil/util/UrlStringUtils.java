/*
 * Holds EImgUrlSize, square image sizes named by pixel dimensions.
 */
package com.dralavo.commonutil.util;

public class UrlStringUtils {
    public enum EImgUrlSize {
        SIZE_64_64,

        SIZE_120_120,

        SIZE_300_300,

    }
}
