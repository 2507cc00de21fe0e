/*
 * Reads the callback field before dismissing the host's alert dialog; if that read was non-null,
 * onCancel is then called on the field.
 */
package app.dialog.buttons;

import android.view.View;

public class GuardedCancelListener implements View.OnClickListener {
  public DialogHost dialog;
  public DialogHost.Callback callback;

  @Override
  public void onClick(View view) {
    DialogHost.Callback current = callback;
    dialog.alertDialog.dismiss();
    if (current != null) {
      callback.onCancel();
    }

  }
}
