package download.resources;

import android.content.res.Resources;

import c.b.Q;

import com.dralavo.commonutil.system.RuntimeContext;

public class StringResolver {

    public static Resources getResources() {
        return RuntimeContext.getContext().getResources();
    }

    public static String getString(@Q int resId) {
        return getResources().getString(resId);
    }

}
