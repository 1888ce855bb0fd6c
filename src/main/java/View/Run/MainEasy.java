/*
 * Shows an undecorated splash window with a progress bar while a loader works, then opens the
 * logger window once loading is reported done. main builds the splash, starts a thread on its run
 * method, and hands the same object to a ProgramLoaderEasy before starting it. run blocks on this
 * object's monitor until endofThread sets loadingFinished. setSteps and setLoadingState adjust the
 * bar and also notify, but the wait loop leaves only on the flag. After the wait run tries to open
 * a GuiLCD, shows a GuiComm instead if that throws SerialConnectionException, and then disposes
 * the splash.
 */
package View.Run;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoaderEasy;
import Model.com.SerialConnectionException;

import View.GuiComm.GuiComm;
import View.LoggerControl.LCD.GuiLCD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 *MainEasy
 *
 */
public class MainEasy extends JFrame implements Runnable, MainEasyStartInterface {
    private JProgressBar jp;
    private JPanel mainPanel;
    /**
     * endofThread
     */
    private boolean loadingFinished = false;
    /**
     * Created in run, so it stays null until loading has finished.
     */
    private GuiLCD lcd;
    private GuiComm com;
    /**
     * Appended to the translated window title after " - ".
     */
    private String programmVersion = "3.0.6.55";

    /**
     * Constructor MainEasy
     *
     * @throws HeadlessException HeadlessException
     */
    public MainEasy() throws HeadlessException {
        // A failure while building the splash is only logged, so the object is still returned and
        // can be started even if the frame is incomplete.
        try {
            this.jbInit();
        } catch (Exception e) {
            ProgramProperties.getInstance().loggException("MainEasy MainEasy Methode", e);
        }
    }

    /**
     * Constructor MainEasy
     *
     * @param configuration configuration
     */
    public MainEasy(GraphicsConfiguration configuration) {
        super(configuration);
        try {
            this.jbInit();
        } catch (Exception e) {
            ProgramProperties.getInstance().loggException("MainEasy MainEasy Methode", e);
        }
    }

    /**
     * Constructor MainEasy
     *
     * @param title title
     * @throws HeadlessException HeadlessException
     */
    public MainEasy(String title) throws HeadlessException {
        super(title);
        try {
            this.jbInit();
        } catch (Exception e) {
            ProgramProperties.getInstance().loggException("MainEasy MainEasy Methode", e);
        }
    }

    /**
     * Constructor MainEasy
     *
     * @param title         title
     * @param configuration configuration
     */
    public MainEasy(String title, GraphicsConfiguration configuration) {
        super(title, configuration);
        try {
            this.jbInit();
        } catch (Exception e) {
            ProgramProperties.getInstance().loggException("MainEasy MainEasy Methode", e);
        }
    }

    /**
     * setLoadingState
     *
     * @param nextVal int
     */
    public synchronized void setLoadingState(int nextVal) {
        // Adds to the current value rather than replacing it, so callers report increments; e.g.
        // value 3 and nextVal 2 gives 5, and JProgressBar's model caps the result at the maximum
        // from setSteps.
        int i = this.jp.getValue();
        this.jp.setValue(i + nextVal);
        this.notifyAll();
    }

    /**
     * setSteps
     *
     * @param setsteps int
     */
    public synchronized void setSteps(int setsteps) {
        // Sets the range that setLoadingState counts toward from 0.
        this.jp.setMaximum(setsteps);
        this.notifyAll();
    }

    /**
     * Marks loading as finished and wakes the waiting run thread.
     *
     * @throws InterruptedException -
     */
    public synchronized void endofThread() throws InterruptedException {
        // The flag is set under the lock before notifyAll, so the thread waiting in run sees it
        // when it wakes and leaves its loop.
        this.loadingFinished = true;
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
        // Centres horizontally for the fixed width of 400 and puts the top edge 150 pixels above
        // the vertical centre; on a 1920x1080 screen this gives (760, 390).
        this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (400 / 2),
                (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - 150);
        // If the image is not on the classpath this line fails, and the rest of jbInit, including
        // setVisible, is skipped.
        JLabel bilde = new JLabel(new ImageIcon(cl.getResource("images/Splash.jpg")));
        this.mainPanel.add("Center", bilde);
        this.mainPanel.add("South", this.jp);
        this.mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
        this.getContentPane().add(this.mainPanel);
        this.setResizable(false);
        // setUndecorated must come before setVisible, because it throws once the frame is
        // displayable.
        this.setUndecorated(true);
        this.setVisible(true);
    }

    /**
     * run run
     */
    public void run() {
        synchronized (this) {
            // The loop also absorbs the wake-ups from setSteps and setLoadingState, which leave
            // the flag false.
            while (!this.loadingFinished) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    // An interrupt is logged and the wait resumes, so only endofThread ends it.
                    ProgramProperties.getInstance().loggException("MainEasy run Methode", e);
                }
            }
        }
        try {
            String name = LocationTransform.getInstance().getLangValue("GuiLCDTitel", "Logger empfangen");
            name = name + " - " + this.programmVersion;
            if (this.lcd == null) {
                this.lcd = new GuiLCD(name, true);
            } else {
                this.lcd.setVisible(true);
            }

        } catch (SerialConnectionException e) {
            // A serial-connection failure while opening the logger window leads to the
            // communication window instead.
            if (this.com == null) {
                this.com = new GuiComm();
                this.com.setVisible(true);
            } else {
                this.com.setVisible(true);
            }
        }
        // Reached in both outcomes; any other exception escapes run and skips this dispose.
        this.dispose();
    }

    /**
     * Einganspunkt Programm
     *
     * @param argv
     */
    public static void main(String[] argv) {
        // The constructor already makes the splash visible; run waits on its own thread so main
        // can go on and start the loader.
        MainEasy mainSplash = new MainEasy();
        new Thread(mainSplash).start();
        ProgramLoaderEasy programmLoader = new ProgramLoaderEasy(mainSplash);
        programmLoader.start();
    }
}
