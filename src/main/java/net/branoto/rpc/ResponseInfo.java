/*
 * Describes a response target: the declared raw class and, for WupResponse<X>, the struct class X;
 * for other targets both hold the raw class.
 */
package net.branoto.rpc;

import java.lang.annotation.Annotation;

public class ResponseInfo {

    public final Annotation[] annotations;
    public final Class<?> rawType;
    public final Class<?> elementType;

    public ResponseInfo(Annotation[] annotations, Class<?> rawType, Class<?> elementType) {
        this.annotations = annotations;
        this.rawType = rawType;
        this.elementType = elementType;
    }
}
