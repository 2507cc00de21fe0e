/*
 * Puts a NullSafeConverter in front of whichever converter Retrofit would pick next for the
 * requested type.
 */
package app.metrics;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * RetrofitConverterFactory
 */
public class NullSafeConverterFactory extends Converter.Factory {

    public NullSafeConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                    Annotation[] annotations,
                                                    Retrofit retrofit) {

        // nextResponseBodyConverter skips this factory and every factory before it, so the
        // delegate comes from factories registered later. Because this method always returns a
        // converter, those later factories are reached only through the wrapper.
        Converter delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new NullSafeConverter(this, delegate);
    }

}
