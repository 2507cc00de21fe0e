package app.common.callback;

import app.handler.MessageTarget;

/**
 * Message carrying a single integer result code that cannot change after construction.
 */
public class ResultCodeHolder implements MessageTarget{

    public final int code;

    public ResultCodeHolder(int code) {
        this.code = code;
    }
}
