/*
 * Shows a month grid of day toggle buttons from which the user picks a date. The constructor
 * anchors the month calendar on the first day of the current month and remembers today's day
 * number. fillMonth rebuilds the grid from that state, and actionPerformed either moves the month
 * and rebuilds or ends the dialog. showCalendarDialog waits on the modal dialog and then reads
 * selectedDate, which only the OK button sets; cancel and closing the window leave it null.
 */
package View.GuiCalendar;

import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;

/**
 * Kalender-Dialog zur Auswahl eines Datums. showCalendarDialog liefert das gewählte
 * Datum (Tagesbeginn) oder null, wenn der Dialog abgebrochen wurde.
 */
public class GuiCalendarDialog extends JDialog implements ActionListener {

    /**
     * Always held on day 1 of the displayed month, so adding months never clamps the day and
     * fillMonth can read the weekday of the first.
     */
    private GregorianCalendar month;
    private Date selectedDate = null;
    /**
     * Day number kept across month changes; fillMonth clamps it to the length of the shown month.
     */
    private int selectedDay;

    private JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    private JPanel dayPanel = new JPanel(new GridLayout(0, 7, 2, 2));
    private JButton previousButton = new JButton("<");
    private JButton nextButton = new JButton(">");
    private JButton okButton;
    private JButton cancelButton;
    private Locale locale;

    private GuiCalendarDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        locale = LocationTransform.getInstance().getCurrentLocal();
        month = new GregorianCalendar(locale);
        // Read before the day is set to 1, so today is preselected when the dialog opens.
        selectedDay = month.get(Calendar.DAY_OF_MONTH);
        month.set(Calendar.DAY_OF_MONTH, 1);

        JPanel top = new JPanel(new BorderLayout());
        previousButton.addActionListener(this);
        nextButton.addActionListener(this);
        top.add(previousButton, BorderLayout.WEST);
        top.add(monthLabel, BorderLayout.CENTER);
        top.add(nextButton, BorderLayout.EAST);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        okButton = new JButton(LocationTransform.getInstance().getLangValue("OkButton", "OK"));
        cancelButton = new JButton(LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        buttons.add(okButton);
        buttons.add(cancelButton);

        dayPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(dayPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        fillMonth();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Zeigt den Kalender-Dialog; er ist immer modal, da das Datum erst nach der Auswahl
     * zurückgegeben werden kann.
     *
     * @return das gewählte Datum (00:00 Uhr) oder null bei Abbruch
     */
    public static Date showCalendarDialog(Frame owner, String title, boolean modal) {
        GuiCalendarDialog dialog = new GuiCalendarDialog(owner, title, true);
        // Blocks until dispose is called, because the dialog is always created modal here.
        dialog.setVisible(true);
        return dialog.selectedDate;
    }

    /**
     * Baut die Tagesknöpfe des angezeigten Monats auf.
     */
    private void fillMonth() {
        dayPanel.removeAll();
        monthLabel.setText(new SimpleDateFormat("MMMM yyyy", locale).format(month.getTime()));
        String[] weekdays = new DateFormatSymbols(locale).getShortWeekdays();
        // Weekday names are indexed 1 to 7 with Sunday as 1; with Monday as first day (2) the
        // header runs from index (1+0)%7+1 = 2 to (1+6)%7+1 = 1, that is Monday to Sunday.
        int firstDay = month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            dayPanel.add(new JLabel(weekdays[(firstDay - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        // Empty cells before day 1: a month starting on Wednesday (4) with Monday first (2) gives
        // (4-2+7)%7 = 2 blanks.
        int offset = (month.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        for (int i = 0; i < offset; i++) {
            dayPanel.add(new JLabel());
        }
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A selection of 31 becomes 28 when moving into a 28-day February, so OK never builds a
        // day past the month end.
        selectedDay = Math.min(selectedDay, days);
        // A new group per rebuild keeps only one day toggle pressed at a time.
        ButtonGroup group = new ButtonGroup();
        for (int day = 1; day <= days; day++) {
            final int d = day;
            JToggleButton dayButton = new JToggleButton(String.valueOf(day), day == selectedDay);
            dayButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
            dayButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    selectedDay = d;
                }
            });
            group.add(dayButton);
            dayPanel.add(dayButton);
        }
        dayPanel.revalidate();
        dayPanel.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == previousButton) {
            month.add(Calendar.MONTH, -1);
            fillMonth();
            // Packed again because the number of grid rows can change between months.
            pack();
        } else if (e.getSource() == nextButton) {
            month.add(Calendar.MONTH, 1);
            fillMonth();
            pack();
        } else if (e.getSource() == okButton) {
            // Built from the shown month and the clamped day with no time fields, so the date lies
            // at 00:00 in the default time zone.
            selectedDate = new GregorianCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH), selectedDay).getTime();
            dispose();
        } else if (e.getSource() == cancelButton) {
            selectedDate = null;
            dispose();
        }
    }
}
