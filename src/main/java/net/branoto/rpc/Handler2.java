package net.branoto.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Selects the {@link WupHandler} class applied to a request instead of the factory default.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Handler2 {
    // Looked up and cached one instance per class, so it needs a public no-argument constructor
    // and must tolerate being shared.
    Class<? extends WupHandler> value();
}
