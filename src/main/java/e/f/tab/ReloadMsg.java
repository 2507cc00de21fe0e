package e.f.tab;

import app.handler.MessageTarget;

/**
 * Payload-free message; receivers react to its type alone.
 */
public class ReloadMsg implements MessageTarget{}
