package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

/**
 * The bar a material shows on its page (as the server sends it). Serializable because MaterialItem holds it.
 */
@Keep
public class MaterialBarInfo implements java.io.Serializable {
}
