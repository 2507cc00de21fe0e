/*
 * Supplies the default JceStruct through the subclass's createStruct and fixes the handler's field
 * name to tId. Both overrides are final.
 */
package app.cache;

import com.duowan.taf.jce.JceStruct;

import net.branoto.rpc.FieldFillHandler;

/**
 * 提供默认的JceStruct，填充字段名为tId
 */
public abstract class JceTemplate<T extends JceStruct> extends FieldFillHandler<T> {
    @Override
    public final T createDefault() {
        return createStruct();
    }

    public abstract T createStruct();

    @Override
    public final String fieldName() {
        return "tId";
    }

}
