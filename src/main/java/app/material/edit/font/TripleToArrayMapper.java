/*
 * Ignores its input and returns a fresh array of the stored directory, name and address each time,
 * in the same order FontInfoMapper uses, so callers read either result alike.
 */
package app.material.edit.font;

import io.reactivex.functions.Function;

public final class TripleToArrayMapper implements Function<Object, Object[]> {
    public final String fontDir;
    public final String fontName;
    public final String fontUrl;

    public TripleToArrayMapper(String fontDir, String fontName, String fontUrl) {
        this.fontDir = fontDir;
        this.fontName = fontName;
        this.fontUrl = fontUrl;
    }

    @Override
    public Object[] apply(Object response) throws Exception {
        return new Object[]{fontDir, fontName, fontUrl};
    }
}
