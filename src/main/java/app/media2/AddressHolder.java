/*
 * Holds a parcelable postal address made of five string parts, from country down to streets.
 * ImageExifUtils attaches it to EXIF results as a reverse-geocoded location.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressHolder{
    public static class Address implements Parcelable{
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mArea;
        public String mStreets;
        public static final Creator<Address> CREATOR = new AddressCreator();

        public Address(){}

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCountry);
            dest.writeString(mProvince);
            dest.writeString(mCity);
            dest.writeString(mArea);
            dest.writeString(mStreets);
        }
        /**
         * Reads the fields in exactly the order writeToParcel writes them; reordering either side
         * shifts every string into the wrong field.
         */
        public Address(Parcel in) {
            mCountry = in.readString();
            mProvince = in.readString();
            mCity = in.readString();
            mArea = in.readString();
            mStreets =in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
