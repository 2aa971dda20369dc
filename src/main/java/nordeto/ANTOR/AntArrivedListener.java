/*
 * A callback interface that receives an AntArrivedEvent, usable as a lambda or a method reference.
 */
package nordeto.ANTOR;

@FunctionalInterface
public interface AntArrivedListener {
    void onAntArrived(AntArrivedEvent ant);
}
