/*
 * Holds one background-music entry: the server's fields, which Gson maps by the names in their
 * annotations, plus client-side selection, download and playback state. generateMusicInfo copies
 * the entry into a MusicInfo and folds the two state enums into one int code, and canAutoPlay
 * checks whether the track is ready to play. The entry is passed around as a Parcelable. Its
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. Equality
 * matches entries that share a non-blank name and singer, or that share an id.
 */
package com.bi.baseapi.music.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.common.callback.MusicStoreInfoDataCreator;
import com.google.gson.annotations.SerializedName;

@DontProguardClass
public class MusicStoreInfoData implements Parcelable {
    public int position;
    public boolean isSelected;//表明是否勾选
    public boolean isDeleted;//表明是否已经删除
    /**
     * Download and play state start at NORMAL, but after unparceling either may be null, because
     * writeToParcel stores a null enum as -1.
     */
    public IMusicStoreClient.DownLoadState state = IMusicStoreClient.DownLoadState.NORMAL;
    public IMusicStoreClient.PlayState playState = IMusicStoreClient.PlayState.NORMAL;
    public boolean isUserRecord;
    public int prepareState = 1;

    /**
     * Codes that generateMusicInfo writes into MusicInfo.state, chosen from playState and state.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAY = 2;
    public static final int STATE_DOWNLOADING = 3;

    public boolean needToPublishMusicInfo = true;
    public boolean isFromLocal = false;//是否是本地音乐
    public String topicTag = "";//话题tag
    public boolean canPlayMusic = true;//是否能够进行播放


    /* id : BGM的ID */
    @SerializedName(value = "id")
    public long id;
    /* name : BGM名称 */
    @SerializedName(value = "name")
    public String name = "";
    /* singer : 演唱歌手 */
    @SerializedName(value = "singer")
    public String singer = "";
    /* musicUrl : 演唱地址 */
    @SerializedName(value = "musicUrl")
    public String musicUrl = "";
    /* musicSize : 演唱文件大小 */
    @SerializedName(value = "musicSize")
    public int musicSize;
    /* musicMd5 : 演唱地址MD5值 */
    @SerializedName(value = "musicMd5")
    public String musicMd5 = "";
    /* imgUrl : 歌曲封面/默认头像 */
    @SerializedName(value = "imgUrl")
    public String imgUrl = "";
    /* musicProgress : 演唱时间进度 */
    @SerializedName(value = "musicProgress")
    public int musicProgress;
    /* musicDuration : 演唱持续时间 */
    @SerializedName(value = "musicDuration")
    public int musicDuration;
    /* lyricUrl : 歌词URL */
    @SerializedName(value = "lyricUrl")
    public String lyricUrl = "";
    /* musicPath : 音乐文件路径 */
    @SerializedName(value = "musicPath")
    public String musicPath = "";

    @SerializedName(value = "musicFunction")
    public String musicFunction = "";//后期扩展字段值
    /**
     * With the alternate name, Gson reads this field from either "spectrum" or "beatConfigUrl" but
     * always writes it as "spectrum"; the same holds for the MD5 field below.
     */
    @SerializedName(alternate = "beatConfigUrl", value = "spectrum")
    public String beatConfigUrl;
    @SerializedName(alternate = "beatConfigMd5", value = "spectrumMd5")
    public String beatConfigMd5;
    /*存放音乐节奏文件的地址*/
    public String beatConfigPath;

    @SerializedName(value = "isUserMusic")
    public int isUserMusic;
    @SerializedName(value = "authorUid")
    public long authorUid;  //作者ID
    @SerializedName(value = "isCollected")
    public int isCollected; // 1=已收藏

    @SerializedName(value = "source")
    public int source; // 歌曲来源
    @SerializedName(value = "authorName")
    public String authorName; // 作者姓名

