/*
 * End-to-end GUI tests for the panel that shows one district after it is clicked on the project
 * map, for SVG maps and for JPG pictures. Each test builds a project through the static helpers,
 * draws districts between two clicks on "Bezirk zeichnen", clicks inside a district to open it in
 * the GuiSelectedDistrict singleton, then drives that panel's buttons, text fields, tree and
 * canvas. Swing work goes through onEdt, asynchronous results are polled with waitFor, and modal
 * dialogs are answered through dialogs. Several tests close the project and load it again from its
 * .fls file to check what was stored.
 */
package View.GuiProjekt.SelectetDistrict;

import static View.GuiProjekt.District.MapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.CreateProject.CreateNewProject;
import Model.District;
import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.JPG.JpgLoadPicture;
import Model.Location;
import Model.Project.LoadProject;
import Model.Properties.ProjectProperties;
import Model.SVG.SvgCanvas;
import Model.SVG.SvgDropTarget2;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/** Issue 8: a district opened from the project map (needs Xvfb and MariaDB). */
public class SelectedDistrictTest {

    /**
     * Polls until the singleton holds a panel, reading it on the EDT on each try, and returns the
     * first non-null panel found. The one-element array carries the value out of the anonymous
     * classes, whose captured locals must be effectively final.
     */
    private static SelectedDistrictPanel opened() throws Exception {
        final SelectedDistrictPanel[] p = new SelectedDistrictPanel[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                p[0] = onEdt(new Callable<SelectedDistrictPanel>() {
                    public SelectedDistrictPanel call() {
                        return GuiSelectedDistrict.getInstance().getPanel();
                    }
                });
                return p[0] != null;
            }
        });
        return p[0];
    }

    /**
     * Clearing the current panel before the click makes a following opened() wait for the panel
     * that this click creates, instead of returning the one that was already shown.
     */
    private static void clickMap(final java.awt.Component canvas, final Point p) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                GuiSelectedDistrict.getInstance().clearPanel();
                click(canvas, p, false);
                return null;
            }
        });
    }

    /**
     * Runs after every test, whether it passed or failed, so that the next test starts without an
     * open project.
     */
    @After
    public void closeProject() throws Exception {
        afterTest();
    }

    @Test
    public void openDistrictsLocationsPrintAndTableView() throws Exception {
        desktop();
        final String project = name("Sel");
        final SvgCanvas map = newSvgProject(project);
        GuiSvgDistrictPanel mapPanel = (GuiSvgDistrictPanel) districtPanel();
        button(mapPanel, "Bezirk zeichnen").doClick();
        // West is the rectangle 20..180 by 20..140 in map coordinates. Ost is a triangle whose
        // left edge runs from (220,20) to (380,140). At y = 60 that edge is at x = 220 +
        // 40·160/120 ≈ 273, so (350,60) lies in Ost and (100,80) lies in West.
        draw(map, new Point[] {screen(map, 20, 20), screen(map, 180, 20), screen(map, 180, 140), screen(map, 20, 140)}, "West", 0);
        polygon(map, "West");
        draw(map, new Point[] {screen(map, 220, 20), screen(map, 380, 20), screen(map, 380, 140)}, "Ost", 0);
        polygon(map, "Ost");
        button(mapPanel, "Bezirk zeichnen").doClick();

        // job 1: a click opens the district; another district replaces it; the first opens again
        clickMap(map, screen(map, 100, 80));
        GuiSvgSelectedDistrictPanel west = (GuiSvgSelectedDistrictPanel) opened();
        assertEquals("West", west.getDistrict().getName());
        final SvgCanvas westCanvas = find(west, SvgCanvas.class).get(0);
        // This click goes straight to click() without clearing the panel, so opened() would return
        // West at once. The wait below therefore checks the district name.
        onEdt(new Callable<Object>() {
            public Object call() {
                click(map, screen(map, 350, 60), false);
                return null;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                SelectedDistrictPanel p = GuiSelectedDistrict.getInstance().getPanel();
                return p != null && p.getDistrict().getName().equals("Ost");
            }
        });
        // Replacing West with Ost drops the SVG document of West's canvas. The test waits for that
        // before it opens West again on a new canvas.
        waitFor(() -> westCanvas.getSVGDocument() == null);
        clickMap(map, screen(map, 100, 80));
        west = (GuiSvgSelectedDistrictPanel) opened();
        assertEquals("West", west.getDistrict().getName());
        final SvgCanvas canvas = find(west, SvgCanvas.class).get(0);
        // The update manager is set once rendering of the district's document has started. Only
        // then is the document's viewBox read, and it must be non-empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return canvas.getUpdateManager() != null;
            }
        });
        assertFalse(canvas.getSVGDocument().getRootElement().getAttribute("viewBox").isEmpty());

        // job 2: new location, a name twice, rename, delete
        final SelectedDistrictPanel panel = west;
        // Answers the name dialog with "Hydrant 1" and option 0.
        dialogs(() -> button(panel, "Neuer Standort").doClick(), "Hydrant 1", 0);
        District dis = panel.getDistrict();
        assertNotNull(dis.getLocations().get("Hydrant 1"));
        // "hydrant 1" differs from the existing name only in case and is refused. The second
        // dialog's text holds the refusal message, and the location count stays at 1.
        assertTrue(dialogs(() -> button(panel, "Neuer Standort").doClick(), "hydrant 1", 0, null, 0).get(1).contains("bereits ein Standort"));
        assertEquals(1, dis.getLocations().size());
        dialogs(() -> button(panel, "Neuer Standort").doClick(), "Schieber", 0);
        final Location schieber = dis.getLocations().get("Schieber");
        // In this panel the first text field holds the location name and the second holds the base
        // noise. The indices follow the order in which find walks the components.
        final JTextField nameField = find(panel, JTextField.class).get(0);
        // enterTyped is called directly, as pressing Enter would. After the rename, the location
        // map no longer holds the old key "Schieber", while the same Location object carries the
        // new name.
        onEdt(() -> {
            nameField.setText("Schieber 2");
            panel.enterTyped(nameField);
            return null;
        });
        assertEquals("Schieber 2", schieber.getName());
        assertNull(dis.getLocations().get("Schieber"));
        // job 3: base noise of the selected location
        final JTextField baseNoise = find(panel, JTextField.class).get(1);
        // The field text "42" becomes the integer base level of the selected location, which is
        // Schieber 2.
        onEdt(() -> {
            baseNoise.setText("42");
            panel.enterTyped(baseNoise);
            return null;
        });
        assertEquals(42, schieber.getBaseLevel());
        // Deleting the selected location (Schieber 2) takes the count from 2 back to 1, leaving
        // only Hydrant 1.
        dialogs(() -> button(panel, "Standort löschen").doClick(), null, 0);
        assertEquals(1, dis.getLocations().size());

        // place the location on the map by dragging its tree node (SVG: only inside the district)
        final Location hydrant = dis.getLocations().get("Hydrant 1");
        // The canvas keeps its drop target in a private field, which is read through reflection to
        // test its hit check directly. (190,150) lies outside West's rectangle 20..180 by 20..140,
        // and (100,80) lies inside it.
        java.lang.reflect.Field tar = SvgCanvas.class.getDeclaredField("dropTarget");
        tar.setAccessible(true);
        SvgDropTarget2 target = (SvgDropTarget2) tar.get(canvas);
        assertFalse(target.isInDistrict(screen(canvas, 190, 150), panel.getDistrictTree()));
        assertTrue(target.isInDistrict(screen(canvas, 100, 80), panel.getDistrictTree()));
        // A drag by Robot may not register, so up to three attempts are made, each followed by a
        // one-second pause. The final waitFor then requires the position to be set, with x within
        // 2 of 100.
        for (int i = 0; i < 3 && !hydrant.hasPosition(); i++) {
            drag(panel, hydrant, canvas, screen(canvas, 100, 80));
            Thread.sleep(1000);
        }
        waitFor(() -> hydrant.hasPosition());
        assertEquals(100, hydrant.getPosition().getX(), 2);
        // A second drag moves the same location to x ≈ 60, retrying in the same way until it lands
        // within 2 of the target.
        for (int i = 0; i < 3 && Math.abs(hydrant.getPosition().getX() - 60) >= 2; i++) {
            drag(panel, hydrant, canvas, screen(canvas, 60, 50));
            Thread.sleep(1000);
        }
        waitFor(() -> Math.abs(hydrant.getPosition().getX() - 60) < 2);
        screenshot("svg-selected-district");

        // job 6: print the district map with its locations, on one page
        assertEquals(1, printedPages(panel));

        // job 7: zoom on the district map
        final double scale = canvas.getRenderingTransform().getScaleX();
        // Zoom in. The rendering transform's x scale must end up larger than the value read before
        // the click.
        button(panel, "+").doClick();
        waitFor(() -> canvas.getRenderingTransform().getScaleX() > scale);

        // job 5: table view, kept for the next opening
        onEdt(() -> {
            // The view mode is stored as a project property whose key is built from the district
            // name, here "DistrictWestViewing". Because of this, clicking West again opens the
            // table panel once more.
            button(panel, "Tabellenansicht").doClick();
            return null;
        });
        assertTrue(opened() instanceof GuiTabelSelectedDistrictPanel);
        assertEquals("TABLE_VIEWING", ProjectProperties.getInstance().getProperty("DistrictWestViewing"));
        clickMap(map, screen(map, 100, 80));
        assertTrue(opened() instanceof GuiTabelSelectedDistrictPanel);

        // reopened project: the location is back in its place
        menu("closeProject");
        // The project file is named after the project and sits in its directory. The project is
        // then reloaded on the EDT.
        final String fls = new File(projectDir(project), project + ".fls").getPath();
        onEdt(() -> {
            new LoadProject(fls);
            return null;
        });
        // After reloading, the position set by the second drag (x ≈ 60) is read back from storage.
        District again = DistrictList.getInstance().getDistrictByName("West");
        assertEquals(60, again.getLocations().get("Hydrant 1").getPosition().getX(), 2);
    }

    /** A district with placed locations, opened again after reopening its project, shows its clipped map at once. */
    @Test
    public void reopenedSvgDistrictShowsItsMap() throws Exception {
        desktop();
        final String project = name("Fit");
        final SvgCanvas map = newSvgProject(project);
        GuiSvgDistrictPanel mapPanel = (GuiSvgDistrictPanel) districtPanel();
        button(mapPanel, "Bezirk zeichnen").doClick();
        draw(map, new Point[] {screen(map, 20, 20), screen(map, 180, 20), screen(map, 180, 140), screen(map, 20, 140)}, "Nord", 0);
        polygon(map, "Nord");
        button(mapPanel, "Bezirk zeichnen").doClick();
        clickMap(map, screen(map, 100, 80));
        final SelectedDistrictPanel panel = opened();
        dialogs(() -> button(panel, "Neuer Standort").doClick(), "Hydrant 1", 0);
        // The position is set inside a JDO transaction. JDOHelper.makeDirty flags the position
        // field as changed, so the commit writes it.
        javax.jdo.Transaction tx = Model.Properties.ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
        tx.begin();
        Location hydrant = panel.getDistrict().getLocations().get("Hydrant 1");
        hydrant.setPosition(new java.awt.geom.Point2D.Float(60, 50));
        javax.jdo.JDOHelper.makeDirty(hydrant, "position");
        tx.commit();

        menu("closeProject");
        final String fls = new File(projectDir(project), project + ".fls").getPath();
        onEdt(() -> {
            new LoadProject(fls);
            return null;
        });
        final SvgCanvas map2 = find((GuiSvgDistrictPanel) districtPanel(), SvgCanvas.class).get(0);
        // The reloaded map is clicked only after its update manager is running, so that the click
        // hits a rendered map.
        waitFor(() -> map2.getUpdateManager() != null && map2.getUpdateManager().isRunning());
        clickMap(map2, screen(map2, 100, 80));
        final SvgCanvas canvas = find(opened(), SvgCanvas.class).get(0);
        // The check runs on the EDT. The top byte of getRGB is the alpha channel; the unsigned
        // shift gives 0..255, and a non-zero value means something was painted at the centre of
        // the off-screen image.
        waitFor(() -> onEdt(() -> {
            BufferedImage shown = canvas.getOffScreen();
            return shown != null && (shown.getRGB(shown.getWidth() / 2, shown.getHeight() / 2) >>> 24) != 0;
        }));
    }

    /** Drags the location's tree node onto the map with the mouse (Robot). */
    private static void drag(final SelectedDistrictPanel panel, final Location loc, java.awt.Component canvas, Point to) throws Exception {
        // The tree row's bounds must be read on the EDT. The row is selected first, so the drag
        // carries this location.
        final java.awt.Rectangle[] row = new java.awt.Rectangle[1];
        onEdt(() -> {
            TreePath path = new TreePath(panel.getDistrictTree().getLocation(
                    (javax.swing.tree.DefaultMutableTreeNode) panel.getDistrictTree().getModel().getRoot(), loc.getName()).getPath());
            panel.getDistrictTree().setSelectionPath(path);
            row[0] = panel.getDistrictTree().getPathBounds(path);
            return null;
        });
        // Uses the centre of the row, converted from tree coordinates to screen coordinates. The
        // target point is converted in the same way from canvas coordinates.
        Point from = new Point((int) row[0].getCenterX(), (int) row[0].getCenterY());
        javax.swing.SwingUtilities.convertPointToScreen(from, panel.getDistrictTree());
        Point dest = new Point(to);
        javax.swing.SwingUtilities.convertPointToScreen(dest, canvas);
        // Each Robot event is followed by a 20 ms pause, and the explicit delays give Swing time
        // to react to press, move and release.
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.mouseMove(from.x, from.y);
        robot.delay(300);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Ten single-pixel moves to the right with the button held start the drag gesture before
        // the long move. The interpolation then begins at from.x + 10.
        for (int i = 1; i <= 10; i++) {
            robot.mouseMove(from.x + i, from.y);
        }
        robot.delay(300);
        // Thirty interpolated steps with integer division. For example, from.x = 100 and dest.x =
        // 400 give x = 110 + 290·i/30, reaching 400 at i = 30.
        for (int i = 1; i <= 30; i++) {
            robot.mouseMove(from.x + 10 + (dest.x - from.x - 10) * i / 30, from.y + (dest.y - from.y) * i / 30);
        }
        // A last one-pixel move ending on dest gives the drop target a drag-over event at the
        // exact point before the button is released.
        robot.mouseMove(dest.x + 1, dest.y);
        robot.mouseMove(dest.x, dest.y);
        robot.delay(500);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    @Test
    public void jpgDistrictPictureLoadedAndShownAgain() throws Exception {
        desktop();
        final String project = name("Pic");
        onEdt(() -> {
            // Creates a project from the JPG map and runs it synchronously on the EDT.
            new CreateNewProject(JPG_MAP, project, new ExtensionFileFilter("jpg", "JPG Images"), "FOURTEEN_DAY_VERSION").run();
            return null;
        });
        GuiJPGDistrictPanel mapPanel = (GuiJPGDistrictPanel) districtPanel();
        final JpgCanvas map = find(mapPanel, JpgCanvas.class).get(0);
        button(mapPanel, "Bezirk zeichnen").doClick();
        // getPointOverImage maps the picture's origin to canvas coordinates, and the triangle is
        // drawn relative to it. At y = 60 its edges are at x = 50 and x = 130, so (90,60) lies
        // inside.
        final Point o = map.getPointOverImage(new Point(0, 0));
        draw(map, new Point[] {new Point(o.x + 30, o.y + 30), new Point(o.x + 150, o.y + 30), new Point(o.x + 90, o.y + 120)}, "Park", 0);
        button(mapPanel, "Bezirk zeichnen").doClick();
        final Point inside = new Point(o.x + 90, o.y + 60);

        // without a picture the district opens as a table
        clickMap(map, inside);
        SelectedDistrictPanel table = opened();
        assertTrue(table instanceof GuiTabelSelectedDistrictPanel);

        // load a picture for it: it shows now
        Thread chooser = new Thread(() -> {
            try {
                final javax.swing.JFileChooser[] fc = new javax.swing.JFileChooser[1];
                waitFor(() -> {
                    for (java.awt.Window w : java.awt.Window.getWindows()) {
                        if (w.isShowing() && w instanceof javax.swing.JDialog && !find((javax.swing.JDialog) w, javax.swing.JFileChooser.class).isEmpty()) {
                            fc[0] = find((javax.swing.JDialog) w, javax.swing.JFileChooser.class).get(0);
                            return true;
                        }
                    }
                    return false;
                });
                onEdt(() -> {
                    fc[0].setSelectedFile(new File(JPG_MAP));
                    fc[0].approveSelection();
                    return null;
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        chooser.start();
        onEdt(() -> {
            button(table, "Bild laden").doClick();
            return null;
        });
        // join waits for the chooser thread to finish. If it threw, the exception stays in that
        // thread and the wait below fails instead.
        chooser.join();
        waitFor(() -> GuiSelectedDistrict.getInstance().getPanel() instanceof GuiJpgSelectedDistrictPanel);
        // The loaded picture is copied as town.jpg into a subdirectory of the project named after
        // the district.
        assertTrue(new File(new File(projectDir(project), "Park"), "town.jpg").isFile());
        // a location dragged onto the picture
        final SelectedDistrictPanel picPanel = opened();
        dialogs(() -> button(picPanel, "Neuer Standort").doClick(), "Brunnen", 0);
        final Location brunnen = picPanel.getDistrict().getLocations().get("Brunnen");
        final JpgCanvas picture = find(picPanel, JpgCanvas.class).get(0);
        // Pauses so that the picture is laid out before its origin is read for the drop point
        // 60,40 from its corner.
        Thread.sleep(1000);
        Point corner = picture.getPointOverImage(new Point(0, 0));
        for (int i = 0; i < 3 && !brunnen.hasPosition(); i++) {
            drag(picPanel, brunnen, picture, new Point(corner.x + 60, corner.y + 40));
            Thread.sleep(1000);
        }
        waitFor(() -> brunnen.hasPosition());
        assertEquals(1, printedPages(picPanel));
        // the detail view of the selected location near the picture's corner: background where the section leaves the picture
        onEdt(() -> {
            TreePath path = picPanel.getDistrictTree().getSelectionPath();
            picPanel.getDistrictTree().clearSelection();
            picPanel.getDistrictTree().setSelectionPath(path);
            return null;
        });
        // Waits until the detail view's point equals the location's position. After a further
        // second, the screen is captured.
        waitFor(() -> brunnen.getPosition().equals(View.GuiDetail.getInstance().getLocationPoint()));
        Thread.sleep(1000);
        final java.awt.Component detail = View.GuiDetail.getInstance().getContentPane().getComponent(0);
        BufferedImage shown = new Robot().createScreenCapture(new java.awt.Rectangle(detail.getLocationOnScreen(), detail.getSize()));
        // Brunnen lies near the picture's corner, so the detail section reaches past the picture.
        // The pixel at (2,2) then shows the component's background.
        assertEquals(detail.getBackground().getRGB(), shown.getRGB(2, 2));

        // and after reopening the project
        menu("closeProject");
        final String fls = new File(projectDir(project), project + ".fls").getPath();
        onEdt(() -> {
            new LoadProject(fls);
            return null;
        });
        final JpgCanvas map2 = find((GuiJPGDistrictPanel) districtPanel(), JpgCanvas.class).get(0);
        clickMap(map2, inside);
        SelectedDistrictPanel pic = opened();
        assertTrue(pic instanceof GuiJpgSelectedDistrictPanel);
        // A current size above zero shows that the reloaded picture was loaded for the district.
        assertTrue(find(pic, JpgCanvas.class).get(0).getCurrentSize() > 0);
        assertTrue(pic.getDistrict().getLocations().get("Brunnen").hasPosition());
    }

    /** Issue 19: text that is no number in the base noise field is not taken, and the next value is. */
    @Test
    public void baseNoiseThatIsNoNumber() throws Exception {
        // The triangle has corners (20,20), (180,20) and (180,140). At y = 50 its left edge is at
        // x = 60, so (120,50) lies inside.
        desktop();
        final SvgCanvas map = newSvgProject(name("Noise"));
        button((GuiSvgDistrictPanel) districtPanel(), "Bezirk zeichnen").doClick();
        draw(map, new Point[] {screen(map, 20, 20), screen(map, 180, 20), screen(map, 180, 140)}, "Sued", 0);
        polygon(map, "Sued");
        button((GuiSvgDistrictPanel) districtPanel(), "Bezirk zeichnen").doClick();
        clickMap(map, screen(map, 120, 50));
        final SelectedDistrictPanel panel = opened();
        dialogs(() -> button(panel, "Neuer Standort").doClick(), "Hydrant", 0);
        final JTextField baseNoise = find(panel, JTextField.class).get(1);
        // Both texts go to the base noise field in turn. The non-numeric "Hydrant" is refused, and
        // "42" is taken.
        for (final String text : new String[] {"Hydrant", "42"}) {
            onEdt(() -> {
                baseNoise.setText(text);
                panel.enterTyped(baseNoise);
                return null;
            });
        }
        assertEquals(42, panel.getDistrict().getLocations().get("Hydrant").getBaseLevel());
    }

    /** Issue 20: an opened district of an SVG map that has rectangles: selection frame, drop of the district node, print (#30, #7, #6). */
    @Test
    public void svgDistrictOfMapWithRectangles() throws Exception {
        desktop();
        final String project = name("Rect");
        // Writes a copy of SVG_MAP to target/rectangles.svg, with one rect element appended before
        // the closing tag. The rect spans x 300..340, outside the West district.
        final File rects = new File("target/rectangles.svg");
        java.nio.file.Files.writeString(rects.toPath(), java.nio.file.Files.readString(new File(SVG_MAP).toPath())
                .replace("</svg>", "<rect x=\"300\" y=\"20\" width=\"40\" height=\"20\"/></svg>"));
        onEdt(() -> {
            new CreateNewProject(rects.getAbsolutePath(), project, new ExtensionFileFilter("svg", "SVG Images"), "FOURTEEN_DAY_VERSION").run();
            return null;
        });
        final SvgCanvas map = find((GuiSvgDistrictPanel) districtPanel(), SvgCanvas.class).get(0);
        waitFor(() -> map.getUpdateManager() != null && map.getUpdateManager().isRunning());
        button((GuiSvgDistrictPanel) districtPanel(), "Bezirk zeichnen").doClick();
        draw(map, new Point[] {screen(map, 20, 20), screen(map, 180, 20), screen(map, 180, 140), screen(map, 20, 140)}, "West", 0);
        polygon(map, "West");
        button((GuiSvgDistrictPanel) districtPanel(), "Bezirk zeichnen").doClick();
        clickMap(map, screen(map, 100, 80));
        final SelectedDistrictPanel panel = opened();
        final SvgCanvas canvas = find(panel, SvgCanvas.class).get(0);
        waitFor(() -> canvas.getUpdateManager() != null);
        dialogs(() -> button(panel, "Neuer Standort").doClick(), "Hydrant 1", 0);
        // Sets the position directly in a transaction instead of dragging it, so the frame and
        // drop checks below start from a known point.
        javax.jdo.Transaction tx = Model.Properties.ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
        tx.begin();
        final Location hydrant = panel.getDistrict().getLocations().get("Hydrant 1");
        hydrant.setPosition(new java.awt.geom.Point2D.Float(60, 50));
        tx.commit();

        // the selected location gets its frame
        onEdt(() -> {
            TreePath path = new TreePath(panel.getDistrictTree().getLocation(
                    (javax.swing.tree.DefaultMutableTreeNode) panel.getDistrictTree().getModel().getRoot(), "Hydrant 1").getPath());
            panel.getDistrictTree().clearSelection();
            panel.getDistrictTree().setSelectionPath(path);
            return null;
        });
        // Selecting the location should add an element called "selectionframe" to the canvas,
        // which polygon checks for.
        polygon(canvas, "selectionframe");

        // the district's own node dropped inside the district is refused
        onEdt(() -> {
            // Row 0 is the district's own node. A drop event is built and delivered by hand at
            // (100,80) inside the district. The position of the location staying at 60 shows the
            // drop was refused.
            panel.getDistrictTree().setSelectionRow(0);
            canvas.getDropTarget().drop(new java.awt.dnd.DropTargetDropEvent(canvas.getDropTarget().getDropTargetContext(),
                    screen(canvas, 100, 80), java.awt.dnd.DnDConstants.ACTION_COPY, java.awt.dnd.DnDConstants.ACTION_COPY));
            return null;
        });
        assertEquals(60, hydrant.getPosition().getX(), 0.1);

        // the print image goes on one page
        canvas.setPrintImage(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
        BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        assertEquals(java.awt.print.Printable.PAGE_EXISTS, canvas.print(page.createGraphics(), new java.awt.print.PageFormat(), 0));
        assertEquals(java.awt.print.Printable.NO_SUCH_PAGE, canvas.print(page.createGraphics(), new java.awt.print.PageFormat(), 1));
    }

    /** Issue 20: a second picture loaded for a JPG district replaces the first; the picture prints on one page (#18, #24). */
    @Test
    public void jpgDistrictPictureLoadedTwice() throws Exception {
        desktop();
        final String project = name("Pic2");
        onEdt(() -> {
            new CreateNewProject(JPG_MAP, project, new ExtensionFileFilter("jpg", "JPG Images"), "FOURTEEN_DAY_VERSION").run();
            return null;
        });
        GuiJPGDistrictPanel mapPanel = (GuiJPGDistrictPanel) districtPanel();
        final JpgCanvas map = find(mapPanel, JpgCanvas.class).get(0);
        button(mapPanel, "Bezirk zeichnen").doClick();
        final Point o = map.getPointOverImage(new Point(0, 0));
        draw(map, new Point[] {new Point(o.x + 30, o.y + 30), new Point(o.x + 150, o.y + 30), new Point(o.x + 90, o.y + 120)}, "Park", 0);
        // The district is taken from the list so that pictures can be loaded for it directly,
        // without the file chooser.
        final District park = DistrictList.getInstance().getDistrictByName("Park");
        final File other = new File("target/other.jpg");
        // REPLACE_EXISTING lets the copy succeed when target/other.jpg is left over from an
        // earlier run.
        java.nio.file.Files.copy(new File(JPG_MAP).toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Loads the original picture first and then other.jpg. The second load must leave
        // other.jpg in the district's directory and as the "DistrictParkPic" property.
        for (final String picture : new String[] {JPG_MAP, other.getAbsolutePath()}) {
            onEdt(() -> {
                new JpgLoadPicture(picture, new Model.JPG.OnClickDistrictAction(park, null, 14)).run();
                return null;
            });
        }
        assertTrue(new File(new File(projectDir(project), "Park"), "other.jpg").isFile());
        assertEquals("other.jpg", ProjectProperties.getInstance().getProperty("DistrictParkPic"));

        // Takes the picture canvas of the panel now shown and checks, as above, that printing
        // yields page 0 but no page 1.
        JpgCanvas picture = find(opened(), JpgCanvas.class).get(0);
        BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        assertEquals(java.awt.print.Printable.PAGE_EXISTS, picture.print(page.createGraphics(), new java.awt.print.PageFormat(), 0));
        assertEquals(java.awt.print.Printable.NO_SUCH_PAGE, picture.print(page.createGraphics(), new java.awt.print.PageFormat(), 1));
    }
}
