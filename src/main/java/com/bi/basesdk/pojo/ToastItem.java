package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

/**
 * One promotion a material shows before it is made; type is e.g. "goods" or "external_ad".
 */
@Keep
public class ToastItem implements java.io.Serializable {
    public String type;
}
