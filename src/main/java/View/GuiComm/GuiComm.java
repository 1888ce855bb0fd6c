/*
 * Lets the user set the receiver's serial port settings through six combo boxes filled from the
 * currently saved values. jbInit reads those values from a SerialParametersAz and maps each int
 * setting to a combo index through parallel constant arrays. On OK, getSelectedParameters maps the
 * indices back, and the result is saved through SerialParametersAz.saveParameters. It is then sent
 * in a ComPortChangeEvent to every registered listener before the dialog is disposed, so listeners
 * must be added before OK is pressed.
 */
package View.GuiComm;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.Az.Event.ComPortChangeEvent;
import Model.com.Az.Event.ComPortChangeEventListener;
import Model.com.SerialParameters;
import Model.com.SerialParametersAz;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog zur Einstellung der seriellen Schnittstelle des Empfaengers.<br>
 * Die Einstellungen werden in den Programmeinstellungen gespeichert (SerialParametersAz liest sie);
 * nach dem Speichern werden die Listener mit einem ComPortChangeEvent benachrichtigt.
 */
public class GuiComm extends JDialog implements ActionListener {

    /**
     * Only suggestions, as the port box is editable and any typed name is also taken.
     */
    private static final String[] PORTS = {"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8"};
    private static final Integer[] BAUD_RATES = {1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200};
    private static final Integer[] DATABITS = {5, 6, 7, 8};
    /**
     * STOPBITS, PARITY and FLOW are parallel to the item lists of their combo boxes in jbInit:
     * index i of the box stands for element i here, so the two orders must be changed together.
     */
    private static final int[] STOPBITS = {SerialParameters.STOPBITS_1, SerialParameters.STOPBITS_2};
    private static final int[] PARITY = {SerialParameters.PARITY_NONE, SerialParameters.PARITY_ODD, SerialParameters.PARITY_EVEN};
    private static final int[] FLOW = {SerialParameters.FLOWCONTROL_NONE, SerialParameters.FLOWCONTROL_RTSCTS_OUT, SerialParameters.FLOWCONTROL_XONXOFF_OUT};

    private JComboBox<String> portBox;
    private JComboBox<Integer> baudBox;
    private JComboBox<Integer> databitsBox;
    private JComboBox<String> stopbitsBox;
    private JComboBox<String> parityBox;
    private JComboBox<String> flowBox;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Filled by addComPortChangeListener and read only when OK is pressed.
     */
    private Vector<ComPortChangeEventListener> listeners = new Vector<ComPortChangeEventListener>();

    /**
     * Konstruktor ohne Besitzer (nicht modal)
     */
    public GuiComm() {
        super();
        jbInit();
    }

    /**
     * Konstruktor
     *
     * @param owner Frame
     * @param modal boolean
     */
    public GuiComm(Frame owner, boolean modal) {
        super(owner, modal);
        jbInit();
    }

