/*
 * Decodes a WUP UniPacket response body into the type described by ResponseInfo: an Integer return
 * code, a bare JceStruct, or a WupResponse holding both. The body bytes are decoded once, then the
 * raw type decides which fields are read. Decoding problems are logged and show up as null structs
 * or the sentinel return code, not as exceptions.
 */
package net.branoto.rpc;

import app.log.Logger;

import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class WupResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public ResponseInfo info;

    public WupResponseBodyConverter(ResponseInfo info) {
        this.info = info;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        byte[] buffer = value.bytes();
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.decode(buffer);

        // Integer targets need only the return code, so the parameter key is never looked up.
        if (Integer.class.isAssignableFrom(info.rawType)) {
            return (T) decodeReturnCode(packet);
        }

        String paramName = null;
        // The first ResponseParam wins; no annotation or an empty value gives tRsp.
        for (Annotation annotation : info.annotations) {
            if (annotation instanceof ResponseParam) {
                paramName = ((ResponseParam) annotation).value();
                break;
            }
        }
        if (StringUtils2.isEmpty(paramName)) {
            paramName = "tRsp";
        }

        if (JceStruct.class.isAssignableFrom(info.rawType)) {
            return (T) decodeStruct(packet, paramName, (Class<JceStruct>) info.elementType);
        }

        // WupResponse<MyRsp> gets returnCode and body from the same packet; a failed body decode
        // leaves body null while returnCode may still be valid.
        if (WupResponse.class.isAssignableFrom(info.rawType)) {
            WupResponse<JceStruct> response = new WupResponse<>();
            response.returnCode = decodeReturnCode(packet);
            response.body = decodeStruct(packet, paramName, (Class<JceStruct>) info.elementType);
            return (T) response;
        }

        return null;
    }

    public final JceStruct decodeStruct(UniPacket packet, String paramName, Class<JceStruct> jceClass) {
        Throwable decodeError = null;
        JceStruct result = null;
        try {
            // getByClass uses a fresh instance as the type prototype for decoding; newInstance
            // needs a public no-argument constructor.
            result = jceClass.newInstance();
            result = packet.getByClass(paramName, result);
        } catch (Throwable e) {
            decodeError = e;
        }
        // A null result with no exception is logged at debug level; an exception is logged
        // together with the throwable.
        if (result == null) {
            if (decodeError == null) {
                Logger.tag("WupConverter")
                        .d("解析wup响应结构失败 service=%s function=%s", packet.getServantName(), packet.getFuncName());
            } else {
                Logger.tag("WupConverter")
                        .logThrowable(decodeError, "解析wup响应结构失败 service=%s function=%s", packet.getServantName(), packet.getFuncName());
            }
        }
        return result;
    }

    public final Integer decodeReturnCode(UniPacket packet) {
        // -1000000 marks a return code that could not be decoded
        Integer returnCode = -1000000;
        Throwable decodeError = null;
        try {
            // The Integer prototype 0 makes getByClass return an Integer; null becomes the
            // sentinel, so the check below also covers a missing value.
            returnCode = packet.getByClass("", 0);
            returnCode = returnCode != null ? returnCode : -1000000;
        } catch (Throwable e) {
            decodeError = e;
        }
        if (returnCode == -1000000) {
            if (decodeError == null) {
                Logger.tag("WupConverter")
                        .d("解析wup返回码失败 service=%s function=%s", packet.getServantName(), packet.getFuncName());
            } else {
                Logger.tag("WupConverter")
                        .logThrowable(decodeError, "解析wup返回码失败 service=%s function=%s", packet.getServantName(), packet.getFuncName());
            }
        }
        return returnCode;
    }

}
