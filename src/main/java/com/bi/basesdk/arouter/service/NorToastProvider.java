/*
 * ARouter service contract that reports an error given a string resource id.
 */
package com.bi.basesdk.arouter.service;

import androidx.annotation.StringRes;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NorToastProvider extends IProvider {

    void error(@StringRes int resId);
}
