/*
 * Rebuilds ShareLanguageDefaultInfo objects from a Parcel by passing the parcel to that class's
 * Parcel constructor, and makes typed arrays of the requested size for Android's Parcelable
 * unmarshalling.
 */
package app.share.language;

import android.os.Parcel;
import android.os.Parcelable;

import com.bi.baseapi.share.ShareLanguageDefaultInfo;

public final class ShareLanguageDefaultInfoCreator implements Parcelable.Creator<ShareLanguageDefaultInfo> {
    @Override
    public ShareLanguageDefaultInfo createFromParcel(Parcel in) {
        return new ShareLanguageDefaultInfo(in);
    }

    @Override
    public ShareLanguageDefaultInfo[] newArray(int size) {
        return new ShareLanguageDefaultInfo[size];
    }
}
