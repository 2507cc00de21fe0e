/*
 * Holds a push channel's registration data (channel type, token, app id and channel id) and can be
 * carried in a Parcel. CREATOR delegates to PushMessageCreator, which calls the Parcel
 * constructor, so that constructor and writeToParcel together define the wire format. Getters and
 * setters give plain access to the four fields.
 */
package push.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送通道的注册信息
 */
public class PushMessage implements Parcelable {
    public String                    channelId;
    // 用户token
    public String                    token;
    public String                    appId;
    //选择推送渠道
    public int pushType = 4;


    /**
     * The field default of 4 is replaced by whatever type is passed in.
     */
    public PushMessage(int pushType) {
        this.pushType = pushType;
    }

    /**
     * Reads fields in the order writeToParcel writes them: pushType, token, appId, then channelId;
     * changing either side alone misreads every later field.
     */
    public PushMessage(Parcel source) {
        pushType = source.readInt();
        token = source.readString();
        appId = source.readString();
        channelId = source.readString();
    }

    public static final Creator<PushMessage> CREATOR = new PushMessageCreator();

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getPushType() {
        return pushType;
    }

    public String getToken() {
        return token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
                sb.append("pushType : " + pushType + "\n");
                // Only types 4, 2 and 3 get a target line naming the service; any other value
                // skips it.
                if (pushType == 4) {
                    sb.append("target : " + "FCM" + "\n");
                } else if (pushType == 2) {
                    sb.append("target : " + "小米" + "\n");
                } else if (pushType == 3) {
                    sb.append("target : " + "华为" + "\n");
                }
        sb.append("token : " + token).append("\n");
        sb.append("appId : " + appId).append("\n");
        sb.append("channelId : " + channelId).append("\n");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushType);
        dest.writeString(token);
        dest.writeString(appId);
        dest.writeString(channelId);
    }
}
