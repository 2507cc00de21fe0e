/*
 * Closes the host's alert dialog on click, then calls the callback's onConfirm if a callback is
 * set.
 */
package app.dialog.buttons;

import android.view.View;

public class DismissActionListener implements View.OnClickListener {
  public DialogHost dialog;
  public DialogHost.Callback callback;

  @Override
  public void onClick(View view) {
    dialog.alertDialog.dismiss();
    DialogHost.Callback current = callback;
    if (current != null) {
      current.onConfirm();
    }
  }
}
