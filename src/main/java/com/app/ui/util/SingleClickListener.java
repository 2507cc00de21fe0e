package com.app.ui.util;

import android.view.View;

/**
 * Click listener of a control that handles one click at a time: onReset is where it returns to
 * its state before the click.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    public abstract void onReset();
}
