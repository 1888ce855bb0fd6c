/*
 * Holds the loggers from the latest receiver reading, keyed by serial number, with the reading
 * time and a day version that picks one of two report layouts and also serves as the persistent
 * identity. Callers fill the map with addReadedLogger. getHeaderInformation and getData then build
 * matching column headers and column-wise data. Both branch on the same dayVersion == 1 test, so
 * the header count and the array length agree: six for value 1, seven otherwise. Data building
 * queries stored MeasuredValue rows for each logger through the shared persistence manager and
 * takes the newest by selectionDay. The rest implements the JDO PersistenceCapable contract, with
 * LastReadingId keying the object by dayVersion.
 */
package Model.Statistics.LastReceiverReading;

import Model.AcousticLogger;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

/**
 * Field reads and writes in the report methods go through the static jdoGet and jdoSet accessors
 * below, so a managed instance can load fields lazily and record changes through its StateManager.
 */
public class LastReading implements PersistenceCapable
{
    // all logger with last reading from the receiver
    private HashMap<Integer, AcousticLogger> readedObjects;
    /**
     * May be null, in which case getReadingDate returns an empty string.
     */
    private Date readingDate;
    /**
     * Key field copied into and out of LastReadingId. The value 1 selects the one-day layout and
     * any other value selects the fourteen-day layout.
     */
    private int dayVersion;

    /**
     * Used for the prototype registered with JDOImplHelper and by jdoNewInstance. The -1
     * placeholder is overwritten when jdoNewInstance copies the key from an object id.
     */
    protected LastReading()
    {
        super();
        this.readedObjects = new HashMap<Integer, AcousticLogger>();
        this.readingDate = new Date();
        this.dayVersion=-1;
    }

    /**
     * Keeps the given date reference as is and starts with an empty logger map.
     */
    public LastReading(Date readingDate, int dayVersion)
    {
        super();
        this.readedObjects = new HashMap<Integer, AcousticLogger>();
        this.readingDate = readingDate;
        this.dayVersion = dayVersion;
    }

    /**
     * Stamps the reading with the current time.
     */
    public LastReading(int dayVersion)
    {
        super();
        this.readedObjects = new HashMap<Integer, AcousticLogger>();
        this.readingDate = new Date();
        this.dayVersion = dayVersion;
    }

    /**
     * Empties the logger map inside a transaction on the shared persistence manager. Because
     * clear() changes the map's contents and not the field itself, makeDirty flags readedObjects
     * so the commit writes it.
     */
    public void clearReadedLogger()
    {
        PersistenceManager pm= ProgramProperties.getInstance().getPersistenceManager();
        Transaction tx = pm.currentTransaction();

        tx.begin();
        jdoGetreadedObjects(this).clear();   
        // Without this mark, the cleared map might not be stored, since no setter for the field
        // was called.
        JDOHelper.makeDirty(this, "readedObjects");
        tx.commit();
        // Runs after the commit, so it reloads instances from the state just written.
        pm.refreshAll();
    }
    /**
     * Goes through the accessor so a managed instance reports the change to its StateManager
     * rather than only setting the field.
     */
    public void setReadingDate(Date readingDate)
    {
        jdoSetreadingDate(this, readingDate);
    }

    public void setDayVersion(int dayVersion)
    {
        jdoSetdayVersion(this, dayVersion);
    }

    /**
     * Keyed by serial number, so adding a second logger with the same serial replaces the first.
     */
    public void addReadedLogger(AcousticLogger logger)
    {
        jdoGetreadedObjects(this).put(new Integer(logger.getSerialNumber()),logger);
    }


    /**
     * Formats as day.month.year, a vertical bar, then 24-hour hours:minutes. A new
     * SimpleDateFormat is created on each call.
     */
    public String getReadingDate()
    {
        String result="";
        SimpleDateFormat curSimpleDateFormatDateTimeSys = new SimpleDateFormat(
            "dd.MM.yyyy | HH:mm");
            
        if(jdoGetreadingDate(this)!= null)
        {
            result = curSimpleDateFormatDateTimeSys.format(jdoGetreadingDate(this));    
        }

        return result;
    }

