/*
 * Holds one lyric line (start, finish and text) and makes it Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, start then finish then text, or the values
 * come back in the wrong fields.
 */
package app.lyric;

import android.os.Parcel;
import android.os.Parcelable;

public class LyricLine implements Parcelable {

   public static final Parcelable.Creator<LyricLine> CREATOR = new LyricInfoCreator();

    public int hashCode() {
        return text.hashCode() * 31 + text.hashCode();
    }

    public String toString() {
        return "OfLrcInfo{start='" + start + "', finish=" + finish + "', text=" + this.text + "}";
    }

    /**
     * Returns 0 because the parcel holds only two longs and a string, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.start);
        dest.writeLong(this.finish);
        dest.writeString(this.text);
    }

    public LyricLine() {
        start = 0L;
        finish = 0L;
        text = "";
    }

    public LyricLine(Parcel in) {
        this();
        start = in.readLong();
        finish = in.readLong();
        text = in.readString();
    }

    public long start;
    public long finish;
    public String text;
}
