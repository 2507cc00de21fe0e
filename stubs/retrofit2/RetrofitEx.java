// Stand-in for the Retrofit extension RetrofitEx (not served): a Retrofit whose create() also
// serves @Service interfaces. Such an interface has no HTTP annotations; its calls go to the
// Retrofit proxy of its twin "<package>.<SimpleName>_Internal", to the method of the same name
// and parameter types. Other interfaces are created by Retrofit itself.
package retrofit2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;

public class RetrofitEx {

    private final Retrofit retrofit;

    RetrofitEx(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isAnnotationPresent(Service.class)) {
            return retrofit.create(service);
        }
        String pkg = service.getPackage() == null ? "" : service.getPackage().getName() + ".";
        String internalName = pkg + service.getSimpleName() + "_Internal";
        final Class<?> internal;
        try {
            internal = Class.forName(internalName, false, service.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no internal service " + internalName + " for " + service.getName(), e);
        }
        final Object target = retrofit.create(internal);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    return service.getName() + " -> " + internal.getName();
                }
                Method m = internal.getMethod(method.getName(), method.getParameterTypes());
                try {
                    return m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }

    public static final class Builder {
        private final Retrofit.Builder builder = new Retrofit.Builder();

        public Builder client(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            builder.addCallAdapterFactory(factory);
            return this;
        }

        public RetrofitEx build() {
            return new RetrofitEx(builder.build());
        }
    }
}
