/*
 * Declares two entry points that open a local video result, one from an activity, material and
 * file path, one from JSON.
 */
package com.bi.basesdk.localresult;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.bi.basesdk.pojo.MaterialItem;

@Keep
public interface IMaterialResultService {

    void launchLocalVideoResult(Activity activity, MaterialItem localMaterial, String filePath);
    void launchLocalVideoResult(Context context, String jsonData);

}
