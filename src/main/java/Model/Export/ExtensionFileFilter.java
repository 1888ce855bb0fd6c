package Model.Export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter für den Dateidialog: Verzeichnisse und Dateien mit der Endung.<br>
 */
public class ExtensionFileFilter extends FileFilter {

    private final String extension;
    private final String description;

    /**
     * @param extension String Endung ohne Punkt, z.B. "azXml"
     * @param description String Beschreibung im Dialog
     */
    public ExtensionFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f) {
        // Directories always pass, so the user can navigate; case is ignored, so "data.CSV"
        // matches the extension "csv".
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription() {
        // Example: ("csv", "CSV") shows "CSV (*.csv)".
        return description + " (*." + extension + ")";
    }
}
