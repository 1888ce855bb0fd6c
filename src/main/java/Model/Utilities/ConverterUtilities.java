package Model.Utilities;

import Model.AcousticLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Statische Hilfsmethoden: Dateinamen und Kopieren, Tagesversionen,
 * Seriennummern fuer Datenbankabfragen und Datumsrechnung.
 */
public abstract class ConverterUtilities {

	private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

	/**
	 * Liefert den Dateinamen ohne Pfad.
	 */
	public static String extractFileName(String path) {
		// Both separators count. With neither, pos is -1 and the whole string is returned.
		int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(pos + 1);
	}

	/**
	 * Kopiert die Datei from nach to.
	 */
	public static void copyFileTo(String from, String to) throws Exception {
		InputStream in = new FileInputStream(new File(from));
		try {
			// Nested finally blocks close the input even if opening the output fails.
			OutputStream out = new FileOutputStream(new File(to));
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Tagesversion als Zahl: ONE_DAY_VERSION 1, FOURTEEN_DAY_VERSION 14,
	 * TWENTYONE_DAY_VERSION 21, sonst -1.
	 */
	public static int getDayVersionAsNumber(String dayVersion) {
		if ("ONE_DAY_VERSION".equals(dayVersion)) {
			return 1;
		}
		if ("FOURTEEN_DAY_VERSION".equals(dayVersion)) {
			return 14;
		}
		if ("TWENTYONE_DAY_VERSION".equals(dayVersion)) {
			return 21;
		}
		// Unknown names, including null, give -1.
		return -1;
	}

	/**
	 * Die in der Datenbank gespeicherte Seriennummer des Loggers
	 * (1-Tages-Version + 10000, 21-Tages-Version + 40000).
	 */
	public static Integer getLoggerSerialnumberForQuery(AcousticLogger logger) {
		return getStoredSerialNumber(logger.getSerialNumber(), logger.getDayVersion());
	}

	/**
	 * Die in der Datenbank gespeicherte Seriennummer zur Seriennummer und Tagesversion.
	 */
	public static Integer getLoggerSerialnumberForQuery(Integer serial, String dayVersionName) {
		// serial must not be null, since it is unboxed here.
		return getStoredSerialNumber(serial.intValue(), getDayVersionAsNumber(dayVersionName));
	}

	private static Integer getStoredSerialNumber(int serial, int dayVersion) {
		// The offsets keep the day versions apart in the database. Serial 25 is stored as 10025
		// for a one-day logger and as 40025 for a 21-day logger. 14-day and unknown versions keep
		// the plain number.
		if (dayVersion == 1) {
			return new Integer(10000 + serial);
		} else if (dayVersion == 21) {
			return new Integer(40000 + serial);
		}
		return new Integer(serial);
	}

	/**
	 * Der Nulltag: 1. Januar 2000, 0 Uhr.
	 */
	public static Date getZeroDate() {
		// Midnight in the default time zone.
		return new GregorianCalendar(2000, GregorianCalendar.JANUARY, 1).getTime();
	}

	/**
	 * Anzahl der Tage seit dem 1. Januar 2000.
	 */
	public static int getDaysSince2000(Date date) {
		return getDateDifference(getZeroDate(), date);
	}

	/**
	 * Das Datum vor days Tagen.
	 */
	public static Date getDateMinusDays(Date date, int days) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		// Calendar arithmetic keeps the time of day across daylight-saving changes, unlike
		// subtracting milliseconds.
		cal.add(GregorianCalendar.DAY_OF_MONTH, -days);
		return cal.getTime();
	}

	/**
	 * Anzahl der Kalendertage von from bis to.
	 */
	public static int getDateDifference(Date from, Date to) {
		// Both dates are cut to midnight first. Rounding absorbs the 23- or 25-hour days of
		// daylight-saving changes. The result is negative if to lies before from.
		return (int) Math.round((dayStart(to).getTime() - dayStart(from).getTime()) / (double) MILLIS_PER_DAY);
	}

	private static Date dayStart(Date date) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		return new GregorianCalendar(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH),
				cal.get(GregorianCalendar.DAY_OF_MONTH)).getTime();
	}
}
