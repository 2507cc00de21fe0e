// Stand-in for the Hiido statistics SDK's extra-fields hook (com.yy.hiidostatis.defs.listener.ActAdditionListener, not served).
package com.yy.hiidostatis.defs.listener;

import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

public interface ActAdditionListener {
    Act getAct();

    Map<String, String> getAdditionMap();
}
