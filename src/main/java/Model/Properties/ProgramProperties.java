/*
 * Holds the program's settings as a single shared instance that is read from and written to a
 * UTF-8 settings file, and supplies the JDO persistence manager built from those settings. The
 * constructor loads the file, or creates it when it cannot be read, and fills in default database
 * connection values when the connection URL is missing. It then opens the persistence manager,
 * which getPersistenceManager reopens on demand if it is null or closed. It also attaches a log
 * file handler to a named logger on first use, and keeps a five-slot list of recently opened
 * projects (name, path and open time) in numbered keys.
 */
package Model.Properties;

import Model.Language.LocationTransform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jdo.JDOException;
import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.JOptionPane;

/**
 *
 * The class ProgramProperties access and administrate the
 * data connection configuration data and the starting of the logging.
 *
 *
 */
public class ProgramProperties extends PropertiesDefaultValues {

    /**
     * May be null after construction when opening failed; getPersistenceManager replaces a null or
     * closed manager before handing it out.
     */
    private PersistenceManager persistenceManager;
    /**
     * Logger.getLogger returns the same logger object for the same name across the process, so the
     * file handler attached in getLogger is shared by every caller.
     */
    private Logger logger = Logger.getLogger("Logging");
    /**
     * Stays null when construction failed, so the next getInstance call tries again.
     */
    private static ProgramProperties instance = null;

    /**
     * Reading the file can throw IOException, for example on first start when the file does not
     * exist yet; the catch branch below handles that case.
     */
    private ProgramProperties() throws IOException {
        super();
        try {
            loadProperties();
            // With an empty file, or one that holds no connection URL or only a Language key, the
            // connection defaults are filled in. They stay in memory until the next saveProperties
            // call.
            if (this.isEmpty()) {
                fillPropertie();
            }

            if (!this.containsKey("javax.jdo.option.ConnectionURL")) {
                fillPropertie();
            }

            if (this.size() == 1 && this.containsKey("Language")) {
                fillPropertie();
            }
            // Set only in memory; saveProperties removes it before writing, so it never reaches
            // the file.
            this.setProperty("kodo.LicenseKey", "XXXX-XXXX-XXXX-XXXX-XXXX");
            persistenceManager = openPersistenceManager();
        } catch (IOException e) {
            // Fallback when the file cannot be read: create it, reload, fill the defaults and save
            // them. An IOException thrown here leaves the constructor, and getInstance shows a
            // dialog.
            generateFile();
            loadProperties();
            fillPropertie();
            saveProperties();
            this.setProperty("kodo.LicenseKey", "XXXX-XXXX-XXXX-XXXX-XXXX");
            persistenceManager = openPersistenceManager();
        }
    }

    /**
     * Without the database (a new server, before the database dialog has set it up)
     * the persistence manager is opened at its first use.
     */
    private PersistenceManager openPersistenceManager() {
        // A JDOException is logged and null is returned, so startup continues without a database;
        // getPersistenceManager opens one at its first use.
        try {
            return JDOHelper.getPersistenceManagerFactory(this).getPersistenceManager();
        } catch (JDOException e) {
            loggException("ProgramProperties openPersistenceManager", e);
            return null;
        }
    }

    /**
     * Overwrites any existing values for these connection keys with the defaults.
     */
    private void fillPropertie() {
        this.setProperty("javax.jdo.PersistenceManagerFactoryClass", "kodo.jdbc.runtime.JDBCPersistenceManagerFactory");
        this.setProperty("javax.jdo.option.ConnectionDriverName", "com.mysql.jdbc.Driver");
        this.setProperty("javax.jdo.option.ConnectionUserName", "acmesoft");
        this.setProperty("javax.jdo.option.ConnectionPassword", "PASSWORD_PLACEHOLDER");
        this.setProperty("javax.jdo.option.ConnectionURL", "jdbc:mysql://localhost/aza100?autoReconnect=true&useUnicode=true&characterEncoding=UTF-8");
        this.setProperty("kodo.InverseManager", "true");
        this.setProperty("kodo.jdbc.ForeignKeyConstraints", "true");
        this.setProperty("kodo.jdbc.DBDictionary", "Model.CreateDB.AzaMySqlDictionary");
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ProgramProperties getInstance() {
        if (instance == null) {
            try {
                instance = new ProgramProperties();

            } catch (IOException e) {
                // On failure the instance stays null and this call returns null; callers must
                // handle a null result.
                JOptionPane.showMessageDialog(null, LocationTransform.getInstance().getLangValue("ProgramPropertiesCreateFileFailMessage", "Achtung!\nDie Datei zur Speicherung der Programmeinstellungen konnte nicht gespeichert werden."), LocationTransform.getInstance().getLangValue("ProgramPropertiesCreateFileFailFrameText", "Schreibfehler"), JOptionPane.OK_OPTION);
            }

        }
        return instance;
    }

    @Override
    public void saveProperties() throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
        // The key is removed before store and set again afterwards, so the in-memory settings
        // still contain it after a save.
        this.remove("kodo.LicenseKey");
        this.store(out, "-- AZA 100 Programm --");
        out.close();
        this.setProperty("kodo.LicenseKey", "XXXX-XXXX-XXXX-XXXX-XXXX");
    }

