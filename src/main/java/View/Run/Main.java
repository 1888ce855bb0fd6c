package View.Run;

import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoader;

import View.GuiCreateDatabase.GuiCreateDatabase;
import View.GuiDesktopFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Main: Startfenster (Splash) des Desktop-Programms. Der ProgramLoader meldet den
 * Ladefortschritt; ist das Laden beendet, wird das GuiDesktopFrame angezeigt und,
 * wenn die Datenbank nicht initialisiert ist oder noch latin1 nutzt, der Datenbank-Dialog.
 */
public class Main extends JFrame implements Runnable, MainEasyStartInterface {
    private JProgressBar jp;
    private JPanel mainPanel;
    /**
     * endofThread
     */
    private boolean flag = false;
    private boolean openDbDialogFlag = false;

    /**
     * Constructor Main
     *
     * @throws HeadlessException HeadlessException
     */
    public Main() throws HeadlessException {
        try {
            this.jbInit();
        } catch (Exception e) {
            ProgramProperties.getInstance().loggException("Main Main Methode", e);
        }
    }

    /**
     * setLoadingState
     *
     * @param nextVal int
     */
    public synchronized void setLoadingState(int nextVal) {
        // Adds nextVal to the current value rather than setting it, so the loader reports step
        // increments. The bar keeps the value within its maximum.
        this.jp.setValue(this.jp.getValue() + nextVal);
        // Wakes run(), which finds flag still false and waits again.
        this.notifyAll();
    }

    /**
     * setSteps
     *
     * @param setsteps int
     */
    public synchronized void setSteps(int setsteps) {
        this.jp.setMaximum(setsteps);
        this.notifyAll();
    }

    /**
     * Merkt sich, ob nach dem Laden der Datenbank-Dialog geöffnet werden soll.
     *
     * @param openDbDialog boolean
     */
    public synchronized void setOpenDbDialogFlag(boolean openDbDialog) {
        this.openDbDialogFlag = openDbDialog;
        this.notifyAll();
    }

    /**
     * Marks loading as finished and wakes the waiting run thread.
     *
     * @throws InterruptedException -
     */
    public synchronized void endofThread() throws InterruptedException {
        // flag is written and read only under this object's lock, so the waiting run thread sees
        // the change.
        this.flag = true;
        this.notifyAll();
    }

    /**
     * jbInit
     *
     * @throws Exception jbInit
     */
    private void jbInit() throws Exception {
        ClassLoader cl = this.getClass().getClassLoader();
        this.jp = new JProgressBar();
        this.jp.setStringPainted(true);

        this.mainPanel = new JPanel(new BorderLayout());
        this.setSize(400, 320);
        // Centres the 400 x 320 window horizontally. Vertically it subtracts 150 rather than half
        // of 320, so on a 1920 x 1080 screen it lands at (760, 390).
        this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (400 / 2),
                (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - 150);
        JLabel splashLabel = new JLabel(new ImageIcon(cl.getResource("images/Splash.jpg")));
        this.mainPanel.add(splashLabel, BorderLayout.CENTER);
        this.mainPanel.add(this.jp, BorderLayout.SOUTH);
        this.mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
        this.getContentPane().add(this.mainPanel);
        this.setResizable(false);
        // Must come before setVisible, because Swing refuses to change decoration once the frame
        // is displayable.
        this.setUndecorated(true);
        this.setVisible(true);
    }

    /**
     * run: wartet auf das Ende des Ladens und zeigt dann den Desktop.
     */
    public void run() {
        synchronized (this) {
            // A loop rather than a single wait: wakeups from setSteps, setLoadingState,
            // setOpenDbDialogFlag or spurious ones leave flag false. An interrupt is logged and
            // the wait resumes.
            while (!this.flag) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    ProgramProperties.getInstance().loggException("Main run Methode", e);
                }
            }
        }
        GuiDesktopFrame desktop = GuiDesktopFrame.getInstance();
        desktop.setExtendedState(JFrame.MAXIMIZED_BOTH);
        desktop.setVisible(true);
        // The splash is disposed only after the desktop is visible.
        this.dispose();
        // Read after leaving the lock. setOpenDbDialogFlag must be called before endofThread, or
        // the dialog may not open.
        if (this.openDbDialogFlag) {
            new GuiCreateDatabase(desktop, true);
        }
    }

    /**
     * Einganspunkt Programm
     *
     * @param argv
     */
    public static void main(String[] argv) {
        Main mainSplash = new Main();
        // Start order does not matter: if the loader finishes first, flag is already true and
        // run() skips the wait.
        new Thread(mainSplash).start();
        new ProgramLoader(mainSplash).start();
    }
}
