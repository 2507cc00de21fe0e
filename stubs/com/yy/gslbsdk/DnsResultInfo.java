// Stand-in for the GSLB HttpDNS SDK's lookup result (com.yy.gslbsdk.DnsResultInfo, not served).
package com.yy.gslbsdk;

public class DnsResultInfo {

    public static final int OK = 0;
    public static final int ERROR_NO_RESULT = 1;

    /** Where the addresses came from: only the system resolver here. */
    public static final int SOURCE_LOCAL_DNS = 2;

    public String[] mIps = new String[0];
    public int mErrorCode = OK;
    public int mDataSource;
}
