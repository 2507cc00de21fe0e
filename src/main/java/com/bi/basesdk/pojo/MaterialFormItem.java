package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One field of a material's form (bi_form): its id, kind ("img", "select", "input", "date", "day",
 * "time", "datetime", "load"), label, hint, length limit, choices, image ratio "w/h", and the template
 * picture with the position it fills.
 */
@Keep
public class MaterialFormItem implements java.io.Serializable {
    public String id;
    public String type;
    public String label;
    public String printhit;
    public int length;
    public List<SelectChose> chose;
    public String ratio;
    public String position;
    public String templateimg;
}
