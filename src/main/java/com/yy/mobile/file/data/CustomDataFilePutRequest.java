package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;

/**
 * A put request whose bytes are made by the subclass ({@link #getCustomData()}) when the request
 * runs, not given up front.
 */
public abstract class CustomDataFilePutRequest extends FilePutRequest {

    public CustomDataFilePutRequest(Context context, FileDataParam dataConfig) throws FileRequestException {
        super(context, dataConfig, null);
    }

    /** The bytes to write under the request's key. */
    public abstract byte[] getCustomData();

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        mData = getCustomData();
        return super.performRequest();
    }
}
