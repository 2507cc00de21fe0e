/*
 * Process-wide registry that lazily creates one instance per repository class and holds the
 * Application. getRepository first checks the map, otherwise loads the class named after the
 * repository with a _Factory suffix, instantiates it, stores what create returns and hands that
 * back. The creating set marks classes whose creation is still running.
 */
package e.o.a.repository;

import android.app.Application;

import com.dralavo.arch.repository.CurrentlyInCreationException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 仓库的管理器，负责仓库的创建和获取
 */
public class RepositoryManager {

    public static Application application;

    // 缓存已创建的仓库实例
    public static Map<Class<?>, Repo> repositories = new HashMap<>();

    // 保存正在创建的仓库类，防止循环依赖
    public static Set<Class<?>> creating = new HashSet<>();

    /**
     * 保存全局的Application
     *
     * @param app
     */
    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * 获取指定类型的仓库
     *
     * @param cls  仓库类
     * @param <T>  仓库类型
     * @return  返回指定类型的仓库
     */
    public static synchronized <T extends Repo> T getRepository(Class<T> cls) {
        // 优先从缓存中读取
        Repo repository = repositories.get(cls);
        if (repository != null) {
            // 已经有实例，直接返回
            return (T) repository;
        }

        // 检测循环依赖
        if (creating.contains(cls)) {
            // Catches a reentrant request, e.g. A's factory asking for A again; the lock is
            // reentrant on the same thread, so without this check it would recurse.
            throw new CurrentlyInCreationException(cls);
        }

        creating.add(cls);

        try {
            // 查找自动生成的工厂类
            String factoryCls = cls.getCanonicalName() + "_Factory";

            RepoFactory<? extends Repo> repoFactory = (RepoFactory<? extends Repo>) cls.getClassLoader().loadClass(factoryCls).newInstance();

            repository = repoFactory.create();
            repositories.put(cls, repository);

            return (T) repository;
        } catch (Exception e) {
            throw new RuntimeException("创建仓库失败" + cls.getCanonicalName() +
                    " 是否相关仓库的实现未添加@Repository注解, 或当前Android Module未添加相应的注解解析器依赖", e);
        } finally {
            // Runs on success and failure alike, so a failed creation can be tried again later.
            creating.remove(cls);
        }
    }

    /**
     * 获取全局Application
     *
     * @param <T>  Application类型
     * @return Application
     */
    public static <T extends Application> T getApplication() {
        return (T) application;
    }

}
