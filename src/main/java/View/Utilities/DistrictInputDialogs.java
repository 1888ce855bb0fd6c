package View.Utilities;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Eingabedialog für den Namen eines Bezirkes: ein neuer Name wird eingetippt
 * oder ein vorhandener Bezirk aus der Liste gewählt (z.B. ein Bezirk ohne Polygon).
 */
public class DistrictInputDialogs {

    /**
     * Zeigt den Dialog an.
     * @param message (String), Text über dem Eingabefeld.
     * @param title (String), Fenstertitel.
     * @param options (Object[]), Beschriftung der Schaltflächen; die erste bestätigt.
     * @param districts (Object[]), vorhandene Bezirke zur Auswahl.
     * @return (Object), eingegebener bzw. gewählter Name als String oder null bei Abbruch. */
    public static Object showInputDialog(String message, String title, Object[] options, Object[] districts) {
        JComboBox<Object> box = new JComboBox<Object>();
        box.setEditable(true);
        // An empty first entry is selected, so the field starts blank instead of showing a
        // district.
        box.addItem("");
        for (int i = 0; i < districts.length; i++) {
            box.addItem(districts[i].toString());
        }
        box.setSelectedIndex(0);

        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(box, BorderLayout.CENTER);

        // options must have at least one entry. The dialog returns the pressed index, or -1 when
        // closed, and anything but 0 counts as cancel.
        int n = JOptionPane.showOptionDialog(null, panel, title,
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        if (n != 0) {
            return null;
        }
        // Reads the editor rather than the selection, so typed text counts even if it was not
        // committed. Empty input yields "" rather than null.
        Object value = box.getEditor().getItem();
        return value == null ? "" : value.toString();
    }
}
