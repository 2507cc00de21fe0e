/*
 * Two environments; EnvUriSetting persists their ordinal, so their order matters.
 */
package com.bi.baseapi.uriprovider;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public enum Env {
    Dev, // 开发环境
    Product // 正式环境
}
