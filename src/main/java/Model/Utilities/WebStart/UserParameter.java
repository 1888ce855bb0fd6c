/*
 * Holds a user's name and ID together with a host name and port number. All four are set by the
 * constructor and only read afterwards, since there are no setters.
 */
package Model.Utilities.WebStart;

public class UserParameter {
    private String userName;

    private int userID;

    private String hostName;

    private int portNumber;

    /**
     * Values are stored as given, with no checks, so null names and any port number are accepted.
     */
    public UserParameter(String userName, int userID, String hostName, int portNumber)
    {
        super();
        this.userName = userName;
        this.userID = userID;
        this.hostName = hostName;
        this.portNumber = portNumber;
    }

    public String getUserName()
    {
        return userName;
    }

    public int getUserID()
    {
        return userID;
    }

    public String getHostName()
    {
        return hostName;
    }

    public int getPortNumber()
    {
        return portNumber;
    }

    @Override
    public String toString()
    {
        return "UserParameter [userName=" + userName + ", userID=" + userID + ", hostName=" + hostName + ", portNumber="
                + portNumber + "]";
    }

}
