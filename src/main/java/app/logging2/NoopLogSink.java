/*
 * Declares no members, so the sink relies entirely on whatever the logger's sink interface
 * supplies.
 */
package app.logging2;

import app.log.Logger;

public final class NoopLogSink implements Logger.LogSink {}
