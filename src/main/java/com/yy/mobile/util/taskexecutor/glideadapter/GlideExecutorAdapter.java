package com.yy.mobile.util.taskexecutor.glideadapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.taskexecutor.ReflectionHelper;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

/**
 * Makes Glide load its image sources on the app's task pool instead of its own: Glide's source
 * executor hands its work to a delegate, and that delegate is replaced here.
 */
public final class GlideExecutorAdapter {

    private GlideExecutorAdapter() {
    }

    /**
     * True when Glide's source executor now runs on pool; false when the pool is null, there is
     * no app context, or Glide's inner fields are not as expected.
     */
    public static boolean resetImageExecutor(ExecutorService pool) {
        Context context = BasicConfig.getInstance().getAppContext();
        if (pool == null || context == null) {
            return false;
        }
        Object engine = ReflectionHelper.getFieldValue(Glide.get(context), "engine");
        Object jobFactory = ReflectionHelper.getFieldValue(engine, "engineJobFactory");
        Object sourceExecutor = ReflectionHelper.getFieldValue(jobFactory, "sourceExecutor");
        if (sourceExecutor == null) {
            return false;
        }
        try {
            Field delegate = sourceExecutor.getClass().getDeclaredField("delegate");
            delegate.setAccessible(true);
            delegate.set(sourceExecutor, pool);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
