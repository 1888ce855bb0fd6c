/*
 * Turns a Serialio SerialConfig back into SerialParameters. The constructor maps each coded field
 * (bit-rate index, data bits, stop bits, parity, handshake) to the javax.comm-style values. Codes
 * outside the known range fall back to defaults, and getSerialParameter returns the result, or
 * null when no SerialConfig was given.
 */
package Model.com.SerialIo;

import Model.com.SerialParameterInterface;
import Model.com.SerialParameters;

import Serialio.SerialConfig;

/**
 * Klasse um aus einem SerialConfig wieder ein SerialParameterInterface zu erzeugen
 * (Umkehrung von SerialConfigWrapper).
 */
public class SerialParameterWrapper {

    private SerialParameters serialParameter;

    /**
     * Konstruktor
     *
     * @param serialConfig SerialConfig, darf null sein
     */
    public SerialParameterWrapper(SerialConfig serialConfig) {
        this.serialParameter = null;
        if (serialConfig != null) {
            // One handshake code fills both flow control in and flow control out, so the two are
            // always equal here.
            int flow = unwrappFlowControl(serialConfig.getHandshake());
            this.serialParameter = new SerialParameters(serialConfig.getPortName(), unwrappBautrate(serialConfig.getBitRate()),
                    flow, flow, unwrappDatabits(serialConfig.getDataBits()), unwrappStopbits(serialConfig.getStopBits()),
                    unwrappParity(serialConfig.getParity()));
        }
    }

    /**
     * Methode liefert die Parameter, oder null wenn kein SerialConfig vorhanden war
     *
     * @return SerialParameterInterface
     */
    public SerialParameterInterface getSerialParameter() {
        return this.serialParameter;
    }

    /**
     * Methode wandelt den Serialio-Code der Baudrate in die Baudrate um
     */
    private int unwrappBautrate(int code) {
        // The code is an index into this table: code 7 gives 9600, code 11 gives 115200. Anything
        // outside 0 to 13 falls back to 9600.
        int[] rates = {110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800};
        if (code >= 0 && code < rates.length) {
            return rates[code];
        }
        return 9600;
    }

    private int unwrappDatabits(int code) {
        // Codes 0 to 3 map to 5 to 8 data bits, so code 3 gives 8. Any other code also gives 8.
        if (code >= 0 && code <= 3) {
            return code + 5;
        }
        return SerialParameters.DATABITS_8;
    }

    private int unwrappStopbits(int code) {
        // Only code 1 means two stop bits; every other code gives one, so STOPBITS_1_5 is never
        // produced here.
        if (code == 1) {
            return SerialParameters.STOPBITS_2;
        }
        return SerialParameters.STOPBITS_1;
    }

    private int unwrappParity(int code) {
        // Codes 1 and 2 pass through unchanged as odd and even parity; all others give no parity.
        if (code == 1 || code == 2) {
            return code;
        }
        return SerialParameters.PARITY_NONE;
    }

    private int unwrappFlowControl(int code) {
        // Only the single values 16, 32, 64 and 128 are recognised. A combined value such as 48
        // reaches default and gives no flow control.
        switch (code) {
            case 16: {
                return SerialParameters.FLOWCONTROL_RTSCTS_IN;
            }
            case 32: {
                return SerialParameters.FLOWCONTROL_RTSCTS_OUT;
            }
            case 64: {
                return SerialParameters.FLOWCONTROL_XONXOFF_IN;
            }
            case 128: {
                return SerialParameters.FLOWCONTROL_XONXOFF_OUT;
            }
            default: {
                return SerialParameters.FLOWCONTROL_NONE;
            }
        }
    }
}
