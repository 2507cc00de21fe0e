/*
 * Keeps one static holder instance owning a MediaMetadataRetriever created when the class loads.
 */
package app.util;

import android.media.MediaMetadataRetriever;

/** Holds a shared MediaMetadataRetriever instance */
public class MediaMetadataHolder {

  public MediaMetadataRetriever retriever = new MediaMetadataRetriever();
  public static MediaMetadataHolder instance = new MediaMetadataHolder();
}
