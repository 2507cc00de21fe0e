/*
 * Replaces the factory's default service name for a method; the request converter reads it from
 * the method's annotations.
 */
package net.branoto.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ServantName {
    String value();
}
