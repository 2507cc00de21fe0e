/*
 * Collects feedback form fields and flattens them into a map of string request parameters through
 * getParams. The numeric fields are always sent. String fields are sent only when non-empty.
 * os_type is always the fixed value "1".
 */
package com.ai.fly.base.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackRequestParams {
    public int from;
    public String content;
    public String materialId;
    public String userId;
    public String userName;
    public String deviceId;
    public String phone;
    public String email;
    public String logUrl;
    public String image;
    public String appName;
    public String appVer;
    public String osVer;
    public String deviceModel;
    public String screen;
    public String language;
    public int problemType;
    public int appId;

    /**
     * Builds a new map on each call. app_id, submit_type (taken from the from field), type and
     * os_type are always present, so an int field that was never set goes out as "0". Null or
     * empty strings are left out rather than sent blank.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", String.valueOf(appId));
        params.put("submit_type", String.valueOf(from));
        params.put("type",String.valueOf(problemType));
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(materialId)) {
            params.put("bi_id",materialId);
        }

        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(userName)) {
            params.put("user_name", userName);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(appName)) {
            params.put("app_name", appName);
        }
        if (!TextUtils.isEmpty(appVer)) {
            params.put("app_ver", appVer);
        }
        if (!TextUtils.isEmpty(osVer)) {
            params.put("os_ver", osVer);
        }
        if (!TextUtils.isEmpty(deviceModel)) {
            params.put("model", deviceModel);
        }
        if (!TextUtils.isEmpty(screen)) {
            params.put("screen", screen);
        }
        if (!TextUtils.isEmpty(language)) {
            params.put("language", language);
        }
        if (!TextUtils.isEmpty(image)) {
            // The single image path is wrapped in a one-element list and serialized as a JSON
            // array, so "a.jpg" is sent as ["a.jpg"].
            List<String> list = Arrays.asList(image);
            params.put("images", new Gson().toJson(list));
        }
        if (!TextUtils.isEmpty(logUrl)) {
            params.put("log_url", logUrl);
        }
        params.put("os_type","1");

        return params;
    }

}
