package nordeto.gui;

import static nordeto.TestWindows.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The wallet's amount field checks each edit against its minimum. */
class AnnecoinJInputUpdaterTest {

    @Test
    void editsAfterAnAmountBelowTheMinimumAreStillChecked() throws Exception {
        JTextField field = new JTextField();
        // Starts null, so an edit that is never reported fails the check as well.
        AtomicReference<Boolean> valid = new AtomicReference<>();
        new AnnecoinJInputUpdater(field, valid::set);
        onEdt(() -> field.setText("0.5"));
        assertEquals(false, valid.get());
        // The edit after the invalid one must be reported too.
        onEdt(() -> field.setText("5"));
        assertEquals(true, valid.get());
    }
}
