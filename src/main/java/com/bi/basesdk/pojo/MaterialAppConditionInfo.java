package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

/**
 * The app a material needs installed before it can be used (as the server sends it). Serializable because MaterialItem holds it.
 */
@Keep
public class MaterialAppConditionInfo implements java.io.Serializable {
}
