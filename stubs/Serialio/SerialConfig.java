/*
 * Stand-in for Serialio.SerialConfig of the commercial SerialPort library by Serialio.com
 * (not available from Maven Central). Holds the port name and the codes that
 * Model.com.SerialIo.SerialConfigWrapper sets; Serialio.SerialPortLocal hands them on to jSerialComm.
 */
package Serialio;

public class SerialConfig {

    /** Baud rates of the codes 0..13 (BR_110 .. BR_460800). */
    static final int[] BIT_RATES = {110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800};

    private String portName;
    private int bitRate = 7;
    private int dataBits = 3;
    private int stopBits = 0;
    private int parity = 0;
    private int handshake = 0;

    public SerialConfig(String portName) {
        this.portName = portName;
    }

    public String getPortName() {
        return portName;
    }

    /** @param bitRate code 0..13 (11 = 115200) */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    /** @param dataBits code 0..3 = 5..8 bits */
    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getDataBits() {
        return dataBits;
    }

    /** @param stopBits code 0 = 1 bit, 1 = 2 bits */
    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    /** @param parity 0 none, 1 odd, 2 even */
    public void setParity(int parity) {
        this.parity = parity;
    }

    public int getParity() {
        return parity;
    }

    /** @param handshake 0 none, 16 RTS/CTS in, 32 RTS/CTS out, 64 XON/XOFF in, 128 XON/XOFF out */
    public void setHandshake(int handshake) {
        this.handshake = handshake;
    }

    public int getHandshake() {
        return handshake;
    }
}
