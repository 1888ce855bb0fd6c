package Model.com.SerialIo;

import java.util.EventObject;

/**
 * Ereignis des SerialIoReaderThread: ein empfangenes Datenpaket (ein ganzer Frame).
 */
public class SerialIoPortEvent extends EventObject {

    /**
     * null after a read error, telling receivers to reset their buffer.
     */
    private byte[] buffer;

    public SerialIoPortEvent(Object source, byte[] buffer) {
        super(source);
        this.buffer = buffer;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public byte[] getBuffer() {
        return this.buffer;
    }
}
