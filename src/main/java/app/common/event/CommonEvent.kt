/*
 * Stateless marker class, usable wherever a MessageTarget is expected.
 */
package app.common.event

import app.handler.MessageTarget

class CommonEvent : MessageTarget
