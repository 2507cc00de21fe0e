/*
 * Carries the parameters for entering the recording screen. The string constants name the keys a
 * caller uses to supply topic, material, music, source, operation and record mode, and the public
 * fields hold the parsed values. The object travels as a Parcelable whose reader must mirror the
 * writer's seven-field order.
 */
package com.bi.baseapi.record.entrance;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

import app.common.api.record.param.RecordGameParamCreator;

@DontProguardClass
public class RecordGameParam implements Parcelable {
    /**
     * Key names under which entry parameters are supplied. The trailing comments give their
     * meaning.
     */
    public static final String TOPIC = "topic";//话题，话题id
    public static final String EXT_PUSH_ID = "ext_push_id";//从push进入录像时的pushid
    public static final String SOURCE_FROM = "source_from";//录像入口来源

    public static final String NEW_MATERIAL_ID = "materialIds";//多个素材id

    public static final String MATERIAL_ID = "materialId";//素材的id
    // 取值范围：decal（挂件）， expression（动态表情），filter(滤镜)，effect(特效)
    public static final String MATERIAL_TYPE = "materialType";//素材的类型
    public static final String RESOURCE_TYPE = "resourceType";
    // 录像模式，0 是20s录像，1 是50s录像，不传是缺省
    public static final String RECORD_MODE = "recordMode";
    public static final String OP = "op";//录像栏的 操作动作，要显示loading 还是要显示具体的页签
    public static final String MUSIC_ID = "musicId";// 可带入音乐id，使用该音乐
    /**
     * Allowed values for the materialType field.
     */
    public static final String MATERIAL_TYPE_EXPRESSION = "expression";
    public static final String MATERIAL_TYPE_FILTER = "filter";
    public static final String MATERIAL_TYPE_EFFECT = "effect";
    public static final String MATERIAL_TYPE_DECAL = "decal";

    /**
     * Values for operate: show loading, or open a specific component tab.
     */
    public static final int OPERATE_LOADING = 1;
    public static final int OPERATE_SHOW_COMPONENT = 2;
    public static final int RECORD_MODE_20S = 0;
    public static final int RECORD_MODE_50S = 1;
    public static final String MUSIC_HASHTAG = "musicTagId";//音乐tagId
    public static final String MUSIC_LOCAL_NAME = "musicTagLocalName";//本地音乐tag列表name
    public static final String MUSIC_LOCAL_PATH = "musicTagLocalPath";//本地音乐tag列表path
    public String topic;
    public int musicId;
    public String from;
    public int materialId;
    public int[] mArrayMaterialIds;
    public String materialType;
    public int resourceType;
    /**
     * An entry with no explicit operation starts in the loading mode.
     */
    public int operate = OPERATE_LOADING;
    /**
     * -1 means no record mode was passed, which is distinct from RECORD_MODE_20S (0) and
     * RECORD_MODE_50S (1).
     */
    public int recordTimeMode = -1;

    public RecordGameParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.topic);
        dest.writeInt(this.materialId);
        dest.writeString(this.materialType);
        dest.writeInt(this.resourceType);
        dest.writeString(this.from);
        dest.writeInt(this.musicId);
        dest.writeInt(this.operate);
    }

    public static final Parcelable.Creator<RecordGameParam> CREATOR = new RecordGameParamCreator();

    /**
     * Must read in the same order writeToParcel writes, so that each int and string lands in its
     * own field.
     */
    public RecordGameParam(final Parcel in) {
        this.topic = in.readString();
        this.materialId = in.readInt();
        this.materialType = in.readString();
        this.resourceType = in.readInt();
        this.from = in.readString();
        this.musicId = in.readInt();
        this.operate = in.readInt();
    }
}
