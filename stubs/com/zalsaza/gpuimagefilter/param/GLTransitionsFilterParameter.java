// Stand-in for com.zalsaza.gpuimagefilter.param.GLTransitionsFilterParameter (not served): the
// transitions filter's parameter: the compositor JSON (32), the first video's path (128) and the GL
// transition shaders ({"gl_functions": [...]}, 512). No key gives OrangeFilter transition effects.
package com.zalsaza.gpuimagefilter.param;

import java.util.Map;

public class GLTransitionsFilterParameter extends SourceCompositorFilterParameter {
    public String mOFEffectsJson;
    public String mTransitionFucsJson = "";

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        if (entry.getKey() == 128) {
            mOPType |= 128;
            setCurVideoPath((String) entry.getValue());
            return;
        }
        if (entry.getKey() == 512) {
            mOPType |= 512;
            mTransitionFucsJson = (String) entry.getValue();
            return;
        }
        super.updateWithConf(entry);
    }
}
