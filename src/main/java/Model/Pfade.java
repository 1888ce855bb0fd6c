package Model;

/**
 * <p>Die Pfade, mit denen der Backupdialog arbeitet (Singleton).</p>
 */
public class Pfade {

    /**
     * Created lazily by getInstance. All paths start as empty strings until the backup setup fills
     * them in.
     */
    private static Pfade instance = null;

    private String sqlServerPfad = "";
    private String dbScriptPfad = "";
    private String backupPfad = "";
    private String backupVerzeichniss = "";

    private Pfade() {
    }

    /**
     * Synchronized so that two threads reaching here first cannot create two instances. Every
     * caller shares the same paths.
     */
    public static synchronized Pfade getInstance() {
        if (instance == null) {
            instance = new Pfade();
        }
        return instance;
    }

    /** Verzeichnis mit mysqldump und mysql */
    public String getsqlServerPfad() {
        return sqlServerPfad;
    }

    public void setsqlServerPfad(String sqlServerPfad) {
        this.sqlServerPfad = sqlServerPfad;
    }

    /** Skript, das Datenbank und Benutzer anlegt */
    public String getdbScriptPfad() {
        return dbScriptPfad;
    }

    public void setdbScriptPfad(String dbScriptPfad) {
        this.dbScriptPfad = dbScriptPfad;
    }

    /** Datei für den Datenbankauszug */
    public String getbackupPfad() {
        return backupPfad;
    }

    public void setbackupPfad(String backupPfad) {
        this.backupPfad = backupPfad;
    }

    /** Datenverzeichnis des Programms, das mitgesichert wird */
    public String getbackupVerzeichniss() {
        return backupVerzeichniss;
    }

    public void setbackupVerzeichniss(String backupVerzeichniss) {
        this.backupVerzeichniss = backupVerzeichniss;
    }
}
