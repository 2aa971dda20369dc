/*
 * Shows real Swing windows and acts on them through the TestWindows helpers: onEdt to run a step,
 * and waitWindow to find an open window by a predicate. The first test closes the masked input
 * dialog without an answer: its callback must get null, and the frame's glass pane must be hidden
 * again. The second test closes the time stats line chart and checks that only that window is
 * disposed.
 */
package nordeto.gui;

import static java.util.concurrent.TimeUnit.SECONDS;
import static nordeto.TestWindows.onEdt;
import static nordeto.TestWindows.waitWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;

/** The masked input dialog, as the node asks the config password in it, and the time stats chart window. */
class JAVAGUIUTILSTest {

    @Test
    void closingTheMaskedInputAnswersNullAndUndimsTheFrame() throws Exception {
        JFrame frame = new JFrame();
        frame.setSize(400, 300);
        // The frame is shown before the dialog is opened over it.
        onEdt(() -> frame.setVisible(true));
        CompletableFuture<String> answer = new CompletableFuture<>();
        // The callback completes the future, so the answer is whatever the dialog passes when it
        // closes.
        JAVAGUIUTILS.confirmWithInput(frame, "masked input test", "pw", answer::complete, 320, 210);
        // Finds the dialog by the title given above.
        Window dialog = waitWindow(w -> w instanceof JDialog && "masked input test".equals(((JDialog) w).getTitle()));
        // Captured before the close so its visibility can be checked afterwards.
        Component blur = frame.getGlassPane();
        // Sends a window-closing event, as the window's close button would.
        onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        try {
            // The 5 s limit makes a callback that never comes fail the test instead of hanging it.
            assertNull(answer.get(5, SECONDS));
            assertFalse(blur.isVisible());
        } finally {
            onEdt(frame::dispose);
        }
    }

    @Test
    void closingTheTimeStatsChartClosesOnlyThatWindow() throws Exception {
        ArrayList<TimeStat> pts = new ArrayList<>(List.of(new TimeStat(1, 2, 1, 0), new TimeStat(2, 3, 1, 0)));
        onEdt(() -> new TimeStatsLineChart(pts));
        // Finds the chart's frame by its "Line Chart" title.
        JFrame chart = (JFrame) waitWindow(w -> w instanceof JFrame && "Line Chart".equals(((JFrame) w).getTitle()));
        // checked before the close, since closing an exit-on-close window would end the test's JVM
        assertEquals(WindowConstants.DISPOSE_ON_CLOSE, chart.getDefaultCloseOperation());
        onEdt(() -> chart.dispatchEvent(new WindowEvent(chart, WindowEvent.WINDOW_CLOSING)));
        // No longer displayable means the close disposed the chart frame.
        assertFalse(chart.isDisplayable());
    }
}
