package nordeto.ANTOR;

import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.utils.CDEBUG;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds listeners only through weak references, so registering here does not keep a listener
 * alive; a caller must hold its own strong reference or the listener silently stops receiving
 * events once collected.
 */
public class ArrivedEventSource {

    /**
     * Cleared references are skipped when firing but never removed, so this list only grows with
     * each registration.
     */
    private List<WeakReference<FileArrivedListener>> file_arrived_listeners = new ArrayList<>();
    private List<WeakReference<AntArrivedListener>> ant_arrived_listeners = new ArrayList<>();

    public void addFileArrivedListener(FileArrivedListener listener) {
        file_arrived_listeners.add(new WeakReference(listener));
    }
    public void addAntListener(AntArrivedListener listener) {
        ant_arrived_listeners.add(new WeakReference(listener));
    }
    /**
     * Builds one event and hands the same instance to every live listener in registration order,
     * synchronously on the calling thread.
     */
    public void fireFileArrived(FileRecord fileRecord) {

        // fileRecord is dereferenced here, so a null record fails before any listener is notified.
        CDEBUG.printf2(CDEBUG.CYAN, "(fireFileArrived)", CDEBUG.GREEN, fileRecord.getBestName() + " " + fileRecord.getNidLongstr());

        FileArrivedEvent event = new FileArrivedEvent(this,fileRecord);
        // Iterate through each WeakReference and notify the listener
        for (WeakReference<FileArrivedListener> weakRef : file_arrived_listeners) {
            FileArrivedListener listener = weakRef.get();
            if (listener != null) { // Ensure the listener is not garbage collected
                listener.onFileArrived(event); // Call the listener's onFileArrived method
            }
        }
    }
    /**
     * got and total are passed through unchecked; AntArrivedEvent.percent100 divides by total, so
     * a caller passing total 0 with got above 0 makes that call throw.
     */
    public void fireAntArrived(FileRecord fileRecord, int got,int total) {

        CDEBUG.printf3(CDEBUG.CYAN, "(fireAntArrived)", CDEBUG.GREEN, fileRecord.getBestName() + " " + fileRecord.getNidLongstr(), CDEBUG.BLUE, " got:" + got + " total:" + total);

        AntArrivedEvent event = new AntArrivedEvent(this,fileRecord,got,total);
        // Iterate through each WeakReference and notify the listener
        for (WeakReference<AntArrivedListener> weakRef : ant_arrived_listeners) {
            AntArrivedListener listener = weakRef.get();
            if (listener != null) { // Ensure the listener is not garbage collected
                listener.onAntArrived(event); // Call the listener's onAntArrived method
            }
        }
    }
}
