package e.f.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LocationCache through its Parcel constructor; newArray returns an array of nulls.
 */
public final class LocationCacheCreator implements Parcelable.Creator<LocationCache> {
    @Override
    public LocationCache createFromParcel(Parcel source) {
        return new LocationCache(source);
    }

    @Override
    public LocationCache[] newArray(int size) {
        return new LocationCache[size];
    }
}
