/*
 * Static helpers for the district GUI tests. They run work on the Swing event thread, answer modal
 * dialogs from background threads, send synthetic mouse clicks, walk component trees, and read
 * districts back from the JDO database. Most helpers build on onEdt, waitFor and find: actions
 * that open modal dialogs run on a separate thread while answer polls for the dialog and presses
 * its buttons. printedPages swaps the printer for a proxy print service that only records the page
 * count, and afterTest rolls back and removes whatever a test left open.
 */
package View.GuiProjekt.District;

import Model.CreateProject.CreateNewProject;
import Model.District;
import Model.SVG.SvgCanvas;
import View.GuiCreateProject.ExtensionFileFilter;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;
import View.GuiDistrict;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.geom.AffineTransform;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.jdo.Query;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/** Helpers for the district tests: desktop, answering dialogs, mouse clicks, DB look-ups. */
public class MapTestSupport {

    static {
        // the settings file goes to user.home/AcmeSoft (surefire: target/home, made here)
        new File(System.getProperty("user.home")).mkdirs();
    }

    /**
     * The test maps are resolved against the process working directory at class load time, giving
     * absolute paths for project creation.
     */
    public static final String SVG_MAP = new File("src/test/resources/maps/town.svg").getAbsolutePath();
    public static final String JPG_MAP = new File("src/test/resources/maps/town.jpg").getAbsolutePath();

