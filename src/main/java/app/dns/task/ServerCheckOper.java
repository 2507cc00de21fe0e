/*
 * Probes HTTP-DNS by requesting the given hosts and records server availability: true only when
 * the request returns 0, false for any other code.
 */
package app.dns.task;

import java.util.ArrayList;

import app.gslb.core.executor.OperExecutor;
import app.network2.NetStateInfo;
import app.gslb.core.state.DnsStateHolder;

public class ServerCheckOper implements OperExecutor.OperTask {
    public final DnsResolver resolver;
    public final NetStateInfo netState;
    public final ArrayList hosts;

    public ServerCheckOper(DnsResolver resolver, NetStateInfo netState, ArrayList hosts) {
        this.resolver = resolver;
        this.netState = netState;
        this.hosts = hosts;
    }

    @Override
    public void handleOper(String oper) {
        // The raw list must hold only Strings, or toArray into a String array throws
        // ArrayStoreException.
        int ret = DnsResolver.requestHttpDns(this.resolver, this.netState, (String[]) this.hosts.toArray(new String[this.hosts.size()]), "-1");
        if (ret == 0) {
            DnsStateHolder.getInstance().setServerAvailable(true);
        } else {
            DnsStateHolder.getInstance().setServerAvailable(false);
        }
    }

}
