package View.LoggerControl.LCD;

import static View.LoggerControl.LCD.LcdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Model.com.Az.AZALcdConnection;
import Model.com.Az.Event.AzaLcdEvent;

import de.java.print.PreviewDialog;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import standin.UploadServer;

/**
 * Job 10, web start upload (started from MainEasyWebStart with its six arguments): the checked loggers go to the upload server (stand-in on localhost),
 * GuiPhpLog shows sent and failed, prints its log and sends the failed ones again.
 */
public class GuiLcdUploadTest {

    private UploadServer server;

    @After
    public void stop() throws Exception {
        // Windows go first so that a GuiLCD or GuiPhpLog left over from this test is not picked up
        // by waitForWindow in the next one.
        disposeAll();
        // JUnit makes a new instance per test, so the field stays null in the test that uses no
        // server.
        if (server != null) {
            server.close();
        }
    }

    /** Starts the web start window for the port, receives 100, 200, 300, checks 200 and 100 and uploads them. */
    private static GuiPhpLog uploadTwoLoggers(int port) throws Exception {
        // the web start arguments: user name, user ID, upload host, port, language path, upload path
        View.Run.MainEasyWebStart.main(new String[]{"tester", "7", "localhost", Integer.toString(port),
            "NO_VALUE", "/add_logger_in_db.php"});
        GuiLCD lcd = waitForWindow(GuiLCD.class, 30000);
        assertNotNull(lcd);
        JTable fixedTable = field(lcd, "fixedTable");
        AZALcdConnection conn = field(lcd, "valueReader");
        // Frames go straight into the connection's event handler, so no serial port is needed;
        // days not given in levels(...) are filled with 112.
        conn.lcdEventRecived(new AzaLcdEvent(conn, frame14(100, levels(10, 11, 12, 13), 20, 30, 0)));
        conn.lcdEventRecived(new AzaLcdEvent(conn, frame14(200, levels(30, 31, 32, 33), 20, 30, 0)));
        conn.lcdEventRecived(new AzaLcdEvent(conn, frame14(300, levels(40), 20, 30, 0)));
        onEdt(() -> {
            // Rows run newest first: row 0 is 300, row 1 is 200, row 2 is 100.
            fixedTable.setValueAt(Boolean.TRUE, 1, 0);   // 200
            fixedTable.setValueAt(Boolean.TRUE, 2, 0);   // 100
            return null;
        });

        JButton upload = field(lcd, "phpPost");
        // The click is queued rather than awaited, so this thread is free to poll for the log
        // window while the upload runs.
        later(upload::doClick);
        GuiPhpLog log = waitForWindow(GuiPhpLog.class, 20000);
        assertNotNull(log);
        return log;
    }

    @Test
    public void uploadShowsSentAndFailedAndSendsTheFailedAgain() throws Exception {
        // Port 0 lets the system pick a free port; the set marks serial 200 to fail, so 100 goes
        // through and 200 fails.
        server = new UploadServer(0, null, java.util.Collections.singleton("200"));
        new Thread(server).start();
        GuiPhpLog log = uploadTwoLoggers(server.getPort());
        String labels = onEdt(() -> labelTexts(log));
        assertTrue(labels, labels.contains("1 Logger wurden erfolgreich übertragen!"));
        assertTrue(labels, labels.contains("Bei 1 Loggern ist die Übertragung fehlgeschlagen!"));
        List<String> got = server.getReceived();
        // Both checked loggers reach the server, the failed one included.
        assertEquals(2, got.size());
        // The first request carries the user ID 7 from the web start arguments.
        assertTrue(got.toString(), got.toString().contains("SERNUM=100") && got.toString().contains("SERNUM=200")
                && got.get(0).contains("MASTERID=SW-7-1"));

        // print of the log
        JButton print = field(log, "btPrint");
        later(print::doClick);
        PreviewDialog preview = waitForWindow(PreviewDialog.class, 5000);
        assertNotNull(preview);
        assertTrue(preview.getPageCount() >= 1);
        onEdt(() -> {
            preview.dispose();
            return null;
        });

        // the server takes 200 now: send the failed one again
        server.setFail("200", false);
        JButton again = field(log, "btSendAgaine");
        List<String> offEdt = new java.util.concurrent.CopyOnWriteArrayList<String>();   // log changes outside the Swing thread
        // Records repaints of the log window asked for from a thread other than the Swing thread;
        // the last assertion needs this list to stay empty during the resend.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (!SwingUtilities.isEventDispatchThread() && SwingUtilities.getWindowAncestor(c) == log) {
                    offEdt.add(c.getClass().getSimpleName());
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            later(again::doClick);
            // "Bei 0 Loggern" appears once the resend has left no failed logger.
            waitUntil(() -> onEdt(() -> labelTexts(log)).contains("Bei 0 Loggern"), 20000);
        } finally {
            // Reset in finally so a timeout does not leave the recording manager installed; null
            // makes Swing fall back to a default manager.
            RepaintManager.setCurrentManager(null);
        }
        assertTrue(onEdt(() -> labelTexts(log)).contains("1 Logger wurden erfolgreich übertragen!"));
        // The third request is the resend of 200 alone; 100 is not sent again.
        assertEquals(3, server.getReceived().size());
        assertTrue(server.getReceived().get(2).contains("SERNUM=200"));
        assertEquals("[]", offEdt.toString());
    }

    /** With the upload server down both checked loggers are listed as failed (and can be sent again). */
    @Test
    public void uploadToAServerThatIsDownListsTheLoggersAsFailed() throws Exception {
        int port;
        // The port is bound and released at once, so nothing listens on it and every upload fails.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        GuiPhpLog log = uploadTwoLoggers(port);
        String labels = onEdt(() -> labelTexts(log));
        assertTrue(labels, labels.contains("0 Logger wurden erfolgreich übertragen!"));
        assertTrue(labels, labels.contains("Bei 2 Loggern ist die Übertragung fehlgeschlagen!"));
    }
}
