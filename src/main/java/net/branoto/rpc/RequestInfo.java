/*
 * Carries what the request converter needs for one Retrofit method: the factory's fallback service
 * name and handler, plus that method's annotations.
 */
package net.branoto.rpc;

import java.lang.annotation.Annotation;

public class RequestInfo {

    public final String defaultServiceName;
    public final WupHandler handler;
    public final Annotation[] annotations;

    public RequestInfo(String defaultServiceName, WupHandler handler, Annotation[] annotations) {
        this.defaultServiceName = defaultServiceName;
        this.handler = handler;
        this.annotations = annotations;
    }
}
