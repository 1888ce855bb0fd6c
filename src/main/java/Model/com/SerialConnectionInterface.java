package Model.com;

/**
 * Galvanische Verbindung zu einem Geraet ueber die serielle Schnittstelle.
 */
public interface SerialConnectionInterface {

    /**
     * Throws SerialConnectionException if the port cannot be opened.
     */
    public void openConnection() throws SerialConnectionException;

    public void closeConnection();

    public boolean isOpen();

    public void write(byte[] data);

    public int read(StringBuffer buffer);

    public int read(char findChar);

    public int read(char findChar1, char findChar2, char findChar3);
}
