package Model.CreateDB;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

/**
 * <p>Leitet System.out in ein Textfeld um, solange ein Datenbankvorgang läuft.</p>
 */
public class CaptureOutputStream extends OutputStream {

    private static PrintStream originalOut = null;
    private static JTextArea textArea = null;
    private final boolean toConsole;

    private CaptureOutputStream(boolean toConsole) {
        this.toConsole = toConsole;
    }

    /**
     * startet die Umleitung; bei toConsole wird die Ausgabe zusätzlich auf die Konsole geschrieben
     */
    public static synchronized void start(boolean toConsole) {
        // Only the first start saves System.out; a repeated start would otherwise save the
        // capturing stream itself, and stop could never restore the console.
        if (originalOut == null) {
            originalOut = System.out;
        }
        // Each start installs a new stream, replacing any earlier capturing stream with the new
        // toConsole setting.
        System.setOut(new PrintStream(new CaptureOutputStream(toConsole), true));
    }

    public static synchronized void setJTextArea(JTextArea area) {
        textArea = area;
    }

    /**
     * beendet die Umleitung und stellt System.out wieder her
     */
    public static synchronized void stop() {
        if (originalOut != null) {
            System.setOut(originalOut);
            originalOut = null;
        }
        // The text area is dropped as well, so an old capturing stream still held somewhere writes
        // nowhere after stop.
        textArea = null;
    }

    public void write(int b) {
        // Single bytes go through the array form, so locking and targets are handled in one place.
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) {
        // Same monitor as start, stop and setJTextArea, so the targets cannot change in the middle
        // of one write.
        synchronized (CaptureOutputStream.class) {
            if (toConsole && originalOut != null) {
                originalOut.write(b, off, len);
            }
            if (textArea != null) {
                textArea.append(new String(b, off, len));
            }
        }
    }
}
