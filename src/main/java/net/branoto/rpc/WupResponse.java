/*
 * Response wrapper pairing the decoded return code with the decoded struct.
 */
package net.branoto.rpc;

import com.duowan.taf.jce.JceStruct;

public class WupResponse<T extends JceStruct> {

    public int returnCode;

    public T body;

}
