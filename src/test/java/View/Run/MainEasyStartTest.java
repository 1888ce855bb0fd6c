/*
 * Starts the program's real entry points. One test polls for up to 30 seconds for a showing
 * GuiLCD, then checks the end of its title and finds an LcdMenuBar anywhere in its component tree.
 * The other test forces the splash loader to finish before the splash's run thread can wait for
 * it, and checks that the run thread still ends. Both tests dispose every window at the end.
 */
package View.Run;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Model.Utilities.WebStart.UserParameter;

import View.LoggerControl.LCD.GuiLCD;
import View.LoggerControl.LCD.LcdMenuBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 1: MainEasy shows the splash, loads settings and language and opens the receiver window with its menu.
 */
public class MainEasyStartTest {

    /**
     * Searches depth first, the component itself included.
     */
    private static boolean hasMenu(Component c) {
        if (c instanceof LcdMenuBar) {
            return true;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                if (hasMenu(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startOpensTheReceiverWindowWithItsMenu() throws Exception {
        MainEasy.main(new String[0]);
        GuiLCD lcd = null;
        long end = System.currentTimeMillis() + 30000;
        while (lcd == null && System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof GuiLCD && w.isShowing()) {
                    lcd = (GuiLCD) w;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(lcd);
        assertTrue(lcd.getTitle(), lcd.getTitle().endsWith(" - 3.0.6.55"));
        assertTrue(hasMenu(lcd));
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** The loader may finish between the run thread's look at the flag and its wait (MainEasy and MainEasyWebStart). */
    @Test
    public void runThreadGoesOnWhenTheLoaderFinishesBeforeItWaits() throws Exception {
        // The same race is forced on both splash classes. The web start one is built with a null
        // user parameter.
        for (MainEasyStartInterface splash : new MainEasyStartInterface[]{new MainEasy(), new MainEasyWebStart((UserParameter) null)}) {
            Thread run = new Thread((Runnable) splash);
            run.setDaemon(true);
            // The test holds the splash's monitor, so the started thread stops in BLOCKED.
            // endofThread is called while the lock is still held, so the finish signal comes
            // before the run thread can look at the flag or wait.
            synchronized (splash) {
                run.start();
                while (run.getState() != Thread.State.BLOCKED) {   // at the lock
                    Thread.sleep(10);
                }
                splash.endofThread();
            }
            // If the run thread waited for a signal that had already come, it would still be alive
            // after 30 seconds and the assertion would fail.
            run.join(30000);
            assertFalse(run.isAlive());
        }
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
