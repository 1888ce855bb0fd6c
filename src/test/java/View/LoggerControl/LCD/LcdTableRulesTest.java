/*
 * Unit tests for the logger tables' rules, run without any window. OnlyDateComparator is checked
 * on dates built by daysBack. LcdValueTableModel is fed one 14-day logger and read back cell by
 * cell, first as is and then with a reset date set. LcdInfoTableModel is checked for check marks
 * in column 0 that must stay with their logger's serial when rows are added, repeated or sorted.
 * Rows are found by serial through getRowForSerial, never by a fixed index.
 */
package View.LoggerControl.LCD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.function.IntFunction;

import org.junit.Test;

/**
 * The rules the value table rests on: days newest first, day 0 = receive day,
 * no value and days before a reset date show "----".
 */
public class LcdTableRulesTest {

    /**
     * Moves the calendar day back by `days`, then sets the hour, so minutes and seconds stay those
     * of `from`. For example daysBack(now, 2, 0) and daysBack(now, 2, 23) fall on the same day but
     * are 23 hours apart.
     */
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
        // A negative result means the first date sorts first, so today comes before yesterday at
        // 23:00.
        assertTrue(cmp.compare(now, daysBack(now, 1, 23)) < 0);
        assertTrue(cmp.compare(daysBack(now, 3, 1), now) > 0);
        // Same day at 00 and 23 o'clock compares equal, so the hour is ignored.
        assertEquals(0, cmp.compare(daysBack(now, 2, 0), daysBack(now, 2, 23)));
        // Counts calendar days, not 24-hour spans: today 00:xx against five days back at 23:xx is
        // only about 4 days and 1 hour apart in time, yet the offset is 5.
        assertEquals(5, cmp.getDayOffset(daysBack(now, 0, 0), daysBack(now, 5, 23)));
    }

    @Test
    public void valueTableShowsDayLevelsNewestFirstAndHidesDaysBeforeTheResetDate() {
        LcdEventData14 logger = new LcdEventData14();
        logger.setSerialNumber(1234);
        // Level i is 10 + i, so each column's expected text is easy to read off: column 0 shows
        // "10" and column 13 shows "23".
        for (int i = 0; i < 14; i++) {
            logger.setLevel(i, (short) (10 + i));
            logger.setQuality(i, (short) 0);
        }
        // Day 3 gets 112, which the table shows as "----" in place of "13".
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
        // daysBack keeps the minutes of the receive time, so the next steps zero minute, second
        // and millisecond to put the reset exactly at 00:00 of that day.
        reset.put(1234, daysBack(logger.getReciveTime(), 5, 0));
        Calendar c = new GregorianCalendar();
        c.setTime(reset.get(1234));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        reset.put(1234, c.getTime());
        model.setResetDates(reset);
        // Day 5 is the reset day itself and still shows its level, 10 + 5 = "15"; from day 6 on
        // every column is hidden.
        assertEquals("15", model.getValueAt(0, 5));
        assertEquals("----", model.getValueAt(0, 6));
        assertEquals("----", model.getValueAt(0, 13));
    }

    /**
     * Gives each serial a different actualLow: 100 gives 2, 200 gives 4 and 300 gives 6.
     */
    private static LcdEventData14 logger14(int serial) {
        LcdEventData14 d = new LcdEventData14();
        d.setSerialNumber(serial);
        d.setActualLow(serial % 7);
        return d;
    }

    private static LcdEventData21 logger21(int serial) {
        LcdEventData21 d = new LcdEventData21();
        d.setSerialNumber(serial);
        d.setDayVersion("TWENTYONE_DAY_VERSION");
        return d;
    }

    /**
     * Works for both data types and fails unless exactly one logger is selected and that logger's
     * row holds TRUE in column 0.
     */
    private static int checkedSerial(LcdInfoTableModel model) {
        Object[] sel = model.getSelectedValues();
        assertEquals(1, sel.length);
        int serial = sel[0] instanceof LcdEventData14 ? ((LcdEventData14) sel[0]).getSerialNumber() : ((LcdEventData21) sel[0]).getSerialNumber();
        assertEquals(Boolean.TRUE, model.getValueAt(model.getRowForSerial(serial), 0));
        return serial;
    }

    /**
     * The factories return Object, so the runtime type picks the matching addLoggerValue overload.
     */
    private static void add(LcdInfoTableModel model, Object logger) {
        if (logger instanceof LcdEventData14) {
            model.addLoggerValue((LcdEventData14) logger);
        } else {
            model.addLoggerValue((LcdEventData21) logger);
        }
    }

    /** A checked logger stays checked when loggers arrive after it or again, one by one or in bulk (newest row on top). */
    @Test
    public void checkMarkStaysWithItsLoggerWhenLoggersArriveNewOrAgain() {
        // Runs the same scenario once with 14-day loggers and once with 21-day loggers.
        for (IntFunction<Object> make : Arrays.<IntFunction<Object>>asList(LcdTableRulesTest::logger14, LcdTableRulesTest::logger21)) {
            LcdInfoTableModel single = new LcdInfoTableModel();
            LcdInfoTableModel bulk = new LcdInfoTableModel();
            add(single, make.apply(100));
            add(single, make.apply(200));
            // Both models get the same loggers, one call at a time in single and in one array call
            // in bulk, so the two add paths can be compared.
            bulk.addLoggerValues(new Object[]{make.apply(100), make.apply(200)});
            for (LcdInfoTableModel model : new LcdInfoTableModel[]{single, bulk}) {
                model.setValueAt(Boolean.TRUE, model.getRowForSerial(100), 0);
            }
            add(single, make.apply(300));
            // 200 arrives a second time; a repeat must still move to the top row without moving
            // the check mark off 100.
            add(single, make.apply(200));
            bulk.addLoggerValues(new Object[]{make.apply(300), make.apply(200)});
            for (LcdInfoTableModel model : new LcdInfoTableModel[]{single, bulk}) {
                // Row 0, column 1 holds the serial of the last logger to arrive, here the repeated
                // 200.
                assertEquals("200", model.getValueAt(0, 1));
                assertEquals(100, checkedSerial(model));
            }
        }
    }

    /** Sorting a column keeps the check marks with their loggers and tells the table. */
    @Test
    public void sortingKeepsCheckMarksWithTheirLoggers() {
        LcdInfoTableModel model = new LcdInfoTableModel();
        // Added out of serial order so that sorting really has to move rows.
        for (int s : new int[]{300, 100, 200}) {
            model.addLoggerValue(logger14(s));
        }
        model.setValueAt(Boolean.TRUE, model.getRowForSerial(100), 0);
        // A one-element array lets the listener lambda count events, since a lambda cannot assign
        // a local variable.
        int[] events = new int[1];
        model.addTableModelListener(e -> events[0]++);
        model.sortRows(1);
        assertEquals(100, checkedSerial(model));
        assertTrue(events[0] > 0);
        // A second sort on another column must also leave 100 as the one checked logger.
        model.sortRows(6);
        assertEquals(100, checkedSerial(model));
    }
}
