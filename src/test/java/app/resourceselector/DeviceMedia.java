/*
 * An in-memory content provider that tests register under the "media" authority. Inserts append a
 * copy of the row to an image, video or audio list, chosen from the URI path. Queries return every
 * row of that list as a MatrixCursor and ignore selection, arguments and sort order. Delete and
 * update change nothing and report zero rows.
 */
package app.resourceselector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store as the host holds it (authority "media"): rows inserted under the
 * images, video or audio tables come back from queries with the columns asked for (all with none).
 */
public class DeviceMedia extends ContentProvider {
    public final List<ContentValues> images = new ArrayList<>();
    public final List<ContentValues> videos = new ArrayList<>();
    public final List<ContentValues> audios = new ArrayList<>();

    /**
     * Chooses the list by a substring of the path. "/audio/albums" is tested before "/audio/" and
     * gets a new empty list on each call, so album queries are always empty and album inserts are
     * lost. Any other path, such as ".../images/media", falls through to images.
     */
    public final List<ContentValues> table(Uri uri) {
        String path = uri.getPath();
        return path.contains("/audio/albums") ? new ArrayList<>() : path.contains("/audio/") ? audios
                : path.contains("/video/") ? videos : images;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = table(uri);
        // With no projection, the columns are the keys of the first row, or none at all when the
        // table is empty. A row that lacks an asked-for column gets null in that cell.
        if (projection == null) {
            projection = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = table(uri);
        // Stores a copy, so changes the caller makes to values afterwards do not reach the stored
        // row.
        table.add(new ContentValues(values));
        // The id is the row's 1-based position after the append: the third image inserted gets id
        // 3.
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
