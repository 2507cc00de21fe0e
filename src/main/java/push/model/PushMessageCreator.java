/*
 * Rebuilds PushMessage objects from a Parcel through its Parcel constructor and allocates typed
 * arrays for the Parcelable framework.
 */
package push.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PushMessageCreator implements Parcelable.Creator<PushMessage> {

    @Override
    public PushMessage createFromParcel(Parcel source) {
        return new PushMessage(source);
    }

    @Override
    public PushMessage[] newArray(int size) {
        return new PushMessage[size];
    }
}
