/*
 * Declares an ARouter provider type that adds no methods to IProvider.
 */
package com.dralavo.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface INorToastProvider extends IProvider {
}
