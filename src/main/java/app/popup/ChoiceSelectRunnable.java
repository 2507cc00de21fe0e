/*
 * Passes a stored row click to the dialog's choice listener, with the row position and the
 * dialog's current item list.
 */
package app.popup;

public class ChoiceSelectRunnable implements Runnable {
    public final ChoiceClickListener clickItem;

    public ChoiceSelectRunnable(ChoiceClickListener clickItem) {
        this.clickItem = clickItem;
    }

    @Override
    public void run() {
        SingleChoiceDialog.getListener(clickItem.adapter.dialog).onChoice(clickItem.adapter.dialog, clickItem.position, SingleChoiceDialog.getItems(
                clickItem.adapter.dialog));
    }
}
