/*
 * Groups fourteen memberless marker annotations, Tag1 through Tag14, inside one enclosing
 * annotation type.
 */
package app.base.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention means the compiler discards these annotations, so they exist only in source for
 * readers and tooling and cannot be read through reflection at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StatsAnnotations {

    /**
     * Annotation types nested in an annotation are implicitly public and static, so each can be
     * written as StatsAnnotations.Tag1 and so on.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Tag1 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag2 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag3 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag4 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag5 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag6 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag7 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag8 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag9 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag10 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag11 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag12 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag13 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag14 {
    }

}
