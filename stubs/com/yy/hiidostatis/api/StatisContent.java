// Stand-in for the Hiido statistics SDK's report record (com.yy.hiidostatis.api.StatisContent, not served):
// named fields in insertion order.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {

    private final Map<String, String> fields = new LinkedHashMap<>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    /** Copies the other record's fields in; with cover false, fields already here are kept. */
    public void putContent(StatisContent other, boolean cover) {
        for (Map.Entry<String, String> e : other.fields.entrySet()) {
            if (cover || !fields.containsKey(e.getKey())) {
                fields.put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
