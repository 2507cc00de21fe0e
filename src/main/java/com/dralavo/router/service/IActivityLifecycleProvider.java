package com.dralavo.router.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

/**
 * The activities of the app's task, served through ARouter at
 * ARouterKeys.Provider.ActivityLifecycleProvider.
 */
public interface IActivityLifecycleProvider extends IProvider {

    /**
     * True when the task holds a MainActivity other than the one given.
     */
    boolean existOtherMainActivityInTask(Activity activity);

    ArrayList<Activity> getActivities();
}
