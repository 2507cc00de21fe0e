/*
 * Holds a marker annotation with source retention, so it is not visible at runtime.
 */
package push.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PushAnnotations {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceAnnotation {
    }
}
