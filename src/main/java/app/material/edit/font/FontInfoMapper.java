/*
 * Ignores the item it receives and returns a new array of the wrapped mapper's directory, name and
 * address, in that order.
 */
package app.material.edit.font;

import io.reactivex.functions.Function;

public class FontInfoMapper implements Function<Object, Object[]> {
    public final FontDownloadMapper bean;

    public FontInfoMapper(FontDownloadMapper downloadMapper) {
        this.bean = downloadMapper;
    }

    @Override
    public Object[] apply(Object response) throws Exception {
        return new Object[]{bean.fontDir, bean.fontName, bean.fontUrl};
    }
}
