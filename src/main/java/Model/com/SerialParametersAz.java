package Model.com;

import Model.Properties.ProgramProperties;

import java.io.IOException;

/**
 * Parameter der seriellen Schnittstelle des AZ-Empfaengers. Sie werden in den Programmeinstellungen
 * gespeichert (GuiComm schreibt sie); fehlt ein Wert, gilt der Standard des Lokal200-Empfaengers
 * (COM1, 115200 Baud, 8N1, keine Flusskontrolle).
 */
public class SerialParametersAz extends SerialParameters {

    public static final String PORT_NAME = "SerialPortName";
    public static final String BAUD_RATE = "SerialBaudRate";
    public static final String DATABITS = "SerialDatabits";
    public static final String STOPBITS = "SerialStopbits";
    public static final String PARITY = "SerialParity";
    public static final String FLOW_CONTROL = "SerialFlowControl";

    /**
     * Liest die gespeicherten Einstellungen aus den Programmeinstellungen
     */
    public SerialParametersAz() {
        // super sets the generic defaults first. The stored values then replace them.
        super();
        ProgramProperties pp = ProgramProperties.getInstance();
        // Each value falls back to its default if the key is missing or not a number.
        setPortName(pp.getProperty(PORT_NAME, "COM1"));
        setBaudRate(readInt(pp, BAUD_RATE, 115200));
        setDatabits(readInt(pp, DATABITS, DATABITS_8));
        setStopbits(readInt(pp, STOPBITS, STOPBITS_1));
        setParity(readInt(pp, PARITY, PARITY_NONE));
        // One stored value sets both directions.
        setFlowControlIn(readInt(pp, FLOW_CONTROL, FLOWCONTROL_NONE));
        setFlowControlOut(readInt(pp, FLOW_CONTROL, FLOWCONTROL_NONE));
    }

    /**
     * Speichert die Parameter in den Programmeinstellungen
     *
     * @param sp SerialParameters
     * @throws IOException falls die Einstellungen nicht geschrieben werden koennen
     */
    public static void saveParameters(SerialParameters sp) throws IOException {
        ProgramProperties pp = ProgramProperties.getInstance();
        pp.setProperty(PORT_NAME, sp.getPortName());
        pp.setProperty(BAUD_RATE, "" + sp.getBaudRate());
        pp.setProperty(DATABITS, "" + sp.getDatabits());
        pp.setProperty(STOPBITS, "" + sp.getStopbits());
        pp.setProperty(PARITY, "" + sp.getParity());
        // Only the outgoing flow control is stored. The incoming one reads back as the outgoing
        // value.
        pp.setProperty(FLOW_CONTROL, "" + sp.getFlowControlOut());
        // Writes the settings file at once. A failure reaches the caller as IOException.
        pp.saveProperties();
    }

    private static int readInt(ProgramProperties pp, String key, int defaultValue) {
        try {
            // Trims so that stray spaces in the file do not force the default.
            return Integer.parseInt(pp.getProperty(key, "" + defaultValue).trim());
        } catch (NumberFormatException exc) {
            return defaultValue;
        }
    }
}
