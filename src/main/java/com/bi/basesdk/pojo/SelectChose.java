/*
 * Plain serializable record of one choice option: text, value, img and attach_zip strings plus an
 * int length, with no behavior.
 */
package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

@Keep
public class SelectChose implements java.io.Serializable {
    public String attach_zip;
    public int length;
    public String text;
    public String value;
    public String img;
}
