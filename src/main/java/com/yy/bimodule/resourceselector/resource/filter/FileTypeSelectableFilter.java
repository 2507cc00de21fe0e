/*
 * Compares the end of a path with each extension, ignoring case. isEnable applies the mode to that
 * match. On refusal, selectable shows a toast listing the extensions and returns false.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.Arrays;
import java.util.List;

/**
 * Picks by file extension: mode 1 accepts only the given extensions, mode 2 refuses them.
 */
public class FileTypeSelectableFilter extends SelectableFilter {

    public static final int MODE_ONLY = 1;
    public static final int MODE_EXCLUDE = 2;

    public int mode;
    public String[] types;

    public FileTypeSelectableFilter(int mode, String... types) {
        this.mode = mode;
        this.types = types;
    }

    /**
     * A dot must come before the extension: with types {"mp4"}, "/a/B.MP4" matches but "/a/bmp4"
     * does not. A null path or a null array never matches, and null entries are skipped.
     */
    public final boolean matches(String path) {
        if (path == null || types == null) {
            return false;
        }
        String lower = path.toLowerCase();
        for (String type : types) {
            if (type != null && lower.endsWith("." + type.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEnable(LocalResource item) {
        // With no extensions there is no rule, so every item passes in either mode.
        if (types == null || types.length == 0) {
            return true;
        }
        // Any mode other than MODE_ONLY excludes. A null path fails MODE_ONLY but passes exclude
        // mode, because matches returns false for it.
        return mode == MODE_ONLY ? matches(item.path) : !matches(item.path);
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource item) {
        if (isEnable(item)) {
            return true;
        }
        int res = mode == MODE_ONLY ? R.string.rs_select_only_types : R.string.rs_select_not_types;
        // Arrays.toString puts the extensions in the message as, e.g., [mp4, mov].
        Toast.makeText(context, context.getString(res, Arrays.toString(types)), Toast.LENGTH_SHORT).show();
        return false;
    }
}
