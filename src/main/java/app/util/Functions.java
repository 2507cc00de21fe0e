/*
 * Groups empty generic marker types; the two predicate classes fix the Function1 and BiFunction
 * result type to Boolean.
 */
package app.util;

/**
 * wrapped for predicate and function
 */
public class Functions {

  public static class NoOp {

  }

  public static class Triple<A, B, C> {

  }

  public abstract static class UnaryPredicate<A> implements Function1<Boolean, A> {
  }

  public abstract static class BinaryPredicate<A> implements BiFunction<Boolean, A, A> {
  }

  public interface BiFunction<R, A, B> {
  }

  public interface Function1<R, A> {
  }
}
