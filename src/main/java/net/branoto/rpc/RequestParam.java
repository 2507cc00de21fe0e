/*
 * Names the packet key the request struct is stored under; when it is absent the converter also
 * uses tReq.
 */
package net.branoto.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestParam {
    String value() default "tReq";
}
