package app.common.api.record.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.bi.baseapi.record.entrance.RecordGameParam;

/**
 * Creator for RecordGameParam. Each object comes from its Parcel constructor, and newArray returns
 * an array of nulls.
 */
public final class RecordGameParamCreator implements Parcelable.Creator<RecordGameParam> {
    @Override
    public RecordGameParam createFromParcel(Parcel source) {
        return new RecordGameParam(source);
    }

    @Override
    public RecordGameParam[] newArray(int size) {
        return new RecordGameParam[size];
    }
}
