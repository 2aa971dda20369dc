/*
 * Passes a recognised drag gesture on to the main frame's dragDropActive, but only when the
 * gesture started on that frame itself; gestures from any other component do nothing.
 */
package nordeto.ALEXANNDRIA;

import java.awt.Component;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;

public class DragListener implements DragGestureListener {
    private AnneFilesLibrary mainFrame;

    public DragListener(AnneFilesLibrary theFrame) {
        this.mainFrame = theFrame;
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        Component source = event.getComponent();
        if (source == mainFrame) {
            // Dragging started on the main frame
            this.mainFrame.dragDropActive();
        }
    }
}
