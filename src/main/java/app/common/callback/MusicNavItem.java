/*
 * Carries one tab's id, name and icon URL across a Parcel: writeToParcel writes them as an int and
 * two strings, and the Parcel constructor reads them back in that same order.
 */
package app.common.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One music store tab (a server menu): its code, its title and its icon.
 */
public class MusicNavItem implements Parcelable {
    public static final Parcelable.Creator<MusicNavItem> CREATOR = new StubParcelCreator();

    public int id;
    public String name;
    public String iconUrl;

    public MusicNavItem(int id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    /**
     * The reads must follow writeToParcel's order exactly, so a new field has to go in at the same
     * position in both.
     */
    public MusicNavItem(Parcel source) {
        this(source.readInt(), source.readString(), source.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
    }
}
