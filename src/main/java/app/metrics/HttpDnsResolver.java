/*
 * Resolves host names for OkHttp through the GSLB HttpDNS service and falls back to the system
 * resolver with a ten-second timeout. The constructor sets up the service with the server country
 * and a device id. It also routes the service's log messages to the app log and its statistics to
 * Hiido. lookup sends eligible hosts to GSLB, asynchronously first and synchronously if that
 * yields nothing. convertResult and parseIpv4 turn the returned IP strings into InetAddress
 * objects. The fallback is used whenever GSLB gives no usable address or the host is not eligible.
 */
package app.metrics;

import android.text.TextUtils;

import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.dnsparser.DnsParser;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.smartdns.GSLBDnsExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Dns;

import app.config2.RegionHelper;

import log.util.KLog;

/**
 * 基于 GSLB HttpDNS 的 DNS 解析，失败时回退到带超时的系统 DNS
 */
@SuppressWarnings({"JavadocReference", "unused"})
public class HttpDnsResolver implements Dns {

    public static HttpDnsResolver sharedInstance = null;

    // 10000 ms; a system lookup that takes longer fails with UnknownHostException.
    public static final Dns fallbackResolver = new TimeoutDnsLookup(10000);

    public static final String[] gslbHosts = {
            "gateway.service.example", "storage.service.example",
            "pubsub.service.example", "main.backend.example"
    };

    public HttpDnsService httpDnsService = null;

    // A fair read/write lock. lookup takes only the read lock, so concurrent lookups do not block
    // each other.
    public ReentrantReadWriteLock dnsLock = new ReentrantReadWriteLock(true);

    public String countryCode = "";

    //region HttpDNS初始化

    /**
     * 实例化
     */
    public HttpDnsResolver() {
        initHttpDns();
    }

    public final void initHttpDns() {
        // The country is captured each time initHttpDns runs and passed to the service; it is not
        // read again between calls.
        countryCode = RegionHelper.getServerCountry();
        MLog.info("OkHttpDns", "initHttpDns CountryWup:" + countryCode);

        httpDnsService = HttpDnsService.getService(
                BasicConfig.getInstance().getAppContext(),
                "YOUR_GSLB_APP_ID",
                new GSLBDnsExecutor(),
                getDeviceIdentifier(),
                countryCode
        );
        httpDnsService.setLogEnabled(BasicConfig.getInstance().isDebuggable());
        httpDnsService.setGslbEventMessager(message -> MLog.info("GslbEvent", "HttpDnsService " + message));
        // host and ts are read on a best-effort basis. A missing or non-numeric ts leaves ts at 0
        // while host keeps what was already read, and the map is reported either way.
        httpDnsService.setGslbStatistic(stats -> {
            String host = "";
            int ts = 0;
            try {
                host = stats.get("host");
                ts = Integer.valueOf(stats.get("ts"));
            } catch (Throwable e) {
            }
            KLog.debug("GslbEvent", "GslbStatistic: " + stats, new Object[0]);
            HiidoSDK.instance().reportSrcData(50240, host, "Gslb", ts, stats);
        });
    }

    //endregion HttpDNS初始化

    //region Dns 实现

    /**
     * 根据host获取解析后的 {@link InetAddress}
     *
     * @param hostname 域名
     * @return IPs
     */
    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        MLog.info("OkHttpDns", "lookup getByName.hostname:" + hostname);

        List<InetAddress> result = null;
        // Only hosts accepted by DnsParser.needsConvertOnly whose name does not contain
        // "gatewayqa" go to GSLB; every other host goes straight to the fallback.
        if (DnsParser.needsConvertOnly(hostname) && !hostname.contains("gatewayqa")) {
            try{
                dnsLock.readLock().lock();
                result = convertResult(hostname, httpDnsService.getIpsByHostAsync(hostname,true));
                // An empty asynchronous answer triggers one synchronous query before GSLB is given
                // up.
                if (result.isEmpty()) {
                    KLog.info("OkHttpDns", "Failed to IpAsync! Retry getIps sync!");
                    result = convertResult(hostname, httpDnsService.getIpsByHost(hostname));
                }
            } finally {
                // The lock is released before the fallback runs, so a slow system lookup does not
                // hold it.
                dnsLock.readLock().unlock();
            }

            if (null != result && !result.isEmpty()) {
                return result;
            }

            KLog.info("OkHttpDns", "Failed to getIps From GSLB!");
        } else {
            MLog.info("OkHttpDns", "No need use GSLB dns !");
        }

        return fallbackResolver.lookup(hostname);
    }

    // Returns an empty list rather than null when GSLB has no IPs. Entries that fail to parse are
    // logged and skipped, so one bad string does not drop the others.
    public final List<InetAddress> convertResult(String hostname, DnsResultInfo res){
        InetAddress host;
        // 非空时处理域名
        List<InetAddress> results = new ArrayList<>();

        if(res.mIps.length == 0){
            MLog.info("OkHttpDns", "getIpsByHost error.hostname:" +
                            hostname + " mErrorCode:" + res.mErrorCode);
            return results;
        }

        for (int i = 0; i < res.mIps.length; i++) {
            try{
                // getByAddress pairs the hostname with the parsed bytes without another DNS query.
                host = InetAddress.getByAddress(hostname, parseIpv4(res.mIps[i]));
                results.add(host);
            } catch (Throwable t) {
                KLog.errorWithCause("OkHttpDns", "Parse Ip Address Failed!", t, new Object[0]);
            }
        }

        if (results.isEmpty()) {
            MLog.warn("OkHttpDns",
                    "lookup host Success! But parseIpv4Address Error! Host: %s ErrorCode:%s  IPS: %s",
                    res.mDataSource,
                    res.mErrorCode,
                    Arrays.asList(res.mIps)
            );
        } else {
            MLog.info("OkHttpDns", "lookup host Success! hostname:" + hostname +
                    " mDataSource:" + res.mDataSource +
                    " mErrorCode:" + res.mErrorCode +
                    " res.IPList:" + Arrays.asList(res.mIps)
            );
        }

        return results;
    }

    //把IP字符串转换成byte[]
    public final byte[] parseIpv4(String strIp) {
        byte[] addr = new byte[4];

        String[] ss = strIp.split("\\.");
        for (int i = 0; i < addr.length; ++i) {
            addr[i] = (byte) Integer.valueOf(ss[i]).intValue();
        }

        return addr;
    }

    /**
     * 获取设备唯一ID
     */
    public static String getDeviceIdentifier() {
        // Prefers the Android ID, then the device serial, and returns "" when neither is
        // available.
        String imei = DeviceUtils.getAndroidID(BasicConfig.getInstance().getAppContext());
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtils.getDeviceSerial();
        }
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    //endregion Dns 实现
}
