/*
 * Request hook that puts a default object into a named public field of an outgoing JCE request
 * when that field is still null; an existing value is kept.
 */
package net.branoto.rpc;

import com.duowan.taf.jce.JceStruct;

import java.lang.reflect.Field;

public abstract class FieldFillHandler<T> implements WupHandler {

    @Override
    public void handle(String serviceName, String funcName, JceStruct wupReq) {
        Field field = null;
        try {
            // getField finds only public fields; a missing field or a type mismatch on set is
            // caught and printed, and the request goes on unchanged.
            field = wupReq.getClass().getField(fieldName());
            Object value = field.get(wupReq);
            if (value == null) {
                value = createDefault();
                field.set(wupReq, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract String fieldName();

    public abstract T createDefault();
}
