/*
 * Single-method callback notified with a FileArrivedEvent when a file arrives.
 */
package nordeto.ANTOR;

@FunctionalInterface 
public interface FileArrivedListener 
{
	void onFileArrived(FileArrivedEvent event);
}
