/*
 * Serializable description of one push notification: message and skip kinds, text, title, link,
 * image urls, ids and display flags, with INTENT_MSG naming the key "info". The type and skiptype
 * fields start at -1, which matches none of the MSG_ or SKIP_ constants until set.
 */
package com.bi.basesdk.schemelaunch;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class NotifyInfo implements Serializable {
    public static final String INTENT_MSG = "info";
    public static final int MSG_LIVE = 0;
    public static final int MSG_OFFICIAL = 1;
    public static final int MSG_GREET_GROUP = 2;
    public static final int MSG_STRANGER = 3;
    public static final int MSG_GREET = 4;
    public static final int SKIP_CHANNEL = 0;
    public static final int SKIP_WEB = 1;
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes.
     */
    public static final long serialVersionUID = -4841596281548157467L;
    public int type = -1; // MSG_XXXX
    public int skiptype = -1; // SKIP_XXXX
    public int layout; // 消息通知布局
    public int count = 0; // 统一消息未读数
    public String pushtext; // 推送内容
    public String pushTitle; // 推送标题
    public String imtype; // 消息会话类型
    public String skiplink; // skip link
    public String action; // 本地消息类型
    public String largeThumbUrl; // 通知栏大图
    public long anchorid; //消息标识
    public long topchid;
    public long subchid;
    public long pushId; //推送消息
    public String photourl;
    public boolean pushFromThird; // true - 此推送主动拉起app
    public boolean isCombine; // 区分是第三方SDK聚合推送
    public int foregroundNotifyCtrl; //当前推送在前台时是否展示小弹幕 1, 展示; 0, 不展示
    public String anchornick; // im消息通知栏显示昵称, 即用户昵称；群通知则通知右上角除数字后面的文字，即房间号
    public String starttime; // push运营活动开始时间，push对外接口返回数据
    /**
     * Prints only a subset: layout, count, anchorid, topchid, subchid, isCombine,
     * foregroundNotifyCtrl, anchornick and starttime are left out.
     */
    @Override
    public String toString() {
        return "[ type = " + type + ", skiptype = " + skiptype +
                ", pushtext = " + pushtext + ", pushTitle = " + pushTitle + ", imtype=" + imtype +
                ", skiplink = " + skiplink + ", action = " + action +
                ", largeThumbUrl = " + largeThumbUrl + ", pushId = " + pushId + ", photourl = " +  photourl + " pushFromThird = " + pushFromThird + "]";
    }
}
