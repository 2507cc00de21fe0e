/*
 * Resolves IMusicStoreService for the axis lookup by building a new MusicStoreApiService on every
 * buildAxisPoint call.
 */
package com.bi.baseapi.music.service;

import com.bi.musicstore.music.MusicStoreApiService;

import platform.kit.axis.api.AxisBinder;

public final class IMusicStoreService$$AxisBinder implements AxisBinder<IMusicStoreService> {
  @Override
  public IMusicStoreService buildAxisPoint(Class<IMusicStoreService> axisPointClass) {
    return new MusicStoreApiService();
  }
}
