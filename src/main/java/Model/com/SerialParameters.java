/*
 * Holds the seven settings of a serial port (port name, baud rate, flow control in and out, data
 * bits, stop bits, parity) as plain mutable fields with getters and setters. The constants carry
 * javax.comm values, so stored numbers can be passed on unchanged. The no-argument constructor
 * delegates to the full one with 9600 baud, 8N1 and no flow control; subclasses such as
 * SerialParametersAz start from that and overwrite the fields. No setter checks its value.
 */
package Model.com;

/**
 * Parameter der seriellen Schnittstelle (nach dem Muster von SerialParameters aus dem javax.comm SerialDemo).
 * Die Werte entsprechen den Konstanten aus javax.comm.SerialPort.
 */
public class SerialParameters implements SerialParameterInterface {

    //javax.comm.SerialPort Konstanten
    public static final int DATABITS_5 = 5;
    public static final int DATABITS_6 = 6;
    public static final int DATABITS_7 = 7;
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_2 = 2;
    /**
     * 3 is a code, not a count of stop bits; it is set apart from STOPBITS_1 and STOPBITS_2.
     */
    public static final int STOPBITS_1_5 = 3;
    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;
    /**
     * Flow control values are 0, 1, 2, 4 and 8; the fields store whatever number is set, whether
     * or not it is one of these.
     */
    public static final int FLOWCONTROL_NONE = 0;
    public static final int FLOWCONTROL_RTSCTS_IN = 1;
    public static final int FLOWCONTROL_RTSCTS_OUT = 2;
    public static final int FLOWCONTROL_XONXOFF_IN = 4;
    public static final int FLOWCONTROL_XONXOFF_OUT = 8;

    /**
     * An empty string after the no-argument constructor until a name is set.
     */
    private String portName;
    private int baudRate;
    private int flowControlIn;
    private int flowControlOut;
    private int databits;
    private int stopbits;
    private int parity;

    /**
     * Standardwerte: 9600 Baud, 8 Datenbits, 1 Stopbit, keine Paritaet, keine Flusskontrolle
     */
    public SerialParameters() {
        // The port name stays empty here, so a caller must set one before the parameters name a
        // real port.
        this("", 9600, FLOWCONTROL_NONE, FLOWCONTROL_NONE, DATABITS_8, STOPBITS_1, PARITY_NONE);
    }

    /**
     * Flow control in comes before flow control out, and both come before data bits, stop bits and
     * parity. Mixing up the int arguments compiles without error.
     */
    public SerialParameters(String portName, int baudRate, int flowControlIn, int flowControlOut, int databits, int stopbits, int parity) {
        this.portName = portName;
        this.baudRate = baudRate;
        this.flowControlIn = flowControlIn;
        this.flowControlOut = flowControlOut;
        this.databits = databits;
        this.stopbits = stopbits;
        this.parity = parity;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    @Override
    public String getPortName() {
        return this.portName;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    @Override
    public int getBaudRate() {
        return this.baudRate;
    }

    public void setFlowControlIn(int flowControlIn) {
        this.flowControlIn = flowControlIn;
    }

    /**
     * Not part of SerialParameterInterface, so code that sees only the interface can read flow
     * control out but not in.
     */
    public int getFlowControlIn() {
        return this.flowControlIn;
    }

    public void setFlowControlOut(int flowControlOut) {
        this.flowControlOut = flowControlOut;
    }

    @Override
    public int getFlowControlOut() {
        return this.flowControlOut;
    }

    public void setDatabits(int databits) {
        this.databits = databits;
    }

    @Override
    public int getDatabits() {
        return this.databits;
    }

    public void setStopbits(int stopbits) {
        this.stopbits = stopbits;
    }

    @Override
    public int getStopbits() {
        return this.stopbits;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    @Override
    public int getParity() {
        return this.parity;
    }
}
