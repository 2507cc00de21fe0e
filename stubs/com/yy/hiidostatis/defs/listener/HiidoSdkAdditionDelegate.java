// Stand-in for the Hiido statistics SDK's extra-parameters hook (com.yy.hiidostatis.defs.listener.HiidoSdkAdditionDelegate, not served).
package com.yy.hiidostatis.defs.listener;

import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

public interface HiidoSdkAdditionDelegate {
    Map<String, String> getAdditionParams(Act act);
}
