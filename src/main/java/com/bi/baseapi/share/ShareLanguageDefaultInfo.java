package com.bi.baseapi.share;

import android.os.Parcel;
import android.os.Parcelable;

import app.share.language.ShareLanguageDefaultInfoCreator;

/**
 * The default share text of one language: the language code and the text shared with it.
 */
public class ShareLanguageDefaultInfo implements Parcelable {
    public static final Parcelable.Creator<ShareLanguageDefaultInfo> CREATOR = new ShareLanguageDefaultInfoCreator();

    public String language;
    public String content;

    public ShareLanguageDefaultInfo(Parcel in) {
        language = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
