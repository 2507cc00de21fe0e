/*
 * Method annotation naming the remote function; the request converter rejects a missing or empty
 * name.
 */
package net.branoto.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FuncName {
    String value();
}
