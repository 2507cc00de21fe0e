/*
 * Retrofit converter factory for the WUP/JCE protocol. It takes request bodies whose declared type
 * is a JceStruct class. It takes response types that are Integer, a JceStruct class, or
 * WupResponse<X> with X a JceStruct. Each converter it builds carries the factory's default
 * service name, its optional handler and the method annotations. Returning null for anything else
 * lets Retrofit ask the next registered factory.
 */
package net.branoto.rpc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.taf.jce.JceStruct;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class WupConverterFactory extends Converter. Factory {

    public final String serviceName;
    public final WupHandler handler;

    public WupConverterFactory(String serviceName, WupHandler handler) {
        this.serviceName = serviceName;
        this.handler = handler;
    }

    /**
     * The service name is required because the request converter falls back to it whenever a
     * method has no ServantName; the handler may be null.
     */
    public static WupConverterFactory create(@NonNull String defaultServiceName, @Nullable WupHandler handler) {
        if (defaultServiceName == null) throw new NullPointerException("defaultServiceName == null");
        return new WupConverterFactory(defaultServiceName, handler);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only plain classes qualify; a generic parameter type such as List<MyReq> is left to
        // other factories.
        if (!(type instanceof Class<?>)) {
            return null;
        }

        Class<?> rawType = (Class<?>) type;
        if (!JceStruct.class.isAssignableFrom(rawType)) {
            return null;
        }

        return new WupRequestBodyConverter(new RequestInfo(serviceName, handler, methodAnnotations));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type instanceof Class<?>) {
            Class<?> rawType = (Class<?>) type;
            if (!Integer.class.isAssignableFrom(rawType) && !JceStruct.class.isAssignableFrom(rawType)) {
                return null;
            }

            ResponseInfo info = new ResponseInfo(annotations, rawType, rawType);
            return new WupResponseBodyConverter<>(info);
        }

        // For WupResponse<MyRsp>, rawType is WupResponse and elementType is MyRsp; List<MyRsp> or
        // WupResponse<List<MyRsp>> fall through to null.
        if (type instanceof ParameterizedType) {
            Class<?> rawType = getRawType(type);
            Type parameterType = getParameterUpperBound(0, (ParameterizedType) type);
            if (parameterType instanceof Class<?>) {
                Class<?> elementType = (Class<?>) parameterType;
                if (WupResponse.class.isAssignableFrom(rawType) && JceStruct.class.isAssignableFrom(elementType)) {
                    ResponseInfo info = new ResponseInfo(annotations, rawType, elementType);
                    return new WupResponseBodyConverter<>(info);
                }
            }
        }

        return null;
    }
}
