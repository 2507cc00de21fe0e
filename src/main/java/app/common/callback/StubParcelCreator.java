package app.common.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Despite its name, this builds MusicNavItem objects through their Parcel constructor.
 */
public final class StubParcelCreator implements Parcelable.Creator<MusicNavItem> {
    @Override
    public MusicNavItem createFromParcel(Parcel source) {
        return new MusicNavItem(source);
    }

    @Override
    public MusicNavItem[] newArray(int size) {
        return new MusicNavItem[size];
    }
}
