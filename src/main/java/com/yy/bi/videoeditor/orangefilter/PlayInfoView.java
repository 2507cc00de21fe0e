/*
 * Holds play data and lazily derives three values from its JSON strings: ext from meta, and
 * of_message and extension_res from shareList. Each getter parses only when its cache field is
 * blank or null and keeps the result, so setRes can override the parsed list. Parse errors are
 * logged and leave the default value ("{}" or an empty list).
 */
package com.yy.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

import app.util.StringUtils2;
import app.common.GsonUtils;
import filter.ExtensionResCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import log.util.KLog;

@Keep
public class PlayInfoView implements Serializable {
    public String playId;
    public long uid;
    public String meta;
    public String shareList;
    public Map<Long, String> nameList;

    public String mExt;
    public String mOfMessage;
    public List<ExtensionResInfo> mRes;

    /**
     * If meta has no ext, or parsing fails, the cache becomes "{}"; a blank extracted ext is
     * re-parsed on each call.
     */
    public String getExt() {
        if (StringUtils2.isBlank(mExt)) {
            mExt = "{}";
            try {
                JSONObject json = new JSONObject(meta);
                if (json.has("ext")) {
                    mExt = json.optString("ext");
                }
            } catch (Exception e) {
                KLog.errorWithCause(PlayInfoView.class.getSimpleName(), "getExt fail : ", e);
                e.printStackTrace();
            }
        }
        return mExt;
    }

    public String getOfMessage() {
        // Unlike getExt, parsing is skipped entirely when shareList is blank, leaving "{}".
        if (StringUtils2.isBlank(mOfMessage)) {
            mOfMessage = "{}";
            if (!StringUtils2.isBlank(shareList)) {
                try {
                    JSONObject json = new JSONObject(shareList);
                    if (json.has("of_message")) {
                        mOfMessage = json.optString("of_message");
                    }
                } catch (Exception e) {
                    KLog.errorWithCause(PlayInfoView.class.getSimpleName(), "getOfMessage fail : ", e);
                    e.printStackTrace();
                }
            }
        }
        return mOfMessage;
    }

    /**
     * The cache test is for null, not emptiness, so an empty list is kept and not re-parsed.
     */
    public List<ExtensionResInfo> getRes() {
        if (mRes == null) {
            mRes = new ArrayList<>();
            if (!StringUtils2.isBlank(shareList)) {
                try {
                    JSONObject json = new JSONObject(shareList);
                    if (json.has("extension_res")) {
                        // The element type comes from ExtensionResCallback, so the whole list is
                        // replaced by the parsed result.
                        mRes = GsonUtils.fromJson(json.optString("extension_res"), new ExtensionResCallback(this).getType());
                    }
                } catch (Exception e) {
                    KLog.errorWithCause(PlayInfoView.class.getSimpleName(), "getRes fail : ", e);
                    e.printStackTrace();
                }
            }
        }
        return mRes;
    }

    /**
     * Setting null makes the next getRes parse shareList again.
     */
    public void setRes(List<ExtensionResInfo> res) {
        this.mRes = res;
    }

    @Override
    public String toString() {
        // The cached ext, of_message and resource fields are left out.
        return "{" +
                "playid=" + playId +
                " uid=" + uid +
                " meta=" + meta +
                " shareList=" + shareList +
                " nameList=" + nameList +
                " }";
    }
}
