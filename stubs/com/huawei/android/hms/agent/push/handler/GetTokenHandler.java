// Stand-in for Huawei HMSAgent (not served): getToken request result (0 is accepted; the token
// itself comes to PushReceiver.onToken).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
