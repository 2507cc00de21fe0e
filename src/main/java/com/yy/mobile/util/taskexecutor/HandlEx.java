package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that carries a name, shown in its toString, so its messages can be told apart in logs.
 */
public class HandlEx extends Handler {

    private final String name;

    public HandlEx(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        return "HandlEx(" + name + ") " + super.toString();
    }
}
