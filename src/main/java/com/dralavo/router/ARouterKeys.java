/*
 * Route path constants for the router, one group for pages and one for providers; @Keep stops code
 * shrinking from removing or renaming them.
 */
package com.dralavo.router;

import androidx.annotation.Keep;

@Keep
public class ARouterKeys {

    @Keep
    public interface PagePath {
        String MainActivity = "/main/main";
        String CategoryActivity = "/main/category";
        String MaterialEditActivity = "/material/edit";
        String MomentPreviewActivity = "/moment/preview";

        String WebViewPath = "/web/interweb";
        String ExWebViewPath = "/web/exweb";
    }

    @Keep
    public interface Provider {
        String ActivityLifecycleProvider = "/appProvider/lifecycle/provider";
    }
}
