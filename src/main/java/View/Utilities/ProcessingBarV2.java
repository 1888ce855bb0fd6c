/*
 * Shows a small undecorated, always-on-top dialog with an HTML label and a progress bar that
 * animates on its own thread until it is stopped. A constructor builds and centres the dialog.
 * Calling start then runs the loop, which disables the optional owner window, shows the dialog and
 * posts the next bar value to the Swing event thread after each 30 ms sleep. Another thread ends
 * the loop with stopProcessingBar or setFlag(true); with the timeout enabled the loop also ends
 * itself after more than 360 seconds. On exit the owner is re-enabled and the dialog disposed.
 * setLabel replaces the text while the bar runs.
 */
package View.Utilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProcessingBarV2 extends Thread {
    /**
     * processBar
     */
    private JProgressBar processBar;
    /**
     * frame
     */
    private JDialog frame;
    /**
     * discription
     */
    private JLabel discription;
    /**
     * mainPanel
     */
    private JPanel mainPanel;
    /**
     * sizex
     */
    private int sizex = 250;
    /**
     * sizey
     */
    private int sizey = 45;
    /**
     * flag
     */
    private volatile boolean flag = false;
    /**
     * owner
     */
    private Window owner;
    /**
     * runtime
     */
    private long runtime;
    /**
     * useTimeoutFlag
     */
    private boolean useTimeoutFlag;

    /**
     * Constructor ProcessingBarV2
     *
     * @param disc disc
     */
    public ProcessingBarV2(String disc) {
        // Wraps the text in HTML so the JLabel can show several lines; each newline becomes a
        // paragraph break with a leading space, e.g. "Load\nwait" becomes "<html>&nbsp
        // Load<p/>&nbsp wait</html>".
        String disc1 = "<html>&nbsp " + disc + "</html>";
        this.createFrame(disc1.replaceAll("\n", "<p/>&nbsp "));
        // This constructor always turns on the 360-second timeout.
        this.useTimeoutFlag = true;
    }

    /**
     * Constructor ProcessingBarV2
     *
     * @param disc        disc
     * @param timeoutFlag timeoutFlag
     */
    public ProcessingBarV2(String disc, boolean timeoutFlag) {
        String disc1 = "<html>&nbsp " + disc + "</html>";
        this.createFrame(disc1.replaceAll("\n", "<p/>&nbsp "));
        this.useTimeoutFlag = timeoutFlag;
    }

    /**
     * Constructor ProcessingBarV2
     *
     * @param disc       disc
     * @param ownerframe ownerframe
     */
    public ProcessingBarV2(String disc, Window ownerframe) {
        // This constructor leaves useTimeoutFlag false, so the bar runs until it is stopped, and
        // the owner is disabled for that whole time.
        this.owner = ownerframe;
        String disc1 = "<html>&nbsp " + disc + "</html>";
        this.createFrame(disc1.replaceAll("\n", "<p/>&nbsp "), owner);
    }

    /**
     * createFrame
     *
     * @param discr String
     */
    private void createFrame(String discr) {
        this.frame = new JDialog();
        this.mainPanel = new JPanel(new GridBagLayout());

        this.discription = new JLabel(discr);
        this.processBar = new JProgressBar();
        // The range is 0 to 150, but run cycles the value from 0 to 99, so the bar never fills
        // past 99 of 150.
        this.processBar.setMaximum(150);
        this.processBar.setMinimum(0);
        this.mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 0, 5);
        c.weightx = 1.0f;
        c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        this.mainPanel.add(this.discription, c);

        c.insets = new Insets(5, 0, 0, 0);
        c.weightx = 1.0f;
        c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        this.mainPanel.add(this.processBar, c);

        this.frame.getContentPane().add(this.mainPanel);
        this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // pack below replaces this size, and sizex and sizey are then overwritten with the packed
        // size for centring.
        this.frame.setSize(this.sizex, this.sizey);
        this.frame.setResizable(false);
        this.frame.setUndecorated(true);
        this.frame.setAlwaysOnTop(true);
        this.frame.pack();
        this.sizex = (int) this.frame.getSize().getWidth();
        this.sizey = (int) this.frame.getSize().getHeight();
        // Centres the dialog on screen; e.g. a packed 260x60 dialog on a 1920x1080 screen lands at
        // (830, 510).
        this.frame.setLocation(
                (Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (this.sizex / 2),
                (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - (this.sizey / 2));
    }

    /**
     * createFrame
     *
     * @param discr String
     * @param owner Window
     */
    private void createFrame(String discr, Window owner) {
        // The dialog is owned by the given window, unlike createFrame(String), which uses a dialog
        // with no owner.
        this.frame = new JDialog(owner);
        this.mainPanel = new JPanel(new GridBagLayout());

        this.discription = new JLabel(discr);
        this.processBar = new JProgressBar();
        this.processBar.setMaximum(150);
        this.processBar.setMinimum(0);
        this.mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 0, 5);
        c.weightx = 1.0f;
        c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        this.mainPanel.add(this.discription, c);

        c.insets = new Insets(5, 0, 0, 0);
        c.weightx = 1.0f;
        c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        this.mainPanel.add(this.processBar, c);

        this.frame.getContentPane().add(this.mainPanel);
        this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.frame.setSize(this.sizex, this.sizey);
        this.frame.setResizable(false);
        this.frame.setUndecorated(true);
        this.frame.setAlwaysOnTop(true);
        this.frame.pack();
        this.sizex = (int) this.frame.getSize().getWidth();
        this.sizey = (int) this.frame.getSize().getHeight();
        this.frame.setLocation(
                (Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (this.sizex / 2),
                (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - (this.sizey / 2));
    }

    @Override
    public void run() {
        // Blocks input to the owner while the bar shows; it is re-enabled only when the loop exits
        // through the flag.
        if (this.owner != null) {
            this.owner.setEnabled(false);
        }
        this.frame.setVisible(true);
        this.runtime = System.currentTimeMillis();
        int i = 0;
        while (true) {
            try {
                // One tick; with 100 steps a full sweep takes at least 3 seconds.
                Thread.sleep(30);
            } catch (InterruptedException exp) {
                // An interrupt restarts the loop without moving the bar or checking the flag.
                continue;
            }
            // Copied into a final local because the Runnable runs later on the event thread while
            // i keeps changing.
            final int update = i;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ProcessingBarV2.this.processBar.setValue(update);
                }
            });
            i += 1;
            // After 99 the value wraps back to 0.
            if (i == 100) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ProcessingBarV2.this.processBar.setValue(0);
                    }
                });
                i = 0;
            }
            if (this.useTimeoutFlag == true) {
                long actTime = System.currentTimeMillis();
                // Whole seconds since run began; the timeout fires on the first tick where this
                // exceeds 360, that is after 361 seconds.
                long diffTime = (actTime - this.runtime) / 1000;
                if (diffTime > 360) {
                    this.flag = true;
                }
            }
            // Checked on every tick, so a stop request takes effect within about one 30 ms sleep.
            if (this.flag) {
                if (this.owner != null) {
                    this.owner.setEnabled(true);
                }
                this.frame.dispose();
                return;
            }
        }
    }

    /**
     * @param flag the flag to set
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Same as setFlag(true); run ends on its next tick.
     */
    public void stopProcessingBar() {
        this.setFlag(true);
    }

    /**
     * @return the flag
     */
    public boolean isFlag() {
        return this.flag;
    }

    /**
     * @param label label
     */
    public void setLabel(String label) {
        // Uses the same HTML wrapping as the constructors; pack resizes the dialog to the new text
        // but does not centre it again.
        final String label1 = "<html>&nbsp " + label + "</html>";
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ProcessingBarV2.this.discription.setText(label1.replaceAll("\n", "<p/>&nbsp "));
                ProcessingBarV2.this.frame.pack();
            }
        });
    }

}
