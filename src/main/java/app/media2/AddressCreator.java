/*
 * Rebuilds AddressHolder.Address objects from a Parcel by delegating to its Parcel constructor,
 * and allocates typed arrays for unparceling.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

public final class AddressCreator implements Parcelable.Creator<AddressHolder.Address> {

    @Override
    public AddressHolder.Address createFromParcel(Parcel source) {
        return new AddressHolder.Address(source);
    }

    @Override
    public AddressHolder.Address[] newArray(int size) {
        return new AddressHolder.Address[size];
    }
}
