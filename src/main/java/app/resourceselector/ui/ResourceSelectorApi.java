/*
 * Public entry points for the selector module: builders that start a configuration from an
 * Activity or a Fragment, and a parser that turns the returned Intent into the chosen resources.
 */
package app.resourceselector.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import androidx.annotation.Nullable;

import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * ResourceSelector的调用Api，用于对外提供该模块相应的方法
 */
public class ResourceSelectorApi {

    /**
     * 资源选择的Builder
     */
    public static ResourceConfig.ConfigBuilder builder(Activity activity) {
        return new ResourceConfig.ConfigBuilder(activity);
    }

    /**
     * 资源选择的Builder
     */
    public static ResourceConfig.ConfigBuilder builder(Fragment fragment) {
        return new ResourceConfig.ConfigBuilder(fragment);
    }

    /**
     * 解析资源选择的返回结果
     *
     * @param resultCode
     * @param data
     * @return 结果无效时返回null
     */
    @Nullable
    public static ArrayList<LocalResource> parseResult(int resultCode, Intent data) {
        // Any result code other than RESULT_OK, or a missing Intent, gives null; a user backing
        // out yields RESULT_CANCELED and so null.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        // The unchecked cast assumes the extra holds an ArrayList; an absent extra also gives
        // null.
        return (ArrayList<LocalResource>) data.getSerializableExtra("select_result");
    }

    /**
     * Source-only retention: the compiler discards these annotations, so they act only as markers
     * in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentTypeDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectModeDef {
    }

}
