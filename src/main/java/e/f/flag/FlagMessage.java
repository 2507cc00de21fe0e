package e.f.flag;

import app.handler.MessageTarget;

/**
 * Message with a single unread flag, which defaults to false.
 */
public class FlagMessage implements MessageTarget{

    public FlagMessage() {
    }

    public boolean unReadFlag;
}
