// Stand-in for com.zalsaza.svplayer.UriSource (not served): the player's source of a video URI (and
// an optional minor URI) with its request headers; its extractors read the URI through the host's
// MediaExtractor.
package com.zalsaza.svplayer;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public class UriSource {
    public final Context mContext;
    public final Uri mUri;
    public final Map<String, String> mHeaders;
    public final Uri mMinorUri;
    public final Map<String, String> mMinorHeaders;

    public UriSource(Context context, Uri uri) {
        this(context, uri, null, null, null);
    }

    public UriSource(Context context, Uri uri, Map<String, String> headers) {
        this(context, uri, headers, null, null);
    }

    public UriSource(Context context, Uri videoUri, Uri minorUri) {
        this(context, videoUri, null, minorUri, null);
    }

    public UriSource(Context context, Uri videoUri, Map<String, String> videoHeaders,
                     Uri minorUri, Map<String, String> minorHeaders) {
        mContext = context;
        mUri = videoUri;
        mHeaders = videoHeaders;
        mMinorUri = minorUri;
        mMinorHeaders = minorHeaders;
    }

    public MediaExtractor getVideoExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor(0);
        extractor.setDataSource(mContext, mUri, mHeaders);
        return extractor;
    }

    /** The audio comes from the minor URI when there is one. */
    public MediaExtractor getAudioExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor(1);
        if (mMinorUri != null) {
            extractor.setDataSource(mContext, mMinorUri, mMinorHeaders);
        } else {
            extractor.setDataSource(mContext, mUri, mHeaders);
        }
        return extractor;
    }
}
