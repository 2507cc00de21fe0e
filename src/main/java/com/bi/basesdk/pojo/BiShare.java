package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

/**
 * How a material is shared (as the server sends it). Serializable because MaterialItem holds it.
 */
@Keep
public class BiShare implements java.io.Serializable {
}
