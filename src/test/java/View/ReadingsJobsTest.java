/*
 * Integration tests that run on a live project database and on the desktop singletons. The class
 * setup makes one uniquely named project with district "Nord" and three hydrant locations, shows
 * the desktop frame, and builds a map canvas and district panel that every test then shares
 * through static fields. Each test receives its own logger through Readings.receive, selects a
 * location in the panel's district tree, and presses the panel's private buttons found by
 * reflection. It then reads the map marker, chart, value list or trash table to check the result.
 * Chart and value list only show a location's data after it is selected again, so tests switch to
 * another hydrant and back.
 */
package View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.JPG.EventTarget;
import Model.JPG.JpgCanvas;
import Model.JPG.OnClickDistrictAction;
import Model.Location;
import Model.Project.Readings;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import View.GuiMoveMeasurement.Trash;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.jdo.PersistenceManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the readings in a project, on the desktop (workspace view 1) with an opened
 * JPG district: loggers received and taken over into the DB (writeLoggerInDb), then put onto
 * locations with the district panel's own buttons.
 */
public class ReadingsJobsTest {

    private static String project;
    private static District district;
    private static GuiJpgSelectedDistrictPanel panel;
    private static JpgCanvas canvas;

    @BeforeClass
    public static void openDistrict() throws Exception {
        project = Readings.unique("jobs");
        ProjectProperties.getInstance().setProperty("ProjectDayVersion", "FOURTEEN_DAY_VERSION");
        ProgramProperties.getInstance().setProperty("Currentprojectname", project);
        ProgramProperties.getInstance().setProperty("Currentprojectpath", "");
        district = Readings.district(project, "Nord");
        DistrictList.getInstance().add(district);
        // Hydrant i is placed at (100·i, 150), e.g. Hydrant 2 at (200, 150). marker() relies on
        // these distinct x values to tell the markers apart.
        for (int i = 1; i <= 3; i++) {
            Location loc = Readings.location(district, "Hydrant " + i);
            PersistenceManager pm = Readings.pm();
            // The position is changed inside a transaction on the persistence manager so the
            // change is committed to the database.
            pm.currentTransaction().begin();
            loc.setPosition(new Point2D.Double(100 * i, 150));
            pm.currentTransaction().commit();
        }
        // Frame, canvas and panel are created on the event thread, and canvas and panel are kept
        // in the statics that the helpers read.
        onEdt(() -> {
            GuiDesktopFrame.getInstance().setVisible(true);
            canvas = new JpgCanvas("src/test/resources/maps/town.jpg", "Nord", 14);
            panel = new GuiJpgSelectedDistrictPanel(district, canvas, 14, new OnClickDistrictAction(district, canvas, 14));
            GuiSelectedDistrict.getInstance().setPanel(panel);
            return null;
        });
    }

    /** Job 1: a received logger into the district and onto a location; marker colour and serial; off again. */
    @Test
    public void putLoggerOntoLocationAndTakeItOff() throws Exception {
        // Fourteen levels follow the first two arguments. Here all are 40, since only placement is
        // tested.
        AcousticLogger logger = onEdt(() -> Readings.receive(14, 1, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40));
        Location loc = select("Hydrant 1");
        setLogger(logger);
        EventTarget marker = marker(loc);
        assertEquals(Color.red, loc.getColor());
        assertEquals(Color.red, marker.getColor());
        assertEquals(logger.getSerialNumber(), marker.getLoggerSerialnumber());
        assertTrue(logger.getDistricts().containsValue(district));
        // Once set on a location, the logger must no longer be offered in the panel's loggerBox.
        assertFalse(onEdt(() -> {
            JComboBox box = (JComboBox) field(panel, "loggerBox");
            for (int i = 0; i < box.getItemCount(); i++) {
                if (((AcousticLogger) box.getItemAt(i)).getSerialNumber() == logger.getSerialNumber()) {
                    return true;
                }
            }
            return false;
        }));

        onEdt(() -> {
            ((JButton) field(panel, "removeLoggerButton")).doClick();
            return null;
        });
        assertFalse(loc.hasAcousticLogger());
        // Taking the logger off turns the marker blue and clears its serial to -1.
        assertEquals(Color.blue, marker.getColor());
        assertEquals(-1, marker.getLoggerSerialnumber());
    }

