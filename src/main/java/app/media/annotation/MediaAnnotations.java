/*
 * Holds a marker annotation with no members that is kept only in source.
 */
package app.media.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MediaAnnotations {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoaderKind {
    }

}