    /**
     * Listener, der nach einer Aenderung der Einstellungen benachrichtigt wird
     *
     * @param listener ComPortChangeEventListener
     */
    public void addComPortChangeListener(ComPortChangeEventListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets a change event at most
        // once per OK.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void jbInit() {
        LocationTransform lt = LocationTransform.getInstance();
        this.setTitle(lt.getLangValue("GuiCommFrameTitel", "Einstellung serielle Schnittstelle"));

        // Supplies the stored settings shown as the initial selection.
        SerialParametersAz sp = new SerialParametersAz();

        portBox = new JComboBox<String>(PORTS);
        portBox.setEditable(true);
        // Because the box is editable, a saved port name outside PORTS is still shown; for the
        // non-editable baud and data bit boxes a value not in their list leaves the first item
        // selected.
        portBox.setSelectedItem(sp.getPortName());
        baudBox = new JComboBox<Integer>(BAUD_RATES);
        baudBox.setSelectedItem(sp.getBaudRate());
        databitsBox = new JComboBox<Integer>(DATABITS);
        databitsBox.setSelectedItem(sp.getDatabits());
        stopbitsBox = new JComboBox<String>(new String[]{"1", "2"});
        // indexOf falls back to index 0, so an unknown stored stop bit, parity or flow value shows
        // as the first choice; an unknown parity, for example, shows as none.
        stopbitsBox.setSelectedIndex(indexOf(STOPBITS, sp.getStopbits()));
        parityBox = new JComboBox<String>(new String[]{lt.getLangValue("GuiCommParityNone", "Keine"),
            lt.getLangValue("GuiCommParityOdd", "Ungerade"), lt.getLangValue("GuiCommParityEven", "Gerade")});
        parityBox.setSelectedIndex(indexOf(PARITY, sp.getParity()));
        flowBox = new JComboBox<String>(new String[]{lt.getLangValue("GuiCommFlowNone", "Keine"), "RTS/CTS", "XON/XOFF"});
        flowBox.setSelectedIndex(indexOf(FLOW, sp.getFlowControlOut()));

        // Six rows of label and field pairs, one per setting.
        JPanel fields = new JPanel(new GridLayout(6, 2, 8, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(lt.getLangValue("GuiCommPort", "Schnittstelle:")));
        fields.add(portBox);
        fields.add(new JLabel(lt.getLangValue("GuiCommBaudRate", "Baudrate:")));
        fields.add(baudBox);
        fields.add(new JLabel(lt.getLangValue("GuiCommDatabits", "Datenbits:")));
        fields.add(databitsBox);
        fields.add(new JLabel(lt.getLangValue("GuiCommStopbits", "Stoppbits:")));
        fields.add(stopbitsBox);
        fields.add(new JLabel(lt.getLangValue("GuiCommParity", "Parität:")));
        fields.add(parityBox);
        fields.add(new JLabel(lt.getLangValue("GuiCommFlowControl", "Flusssteuerung:")));
        fields.add(flowBox);

        okButton = new JButton(lt.getLangValue("OkButton", "OK"));
        okButton.addActionListener(this);
        cancelButton = new JButton(lt.getLangValue("ChancelButton", "Abbrechen"));
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(fields, BorderLayout.CENTER);
        this.getContentPane().add(buttons, BorderLayout.SOUTH);
        this.getRootPane().setDefaultButton(okButton);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.pack();
        this.setLocationRelativeTo(null);
    }

    /**
     * Linear search returning the first matching index, or 0 when value is absent.
     */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Liefert die im Dialog gewaehlten Einstellungen
     *
     * @return SerialParameters
     */
    private SerialParameters getSelectedParameters() {
        Object port = portBox.getSelectedItem();
        // The one flow choice is passed for both flow control arguments of SerialParameters.
        int flow = FLOW[flowBox.getSelectedIndex()];
        // A null selection of the editable port box becomes an empty name; typed names are
        // trimmed.
        return new SerialParameters(port == null ? "" : port.toString().trim(), (Integer) baudBox.getSelectedItem(),
                flow, flow, (Integer) databitsBox.getSelectedItem(), STOPBITS[stopbitsBox.getSelectedIndex()],
                PARITY[parityBox.getSelectedIndex()]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            SerialParameters sp = getSelectedParameters();
            try {
                // On a save failure the error is logged and shown, but the event below is still
                // sent with the chosen settings.
                SerialParametersAz.saveParameters(sp);
            } catch (IOException exc) {
                ProgramProperties.getInstance().loggException("GuiComm actionPerformed Methode", exc);
                JOptionPane.showMessageDialog(this, LocationTransform.getInstance().getLangValue("GuiCommSaveErrorMessage", "Die Einstellungen konnten nicht gespeichert werden."),
                        LocationTransform.getInstance().getLangValue("GuiCommFrameTitel", "Einstellung serielle Schnittstelle"), JOptionPane.ERROR_MESSAGE);
            }
            ComPortChangeEvent event = new ComPortChangeEvent(this, sp);
            // Iterates over a copy so a listener that adds listeners during notification does not
            // disturb the loop.
            for (ComPortChangeEventListener l : new Vector<ComPortChangeEventListener>(listeners)) {
                l.comPortParameterChaned(event);
            }
            this.dispose();
        }
        if (e.getSource() == cancelButton) {
            // Cancel closes without saving or notifying listeners.
            this.dispose();
        }
    }
}
