/*
 * Holds a request's bytes as given; getData returns that same array.
 */
package com.yy.mobile.file;

public class DefaultFileResponseData implements FileResponseData {
    private final byte[] data;

    public DefaultFileResponseData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
