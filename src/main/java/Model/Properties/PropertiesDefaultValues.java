package Model.Properties;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Base of the settings classes: the folder and file where the program
 * keeps its settings, and the abstract load and save.
 */
public abstract class PropertiesDefaultValues extends Properties {

    protected static String userHome = System.getProperty("user.home");
    protected static String fileSeparator = File.separator;
    /**
     * The settings folder lies under the user's home directory and ends with a separator, so file
     * names can be appended directly.
     */
    protected static String workingDirectory = userHome + fileSeparator + "AcmeSoft" + fileSeparator;
    /**
     * Single settings file shared by all subclasses.
     */
    protected static String fileName = workingDirectory + "aza100.properties";

    public static String getWorkingDirectory() {
        return workingDirectory;
    }

    public static String getFileseparator() {
        return fileSeparator;
    }

    public abstract void saveProperties() throws IOException;

    public abstract void loadProperties() throws IOException;
}
