/*
 * Mutable holder of a single boolean, false until set, with no other state.
 */
package com.bi.basesdk.schemelaunch;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ReadyInfo {
    public boolean flag; // true - 应用需要拉起唤起
}
