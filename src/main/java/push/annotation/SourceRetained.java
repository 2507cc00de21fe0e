package push.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 用来注解被保留在源码中的东西。
// 这些对象在编译的时候就已经被抛弃了
@Retention(value = RetentionPolicy.SOURCE)
public @interface SourceRetained {
}
