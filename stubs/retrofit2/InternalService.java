// Stand-in for the Retrofit extension's @InternalService (not served): marks the Retrofit-annotated
// twin "<SimpleName>_Internal" of a @Service interface (see RetrofitEx.create).
package retrofit2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface InternalService {
}
