/*
 * Serializable base holding the two cancel flags; each dialog fragment reads a subclass of it from
 * its arguments Bundle and applies the flags in onCreateView.
 */
package com.bi.baseui.dfragment;

import java.io.Serializable;

/**
 * Dialog Fragment的主要内容（不包括行为）的描述类
 */
public class DFContentStyle implements Serializable {
    public static final String TAG = "DFContentStyle";
    
    public boolean cancelable;
    public boolean outsideCancelable;

    public DFContentStyle(boolean cancelable, boolean outsideCancelable) {
        this.cancelable = cancelable;
        this.outsideCancelable = outsideCancelable;
    }

}
