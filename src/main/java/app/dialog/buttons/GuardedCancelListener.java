package app.dialog.buttons;

import android.view.View;

public class GuardedCancelListener implements View.OnClickListener {
  public DialogHost dialog;
  public DialogHost.Callback callback;

  @Override
  public void onClick(View view) {
    DialogHost.Callback current = callback;
    // Dismissal happens only when a callback is set; with none, the click does nothing.
    if (current != null) {
      dialog.alertDialog.dismiss();
      callback.onCancel();
    }

  }
}
