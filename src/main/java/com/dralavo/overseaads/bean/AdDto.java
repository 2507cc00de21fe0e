/*
 * Gson-bound response body whose ad_list array maps onto LocalPlatAdWrap entries.
 */
package com.dralavo.overseaads.bean;

import com.yy.mobile.util.DontProguardClass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@DontProguardClass
public class AdDto {

    @SerializedName("ad_list")
    public List<LocalPlatAdWrap> adList;
}
