package Model.Project;

import Model.AcousticLogger;
import Model.District;
import Model.Location;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Utilities.ConverterUtilities;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.LoggerReadingResult;

import java.awt.Color;
import java.awt.Polygon;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * Test data made the way the program makes it: a received logger taken over by
 * DatabaseUtilities.writeLoggerInDb (as LcdWriterThread does), a drawn district, a location.
 */
public final class Readings {

    static {
        // the settings file goes to user.home/AcmeSoft (surefire: target/home)
        new java.io.File(System.getProperty("user.home")).mkdirs();
    }

    private Readings() {
    }

    public static PersistenceManager pm() {
        return ProgramProperties.getInstance().getPersistenceManager();
    }

    /** A unique name for this run (project names, so runs don't meet). */
    public static String unique(String prefix) {
        // nanoTime in base 36 keeps names short and differs between calls.
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /**
     * Takes a received logger (a serial not yet in the DB) over into the DB: levels[i] is the level
     * i days before today, quality 0 (good), reinforcement as sent. Returns the stored logger.
     */
    public static AcousticLogger receive(int dayVersion, int reinforcement, int... levels) {
        // Each day version looks only at its own block of 4000 stored serials: 21-day
        // 40000..43999, 1-day 10000..13999, otherwise 0..3999.
        int offset = dayVersion == 21 ? 40000 : dayVersion == 1 ? 10000 : 0;
        Query last = pm().newQuery(AcousticLogger.class, "serialNumber >= " + offset + " && serialNumber < " + (offset + 4000));
        last.setOrdering("serialNumber descending");
        last.setRange(0, 1);
        Collection c = (Collection) last.execute();
        // The new serial is one past the highest stored serial in the block, or 1000 when the
        // block is empty.
        int serial = c.isEmpty() ? 1000 : ((AcousticLogger) c.iterator().next()).getSerialNumber() + 1;
        String dayVersionName = dayVersion == 21 ? "TWENTYONE_DAY_VERSION" : dayVersion == 1 ? "ONE_DAY_VERSION" : "FOURTEEN_DAY_VERSION";
        Date today = new GregorianCalendar().getTime();
        AcousticLogger logger = new AcousticLogger(serial, dayVersion, true);
        logger.setStatusReinforcement(reinforcement);
        logger.setInfoText(Integer.toString(serial));
        logger.setDateTimeReciver(today);
        logger.setTimeLogger(today);
        // The map keys are German medium dates, so each of the levels.length days gets its own
        // key.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));
        MeasuredValuesMap map = new MeasuredValuesMap();
        for (int i = 0; i < levels.length; i++) {
            Calendar cal = new GregorianCalendar();
            // levels[0] is today, levels[1] yesterday, and so on back.
            cal.add(Calendar.DAY_OF_MONTH, -i);
            MeasuredValue mv = new MeasuredValue(logger, cal.getTime(), levels[i], 0);
            mv.setReinforcement(reinforcement);
            map.put(df.format(cal.getTime()), mv);
        }
        DatabaseUtilities.writeLoggerInDb(new LoggerReadingResult(new AcousticLogger[] {logger}, new MeasuredValuesMap[] {map}),
                dayVersionName);
        Query q = pm().newQuery(AcousticLogger.class, "serialNumber == :ser1 && dayVersion == :dayver1");
        // setUnique makes the query fail if more than one logger matches rather than picking one.
        q.setUnique(true);
        // Returns the logger as stored, found with the program's own serial conversion.
        return (AcousticLogger) q.execute(ConverterUtilities.getLoggerSerialnumberForQuery(logger), Integer.valueOf(dayVersion));
    }

    /** A district as drawn on the map (SvgCanvas/JpgCanvas: new District + makePersistent). */
    public static District district(String project, String name) {
        Polygon poly = new Polygon(new int[] {0, 400, 400, 0}, new int[] {0, 0, 300, 300}, 4);
        PersistenceManager pm = pm();
        pm.currentTransaction().begin();
        // All four points of the polygon lie within 400 by 300.
        District d = new District(project, name, poly, Color.yellow);
        pm.makePersistent(d);
        pm.currentTransaction().commit();
        return d;
    }

    /** A new location without logger (blue), as the district tree makes it. */
    public static Location location(District district, String name) {
        PersistenceManager pm = pm();
        pm.currentTransaction().begin();
        Location loc = new Location(name, district, Color.blue);
        pm.makePersistent(loc);
        // The location goes into the district's map in the same transaction as makePersistent, so
        // both are committed together.
        district.getLocations().put(name, loc);
        pm.currentTransaction().commit();
        return loc;
    }

    /** The logger's values without district go into the district and onto the location (model calls only). */
    public static void assign(AcousticLogger logger, District district, Location loc) {
        PersistenceManager pm = pm();
        pm.currentTransaction().begin();
        // Only values that have no district yet are moved. Values already in a district stay where
        // they are.
        Query q = pm.newQuery(MeasuredValue.class, "log == :ttl && district == null");
        for (Object o : (Collection) q.execute(logger)) {
            ((MeasuredValue) o).setDistrict(district);
        }
        loc.setAcousticLogger(logger);
        pm.currentTransaction().commit();
    }
}
