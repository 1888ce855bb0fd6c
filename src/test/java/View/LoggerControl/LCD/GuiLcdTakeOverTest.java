/*
 * Tests the take-over job end to end against the project database. Old rows for the test serial
 * are deleted first, and a pty is put in place as the receiver port. A GuiLCD is then opened over
 * a plain JFrame, two loggers are injected through its connection, one is checked and take-over is
 * clicked. The result is read back with plain JDBC, using the connection settings from
 * ProgramProperties, and the measured values are polled until the write is done.
 */
package View.LoggerControl.LCD;

import static View.LoggerControl.LCD.LcdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import Model.Properties.ProgramProperties;
import Model.com.Az.AZALcdConnection;
import Model.com.Az.Event.AzaLcdEvent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * Job 11, take over in desktop mode (GuiLCD(Frame, ...), receiving on a pty): the checked loggers
 * are written into the project database through DatabaseUtilities.writeLoggerInDb.
 * Needs MariaDB with the schema aza100 (run under flock /tmp/db.lock).
 */
public class GuiLcdTakeOverTest {

    /**
     * The serial this test owns. SERIAL + 1 is the second logger, which stays unchecked and must
     * not reach the database.
     */
    private static final int SERIAL = 3917;
    private Process socat;

    @After
    public void stop() throws Exception {
        disposeAll();
        if (socat != null) {
            socat.destroy();
        }
    }

    /**
     * Opens a JDBC connection with the URL, user and password from the program properties, so it
     * reaches the same database as the window.
     */
    private static Connection db() throws Exception {
        ProgramProperties pp = ProgramProperties.getInstance();
        return DriverManager.getConnection(pp.getProperty("javax.jdo.option.ConnectionURL"),
                pp.getProperty("javax.jdo.option.ConnectionUserName"), pp.getProperty("javax.jdo.option.ConnectionPassword"));
    }

    /**
     * Runs a single-value query and returns its first column. try-with-resources closes the result
     * set, statement and connection even when the query fails.
     */
    private static int count(String sql) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void takeOverWritesTheCheckedLoggersIntoTheDatabase() throws Exception {
        // Rows of this serial from earlier runs are removed first, so the counts below see only
        // this run's write.
        try (Connection c = db(); Statement s = c.createStatement()) {
            s.executeUpdate("DELETE FROM measuredvalue WHERE LOG_SERIALNUMBER=" + SERIAL);
            s.executeUpdate("DELETE FROM acousticlogger WHERE SERIALNUMBER=" + SERIAL);
        }
        socat = ptyAsReceiverPort();

        JFrame desktop = onEdt(JFrame::new);
        // The window is built in a posted task and then found with waitForWindow, since the test
        // thread never gets the instance from the constructor.
        later(() -> {
            try {
                new GuiLCD(desktop, "Logger empfangen", true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        GuiLCD lcd = waitForWindow(GuiLCD.class, 15000);
        assertNotNull(lcd);
        AZALcdConnection conn = field(lcd, "valueReader");
        // In this mode the connection is opened without a click. The frames are injected only once
        // it is open.
        waitUntil(conn::isOpen, 5000);
        // Five levels with 112 as the fourth. The expected count of 4 measured values means one of
        // the five is not stored.
        conn.lcdEventRecived(new AzaLcdEvent(conn, frame14(SERIAL, levels(10, 11, 12, 112, 14), 20, 30, 0)));
        conn.lcdEventRecived(new AzaLcdEvent(conn, frame14(SERIAL + 1, levels(30, 31), 20, 30, 0)));

        JButton startStop = field(lcd, "startStopReciving");
        JButton takeOver = field(lcd, "takeOverButton");
        JTable fixedTable = field(lcd, "fixedTable");
        onEdt(() -> {
            startStop.doClick();                        // stop receiving
            // Row 1, not row 0, holds SERIAL, because the later logger SERIAL + 1 comes first in
            // the list.
            fixedTable.setValueAt(Boolean.TRUE, 1, 0);  // the first logger received
            takeOver.doClick();
            return null;
        });
        // The write is polled for up to 20 s. The logger row must then be stored once, with day
        // version 14.
        waitUntil(() -> count("SELECT COUNT(*) FROM measuredvalue WHERE LOG_SERIALNUMBER=" + SERIAL) == 4, 20000);
        assertEquals(1, count("SELECT COUNT(*) FROM acousticlogger WHERE SERIALNUMBER=" + SERIAL + " AND DAYVERSION=14"));
        assertEquals(0, count("SELECT COUNT(*) FROM acousticlogger WHERE SERIALNUMBER=" + (SERIAL + 1)));
    }
}
