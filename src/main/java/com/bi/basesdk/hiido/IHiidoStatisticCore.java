package com.bi.basesdk.hiido;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

/**
 * Hiido statistics as the app's parts send them: times events by user, event id and label, and
 * the matrix counts and return codes.
 */
public interface IHiidoStatisticCore {

    String getHdid();

    void sendEventStatistic(long uid, String eventId);

    void sendEventStatistic(long uid, String eventId, String labelId);

    void sendEventStatistic(long uid, String eventId, String label, Map<String, ?> properties);

    void sendEventStatisticProperty(long uid, String eventId, String value, Property property);

    void reportMatrixCount(int sCode, String uri, String countName, long count);

    void reportMatrixReturnCode(int sCode, String uri, long timeConsumption, String retCode);
}
