/*
 * Checks that a district stored through the program's PersistenceManager can be read back after
 * that manager is closed and a new factory is in use. storeDistrict runs once before the tests. It
 * removes earlier data for this project and serial and writes a logger with its readings. Then, in
 * one transaction, it persists a triangle district and a location tied to that logger, and assigns
 * the logger's measured values to the district. Each test reloads the district and checks
 * positions, colors, logger links, map equality or the newest readings.
 */
package Model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;
import javax.jdo.Transaction;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A district with a location, a logger and its measured values stored through the program's PM
 * on MariaDB, read back after the program starts anew (new PersistenceManagerFactory).
 */
public class DistrictStoreTest {

    /**
     * These are the keys the setup deletes first, so a rerun starts without leftovers of this
     * class.
     */
    private static final String PROJECT = "JUnitPersistProject";
    private static final int SERIAL = 9912;

    /**
     * Kept after the PM is closed, so a test can assert that later reads come from a different
     * factory.
     */
    private static PersistenceManagerFactory firstFactory;

    @BeforeClass
    public static void storeDistrict() throws Exception {
        TestDatabase.prepare();
        TestDatabase.delete(PROJECT, SERIAL);
        // Writes the logger with serial 9912 and its readings. The query by serialNumber below
        // uses setUnique(true) and expects exactly this one logger.
        DatabaseUtilities.writeLoggerInDb(TestReadings.reading(SERIAL, 30, 10, 41, 42, 43), "FOURTEEN_DAY_VERSION");

        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        tx.begin();
        // A triangle with corners (10,10), (90,10) and (50,80). The test later expects these
        // corners as the string 10,10 90,10 50,80.
        District district = new District(PROJECT, "Nord", new Polygon(new int[] {10, 90, 50}, new int[] {10, 10, 80}, 3), Color.orange);
        pm.makePersistent(district);
        Location location = new Location("Hydrant 1", district, new Point2D.Double(40, 50), Color.green);
        // The location is keyed by its name in the district's map; the tests look it up as Hydrant
        // 1.
        district.getLocations().put(location.getName(), location);
        Query qLog = pm.newQuery(AcousticLogger.class, "serialNumber == :ser1");
        qLog.setUnique(true);
        AcousticLogger logger = (AcousticLogger) qLog.execute(SERIAL);
        // Every measured value of this logger is attached to the district, which
        // getMeasuredValuesMap(district, ...) relies on later.
        for (MeasuredValue mv : (Collection<MeasuredValue>) pm.newQuery(MeasuredValue.class, "log == :l").execute(logger)) {
            mv.setDistrict(district);
        }
        location.setAcousticLogger(logger);
        // Commit comes before taking the factory and closing the PM, so the data is written before
        // any later read.
        tx.commit();
        firstFactory = pm.getPersistenceManagerFactory();
        // the program closes its PM when a project is closed; the next call opens a new factory
        pm.close();
    }

    /**
     * Asserts exactly one district for the project, so a leftover duplicate from an earlier run
     * fails every test.
     */
    private static District loadProjectQuery() {
        // the query of LoadProject.loadProject
        Query query = ProgramProperties.getInstance().getPersistenceManager().newQuery(District.class, "projectName == nameParam");
        query.declareParameters("String nameParam");
        List<District> found = new ArrayList<District>((Collection<District>) query.execute(PROJECT));
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void districtIsFoundAgainByLoadProjectsQueryWithANewFactory() {
        District district = loadProjectQuery();
        // Shows that the read went through a factory object other than the one used for storing.
        assertNotSame(firstFactory, ProgramProperties.getInstance().getPersistenceManager().getPersistenceManagerFactory());

        assertEquals("Nord", district.toString());
        assertEquals("orange", district.getColorString());
        assertEquals("10,10 90,10 50,80", district.getPolygonPoints());
        Location location = district.getLocations().get("Hydrant 1");
        assertEquals(new Point2D.Double(40, 50), location.getPosition());
        assertEquals(Color.green, location.getColor());
        assertEquals(SERIAL, location.getAcousticLogger().getSerialNumber());
        AcousticLogger logger = district.getAcousticsLogger().get(SERIAL);
        assertArrayEquals(new String[] {"Nord"}, logger.getAssignedDistricts());
        assertEquals(location, logger.getLocation(district));
        // A limit of -1 returns all values (three, as the last test checks), and each must point
        // back to the stored location.
        for (MeasuredValue mv : logger.getMeasuredValuesMap(district, -1).values()) {
            assertEquals(location, mv.getLocation());
        }
    }

    @Test
    public void locationAndLoggerMapsWithTheSameEntriesAreEqual() {
        District district = loadProjectQuery();
        LocationMap locations = district.getLocations();
        LocationMap locationCopy = new LocationMap();
        locationCopy.put("Hydrant 1", locations.get("Hydrant 1"));
        // Covers both reflexive equality and equality with a copy holding the same single entry.
        // The logger check compares in the opposite direction.
        assertTrue(locations.equals(locations));
        assertTrue(locations.equals(locationCopy));
        AcousticLoggerMap loggers = district.getAcousticsLogger();
        AcousticLoggerMap loggerCopy = new AcousticLoggerMap();
        loggerCopy.put(SERIAL, loggers.get(SERIAL));
        assertTrue(loggers.equals(loggers));
        assertTrue(loggerCopy.equals(loggers));
    }

    @Test
    public void aLocationMovedOnTheMapKeepsItsNewPosition() {
        // moved there and back, each read back through a new PersistenceManager
        for (Point2D p : List.of(new Point2D.Double(60, 70), new Point2D.Double(40, 50))) {
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            pm.currentTransaction().begin();
            loadProjectQuery().getLocations().get("Hydrant 1").setPosition(p);
            pm.currentTransaction().commit();
            pm.close();
            assertEquals(p, loadProjectQuery().getLocations().get("Hydrant 1").getPosition());
        }
    }

    @Test
    public void measuredValuesMapGivesTheNewestDays() {
        District district = loadProjectQuery();
        AcousticLogger logger = district.getAcousticsLogger().get(SERIAL);
        List<Integer> levels = new ArrayList<Integer>();
        // A limit of 2 returns the two newest values, newest first: levels 43 then 42, with the
        // third value left out.
        for (MeasuredValue mv : logger.getMeasuredValuesMap(district, 2).values()) {
            levels.add(mv.getLevel());
        }
        assertEquals(List.of(43, 42), levels);
        assertEquals(3, logger.getMeasuredValuesMap(district, -1).size());
    }
}
