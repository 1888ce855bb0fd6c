// Stand-in for Kodo JDO's kodo.jdbc.runtime.JDBCPersistenceManagerFactory (not on Maven Central).
// It hands on to DataNucleus 3.2 with the javax.jdo.option.* (and datanucleus.*) settings;
// the Kodo-only settings (kodo.*, its DBDictionary) are passed over, no licence key is made or checked.
// The PersistenceManagers it gives out hand out queries that are kodo.query.KodoQuery; a query the
// datastore fails on raises kodo.util.DataStoreException.
package kodo.jdbc.runtime;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jdo.JDODataStoreException;
import javax.jdo.JDOException;
import javax.jdo.JDOFatalDataStoreException;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;

import kodo.query.KodoQuery;
import kodo.util.DataStoreException;

import org.datanucleus.api.jdo.JDOPersistenceManager;
import org.datanucleus.api.jdo.JDOPersistenceManagerFactory;
import org.datanucleus.api.jdo.JDOQuery;
import org.datanucleus.util.JavaUtils;

public class JDBCPersistenceManagerFactory extends JDOPersistenceManagerFactory {

    private static final long serialVersionUID = 1L;

    private static boolean javaVersionFixed = false;

    public JDBCPersistenceManagerFactory(Map props) {
        super(props);
    }

    /** Called by JDOHelper.getPersistenceManagerFactory(Map). */
    public static synchronized PersistenceManagerFactory getPersistenceManagerFactory(Map props) {
        fixJavaVersion();
        Map<String, Object> dn = new HashMap<String, Object>();
        // table and column names exactly as the metadata (and dbscript/) give them, like Kodo
        dn.put("datanucleus.identifier.case", "PreserveCase");
        for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String key = String.valueOf(e.getKey());
            if (key.startsWith("javax.jdo.option.") || key.startsWith("datanucleus.")) {
                dn.put(key, e.getValue());
            }
        }
        dn.put("javax.jdo.PersistenceManagerFactoryClass", JDBCPersistenceManagerFactory.class.getName());
        return JDOPersistenceManagerFactory.getPersistenceManagerFactory(dn);
    }

    /**
     * DataNucleus 3.x compares the minor part of java.version with "1.3";
     * on Java 9+ it would drop every type mapping. Parse once with an old-style value.
     */
    private static void fixJavaVersion() {
        if (javaVersionFixed) {
            return;
        }
        String real = System.getProperty("java.version");
        System.setProperty("java.version", "1.8.0");
        JavaUtils.getJREMajorVersion();
        System.setProperty("java.version", real);
        javaVersionFixed = true;
    }

    @Override
    protected JDOPersistenceManager newPM(JDOPersistenceManagerFactory pmf, String userName, String password) {
        return new KodoPersistenceManager(pmf, userName, password);
    }

    static class KodoPersistenceManager extends JDOPersistenceManager {

        KodoPersistenceManager(JDOPersistenceManagerFactory pmf, String userName, String password) {
            super(pmf, userName, password);
        }

        @Override
        public Query newQuery(String language, Object query) {
            JDOQuery q = (JDOQuery) super.newQuery(language, query);
            return new KodoJDOQuery(this, q.getInternalQuery(), q.getLanguage());
        }
    }

    static class KodoJDOQuery extends JDOQuery implements KodoQuery {

        private static final long serialVersionUID = 1L;

        KodoJDOQuery(JDOPersistenceManager pm, org.datanucleus.store.query.Query query, String language) {
            super(pm, query, language);
        }

        // where the datastore fails, Kodo raises kodo.util.DataStoreException (caught by the program)

        @Override
        public Object execute() {
            try {
                return super.execute();
            } catch (JDOException e) {
                throw kodoException(e);
            }
        }

        @Override
        public Object execute(Object p1) {
            try {
                return super.execute(p1);
            } catch (JDOException e) {
                throw kodoException(e);
            }
        }

        @Override
        public Object execute(Object p1, Object p2) {
            try {
                return super.execute(p1, p2);
            } catch (JDOException e) {
                throw kodoException(e);
            }
        }

        @Override
        public Object execute(Object p1, Object p2, Object p3) {
            try {
                return super.execute(p1, p2, p3);
            } catch (JDOException e) {
                throw kodoException(e);
            }
        }

        @Override
        public Object executeWithArray(Object... parameters) {
            try {
                return super.executeWithArray(parameters);
            } catch (JDOException e) {
                throw kodoException(e);
            }
        }

        @Override
        public Object executeWithMap(Map parameters) {
            try {
                return super.executeWithMap(parameters);
            } catch (JDOException e) {
                throw kodoException(e);
            }
        }

        private static JDOException kodoException(JDOException e) {
            if (e instanceof JDODataStoreException || e instanceof JDOFatalDataStoreException) {
                return new DataStoreException(e.getMessage(), e);
            }
            return e;
        }
    }
}
