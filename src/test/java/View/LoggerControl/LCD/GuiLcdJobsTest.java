/*
 * Drives a GuiLCD window opened in menu mode through its jobs from the test thread. Loggers are
 * fed by calling the window's own AZALcdConnection with 14-day frames. Clicks that open modal
 * dialogs are posted to the event thread, and the test then answers the option pane, file chooser
 * or preview that appears. Each test builds a fresh window in openWindow, and every window is
 * closed afterwards. Table cells are always found through row(serial) rather than by order of
 * arrival, because the list does not keep that order: after 100 then 200, serial 200 sits in row
 * 0.
 */
package View.LoggerControl.LCD;

import static View.LoggerControl.LCD.LcdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.com.Az.AZALcdConnection;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;

import View.Lokal200.GuiAzProgramMonitor;
import View.Utilities.DatePicker.DateCoosingField;

import de.java.print.PreviewDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * AZ light jobs in the receiver window GuiLCD (menu mode as MainEasy opens it, Lokal200 receiver
 * settings): reset dates, programming monitor, print preview, export and .azXml save/open.
 * Loggers come in as the receiver sends them: frames through the window's AZALcdConnection.
 */
public class GuiLcdJobsTest {

    /**
     * Fetched from the window once per test. As the assertions use them, fixedTable holds the
     * check box in column 0, the serial in column 1 and the leak state in column 2, and valueTable
     * holds one level column per day.
     */
    private GuiLCD lcd;
    private JTable fixedTable;
    private JTable valueTable;

    @Before
    public void openWindow() throws Exception {
        // Built on the event dispatch thread, as Swing components must be, and handed back to the
        // test thread by onEdt.
        lcd = onEdt(() -> new GuiLCD("AZ light", true));
        fixedTable = field(lcd, "fixedTable");
        valueTable = field(lcd, "valueTable");
    }

    @After
    public void closeWindows() throws Exception {
        disposeAll();
    }

    /**
     * Injects one logger as if the receiver had sent it. The levels become a 14-day frame for the
     * given serial, with the further arguments 20, 30 and 0, and go straight to lcdEventRecived of
     * the window's connection, so no port has to be open.
     */
    private void receive(int serial, int... levels) throws Exception {
        AZALcdConnection conn = field(lcd, "valueReader");
        conn.lcdEventRecived(new AzaLcdEvent(conn, frame14(serial, levels(levels), 20, 30, 0)));
    }

    /**
     * Asks the fixed table's model on the event thread which row holds the serial. The answer can
     * change with every update of the list, so the tests ask again after each change instead of
     * keeping it.
     */
    private int row(int serial) throws Exception {
        return onEdt(() -> ((LcdInfoTableModel) fixedTable.getModel()).getRowForSerial(serial));
    }