    /**
     * Sizes and shows the singleton desktop frame on the event thread and waits for that to finish
     * before returning it.
     */
    public static GuiDesktopFrame desktop() throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                GuiDesktopFrame.getInstance().setSize(1200, 900);
                GuiDesktopFrame.getInstance().setVisible(true);
                return null;
            }
        });
        return GuiDesktopFrame.getInstance();
    }

    /**
     * invokeAndWait blocks until the task has run, and task.get returns its value or rethrows its
     * exception wrapped in an ExecutionException. It must not be called from the event thread
     * itself, because invokeAndWait throws an Error there.
     */
    public static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Appends nanoTime modulo 100000000 in base 36, at most six characters, to give the name a
     * per-run suffix; for example a remainder of 12345 gives prefix + "9ix". Uniqueness rests on
     * timing alone.
     */
    public static String name(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    public static File projectDir(String name) {
        return new File(ProgramProperties.getWorkingDirectory() + File.separator + name);
    }

    /**
     * Polls the condition every 100 ms and fails with an AssertionError after about 20 seconds; an
     * exception thrown by the condition ends the wait at once.
     */
    public static void waitFor(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
        }
    }

    /**
     * Returns the first child of the GuiDistrict content pane, or null when the pane is empty; the
     * tests read null as "no project is open".
     */
    public static Component districtPanel() {
        Container c = GuiDistrict.getInstance().getContentPane();
        return c.getComponentCount() == 0 ? null : c.getComponent(0);
    }

    /** Districts of a project as stored in the database (once no transaction runs). */
    public static List<District> storedDistricts(String project) throws Exception {
        // Waits until no transaction is active, then evicts all cached instances, so the query
        // reads what was committed rather than objects held in memory.
        waitFor(() -> !ProgramProperties.getInstance().getPersistenceManager().currentTransaction().isActive());
        ProgramProperties.getInstance().getPersistenceManager().evictAll();
        Query q = ProgramProperties.getInstance().getPersistenceManager().newQuery(District.class, "projectName == :p");
        // The results are copied into a new list before closeAll, because closing the query
        // releases the collection it returned.
        List<District> list = new ArrayList<District>((Collection<District>) q.execute(project));
        q.closeAll();
        return list;
    }

    /** Writes a picture of the desktop frame to target/screens/NAME.png (to look at). */
    public static void screenshot(final String name) throws Exception {
        // The 1.5 second pause gives rendering time to settle; painting is then done on the event
        // thread into an RGB image the size of the frame.
        Thread.sleep(1500);
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                javax.swing.JFrame f = GuiDesktopFrame.getInstance();
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(f.getWidth(), f.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
                f.paint(img.getGraphics());
                new File("target/screens").mkdirs();
                javax.imageio.ImageIO.write(img, "png", new File("target/screens/" + name + ".png"));
                return null;
            }
        });
    }

    /**
     * Dispatches press, release and click directly to the component, with one timestamp and a
     * click count of 1, so its listeners run synchronously on the calling thread instead of
     * through the event queue.
     */
    public static void click(Component c, Point p, boolean right) {
        int mod = right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
        int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        long now = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mod, p.x, p.y, 1, false, button));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, mod, p.x, p.y, 1, false, button));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, mod, p.x, p.y, 1, false, button));
    }

    /**
     * Depth-first search of the descendants of root (root itself is not tested), in component
     * order, so get(0) is the first match in that order.
     */
    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Returns the first button, in find order, whose text equals text exactly; fails if none
     * matches.
     */
    public static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Answers the next dialog that shows up: types input (if not null) into its text field or editable
     * combo box, then presses the button at buttonIndex of its option pane. The result is the dialog's message.
     */
    public static FutureTask<String> answer(final String input, final int buttonIndex) {
        // Runs on its own thread so the test can block on get() while a modal dialog holds the
        // event thread. It polls for a showing JDialog that contains a JOptionPane, then does the
        // reading, the typing and the button press on the event thread.
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                final JDialog[] dialog = new JDialog[1];
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isShowing() && !find((Container) w, JOptionPane.class).isEmpty()) {
                                dialog[0] = (JDialog) w;
                                return true;
                            }
                        }
                        return false;
                    }
                });
                return onEdt(new Callable<String>() {
                    public String call() {
                        JOptionPane pane = find(dialog[0], JOptionPane.class).get(0);
                        StringBuilder message = new StringBuilder();
                        // The message is the option pane's message when that is a String, followed
                        // by the text of every label in the pane, so text shown in labels can also
                        // be matched.
                        if (pane.getMessage() instanceof String) {
                            message.append(pane.getMessage());
                        }
                        for (JLabel l : find(pane, JLabel.class)) {
                            message.append(l.getText() == null ? "" : l.getText());
                        }
                        if (input != null) {
                            List<JComboBox> boxes = find(pane, JComboBox.class);
                            if (!boxes.isEmpty()) {
                                // An editable combo box takes the input through its editor;
                                // without a combo box the input goes to the first text field.
                                boxes.get(0).getEditor().setItem(input);
                            } else {
                                find(pane, JTextField.class).get(0).setText(input);
                            }
                        }
                        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
                        for (AbstractButton b : find(pane, AbstractButton.class)) {
                            // The arrow button inside a combo box is skipped, so buttonIndex
                            // counts only the option pane's own buttons.
                            if (!(b.getParent() instanceof JComboBox)) {
                                buttons.add(b);
                            }
                        }
                        buttons.get(buttonIndex).doClick();
                        return message.toString();
                    }
                });
            }
        });
        Thread t = new Thread(task);
        // A daemon thread, so a wait that never ends does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
        return task;
    }
    /**
     * Sends the command straight to the desktop frame's actionPerformed on the event thread, as a
     * menu item would, and returns after it has been handled.
     */
    public static void menu(final String command) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                GuiDesktopFrame.getInstance().actionPerformed(new ActionEvent(GuiDesktopFrame.getInstance(), 0, command));
                return null;
            }
        });
    }

    /**
     * Creates the project synchronously on the event thread, then waits until Batik's update
     * manager runs, because queries and changes to the SVG document go through its update queue.
     */
    public static SvgCanvas newSvgProject(final String name) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                new CreateNewProject(SVG_MAP, name, new ExtensionFileFilter("svg", "SVG Images"), "FOURTEEN_DAY_VERSION").run();
                return null;
            }
        });
        final SvgCanvas canvas = find((GuiSvgDistrictPanel) districtPanel(), SvgCanvas.class).get(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return canvas.getUpdateManager() != null && canvas.getUpdateManager().isRunning();
            }
        });
        return canvas;
    }

    /** Screen point of a point of the SVG document. */
    public static Point screen(SvgCanvas canvas, double x, double y) {
        // The view box transform maps document coordinates to canvas pixels; for example, a scale
        // of 2 with no translation turns (20, 20) into (40, 40), rounded to whole pixels.
        AffineTransform at = canvas.getViewBoxTransform();
        java.awt.geom.Point2D p = at.transform(new java.awt.geom.Point2D.Double(x, y), null);
        return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
    }

    /**
     * Runs action on the event thread and answers the dialogs it opens, one after the other
     * (input or null, index of the button to press). Returns the dialogs' messages.
     */
    public static List<String> dialogs(final Runnable action, Object... answers) throws Exception {
        // The action runs on a separate thread that waits on the event thread, because the dialogs
        // it opens are modal and would otherwise block the test thread. An exception from the
        // action ends only that thread.
        Thread t = new Thread(() -> {
            try {
                onEdt(() -> {
                    action.run();
                    return null;
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        List<String> messages = new ArrayList<String>();
        // The answers come in pairs of input and button index, one pair per dialog, handled in
        // order; for example ("", 0, null, 0) types an empty name into the first dialog and then
        // confirms a second one.
        for (int i = 0; i < answers.length; i += 2) {
            messages.add(answer((String) answers[i], (Integer) answers[i + 1]).get());
        }
        // Waits at most 20 seconds for the action to return; the collected messages are returned
        // either way.
        t.join(20000);
        return messages;
    }

    /** Clicks the corners in create mode, finishes with a right click and answers the dialogs that follow. */
    public static List<String> draw(final java.awt.Component canvas, final Point[] corners, Object... answers) throws Exception {
        return dialogs(() -> {
            for (Point p : corners) {
                click(canvas, p, false);
            }
            // A right click on the first corner ends the polygon; the dialogs it opens are
            // answered by dialogs.
            click(canvas, corners[0], true);
        }, answers);
    }

    /**
     * The lookup runs on Batik's update thread, which owns the document, and is repeated until the
     * element exists, so the call also waits for an element that is inserted asynchronously.
     */
    public static Element polygon(final SvgCanvas canvas, final String id) throws Exception {
        final Element[] e = new Element[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (canvas.getUpdateManager() == null) {
                    return false;
                }
                canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(new Runnable() {
                    public void run() {
                        e[0] = canvas.getSVGDocument().getElementById(id);
                    }
                });
                return e[0] != null;
            }
        });
        return e[0];
    }


    /**
     * Written by the proxy print job and read by the polling test thread, hence volatile; -99
     * means no job has printed yet.
     */
    private static volatile int printedPages;
    /**
     * The proxy service is registered only once per JVM, because later calls reuse it.
     */
    private static boolean printServiceRegistered;

    /**
     * Presses "Drucken" of a selected district, approves the print dialog and returns the number of pages of the job
     * (there is no printer: a print service stands in that keeps the page count of the job instead of printing it).
     */
    public static int printedPages(final Container panel) throws Exception {
        if (!printServiceRegistered) {
            // A PostScript stream service that writes to memory serves as the delegate for every
            // call the proxy does not handle itself.
            final javax.print.PrintService stream = javax.print.StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    javax.print.DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(new java.io.ByteArrayOutputStream());
            // The job proxy handles only print, where it takes the page count from the Pageable
            // print data; every method of the job returns null and nothing is printed.
            final java.lang.reflect.InvocationHandler job = (p, m, a) -> {
                if (m.getName().equals("print")) {
                    printedPages = ((java.awt.print.Pageable) ((javax.print.Doc) a[0]).getPrintData()).getNumberOfPages();
                }
                return null;
            };
            // The service proxy compares by identity in equals, returns the recording job from
            // createPrintJob, and forwards every other method to the stream service.
            printServiceRegistered = javax.print.PrintServiceLookup.registerService((javax.print.PrintService) java.lang.reflect.Proxy.newProxyInstance(
                    MapTestSupport.class.getClassLoader(), new Class<?>[] {javax.print.PrintService.class}, (p, m, a) -> m.getName().equals("equals") ? p == a[0]
                    : m.getName().equals("createPrintJob") ? java.lang.reflect.Proxy.newProxyInstance(MapTestSupport.class.getClassLoader(),
                            new Class<?>[] {javax.print.DocPrintJob.class}, job) : m.invoke(stream, a)));
        }
        printedPages = -99;
        // invokeLater rather than onEdt, because the button opens a modal print dialog that would
        // block until it closes.
        SwingUtilities.invokeLater(() -> button(panel, "Drucken").doClick());
        final JDialog[] dialog = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // The print dialog is recognized as a showing JDialog with a default button; if
                // several match, the last one in the window list is used.
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getRootPane().getDefaultButton() != null) {
                    dialog[0] = (JDialog) w;
                }
            }
            return dialog[0] != null;
        });
        onEdt(() -> {
            // Selects "Postscript output" in each combo box of the dialog, then approves it with
            // the default button.
            for (JComboBox<?> services : find(dialog[0], JComboBox.class)) {
                services.setSelectedItem("Postscript output");
            }
            dialog[0].getRootPane().getDefaultButton().doClick();
            return null;
        });
        // Waits until the recording job has replaced the -99 marker with the page count.
        waitFor(() -> printedPages != -99);
        return printedPages;
    }

    /** After a test: no open transaction; the project still open is deleted, then closed. */
    public static void afterTest() throws Exception {
        // A transaction left open by a failing test is rolled back so that it cannot affect the
        // next test.
        javax.jdo.Transaction tx = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
        if (tx.isActive()) {
            tx.rollback();
        }
        if (districtPanel() != null) {
            // the project of the test is still open: delete it with its districts (shared database)
            onEdt(() -> {
                new Model.Project.DeleteProject();
                Model.Properties.ProjectProperties.deleteProject();
                return null;
            });
        }
        // Closes the project even when no district panel was open.
        menu("closeProject");
    }
}
