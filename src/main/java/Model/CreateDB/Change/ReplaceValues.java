package Model.CreateDB.Change;

/**
 * <p>Eine Ersetzung in der CREATE TABLE Anweisung einer Tabelle, die bei der
 * Umstellung des Zeichensatzes vorgenommen wird.</p>
 */
public class ReplaceValues {

    private String table;
    private String orginalString;
    private String replaceString;

    /**
     * table and orginalString together identify the replacement; see getHashMapKey.
     */
    public ReplaceValues(String table, String orginalString, String replaceString) {
        this.table = table;
        this.orginalString = orginalString;
        this.replaceString = replaceString;
    }

    public String getTable() {
        return table;
    }

    public String getOrginalString() {
        return orginalString;
    }

    public String getReplaceString() {
        return replaceString;
    }

    /**
     * Schlüssel je Tabelle und ursprünglichem Text
     */
    public String getHashMapKey() {
        // Example: table "logger" and text "latin1" give "logger:latin1"; a second replacement
        // with the same pair yields the same key.
        return table + ":" + orginalString;
    }
}
