/*
 * Serializable, Gson-mapped local copy of one ad slot's configuration, built from the Jce
 * PlatAdWrap by the static converters. They copy the id, platform, type and style, and add a local
 * load-failure flag that starts false.
 */
package com.dralavo.overseaads.bean;

import android.text.TextUtils;

import com.yy.mobile.util.DontProguardClass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@DontProguardClass
public class LocalPlatAdWrap implements Serializable {


    /**
     * Keep unchanged so that instances serialized earlier still deserialize after the class
     * changes.
     */
    public static final long serialVersionUID = -5786391951004129439L;


    // 当前广告是否曾经加载失败过
    public boolean everLoadEver = false;

    // ======= 与服务器同步的字段 =======
    // 广告ID
    @SerializedName("ads_id")
    public String adsId = "";

    // @广告平台
    @SerializedName("plat")
    public int plat = 0;

    // 给服务器使用的广告类型
    @SerializedName("type")
    public int type = 0;

    // @广告样式
    @SerializedName("style")
    public int style = 0;



    public String getAdsId() {
        return adsId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public boolean isEverLoadError() {
        return everLoadEver;
    }

    public void setEverLoadError(boolean everLoadEver) {
        this.everLoadEver = everLoadEver;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Returns null for a null bean or an empty ads id, so callers must check; otherwise the copy
     * always starts with the error flag cleared.
     */
    public static LocalPlatAdWrap convertToLocalPlatAdWrap(PlatAdWrap bean ) {

        LocalPlatAdWrap item = null;
        if (bean != null && !TextUtils.isEmpty(bean.sAdsId)) {
            item = new LocalPlatAdWrap();

            item.setAdsId(bean.sAdsId);
            item.setEverLoadError(false);
            item.setPlat(bean.iPlat);
            item.setStyle(bean.iStyle);
            item.setType(bean.iType);

        }
        return item;
    }


    /**
     * Yields null rather than an empty list for null or empty input. Entries without an id are
     * dropped, so ids ["a", ""] give a one-element list, and input whose ids are all empty gives a
     * non-null empty list.
     */
    public static ArrayList<LocalPlatAdWrap> convertToLocalPlatAdWrap(ArrayList<PlatAdWrap> list) {
        ArrayList<LocalPlatAdWrap> adsList = null;
        if (list != null && list.size() > 0) {
            adsList = new ArrayList<>();
            for (PlatAdWrap item : list) {
                LocalPlatAdWrap platAdWrapItem = convertToLocalPlatAdWrap(item);
                if (platAdWrapItem != null) {
                    adsList.add(platAdWrapItem);
                }
            }
        }

        return adsList;
    }
}