    @SerializedName(value = "isLocalMusic")
    public int isLocalMusic; // 歌曲是否为本地路径音乐 0=否 1=是
    @SerializedName(value = "musiClipPath")
    public String musiClipPath;//截取后的 bgm 地址

    /**
     * The clip start time is handed to MusicInfo as musicStartTime. It is not written to the
     * parcel, so after unparceling it is 0.
     */
    public int mStartClipTime;// 开始截取时间

    public MusicStoreInfoData() {
    }

    /**
     * Compares against PLAY directly, so a null playState from an unparceled entry counts as not
     * playing.
     */
    public boolean isPlaying() {
        return playState == IMusicStoreClient.PlayState.PLAY;
    }

    public boolean isCollected() {
        return isCollected == 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (MusicStoreInfoData.class != obj.getClass())
            return false;

        // Two entries with ids 5 and 7, both named "A" by singer "B", count as equal through the
        // name rule. If either name or singer is blank, only the ids decide.
        MusicStoreInfoData data = (MusicStoreInfoData) obj;
        //名称和歌手都非空且相同时视为同一首
        if (!BlankUtil.isBlank(this.name) && this.name.equals(data.name)
                && !BlankUtil.isBlank(this.singer) && this.singer.equals(data.singer)) {
            return true;
        }

        return this.id == data.id;
    }

    @Override
    public int hashCode() {
        // equals links entries either by id or by name and singer, so entries chained through
        // either rule must share a hash. No field can take part; every entry hashes alike.
        return 0;
    }

    /**
     * 将当前数据转换成 MusicInfo
     */
    public MusicInfo generateMusicInfo() {
        // Every shared field is copied one to one. The only derived value is state, which is set
        // by the branch below.
        MusicInfo info = new MusicInfo();
        info.authorUid = this.authorUid;
        info.beatConfigMd5 = this.beatConfigMd5;
        info.lyricUrl = this.lyricUrl;
        info.beatConfigPath = this.beatConfigPath;
        info.beatConfigUrl = this.beatConfigUrl;
        info.id = (int) this.id;
        info.imgUrl = this.imgUrl;
        info.isCollected = this.isCollected;
        info.isLocalMusic = this.isLocalMusic;
        info.isUserMusic = this.isUserMusic;
        info.musicDuration = this.musicDuration;
        info.musicMd5 = this.musicMd5;
        info.musicPath = this.musicPath;
        info.musicSize = this.musicSize;
        info.musicStartTime = mStartClipTime;//该字段非服务器返回
        info.musicUrl = this.musicUrl;
        info.name = this.name;
        info.position = this.position;
        info.selected = this.isSelected;
        info.singer = this.singer;
        // Playing takes precedence over downloading. With playState PLAY and state DOWNLOADING,
        // info.state becomes STATE_PLAY (2). With playState NORMAL and state FINISH, it becomes
        // STATE_NORMAL (0).
        if (this.playState == IMusicStoreClient.PlayState.PLAY) {
            info.state = STATE_PLAY;
        } else if (this.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            info.state = STATE_DOWNLOADING;
        } else {
            info.state = STATE_NORMAL;
        }
        return info;
    }

    public boolean canAutoPlay() {
        // Auto-play needs both a finished download and canPlayMusic. A null state fails the first
        // test, and each call is logged with its result.
        boolean canAutoPlay = this.state == IMusicStoreClient.DownLoadState.FINISH && canPlayMusic;
        MLog.info("MusicStoreInfoData", "canAutoPlay : " + canAutoPlay);
        return canAutoPlay;
    }


