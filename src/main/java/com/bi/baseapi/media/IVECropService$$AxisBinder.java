/*
 * Binds IVECropService to MaskCropService: each buildAxisPoint call returns a fresh
 * MaskCropService and ignores the class argument.
 */
package com.bi.baseapi.media;

import app.clip.MaskCropService;

import platform.kit.axis.api.AxisBinder;

public final class IVECropService$$AxisBinder implements AxisBinder<IVECropService> {
  @Override
  public IVECropService buildAxisPoint(Class<IVECropService> axisPointClass) {
    return new MaskCropService();
  }
}
