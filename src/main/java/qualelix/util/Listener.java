package qualelix.util;

/** Receives the object an event is about. */
@FunctionalInterface
public interface Listener<T> {

  /**
   * Runs on the thread calling Listeners.notify, before that call returns.
   */
  void notify(T t);
}
