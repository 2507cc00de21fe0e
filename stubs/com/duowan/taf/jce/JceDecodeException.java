// Stand-in for the TAF JCE runtime (not served): thrown when bytes do not decode.
package com.duowan.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
