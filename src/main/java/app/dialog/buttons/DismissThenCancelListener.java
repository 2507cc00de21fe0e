/*
 * Each click dismisses the host's alert dialog before calling onCancel on the callback, if the
 * callback field is non-null.
 */
package app.dialog.buttons;

import android.view.View;

public class DismissThenCancelListener implements View.OnClickListener {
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
