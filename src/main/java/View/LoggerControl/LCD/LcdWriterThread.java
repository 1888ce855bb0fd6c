/*
 * Writes the selected loggers of the LCD list into the project database in two batches, first all
 * 14-day entries and then all 21-day entries. Each batch goes to DatabaseUtilities.writeLoggerInDb
 * together with its version name. Each entry becomes an AcousticLogger plus a map of daily values
 * keyed by German date strings. A processing bar is shown for the whole run and is stopped even
 * when writing fails.
 */
package View.LoggerControl.LCD;

import Model.AcousticLogger;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Utilities.ConverterUtilities;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.LoggerReadingResult;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import View.Utilities.ProcessingBar;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Übernimmt die ausgewählten Logger der AZ light Liste in die Projektdatenbank
 * (DatabaseUtilities.writeLoggerInDb).<br>
 * Jeder Tageswert, den die Tabelle zeigt (Pegel 0..100), wird ein MeasuredValue;
 * Tag 0 ist wie in der Tabelle der Empfangstag.
 */
public class LcdWriterThread extends Thread {

    /**
     * A mixed list; entries that are neither LcdEventData14 nor LcdEventData21 are skipped by both
     * batches.
     */
    private final Object[] loggers;

    public LcdWriterThread(Object[] loggers) {
        super("LcdWriterThread");
        this.loggers = loggers;
    }

    public void run() {
        String procMessage = LocationTransform.getInstance().getLangValueAsHTML("LcdWriterThreadProcessBar", "Logger werden in die Datenbank übernommen");
        ProcessingBar procBar = new ProcessingBar(procMessage);
        procBar.start();
        try {
            // An exception in the 14-day batch ends the run before the 21-day batch is written;
            // the exception is only logged.
            writeLoggers(14, "FOURTEEN_DAY_VERSION");
            writeLoggers(21, "TWENTYONE_DAY_VERSION");
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("LcdWriterThread run Methode", ex);
        } finally {
            procBar.stopProcessingBar();
        }
    }

    private void writeLoggers(int dayVersion, String dayVersionName) {
        // A first pass counts the matching entries so the arrays can be sized exactly; a batch
        // with none writes nothing to the database.
        int count = 0;
        for (Object obj : loggers) {
            if ((dayVersion == 14 && obj instanceof LcdEventData14) || (dayVersion == 21 && obj instanceof LcdEventData21)) {
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        AcousticLogger[] acousticLoggers = new AcousticLogger[count];
        MeasuredValuesMap[] maps = new MeasuredValuesMap[count];
        // The second pass uses the same test as the count, so pos ends equal to count and no array
        // slot stays null.
        int pos = 0;
        for (Object obj : loggers) {
            if (dayVersion == 14 && obj instanceof LcdEventData14) {
                LcdEventData14 d = (LcdEventData14) obj;
                acousticLoggers[pos] = createLogger(d.getSerialNumber(), 14, d.getReciveTime(), d.getActualHigh(), d.getActualLow(),
                        d.getAmply(), d.getBaseLevel(), d.getLeakState(), d.getInfo());
                maps[pos] = createValues(acousticLoggers[pos], d.getReciveTime(), d.getLevelArray(), d.getQualityArray());
                pos++;
            } else if (dayVersion == 21 && obj instanceof LcdEventData21) {
                LcdEventData21 d = (LcdEventData21) obj;
                // 21-day data carries no base level, so 0 is stored for it.
                acousticLoggers[pos] = createLogger(d.getSerialNumber(), 21, d.getReciveTime(), d.getActualHigh(), d.getActualLow(),
                        d.getAmply(), 0, d.getLeakState(), d.getInfo());
                maps[pos] = createValues(acousticLoggers[pos], d.getReciveTime(), d.getLevelArray(), d.getQualityArray());
                pos++;
            }
        }
        DatabaseUtilities.writeLoggerInDb(new LoggerReadingResult(acousticLoggers, maps), dayVersionName);
    }

    private AcousticLogger createLogger(int serial, int dayVersion, Date receive, int high, int low, int amply, int baseLevel,
            int leakState, String info) {
        AcousticLogger logger = new AcousticLogger(serial, dayVersion, true);
        logger.setCurrentHigh(high);
        logger.setCurrentLow(low);
        logger.setStatusReinforcement(amply);
        logger.setBaseLevel(baseLevel);
        logger.setChecksum(0);
        logger.setStatusLeak(leakState);
        // A null or empty info text is replaced by the serial number, so serial 4711 without info
        // gets "4711".
        logger.setInfoText(info != null && !info.equals("") ? info : Integer.toString(serial));
        logger.setDateTimeReciver(receive);
        // The receipt time serves as receiver time, as logger time and as the base for the day
        // count since 2000.
        logger.setTimeLogger(receive);
        logger.setDaysSince2000(ConverterUtilities.getDaysSince2000(receive));
        return logger;
    }

    private MeasuredValuesMap createValues(AcousticLogger logger, Date receive, short[] levels, short[] quality) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));
        MeasuredValuesMap map = new MeasuredValuesMap();
        Calendar cal = new GregorianCalendar();
        for (int i = 0; i < levels.length; i++) {
            // The calendar is reset to the receipt time on each pass before stepping back i days,
            // so index 0 is the receipt day itself.
            cal.setTime(receive);
            cal.add(Calendar.DAY_OF_MONTH, -i);
            // Only levels 0..100 are stored: with receipt on 10 March, levels[2] = 40 and
            // quality[2] = 3 give a value for 8 March with quality 1, while levels[3] = 112 leaves
            // 7 March without an entry.
            if (levels[i] >= 0 && levels[i] <= 100) {
                // Any nonzero quality is stored as 1 and zero as 0, and quality is read at the
                // same index as the level.
                MeasuredValue mv = new MeasuredValue(logger, cal.getTime(), levels[i], quality[i] != 0 ? 1 : 0);
                mv.setReinforcement(logger.getStatusReinforcement());
                map.put(df.format(cal.getTime()), mv);
            }
        }
        return map;
    }
}
