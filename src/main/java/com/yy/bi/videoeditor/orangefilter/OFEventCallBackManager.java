/*
 * Receives filter event JSON strings and forwards each one that parses to a listener with the
 * configured effect id. Both setEffectID and setListener must be called before onEvent, since
 * effectID starts at -1 and events are dropped until it is positive and a listener is set.
 */
package com.yy.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import app.util.StringUtils2;
import media.sdk.api.callback.FilterMessageCallback;
import app.common.GsonUtils;

@DontProguardClass
@Keep
public class OFEventCallBackManager implements FilterMessageCallback {
    public static final String TAG = "OFEventCallBackManager";
    public EffectListener mListener;
    public int effectID = -1;

    @Override
    public void onEvent(String s) {
        MLog.debug(TAG, "onEvent :" + s);
        // Blank input and a null parse result are ignored silently.
        if (StringUtils2.isBlank(s)) return;
        OFEventCallback callback = GsonUtils.fromJson(s, OFEventCallback.class);
        if (callback == null) return;

        if (null != mListener && effectID > 0) {
            // Passes the raw string along with the parsed id so the listener can read other fields
            // itself.
            mListener.onEffectEvent(effectID, callback.id, s);
        }
    }
    
    public void setEffectID(int effectID){
        this.effectID = effectID;

    }
    public void setListener(EffectListener mListener){
        this.mListener = mListener;
    }

    public interface EffectListener{
        void onEffectEvent(int filterEffectId, int id, String eventJson);
    }

}
