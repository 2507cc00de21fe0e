package e.f.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Named place with a rank, parcelled as the name string followed by the rank double.
 */
public class LocationCachePoi implements Parcelable{

    public LocationCachePoi() {
    }

    public String mName;
    public double mRank;

    @Override
    public String toString() {
        return "LocationCachePoi{" +
                "mName='" + mName +
                ",mRank='" + mRank +
                '}';
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeDouble(this.mRank);
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    public LocationCachePoi(Parcel in) {
        this.mName = in.readString();
        this.mRank = in.readDouble();
    }

    public static final Parcelable.Creator<LocationCachePoi> CREATOR = new LocationCachePoiCreator();
}
