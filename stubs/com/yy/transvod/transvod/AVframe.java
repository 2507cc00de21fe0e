// Stand-in for com.yy.transvod.transvod.AVframe (not served): a decoded frame's data; freeData drops it.
package com.yy.transvod.transvod;

import java.nio.ByteBuffer;

public class AVframe {
    public ByteBuffer data;

    public void freeData() {
        data = null;
    }
}
