/*
 * Checks a tapped video's length against durationMs. selectable runs isEnable first; on refusal it
 * shows a toast giving the limit in whole seconds and returns false. A limit of zero or less
 * switches the check off.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

/**
 * Picks videos by length in ms: mode 1 accepts videos no longer than the duration, mode 2 videos
 * at least that long. Images always pass.
 */
public class DurationSelectableFilter extends SelectableFilter {

    public static final int MODE_AT_MOST = 1;
    public static final int MODE_AT_LEAST = 2;

    public int mode;
    public long durationMs;

    public DurationSelectableFilter(int mode, long durationMs) {
        this.mode = mode;
        this.durationMs = durationMs;
    }

    @Override
    public boolean isEnable(LocalResource item) {
        // Only type 2 (video) is measured; a non-positive durationMs lets every item through.
        if (item.type != 2 || durationMs <= 0) {
            return true;
        }
        // Any mode other than MODE_AT_MOST acts as at-least. Both bounds are inclusive, so a 15000
        // ms video passes either mode at a 15000 ms limit.
        return mode == MODE_AT_MOST ? item.durationMs <= durationMs : item.durationMs >= durationMs;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource item) {
        if (isEnable(item)) {
            return true;
        }
        int res = mode == MODE_AT_MOST ? R.string.rs_select_video_too_long : R.string.rs_select_video_too_short;
        // (durationMs + 999) / 1000 rounds the limit up to whole seconds: 15001 ms shows as 16,
        // and 15000 ms as 15.
        Toast.makeText(context, context.getString(res, (durationMs + 999) / 1000), Toast.LENGTH_SHORT).show();
        return false;
    }
}
