/*
 * Tests GuiLCD against a pty pair. A ReceiverPty on the far end plays a receiver from a short
 * script of pauses and logger lines and logs each command it gets. Each test stores port and baud
 * through SerialParametersAz first, then opens the window so it takes them up. It then clicks
 * buttons found by field name and polls the tables, since data arrives on another thread. The
 * helpers read private fields by reflection, run calls on the event thread and close option panes
 * while returning their message.
 */
package View.LoggerControl.LCD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Model.Properties.ProgramProperties;
import Model.com.Az.AZALcdConnection;
import Model.com.SerialIo.ReceiverPty;
import Model.com.SerialParameters;
import Model.com.SerialParametersAz;
import View.GuiComm.GuiComm;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GuiLCD driven through the serial layer: a socat pty pair with the receiver stand-in on the other end
 * (receiving, reading the stored loggers, changing the serial settings). Runs under Xvfb.
 */
public class GuiLcdSerialTest {

    private GuiLCD gui;

    @BeforeClass
    public static void settingsFolder() {
        // Makes sure the settings folder under the user's home exists before any window saves its
        // settings.
        new File(System.getProperty("user.home"), "AcmeSoft").mkdirs();
    }

    @After
    public void closeWindows() throws Exception {
        // Disposes every window on the event thread, including dialogs left open by a failed test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    private static void useSettings(String port, int baud) throws Exception {
        // Port and baud are taken as given; the other five arguments are always 0, 0, 8, 1, 0 in
        // these tests.
        SerialParametersAz.saveParameters(new SerialParameters(port, baud, 0, 0, 8, 1, 0));
    }

