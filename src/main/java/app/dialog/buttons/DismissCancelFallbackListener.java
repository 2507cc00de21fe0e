/*
 * Dismisses the host's alert dialog when clicked and afterwards notifies the callback's onCancel,
 * skipping notification when no callback is assigned.
 */
package app.dialog.buttons;

import android.view.View;

public class DismissCancelFallbackListener implements View.OnClickListener {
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
