package app.metrics.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The converters the API clients put before Gson: a reply declared as String is handed over as
 * its text, untouched; every other type is left to the next factory.
 */
public final class ConverterFactories {

    private ConverterFactories() {
    }

    public static Converter.Factory create() {
        return new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                    Retrofit retrofit) {
                if (type == String.class) {
                    return (Converter<ResponseBody, String>) ResponseBody::string;
                }
                return null;
            }
        };
    }
}
