/*
 * Launches the whole program through Main.main and polls the AWT frame list until a showing
 * GuiDesktopFrame appears, then keeps it in one static field that every test reads. The helpers
 * flatten the menu bar recursively so a leaf item can be found by its action command. click runs
 * the item on the event thread and waits for its action to finish. open only posts the click and
 * then polls the window list, so that a modal dialog cannot block the test thread. Tests that
 * switch the workspace view or the language switch back at the end, because the desktop is shared
 * by every test.
 */
package View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Model.Properties.ProgramProperties;

import View.GuiComm.GuiComm;
import View.GuiCreateDatabase.GuiCreateDatabase;
import View.GuiProjekt.GuiProgrammInfoPanel;
import View.Run.Main;
import View.Utilities.JarManifestReader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the desktop program through Main's own path (splash, ProgramLoader) and works its menu.
 */
public class DesktopTest {

    /**
     * Set once by startDesktop and never reset; every test works on this same frame and its
     * current menu state.
     */
    private static GuiDesktopFrame desktop;

    @BeforeClass
    public static void startDesktop() throws Exception {
        // Creates user.home if it is missing before Main runs; mkdirs does nothing when the
        // directory already exists.
        new File(System.getProperty("user.home")).mkdirs();
        Main.main(new String[0]);
        // Polls up to 600 times at 100 ms, so about 60 s, and stops as soon as a frame is found.
        for (int i = 0; i < 600 && desktop == null; i++) {
            for (Frame f : Frame.getFrames()) {
                // isShowing keeps a frame that is constructed but not yet visible from being
                // taken.
                if (f instanceof GuiDesktopFrame && f.isShowing()) {
                    desktop = (GuiDesktopFrame) f;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull("the desktop frame is shown", desktop);
        // The empty invokeAndWait returns only after every event queued before it has run, so the
        // menu and frame layout are settled before any test reads them.
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * JMenu children come from getMenuComponents and the top-level JMenuBar's from getComponents;
     * any other container type fails the cast. Menus are added themselves and then descended into,
     * while separators and other components are skipped.
     */
    private static List<AbstractButton> items(Component c, List<AbstractButton> out) {
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((JMenuBar) c).getComponents();
        for (Component child : children) {
            if (child instanceof JMenu) {
                out.add((JMenu) child);
                items(child, out);
            } else if (child instanceof JMenuItem) {
                out.add((JMenuItem) child);
            }
        }
        return out;
    }

    /**
     * Returns the first leaf item with that command, skipping JMenu entries. A missing command
     * throws AssertionError, so the calling test fails with the command named.
     */
    private static AbstractButton item(String command) {
        for (AbstractButton b : items(desktop.getJMenuBar(), new ArrayList<AbstractButton>())) {
            if (command.equals(b.getActionCommand()) && !(b instanceof JMenu)) {
                return b;
            }
        }
        throw new AssertionError("no menu item " + command);
    }

    private static void click(String command) throws Exception {
        // invokeAndWait blocks until the item's action returns, so this suits only items that open
        // no modal dialog. A modal dialog's nested loop would keep the action from returning while
        // the test thread, which would have to close it, is left waiting.
        SwingUtilities.invokeAndWait(() -> item(command).doClick());
    }


    /** Clicks a menu item that opens a modal dialog and waits for the dialog of that type. */
    private static <T extends Window> T open(String command, Class<T> type) throws Exception {
        // invokeLater returns at once, so the test thread is free to find and later close the
        // modal dialog that the click opens.
        SwingUtilities.invokeLater(() -> item(command).doClick());
        return showing(type);
    }

    /**
     * Checks every window up to 100 times at 100 ms, about 10 s, and returns the first showing one
     * of the given type.
     */
    private static <T extends Window> T showing(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Collects every descendant depth first, placing each parent before its own children.
     */
    private static List<Component> components(Container c, List<Component> out) {
        for (Component child : c.getComponents()) {
            out.add(child);
            if (child instanceof Container) {
                components((Container) child, out);
            }
        }
        return out;
    }

    @Test
    public void desktopShowsMenuCommandsAndTheFiveFrames() {
        List<String> commands = new ArrayList<String>();
        for (AbstractButton b : items(desktop.getJMenuBar(), new ArrayList<AbstractButton>())) {
            commands.add(b.getActionCommand());
        }
        assertTrue(commands.containsAll(Arrays.asList("createNewProject", "openProject", "lastOpenPathOne",
                "lastOpenPathFive", "closeProject", "deleteProject", "closeProgramm", "startLoggerReceiving",
                "serialCommunication", "openDatabase", "reduceDatabase", "clearTrash", "WORKSPACE_VIEW_1",
                "WORKSPACE_VIEW_2", "languageGermanAction", "LanguageEnglishAction", "LanguageCroatianAction",
                "abboutTheProgramm")));
        // Both items start disabled on the freshly started desktop.
        assertFalse(item("deleteProject").isEnabled());
        assertFalse(item("reduceDatabase").isEnabled());

        // Assumes the content pane is a JDesktopPane; the cast fails otherwise.
        List<JInternalFrame> frames = Arrays.asList(((javax.swing.JDesktopPane) desktop.getContentPane()).getAllFrames());
        assertTrue(frames.containsAll(Arrays.asList(GuiDistrict.getInstance(), GuiSelectedDistrict.getInstance(),
                GuiChart.getInstance(), GuiDetail.getInstance(), GuiValueList.getInstance())));
        assertTrue(GuiDistrict.getInstance().isVisible());
        assertTrue(GuiDistrict.getInstance().getWidth() > 0);
        // The startup must not have left a GuiCreateDatabase dialog showing.
        for (Window w : Window.getWindows()) {
            assertFalse("no database dialog on an initialised UTF-8 database", w instanceof GuiCreateDatabase && w.isShowing());
        }
    }

    @Test
    public void workspaceViewTwoMovesTheFramesAndIsKept() throws Exception {
        // Starts from view 1 first, so before holds view-1 bounds whatever the previous test left.
        click("WORKSPACE_VIEW_1");
        Rectangle before = GuiDistrict.getInstance().getBounds();
        click("WORKSPACE_VIEW_2");
        assertEquals(GuiDesktopFrame.WORKSPACE_VIEW_2, desktop.getWorkspaceIsSet());
        assertFalse(before.equals(GuiDistrict.getInstance().getBounds()));
        assertFalse(GuiDetail.getInstance().isVisible());
        assertTrue(item("WORKSPACE_VIEW_2").isSelected());
        // Reads the file on disk to show that the switch was written out and not only held in
        // memory; view 2 is stored as "1" under WorkspaceView.
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(ProgramProperties.getWorkingDirectory(), "aza100.properties"))) {
            saved.load(in);
        }
        assertEquals("1", saved.getProperty("WorkspaceView"));

        // Switching back restores the exact earlier bounds and leaves view 1 for the later tests.
        click("WORKSPACE_VIEW_1");
        assertEquals(before, GuiDistrict.getInstance().getBounds());
        assertTrue(GuiDetail.getInstance().isVisible());
    }

    @Test
    public void englishRelabelsMenuAndFrames() throws Exception {
        click("LanguageEnglishAction");
        assertEquals("Open project", item("openProject").getText());
        assertEquals("Districts", GuiDistrict.getInstance().getTitle());
        assertEquals("1", ProgramProperties.getInstance().getProperty("Language"));
        // Restores German so that later tests read the German texts.
        click("languageGermanAction");
        assertEquals("Projekt öffnen", item("openProject").getText());
    }

    @Test
    public void aboutShowsTheVersionAndTheManifestView() throws Exception {
        GuiProgrammInfoPanel about = open("abboutTheProgramm", GuiProgrammInfoPanel.class);
        JLabel version = null;
        List<String> texts = new ArrayList<String>();
        for (Component c : components(about.getContentPane(), new ArrayList<Component>())) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
                if (((JLabel) c).getText().startsWith("Version")) {
                    version = (JLabel) c;
                }
            }
        }
        assertTrue(texts.contains(GuiDesktopFrame.PROGRAMM_VERSION));
        final JLabel label = version;
        // Calls the label's listeners directly with a synthetic double click (clickCount 2 at x=1,
        // y=1). invokeLater is used because the view it opens may block the event thread.
        SwingUtilities.invokeLater(() -> {
            for (MouseListener l : label.getMouseListeners()) {
                l.mouseClicked(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
            }
        });
        // Polls up to 100 times at 100 ms for the manifest view.
        for (int i = 0; i < 100 && findManifestView() == null; i++) {
            Thread.sleep(100);
        }
        JarManifestReader manifest = findManifestView();
        assertNotNull("manifest view opened", manifest);
        // Disposes both windows on the event thread so that their modal loops end before the next
        // test.
        SwingUtilities.invokeAndWait(() -> {
            SwingUtilities.getWindowAncestor(manifest).dispose();
            about.dispose();
        });
    }

    /**
     * A dialog counts only when it is showing and its first content-pane child is a
     * JarManifestReader. The count check avoids getComponent(0) on an empty pane.
     */
    private static JarManifestReader findManifestView() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JarManifestReader) {
                return (JarManifestReader) ((JDialog) w).getContentPane().getComponent(0);
            }
        }
        return null;
    }

    @Test
    public void serialSettingsOpenFromTheMenu() throws Exception {
        GuiComm comm = open("serialCommunication", GuiComm.class);
        assertTrue(comm.isModal());
        SwingUtilities.invokeAndWait(() -> comm.dispose());
    }
}
