package View.LoggerControl.LCD;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Vergleicht zwei Zeitpunkte nur nach dem Tag (die Uhrzeit zählt nicht).<br>
 * Der neuere Tag steht vorne: compare(heute, gestern) ist negativ.
 */
public class OnlyDateComparator implements Comparator<Date> {

    public int compare(Date d1, Date d2) {
        long day1 = getDayNumber(d1);
        long day2 = getDayNumber(d2);
        if (day1 == day2) {
            return 0;
        }
        // The larger day number is the newer day and sorts first.
        return day1 > day2 ? -1 : 1;
    }

    /**
     * Anzahl der Tage, die der angefragte Tag vor dem Empfangstag liegt.<br>
     *
     * @param receive Date Empfangszeitpunkt
     * @param request Date angefragter Tag
     * @return int Tage (0 = Empfangstag, negativ wenn request danach liegt)
     */
    public int getDayOffset(Date receive, Date request) {
        // If received on 10 March and requested for 8 March, the result is 2, whatever the times
        // of day.
        return (int) (getDayNumber(receive) - getDayNumber(request));
    }

    private long getDayNumber(Date date) {
        // The calendar fields give the local day, with MONTH 0-based, hence + 1. So 23:30 and
        // 00:10 of the next day are exactly one day apart.
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // Tag in der lokalen Zeitzone, unabhängig von Sommer- und Winterzeit
        return java.time.LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)).toEpochDay();
    }
}