    /**
     * The header order must match the column indexes that getData fills for the same dayVersion.
     */
    public Vector<String> getHeaderInformation()
    {
        if(jdoGetdayVersion(this)==1)
        {
            return getOnDayHeader();
        }
        else
        {
            return getFourteenDayHeder();
        }
    }

    /**
     * Seven labels for columns 0 to 6 of getFourteenDayData. Each label is looked up by key, and
     * the second argument is the fallback text.
     */
    private Vector<String> getFourteenDayHeder()
    {
        Vector<String>result = new Vector<String>();
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportSerNum","Seriennummer"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLeakState","Leckstatus"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportActLow","AL"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportActHigh","AH"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportReceivedDay","Auslesedatum"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLastDateLevel","Pegel Datum"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLastLevel","letzter Pegel"));
        return result;
    }

    /**
     * Six labels for columns 0 to 5 of getOneDayData.
     */
    private Vector<String> getOnDayHeader()
    {
        Vector<String>result = new Vector<String>();
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportSerNum","Seriennummer"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLeakState","Leckstatus"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportReceivedDay","Auslesedatum"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLevel","Pegel"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportHistoryLevel","historik Pegel"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportQuality","Qualit\u00e4t"));
        return result;
    }

    /**
     * The result is column-major: the array index is the column and the position in each Vector is
     * the row. Rows are ordered by serial number. The result is null when no loggers are stored.
     */
    public Vector<Object>[]getData()
    {
        if(jdoGetdayVersion(this)==1)
        {
            return getOneDayData();
        }
        else
        {
            return getFourteenDayData();
        }
    }

    /**
     * Columns are serial number, leak label, receiver time, and the level, level history and
     * quality of the logger's newest MeasuredValue, all as strings.
     */
    private Vector<Object>[] getOneDayData()
    {
        if(jdoGetreadedObjects(this)!=null && !jdoGetreadedObjects(this).isEmpty())
        {
            // A generic array cannot be created directly, so a raw Vector array is built and each
            // slot is filled below.
            Vector<Object>[]result = new Vector[6];
            for(int i=0;i<result.length;i++)
            {
                result[i]=new Vector<Object>();
            }

            SimpleDateFormat curSimpleDateFormatDateTimeSys = new SimpleDateFormat(
            "dd.MM.yyyy | HH:mm");

            PersistenceManager pm= ProgramProperties.getInstance().getPersistenceManager();


            
            // The keys are copied into a list because a HashMap has no order. Sorting Integers
            // ascending turns serials 305, 12, 88 into rows 12, 88, 305.
            ArrayList keylist =new ArrayList(jdoGetreadedObjects(this).keySet());
            Collections.sort(keylist);// sort serial number
            for(Object curKey:keylist)
            {
                AcousticLogger curLog = jdoGetreadedObjects(this).get((Integer)curKey);

                result[0].add(new Integer(curLog.getSerialNumber()));
                result[1].add(getLeakState(curLog.getStatusLeak()));
                result[2].add(curSimpleDateFormatDateTimeSys.format(curLog.getDateTimeReciver()));

                // The implicit parameter :val is bound to the current logger at execute.
                // Descending selectionDay puts the newest measurement first.
                Query queryLoggerMeasuared = pm.newQuery(MeasuredValue.class, "log == :val");
                queryLoggerMeasuared.setOrdering("selectionDay descending");
                Collection resultLoggerMeasuredValue = (Collection) queryLoggerMeasuared.execute(curLog);
                if(resultLoggerMeasuredValue!=null && !resultLoggerMeasuredValue.isEmpty())
                {
                    Iterator<?> iter = resultLoggerMeasuredValue.iterator();
                    // Only the first, newest element is used. Older measurements are ignored.
                    if(iter.hasNext())
                    {   
                        MeasuredValue curMess = (MeasuredValue) iter.next();
                        result[3].add(""+curMess.getLevel());
                        result[4].add(""+curMess.getLevelHitory());
                        result[5].add(""+curMess.getQuality());
                    }
                }
                else
                {
                    // Empty strings keep all six vectors the same length, so row i refers to the
                    // same logger in every column.
                    result[3].add("");
                    result[4].add("");
                    result[5].add("");
                }
                // Releases the query result before the next logger's query.
                queryLoggerMeasuared.close(resultLoggerMeasuredValue);
            }              
            return result;          
        }
        else
        {
            return null;
        }

       
    }

    /**
     * Columns are serial number, leak label, current low and high as Integers, receiver time, and
     * the newest MeasuredValue's selection day (date only) and level.
     */
    private Vector<Object>[] getFourteenDayData()
    {
        if(jdoGetreadedObjects(this)!=null && !jdoGetreadedObjects(this).isEmpty())
        {
            Vector<Object>[]result = new Vector[7];
            for(int i=0;i<result.length;i++)
            {
                result[i]=new Vector<Object>();
            }

            SimpleDateFormat curSimpleDateFormatDateTimeSys = new SimpleDateFormat(
            "dd.MM.yyyy | HH:mm");

            // Date-only pattern for the selection day, unlike the date-and-time pattern used for
            // receiver time.
            SimpleDateFormat curSimpleDateFormatDateSys = new SimpleDateFormat(
                    "dd.MM.yyyy");


            PersistenceManager pm= ProgramProperties.getInstance().getPersistenceManager();


            
            // Same ascending serial-number ordering as the one-day data.
            ArrayList keylist =new ArrayList(jdoGetreadedObjects(this).keySet());
            Collections.sort(keylist);// sort serial number
            for(Object curKey:keylist)
            {
                AcousticLogger curLog = jdoGetreadedObjects(this).get((Integer)curKey);

                result[0].add(new Integer(curLog.getSerialNumber()));
                result[1].add(getLeakState(curLog.getStatusLeak()));
                result[2].add(new Integer(curLog.getCurrentLow()));
                result[3].add(new Integer(curLog.getCurrentHigh()));
                result[4].add(curSimpleDateFormatDateTimeSys.format(curLog.getDateTimeReciver()));

                // One query per logger, newest selectionDay first.
                Query queryLoggerMeasuared = pm.newQuery(MeasuredValue.class, "log == :val");
                queryLoggerMeasuared.setOrdering("selectionDay descending");
                Collection resultLoggerMeasuredValue = (Collection) queryLoggerMeasuared.execute(curLog);
                if(resultLoggerMeasuredValue!=null && !resultLoggerMeasuredValue.isEmpty())
                {
                    Iterator<?> iter = resultLoggerMeasuredValue.iterator();
                    if(iter.hasNext())
                    {   
                        MeasuredValue curMess = (MeasuredValue) iter.next();
                        result[5].add(curSimpleDateFormatDateSys.format(curMess.getSelectionDay()));
                        result[6].add(""+curMess.getLevel());           
                    }
                }
                else
                {
                    // Keeps columns 5 and 6 aligned with the other columns when a logger has no
                    // measurements.
                    result[5].add("");
                    result[6].add("");
                }
                queryLoggerMeasuared.close(resultLoggerMeasuredValue);
            }              
            return result;          
        }
        else
        {
            return null;
        }
    }

    /**
     * Maps six codes onto three labels: 0 and 3 give the no-leak label, 1 and 4 give possible
     * leak, 2 and 5 give leak. For example, code 4 returns the LastReadingReportPosLeak text. Any
     * other code returns "--".
     */
    private String getLeakState(int leakState)
    {  
        switch(leakState)
        {
            case 0:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportNoLeak","kein Leck");
            }
            case 1:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportPosLeak","m\u00f6gliches Leck");
            }
            case 2:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportLeak","Leck");
            }

            case 3:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportNoLeak","kein Leck");
            }
            case 4:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportPosLeak","m\u00f6gliches Leck");
            }
            case 5:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportLeak","Leck");
            }
        }
        return "--";
    }

    /**
     * Reads the field directly, without a state-manager check.
     */
    public int getDayVersion()
    {
        return jdoGetdayVersion(this);
    }


    /**
     * Application identity for LastReading, made of the single dayVersion key, so two readings
     * with the same day version share an id.
     */
    public static class LastReadingId implements java.io.Serializable
    {
        public int dayVersion;

        static
        {
            Class c = LastReading.class;
        }

        public LastReadingId()
        {
        }

        /**
         * Parses the text form produced by toString. Non-numeric text throws
         * NumberFormatException.
         */
        public LastReadingId(String s)
        {
            this.dayVersion = Integer.parseInt(s);
        }

        /**
         * Round-trips with the String constructor, so "14" becomes an id with dayVersion 14 and
         * prints back as "14".
         */
        @Override
        public String toString()
        {
            return String.valueOf(this.dayVersion);
        }

        @Override
        public boolean equals(Object otherObject)
        {
            if (this == otherObject) return true;
            if (!(otherObject instanceof LastReadingId)) return false;
            return this.dayVersion == ((LastReadingId) otherObject).dayVersion;
        }

        /**
         * Uses the key value itself, which is consistent with equals comparing only dayVersion.
         */
        @Override
        public int hashCode()
        {
            return this.dayVersion;
        }
    }   // LastReadingId

    /**
     * Zero because no persistent superclass is registered, so a field's absolute index equals its
     * position in jdoFieldNames.
     */
    private static int jdoInheritedFieldCount = 0;

    static Class dateClass;
    static Class hashMapClass;
    static Class lastReadingClass;

    /**
     * Index 0 is dayVersion, 1 is readedObjects and 2 is readingDate. Every switch and accessor
     * below relies on this order.
     */
    private static String[] jdoFieldNames = {
        "dayVersion",
        "readedObjects",
        "readingDate"};

    /**
     * Parallel to jdoFieldNames. Class objects are resolved through class$ and cached in the
     * static fields.
     */
    private static Class[] jdoFieldTypes = {
        Integer.TYPE,
        (hashMapClass != null) ? hashMapClass : (hashMapClass = class$("java.util.HashMap")),
        (dateClass != null) ? dateClass : (dateClass = class$("java.util.Date"))};

    /**
     * One flag byte per managed field, in the same order as jdoFieldNames.
     */
    private static byte[] jdoFieldFlags = {24, 26, 21};

    private static Class jdoPersistenceCapableSuperclass = null;

    /**
     * Registers the field metadata and a prototype instance with JDOImplHelper when the class is
     * initialised.
     */
    static
    {
        JDOImplHelper.registerClass(
                (lastReadingClass != null) ? lastReadingClass : (lastReadingClass = class$("Model.Statistics.LastReceiverReading.LastReading")),
                jdoFieldNames,
                jdoFieldTypes,
                jdoFieldFlags,
                jdoPersistenceCapableSuperclass,
                new LastReading());
    }

    /**
     * Turns the checked ClassNotFoundException into an error so it can be used in field
     * initialisers and static blocks.
     */
    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Null while the instance is transient. Every jdo query method below returns null or false in
     * that case.
     */
    protected transient StateManager jdoStateManager;
    protected transient byte jdoFlags;

    /**
     * Creates a managed instance and copies the key field, dayVersion, from the object id.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid)
    {
        LastReading result = new LastReading();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Like the overload above, but leaves dayVersion at the no-arg constructor's -1.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm)
    {
        LastReading result = new LastReading();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        return result;
    }

    /**
     * Must equal the length of jdoFieldNames.
     */
    protected static int jdoGetManagedFieldCount()
    {
        return 3;
    }

    /**
     * Pulls a new value for one field from the StateManager. Indexes below the inherited count or
     * above 2 throw IllegalArgumentException.
     */
    public void jdoReplaceField(int index)
    {
        int i = index - jdoInheritedFieldCount;
        if (i < 0)
        {
            throw new IllegalArgumentException();
        }
        switch (i)
        {
            case 0:
                this.dayVersion = jdoStateManager.replacingIntField(this, index);
                return;
            case 1:
                this.readedObjects = (HashMap<Integer, AcousticLogger>) jdoStateManager.replacingObjectField(this, index);
                return;
            case 2:
                this.readingDate = (Date) jdoStateManager.replacingObjectField(this, index);
                return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Applies jdoReplaceField in the order given. An invalid index stops the loop with the
     * exception, after the earlier fields are already replaced.
     */
    public void jdoReplaceFields(int[] indices)
    {
        for (int i = 0; i < indices.length; i++)
        {
            jdoReplaceField(indices[i]);
        }
    }

    /**
     * The reverse of jdoReplaceField: hands the current field value to the StateManager.
     */
    public void jdoProvideField(int index)
    {
        int i = index - jdoInheritedFieldCount;
        if (i < 0)
        {
            throw new IllegalArgumentException();
        }
        switch (i)
        {
            case 0:
                jdoStateManager.providedIntField(this, index, dayVersion);
                return;
            case 1:
                jdoStateManager.providedObjectField(this, index, readedObjects);
                return;
            case 2:
                jdoStateManager.providedObjectField(this, index, readingDate);
                return;
        }
        throw new IllegalArgumentException();
    }

    public void jdoProvideFields(int[] indices)
    {
        for (int i = 0; i < indices.length; i++)
        {
            jdoProvideField(indices[i]);
        }
    }

    /**
     * Assigns references, so after copying index 1 both instances share the same HashMap.
     */
    protected void jdoCopyField(LastReading obj, int index)
    {
        int i = index - jdoInheritedFieldCount;
        if (i < 0)
        {
            throw new IllegalArgumentException();
        }
        switch (i)
        {
            case 0:
                dayVersion = obj.dayVersion;
                return;
            case 1:
                readedObjects = obj.readedObjects;
                return;
            case 2:
                readingDate = obj.readingDate;
                return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Both instances must share one non-null StateManager. A mismatch throws
     * IllegalArgumentException, and no StateManager at all throws IllegalStateException.
     */
    public void jdoCopyFields(Object obj, int[] indices)
    {
        LastReading other = (LastReading) obj;
        if (other.jdoStateManager != jdoStateManager)
        {
            throw new IllegalArgumentException();
        }
        if (jdoStateManager == null)
        {
            throw new IllegalStateException();
        }
        for (int i = 0; i < indices.length; i++)
        {
            jdoCopyField(other, indices[i]);
        }
    }

    public PersistenceManager jdoGetPersistenceManager()
    {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId()
    {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId()
    {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getTransactionalObjectId(this);
    }

    public Object jdoGetVersion()
    {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getVersion(this);
    }

    public boolean jdoIsDeleted()
    {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty()
    {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew()
    {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent()
    {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional()
    {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isTransactional(this);
    }

    /**
     * Reports that the instance is never detached.
     */
    public boolean jdoIsDetached()
    {
        return false;
    }

    /**
     * Lets a managed instance load its fields before serialization. A transient instance does
     * nothing.
     */
    public void jdoPreSerialize()
    {
        if (jdoStateManager != null)
        {
            jdoStateManager.preSerialize(this);
        }
    }

    public void jdoMakeDirty(String fieldName)
    {
        if (jdoStateManager != null)
        {
            jdoStateManager.makeDirty(this, fieldName);
        }
    }

    /**
     * Pulls the current flag value from the StateManager. jdoGetreadingDate and jdoSetreadingDate
     * test this value.
     */
    public void jdoReplaceFlags()
    {
        if (jdoStateManager != null)
        {
            jdoFlags = jdoStateManager.replacingFlags(this);
        }
    }

    /**
     * An already-attached StateManager decides on its own replacement. The first attachment needs
     * JDOPermission.SET_STATE_MANAGER when a security manager is installed.
     */
    public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException
    {
        if (jdoStateManager != null)
        {
            jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
            return;
        }
        SecurityManager security = System.getSecurityManager();
        if (security != null)
        {
            security.checkPermission(JDOPermission.SET_STATE_MANAGER);
        }
        jdoStateManager = sm;
    }

    /**
     * Reads dayVersion at absolute index 0 from the supplier into the id.
     */
    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier _fs, Object _oid)
    {
        ((LastReadingId) _oid).dayVersion = _fs.fetchIntField(0 + jdoInheritedFieldCount);
    }

    public void jdoCopyKeyFieldsToObjectId(Object _oid)
    {
        ((LastReadingId) _oid).dayVersion = this.dayVersion;
    }

    /**
     * Hands the id's dayVersion to the consumer at absolute index 0.
     */
    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer _fc, Object _oid)
    {
        _fc.storeIntField(0 + jdoInheritedFieldCount, ((LastReadingId) _oid).dayVersion);
    }

    /**
     * Sets the key field straight from the id. jdoNewInstance uses this.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object _oid)
    {
        this.dayVersion = ((LastReadingId) _oid).dayVersion;
    }

    public Object jdoNewObjectIdInstance()
    {
        return new LastReadingId();
    }

    public Object jdoNewObjectIdInstance(String _oidString)
    {
        return new LastReadingId(_oidString);
    }

    /**
     * Accepts a String, parsed as above, or a field supplier. Any other key, including null,
     * throws IllegalArgumentException carrying the key's text.
     */
    public Object jdoNewObjectIdInstance(Object key)
    {
        if (key instanceof String)
        {
            return new LastReadingId((String) key);
        }
        if (key instanceof PersistenceCapable.ObjectIdFieldSupplier)
        {
            Object oid = new LastReadingId();
            jdoCopyKeyFieldsToObjectId((PersistenceCapable.ObjectIdFieldSupplier) key, oid);
            return oid;
        }
        throw new IllegalArgumentException(String.valueOf(key));
    }

    /**
     * Returns the field directly, with no loaded check for this key field.
     */
    private static final int jdoGetdayVersion(LastReading _this)
    {
        return _this.dayVersion;
    }

    /**
     * A transient instance writes the field directly. A managed one passes the old and new values
     * to the StateManager, which stores the value and can track the change.
     */
    private static final void jdoSetdayVersion(LastReading _this, int _val)
    {
        StateManager sm = _this.jdoStateManager;
        if (sm == null)
        {
            _this.dayVersion = _val;
            return;
        }
        sm.setIntField(_this, 0 + jdoInheritedFieldCount, _this.dayVersion, _val);
    }

    /**
     * Returns the field directly when the instance is transient or the field is already loaded.
     * Otherwise the StateManager supplies the value, loading it on demand.
     */
    private static final HashMap<Integer, AcousticLogger> jdoGetreadedObjects(LastReading _this)
    {
        StateManager sm = _this.jdoStateManager;
        if (sm == null)
        {
            return _this.readedObjects;
        }
        int i = 1 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i))
        {
            return _this.readedObjects;
        }
        return (HashMap<Integer, AcousticLogger>) sm.getObjectField(_this, i, _this.readedObjects);
    }

    /**
     * Reads the field directly when jdoFlags is zero or negative. jdoNewInstance sets the flags to
     * 1, so such instances take the StateManager path until jdoReplaceFlags changes them.
     */
    private static final Date jdoGetreadingDate(LastReading _this)
    {
        if (_this.jdoFlags <= 0)
        {
            return _this.readingDate;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null)
        {
            return _this.readingDate;
        }
        int i = 2 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i))
        {
            return _this.readingDate;
        }
        return (Date) sm.getObjectField(_this, i, _this.readingDate);
    }

    /**
     * Writes the field directly when jdoFlags is exactly 0 or no StateManager is attached.
     * Otherwise the StateManager receives the old and new dates.
     */
    private static final void jdoSetreadingDate(LastReading _this, Date _val)
    {
        if (_this.jdoFlags == 0)
        {
            _this.readingDate = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null)
        {
            _this.readingDate = _val;
            return;
        }
        sm.setObjectField(_this, 2 + jdoInheritedFieldCount, _this.readingDate, _val);
    }
}
