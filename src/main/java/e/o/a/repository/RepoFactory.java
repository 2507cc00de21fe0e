/*
 * Contract for a factory whose create method returns a repository of type T.
 */
package e.o.a.repository;

/**
 * 仓库工厂接口，仓库类对应的_Factory类实现此接口
 */
public interface RepoFactory<T extends Repo> {

    T create();

}
