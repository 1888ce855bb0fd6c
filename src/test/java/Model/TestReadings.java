package Model;

import Model.Utilities.LoggerReadingResult;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/** Test support: a receiver reading as AZALocal200Connection builds it (14-day loggers). */
public final class TestReadings {

    private TestReadings() {
    }

    public static Date day(int dayOfMonth) {
        // The date is fixed at noon so runs are repeatable and each call falls well inside its
        // day.
        return new GregorianCalendar(2026, GregorianCalendar.MARCH, dayOfMonth, 12, 0).getTime();
    }

    /** One logger; levels[i] is the level measured on day firstDay + i of March 2026. */
    public static LoggerReadingResult reading(int serial, int currentHigh, int firstDay, int... levels) {
        AcousticLogger logger = new AcousticLogger(serial, 14, true);
        logger.setCurrentHigh(currentHigh);
        // The receive time is the day after the last level. For example, firstDay 10 with three
        // levels gives 13 March.
        logger.setDateTimeReciver(day(firstDay + levels.length));
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));
        MeasuredValuesMap map = new MeasuredValuesMap();
        for (int i = 0; i < levels.length; i++) {
            // Every value has quality 0, keyed by its German medium date.
            map.put(df.format(day(firstDay + i)), new MeasuredValue(logger, day(firstDay + i), levels[i], 0));
        }
        return new LoggerReadingResult(new AcousticLogger[] {logger}, new MeasuredValuesMap[] {map});
    }
}
