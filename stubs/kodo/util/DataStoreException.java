// Stand-in for Kodo JDO's kodo.util.DataStoreException (not on Maven Central):
// unchecked, raised where the datastore fails.
package kodo.util;

import javax.jdo.JDODataStoreException;

public class DataStoreException extends JDODataStoreException {

    private static final long serialVersionUID = 1L;

    public DataStoreException() {
        super();
    }

    public DataStoreException(String msg) {
        super(msg);
    }

    public DataStoreException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
