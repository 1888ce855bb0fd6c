/*
 * Builds a Serialio SerialConfig from the program's SerialParameterInterface. It copies the port
 * name and translates baud rate, data bits, stop bits, parity and output flow control into the
 * integer codes that the SerialConfig setters take. The wrapper holds one config, which the
 * constructor and setSerialParameter rebuild and setSerialConfig replaces outright;
 * getSerialConfig hands it out. Each translation falls back to a default code for values it does
 * not list, so an unlisted value is never rejected.
 */
package Model.com.SerialIo;

import Model.com.SerialParameterInterface;
import Model.com.SerialParameters;

import Serialio.SerialConfig;

/**
 * Klasse um aus SerialParameterInterface ein SerialConfigZu erzeugen
 *
 */
public class SerialConfigWrapper {

    /**
     * Null when the wrapper was built or updated with a null parameter object, so getSerialConfig
     * can return null.
     */
    private SerialConfig serialConfig;

    /**
     * Klasse um aus SerialParameterInterface ein SerialConfigZu erzeugen
     *
     * @param serialParameter
     */
    public SerialConfigWrapper(SerialParameterInterface serialParameter) {
        this.serialConfig = wrappSerialParameter(serialParameter);
    }

    /**
     * Methode setzt die Parameter fuer die Serialio-Library zusammen
     *
     * @param serialParameter
     */
    public void setSerialParameter(SerialParameterInterface serialParameter) {
        this.serialConfig = wrappSerialParameter(serialParameter);
    }

    /**
     * Methode setzt ein serialConfig objekt
     *
     * @param inputConfig
     */
    public void setSerialConfig(SerialConfig inputConfig) {
        this.serialConfig = inputConfig;
    }

    /**
     * Methode liefert ein serialConfig objekt zurueck
     *
     * @return
     */
    public SerialConfig getSerialConfig() {
        return this.serialConfig;
    }

    /**
     * Methode verpackt die SerialParameter fuer die Serialio-Library
     *
     * @return
     */
    public SerialConfig wrappSerialParameter(SerialParameterInterface inputSerPara) {

        // A null parameter object yields null rather than a config filled with defaults.
        if (inputSerPara != null) {

            // Parameter Portname
            String portName = inputSerPara.getPortName();
            // Parameter Config
            SerialConfig cfg = new SerialConfig(portName);
            cfg.setBitRate(wrappBautrate(inputSerPara.getBaudRate()));
            cfg.setDataBits(wrappDatabits(inputSerPara.getDatabits()));
            cfg.setStopBits(wrappStopbits(inputSerPara.getStopbits()));
            cfg.setParity(wrappParity(inputSerPara.getParity()));
            // Only getFlowControlOut feeds the handshake code.
            cfg.setHandshake(wrappFlowControl(inputSerPara.getFlowControlOut()));

            return cfg;
        }
        return null;
    }

    /**
     * Methode wandelt die Baudrateinteger um
     *
     * @param baudrate
     * @return
     */
    private int wrappBautrate(int baudrate) {
        // Maps the 14 listed rates, in ascending order, to consecutive codes 0..13; for example,
        // 19200 gives 8. Any other rate, such as 14400, falls back to code 7, the same code as
        // 9600.
        switch (baudrate) {
            case 110: {
                return 0;
            }
            case 150: {
                return 1;
            }
            case 300: {
                return 2;
            }
            case 600: {
                return 3;
            }
            case 1200: {
                return 4;
            }
            case 2400: {
                return 5;
            }
            case 4800: {
                return 6;
            }
            case 9600: {
                return 7;
            }
            case 19200: {
                return 8;
            }
            case 38400: {
                return 9;
            }
            case 57600: {
                return 10;
            }
            case 115200: {
                return 11;
            }
            case 230400: {
                return 12;
            }
            case 460800: {
                return 13;
            }
            default: {
                return 7;
            }
        }
    }

    /**
     * Methode wandelt die Datenbitsinteger um
     *
     * @param databits
     * @return
     */
    public int wrappDatabits(int databits) {
        // Codes 0..3 stand for 5..8 data bits in order; an unknown value gets 3, the same code as
        // 8 data bits.
        switch (databits) {
            case SerialParameters.DATABITS_5: {
                return 0;
            }
            case SerialParameters.DATABITS_6: {
                return 1;
            }
            case SerialParameters.DATABITS_7: {
                return 2;
            }
            case SerialParameters.DATABITS_8: {
                return 3;
            }
            default: {
                return 3;
            }
        }
    }

    /**
     * Methode wandelt die Stopbitsinteger um
     *
     * @param stopbits
     * @return
     */
    public int wrappStopbits(int stopbits) {
        // One stop bit gives 0 and two give 1; 1.5 stop bits and any unknown value also give 0, so
        // they configure the port the same as one stop bit.
        switch (stopbits) {
            case SerialParameters.STOPBITS_1: {
                return 0;
            }
            case SerialParameters.STOPBITS_2: {
                return 1;
            }
            case SerialParameters.STOPBITS_1_5: {
                return 0;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Methode wandelt die Pariteyinteger um
     *
     * @param parity
     * @return
     */
    public int wrappParity(int parity) {
        // None, odd and even map to 0, 1 and 2; any other value falls back to 0, the same code as
        // no parity.
        switch (parity) {
            case SerialParameters.PARITY_NONE: {
                return 0;
            }
            case SerialParameters.PARITY_ODD: {
                return 1;
            }
            case SerialParameters.PARITY_EVEN: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Methode wandelt die FlowControlinteger um
     *
     * @param flowControl
     * @return
     */
    public int wrappFlowControl(int flowControl) {
        // Each flow-control constant maps to its own single code of 16, 32, 64 or 128, and none
        // maps to 0; a value that matches none of the five cases also yields 0, the same as none.
        switch (flowControl) {
            case SerialParameters.FLOWCONTROL_NONE: {
                return 0;
            }
            case SerialParameters.FLOWCONTROL_RTSCTS_IN: {
                return 16;
            }
            case SerialParameters.FLOWCONTROL_RTSCTS_OUT: {
                return 32;
            }
            case SerialParameters.FLOWCONTROL_XONXOFF_IN: {
                return 64;
            }
            case SerialParameters.FLOWCONTROL_XONXOFF_OUT: {
                return 128;
            }
            default: {
                return 0;
            }
        }
    }
}
