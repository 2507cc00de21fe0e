package com.bi.basesdk.hiido;

/**
 * The device side of Hiido statistics: raw statistic content and the device's ids.
 */
public interface IHiidoStatisticApi {

    void sendStatisticContent(String key, Object content);

    String getDeviceId();

    String getMac();
}
