package app.util;

public final class SuffixMatcher extends Functions.BinaryPredicate {}