    /**
     * Midnight of the current day in the default time zone. Two calls on the same day give equal
     * Dates, so the value set into the date field can be compared with what resetDates later
     * holds.
     */
    private static Date today() {
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Searches every top-level menu of the window's bar for the item with this action command.
     * JMenu.getItem gives null for separators, hence the null check. An unknown command fails the
     * test, with the command as the message.
     */
    private JMenuItem menuItem(String command) throws Exception {
        javax.swing.JMenuBar bar = field(lcd, "menue");
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && command.equals(menu.getItem(i).getActionCommand())) {
                    return menu.getItem(i);
                }
            }
        }
        throw new AssertionError(command);
    }

    /** Job 4: a reset date on one logger hides its older days and recomputes its leak state. */
    @Test
    public void resetDateHidesOlderDaysAndRecomputesTheLeakState() throws Exception {
        // Two loggers with the same level of 40 on all 14 days. Before any reset date, the first
        // shows leak state 2.
        receive(100, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40);
        receive(200, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40);
        assertEquals("2", onEdt(() -> fixedTable.getValueAt(row(100), 2)));

        DateCoosingField dateField = field(lcd, "dateChoos");
        JCheckBox resetOn = field(lcd, "cbResetDateOn");
        assertTrue(resetOn.isVisible());
        // The row is looked up first. Selection and date are then set in one event-thread call, so
        // both are in place when the reset check box is clicked.
        int r = row(100);
        onEdt(() -> {
            fixedTable.setRowSelectionInterval(r, r);
            dateField.setCurrentDate(today());
            return null;
        });
        // Posted with later rather than run through onEdt, because the click opens a modal
        // question that would block an event-thread call until it is answered.
        later(resetOn::doClick);
        answerOptionPane("Nein", 5000);   // not for the other loggers

        // With today as the reset date, logger 100 keeps only its newest day in column 0, columns
        // 1 to 13 show ----, and its leak state drops to 0. Logger 200 was refused in the
        // question, so it keeps its 40s and state 2.
        onEdt(() -> {
            assertEquals("40", valueTable.getValueAt(row(100), 0));
            assertEquals("----", valueTable.getValueAt(row(100), 1));
            assertEquals("----", valueTable.getValueAt(row(100), 13));
            assertEquals("40", valueTable.getValueAt(row(200), 1));
            assertEquals("0", fixedTable.getValueAt(row(100), 2));
            assertEquals("2", fixedTable.getValueAt(row(200), 2));
            return null;
        });
        // Only the selected serial gets an entry, and it equals today() exactly, so the date from
        // the field is stored without a time of day added.
        HashMap<Integer, Date> resetDates = field(lcd, "resetDates");
        assertEquals(today(), resetDates.get(100));
        assertFalse(resetDates.containsKey(200));
    }

    /** Titles of the option panes showing, joined by '|'. */
    private static String questions() throws Exception {
        // Collects the titles of showing dialogs that hold a JOptionPane, in the order
        // Window.getWindows gives them. An empty string means no question is open, and two open
        // questions would give two titles.
        return onEdt(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing() && find(w, javax.swing.JOptionPane.class) != null)
                .map(w -> ((JDialog) w).getTitle()).collect(java.util.stream.Collectors.joining("|")));
    }

    /** Issue 12: one mouse click on "An" (press, 200 ms, release) gives the selected logger the date and asks once. */
    @Test
    public void mouseClickOnAnSetsTheSelectedLoggersResetDateAndAsksOnce() throws Exception {
        receive(100, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40);
        receive(200, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40);
        DateCoosingField dateField = field(lcd, "dateChoos");
        JCheckBox resetOn = field(lcd, "cbResetDateOn");
        int r = row(100);
        // A real Robot click is used instead of doClick, so press and release reach the check box
        // as separate mouse events 200 ms apart. The checks below then demand exactly one
        // question.
        java.awt.Robot robot = new java.awt.Robot();
        robot.waitForIdle();   // the window's place on the screen as X reports it, not the first (0, 0)
        java.awt.Point p = onEdt(() -> {
            fixedTable.setRowSelectionInterval(r, r);
            dateField.setCurrentDate(today());
            // The centre of the check box is converted to screen coordinates on the event thread,
            // because Robot moves the pointer in screen space.
            java.awt.Point c = new java.awt.Point(resetOn.getWidth() / 2, resetOn.getHeight() / 2);
            javax.swing.SwingUtilities.convertPointToScreen(c, resetOn);
            return c;
        });
        robot.mouseMove(p.x, p.y);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(200);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        // After the first question appears, the 500 ms pause gives any second question time to
        // open, so the equality check would catch it as an extra title.
        waitUntil(() -> !questions().isEmpty(), 5000);
        Thread.sleep(500);
        assertEquals("Resetdatum aktualisieren", questions());
        answerOptionPane("Nein", 5000);   // not for the other loggers
        // The empty result after answering shows that no further question followed.
        Thread.sleep(500);
        assertEquals("", questions());

        // The check box stays selected after the click and the answer.
        assertTrue(resetOn.isSelected());
        HashMap<Integer, Date> resetDates = field(lcd, "resetDates");
        assertEquals(today(), resetDates.get(100));
        assertFalse(resetDates.containsKey(200));
        assertEquals("----", onEdt(() -> valueTable.getValueAt(row(100), 1)));
    }

    /**
     * Builds a 23-character special frame from fixed leading bytes, the serial split into high and
     * low byte (321 gives 1 and 65), the mode, more fixed bytes, zero padding up to 22 characters
     * and one closing byte.
     */
    private static String programmingFrame(int serial, int mode) {
        StringBuilder sb = new StringBuilder();
        sb.append((char) 0xD9).append((char) 0xDF).append((char) (serial / 256)).append((char) (serial % 256))
                .append((char) mode).append((char) 0x21).append((char) 0x34)   // time in 5 s ticks
                .append((char) 90).append((char) 8).append((char) 12).append((char) 3);
        while (sb.length() < 22) {
            sb.append((char) 0);
        }
        return sb.append((char) 0xDB).toString();
    }

    /**
     * Returns the first showing dialog that contains a GuiAzProgramMonitor, or null when none is
     * open. The tests poll it, because the monitor opens and closes after the frame call returns.
     */
    private static JDialog monitorDialog() {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && find(w, GuiAzProgramMonitor.class) != null) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Job 5: programming frames open the monitor and update it; mode 12 closes it. */
    @Test
    public void programmingFramesOpenAndUpdateTheMonitorAndModeTwelveClosesIt() throws Exception {
        AZALcdConnection conn = field(lcd, "valueReader");
        // Programming frames go through receiveLcdSpecialEvent, not lcdEventRecived. The first
        // frame with mode 4 is what opens the monitor.
        conn.receiveLcdSpecialEvent(new AzaLcdSpecialEvent(conn, programmingFrame(321, 4)));
        waitUntil(() -> monitorDialog() != null, 5000);
        String shown = onEdt(() -> labelTexts(monitorDialog()));
        assertTrue(shown, shown.contains("|321|") && shown.contains("Stunde ändern"));

        // A later frame for the same serial changes the shown step. The labels are polled rather
        // than checked once, since the update may land after the call returns.
        conn.receiveLcdSpecialEvent(new AzaLcdSpecialEvent(conn, programmingFrame(321, 5)));
        waitUntil(() -> onEdt(() -> labelTexts(monitorDialog())).contains("Minute ändern"), 5000);

        conn.receiveLcdSpecialEvent(new AzaLcdSpecialEvent(conn, programmingFrame(321, 12)));
        // Once mode 12 arrives, the dialog is gone and the window's programmDialog field is null
        // again.
        waitUntil(() -> onEdt(() -> monitorDialog() == null), 5000);
        assertNull(field(lcd, "programmDialog"));
    }

    /** Job 6: the table preview has as many pages as the rows need; the chart preview one page per checked logger. */
    @Test
    public void printPreviewsShowThePagesOfTableAndCharts() throws Exception {
        // Seventy loggers, each with levels 10 to 23: enough rows that the table preview needs
        // more than one page.
        for (int s = 1; s <= 70; s++) {
            receive(s, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23);
        }
        JButton print = field(lcd, "printButton");
        later(print::doClick);
        PreviewDialog table = waitForWindow(PreviewDialog.class, 5000);
        assertNotNull(table);
        assertTrue("pages: " + table.getPageCount(), table.getPageCount() >= 2);
        // The table preview is closed, and two loggers are checked in column 0 before the chart
        // print. The chart print gives one page per checked logger, so two checks must give two
        // pages.
        onEdt(() -> {
            table.dispose();
            fixedTable.setValueAt(Boolean.TRUE, row(3), 0);
            fixedTable.setValueAt(Boolean.TRUE, row(7), 0);
            return null;
        });
        JButton printChart = field(lcd, "printChartButton");
        later(printChart::doClick);
        // Polls until a preview other than the first one is found, so the page count below is read
        // from the chart preview.
        waitUntil(() -> {
            PreviewDialog d = waitForWindow(PreviewDialog.class, 100);
            return d != null && d != table;
        }, 5000);
        assertEquals(2, waitForWindow(PreviewDialog.class, 100).getPageCount());
    }

    /** Job 7: export writes both tables as CSV; a saved .azXml list opens again with its reset dates. */
    @Test
    public void exportAndSaveOpenList() throws Exception {
        // receive on a pty: start, two loggers, stop (saving is possible after receiving)
        disposeAll();
        // The pty is started before the window is rebuilt, so the new window finds the receiver
        // port in place. Destroying the process in finally ends it even when an assertion fails.
        Process socat = ptyAsReceiverPort();
        try {
            // Called by hand because disposeAll above closed the window that the @Before method
            // had opened.
            openWindow();
            exportAndSaveOpenListAfterReceiving();
        } finally {
            socat.destroy();
        }
    }

    private void exportAndSaveOpenListAfterReceiving() throws Exception {
        JButton startStop = field(lcd, "startStopReciving");
        onEdt(() -> {
            // The first click starts receiving and opens the connection, so the two injected
            // loggers arrive during a real receive. The second click ends it.
            startStop.doClick();
            return null;
        });
        AZALcdConnection conn = field(lcd, "valueReader");
        assertTrue(conn.isOpen());
        receive(100, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23);
        receive(200, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43);
        onEdt(() -> {
            startStop.doClick();
            return null;
        });
        // A fresh temporary directory keeps the chosen file names from meeting files of earlier
        // runs.
        File dir = Files.createTempDirectory("azlight").toFile();

        JButton export = field(lcd, "exportButton");
        later(export::doClick);
        // The chooser is answered with list.csv. The file is polled until it is not empty, then
        // given 200 ms more to finish before it is read.
        File csv = new File(dir, "list.csv");
        chooseFile(csv, 15000);
        waitUntil(() -> csv.length() > 0, 5000);
        Thread.sleep(200);
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // One header line plus one line per logger. Serial 200 comes first, in the table's row
        // order, with its day values separated by semicolons.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("S-Nr.;"));
        assertTrue(lines.get(1), lines.get(1).startsWith("200;") && lines.get(1).contains(";30;31;"));

        // A reset date for logger 100 is put straight into the window's map, so the save must
        // write it and the open must read it back.
        HashMap<Integer, Date> resetDates = field(lcd, "resetDates");
        Date reset = today();
        resetDates.put(100, reset);
        JMenuItem save = menuItem("saveTableData");
        later(save::doClick);
        // The name is given without an extension. The save adds .azXml, which is why the wait
        // looks for list.azXml.
        File xml = new File(dir, "list");
        chooseFile(xml, 15000);
        File saved = new File(dir, "list.azXml");
        waitUntil(() -> saved.length() > 0, 5000);

        JMenuItem open = menuItem("openTableData");
        later(open::doClick);
        chooseFile(saved, 15000);
        // Loading counts as done when the list again has both loggers and all 14 day columns.
        waitUntil(() -> onEdt(() -> fixedTable.getRowCount() == 2 && valueTable.getColumnCount() == 14), 5000);
        // The map is fetched again after the open, in case opening a list put a new one in its
        // place.
        HashMap<Integer, Date> loaded = field(lcd, "resetDates");
        assertEquals(reset, loaded.get(100));
        onEdt(() -> {
            // Logger 200 is again in row 0. Logger 100's reset date is applied once more, so its
            // older days show ---- while logger 200 keeps 31.
            assertEquals("200", fixedTable.getValueAt(0, 1));
            assertEquals("10", valueTable.getValueAt(row(100), 0));
            assertEquals("----", valueTable.getValueAt(row(100), 1));
            assertEquals("31", valueTable.getValueAt(row(200), 1));
            return null;
        });
    }
}
