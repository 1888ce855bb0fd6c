package Model.com.SerialIo;

/**
 * Lese-Timeout einer Verbindung; der SerialIoReaderThread verlaengert ihn, solange ein langes Paket ankommt.
 */
public interface SerialIoTimeoutInterface {

    public void setTimeout(int timeout);

    public void resetTimeout();

    /**
     * The reader thread calls this with its loop timeout in ms while a long packet arrives.
     */
    public void extendTimeout(int addTimeout);

    public int getTimeout();
}
