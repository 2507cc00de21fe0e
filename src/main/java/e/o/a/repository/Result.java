/*
 * Holds one source's outcome: its origin and, as built by wrapWithSource, the data or the error.
 */
package e.o.a.repository;

import com.dralavo.arch.repository.DataFrom;

/**
 * 包装获取数据的结果
 */
public class Result<T> {

    public final DataFrom from;
    public final T data;
    public final Throwable error;

    public Result(DataFrom from, T data, Throwable error) {
        this.from = from;
        this.data = data;
        this.error = error;
    }

}
