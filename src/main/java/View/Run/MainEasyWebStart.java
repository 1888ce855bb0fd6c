/*
 * Shows the same splash-and-progress window as the plain launcher, but first reads six positional
 * command-line values into an optional UserParameter and two system properties. main builds the
 * splash, starts a thread on run, and passes the splash to a ProgramLoaderEasy before starting it.
 * run waits on the object's monitor until endofThread sets loadingFinished. setSteps and
 * setLoadingState also notify but leave the flag unset. Afterwards run opens a GuiLCD with the
 * stored UserParameter, falls back to a GuiComm window on SerialConnectionException, and disposes
 * the splash.
 */
package View.Run;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoaderEasy;
import Model.Utilities.WebStart.UserParameter;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 *MainEasyWebstart
 *
 */
public class MainEasyWebStart extends JFrame implements Runnable, MainEasyStartInterface {
    /**
     * Value that marks an argument as absent; main turns it into null, -1 or an empty property
     * value.
     */
    public static final String NO_PARAMETER_VALUES_AVALIBAL = "NO_VALUE";
    /**
     * Name of the system property that main sets from the sixth argument.
     */
    public static final String FILE_PATH_FOR_ADD_LOGGER_IN_DB = "FILE_PATH_FOR_ADD_LOGGER_IN_DB";
    /**
     * Name of the system property that main sets from the fifth argument.
     */
    public static final String LANGUAGE_PATH_ON_SERVER = "LANGUAGE_PATH_ON_SERVER";
    private JProgressBar jp;
    private JPanel mainPanel;
    /**
     * endofThread
     */
    private boolean loadingFinished = false;
    private GuiLCD lcd;
    private GuiComm com;
    private String programmVersion = "3.0.6.55";
    /**
     * Passed to GuiLCD in run. It is null when main got too few or incomplete arguments, and it
     * stays null with the constructors that do not take it.
     */
    private UserParameter userPatameter;

