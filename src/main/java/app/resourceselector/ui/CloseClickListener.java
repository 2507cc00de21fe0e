/*
 * Click handler that finishes the host fragment's activity when it is still attached. It then
 * reports a counted analytics event, with key1 set to "0", under the current user id.
 */
package app.resourceselector.ui;

import android.view.View;

import app.login2.LoginHelper;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

public class CloseClickListener implements View.OnClickListener {
    public final ResourceSelectorFragment host;

    public CloseClickListener(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.host.getActivity() != null) {
            this.host.getActivity().finish();
        }
        Property property = new Property();
        property.putString("key1", "0");
        // The event is sent even when the fragment is detached and nothing was finished.
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0011", property);
    }
}
