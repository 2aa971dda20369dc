/*
 * Starts a file drag from a DM frame: a drag gesture on the exact DirectMessageFrame given at
 * construction focuses that frame and calls its dragDropFilesToDM. Gestures from any other
 * component are ignored.
 */
package nordeto.ACABLES;

import java.awt.Component;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;

public class CablePopupDragListener implements DragGestureListener {
	
    private DirectMessageFrame cablepopup;

    public CablePopupDragListener(DirectMessageFrame cablepopup) {
    	
        this.cablepopup = cablepopup;
        
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        Component source = event.getComponent();
        
        if (source == cablepopup) {
        	
            cablepopup.requestFocusInWindow();

            cablepopup.dragDropFilesToDM();
            
        }
        
    }
    
}
