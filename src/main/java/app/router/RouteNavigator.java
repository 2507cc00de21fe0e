/*
 * Fetches a service by type from the ARouter singleton and returns it.
 */
package app.router;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 路由导航(服务导航可优先采用此方式导航)
 */
public class RouteNavigator {

    public static <T> T navigate(Class<? extends T> cls) {
        return ARouter.getInstance().navigation(cls);
    }
}