    private void openWindow() throws Exception {
        gui = onEdt(() -> new GuiLCD("AZ light", true));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Runs the call with invokeAndWait and hands back its result. Any Exception thrown inside is
     * caught on the event thread and rethrown here as it is. Errors such as AssertionError are not
     * caught there and reach the caller wrapped by invokeAndWait.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        // One-element arrays carry the result and the error out of the lambda, which can only
        // capture effectively final variables.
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

    private void click(String button) throws Exception {
        AbstractButton b = field(gui, button);
        // Posted with invokeLater, so a click that opens a modal dialog does not block the test
        // thread.
        SwingUtilities.invokeLater(b::doClick);
    }

    private int rows() throws Exception {
        JTable fixed = field(gui, "fixedTable");
        return onEdt(() -> fixed.getRowCount());
    }

    /**
     * Polls the row count every 100 ms until it reaches n or the time runs out, then asserts the
     * exact count, so more rows than n also fail.
     */
    private void waitForRows(int n, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (rows() < n && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(n, rows());
    }

    private Object cell(String table, int row, int column) throws Exception {
        JTable t = field(gui, table);
        return onEdt(() -> t.getValueAt(row, column));
    }

    /**
     * Scans the serial column (1) of the fixed table, comparing as text, and returns -1 when the
     * serial is absent.
     */
    private int rowOf(int serial) throws Exception {
        for (int r = 0; r < rows(); r++) {
            if (("" + serial).equals(cell("fixedTable", r, 1))) {
                return r;
            }
        }
        return -1;
    }

    /** Waits for a visible option pane, returns its message and presses its button. */
    private static String answerOptionPane(long millis) throws Exception {
        // Polls every 100 ms. The pane is taken as the first component of a visible dialog's
        // content pane, the dialog is disposed, and the message is returned as text. Returns null
        // if none shows in time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            String msg = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        w.dispose();
                        return String.valueOf(pane.getMessage());
                    }
                }
                return null;
            });
            if (msg != null) {
                return msg;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void receivingFromTheLokal200FillsTablesChartAndLeakLabel() throws Exception {
        // A 300 ms pause, then two 14-day loggers. Day 2 of logger 1202 carries a star in the
        // script, and the table shows that day as ----.
        String data = "pause 300\n"
                + "logger serial=1201 levels=5,5,6,5,5,6,5,5,6,5,5,6,5,5 al=3 ah=9 amply=0\n"
                + "logger serial=1202 levels=60,61,62*,63,64,65,66,67,68,69,70,71,72,73 al=55 ah=80 amply=1\n";
        try (ReceiverPty pty = new ReceiverPty(data, 115200)) {
            useSettings(pty.pcPort, 115200);
            openWindow();
            // The click is posted, and the rows appear from the reader's side, hence the wait for
            // two rows.
            click("startStopReciving");
            waitForRows(2, 8000);

            AZALcdConnection reader = field(gui, "valueReader");
            assertTrue(reader.isOpen());
            // The last logger received, 1202, is the one named in the label. Its state turns the
            // right panel red, against green for 1201 further down.
            assertTrue(((LcdDiagramm) field(gui, "lcdDiagramm")).isChartSet());
            assertTrue(((JLabel) field(gui, "lableSerLogger")).getText().endsWith("1202"));
            int r1201 = rowOf(1201);
            int r1202 = rowOf(1202);
            assertEquals("5", cell("valueTable", r1201, 0));
            assertEquals("6", cell("valueTable", r1201, 2));
            assertEquals("60", cell("valueTable", r1202, 0));
            assertEquals("----", cell("valueTable", r1202, 2));   // bad quality: bit 7 kept, level > 100
            assertEquals(Color.RED, ((JPanel) field(gui, "rightLcdMainPanel")).getBackground());

            // Stopping sends a command that the pty's log records, and it closes the connection.
            click("startStopReciving");
            assertTrue(pty.waitForLog("got command B2 BC 42 00 42 BE", 5000));
            assertFalse(reader.isOpen());

            JTable fixed = field(gui, "fixedTable");
            // Selecting the row of 1201 moves the label and the panel colour to that logger, with
            // leak state 0 and green.
            onEdt(() -> {
                fixed.setRowSelectionInterval(r1201, r1201);
                return null;
            });
            assertTrue(((JLabel) field(gui, "lableSerLogger")).getText().endsWith("1201"));
            assertEquals("0", cell("fixedTable", r1201, 2));
            assertEquals(Color.GREEN, ((JPanel) field(gui, "rightLcdMainPanel")).getBackground());
        }
    }

    @Test
    public void mixing14And21DayLoggersStopsReceivingWithTheErrorMessage() throws Exception {
        // The second logger has only nine levels, so two day versions are mixed. The error
        // question ends receiving after the first logger, which stays the only row.
        String data = "pause 300\n"
                + "logger serial=1210 levels=30,31,32,33,34,35,36,37,38,39,40,41,42,43 al=12 ah=30 info=Hauptstrasse 12\n"
                + "logger serial=1211 levels=20,21,22,23,24,25,26,27,28 al=8 ah=16 info=Am Markt\n";
        try (ReceiverPty pty = new ReceiverPty(data, 9600)) {
            useSettings(pty.pcPort, 9600);
            openWindow();
            click("startStopReciving");
            String message = answerOptionPane(10000);
            assertNotNull(message);
            // The message is accepted in German or in English.
            assertTrue(message, message.contains("Tagesversionen") || message.contains("day versions"));
            assertEquals(1, rows());
            assertEquals("1210", cell("fixedTable", 0, 1));
            assertFalse(((AZALcdConnection) field(gui, "valueReader")).isOpen());
        }
    }

    @Test
    public void readLoggersAddsTheLoggersStoredInTheReceiver() throws Exception {
        // A 3000 ms pause before the loggers, so reading must wait for the receiver.
        String data = "pause 3000\n"
                + "logger serial=1220 levels=15,16,17*,18,19,20,21,22,23,24,25,26,27,28 al=4 ah=12 amply=0 time=06:40\n"
                + "logger serial=1221 levels=40,41,42,43,44,45,46,47,48,49,50,51,52,53 al=20 ah=60 amply=1 time=06:45\n";
        try (ReceiverPty pty = new ReceiverPty(data, 9600)) {
            useSettings(pty.pcPort, 9600);
            openWindow();
            JButton read = field(gui, "readButton");
            // Visible because the stored port exists. With a port that does not exist the button
            // is hidden, as the settings test shows.
            assertTrue(read.isVisible());
            click("readButton");
            waitForRows(2, 8000);
            // Polled until the button is enabled again, which marks the end of the read thread.
            long end = System.currentTimeMillis() + 5000;
            while (!onEdt(read::isEnabled) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertTrue("lcdReaderThreadFinishEvent enables the button again", onEdt(read::isEnabled));
            assertTrue(pty.log().contains("got command B2 BC 63 63 BE"));
            int r = rowOf(1220);
            assertEquals("15", cell("valueTable", r, 0));
            assertEquals("----", cell("valueTable", r, 2));    // AZALocal200Connection drops bad-quality days
            assertEquals("53", cell("valueTable", rowOf(1221), 13));
            // Column 4 of the fixed table shows 1 for logger 1221, whose script line has amply=1.
            assertEquals("1", cell("fixedTable", rowOf(1221), 4));
        }
    }

    @Test
    public void aReceiverWithoutStoredLoggersEndsReadingInTheTimeoutMessage() throws Exception {
        // A script with only a pause: the receiver never answers, so reading must end in the
        // warning and a timeout entry in log.xml.
        try (ReceiverPty pty = new ReceiverPty("pause 3000\n", 9600)) {
            useSettings(pty.pcPort, 9600);
            openWindow();
            click("readButton");
            String message = answerOptionPane(10000);
            assertEquals("Warnung ein Fehler ist aufgetreten !", message);
            assertTrue(pty.log().contains("got command B2 BC 63 63 BE"));
            JButton read = field(gui, "readButton");
            long end = System.currentTimeMillis() + 5000;
            while (!onEdt(read::isEnabled) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertTrue(onEdt(read::isEnabled));
            assertEquals(0, rows());
            // log.xml is read from the working directory as UTF-8 and must name the timeout
            // exception with its message.
            String log = new String(java.nio.file.Files.readAllBytes(new File(ProgramProperties.getWorkingDirectory(), "log.xml").toPath()), "UTF-8");
            assertTrue(log.contains("Model.com.TimeoutException: No answer from the receiver"));
        }
    }

    @Test
    public void changedSerialSettingsAreKeptAndReconnectTheWindow() throws Exception {
        String data = "pause 300\nlogger serial=1230 levels=30,31,32,33,34,35,36,37,38,39,40,41,42,43 al=12 ah=30\n";
        try (ReceiverPty pty = new ReceiverPty(data, 9600)) {
            // The window opens with a port path that does not exist, so it starts without the read
            // button. Picking the pty in the dialog must bring the button back without reopening
            // the window.
            useSettings("/nonexistent/ttyAZ", 115200);
            openWindow();
            assertFalse(((JButton) field(gui, "readButton")).isVisible());

            LcdMenuBar menu = field(gui, "menue");
            JMenuItem serial = onEdt(() -> findItem(menu, "seriallAction"));
            SwingUtilities.invokeLater(serial::doClick);
            GuiComm dialog = null;
            // Polls up to 50 times, 100 ms apart, for the visible GuiComm dialog.
            for (int i = 0; i < 50 && dialog == null; i++) {
                Thread.sleep(100);
                dialog = onEdt(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof GuiComm && w.isVisible()) {
                            return (GuiComm) w;
                        }
                    }
                    return null;
                });
            }
            assertNotNull(dialog);
            JComboBox<String> port = field(dialog, "portBox");
            JComboBox<Integer> baud = field(dialog, "baudBox");
            JButton ok = field(dialog, "okButton");
            // Port, baud and OK are set in one event-thread call, and the checks right after rely
            // on the settings being saved and applied by the time onEdt returns.
            onEdt(() -> {
                port.setSelectedItem(pty.pcPort);
                baud.setSelectedItem(9600);
                ok.doClick();
                return null;
            });

            // A new SerialParametersAz reads back what was stored, showing the settings were saved
            // and not only applied to the window.
            SerialParametersAz stored = new SerialParametersAz();
            assertEquals(pty.pcPort, stored.getPortName());
            assertEquals(9600, stored.getBaudRate());
            assertTrue(((JButton) field(gui, "readButton")).isVisible());

            // Receiving on the newly chosen port delivers the scripted logger 1230.
            click("startStopReciving");
            waitForRows(1, 8000);
            assertEquals("1230", cell("fixedTable", 0, 1));
            click("startStopReciving");
        }
    }

    /**
     * Depth-first search through the whole menu tree, so items inside submenus and popups are
     * found as well. Returns null when no item has the command.
     */
    private static JMenuItem findItem(MenuElement element, String command) {
        if (element instanceof JMenuItem && command.equals(((JMenuItem) element).getActionCommand())) {
            return (JMenuItem) element;
        }
        for (MenuElement sub : element.getSubElements()) {
            JMenuItem found = findItem(sub, command);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
