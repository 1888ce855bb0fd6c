package View.LoggerControl.LCD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Model.com.Az.Event.LcdEventData14;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.Test;

/**
 * The rules the value table rests on: days newest first, day 0 = receive day,
 * no value and days before a reset date show "----".
 */
public class LcdTableRulesTest {

    private static Date daysBack(Date from, int days, int hour) {
        Calendar c = new GregorianCalendar();
        c.setTime(from);
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTime();
    }

    @Test
    public void comparatorOrdersNewerDaysFirstAndIgnoresTheTime() {
        OnlyDateComparator cmp = new OnlyDateComparator();
        Date now = new Date();
        assertTrue(cmp.compare(now, daysBack(now, 1, 23)) < 0);
        assertTrue(cmp.compare(daysBack(now, 3, 1), now) > 0);
        assertEquals(0, cmp.compare(daysBack(now, 2, 0), daysBack(now, 2, 23)));
        assertEquals(5, cmp.getDayOffset(daysBack(now, 0, 0), daysBack(now, 5, 23)));
    }

    @Test
    public void valueTableShowsDayLevelsNewestFirstAndHidesDaysBeforeTheResetDate() {
        LcdEventData14 logger = new LcdEventData14();
        logger.setSerialNumber(1234);
        for (int i = 0; i < 14; i++) {
            logger.setLevel(i, (short) (10 + i));
            logger.setQuality(i, (short) 0);
        }
        logger.setLevel(3, (short) 112);
        LcdValueTableModel model = new LcdValueTableModel();
        model.addLoggerValue(logger);

        assertEquals(14, model.getColumnCount());
        assertEquals("10", model.getValueAt(0, 0));
        assertEquals("12", model.getValueAt(0, 2));
        assertEquals("----", model.getValueAt(0, 3));
        assertEquals("23", model.getValueAt(0, 13));

        // reset on the day 5 days back (00:00): that day stays, older days are hidden
        HashMap<Integer, Date> reset = new HashMap<Integer, Date>();
        reset.put(1234, daysBack(logger.getReciveTime(), 5, 0));
        Calendar c = new GregorianCalendar();
        c.setTime(reset.get(1234));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        reset.put(1234, c.getTime());
        model.setResetDates(reset);
        assertEquals("15", model.getValueAt(0, 5));
        assertEquals("----", model.getValueAt(0, 6));
        assertEquals("----", model.getValueAt(0, 13));
    }
}
