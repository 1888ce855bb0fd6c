/*
 * Holds the settings of the one currently open project, read from and written to that project's
 * file as UTF-8. Static, synchronized methods manage the single instance. createProject and
 * openProject first close any open project (which saves it) before building a new instance,
 * closeProject saves and discards the instance, and deleteProject discards it without saving.
 * Instance methods read district picture entries from the loaded keys.
 */
package Model.Properties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ProjectProperties extends PropertiesDefaultValues {

    /**
     * Empty until createProject or openProject sets it; isProjectOpen compares against this value.
     */
    private String projectName = "";
    /**
     * Target of both loadProperties and saveProperties; an empty path makes both fail with an
     * IOException.
     */
    private String projectFilePath = "";
    private static ProjectProperties instance = null;

    /**
     * Private, so instances come only from getInstance, inside createProject and openProject.
     */
    private ProjectProperties() {
    }

    /**
     * Sends project errors to the program-wide log.
     */
    private static void loggException(String description, Exception ex) {
        ProgramProperties.getInstance().loggException(description, ex);
    }

    /**
     * Creates a blank instance with empty name and path; callers set the path before loading or
     * saving.
     */
    public static synchronized ProjectProperties getInstance() {
        if (instance == null) {
            instance = new ProjectProperties();
        }

        return instance;
    }

    /**
     * In this function the seted ProjectName and ProjectPath's
     * will be taken for creat the AZA100proj file.
     */
    public static synchronized boolean createProject(String newProjectName, String newProjectFilePath) throws IOException {
        // An open project is closed first, which saves it to its own file. After that, both
        // branches do the same work.
        if (instance != null) {
            closeProject();
            getInstance();
            instance.projectFilePath = newProjectFilePath;
            instance.projectName = newProjectName;
            // An empty path or name gives false, and the just-created instance is discarded
            // through closeProject; its save attempt with the empty path fails and is only logged.
            if (!instance.projectFilePath.equalsIgnoreCase("") && !instance.projectName.equalsIgnoreCase("")) {
                try {
                    instance.saveProperties();
                    return true;
                } catch (IOException e) {
                    // The failed instance is dropped, and the error is logged and then thrown
                    // again as a new IOException that carries only the message.
                    closeProject();
                    loggException("createProject", e);
                    throw new IOException(e.getMessage());
                }
            } else {
                closeProject();
                return false;
            }

        } else {
            getInstance();
            instance.projectFilePath = newProjectFilePath;
            instance.projectName = newProjectName;
            if (!instance.projectFilePath.equalsIgnoreCase("") && !instance.projectName.equalsIgnoreCase("")) {
                try {
                    instance.saveProperties();
                    return true;
                } catch (IOException e) {
                    closeProject();
                    loggException("createProject", e);
                    throw new IOException(e.getMessage());
                }
            } else {
                closeProject();
                return false;
            }
        }
    }

    /**
     * In this function the current project instance is discarded.
     */
    public static synchronized boolean deleteProject() {
        // Unlike closeProject, nothing is written to the file.
        instance = null;
        return true;
    }

    public static synchronized boolean openProject(String preferedFilePath) throws IOException {
        // An empty path returns false at once; in the else branch an already open project also
        // stays open.
        if (instance == null) {
            if (!preferedFilePath.equalsIgnoreCase("")) {
                getInstance();
                instance.projectFilePath = preferedFilePath;

                try {
                    instance.loadProperties();
                    // A project counts as valid only when its file has a non-empty ProjectName
                    // key. Otherwise closeProject discards it after writing the loaded entries
                    // back to the same path.
                    instance.projectName = instance.getProperty("ProjectName", "");

                    if (!instance.projectName.equals("")) {
                        return true;
                    } else {
                        closeProject();
                        return false;
                    }
                } catch (IOException e) {
                    // A load failure discards the instance without saving, so the unreadable file
                    // is not overwritten.
                    deleteProject();
                    loggException("openProject", e);
                    throw new IOException(e.getMessage());
                }
            } else {
                return false;
            }
        } else {
            if (!preferedFilePath.equalsIgnoreCase("")) {
                // The project that was open is saved before the new file is read.
                closeProject();
                getInstance();
                instance.projectFilePath = preferedFilePath;
                try {
                    instance.loadProperties();
                    instance.projectName = instance.getProperty("ProjectName", "");

                    if (!instance.projectName.equals("")) {
                        return true;
                    } else {
                        closeProject();
                        return false;
                    }
                } catch (IOException e) {
                    deleteProject();
                    loggException("openProject", e);
                    throw new IOException(e.getMessage());
                }
            } else {
                return false;
            }
        }
    }

    public static synchronized void closeProject() {
        if (instance != null) {
            try {
                // The instance is set to null in finally, so it is discarded even when saving
                // throws.
                instance.saveProperties();
            } catch (Exception ex) {
                loggException("closeProject", ex);
            } finally {
                instance = null;
            }
        }
    }

    public static synchronized boolean isProjectOpen(String givenProjectName) {
        // Returns false when no project is open.
        if (instance != null && instance.projectName.equals(givenProjectName)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void saveProperties() throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(projectFilePath), "UTF-8"));
        try {
            // The header comment carries the project name; the name is not stored as a key here.
            this.store(out, "-- " + this.projectName + " Project properies --");
        } finally {
            out.close();
        }
    }

    @Override
    public void loadProperties() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(projectFilePath), "UTF-8"));
        try {
            this.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * This function give the Name of the Current project.
     * @return The current Project Name.
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * This function give the File pfad of the Current project.
     * @return The current Project File pfad.
     */
    public String getProjectFilePath() {
        return projectFilePath;
    }

    public boolean hasPicture(String DistrictName) {
        // Keys take the form "District" plus the district name plus "Path" or "Pic"; both keys
        // must exist.
        String areaName = "District" + DistrictName;
        if (this.containsKey(areaName + "Path")) {
            if (this.containsKey(areaName + "Pic")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getPicturePath(String DistrictName) {
        String areaName = "District" + DistrictName;
        if (this.containsKey(areaName + "Path")) {
            if (this.containsKey(areaName + "Pic")) {
                // Example: with DistrictNorthPath set to "/img" and DistrictNorthPic set to
                // "a.png", the result is "/img", the file separator, then "a.png". If either key
                // is missing, the result is an empty string.
                String picName = this.getProperty(areaName + "Path");
                picName += PropertiesDefaultValues.getFileseparator();
                picName += this.getProperty(areaName + "Pic");
                return picName;
            } else {
                return "";
            }
        } else {
            return "";
        }

    }
}
