/*
 * On click, dismisses the host's alert dialog first, then invokes onCancel on the callback when
 * one is set.
 */
package app.dialog.buttons;

import android.view.View;

public class DismissCancelListener implements View.OnClickListener {
  public DialogHost dialog;
  public DialogHost.Callback callback;

  @Override
  public void onClick(View view) {
    dialog.alertDialog.dismiss();
    DialogHost.Callback current = callback;
    if (current != null) {
      current.onCancel();
    }
  }
}
