package net.branoto.rpc;

public final class BuildConfig {}
