/*
 * Describes an entertainment user or anchor profile: user type, two level tracks with current and
 * next values, names, signatures, video url, introduction, follow count, live state, gender, and
 * channel and room ids. The string constants are key names that nothing in this class reads. Every
 * numeric field starts at zero and every text field at an empty string, so no field is null until
 * a caller sets one to null.
 */
package com.bi.baseapi.user;

import java.io.Serializable;

public class EntUserInfo implements Serializable {
    public static final String USER_ID = "uid";
    public static final String VIDEO = "video";
    public static final String USERINFO_TYPE = "type";
    public static final String USERINFO_ENT_LEVEL = "entLevel";
    public static final String USERINFO_ANCHOR_LEVEL = "acrLevel";
    public static final String USERINFO_ENT_CUR_VALUE = "entCurrent";
    public static final String USERINFO_ENT_NEXT_VALUE = "entNext";
    public static final String USERINFO_ANCHOR_CUR_VALUE = "acrCurrent";
    public static final String USERINFO_ANCHOR_NEXT_VALUE = "acrNext";
    public static final String USERINFO_ANCHOR_NAME = "anchorName";
    public static final String USERINFO_BRIEF = "brief";
    public static final String USERINFO_SIGNED_CH = "signch";
    public static final String USERINFO_SIGNED_LONGCH = "long_signch";
    public static final String USERINFO_MY_FLLOW_NUM = "follows";
    public static final String USERINFO_ANCHOR_ISLIVING = "isliving";
    public static final String USERINFO_LIVING_TOPCHID = "topCid";
    public static final String USERINFO_LIVING_SUBCHID = "subCid";
    public static final String USERINFO_ROOMID = "roomid";
    public static final String USERINFO_LIVINGROOM_LONGID = "long_roomid";

    public long uid;
    /**
     * userType is a raw int, and no constants for its values are declared here.
     */
    public int userType;
    // 娱乐达人等级
    public int level;
    // 主播等级
    public int anthorLv;
    public int currentLv;
    public int nextLv;
    public int anthorCurrentLv;
    public int anthorNextLv;
    public String artName = "";
    public String nickName = "";
    public String signCh = "";
    public String signChLong = "";
    public String videoUrl = "";
    public String artIntroduce = "";
    public int careNum;


    /**
     * Live state is an int rather than a boolean, and toString prints the raw number.
     */
    public int isLiving;
    /**
     * gender is a plain int defaulting to 0, not the GenderBridge enum.
     */
    public int gender = 0;
    // 所在的一级频道id
    public long topId = 0;
    // 所在的二级频道id
    public long subId = 0;
    public long roomId = 0;
    public long roomIdLong = 0;


    /**
     * Empty static nested class with no fields or methods; it adds nothing to an instance's
     * serialized form.
     */
    public static class AnchorExtra {
    }

    /**
     * Prints all twenty-one instance fields and quotes the text ones; gender is printed before
     * careNum and isLiving, out of declaration order.
     */
    @Override
    public String toString() {
        return "EntUserInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", level=" + level +
                ", anthorLv=" + anthorLv +
                ", currentLv=" + currentLv +
                ", nextLv=" + nextLv +
                ", anthorCurrentLv=" + anthorCurrentLv +
                ", anthorNextLv=" + anthorNextLv +
                ", artName='" + artName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", signCh='" + signCh + '\'' +
                ", signChLong='" + signChLong + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", artIntroduce='" + artIntroduce + '\'' +
                ", gender=" + gender +
                ", careNum=" + careNum +
                ", isLiving=" + isLiving +
                ", topId=" + topId +
                ", subId=" + subId +
                ", roomId=" + roomId +
                ", roomIdLong=" + roomIdLong +
                '}';
    }
}
