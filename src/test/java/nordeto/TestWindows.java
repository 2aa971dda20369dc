package nordeto;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** What the window tests share: running on the EDT, clicking a button by its text, and finding windows and components. */
public final class TestWindows {

    private TestWindows() {
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks later on the EDT, since a click may open a modal dialog, and waits until the click ran or its dialog shows. */
    public static void click(Container in, String text) throws Exception {
        AbstractButton b = find(in, AbstractButton.class, x -> text.equals(x.getText()));
        assertNotNull(b, "no button " + text);
        SwingUtilities.invokeLater(() -> b.doClick(0));
        onEdt(() -> { });
    }

    public static Window waitWindow(Predicate<Window> p) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) return w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such window");
    }

    public static <T> T find(Container c, Class<T> cls, Predicate<T> p) {
        for (Component k : c.getComponents()) {
            T found = cls.isInstance(k) && p.test(cls.cast(k)) ? cls.cast(k) : k instanceof Container ? find((Container) k, cls, p) : null;
            if (found != null) return found;
        }
        return null;
    }
}
