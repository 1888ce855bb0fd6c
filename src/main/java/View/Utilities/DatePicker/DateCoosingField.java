/*
 * Wraps a JSpinner on a SpinnerDateModel that steps by day and shows dd.MM.yyyy, and presents it
 * as an ItemSelectable. Each value change made by the user reaches the registered ItemListeners as
 * an ItemEvent carrying the day-start date. setCurrentDate updates the spinner behind the silent
 * flag, so changes made in code are not reported. Every date going in or out is cut to midnight.
 */
package View.Utilities.DatePicker;

import java.awt.BorderLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Eingabefeld für ein Datum (Tag, Monat, Jahr).<br>
 * Bei jeder Änderung erhalten die ItemListener ein ItemEvent, dessen Quelle
 * dieses Feld ist; das gewählte Datum ist der Tagesbeginn (00:00 Uhr).
 */
public class DateCoosingField extends JPanel implements ItemSelectable {

    private final SpinnerDateModel model;
    private final JSpinner spinner;
    /**
     * True only while setCurrentDate writes the model, so the spinner's change listener skips
     * firing during that write.
     */
    private boolean silent;

    public DateCoosingField() {
        super(new BorderLayout());
        // Null bounds leave the date unlimited, and the DAY_OF_MONTH step makes the arrows move
        // one day at a time.
        model = new SpinnerDateModel(getDayStart(new Date()), null, null, Calendar.DAY_OF_MONTH);
        spinner = new JSpinner(model);
        spinner.setEditor(new JSpinner.DateEditor(spinner, "dd.MM.yyyy"));
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!silent) {
                    fireItemStateChanged();
                }
            }
        });
        this.add(spinner, BorderLayout.CENTER);
    }

    public Date getCurrentDate() {
        return getDayStart(model.getDate());
    }

    /**
     * Setzt das Datum, ohne die ItemListener zu benachrichtigen.
     */
    public void setCurrentDate(Date date) {
        if (date != null) {
            // The flag wraps setValue because the model notifies the change listener synchronously
            // inside that call.
            silent = true;
            model.setValue(getDayStart(date));
            silent = false;
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }

    public void addItemListener(ItemListener l) {
        // Stores listeners in JComponent's listenerList, which fireItemStateChanged reads.
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    public Object[] getSelectedObjects() {
        return new Object[]{getCurrentDate()};
    }

    private void fireItemStateChanged() {
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getCurrentDate(), ItemEvent.SELECTED);
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
            l.itemStateChanged(event);
        }
    }

    /**
     * Works in the default time zone. For example, 14:35:12.250 on a day becomes 00:00:00.000 of
     * the same day.
     */
    private static Date getDayStart(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
