/*
 * Static helpers shared by the LCD window tests, which run on the test thread while the program
 * builds its windows on the Swing event thread. The waiting helpers poll Window.getWindows every
 * 50 ms until a deadline. When they find their target, they act on it through invokeAndWait, so
 * the click or selection is done before they return. onEdt carries a value or an exception back
 * from the event thread, later queues work without waiting, and field reads private fields by
 * reflection.
 */
package View.LoggerControl.LCD;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers for the AZ light window tests: frames as the receiver sends them, private fields,
 * waiting for windows, answering option panes and file choosers the way a user would.
 */
final class LcdTestSupport {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private LcdTestSupport() {
    }

    /** A Lokal200 14-day frame (D9 DD ...): level[i] = day i before the receive day, quality bit 7. */
    static String frame14(int serial, int[] levels, int al, int ah, int amply) {
        // The serial is split into a high and a low char, e.g. 300 becomes 1 and 44. levels must
        // have at least 14 entries.
        StringBuilder sb = new StringBuilder();
        sb.append((char) 0xD9).append((char) 0xDD).append((char) (serial / 256)).append((char) (serial % 256));
        for (int i = 0; i < 14; i++) {
            sb.append((char) levels[i]);
        }
        // Hour and minute come from the current clock, so the frame looks freshly received.
        java.util.Calendar now = java.util.Calendar.getInstance();
        sb.append((char) al).append((char) ah).append((char) amply)
                .append((char) now.get(java.util.Calendar.HOUR_OF_DAY)).append((char) now.get(java.util.Calendar.MINUTE)).append((char) 0);
        return sb.toString();
    }

    static int[] levels(int... values) {
        // Pads to 14 days with 112, the level the table test shows as "----". For example,
        // levels(40) gives 40 followed by thirteen entries of 112.
        int[] l = new int[14];
        for (int i = 0; i < 14; i++) {
            l[i] = i < values.length ? values[i] : 112;
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // Starts at the runtime class and walks up the superclasses, so private fields declared in
        // a parent class are found too. The cast is unchecked, so a wrong target type only fails
        // at the caller's assignment.
        Class<?> c = owner.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /**
     * A socat pty pair; the program's end becomes the receiver port in the settings
     * (read when a GuiLCD is made). Returns the socat process.
     */
    static Process ptyAsReceiverPort() throws Exception {
        // The pty links appear only once the started process has created them, so the property is
        // set only after the program's end exists or the 5-second wait fails. The caller owns the
        // returned process and must end it.
        File dir = java.nio.file.Files.createTempDirectory("azpty").toFile();
        String app = dir + "/ttyAZA";
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + app, "pty,raw,echo=0,link=" + dir + "/ttyRCV").start();
        waitUntil(() -> new File(app).exists(), 5000);
        Model.Properties.ProgramProperties.getInstance().setProperty("SerialPortName", app);
        return socat;
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        // invokeAndWait throws an Error when called from the event thread itself, so the call runs
        // directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        // One-element arrays carry the result and any exception out of the lambda. The exception
        // is rethrown on the calling thread so the test fails with it.
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * Does not wait, so a click that opens a modal dialog cannot block the test thread that must
     * then find and answer that dialog.
     */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits until a showing window of the class appears. */
    static <T extends Window> T waitForWindow(Class<T> type, long millis) throws InterruptedException {
        // Gives back null after the deadline instead of throwing, so callers assert non-null
        // themselves. The first matching showing window wins.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Waits for a JOptionPane dialog and presses the button with the text. */
    static void answerOptionPane(String buttonText, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                // Only showing dialogs that contain an option pane are searched. If the button
                // text is not there yet, polling goes on until the deadline.
                if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) {
                    AbstractButton b = findButton((Container) w, buttonText);
                    if (b != null) {
                        SwingUtilities.invokeAndWait(b::doClick);
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no option pane with button " + buttonText);
    }

    /** Waits for a showing file chooser dialog, selects the file and approves. */
    static void chooseFile(File file, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JFileChooser fc = find(w, JFileChooser.class);
                    if (fc != null) {
                        // approveSelection closes the chooser as if the user pressed its approve
                        // button, so the code that opened it goes on with the file.
                        SwingUtilities.invokeAndWait(() -> {
                            fc.setSelectedFile(file);
                            fc.approveSelection();
                        });
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser");
    }

    /**
     * Depth first, testing the component itself before its children, and gives the first match in
     * component order.
     */
    static <T extends Component> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AbstractButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            // Matches JButton only, on exact text, and searches the children of c but never c
            // itself.
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Text of all labels in a container, joined by '|'. */
    static String labelTexts(Container c) {
        // Depth first in component order, each text followed by '|', so two labels "a" and "b"
        // give "a|b|". A null text is appended as "null".
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof javax.swing.JLabel) {
                sb.append(((javax.swing.JLabel) child).getText()).append('|');
            }
            if (child instanceof Container) {
                sb.append(labelTexts((Container) child));
            }
        }
        return sb.toString();
    }

    static void disposeAll() throws Exception {
        // Disposes every window of the JVM, not only those of the current test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    static void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Only Boolean.TRUE ends the wait, so a null result counts as not yet. An exception
            // from the condition ends the wait at once.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached in " + millis + " ms");
    }
}
