package interfaces;

/**
 * <p>Liefert und speichert das Verzeichnis, in dem ein Dateiauswahldialog beginnt.</p>
 */
public interface ChangeFilePathInterface {

    public String getFileChooserPath();

    /**
     * absolutPath is the directory where the next chooser starts.
     */
    public void setFileChooserPath(String absolutPath);
}
