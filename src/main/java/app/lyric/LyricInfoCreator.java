package app.lyric;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Serves as LyricLine.CREATOR and rebuilds instances through the Parcel constructor.
 */
public final class LyricInfoCreator implements Parcelable.Creator<LyricLine> {

    public LyricLine createFromParcel(Parcel parcel) {
        return new LyricLine(parcel);
    }

    public LyricLine[] newArray(int size) {
        return new LyricLine[size];
    }
}
