// Stand-in for the Retrofit extension's @Service (not served): marks a client interface whose
// calls RetrofitEx.create routes to its "<SimpleName>_Internal" twin (marked @InternalService)
// in the same package, which carries the Retrofit annotations.
package retrofit2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Service {
}
