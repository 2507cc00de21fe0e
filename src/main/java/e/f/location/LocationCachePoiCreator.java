package e.f.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that LocationCache uses when reading its LocationCachePoi list back.
 */
public final class LocationCachePoiCreator implements Parcelable.Creator<LocationCachePoi> {
    @Override
    public LocationCachePoi createFromParcel(Parcel source) {
        return new LocationCachePoi(source);
    }

    @Override
    public LocationCachePoi[] newArray(int size) {
        return new LocationCachePoi[size];
    }
}
