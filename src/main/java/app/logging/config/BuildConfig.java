package app.logging.config;

public final class BuildConfig {}
