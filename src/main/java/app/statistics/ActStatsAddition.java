/*
 * Hiido act-addition listener that names Act.MBSDK_DO as its act and returns null instead of an
 * extra parameter map.
 */
package app.statistics;

import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

public class ActStatsAddition implements ActAdditionListener {
    @Override
    public Act getAct() {
        return Act.MBSDK_DO;
    }

    @Override
    public Map<String, String> getAdditionMap() {
        return null;
    }
}
