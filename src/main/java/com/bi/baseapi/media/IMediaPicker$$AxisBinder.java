/*
 * Supplies the IMediaPicker implementation to the axis lookup by creating a new MediaPickerImpl on
 * each buildAxisPoint call.
 */
package com.bi.baseapi.media;

import com.ai.fly.biz.material.edit.localvideoedit.MediaPickerImpl;

import platform.kit.axis.api.AxisBinder;

public final class IMediaPicker$$AxisBinder implements AxisBinder<IMediaPicker> {
    @Override
    public IMediaPicker buildAxisPoint(Class<IMediaPicker> aClass) {
        return new MediaPickerImpl();
    }
}
