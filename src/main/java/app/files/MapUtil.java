/*
 * Copies values from one map into another under new keys, following a mapping from target key to
 * original key.
 */
package app.files;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * map相关的工具类
 */
public class MapUtil {

    /**
     * 根据@originToTargetKeyMapping 修改原始的map key
     *
     * @param originParams key为原始的key, value仍然是原始的value
     * @param originToTargetKeyMapping key为目标key, value为原始key
     * @param targetParams 目标的Map
     */
    public static HashMap<String, String> remapKeys(HashMap<String, String> originParams,
                                                    HashMap<String, String> originToTargetKeyMapping,
                                                    HashMap<String, String> targetParams) {

        // Each original key is compared with every mapping entry, so the cost is keys times
        // mapping entries, and one original key can be copied under several target keys.
        for (String key : originParams.keySet()) {
            for (Map.Entry<String, String> entry : originToTargetKeyMapping.entrySet()) {
                String origin = entry.getValue();
                // Empty original keys and empty target keys are skipped. For originParams
                // {"uid":"7"} and mapping {"userId":"uid"}, targetParams gains "userId" to "7".
                if (!TextUtils.isEmpty(key) && key.equals(origin)) {
                    String target = entry.getKey();
                    if (!TextUtils.isEmpty(target)) {
                        // Writes into the caller's map and returns that same map; an existing
                        // entry with the same target key is overwritten.
                        targetParams.put(target, originParams.get(key));
                    }
                }
            }
        }
        return targetParams;
    }
}
