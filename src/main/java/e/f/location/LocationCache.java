package e.f.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable location snapshot. writeToParcel and the Parcel constructor must keep the same field
 * order and types.
 */
public class LocationCache implements Parcelable{

    public LocationCache() {
    }

    public String addr;                  //地址信息
    public String country;              //国家
    public String province;             //省份
    public String city;                 //城市
    public String district;             //区（县）
    public String street;               //街道

    public double latitude;
    public double  longitude;
    public int type;

    public String timeStr;

    public int errorCode;
    /**
     * errormsg is an int and is parcelled with writeInt and readInt.
     */
    public int errormsg;

    public String latelyLocationCachePoisName;

    /**
     * Starts empty, but after unparcelling it holds whatever createTypedArrayList returns, so a
     * null list comes back as null.
     */
    public List<LocationCachePoi> locationCachePoisList = new ArrayList<>();

    @Override
    public String toString() {
        return "LocationCache{" +
                "addr='" + addr + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", type='" + type + '\'' +
                ", timeStr='" + timeStr + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errormsg='" + errormsg + '\'' +
                ", latelyLocationCachePoisName='" + latelyLocationCachePoisName + '\'' +
                ", locationCachePoisList='" + locationCachePoisList + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. Any field added, removed or moved needs the same change
        // at the same position in the constructor.
        dest.writeString(this.addr);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.street);

        // Latitude is written before longitude. Swapping only one side would silently swap the
        // coordinates.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.type);
        dest.writeString(this.timeStr);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.errormsg);
        dest.writeString(this.latelyLocationCachePoisName);
        // Each element is written by LocationCachePoi.writeToParcel.
        dest.writeTypedList(this.locationCachePoisList);
    }

    /**
     * Reads must mirror writeToParcel exactly; one mismatch shifts every later field.
     */
    public LocationCache(Parcel in) {
        this.addr = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.street = in.readString();

        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.type = in.readInt();
        this.timeStr = in.readString();
        this.errorCode = in.readInt();
        this.errormsg = in.readInt();
        this.latelyLocationCachePoisName = in.readString();
        // The element format is set by LocationCachePoi through its CREATOR.
        this.locationCachePoisList = in.createTypedArrayList(LocationCachePoi.CREATOR);
    }

    public static final Parcelable.Creator<LocationCache> CREATOR = new LocationCacheCreator();
}
