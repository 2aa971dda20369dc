package nordeto.gui;

import static java.util.concurrent.TimeUnit.SECONDS;
import static nordeto.TestWindows.onEdt;
import static nordeto.TestWindows.waitWindow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The masked input dialog, as the node asks the config password in it. */
class JAVAGUIUTILSTest {

    @Test
    void closingTheMaskedInputAnswersNullAndUndimsTheFrame() throws Exception {
        JFrame frame = new JFrame();
        frame.setSize(400, 300);
        onEdt(() -> frame.setVisible(true));
        CompletableFuture<String> answer = new CompletableFuture<>();
        JAVAGUIUTILS.confirmWithInput(frame, "masked input test", "pw", answer::complete, 320, 210);
        Window dialog = waitWindow(w -> w instanceof JDialog && "masked input test".equals(((JDialog) w).getTitle()));
        // The frame is dimmed through its glass pane while the dialog shows; after closing it must
        // be hidden again.
        Component blur = frame.getGlassPane();
        // Closed as by the title bar's close button, not by one of the dialog's buttons; the
        // answer must then be null.
        onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        try {
            // Bounded wait, so an answer that never comes fails instead of hanging.
            assertNull(answer.get(5, SECONDS));
            assertFalse(blur.isVisible());
        } finally {
            onEdt(frame::dispose);
        }
    }
}