    @Override
    public void loadProperties() throws IOException {
        // Reads with UTF-8, the same encoding saveProperties and generateFile use for writing.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
        this.load(in);
        in.close();
    }

    private void generateFile() throws IOException {
        // mkdir creates only the last directory level, and its result is not checked; if the
        // folder is missing, the FileOutputStream below throws IOException.
        File folder = new File(userHome + fileSeparator + "AcmeSoft");
        folder.mkdir();
        // Writes whatever entries are held at this point; in the constructor's fallback path
        // nothing has been loaded yet, so the file starts with only the store header.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
        this.store(out, "-- AZA 100 Programm --");
        out.close();
    }

    /**
     * In this function the existing persistence manager will by given.
     */
    public PersistenceManager getPersistenceManager() {
        // Unlike openPersistenceManager, a JDOException here is not caught and reaches the caller.
        if (persistenceManager == null || persistenceManager.isClosed()) {
            persistenceManager = JDOHelper.getPersistenceManagerFactory(this).getPersistenceManager();
        }
        // Applied on every call, so a manager passed to setPersistenceManager is also switched to
        // multithreaded mode before it is returned.
        persistenceManager.setMultithreaded(true);
        return persistenceManager;
    }

    public String getFileSepperator() {
        return fileSeparator;
    }

    /**
     * In this function the entered persistence manager will saved.
     * @param persistenceManager 
     */
    public void setPersistenceManager(PersistenceManager persistenceManager) {
        this.persistenceManager = persistenceManager;
    }

    /**
     * In this function the log.xml will started where the
     * running or the last program start loggs are written.
     */
    public Logger getLogger() {
        // The file handler is attached only while the logger has no handlers; later calls reuse
        // it.
        boolean fileExist = false;
        if (logger.getHandlers().length == 0) {
            File file = new File(workingDirectory + "log.xml");
            if (!file.exists()) {
                // An IOException from createNewFile leaves fileExist false, so null is returned.
                try {
                    fileExist = file.createNewFile();
                } catch (IOException ex) {
                }

            } else {
                fileExist = true;
            }
            if (fileExist) {
                FileHandler filehandler = null;

                try {
                    // The single-argument FileHandler does not append, so each program run
                    // overwrites log.xml with that run's records, written in its default XML
                    // format.
                    filehandler = new FileHandler(workingDirectory + "log.xml");
                } catch (SecurityException ex) {
                    // Returns null both when the handler cannot be created here and when the file
                    // is missing.
                    return null;

                } catch (IOException ex) {
                    return null;
                }
                logger.addHandler(filehandler);
                logger.setLevel(Level.ALL);
                return logger;
            } else {
                return null;
            }

        } else {
            logger.setLevel(Level.ALL);
            return logger;
        }
    }

    /**
     * In this function exceptions will logged in the log.xml file.
     * @param description
     * @param excep 
     */
    public void loggException(String description, Exception excep) {
        // When getLogger returns null, the exception is dropped without any output.
        Logger loggerLocal = getLogger();
        if (loggerLocal != null) {
            loggerLocal.log(Level.SEVERE, description, excep);
        }
    }

