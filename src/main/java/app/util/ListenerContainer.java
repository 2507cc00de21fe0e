/*
 * Outer holder class containing only an empty nested Listener marker interface.
 */
package app.util;

public class ListenerContainer {
  /**
   * 监听器
   */
  public interface Listener {}
}
