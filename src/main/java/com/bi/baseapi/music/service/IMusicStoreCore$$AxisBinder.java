/*
 * Returns a new MusicStoreCoreImpl from every buildAxisPoint call as the IMusicStoreCore
 * implementation; the class argument is not used.
 */
package com.bi.baseapi.music.service;

import app.music.store2.MusicStoreCoreImpl;

import platform.kit.axis.api.AxisBinder;

public final class IMusicStoreCore$$AxisBinder implements AxisBinder<IMusicStoreCore> {
  @Override
  public IMusicStoreCore buildAxisPoint(Class<IMusicStoreCore> axisPointClass) {
    return new MusicStoreCoreImpl();
  }
}
