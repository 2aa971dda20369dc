package qualelix.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners kept per event type; notify hands the object to every listener of that type, in the
 * order they were added. Safe to add or remove listeners while a notify is running.
 */
public final class Listeners<T, E extends Enum<E>> {

  private final Map<E, List<Listener<T>>> listenersMap = new ConcurrentHashMap<>();

  public boolean addListener(Listener<T> listener, E eventType) {
    // A listener added twice is stored twice and called twice per notify.
    return listenersMap.computeIfAbsent(eventType, type -> new CopyOnWriteArrayList<>()).add(listener);
  }

  public boolean removeListener(Listener<T> listener, E eventType) {
    List<Listener<T>> listeners = listenersMap.get(eventType);
    // Removes one occurrence only.
    return listeners != null && listeners.remove(listener);
  }

  public void notify(T t, E eventType) {
    List<Listener<T>> listeners = listenersMap.get(eventType);
    if (listeners != null) {
      // Iteration reads a snapshot, so listeners added during this notify are not called until the
      // next one. An exception from a listener stops the rest.
      for (Listener<T> listener : listeners) {
        listener.notify(t);
      }
    }
  }
}
