/*
 * Converts a MySQL schema from latin1 to utf8 on a background thread by dumping it, rewriting the
 * dump and loading it back. run first checks that the server path, schema and user are set, then
 * chains five steps, each reading the file the one before it wrote: mysqldump into the home
 * directory, a timestamped copy under backup/dbscript in the working directory, a latin1-to-utf8
 * text rewrite, the registered ReplaceValues edits on CREATE TABLE statements, and a mysql
 * restore. Errors and the final result go to the optional ChangeDbErrorInterface listener.
 * getSchemataCharset and isDatabaseInit are separate JDBC queries against information_schema on
 * localhost.
 */
package Model.CreateDB.Change;

import Model.CreateDB.ChangeDbErrorInterface;
import Model.CreateDB.CommandLineException;
import Model.Properties.ProgramProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class ChangeDatabaseCharSet extends Thread { 
    
    public static final String CHARSET_LATIN = "latin1";
    public static final String CHARSET_UTF8 = "utf8";
    
    /**
     * Raw mysqldump output in the user's home directory; clearFiles does not delete it, so it
     * stays after run.
     */
    private String originalBackupFilePath;
    
    /**
     * Output of openBackupFileAndChange, which changeTableValues then reads.
     */
    private String tempUtf8BackupFilePath;
    
    /**
     * Final script that restoreDatabaseInUTF8 feeds to mysql; run's finally block deletes it
     * together with the temporary file.
     */
    private String newBackupFilePath;
    
    private String databaseUser;
    
    private String databaseUserPassword;
    
    private String databaseSchema;
    
    /**
     * Holds the path as formathPath returned it, with quotes around segments that contain spaces.
     */
    private String mySqlServerPath;
    
    /**
     * Stays empty when user.dir is unset; otherwise it is the timestamped copy of the dump that
     * run keeps.
     */
    private String originalBackupFileSavePath;
    
    /**
     * Every report is guarded by a null check, so without a listener run still works but reports
     * nothing.
     */
    private ChangeDbErrorInterface viewExceptions;
    
    /**
     * Keyed by ReplaceValues.getHashMapKey; stays null until the first putReplaceValue.
     */
    private HashMap<String, ReplaceValues> changeValues;
    
    /**
     * Every constructor calls initBackupFilePaths, which also resets the credentials to empty
     * strings, so run rejects a thread started before the setters are called.
     */
    public ChangeDatabaseCharSet() {
        super();
        initBackupFilePaths();
    }

    public ChangeDatabaseCharSet(ChangeDbErrorInterface viewExceptions) {
        super();
        initBackupFilePaths();
        this.viewExceptions = viewExceptions;
    }

    public ChangeDatabaseCharSet(String threadName) {
        super(threadName);
        initBackupFilePaths();
    }

    public ChangeDatabaseCharSet(ThreadGroup group, String threadName) {
        super(group, threadName);
        initBackupFilePaths();
    }

    @Override
    public void run() {
        // Stays false unless all five steps finish; fireChangeDbCompleted gets it on every path,
        // including the validation failures below.
        boolean isChanged = false;
        // The fields start as empty strings; a setter given null would make trim throw here.
        if(this.mySqlServerPath.trim().equals("")) {
            if(viewExceptions != null)
               viewExceptions.fireConnectionSettingsException(new Exception("Error, the MySQL installation path is empty!"));
        } 
        else if(this.databaseSchema.trim().equals("")) {
            if(viewExceptions != null)
               viewExceptions.fireConnectionSettingsException(new Exception("Error, the name of the database scheme is empty!"));
        }
        else if(this.databaseUser.trim().equals("")) {
            // Only the user name is checked; an empty password passes through to the command
            // lines.
            if(viewExceptions != null)
               viewExceptions.fireConnectionSettingsException(new Exception("Error, no user name or the password for the database is set!"));
        } 
        else {
            try { 
                // The order is fixed because each step's input file is the previous step's output.
                this.generateBackup(mySqlServerPath, databaseUser, databaseUserPassword, databaseSchema, originalBackupFilePath);
                this.copyBackupFile(originalBackupFilePath, originalBackupFileSavePath);
                this.openBackupFileAndChange(originalBackupFilePath, tempUtf8BackupFilePath);
                this.changeTableValues(tempUtf8BackupFilePath, newBackupFilePath);
                this.restoreDatabaseInUTF8(mySqlServerPath, databaseUser, databaseUserPassword, newBackupFilePath);
                isChanged = true;
            }
            catch(InterruptedException e) {
                if(viewExceptions != null)
                   this.viewExceptions.fireInterruptedException(e);
            }
            catch(IOException e) {
                if(viewExceptions != null)
                   this.viewExceptions.fireIOException(e);
            }
            catch(CommandLineException e) {
                if(viewExceptions != null)
                   this.viewExceptions.fireCommandLineException(e);
            }
            catch(Exception e) {
                if(viewExceptions != null)
                    this.viewExceptions.fireIOException(new IOException(e.getMessage()));
            }
            finally {
                // Runs on failure as well, deleting the temporary and final scripts while the
                // original dump and its saved copy remain.
                this.clearFiles(tempUtf8BackupFilePath, newBackupFilePath);
            }
        }
        
        if(viewExceptions != null)
           viewExceptions.fireChangeDbCompleted(isChanged);
    }
    
    private void initBackupFilePaths() {
        String toHomeDir = System.getProperty("user.home");
        this.originalBackupFilePath = toHomeDir + File.separator + "orginalBackupFile.sql"; 
        this.tempUtf8BackupFilePath = toHomeDir + File.separator + "tempBackupFileUtf8.sql";
        this.newBackupFilePath = toHomeDir + File.separator + "newBackupFile.sql";
        
        String currentDir = System.getProperty("user.dir");
        if(currentDir == null || currentDir.equals("") == true) {
            this.originalBackupFileSavePath = "";
        }
        else {
            
            String utilCurrentTimeStamp = "";
            
            try {
                // Builds a timestamp of two-digit day, month and year followed by hour, minute and
                // second, keeping the saved copies of separate runs apart.
                SimpleDateFormat format = new SimpleDateFormat("dd_MM_yy--HH-mm-ss");
                utilCurrentTimeStamp = format.format(new Date());
            } catch(Exception e) {
                ProgramProperties.getInstance().loggException("ChangeDatabaseCharSet initBackupFilePaths", e);
            }
            
            this.originalBackupFileSavePath = currentDir + File.separator + "backup" + File.separator + "dbscript" + File.separator + "orginalBackupFile" + utilCurrentTimeStamp + ".sql";
            
            // mkdir creates one level only, so backup must exist before backup/dbscript can be
            // created; the result of mkdir is not checked.
            File backupFileTestDir = new File(currentDir + File.separator + "backup");
            if(backupFileTestDir.exists() == false) {
                backupFileTestDir.mkdir();
            }
            
            backupFileTestDir = new File(currentDir + File.separator + "backup" + File.separator + "dbscript");
            if(backupFileTestDir.exists() == false) {
                backupFileTestDir.mkdir();
            }
        }
        
        this.databaseSchema = "";
        this.databaseUser = "";
        this.databaseUserPassword = "";
        this.mySqlServerPath = "";
    }
    
    /**
     * ProcessBuilder passes each list entry as a separate argument, so the executable path must
     * not carry formathPath's quotes. --databases together with --add-drop-database makes the dump
     * drop and recreate the schema itself, and --hex-blob writes binary columns as hex, which the
     * later text rewrites leave alone.
     */
    public void generateBackup(String mySqlPath, String user, String password, String schema, String outputPath) throws IOException, InterruptedException, CommandLineException {
        List<String> backUpCommand = new ArrayList<String>();
        backUpCommand.add(this.toExecutablePath(mySqlPath) + File.separator + "mysqldump");
        backUpCommand.add("-u" + user);
        backUpCommand.add("-p" + password);
        backUpCommand.add("--hex-blob");
        backUpCommand.add("--add-drop-database");
        backUpCommand.add("--default-character-set=utf8");
        backUpCommand.add("--databases");
        backUpCommand.add(schema);
        
        ProcessBuilder builder = new ProcessBuilder(backUpCommand);
        // Standard output goes straight into outputPath, overwriting any earlier dump.
        builder.redirectOutput(new File(outputPath));
        Process p = builder.start();
        
        // the exit value tells a failure, the error stream its text (a mere warning is no failure)
        BufferedReader console = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        String consoleErrorText;
        if(console != null) {
            // At most the first two lines of the error stream are joined, with no separator, into
            // the exception text; readLine waits until the process writes a line or closes the
            // stream.
            consoleErrorText = console.readLine();
            if(consoleErrorText != null)
                consoleErrorText += console.readLine();
            
            console.close();
            
            // Only a non-zero exit code fails the step; warning text on the error stream alone
            // does not.
            if(p.waitFor() != 0) {
                throw new CommandLineException(consoleErrorText);
            }
        }
        
        p.waitFor();
    }
    
         
    /**
     * The dump was made with --default-character-set=utf8, so it is read as UTF-8; every written
     * line ends with CRLF.
     */
    public void openBackupFileAndChange(String sourcePath, String desPath) throws FileNotFoundException, UnsupportedEncodingException, IOException {
        File backupFile = new File(sourcePath);
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(backupFile), "UTF8"));
        
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(desPath), "UTF8"));
        
        String line = "";
        String newLine = "";
        while(null != (line = in.readLine())) {
            // the table data (insert lines, or their row lines) stays as it is
            newLine = (line.startsWith("INSERT INTO") || line.startsWith("(")) ? line : line.replaceAll(this.CHARSET_LATIN, this.CHARSET_UTF8);
            out.write(newLine + "\r\n");
        }
        
        in.close();
        out.close(); 
    }
    
    /**
     * Loads the whole script into memory, edits only the CREATE TABLE statements of the tables
     * named in changeValues, and writes the result to desPath. Any failure is rethrown as a plain
     * Exception.
     */
    public void changeTableValues(String sourcePath, String desPath) throws Exception {
        // without values to replace, the restore takes the file unchanged
        if(this.changeValues == null || this.changeValues.size() <= 0) {
            this.copyBackupFile(sourcePath, desPath);
            return;
        }
        
        BufferedReader in = null;
        BufferedWriter out = null;
        
        try {
            HashMap<String, String> tables = new HashMap<String, String>();
            HashMap<String, String> oldTables = new HashMap<String, String>();
            StringBuffer backUpContent = new StringBuffer();
            
            in = new BufferedReader(new InputStreamReader(new FileInputStream(sourcePath), "UTF8"));
            
            String currLine = null;
            while((currLine = in.readLine()) != null) {
                backUpContent.append(currLine).append("\r\n");
                currLine = null;
            }
            String backupContentString = backUpContent.toString();
            in.close();
            
            // An empty script fails here; the NullPointerException is rewrapped by the catch
            // below.
            if(backUpContent.length() == 0)
                throw new NullPointerException("No Line where readed!");
            
            // collect the CREATE TABLE statement of every table to change
            for(String currKey : this.changeValues.keySet()) {
                ReplaceValues currValue = this.changeValues.get(currKey);
                // The statement is taken to end at the first semicolon after its start; for
                // example, start 1200 and semicolon at 1450 give the substring 1200..1450 with the
                // semicolon included. indexOf with start -1 searches from 0, so the start > -1
                // test is what detects a missing table.
                int start = backupContentString.indexOf("CREATE TABLE `" + currValue.getTable() + "`");
                int end = backupContentString.indexOf(";", start);
                if(start > -1 && start < end) {
                    // Both maps get the same text: tables is edited below, while oldTables keeps
                    // the original so it can be found in the buffer.
                    tables.put(currValue.getTable(), backupContentString.substring(start, end + 1));
                    oldTables.put(currValue.getTable(), backupContentString.substring(start, end + 1));
                } else {
                    throw new NullPointerException("Table " + currValue.getTable() + " where not found!");
                }
            }
            
            // Several ReplaceValues for the same table apply cumulatively, each working on the
            // string the previous one left; replace is literal and changes every occurrence inside
            // that one statement.
            for(String currKey : this.changeValues.keySet()) {
                ReplaceValues currValue = this.changeValues.get(currKey);
                if(currKey != null && currValue != null) {
                    String tempString = tables.remove(currValue.getTable());
                    tempString = tempString.replace(currValue.getOrginalString(), currValue.getReplaceString());
                    tables.put(currValue.getTable(), tempString);
                } else {
                    throw new NullPointerException("Table " + currValue.getTable() + " where not found!");
                }
            }
            
            for(String keyString : oldTables.keySet()) {
                String oldTable = oldTables.get(keyString);
                String newTable = tables.get(keyString);
                if(oldTable != null && newTable != null){
                    // The position is searched again for each table, since earlier replacements
                    // with different lengths shift the offsets; if the original text is not found,
                    // the buffer stays unchanged.
                    int start = backUpContent.indexOf(oldTable);
                    if(start > -1)
                        backUpContent.replace(start, start + oldTable.length(), newTable);
                } else {
                    throw new NullPointerException("Table " + keyString + " where not found!");
                }
            }
            
            String newContent = backUpContent.toString();
            
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(desPath), "UTF8"));
            out.write(newContent);
            out.flush();
            out.close();
            
            oldTables.clear();
            oldTables = null;
            tables.clear();
            tables = null;
            newContent = null;
            backupContentString = null;
            backUpContent = null;
            currLine = null;
        } catch(Exception e) {
            if(out != null)
                try 
                    { out.close(); } 
                catch (IOException e1) 
                    { e1.printStackTrace(); }
            if(in != null)
                try
                    { in.close(); }
                catch (IOException e1)
                    { e1.printStackTrace(); }
            throw new Exception(e.getMessage());
        }
    }
    
    /**
     * No schema is given to mysql; the CREATE DATABASE and USE statements written by mysqldump
     * --databases select the target.
     */
    public void restoreDatabaseInUTF8(String mySqlPath, String user, String password, String scriptFile) throws IOException, InterruptedException, CommandLineException { 
        List<String> restoreCommand = new ArrayList<String>();
        restoreCommand.add(this.toExecutablePath(mySqlPath) + File.separator + "mysql");
        restoreCommand.add("-u" + user);
        restoreCommand.add("-p" + password);
        restoreCommand.add("--default-character-set=utf8");
        
        ProcessBuilder builder = new ProcessBuilder(restoreCommand);
        // The script is fed to mysql on standard input.
        builder.redirectInput(new File(scriptFile));
        Process p = builder.start();
        
        BufferedReader console = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        String consoleErrorText;
        if(console != null) {
            consoleErrorText = console.readLine();
            if(consoleErrorText != null)
                consoleErrorText += console.readLine();
            
            console.close();
            
            // As in generateBackup, a non-zero exit code becomes a CommandLineException with up to
            // two lines of error text.
            if(p.waitFor() != 0) {
                throw new CommandLineException(consoleErrorText);
            }
        }
        
        p.waitFor();
    }
    
    /**
     * Copies line by line, re-encoding as UTF-8 and ending every line, including the last, with
     * CRLF, so the copy can differ byte for byte from the source.
     */
    public void copyBackupFile(String sourcePath, String backupPath) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(sourcePath), "UTF8"));
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(backupPath), "UTF8"));
        
        String line = "";
        while(null != (line = in.readLine())) {
            out.write(line + "\r\n");
        }
        
        in.close();
        out.close(); 
    }
    
    /**
     * Empty paths are skipped, and the result of delete is ignored.
     */
    private void clearFiles(String tempPath, String newPath) {
        if(tempPath.trim().equals("") == false) {
            File testFile = new File(tempPath);
            if(testFile.exists() == true)
                testFile.delete();
            testFile = null;
        }
        
        if(newPath.trim().equals("") == false) {
            File testFile = new File(newPath);
            if(testFile.exists() == true)
                testFile.delete();
            testFile = null;
        }
    }
    
    // removes the quotes added by formathPath, the process arguments are passed separately
    private String toExecutablePath(String path) {
        return path.replace("\"", "");
    }
    
    // puts path segments containing spaces in quotes for the command line
    private String formathPath(String path) {
        String separator = System.getProperty("file.separator");
        // StringTokenizer drops empty tokens, so doubled separators collapse. For example,
        // "/usr/local/My SQL/bin" yields the tokens usr, local, My SQL and bin and becomes
        // /usr/local/"My SQL"/bin once the leading separator is restored below.
        StringTokenizer tokenizer = new StringTokenizer(path, separator);
        String newPath = "";
        
        String currValue = "";
        while(tokenizer.hasMoreTokens() == true) {
            currValue = tokenizer.nextToken();
            if(currValue.contains(" ") == true) {
                if(newPath.equals("") == true)
                    newPath = '"' + currValue + '"';
                else
                    newPath = newPath + separator + '"' + currValue + '"';
            } else {
                if(newPath.equals("") == true)
                    newPath = currValue;
                else
                    newPath = newPath + separator + currValue;
            }
        }
        // The tokenizer loses a leading separator, which marks an absolute path on Unix-like
        // systems, so it is put back.
        if(path.startsWith(separator))
            newPath = separator + newPath;
        return newPath; 
    }
    
    /**
     * Returns the alphabetically first non-null character set used by any column of the schema, so
     * a schema that still mixes latin1 and utf8 columns yields "latin1". Returns an empty string
     * when nothing is found or an error occurs.
     */
    public String getSchemataCharset(String user, String password, String schema) {
        StringBuffer sql = new StringBuffer(100);
        Connection con = null;
        ResultSet rs = null;
        
        try {
            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection("jdbc:mysql://localhost/information_schema", user, password); 
             
            sql.append("SELECT DISTINCT character_set_name ");
            sql.append("FROM `COLUMNS` ");
            sql.append("WHERE table_schema = ? and character_set_name is not null ");
            sql.append("ORDER BY character_set_name");
            // A scroll-insensitive result set is needed because rs.first() moves the cursor
            // directly.
            PreparedStatement s = con.prepareStatement(sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            s.setString(1, schema);
            rs = s.executeQuery();
            
            if(rs != null) {
                if(rs.first()) {
                   String charset = rs.getString(1);
                   rs.close();
                   s.close();
                   con.close();
                   return charset;
                } else {
                   rs.close();
                   s.close();
                   con.close();
                   return "";
                } 
            } else {
                s.close();
                con.close();
                return "";
            }
        } catch (SQLException e) {
            if(viewExceptions != null)
               this.viewExceptions.fireSQLException(e);
            return "";
        } catch (ClassNotFoundException e) {
            if(viewExceptions != null)
               this.viewExceptions.fireClassNotFoundException(e);
            return "";
        }
    }
    
    // the database counts as initialized once the schema holds more than five tables
    public boolean isDatabaseInit(String user, String password, String schema) {
        StringBuffer sql = new StringBuffer(100);
        Connection con = null;
        ResultSet rs = null;
        
        try {
            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection("jdbc:mysql://localhost/information_schema", user, password); 
             
            // With the schema fixed, each row is one table that has columns. rs.last() followed by
            // getRow() gives the count: 6 tables return true and 5 return false.
            sql.append("SELECT DISTINCT table_name, table_Schema ");
            sql.append("FROM `COLUMNS` ");
            sql.append("WHERE table_schema = ? ");
            sql.append("ORDER BY table_name");
            PreparedStatement s = con.prepareStatement(sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            s.setString(1, schema);
            rs = s.executeQuery();
            
            if(rs != null) {
                if(rs.last() == true) {
                   int rowCount = rs.getRow();
                   rs.close();
                   s.close();
                   con.close();
                   if(rowCount > 5)
                      return true;
                   else
                      return false;
                } else {
                   rs.close();
                   s.close();
                   con.close();
                   return false;
                } 
            } else {
                s.close();
                con.close();
                return false;
            }
        } catch (SQLException e) {
            return false;
        } catch (ClassNotFoundException e) {
            if(viewExceptions != null)
               this.viewExceptions.fireClassNotFoundException(e);
            return false;
        }
    }
    
    
    public void setDatabaseUser(String user) {
        this.databaseUser = user;
    }
    
    public void setDatabaseUserPassword(String password) {
        this.databaseUserPassword = password;
    }
    
    public void setDatabaseSchema(String schema) {
        this.databaseSchema = schema;
    }
    
    public void setMySqlServerPath(String mySqlServerPath) {
        // Stores the quoted form, so getMySqlServerPath returns the path with quotes around spaced
        // segments.
        this.mySqlServerPath = formathPath(mySqlServerPath);
    }
    
    public void setViewExceptions(ChangeDbErrorInterface viewExceptions) {
        this.viewExceptions = viewExceptions;
    }
    
    public String getDatabaseUser() {
        return this.databaseUser;
    }
 
    public String getDatabaseUserPassword() {
        return this.databaseUserPassword;
    }
    
    public String getDatabaseSchema() {
        return this.databaseSchema;
    }
    
    public String getMySqlServerPath() {
        return this.mySqlServerPath;
    }
    
    /**
     * Creates the map on first use; a second entry with the same getHashMapKey replaces the first.
     */
    public void putReplaceValue(ReplaceValues replaceValues) {
        if(this.changeValues == null)
            this.changeValues = new HashMap<String, ReplaceValues>();
        this.changeValues.put(replaceValues.getHashMapKey(), replaceValues);
    }
    
    /**
     * Removes by the key of the given object and returns the entry that was stored, or null.
     */
    public ReplaceValues removeReplaceValues(ReplaceValues replaceValues) {
        if(this.changeValues != null && replaceValues != null)
            return this.changeValues.remove(replaceValues.getHashMapKey());
        return null;
    }
    
    public void clearReplaceValues() {
        if(this.changeValues != null) 
            this.changeValues.clear();
    }
    
    /**
     * Returns false while no replacement has ever been added.
     */
    public boolean containsReplaceValuesKey(String replaceValueKey) {
        if(this.changeValues != null)
            return this.changeValues.containsKey(replaceValueKey);
        return false;
    }
    
    /**
     * Compares values with ReplaceValues.equals, which is identity unless that class overrides it.
     */
    public boolean containsReplaceValuesValue(ReplaceValues replaceValue) {
        if(this.changeValues != null)
            return this.changeValues.containsValue(replaceValue);
        return false;
    }
}
