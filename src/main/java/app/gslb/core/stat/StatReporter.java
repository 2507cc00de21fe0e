package app.gslb.core.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the query times of the HttpDNS servers, and in the app's preferences the server list the
 * servers last sent and the server that last answered.
 */
public class StatReporter {

    private static final String PREFS = "gslb_stat";
    private static final StatReporter INSTANCE = new StatReporter();

    private final List<DnsQueryStat> stats = new ArrayList<>();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void addStat(DnsQueryStat stat) {
        stats.add(stat);
    }

    /** Drops the figures gathered so far (they belong to the network that was left). */
    public synchronized void refresh() {
        stats.clear();
    }

    /** True when serverInfo is given and differs from the one kept; the new one is kept. */
    public boolean isServerInfoChanged(Context context, String serverInfo) {
        if (context == null || serverInfo == null || serverInfo.isEmpty()) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (serverInfo.equals(prefs.getString("server_info", null))) {
            return false;
        }
        prefs.edit().putString("server_info", serverInfo).apply();
        return true;
    }

    public void saveServerIp(Context context, String serverIp) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("server_ip", serverIp).apply();
        }
    }
}
