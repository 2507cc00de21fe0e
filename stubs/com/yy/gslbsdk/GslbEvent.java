// Stand-in for the GSLB HttpDNS SDK's event channel (com.yy.gslbsdk.GslbEvent, not served): hands
// messages to the messager set on HttpDnsService, else drops them.
package com.yy.gslbsdk;

public enum GslbEvent {
    INSTANCE;

    private volatile HttpDnsService.GslbEventMessager messager;

    void setMessager(HttpDnsService.GslbEventMessager messager) {
        this.messager = messager;
    }

    public void onMessage(String message) {
        HttpDnsService.GslbEventMessager m = messager;
        if (m != null) {
            m.onMessage(message);
        }
    }
}
