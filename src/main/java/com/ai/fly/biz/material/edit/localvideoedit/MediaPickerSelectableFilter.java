/*
 * Decides which picker items can be chosen. Items of type 2 must last at least durationMs and end
 * with one of videoFormat. Items of type 1 ending in gif are refused unless imageTypeFlag has the
 * GIF bit; selectable also refuses bmp in that case. isEnable applies the checks silently, while
 * selectable repeats them and shows a toast giving the reason.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import android.content.Context;
import android.widget.Toast;

import com.ai.fly.R;
import com.bi.baseapi.media.IMediaPicker;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import app.resourceselector.ui.util.DurationUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 媒体选取器过滤条件
 *
 */
public class MediaPickerSelectableFilter extends SelectableFilter {

    /**
     * Minimum duration for type 2 items; an item shorter by even 1 ms is refused.
     */
    public long durationMs;

    /**
     * Accepted suffixes; a null array skips the format check.
     */
    public String[] videoFormat;

    public int imageTypeFlag;

    public MediaPickerSelectableFilter(long durationMs, String[] videoFormat, int imageTypeFlag) {
        this.durationMs = durationMs;
        this.videoFormat = videoFormat;
        this.imageTypeFlag = imageTypeFlag;
    }

    @Override
    public boolean isEnable(final LocalResource item) {
        // Formats are matched by a case-insensitive suffix test, so "MP4" matches "mp4". A type 2
        // item with a null path matches no format and is refused.
        if(item.type == 2 && item.durationMs < durationMs) {
            return false;
        } else if(item.type == 2 && videoFormat != null) {
            boolean support = false;
            for(String format : videoFormat) {
                if(item.path != null && item.path.toLowerCase().endsWith(format.toLowerCase())) {
                    support = true;
                    break;
                }
            }
            if(!support) {
                return false;
            }
        }

        if (item.type == 1) {
            // IMAGE_TYPE_GIF allows gif. Without it, gif images are refused.
            if ((imageTypeFlag & IMediaPicker.IMAGE_TYPE_GIF) == 0) {
                // Unlike selectable, this check lets bmp files through.
                if (item.path != null && item.path.toLowerCase().endsWith("gif")) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean selectable(final Context context, List<LocalResource> selectedList, final LocalResource item) {
        if(item.type == 2 && item.durationMs < durationMs) {
            // The tip text is followed by the limit, formatted by DurationUtils.
            Toast.makeText(context, context.getString(R.string.str_app_video_duration_limit_tips) + DurationUtils.formatDuration(context, durationMs), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(item.type == 2 && videoFormat != null) {
            boolean support = false;
            for(String format : videoFormat) {
                if(item.path != null && item.path.toLowerCase().endsWith(format.toLowerCase())) {
                    support = true;
                    break;
                }
            }
            if(!support) {
                Toast.makeText(context, context.getString(R.string.str_app_video_only_support_type) + Arrays.toString(videoFormat), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (item.type == 1) {
            if ((imageTypeFlag & IMediaPicker.IMAGE_TYPE_GIF) == 0) {
                if (item.path != null && item.path.toLowerCase().endsWith("gif")) {
                    Toast.makeText(context, "不支持gif", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (item.path != null && item.path.toLowerCase().endsWith("bmp")) {
                    Toast.makeText(context, "不支持bmp", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }
}
