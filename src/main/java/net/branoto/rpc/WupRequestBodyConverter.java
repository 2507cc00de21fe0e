/*
 * Encodes a JCE request struct into a WUP UniPacket body. convert() reads the method annotations
 * for service, function, parameter key and handler class, and fills in defaults. It then lets the
 * chosen handler adjust the struct, packs it with a fresh request id, and returns the encoded
 * bytes as a multipart/form-data body. Handler instances and the id counter are static, so every
 * converter shares them.
 */
package net.branoto.rpc;

import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class WupRequestBodyConverter implements Converter<JceStruct, RequestBody> {

    /**
     * request id
     */
    public static AtomicInteger requestIdCounter = new AtomicInteger(1);

    public static final MediaType mediaType = MediaType.parse("multipart/form-data");

    /**
     * handler instances by class
     */
    public static Map<Class<? extends WupHandler>, WupHandler> handlerCache = Collections.synchronizedMap(new HashMap<Class<? extends WupHandler>, WupHandler>());

    public RequestInfo requestInfo;

    public WupRequestBodyConverter(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    @Override
    public RequestBody convert(JceStruct value) throws IOException {
        String serviceName = null;
        String funcName = null;
        String paramName = null;
        Class<? extends WupHandler> handlerClass = null;
        // Any other annotation, such as Retrofit's own, is skipped.
        for (Annotation annotation : requestInfo.annotations) {
            if (annotation instanceof ServantName) {
                serviceName = ((ServantName) annotation).value();
            } else if (annotation instanceof FuncName) {
                funcName = ((FuncName) annotation).value();
            } else if (annotation instanceof RequestParam) {
                paramName = ((RequestParam) annotation).value();
            } else if (annotation instanceof Handler2) {
                handlerClass = ((Handler2) annotation).value();
            }
        }

        // For example, @FuncName("getInfo") alone resolves to the factory's default service,
        // function getInfo and key tReq.
        if (StringUtils2.isEmpty(serviceName)) {
            serviceName = requestInfo.defaultServiceName;
        }
        if (StringUtils2.isEmpty(funcName)) {
            throw new IllegalArgumentException("wup function name invalid");
        }
        if (StringUtils2.isEmpty(paramName)) {
            paramName = "tReq";
        }

        // A Handler2 class takes precedence over the factory handler; if it cannot be
        // instantiated, getHandler returns null and no handler runs.
        WupHandler handler = null;
        if (handlerClass != null) {
            handler = getHandler(handlerClass);
        } else {
            handler = requestInfo.handler;
        }
        // The handler changes value in place before encoding, so its changes are what gets sent.
        if (handler != null) {
            handler.handle(serviceName, funcName, value);
        }

        UniPacket packet = new UniPacket();
        packet.useVersion3();
        // Ids start at 1 and rise by one per encoded request across all converters: 1, 2, 3.
        packet.setRequestId(requestIdCounter.getAndIncrement());
        packet.setEncodeName("UTF-8");
        packet.setServantName(serviceName);
        packet.setFuncName(funcName);
        packet.put(paramName, value);
        byte[] body = packet.encode();

        return RequestBody.create(mediaType, body);
    }

    /**
     * The synchronizedMap locks on itself, so this block serializes with map access and each class
     * is instantiated at most once; newInstance needs an accessible no-argument constructor, and
     * any failure yields null.
     */
    public final WupHandler getHandler(Class<? extends WupHandler> handlerClass) {
        WupHandler handler = null;
        try {
            handler = handlerCache.get(handlerClass);
            if (handler == null) {
                synchronized (handlerCache) {
                    handler = handlerCache.get(handlerClass);
                    if (handler == null) {
                        handler = handlerClass.newInstance();
                        handlerCache.put(handlerClass, handler);
                    }
                }
            }
        } catch (Exception e) {
            handler = null;
        }
        return handler;
    }
}
