// Stand-in for the WUP UniPacket (not served): one request or response packet, holding the
// servant, the function, the request id and a map of named values, each value encoded with the
// JCE codec (com.duowan.taf.jce) at tag 0. encode() lays the packet out as JCE fields:
// 1 version, 2 request id, 3 servant, 4 function, 5 map name -> value bytes.
// A response carries its return code under the empty name "" and its struct under "tRsp".
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UniPacket {

    private int version = 2;
    private int requestId;
    private String encodeName = "UTF-8";
    private String servantName = "";
    private String funcName = "";
    private final Map<String, byte[]> values = new LinkedHashMap<>();

    public UniPacket() {
    }

    public void useVersion3() {
        version = 3;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    /** Strings are always UTF-8 in this codec; the name is kept as given. */
    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    public <T> void put(String name, T value) {
        if (name == null) {
            throw new IllegalArgumentException("put name can not be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("put value can not be null");
        }
        JceOutputStream os = new JceOutputStream();
        os.writeValue(value, 0);
        values.put(name, os.toByteArray());
    }

    /**
     * The value under this name, decoded as the prototype's type (a struct gives a new instance);
     * null when the packet holds no such name.
     */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] b = values.get(name);
        if (b == null) {
            return null;
        }
        return (T) new JceInputStream(b).readValue(proto, 0, true);
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.write(version, 1);
        os.write(requestId, 2);
        os.write(servantName == null ? "" : servantName, 3);
        os.write(funcName == null ? "" : funcName, 4);
        os.write(values, 5);
        return os.toByteArray();
    }

    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        version = is.read(version, 1, true);
        requestId = is.read(requestId, 2, true);
        servantName = is.readString(3, true);
        funcName = is.readString(4, true);
        HashMap<String, byte[]> proto = new HashMap<>();
        proto.put("", new byte[0]);
        Map<String, byte[]> read = is.read(proto, 5, false);
        values.clear();
        if (read != null) {
            values.putAll(read);
        }
    }
}
