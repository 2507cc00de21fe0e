/*
 * Handler on a given looper that, on any message, fetches the owner's filter group, passes its
 * data to the owner and stores the group's version.
 */
package app.filter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import video.transition.decoder.FilterMap;
import app.log.Logger;

public class ResourceListenHandler extends Handler {
    public final ResourceWatcher owner;

    public ResourceListenHandler(ResourceWatcher owner, Looper looper, Callback callback) {
        super(looper, callback);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        FilterMap.FilterResult result = FilterManager.getInstance()
                .getFilterGroup(owner.groupId);

        Logger.i(this, "startListen:   " + owner.resVersion + " currentResVers: " + result.version);
        owner.onResourceUpdate(result.data);
        owner.resVersion = result.version;
    }
}
