package View.GuiCreateProject;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter für den JFileChooser, welcher Verzeichnisse und Dateien mit
 * einer bestimmten Dateiendung anzeigt (z.B. "svg" mit der Beschreibung "SVG Images").
 */
public class ExtensionFileFilter extends FileFilter {

    private String extension;
    private String description;

    /**
     * @param extension (String), Dateiendung ohne Punkt, z.B. "jpg".
     * @param description (String), Beschreibung des Filters, z.B. "JPG Images".
     */
    public ExtensionFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    /**
     * Directories are always accepted so the user can move through folders. The extension is
     * compared case-insensitively, so "MAP.JPG" passes the filter ("jpg").
     */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        // The dot is part of the test, so a file named just "jpg" is not accepted.
        return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
