/*
 * Groups generic callback and continuation interfaces; only BiContinuation and ResultSupplier
 * declare a method, each named invoke, taking two inputs and no inputs respectively and returning
 * the result type.
 */
package app.util;

/**
 * Generic callback and function interfaces
 */
public class TaskTypes {

  public static interface TriContinuation<T1, T2, T3, Tresult> {
  }

  public static interface BiContinuation<T1, T2, Tresult> {

    /** A synchronous push/get interface */
    Tresult invoke(T1 data1, T2 data2);
  }

  public static interface UnaryContinuation<T1, Tresult> {
  }

  public interface UnaryCallback<T1, Tresult> {
  }

  public interface ResultCallback<Tresult> {
  }

  public interface ResultSupplier<Tresult> {
    /** 仅带数据返回通道 */
    Tresult invoke();
  }

  public interface TriCallback<T1, T2, T3> {
  }

  public interface BiCallback<T1, T2> {
  }

  public interface Callback<T1> {
  }

  public interface Action<T1> {
  }

  public interface VoidAction {
  }

  public interface SimpleAction {
  }
}
