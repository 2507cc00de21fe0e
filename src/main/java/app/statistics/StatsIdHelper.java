/*
 * Uses AppInfoUtils.getHdid2() as the statistics id, returned unchanged.
 */
package app.statistics;

import app.metrics.AppInfoUtils;

public class StatsIdHelper {

    public static String getStatsId() {
        String udid;
        udid = AppInfoUtils.getHdid2();

        return udid;
    }
}
