/*
 * Static helpers that look up Android Resources, and string resources by id, from the context
 * returned by RuntimeContext.getContext().
 */
package download.resources;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

public class StringResolver {

    public static Resources getResources() {
        return RuntimeContext.getContext().getResources();
    }

    public static String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }

}
