/*
 * Holds the contacts provider URI for display photos, built by appending "display_photo" to the
 * contacts authority URI.
 */
package app.imageutil;

import android.net.Uri;
import android.provider.ContactsContract;

public class ContactPhotos {

    public static final Uri displayPhotoUri = Uri.withAppendedPath(
            ContactsContract.AUTHORITY_URI,
            "display_photo");
}
