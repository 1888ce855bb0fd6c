package Model.com.SerialIo;

/**
 * Empfaenger der Datenpakete des SerialIoReaderThread.
 */
public interface SerialIoPortEventListener {

    /**
     * Called on the reader thread. buffer may also be null or the bytes of "warte".
     */
    public void serialEvent(SerialIoPortEvent event);
}
