/*
 * Immutable pair of user name and password with value equality, so two accounts with the same name
 * and password compare equal and hash alike.
 */
package Model.CreateDB;

/**
 * <p>Benutzername und Passwort eines Datenbankkontos (der Administrator des Servers).</p>
 */
public class DBUserAccount {

    private String databaseUser;
    private String databaseUserPassword;

    public DBUserAccount(String databaseUser, String databaseUserPassword) {
        this.databaseUser = databaseUser;
        this.databaseUserPassword = databaseUserPassword;
    }

    public String getDatabaseUser() {
        return databaseUser;
    }

    public String getDatabaseUserPassword() {
        return databaseUserPassword;
    }

    /**
     * Both fields of this instance are dereferenced, so an account built with a null name or
     * password throws NullPointerException here.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof DBUserAccount)) {
            return false;
        }
        DBUserAccount other = (DBUserAccount) obj;
        return databaseUser.equals(other.databaseUser)
                && databaseUserPassword.equals(other.databaseUserPassword);
    }

    /**
     * Combines the two string hashes as name hash * 31 + password hash, matching the fields
     * compared in equals.
     */
    public int hashCode() {
        return databaseUser.hashCode() * 31 + databaseUserPassword.hashCode();
    }
}
