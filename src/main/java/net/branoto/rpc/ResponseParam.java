/*
 * Names the packet key the response struct is read from; the converter falls back to tRsp when it
 * is absent or empty.
 */
package net.branoto.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResponseParam {
    String value() default "tRsp";
}