    public String[] getLastProjectOpeningNames() {
        // Slots one to five map to indexes 0 to 4; an unset slot yields an empty string.
        String[] lastNames = new String[5];

        lastNames[0] = this.getProperty("LastOpenProjectNameOne", "");
        lastNames[1] = this.getProperty("LastOpenProjectNameTwo", "");
        lastNames[2] = this.getProperty("LastOpenProjectNameThree", "");
        lastNames[3] = this.getProperty("LastOpenProjectNameFour", "");
        lastNames[4] = this.getProperty("LastOpenProjectNameFive", "");
        return lastNames;
    }

    public GregorianCalendar[] getLastProjectOpeningDates() {
        long time = 0;
        String[] lastDates = new String[5];
        String longString = null;
        GregorianCalendar[] lastUseDates = new GregorianCalendar[5];

        // Each value is an epoch-millisecond string written by setLastProjectOpeningPath, or empty
        // after a slot was cleared.
        lastDates[0] = this.getProperty("LastOpenProjectDateOne", "");
        lastDates[1] = this.getProperty("LastOpenProjectDateTwo", "");
        lastDates[2] = this.getProperty("LastOpenProjectDateThree", "");
        lastDates[3] = this.getProperty("LastOpenProjectDateFour", "");
        lastDates[4] = this.getProperty("LastOpenProjectDateFive", "");

        for (int i = 0; i < lastDates.length; i++) {
            try {
                longString = lastDates[i];
                // An empty or non-numeric value throws NumberFormatException, and the catch gives
                // that slot 1 January 2000.
                time = Long.parseLong(longString);
                // The constructor's date is replaced by setTimeInMillis at once; only the catch
                // branch keeps it.
                GregorianCalendar cal = new GregorianCalendar(2000, 0, 1);
                cal.setTimeInMillis(time);
                lastUseDates[i] = cal;

            } catch (Exception ex) {
                // Slots that were never used or were cleared get the same old date, so any real
                // timestamp sorts after them.
                lastUseDates[i] = new GregorianCalendar(2000, 0, 1);
            }
        }
        return lastUseDates;
    }

    public void setLastProjectOpeningPath(String newProjectName, String newProjectFilePath) {
        // test if this project is allready saved
        boolean projectAllreadyExist = false;
        String[] lastProjectNames = this.getLastProjectOpeningNames();
        for (int i = 0; i < lastProjectNames.length; i++) {
            // Matches by name only; a project that is already listed keeps its old path and date,
            // and nothing is saved.
            if (newProjectName.equals(lastProjectNames[i])) {
                // set to true when project name is allready exist in the array
                projectAllreadyExist = true;
                break;
            }
        }
        // if project name is not in the Array than find the latest opening date and set the new names and dates in the slot after it
        if (!projectAllreadyExist) {
            
            // Finds the index of the newest date. Ties go to the lower index, because the first
            // pair picks i-1 unless slot i is strictly later, and later slots replace the current
            // one only when strictly later. The loop runs four times, so latestIndex is always at
            // least 0 afterwards.
            int latestIndex = -1;
            GregorianCalendar[] lastProjectOpeningDates = getLastProjectOpeningDates();
            for (int i = 1; i < lastProjectOpeningDates.length; i++) {
                if (latestIndex == -1) {
                    // Example: with all five slots empty, every date is 1 January 2000,
                    // latestIndex ends at 0, and the new project goes into slot Two.
                    if (lastProjectOpeningDates[i-1].before(lastProjectOpeningDates[i])) {
                        latestIndex = i;
                    }
                    else {
                        latestIndex = i-1;
                    }
                } 
                else {
                    if (lastProjectOpeningDates[latestIndex].before(lastProjectOpeningDates[i])) {
                        latestIndex = i;
                    }
                }
            }
            if (latestIndex >= 0) {
                // The new entry goes into the slot after the newest one, so filled slots are
                // overwritten in ring order. Example: if slot Five (index 4) is newest, 5 wraps to
                // 0 and slot One is overwritten.
                latestIndex++;
                if (latestIndex >= 5) {
                    latestIndex = 0;
                }
                switch (latestIndex) {
                    default:
                        break;
                    case 0:
                        this.setProperty("LastOpenProjectNameOne", newProjectName);
                        this.setProperty("LastOpenProjectPathOne", newProjectFilePath);
                        this.setProperty("LastOpenProjectDateOne", Long.toString(new Date().getTime()));
                        break;
                    case 1:
                        this.setProperty("LastOpenProjectNameTwo", newProjectName);
                        this.setProperty("LastOpenProjectPathTwo", newProjectFilePath);
                        this.setProperty("LastOpenProjectDateTwo", Long.toString(new Date().getTime()));
                        break;
                    case 2:
                        this.setProperty("LastOpenProjectNameThree", newProjectName);
                        this.setProperty("LastOpenProjectPathThree", newProjectFilePath);
                        this.setProperty("LastOpenProjectDateThree", Long.toString(new Date().getTime()));
                        break;
                    case 3:
                        this.setProperty("LastOpenProjectNameFour", newProjectName);
                        this.setProperty("LastOpenProjectPathFour", newProjectFilePath);
                        this.setProperty("LastOpenProjectDateFour", Long.toString(new Date().getTime()));
                        break;
                    case 4:
                        this.setProperty("LastOpenProjectNameFive", newProjectName);
                        this.setProperty("LastOpenProjectPathFive", newProjectFilePath);
                        this.setProperty("LastOpenProjectDateFive", Long.toString(new Date().getTime()));
                        break;
                }
            }
            // Only a newly added project triggers a save; a failure is logged and not thrown.
            try {
                saveProperties();
            } catch (IOException ex) {
                loggException("setLastProjectOpeningPath", ex);
            }
        }
    }