    /**
     * Constructor MainEasy
     *
     * @throws HeadlessException HeadlessException
     */
    public MainEasyWebStart(UserParameter userPatameter) throws HeadlessException {
        // Stored before jbInit, so it is kept even if building the frame fails.
        this.userPatameter = userPatameter;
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
    public MainEasyWebStart(GraphicsConfiguration configuration) {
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
    public MainEasyWebStart(String title) throws HeadlessException {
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
    public MainEasyWebStart(String title, GraphicsConfiguration configuration) {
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
        // Adds to the current value, so callers report increments; e.g. value 4 and nextVal 1
        // gives 5, capped at the maximum set by setSteps.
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
        this.jp.setMaximum(setsteps);
        this.notifyAll();
    }

    /**
     * Marks loading as finished and wakes the waiting run thread.
     *
     * @throws InterruptedException -
     */
    public synchronized void endofThread() throws InterruptedException {
        // The flag is set under the lock before notifyAll, so the thread waiting in run sees it on
        // waking.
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
        // On a 1920x1080 screen this places the 400x320 window at (760, 390).
        this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (400 / 2),
                (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - 150);
        // A missing image makes this line fail, which skips the rest of jbInit, including
        // setVisible.
        JLabel bilde = new JLabel(new ImageIcon(cl.getResource("images/Splash.jpg")));
        this.mainPanel.add("Center", bilde);
        this.mainPanel.add("South", this.jp);
        this.mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
        this.getContentPane().add(this.mainPanel);
        this.setResizable(false);
        this.setUndecorated(true);
        // Called last so the window appears only after it has been assembled and made undecorated.
        this.setVisible(true);
    }

    /**
     * run run
     */
    public void run() {
        synchronized (this) {
            // Wake-ups from setSteps or setLoadingState leave the flag false, so the thread waits
            // again.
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
                // userPatameter may be null here when no complete parameter set was given.
                this.lcd = new GuiLCD(this.userPatameter, name, true);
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
        // Reached in both outcomes; other exceptions escape run and skip this dispose.
        this.dispose();
    }

    /**
     * Einganspunkt Programm
     *
     * @param argv
     */
    public static void main(String[] argv) {
        // At least six arguments select the parameter path, and any arguments after the sixth are
        // ignored. With fewer, including none, the else branch starts without a UserParameter.
        if (argv != null && argv.length > 5) {
            try {
                String userName = null;
                if (!argv[0].equals(NO_PARAMETER_VALUES_AVALIBAL)) {
                    userName = argv[0];
                }
                int userID = -1;
                if (!argv[1].equals(NO_PARAMETER_VALUES_AVALIBAL)) {
                    // A value that is not numeric throws NumberFormatException, which the catch
                    // below turns into an error dialog and exit.
                    userID = Integer.parseInt(argv[1]);
                }

                String hostName = null;
                if (!argv[2].equals(NO_PARAMETER_VALUES_AVALIBAL)) {
                    hostName = argv[2];
                }
                int portNumber = -1;
                if (!argv[3].equals(NO_PARAMETER_VALUES_AVALIBAL)) {
                    portNumber = Integer.parseInt(argv[3]);
                }

                // The properties are set before the splash and loader are created.
                if (argv[4].equals(NO_PARAMETER_VALUES_AVALIBAL)) {
                    System.setProperty(LANGUAGE_PATH_ON_SERVER, "");
                } else {
                    System.setProperty(LANGUAGE_PATH_ON_SERVER, argv[4]);
                }
                if (argv[5].equals(NO_PARAMETER_VALUES_AVALIBAL)) {
                    System.setProperty(FILE_PATH_FOR_ADD_LOGGER_IN_DB, "");
                } else {
                    System.setProperty(FILE_PATH_FOR_ADD_LOGGER_IN_DB, argv[5]);
                }

                UserParameter up = null;
                // A UserParameter is built only when all four values are present and both numbers
                // are non-negative; e.g. arguments user1, 7, srv, NO_VALUE leave portNumber at -1,
                // so up stays null.
                if (userName != null && userID > -1 && hostName != null && portNumber > -1) {
                    up = new UserParameter(userName, userID, hostName, portNumber);
                }
                MainEasyWebStart mainSplash = new MainEasyWebStart(up);
                new Thread(mainSplash).start();
                ProgramLoaderEasy programmLoader = new ProgramLoaderEasy(mainSplash);
                programmLoader.start();

            } catch (Exception ex) {
                String msg = "";
                // The dialog shows only the top stack frame of the failure, not its message.
                if (ex.getStackTrace() != null && ex.getStackTrace().length > 0) {
                    msg = ex.getStackTrace()[0].toString();
                }

                JOptionPane.showMessageDialog(null, "Achtung es ist ein Fehler beim Erzeugen der Eingabemaske passiert!\n"
                        + msg, "Error!", JOptionPane.ERROR_MESSAGE);
                // Ends the process with status 0 even after this failure.
                System.exit(0);
            }
        } else {
            try {
                // Without parameters both properties are still defined, as empty strings.
                System.setProperty(LANGUAGE_PATH_ON_SERVER, "");
                System.setProperty(FILE_PATH_FOR_ADD_LOGGER_IN_DB, "");

                // The cast selects the UserParameter constructor, because a bare null would also
                // match the String constructor and not compile.
                MainEasyWebStart mainSplash = new MainEasyWebStart((UserParameter) null);
                new Thread(mainSplash).start();
                ProgramLoaderEasy programmLoader = new ProgramLoaderEasy(mainSplash);
                programmLoader.start();
            } catch (Exception ex) {
                // This branch shows the exception message instead of a stack frame.
                JOptionPane.showMessageDialog(null, "Achtung es ist ein Fehler beim Erzeugen der Eingabemaske passiert!\n"
                        + ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
    }
}
