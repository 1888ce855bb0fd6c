/*
 * GUI tests that drive the desktop menu and the district panels. They create projects with an SVG
 * map, a JPG map or no map; draw, reject, overwrite and delete districts; reopen projects from
 * their .fls file and the recent list; and zoom and move both kinds of map. Dialogs are answered
 * through the MapTestSupport helpers, and results are checked on the panels, on the SVG document,
 * in the project files and in the database. Each test gives its projects names with a time-based
 * suffix, and closeProject removes whatever a test leaves open.
 */
package View.GuiProjekt.District;

import static View.GuiProjekt.District.MapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.CreateProject.CreateNewProject;
import Model.District;
import Model.JPG.JpgCanvas;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Project.LoadProject;
import Model.SVG.SvgCanvas;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiCreateProject.GuiCreateProject;
import View.GuiDesktopFrame;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

/** Issue 7: projects from the desktop menu and districts drawn on their maps (needs Xvfb and MariaDB). */
public class ProjectMapTest {

    /** Fills the create-project dialog opened from the menu and presses OK. */
    private static void newProjectFromMenu(final String name, final int mapKind, final String map) throws Exception {
        // The menu command opens the create dialog modally, so menu blocks; this thread waits for
        // the dialog, picks radio button mapKind (0 SVG, 1 JPG, 2 no map, as the tests use it),
        // types the name into the first text field and the map path into the second, and presses
        // OK.
        Thread filler = new Thread(new Runnable() {
            public void run() {
                try {
                    final JDialog[] d = new JDialog[1];
                    waitFor(new Callable<Boolean>() {
                        public Boolean call() {
                            for (java.awt.Window w : java.awt.Window.getWindows()) {
                                if (w instanceof GuiCreateProject && w.isShowing()) {
                                    d[0] = (JDialog) w;
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    onEdt(new Callable<Object>() {
                        public Object call() {
                            find(d[0], JRadioButton.class).get(mapKind).doClick();
                            find(d[0], JTextField.class).get(0).setText(name);
                            if (map != null) {
                                find(d[0], JTextField.class).get(1).setText(map);
                            }
                            button(d[0], "OK").doClick();
                            return null;
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        filler.start();
        menu("createNewProject");
        // Joins without a timeout, so a dialog that never appears ends only through waitFor's 20
        // second failure in the filler.
        filler.join();
    }

    @After
    public void closeProject() throws Exception {
        // Rolls back, deletes and closes whatever the test left open.
        afterTest();
    }

    @Test
    public void newProjectsWithSvgMapJpgMapAndWithoutMap() throws Exception {
        GuiDesktopFrame frame = desktop();
        String[] names = {name("Svg"), name("Jpg"), name("Tab")};
        String[] maps = {SVG_MAP, JPG_MAP, null};
        Class[] panels = {GuiSvgDistrictPanel.class, GuiJPGDistrictPanel.class, GuiTablePanel.class};
        String[] pics = {"town.svg", "town.jpg", "----none----.svg"};
        // For each kind, checks the .fls file, the copied map (only when there is one), the panel
        // class, the PojectPic property, the window title suffix, and that closing leaves no
        // panel; without a map the stored picture name is "----none----.svg".
        for (int i = 0; i < 3; i++) {
            newProjectFromMenu(names[i], i, maps[i]);
            File dir = projectDir(names[i]);
            assertTrue(new File(dir, names[i] + ".fls").isFile());
            if (maps[i] != null) {
                assertTrue(new File(dir, pics[i]).isFile());
            }
            assertEquals(panels[i], districtPanel().getClass());
            assertEquals(pics[i], Model.Properties.ProjectProperties.getInstance().getProperty("PojectPic"));
            assertTrue(frame.getTitle().endsWith(" - " + names[i]));
            menu("closeProject");
            assertNull(districtPanel());
        }
        // a name already used is rejected: the dialog stays open with the message
        newProjectRejected(names[0]);
    }

    private void newProjectRejected(final String name) throws Exception {
        // newProjectFromMenu blocks while the error dialog and then the create dialog stay open,
        // so it runs on its own thread while this thread answers the error with its first button.
        Thread menuThread = new Thread(() -> {
            try {
                newProjectFromMenu(name, 0, SVG_MAP);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        menuThread.start();
        assertTrue(answer(null, 0).get().contains("existiert bereits"));
        // The create dialog stays open after the rejection and is disposed on the event thread, so
        // the menu call and then menuThread can return.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof GuiCreateProject && w.isShowing()) {
                onEdt(() -> {
                    w.dispose();
                    return null;
                });
            }
        }
        menuThread.join(20000);
    }

    @Test
    public void drawAndRemoveDistrictOnSvgMap() throws Exception {
        desktop();
        String project = name("Draw");
        final SvgCanvas canvas = newSvgProject(project);
        GuiSvgDistrictPanel panel = (GuiSvgDistrictPanel) districtPanel();
        button(panel, "Bezirk zeichnen").doClick();
        assertTrue(GuiSvgDistrictPanel.getCreateDistrictFlag());
        // The corners of the rectangle from (20, 20) to (180, 140) in document coordinates,
        // converted to screen points.
        Point[] corners = {screen(canvas, 20, 20), screen(canvas, 180, 20), screen(canvas, 180, 140), screen(canvas, 20, 140)};
        ColorChoice color = ColorChooser.getInstance().getChosenColor();

        // rules: too few points, empty name
        assertTrue(draw(canvas, new Point[] {corners[0], corners[1]}, null, 0).get(0).contains("mindestens drei Eckpunkte"));
        // Clears the corners gathered by the rejected attempt before the next drawing starts.
        onEdt(() -> {
            canvas.clearPoints();
            return null;
        });
        // The first dialog gets an empty name, and the second dialog's message must reject
        // districts without names.
        assertTrue(draw(canvas, corners, "", 0, null, 0).get(1).contains("Bezirke ohne Namen sind nicht zulässig"));
        onEdt(() -> {
            canvas.clearPoints();
            return null;
        });
        // corner clicks while another thread adds to the district list (as Batik's thread does with a new district)
        final District other = new District(project, "Other", null, color.getColor());
        final java.util.concurrent.atomic.AtomicBoolean clicking = new java.util.concurrent.atomic.AtomicBoolean(true);
        // Adds the same district repeatedly, at most 200000 times, while the event thread makes 50
        // corner clicks; an exception from the clicks would come back through onEdt and fail the
        // test.
        Thread adder = new Thread(() -> {
            for (int i = 0; clicking.get() && i < 200000; i++) {
                Model.DistrictList.getInstance().add(other);
            }
        });
        adder.start();
        try {
            onEdt(() -> {
                for (int i = 0; i < 50; i++) {
                    click(canvas, corners[0], false);
                }
                return null;
            });
        } finally {
            // Stops the adder, waits for it to end, and removes the added district from the list
            // again, even when the clicks failed.
            clicking.set(false);
            adder.join();
            Model.DistrictList.getInstance().removeAll(java.util.Collections.singleton(other));
        }
        // An empty job on Batik's update queue returns only after the jobs already queued there
        // have run.
        canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(() -> { });
        onEdt(() -> {
            canvas.clearPoints();
            return null;
        });
        // A full rectangle named Nord: it must appear as a polygon filled with the chosen colour,
        // that colour must no longer be offered, and the database must hold one district with 4
        // points.
        draw(canvas, corners, "Nord", 0);
        Element poly = polygon(canvas, "Nord");
        assertTrue(poly.getAttribute("style").contains("fill:" + color.getStringColor()));
        assertFalse(color.isEnable());
        List<District> stored = storedDistricts(project);
        assertEquals(1, stored.size());
        assertEquals("Nord", stored.get(0).getName());
        assertEquals(4, stored.get(0).getPosition().npoints);
        screenshot("svg-district");

        // the same name again: the code asks before overwriting
        assertTrue(draw(canvas, corners, "Nord", 0, null, 1).get(1).contains("bereits ein Bezirk"));
        onEdt(() -> {
            canvas.clearPoints();
            return null;
        });

        // remove mode: a click on the district deletes it and frees its colour
        button(panel, "Bezirk zeichnen").doClick();
        button(panel, "Bezirk löschen").doClick();
        assertTrue(GuiSvgDistrictPanel.getRemoveDistrictFlag());
        // (100, 80) is the middle of the rectangle from (20, 20) to (180, 140), so the click lands
        // inside Nord.
        final Point inside = screen(canvas, 100, 80);
        // The click opens a confirmation dialog, answered with button 0; the list, the database
        // and the colour are then checked to show the district is gone.
        assertTrue(dialogs(() -> click(canvas, inside, false), null, 0).get(0).contains("Bezirk zu l"));
        waitFor(() -> Model.DistrictList.getInstance().isEmpty());
        assertTrue(storedDistricts(project).isEmpty());
        assertTrue(color.isEnable());
    }

    /**
     * Path of the project's .fls file inside its folder in the working directory.
     */
    private static String flsPath(String project) {
        return new File(projectDir(project), project + ".fls").getPath();
    }

    @Test
    public void reopenProjectFromFileAndRecentList() throws Exception {
        desktop();
        String project = name("Open");
        SvgCanvas canvas = newSvgProject(project);
        button((GuiSvgDistrictPanel) districtPanel(), "Bezirk zeichnen").doClick();
        String color = ColorChooser.getInstance().getChosenColor().getStringColor();
        // A triangle named Ost is drawn and its polygon awaited before closing, so the district is
        // stored before the project is reopened.
        draw(canvas, new Point[] {screen(canvas, 220, 20), screen(canvas, 380, 20), screen(canvas, 300, 140)}, "Ost", 0);
        polygon(canvas, "Ost");
        menu("closeProject");

        final String fls = flsPath(project);
        onEdt(new Callable<Object>() {
            public Object call() {
                // Reopening from the .fls file must show Ost again in its colour and mark that
                // colour as taken.
                new LoadProject(fls);
                return null;
            }
        });
        canvas = find((GuiSvgDistrictPanel) districtPanel(), SvgCanvas.class).get(0);
        assertTrue(polygon(canvas, "Ost").getAttribute("style").contains("fill:" + color));
        assertFalse(ColorChooser.getInstance().getColorChoice(storedDistricts(project).get(0).getColor()).isEnable());
        menu("closeProject");

        String slot = null;
        // Looks for the .fls path in the five recent-project properties; if it occurs in more than
        // one, the last match is used, and that slot's menu command opens the project again.
        for (String s : new String[] {"One", "Two", "Three", "Four", "Five"}) {
            if (fls.equals(Model.Properties.ProgramProperties.getInstance().getProperty("LastOpenProjectPath" + s))) {
                slot = s;
            }
        }
        assertNotNull(slot);
        menu("lastOpenPath" + slot);
        canvas = find((GuiSvgDistrictPanel) districtPanel(), SvgCanvas.class).get(0);
        assertTrue(polygon(canvas, "Ost").getAttribute("style").contains("fill:" + color));
    }

    @Test
    public void drawOnJpgMapThenCloseAndDeleteProject() throws Exception {
        desktop();
        final String project = name("Del");
        onEdt(new Callable<Object>() {
            public Object call() {
                // A JPG project created with ONE_DAY_VERSION; the points of the triangle are
                // offsets from what getPointOverImage returns for (0, 0).
                new CreateNewProject(JPG_MAP, project, new ExtensionFileFilter("jpg", "JPG Images"), "ONE_DAY_VERSION").run();
                return null;
            }
        });
        GuiJPGDistrictPanel panel = (GuiJPGDistrictPanel) districtPanel();
        final JpgCanvas canvas = find(panel, JpgCanvas.class).get(0);
        Thread.sleep(500);
        button(panel, "Bezirk zeichnen").doClick();
        assertTrue(GuiJPGDistrictPanel.getCreateDistrictFlag());
        ColorChoice color = ColorChooser.getInstance().getChosenColor();
        Point o = canvas.getPointOverImage(new Point(0, 0));
        draw(canvas, new Point[] {new Point(o.x + 30, o.y + 30), new Point(o.x + 150, o.y + 30), new Point(o.x + 90, o.y + 120)}, "Mitte", 0);
        assertFalse(color.isEnable());
        List<District> stored = storedDistricts(project);
        assertEquals(1, stored.size());
        assertEquals(3, stored.get(0).getPosition().npoints);
        // a location of the district, to be deleted with it
        javax.jdo.PersistenceManager pm = Model.Properties.ProgramProperties.getInstance().getPersistenceManager();
        District dis = Model.DistrictList.getInstance().get(0);
        // A Location is stored for the district in its own committed transaction, so the test can
        // show that deleting the project also removes it.
        pm.currentTransaction().begin();
        Model.Location loc = new Model.Location("Hydrant", dis, Color.blue);
        pm.makePersistent(loc);
        dis.getLocations().put("Hydrant", loc);
        pm.currentTransaction().commit();

        // The delete command is sent from the dialogs worker so that its confirmation can be
        // answered with button 0. The project must then be closed, its folder removed, its
        // districts and the Hydrant location gone from the database, and its colour free again.
        dialogs(() -> GuiDesktopFrame.getInstance().actionPerformed(new ActionEvent(this, 0, "deleteProject")), null, 0);
        assertNull(districtPanel());
        assertFalse(projectDir(project).exists());
        assertTrue(storedDistricts(project).isEmpty());
        javax.jdo.Query q = Model.Properties.ProgramProperties.getInstance().getPersistenceManager().newQuery(Model.Location.class, "name == 'Hydrant' && district.projectName == :p");
        assertTrue(((java.util.Collection) q.execute(project)).isEmpty());
        assertTrue(color.isEnable());
    }

    @Test
    public void zoomAndMoveBothMaps() throws Exception {
        desktop();
        final SvgCanvas svg = newSvgProject(name("Zoom"));
        GuiSvgDistrictPanel svgPanel = (GuiSvgDistrictPanel) districtPanel();
        // The SVG zoom is read from the rendering transform; "+" must raise its X scale, and "-"
        // must bring it back to within 1e-6 of the start.
        final double before = svg.getRenderingTransform().getScaleX();
        button(svgPanel, "+").doClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return svg.getRenderingTransform().getScaleX() > before;
            }
        });
        button(svgPanel, "-").doClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Math.abs(svg.getRenderingTransform().getScaleX() - before) < 1e-6;
            }
        });
        button(svgPanel, "Karte verschieben").doClick();
        assertTrue(svg.isMoveMapFlag());
        menu("closeProject");

        final String project = name("ZoomJ");
        onEdt(new Callable<Object>() {
            public Object call() {
                new CreateNewProject(JPG_MAP, project, new ExtensionFileFilter("jpg", "JPG Images"), "FOURTEEN_DAY_VERSION").run();
                return null;
            }
        });
        GuiJPGDistrictPanel jpgPanel = (GuiJPGDistrictPanel) districtPanel();
        final JpgCanvas jpg = find(jpgPanel, JpgCanvas.class).get(0);
        button(jpgPanel, "+").doClick();
        // On the JPG map "+" goes from size 1.0 to 2.0, and "-" returns to 1.0.
        assertEquals(2.0, jpg.getCurrentSize(), 1e-9);
        button(jpgPanel, "-").doClick();
        assertEquals(1.0, jpg.getCurrentSize(), 1e-9);
        button(jpgPanel, "Karte verschieben").doClick();
        final Point before2 = jpg.getTransformedPoint(new Point(300, 200));
        onEdt(new Callable<Object>() {
            public Object call() {
                long now = System.currentTimeMillis();
                int mod = java.awt.event.InputEvent.BUTTON1_MASK;
                // A drag from (200, 200) to (230, 220) moves the map by (30, 20), so the map point
                // under the screen point (300, 200) must shift by (-30, -20).
                jpg.dispatchEvent(new java.awt.event.MouseEvent(jpg, java.awt.event.MouseEvent.MOUSE_PRESSED, now, mod, 200, 200, 1, false, 1));
                jpg.dispatchEvent(new java.awt.event.MouseEvent(jpg, java.awt.event.MouseEvent.MOUSE_DRAGGED, now, mod, 230, 220, 0, false, 1));
                jpg.dispatchEvent(new java.awt.event.MouseEvent(jpg, java.awt.event.MouseEvent.MOUSE_RELEASED, now, mod, 230, 220, 1, false, 1));
                return null;
            }
        });
        Point after = jpg.getTransformedPoint(new Point(300, 200));
        assertEquals(before2.x - 30, after.x);
        assertEquals(before2.y - 20, after.y);
    }

    /**
     * Issue 19: a project whose folder cannot be made is reported and opens no map (under the last project's name);
     * a map whose file name has more than one dot opens again with the project.
     */
    @Test
    public void newProjectFolderTakenAndMapNameWithDots() throws Exception {
        desktop();
        final String taken = name("Da");
        // The project folder is made in advance, so creation must report with a "nicht angelegt"
        // message and open no panel; the empty folder is deleted again afterwards.
        assertTrue(projectDir(taken).mkdirs());
        String message = dialogs(() -> new CreateNewProject(SVG_MAP, taken, new ExtensionFileFilter("svg", "SVG Images"), "FOURTEEN_DAY_VERSION").run(), null, 0).get(0);
        projectDir(taken).delete();
        assertTrue(message.contains("nicht angelegt"));
        assertNull(districtPanel());

        // createTempFile gives a name of the form town.<digits>.svg, with more than one dot; the
        // project made from that map must reopen with an SVG panel.
        final File map = File.createTempFile("town.", ".svg");
        map.deleteOnExit();
        java.nio.file.Files.copy(new File(SVG_MAP).toPath(), map.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        final String project = name("Dots");
        onEdt(() -> {
            new CreateNewProject(map.getPath(), project, new ExtensionFileFilter("svg", "SVG Images"), "FOURTEEN_DAY_VERSION").run();
            return null;
        });
        menu("closeProject");
        onEdt(() -> {
            new LoadProject(flsPath(project));
            return null;
        });
        assertTrue(districtPanel() instanceof GuiSvgDistrictPanel);
    }

    /** Issue 20: a polygon grown point by point has a larger backing array than points (#8, #20, #26). */
    @Test
    public void polygonConverterUsesOnlyItsPoints() {
        // Two added points give their bounding corners, and the path returns to the first point:
        // "M 10 -7 L 30 -3 L 10 -7". A converter with zero points gives an empty path.
        Model.Utilities.PolygonConverter poly = new Model.Utilities.PolygonConverter();
        poly.addPoint(10, -7);
        poly.addPoint(30, -3);
        assertEquals(new Point(10, -7), poly.getLeftTopPoint());
        assertEquals(new Point(30, -3), poly.getRightBottomPoint());
        assertEquals("M 10 -7 L 30 -3 L 10 -7", poly.getPolygonPointsForPath());
        assertEquals("", new Model.Utilities.PolygonConverter(new int[0], new int[0], 0).getPolygonPointsForPath());
    }

    /** Issue 20: the districts of a reopened project whose SVG map has a group "Districts" of its own (#35). */
    @Test
    public void districtsOnMapWithItsOwnDistrictGroup() throws Exception {
        desktop();
        final String project = name("Grp");
        final File map = new File("target/district-group.svg");
        // Copies the test map with an empty group of id "Districts" added before the closing svg
        // tag.
        java.nio.file.Files.writeString(map.toPath(), java.nio.file.Files.readString(new File(SVG_MAP).toPath()).replace("</svg>", "<g id=\"Districts\"/></svg>"));
        onEdt(() -> {
            new CreateNewProject(map.getAbsolutePath(), project, new ExtensionFileFilter("svg", "SVG Images"), "FOURTEEN_DAY_VERSION").run();
            return null;
        });
        SvgCanvas canvas = find((GuiSvgDistrictPanel) districtPanel(), SvgCanvas.class).get(0);
        waitFor(() -> canvas.getUpdateManager() != null && canvas.getUpdateManager().isRunning());
        button((GuiSvgDistrictPanel) districtPanel(), "Bezirk zeichnen").doClick();
        draw(canvas, new Point[] {screen(canvas, 20, 20), screen(canvas, 180, 20), screen(canvas, 100, 140)}, "West", 0);
        polygon(canvas, "West");
        menu("closeProject");

        final String fls = flsPath(project);
        onEdt(() -> {
            new LoadProject(fls);
            return null;
        });
        final SvgCanvas again = find((GuiSvgDistrictPanel) districtPanel(), SvgCanvas.class).get(0);
        // After reopening, the West polygon must be a child of the group with id "Districts", and
        // the progress bar must report its flag as set.
        assertEquals("Districts", ((Element) polygon(again, "West").getParentNode()).getAttribute("id"));
        // the bar "zeichne Bezirke" closes
        waitFor(() -> again.getProcessBar().isFlag());
    }

    /** Issue 20: a district the database refuses (name longer than its column) leaves neither map nor list (#37). */
    @Test
    public void districtNotStoredIsNotKept() throws Exception {
        desktop();
        // "Bezirk" plus 100 x characters gives a 106-character name.
        final String tooLong = "Bezirk" + "x".repeat(100);
        final String svgProject = name("Long");
        final SvgCanvas svg = newSvgProject(svgProject);
        button((GuiSvgDistrictPanel) districtPanel(), "Bezirk zeichnen").doClick();
        ColorChoice color = ColorChooser.getInstance().getChosenColor();
        draw(svg, new Point[] {screen(svg, 20, 20), screen(svg, 180, 20), screen(svg, 100, 140)}, tooLong, 0);
        final Element[] found = new Element[2];
        for (int i = 0; i < 2; i++) {
            // twice: the drawing job queues the polygon as one more job
            svg.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(() -> {
                found[0] = svg.getSVGDocument().getElementById("Districts");
                found[1] = svg.getSVGDocument().getElementById(tooLong);
            });
        }
        // The Districts group exists but no element with the long name does; the district list
        // must be empty and no transaction left open.
        assertNotNull(found[0]);
        assertNull(found[1]);
        assertTrue(Model.DistrictList.getInstance().isEmpty());
        assertFalse(Model.Properties.ProgramProperties.getInstance().getPersistenceManager().currentTransaction().isActive());
        // An empty task on the event thread returns only after the events queued before it, so the
        // colour check sees their effect.
        onEdt(() -> null);
        assertTrue(color.isEnable());
        menu("closeProject");

        final String jpgProject = name("LongJ");
        onEdt(() -> {
            new CreateNewProject(JPG_MAP, jpgProject, new ExtensionFileFilter("jpg", "JPG Images"), "FOURTEEN_DAY_VERSION").run();
            return null;
        });
        GuiJPGDistrictPanel panel = (GuiJPGDistrictPanel) districtPanel();
        JpgCanvas jpg = find(panel, JpgCanvas.class).get(0);
        button(panel, "Bezirk zeichnen").doClick();
        Point o = jpg.getPointOverImage(new Point(0, 0));
        Point[] points = {new Point(o.x + 30, o.y + 30), new Point(o.x + 150, o.y + 30), new Point(o.x + 90, o.y + 120)};
        // The JPG panel must also keep nothing for the long name, and afterwards still accept
        // "Mitte" and store exactly one district.
        draw(jpg, points, tooLong, 0);
        assertTrue(Model.DistrictList.getInstance().isEmpty());
        assertFalse(Model.Properties.ProgramProperties.getInstance().getPersistenceManager().currentTransaction().isActive());
        draw(jpg, points, "Mitte", 0);
        assertEquals(1, storedDistricts(jpgProject).size());
    }

    /** Issue 20: zooming the JPG map out stops at its smallest size (#17). */
    @Test
    public void jpgZoomOutKeepsItsMinimum() throws Exception {
        desktop();
        final String project = name("Min");
        onEdt(() -> {
            new CreateNewProject(JPG_MAP, project, new ExtensionFileFilter("jpg", "JPG Images"), "FOURTEEN_DAY_VERSION").run();
            return null;
        });
        GuiJPGDistrictPanel panel = (GuiJPGDistrictPanel) districtPanel();
        JpgCanvas jpg = find(panel, JpgCanvas.class).get(0);
        // Four presses of "-" must end at 0.4, and three presses of "+" must return to exactly 1.0
        // (the delta is 0).
        for (int i = 0; i < 4; i++) {
            button(panel, "-").doClick();
        }
        assertEquals(0.4, jpg.getCurrentSize(), 1e-9);
        for (int i = 0; i < 3; i++) {
            button(panel, "+").doClick();
        }
        assertEquals(1.0, jpg.getCurrentSize(), 0.0);
    }
}
