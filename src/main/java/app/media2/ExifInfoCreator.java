/*
 * Rebuilds ImageExifUtils.ExifInfo objects from a Parcel through its Parcel constructor and
 * allocates typed arrays, serving as ExifInfo.CREATOR.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

public final class ExifInfoCreator implements Parcelable.Creator<ImageExifUtils.ExifInfo> {

    @Override
    public ImageExifUtils.ExifInfo createFromParcel(Parcel source) {
        return new ImageExifUtils.ExifInfo(source);
    }

    @Override
    public ImageExifUtils.ExifInfo[] newArray(int size) {
        return new ImageExifUtils.ExifInfo[size];
    }
}