    @Override
    public String toString() {
        return "MusicStoreInfoData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", musicSize=" + musicSize +
                ", musicMd5='" + musicMd5 + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", musicProgress=" + musicProgress +
                ", musicDuration=" + musicDuration +
                ", musicPath='" + musicPath + '\'' +
                ", musicFunction='" + musicFunction + '\'' +
                " beatConfigUrl = " + beatConfigUrl + " beatConfigPath = " + beatConfigPath +
                " beatConfigMd5 = " + beatConfigMd5 + " lyricUrl = " + lyricUrl +
                " isUserMusic = " + isUserMusic +
                " authorUid = " + authorUid +
                " isCollected = " + isCollected +
                ", state=" + state +
                ", isSelected=" + isSelected +
                ", playState=" + playState +
                ", isDeleted=" + isDeleted +
                ", needToPublishMusicInfo=" + needToPublishMusicInfo +
                ", isFromLocal=" + isFromLocal +
                ", source=" + source +
                ", authorName=" + authorName +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. Adding, removing or reordering a write needs the
     * same change in the Parcel constructor, or every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.singer);
        dest.writeString(this.musicUrl);
        dest.writeString(this.lyricUrl);
        dest.writeInt(this.musicSize);
        dest.writeString(this.musicMd5);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.musicProgress);
        dest.writeInt(this.musicDuration);
        dest.writeString(this.musicPath);
        dest.writeString(this.musicFunction);
        dest.writeString(this.beatConfigUrl);
        dest.writeString(this.beatConfigPath);
        dest.writeString(this.beatConfigMd5);
        dest.writeInt(this.isUserMusic);
        dest.writeLong(this.authorUid);
        dest.writeInt(this.isCollected);
        dest.writeInt(this.isLocalMusic);
        dest.writeInt(this.source);
        dest.writeString(this.authorName);
        // Enums are sent as their ordinal, with -1 standing for null. The reader maps them back
        // through values(), so sender and receiver must declare the enum constants in the same
        // order.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playState == null ? -1 : this.playState.ordinal());
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUserRecord ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needToPublishMusicInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.topicTag);
        dest.writeByte(this.canPlayMusic ? (byte) 1 : (byte) 0);
        dest.writeString(this.musiClipPath);
    }

    /**
     * Unparceling is routed through a separate creator class rather than an inline anonymous one.
     */
    public static final Parcelable.Creator<MusicStoreInfoData> CREATOR = new MusicStoreInfoDataCreator();

    /**
     * Reads the fields in the same sequence writeToParcel writes them. Fields that are not in the
     * parcel keep their initializer values: position and mStartClipTime become 0 and prepareState
     * becomes 1.
     */
    public MusicStoreInfoData(final Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.singer = in.readString();
        this.musicUrl = in.readString();
        this.lyricUrl = in.readString();
        this.musicSize = in.readInt();
        this.musicMd5 = in.readString();
        this.imgUrl = in.readString();
        this.musicProgress = in.readInt();
        this.musicDuration = in.readInt();
        this.musicPath = in.readString();
        this.musicFunction = in.readString();
        this.beatConfigUrl = in.readString();
        this.beatConfigPath = in.readString();
        this.beatConfigMd5 = in.readString();
        this.isUserMusic = in.readInt();
        this.authorUid = in.readLong();
        this.isCollected = in.readInt();
        this.isLocalMusic = in.readInt();
        this.source = in.readInt();
        this.authorName = in.readString();
        int tmpState = in.readInt();
        // An ordinal outside the range of values() throws ArrayIndexOutOfBoundsException. Only -1
        // is mapped to null.
        this.state = tmpState == -1 ? null : IMusicStoreClient.DownLoadState.values()[tmpState];
        this.isSelected = in.readByte() != 0;
        int tmpPlayState = in.readInt();
        this.playState = tmpPlayState == -1 ? null : IMusicStoreClient.PlayState.values()[tmpPlayState];
        this.isDeleted = in.readByte() != 0;
        this.isUserRecord = in.readByte() != 0;
        this.needToPublishMusicInfo = in.readByte() != 0;
        this.isFromLocal = in.readByte() != 0;
        this.topicTag = in.readString();
        this.canPlayMusic = in.readByte() != 0;
        this.musiClipPath = in.readString();
    }
}
