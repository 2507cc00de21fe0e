package e.o.a.repository;

/**
 * 仓库接口，所有仓库都必须实现这个接口
 */
public interface Repo {
}