    /** Job 2: selecting a location shows its levels over the days, its values and the picture around it. */
    @Test
    public void selectLocationShowsItsReadings() throws Exception {
        // Levels 5 to 18 are given in argument order, so their direction can be read from chart
        // and table.
        AcousticLogger logger = onEdt(() -> Readings.receive(14, 1, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18));
        Location loc = select("Hydrant 2");
        setLogger(logger);
        // Selecting another location and then Hydrant 2 again makes the views load the readings of
        // the logger just set.
        select("Hydrant 1");
        select("Hydrant 2");
        XYDataset chart = chart();
        assertEquals(14, chart.getItemCount(0));
        // The chart runs the other way from the arguments: item 0 holds the last level (18) and
        // item 13 the first (5), while value-list row 0 holds 5.
        assertEquals(18, chart.getYValue(0, 0), 0);
        assertEquals(5, chart.getYValue(0, 13), 0);
        JTable values = valueList();
        assertEquals(14, values.getRowCount());
        assertEquals(5, values.getValueAt(0, 1));
        assertEquals(0, values.getValueAt(0, 2));
        assertEquals(1, values.getValueAt(0, 3));
        // The detail view is placed on the selected location's position.
        assertEquals(loc.getPosition(), GuiDetail.getInstance().getLocationPoint());
        assertTrue(GuiDetail.getInstance().getContentPane().getComponentCount() > 0);
    }

    /** Job 3: the readings before a date go to the trash and leave chart and value list; the trash is emptied. */
    @Test
    public void reduceTheDatabase() throws Exception {
        AcousticLogger logger = onEdt(() -> Readings.receive(14, 1, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33));
        select("Hydrant 3");
        setLogger(logger);
        Calendar cal = new GregorianCalendar();
        // The cut-off is 00:00 four days back, so today and the four days before it stay.
        cal.add(Calendar.DAY_OF_MONTH, -4);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        onEdt(() -> {
            Trash.getInstance().moveMeasureValuesInTrash(project, cal.getTime());
            return null;
        });
        select("Hydrant 1");
        select("Hydrant 3");
        // Of 14 daily readings, 5 remain (today plus four earlier days), and the other 14 − 5 = 9
        // must be counted in the trash.
        assertEquals(5, chart().getItemCount(0));
        assertEquals(5, valueList().getRowCount());
        assertEquals(9, trashRows());
        onEdt(() -> {
            Trash.getInstance().clearTrash();
            return null;
        });
        assertEquals(0, trashRows());
    }

    /**
     * The name must exist in the tree. Selecting the node is what makes the panel load that
     * location into chart, value list and detail view.
     */
    private static Location select(String name) throws Exception {
        return onEdt(() -> {
            DistrictTree2 tree = panel.getDistrictTree();
            DefaultMutableTreeNode node = tree.getLocation((DefaultMutableTreeNode) tree.getModel().getRoot(), name);
            tree.setSelectionPath(new TreePath(node.getPath()));
            return (Location) node.getUserObject();
        });
    }

    /** Picks the logger among the new loggers of the panel and sets it on the selected location. */
    private static void setLogger(AcousticLogger logger) throws Exception {
        // Picking the logger and pressing the button in one event-thread call keeps the two steps
        // in order.
        onEdt(() -> {
            ((JComboBox) field(panel, "loggerBox")).setSelectedItem(logger);
            ((JButton) field(panel, "setLoggerButton")).doClick();
            return null;
        });
    }

    private static EventTarget marker(Location loc) throws Exception {
        Map<Integer, EventTarget> targets = field(canvas, "targetMap");
        for (EventTarget t : targets.values()) {
            // A marker ellipse lies 15 to the left of its location, so Hydrant 2 at x = 200
            // matches an ellipse at x = 185. Without a match the result is null.
            if (t.isElipse() && t.getEllipse().getX() + 15 == loc.getPosition().getX()) {
                return t;
            }
        }
        return null;
    }

    private static XYDataset chart() throws Exception {
        // Uses the first ChartPanel found in the chart window, and the tests read series 0 of its
        // plot's dataset.
        return onEdt(() -> find(GuiChart.getInstance().getContentPane(), ChartPanel.class).getChart().getXYPlot().getDataset());
    }

    private static JTable valueList() throws Exception {
        return onEdt(() -> find(GuiValueList.getInstance().getContentPane(), JTable.class));
    }

    private static int trashRows() throws Exception {
        // Counts this project's rows in the trash table through its own JDBC connection, which is
        // closed in the finally block even when the query fails.
        Connection con = DriverManager.getConnection("jdbc:mysql://localhost/aza100", "root", "");
        try {
            ResultSet rs = con.createStatement().executeQuery(
                    "SELECT COUNT(*) FROM trash_measuredvalue WHERE DISTRICT_PROJECTNAME = '" + project + "'");
            rs.next();
            return rs.getInt(1);
        } finally {
            con.close();
        }
    }

    /**
     * Unlike the helper of the LCD tests, this one checks only the children of c, never c itself.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        // Walks up the superclasses until one of them declares the field.
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        // invokeAndWait throws an Error on the event thread, so this helper must be called from
        // the test thread. An exception from the callable is rethrown there.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }
}
