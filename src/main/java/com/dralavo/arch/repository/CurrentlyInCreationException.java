/*
 * Error raised when building a data repository runs into a circular dependency, keeping the
 * offending class in repositoryClass.
 */
package com.dralavo.arch.repository;

public class CurrentlyInCreationException extends ExceptionInInitializerError {

    public final Class<?> repositoryClass;

    public CurrentlyInCreationException(Class<?> cls) {
        super("创建数据仓库出现循环依赖 " + cls.getCanonicalName());
        this.repositoryClass = cls;
    }
}
