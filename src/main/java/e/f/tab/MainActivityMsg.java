package e.f.tab;

import app.handler.MessageTarget;

/**
 * Message type with no payload; its class alone identifies the event.
 */
public class MainActivityMsg implements MessageTarget{}
