/*
 * Wraps another Retrofit response converter so that a body with a declared length of zero becomes
 * null instead of being parsed.
 */
package app.metrics;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class NullSafeConverter implements Converter<ResponseBody, Object> {
    public final NullSafeConverterFactory factory;
    public final retrofit2.Converter delegate;

    public NullSafeConverter(NullSafeConverterFactory factory, Converter delegate) {
        this.factory = factory;
        this.delegate = delegate;
    }

    @Override
    public Object convert(ResponseBody value) throws IOException {
        // 响应体为空时返回 null
        if (value.contentLength() == 0) {
            return null;
        }
        // A length of -1, meaning unknown, is not treated as empty and reaches the delegate.
        return delegate.convert(value);
    }
}
