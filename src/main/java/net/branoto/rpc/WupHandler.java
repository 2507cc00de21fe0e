/*
 * Hook the request converter calls on a struct just before encoding it.
 */
package net.branoto.rpc;

import com.duowan.taf.jce.JceStruct;

public interface WupHandler {
    void handle(String serviceName, String funcName, JceStruct wupReq);
}
