/*
 * Stores two overlapping readings of one 14-day logger, then checks the logger row, its measured
 * values and the last-reading summary. The first reading covers days 10 to 12 and the second days
 * 11 to 13, so only day 13 is new.
 */
package Model.Utilities;

import static org.junit.Assert.assertEquals;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;
import Model.Statistics.LastReceiverReading.LastReading;
import Model.TestDatabase;
import Model.TestReadings;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import org.junit.BeforeClass;
import org.junit.Test;

/** Storing a receiver reading: DatabaseUtilities.writeLoggerInDb on MariaDB through the program's own PM. */
public class DatabaseUtilitiesWriteLoggerTest {

    /**
     * Fixed serial. The class setup removes rows an earlier run left on it, since the assertions
     * count every value stored for this logger.
     */
    private static final int SERIAL = 9911;

    @BeforeClass
    public static void database() throws Exception {
        TestDatabase.prepare();
        TestDatabase.delete("-", SERIAL);
    }

    @Test
    public void secondReadingUpdatesTheLoggerAndAddsOnlyNewDays() {
        // First reading: currentHigh 30, levels 41, 42, 43 on days 10 to 12. Second reading:
        // currentHigh 35, levels 52, 53, 54 on days 11 to 13.
        DatabaseUtilities.writeLoggerInDb(TestReadings.reading(SERIAL, 30, 10, 41, 42, 43), "FOURTEEN_DAY_VERSION");
        DatabaseUtilities.writeLoggerInDb(TestReadings.reading(SERIAL, 35, 11, 52, 53, 54), "FOURTEEN_DAY_VERSION");

        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        Query q = pm.newQuery(AcousticLogger.class, "serialNumber == :ser1 && dayVersion == :dayver1");
        q.setUnique(true);
        AcousticLogger logger = (AcousticLogger) q.execute(SERIAL, 14);
        // The logger fields follow the second reading, so 35 replaces 30.
        assertEquals(35, logger.getCurrentHigh());

        Query qMv = pm.newQuery(MeasuredValue.class, "log == :l");
        qMv.setOrdering("selectionDay ascending");
        Collection<MeasuredValue> values = (Collection<MeasuredValue>) qMv.execute(logger);
        StringBuilder levels = new StringBuilder();
        for (MeasuredValue mv : values) {
            levels.append(mv.getLevel()).append(' ');
        }
        // days 10..12 from the first reading kept, only day 13 added
        assertEquals("41 42 43 54 ", levels.toString());

        LastReading last = DatabaseUtilities.getLastReadingFromDb("FOURTEEN_DAY_VERSION");
        Vector<Object>[] data = last.getData();
        assertEquals(Arrays.asList((Object) SERIAL), data[0]);
        // Column 0 lists the single serial, and column 6 holds the string 54, the last level of
        // the second reading.
        assertEquals(Arrays.asList((Object) "54"), data[6]);
    }
}
