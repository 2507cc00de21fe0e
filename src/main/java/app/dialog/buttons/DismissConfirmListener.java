/*
 * Dismisses the host's alert dialog on click, then reports onConfirm to the callback, doing
 * nothing further if none.
 */
package app.dialog.buttons;

import android.view.View;

public class DismissConfirmListener implements View.OnClickListener {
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
