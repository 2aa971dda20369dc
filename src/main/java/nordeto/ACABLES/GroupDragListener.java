/*
 * Starts a file drag from a group panel: a gesture on the exact CableInlinePanel given at
 * construction calls dragDropFilesToGROUP, and other components are ignored.
 */
package nordeto.ACABLES;

import java.awt.Component;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;

public class GroupDragListener implements DragGestureListener {
	
    private CableInlinePanel gci;

    public GroupDragListener(CableInlinePanel gci) {
    	
        this.gci = gci;
        
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        Component source = event.getComponent();
        
        if (source == gci) {
        	
            gci.dragDropFilesToGROUP();
            
        }
        
    }
    
}
