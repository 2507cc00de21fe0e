package app.lyric;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Serves as LyricInfo2.CREATOR and rebuilds instances through the Parcel constructor.
 */
public final class LyricInfoCreator implements Parcelable.Creator<LyricInfo2> {

    public LyricInfo2 createFromParcel(Parcel parcel) {
        return new LyricInfo2(parcel);
    }

    public LyricInfo2[] newArray(int size) {
        return new LyricInfo2[size];
    }
}
