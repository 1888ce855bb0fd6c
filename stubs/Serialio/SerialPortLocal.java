/*
 * Stand-in for Serialio.SerialPortLocal of the commercial SerialPort library by Serialio.com
 * (not available from Maven Central). It has the members that Model.com.SerialIo.SerialIoConnection,
 * SerialIoEventConnection and SerialIoReaderThread call and hands them on to com.fazecast:jSerialComm,
 * which also opens a pseudo terminal such as /dev/pts/3 or a socat link name such as /tmp/ttyAZA.
 */
package Serialio;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;

public class SerialPortLocal {

    private SerialConfig config;
    private SerialPort port;
    private int timeoutRx = 0;
    private int timeoutTx = 0;

    public SerialPortLocal() {
    }

    public void setConfig(SerialConfig config) {
        this.config = config;
    }

    public void open() throws IOException {
        if (config == null) {
            throw new IOException("no SerialConfig");
        }
        SerialPort p;
        try {
            p = SerialPort.getCommPort(config.getPortName());
        } catch (RuntimeException exc) {
            throw new IOException("Port not found: " + config.getPortName());
        }
        int code = config.getBitRate();
        int baud = (code >= 0 && code < SerialConfig.BIT_RATES.length) ? SerialConfig.BIT_RATES[code] : 9600;
        int stop = config.getStopBits() == 1 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT;
        p.setComPortParameters(baud, config.getDataBits() + 5, stop, config.getParity());
        p.setFlowControl(flowControl(config.getHandshake()));
        if (!p.openPort()) {
            throw new IOException("Port can't be opened: " + config.getPortName());
        }
        port = p;
        applyTimeouts();
    }

    private static int flowControl(int handshake) {
        switch (handshake) {
            case 16:
                return SerialPort.FLOW_CONTROL_CTS_ENABLED;
            case 32:
                return SerialPort.FLOW_CONTROL_RTS_ENABLED;
            case 64:
                return SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED;
            case 128:
                return SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
            default:
                return SerialPort.FLOW_CONTROL_DISABLED;
        }
    }

    public boolean isOpen() {
        return port != null && port.isOpen();
    }

    public void close() throws IOException {
        if (port != null) {
            SerialPort p = port;
            port = null;
            if (!p.closePort()) {
                throw new IOException("Port can't be closed");
            }
        }
    }

    private SerialPort openPort() throws IOException {
        SerialPort p = port;
        if (p == null || !p.isOpen()) {
            throw new IOException("Port not open");
        }
        return p;
    }

    /** A pseudo terminal has no modem lines; the result is ignored as the library ignores it on such ports. */
    public void setDTR(boolean on) throws IOException {
        SerialPort p = openPort();
        if (on) {
            p.setDTR();
        } else {
            p.clearDTR();
        }
    }

    public void setTimeoutRx(int millis) throws IOException {
        timeoutRx = millis;
        applyTimeouts();
    }

    public void setTimeoutTx(int millis) throws IOException {
        timeoutTx = millis;
        applyTimeouts();
    }

    private void applyTimeouts() throws IOException {
        openPort().setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, timeoutRx, timeoutTx);
    }

    /** Waits until all written bytes have left the port. */
    public void txDrain() throws IOException {
        SerialPort p = openPort();
        long end = System.currentTimeMillis() + 1000;
        while (p.bytesAwaitingWrite() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException exc) {
                return;
            }
        }
    }

    /** Discards bytes not yet sent (writes are blocking here, so there are none left). */
    public void txFlush() throws IOException {
        openPort();
    }

    /** Discards the bytes received and not yet read. */
    public void rxFlush() throws IOException {
        SerialPort p = openPort();
        int n = p.bytesAvailable();
        if (n > 0) {
            p.readBytes(new byte[n], n);
        }
    }

    public void putByte(byte b) throws IOException {
        putData(new byte[]{b});
    }

    public void putData(byte[] data) throws IOException {
        if (openPort().writeBytes(data, data.length) != data.length) {
            throw new IOException("write failed");
        }
    }

    /** @return the number of received bytes that can be read without waiting */
    public int rxReadyCount() throws IOException {
        int n = openPort().bytesAvailable();
        if (n < 0) {
            throw new IOException("Port lost");
        }
        return n;
    }

    /**
     * Reads up to buffer.length bytes that are there.
     *
     * @return the number of bytes read
     */
    public int getData(byte[] buffer) throws IOException {
        SerialPort p = openPort();
        int n = Math.min(buffer.length, p.bytesAvailable());
        if (n <= 0) {
            return 0;
        }
        int r = p.readBytes(buffer, n);
        if (r < 0) {
            throw new IOException("read failed");
        }
        return r;
    }
}
