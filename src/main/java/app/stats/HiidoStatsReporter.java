/*
 * A Runnable that sends one statistics event through IHiidoStatisticCore, carrying intValue as
 * "key1" and stringValue as "key2" and tagged with the current uid.
 */
package app.stats;

import com.bi.basesdk.hiido.IHiidoStatisticCore;

import app.login2.LoginHelper;
import app.service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public final class HiidoStatsReporter implements Runnable {

    public int intValue;
    public String stringValue;

    @Override
    public void run() {
        Map<String, String> extMap = new HashMap<>();
        extMap.put("key1", String.valueOf(intValue));
        extMap.put("key2", stringValue);

        // The uid is 0 when no login service is registered; the event codes are passed as fixed
        // strings.
        ServiceLocator.ServiceRegistry.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginHelper.getUid(), "20609", "0003", extMap);
    }
}
