package app.common.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.bi.baseapi.music.service.MusicStoreInfoData;

/**
 * Creator for MusicStoreInfoData; unparcelling relies on that class's Parcel constructor reading
 * fields in the order they were written.
 */
public final class MusicStoreInfoDataCreator implements Parcelable.Creator<MusicStoreInfoData> {
    @Override
    public MusicStoreInfoData createFromParcel(Parcel source) {
        return new MusicStoreInfoData(source);
    }

    @Override
    public MusicStoreInfoData[] newArray(int size) {
        return new MusicStoreInfoData[size];
    }
}
