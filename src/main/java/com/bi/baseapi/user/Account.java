/*
 * Holds one signed-in account: numeric id, display name, third-party token, login type code,
 * auto-login flag and avatar url. getAvatarUrl and getNickName turn a null or empty value into an
 * empty string, which matters because reset sets name and thirdPartyToken to null.
 */
package com.bi.baseapi.user;

import android.text.TextUtils;

import app.image.loader.util.UserCallback;

import java.io.Serializable;

public class Account implements Serializable, UserCallback {
    public static final String TAG = "Account";

    public long userId = 0;
    public String name = "";
    public String thirdPartyToken = "";

    @TypeMarker
    public int type = TYPE_NONE;
    public boolean autoLogin;

    public long lastRefreshCreditTime = 0L;
    public String icon = "";

    /**
     * Type codes kept in type; reset restores TYPE_NONE.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_GOOGLE = 1;
    public static final int TYPE_FACEBOOK = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_INS = 4;

    public @interface TypeMarker {
    }

    public String getAvatarUrl() {
        if (TextUtils.isEmpty(icon)) {
            return "";
        } else {
            return icon;
        }
    }

    public String getNickName() {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            return name;
        }
    }

    public long getUid() {
        return userId;
    }

    /**
     * Does not clear icon, so the avatar url survives a reset.
     */
    public void reset() {
        userId = 0;
        name = null;
        thirdPartyToken = null;
        type = TYPE_NONE;
        autoLogin = false;
        lastRefreshCreditTime = 0L;
    }
}
