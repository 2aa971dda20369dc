/*
 * Opens the file behind an icon the user clicks inside a message text pane. The click is mapped to
 * a document offset, and the character element at that offset is checked for a MsgIcon in its icon
 * attribute. That icon's path goes to the user-folder launcher, whose result only decides which
 * log line is printed.
 */
package nordeto.ACABLES;

import nordeto.gui.a2aFileChooser;
import nordeto.utils.CDEBUG;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

class TextPaneClickListener extends MouseAdapter {

    private JTextPane textPane;

    public TextPaneClickListener(JFrame parent,JTextPane textPane) {
        this.textPane = textPane;

    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // viewToModel2D turns the click point into a model offset; getCharacterElement then
        // returns the run holding that offset, whose attributes carry any embedded icon.
        int pos = textPane.viewToModel2D(e.getPoint());
        StyledDocument styledDoc = (StyledDocument) textPane.getDocument();
        Element elem = styledDoc.getCharacterElement(pos);
        Object iconAttribute = elem.getAttributes().getAttribute(StyleConstants.IconAttribute);
        // Any other attribute value, including null for plain text, falls through to the else
        // branch.
        if(iconAttribute instanceof MsgIcon) {
            MsgIcon ih = (MsgIcon) iconAttribute;
           Boolean canDo = a2aFileChooser.launchUserFolder(ih.getPath()); // TODO: add the "what to do with this type of file" HERE
            if (canDo == false){
                CDEBUG.printf(CDEBUG.RED,"OS UNSUPPORTED FILE OPEN  (open custom viewer, perhaps?)");
            }else{
                CDEBUG.printf(CDEBUG.CYAN,"(attempt OS open file with native app)");
            }

        } else {
            System.out.println("No MsgIcon found at the clicked position.");
        }
    }
}
