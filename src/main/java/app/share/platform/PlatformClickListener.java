/*
 * Provides a View click listener whose onClick does nothing when called.
 */
package app.share.platform;

import android.view.View;

public class PlatformClickListener implements View.OnClickListener{

    @Override
    public void onClick(View v) {
    }
}
