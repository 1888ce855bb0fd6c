package View.GuiCreateProject;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Dateifilter, der nur Verzeichnisse und eine Datei mit dem angegebenen Namen
 * zeigt (auch ohne Endung, wie Programme unter Linux heißen).</p>
 */
public class FilenameFileFilter extends FileFilter {

    private String fileName;
    private String description;

    public FilenameFileFilter(String fileName, String description) {
        this.fileName = fileName;
        this.description = description;
    }

    /**
     * Directories are always accepted for navigation. The full name matches case-insensitively,
     * but the name without extension must match exactly. For example, "tool.exe" accepts
     * "TOOL.EXE" and "tool", but not "Tool".
     */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        // dot > 0 keeps a name that starts with a dot, like ".rc", from being reduced to an empty
        // name.
        int dot = fileName.lastIndexOf('.');
        return name.equalsIgnoreCase(fileName)
                || (dot > 0 && name.equals(fileName.substring(0, dot)));
    }

    public String getDescription() {
        return description;
    }
}
