// Stand-in for YY's protocol library class com.yy.mobile.yyprotocol.core.Uint32 (not served): an
// unsigned 32-bit value, made from an int as the app's protocol id tables do.
package com.yy.mobile.yyprotocol.core;

public final class Uint32 {
    private final long value;

    public Uint32(int value) {
        this.value = value & 0xffffffffL;
    }
}
