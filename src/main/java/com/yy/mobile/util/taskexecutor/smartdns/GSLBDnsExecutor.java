package com.yy.mobile.util.taskexecutor.smartdns;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.concurrent.Executor;

/**
 * Runs the HttpDNS service's lookups on the app's IO pool.
 */
public class GSLBDnsExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        YYTaskExecutor.sIOThreadPool.execute(command);
    }
}
