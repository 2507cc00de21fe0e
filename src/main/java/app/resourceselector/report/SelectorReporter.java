package app.resourceselector.report;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.login2.LoginHelper;

/**
 * Statistics of the picker screen.
 */
public final class SelectorReporter {

    /**
     * The online-image entry was tapped.
     */
    public static void reportClick() {
        Property property = new Property();
        property.putString("key1", "0");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0012", property);
    }
}