    /**
     * Clears only the first slot whose name matches. The change is not saved here, so it reaches
     * the file only with a later saveProperties call.
     */
    public void removeProjectFromLastOpeningPaths(String projectName) {
        // search the index of this project
        int foundIndex = -1;
        String[] lastProjectNames = this.getLastProjectOpeningNames();
        for (int i = 0; i < lastProjectNames.length; i++) {
            // An empty projectName matches the first empty slot, which is then cleared again
            // without visible effect.
            if (projectName.equals(lastProjectNames[i])) {
                foundIndex = i;
                break;
            }
        }
        // if project name is in the Array than clear its name, path and date
        if (foundIndex > -1) {
            switch (foundIndex) {
                default:
                    break;
                case 0:
                    this.setProperty("LastOpenProjectNameOne", "");
                    this.setProperty("LastOpenProjectPathOne", "");
                    this.setProperty("LastOpenProjectDateOne", "");
                    break;
                case 1:
                    this.setProperty("LastOpenProjectNameTwo", "");
                    this.setProperty("LastOpenProjectPathTwo", "");
                    this.setProperty("LastOpenProjectDateTwo", "");
                    break;
                case 2:
                    this.setProperty("LastOpenProjectNameThree", "");
                    this.setProperty("LastOpenProjectPathThree", "");
                    this.setProperty("LastOpenProjectDateThree", "");
                    break;
                case 3:
                    this.setProperty("LastOpenProjectNameFour", "");
                    this.setProperty("LastOpenProjectPathFour", "");
                    this.setProperty("LastOpenProjectDateFour", "");
                    break;
                case 4:
                    this.setProperty("LastOpenProjectNameFive", "");
                    this.setProperty("LastOpenProjectPathFive", "");
                    this.setProperty("LastOpenProjectDateFive", "");
                    break;
            }
        }
    }

    /**
     * Clears all five slots and saves at once; an IOException from the save reaches the caller.
     */
    public void removeAllProjectFromLastOpeningPaths() throws IOException {
        this.setProperty("LastOpenProjectNameOne", "");
        this.setProperty("LastOpenProjectPathOne", "");
        this.setProperty("LastOpenProjectDateOne", "");

        this.setProperty("LastOpenProjectNameTwo", "");
        this.setProperty("LastOpenProjectPathTwo", "");
        this.setProperty("LastOpenProjectDateTwo", "");

        this.setProperty("LastOpenProjectNameThree", "");
        this.setProperty("LastOpenProjectPathThree", "");
        this.setProperty("LastOpenProjectDateThree", "");

        this.setProperty("LastOpenProjectNameFour", "");
        this.setProperty("LastOpenProjectPathFour", "");
        this.setProperty("LastOpenProjectDateFour", "");

        this.setProperty("LastOpenProjectNameFive", "");
        this.setProperty("LastOpenProjectPathFive", "");
        this.setProperty("LastOpenProjectDateFive", "");

        saveProperties();
    }
}
