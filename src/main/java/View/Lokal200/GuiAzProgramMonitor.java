/*
 * Shows one logger programming record from the receiver: serial, mode text, logger time, battery,
 * minimum level, calibration number and eight state flags as read-only check boxes. The panel is
 * built once in the constructor. Each call to updateData overwrites all fields with the newest
 * record and puts the serial into the title of the owning dialog.
 */
package View.Lokal200;

import Model.Language.LocationTransform;
import Model.com.Az.Event.LcdSpecialEventData14;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Anzeige des Programmierfortschritts eines Loggers am Lokal200 Empfänger.<br>
 * Jeder Programmierdatensatz (Modus 0..11) aktualisiert die Anzeige.
 */
public class GuiAzProgramMonitor extends JPanel {

    /**
     * Indexed by mode number; the label key is GuiAzProgramMonitorMode followed by that number,
     * with these texts as defaults.
     */
    private static final String[] MODE_TEXTS = {"keine Umschaltung", "Logger ein/aus", "Schalter ein/aus",
        "Uhrzeit anzeigen", "Stunde ändern", "Minute ändern", "Uhrzeit anzeigen 1", "Uhrzeit anzeigen 2",
        "Test ändern", "Test aktiviert", "Verstärkung ändern", "Verstärkung geändert", "Programmierung beendet"};

    /**
     * Index i names bit i of the flag byte, lowest bit first.
     */
    private static final String[] FLAG_TEXTS = {"INT 1", "SAVE", "INT 0", "Logger an", "Ext. Reset", "Testmessung",
        "Verstärkung", "Funk aus"};

    private final JDialog owner;
    private final JLabel lbSerial = new JLabel();
    private final JLabel lbMode = new JLabel();
    private final JLabel lbTime = new JLabel();
    private final JLabel lbBattery = new JLabel();
    private final JLabel lbMinLevel = new JLabel();
    private final JLabel lbCalibration = new JLabel();
    private final JCheckBox[] cbFlags = new JCheckBox[FLAG_TEXTS.length];

    public GuiAzProgramMonitor(JDialog owner) {
        super(new BorderLayout());
        this.owner = owner;
        LocationTransform lt = LocationTransform.getInstance();
        // Six rows of label and value pairs, with 10 pixels between columns and 4 between rows.
        JPanel values = new JPanel(new GridLayout(6, 2, 10, 4));
        values.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        values.add(new JLabel(lt.getLangValue("GuiAzProgramMonitorSerial", "Seriennummer:")));
        values.add(lbSerial);
        values.add(new JLabel(lt.getLangValue("GuiAzProgramMonitorMode", "Modus:")));
        values.add(lbMode);
        values.add(new JLabel(lt.getLangValue("GuiAzProgramMonitorTime", "Loggerzeit:")));
        values.add(lbTime);
        values.add(new JLabel(lt.getLangValue("GuiAzProgramMonitorBattery", "Batterie:")));
        values.add(lbBattery);
        values.add(new JLabel(lt.getLangValue("GuiAzProgramMonitorMinLevel", "Minimaler Pegel:")));
        values.add(lbMinLevel);
        values.add(new JLabel(lt.getLangValue("GuiAzProgramMonitorCalibration", "Kalibrierung:")));
        values.add(lbCalibration);
        lbSerial.setFont(lbSerial.getFont().deriveFont(Font.BOLD));
        lbMode.setFont(lbMode.getFont().deriveFont(Font.BOLD));

        JPanel flags = new JPanel(new GridLayout(2, 4));
        flags.setBorder(BorderFactory.createTitledBorder(lt.getLangValue("GuiAzProgramMonitorFlags", "Zustand")));
        for (int i = 0; i < cbFlags.length; i++) {
            cbFlags[i] = new JCheckBox(FLAG_TEXTS[i]);
            // Disabled so the boxes only display the flags and can't be ticked by the user.
            cbFlags[i].setEnabled(false);
            flags.add(cbFlags[i]);
        }
        this.add(values, BorderLayout.CENTER);
        this.add(flags, BorderLayout.SOUTH);
    }

    /**
     * Zeigt die Werte eines Programmierdatensatzes.<br>
     *
     * @param data LcdSpecialEventData14
     */
    public void updateData(LcdSpecialEventData14 data) {
        // A null record is ignored and the previous values stay on screen.
        if (data == null) {
            return;
        }
        LocationTransform lt = LocationTransform.getInstance();
        int mode = data.getMode();
        lbSerial.setText(Integer.toString(data.getSerialNumber()));
        // Mode 3 looks up "GuiAzProgramMonitorMode3" with the default "Uhrzeit anzeigen"; a mode
        // outside the table is shown as its bare number.
        if (mode >= 0 && mode < MODE_TEXTS.length) {
            lbMode.setText(lt.getLangValue("GuiAzProgramMonitorMode" + mode, MODE_TEXTS[mode]));
        } else {
            lbMode.setText(Integer.toString(mode));
        }
        lbTime.setText(data.getDateTime() != null ? new SimpleDateFormat("HH:mm:ss").format(data.getDateTime()) : "--");
        // & 0xFF keeps only the low 8 bits, so a value of -56 is shown as 200.
        lbBattery.setText(Integer.toString(data.getBat() & 0xFF));
        lbMinLevel.setText(Integer.toString(data.getMinPegel()));
        lbCalibration.setText(Integer.toString(data.getCalibrationNumber()));
        int flag = data.getFlag() & 0xFF;
        for (int i = 0; i < cbFlags.length; i++) {
            // Each box follows one bit: flag 0x09 sets bits 0 and 3, which ticks "INT 1" and
            // "Logger an" and clears the other six.
            cbFlags[i].setSelected((flag & (1 << i)) != 0);
        }
        // A panel without an owner dialog leaves any title unchanged.
        if (owner != null) {
            owner.setTitle(lt.getLangValue("GuiAzProgramMonitorTitle", "Logger Programmierung") + " - " + data.getSerialNumber());
        }
        // Lays the panel out again, because new label texts can change their widths, and then
        // redraws it.
        this.revalidate();
        this.repaint();
    }
}
