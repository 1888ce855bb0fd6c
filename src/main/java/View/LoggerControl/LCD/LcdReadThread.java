/*
 * Reads the loggers stored in the receiver on a background thread and hands each one to the window
 * on the Swing event thread, converted into 14-day event data. Each logger is delivered with
 * invokeAndWait, so they arrive one after another in the order of the answer, and the thread waits
 * while the window handles each one. Failures are sorted by exception type into the matching error
 * display. Whatever happened, the window is then told that reading has finished.
 */
package View.LoggerControl.LCD;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Utilities.LoggerReadingResult;
import Model.com.Az.AZALocal200Connection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoConnection;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Thread "Logger auslesen": liest die im Empfaenger gespeicherten Logger ueber die galvanische
 * Verbindung (AZALocal200Connection.getLastLogger ueber SerialIoConnection mit den gespeicherten
 * Schnittstellen-Einstellungen), traegt sie wie empfangene Logger in die Tabellen von GuiLCD ein und
 * meldet das Ende mit lcdReaderThreadFinishEvent(); ein Fehler wird vorher mit dem passenden
 * show...Exception gemeldet.
 */
public class LcdReadThread extends Thread {

    /**
     * Window that receives the loggers, the errors and the finish notice; every call to it runs on
     * the event thread.
     */
    private GuiLCD gui;

    /**
     * Konstruktor
     *
     * @param gui GuiLCD, das die Logger erhaelt
     */
    public LcdReadThread(GuiLCD gui) {
        super("LcdReadThread");
        this.gui = gui;
    }

    @Override
    public void run() {
        try {
            // Each run builds a new connection from the stored serial parameters.
            AZALocal200Connection connection = new AZALocal200Connection(new SerialIoConnection(new SerialParametersAz()));
            LoggerReadingResult result = connection.getLastLogger();
            // A missing result is reported like a timeout, so the timeout message is shown.
            if (result == null) {
                throw new TimeoutException("No answer from the receiver");
            }
            AcousticLogger[] loggers = result.getAcousticLoggerArray();
            MeasuredValuesMap[] maps = result.getMeasuredValuesMapArray();
            // Only the first entry is checked for null here; later null entries are skipped in the
            // loop below.
            if (loggers == null || loggers.length == 0 || loggers[0] == null) {
                throw new Aza100ConnectionException("No logger in the answer of the receiver");
            }
            for (int i = 0; i < loggers.length; i++) {
                if (loggers[i] != null) {
                    // maps[i] belongs to loggers[i], because both arrays are read with the same
                    // index.
                    final AzaLcdEvent event = new AzaLcdEvent(this, toEventData(loggers[i], maps[i]));
                    // invokeAndWait blocks until the window has taken this logger; an
                    // InterruptedException or InvocationTargetException from it falls to the
                    // general catch below.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            gui.reciveLcdEvent(event);
                        }
                    });
                }
            }
        } catch (final SerialConnectionException exc) {
            ProgramProperties.getInstance().loggException("LcdReadThread run Methode", exc);
            runOnGui(new Runnable() {
                @Override
                public void run() {
                    gui.showSerialException(exc);
                }
            });
        } catch (final TimeoutException exc) {
            ProgramProperties.getInstance().loggException("LcdReadThread run Methode", exc);
            runOnGui(new Runnable() {
                @Override
                public void run() {
                    gui.showTimeOutException(exc);
                }
            });
        } catch (final Aza100ConnectionException exc) {
            ProgramProperties.getInstance().loggException("LcdReadThread run Methode", exc);
            runOnGui(new Runnable() {
                @Override
                public void run() {
                    gui.showAZAException(exc);
                }
            });
        } catch (final Exception exc) {
            // Every other exception goes to the general error display and is not logged here.
            runOnGui(new Runnable() {
                @Override
                public void run() {
                    gui.showOtherExceptions(exc);
                }
            });
        }
        // Tabellen und Schaltflaechen wieder freigeben
        runOnGui(new Runnable() {
            @Override
            public void run() {
                // Runs after success and after each caught error alike, so the window always
                // receives the finish notice.
                gui.lcdReaderThreadFinishEvent();
            }
        });
    }

    private void runOnGui(Runnable r) {
        try {
            // Waits until the window call has ended; an interruption or an exception thrown inside
            // the call is only logged, never passed on.
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException | InvocationTargetException exc) {
            ProgramProperties.getInstance().loggException("LcdReadThread runOnGui Methode", exc);
        }
    }

    /**
     * Wandelt einen ausgelesenen Logger in die Daten eines empfangenen 14-Tage-Loggers um.
     * AZALocal200Connection legt den Wert von Tag i unter dem Datum Empfang - (i+1) Tage ab;
     * Werte schlechter Qualitaet fehlen dort und bleiben "kein Wert" (112).
     */
    private LcdEventData14 toEventData(AcousticLogger logger, MeasuredValuesMap map) {
        LcdEventData14 data = new LcdEventData14();
        data.setSerialNumber(logger.getSerialNumber());
        data.setReciveTime(logger.getTimeLogger());
        data.setActualLow(logger.getCurrentLow());
        data.setActualHigh(logger.getCurrentHigh());
        data.setAmply(logger.getStatusReinforcement());
        data.setLeakState(logger.getStatusLeak());
        data.setBaseLevel(logger.getBaseLevel());
        data.setInfo(logger.getInfoText());
        // Marks the data as a 14-day logger, whichever way the receiver answered.
        data.setDayVersion(AzaLcdEvent.FOURTEEN_DAY_VERSION);
        if (map != null) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));
            Calendar day = new GregorianCalendar();
            // Counting starts from the receiver time of the reading, not from the logger time.
            day.setTime(logger.getDateTimeReciver());
            for (int i = 0; i < 14; i++) {
                // Stepping back before the lookup makes index 0 the day before receipt: for a
                // receipt on 10 March, i = 0 reads the value of 9 March and i = 13 reads the value
                // of 24 February.
                day.add(Calendar.DAY_OF_MONTH, -1);
                // Map keys are German medium date strings, so the date has to be formatted the
                // same way for the lookup to match.
                MeasuredValue mv = map.get(df.format(day.getTime()));
                // Days without a map entry keep the level and quality that the new LcdEventData14
                // starts with.
                if (mv != null) {
                    data.setLevel(i, (short) mv.getLevel());
                    data.setQuality(i, (short) mv.getQuality());
                }
            }
        }
        return data;
    }
}
