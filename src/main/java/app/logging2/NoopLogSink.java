package app.logging2;

import app.sdk.core.logging.Logger;

public final class NoopLogSink implements Logger.LogSink {}
