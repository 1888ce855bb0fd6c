/*
 * Models one acoustic logger as a persistent JDO object whose identity is a stored serial number,
 * plus its day version, status and level readings, info text, district map and links to measured
 * values and locations. Constructors set the day version first, then store the serial shifted by
 * an offset chosen from that version, and getSerialNumber removes the offset again. Measured
 * values and locations are not fields; they are written or queried through the shared
 * PersistenceManager from ProgramProperties. Every field access goes through static jdoGet/jdoSet
 * helpers, which either touch the field directly or defer to the StateManager attached by the JDO
 * runtime. The static registration block, the field tables and the index-based switch methods must
 * all list the fourteen fields in one order.
 */
package Model;

import Model.Properties.ProgramProperties;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

import kodo.query.KodoQuery;

/**
 * Diese Klasse stellt einen Logger dar.
 * Ein Logger hat fuer die aktuelle sowie Vortage Messtage MessWerte.
 * Zudem kann dieser Logger mehreren Distrikten zugeordnet sein.
 */

public class AcousticLogger implements PersistenceCapable, Comparable<Object> {

    /**
     * Holds the districts this logger belongs to; it is read and written only through
     * jdoGetdistrictsMap and jdoSetdistrictsMap.
     */
    private DistrictMap districtsMap;
    /**
     * Stored serial including any day-version offset; this stored value, not the one
     * getSerialNumber returns, is the identity key copied into AcousticLoggerId and used by equals
     * and hashCode.
     */
    private int serialNumber;

    private Date DateTimeReciver;
    private Date timeLogger;

    private int statusLeak;
    private int statusReinforcement;

    private int daysSince2000;

    private int currentLow;
    private int currentHigh;
    private int baseLevel;

    private String infoText;

    private int checkSum;

    private boolean valid;

    /**
     * Starts at -1 in every constructor until the passed day version is written; the offset
     * branches test only for 1 and 21.
     */
    private int dayVersion;

    // Kodo JDO
    protected AcousticLogger() {
        // No-argument form used for the registration prototype and by jdoNewInstance; it leaves
        // districtsMap null, so methods that dereference the map need the state manager to load it
        // first.
        this.serialNumber = 0;
        this.DateTimeReciver = null;
        this.timeLogger = null;
        this.statusLeak = 0;
        this.statusReinforcement = 0;
        this.daysSince2000 = 0;
        this.currentLow = 0;
        this.currentHigh = 0;
        this.baseLevel = 0;
        this.infoText = "";
        this.checkSum = 0;
        this.dayVersion = -1;
    }

    /**
     * Creates a logger with a fresh empty district map and persists the given measured values at
     * once, each pointing back to this logger.
     */
    public AcousticLogger(int serial, int dayVersion, MeasuredValuesMap map, boolean realDataFlag) {

        this.serialNumber = 0;
        this.DateTimeReciver = null;
        this.timeLogger = null;
        this.statusLeak = 0;
        this.statusReinforcement = 0;
        this.daysSince2000 = 0;
        this.currentLow = 0;
        this.currentHigh = 0;
        this.baseLevel = 0;
        this.infoText = "";
        this.checkSum = 0;
        this.dayVersion = -1;
        // The day version must be written before the serial, because the offset branch below reads
        // it back through getDayVersion.
        jdoSetdayVersion(this, dayVersion);

        // Seriennummer abhaengig von der Tagesversion versetzen
        if (this.getDayVersion() == 1) {
            // Example: serial 123 with day version 1 is stored as 10123, with day version 21 as
            // 40123, and with any other version as 123, so one physical serial can exist once per
            // offset group.
            jdoSetserialNumber(this, 10000 + serial);
        } else if (this.getDayVersion() == 21) {
            jdoSetserialNumber(this, 40000 + serial);
        } else {
            jdoSetserialNumber(this, serial);
        }
        // Runs its own begin/commit transaction now, before districtsMap is assigned below.
        this.setMeasuredValues(map);

        this.districtsMap = new DistrictMap();

        // Copies the flag unchanged; false marks the logger as not backed by real data.
        if (realDataFlag) {
            this.setValid(true);
        } else {
            this.setValid(false);
        }
    }

    /**
     * Same as the first constructor but takes the district map from the caller, assigned only
     * after the measured values have been persisted.
     */
    public AcousticLogger(int serial, int dayVersion, MeasuredValuesMap map, DistrictMap districtsMap, boolean realDataFlag) {
        this.serialNumber = 0;
        this.DateTimeReciver = null;
        this.timeLogger = null;
        this.statusLeak = 0;
        this.statusReinforcement = 0;
        this.daysSince2000 = 0;
        this.currentLow = 0;
        this.currentHigh = 0;
        this.baseLevel = 0;
        this.infoText = "";
        this.checkSum = 0;
        this.dayVersion = -1;
        jdoSetdayVersion(this, dayVersion);

        // Seriennummer abhaengig von der Tagesversion versetzen
        if (this.getDayVersion() == 1) {
            jdoSetserialNumber(this, 10000 + serial);
        } else if (this.getDayVersion() == 21) {
            jdoSetserialNumber(this, 40000 + serial);
        } else {
            jdoSetserialNumber(this, serial);
        }
        this.setMeasuredValues(map);

        if (realDataFlag) {
            this.setValid(true);
        } else {
            this.setValid(false);
        }

        this.setDistricts(districtsMap);
    }

    /**
     * Creates a logger with the caller's district map and no measured values, so no transaction is
     * started.
     */
    public AcousticLogger(int serial, int dayVersion, DistrictMap districtsMap, boolean realDataFlag) {
        this.serialNumber = 0;
        this.DateTimeReciver = null;
        this.timeLogger = null;
        this.statusLeak = 0;
        this.statusReinforcement = 0;
        this.daysSince2000 = 0;
        this.currentLow = 0;
        this.currentHigh = 0;
        this.baseLevel = 0;
        this.infoText = "";
        this.checkSum = 0;
        this.dayVersion = -1;
        jdoSetdayVersion(this, dayVersion);

        // Seriennummer abhaengig von der Tagesversion versetzen
        if (this.getDayVersion() == 1) {
            jdoSetserialNumber(this, 10000 + serial);
        } else if (this.getDayVersion() == 21) {
            jdoSetserialNumber(this, 40000 + serial);
        } else {
            jdoSetserialNumber(this, serial);
        }

        this.setValid(realDataFlag);
        this.setDistricts(districtsMap);
    }

    /**
     * Creates a logger with an empty district map and no measured values.
     */
    public AcousticLogger(int serial, int dayVersion, boolean realDataFlag) {
        this.serialNumber = 0;
        this.DateTimeReciver = null;
        this.timeLogger = null;
        this.statusLeak = 0;
        this.statusReinforcement = 0;
        this.daysSince2000 = 0;
        this.currentLow = 0;
        this.currentHigh = 0;
        this.baseLevel = 0;
        this.infoText = "";
        this.checkSum = 0;
        this.dayVersion = -1;
        jdoSetdayVersion(this, dayVersion);

        // Seriennummer abhaengig von der Tagesversion versetzen
        if (this.getDayVersion() == 1) {
            jdoSetserialNumber(this, 10000 + serial);
        } else if (this.getDayVersion() == 21) {
            jdoSetserialNumber(this, 40000 + serial);
        } else {
            jdoSetserialNumber(this, serial);
        }
        this.districtsMap = new DistrictMap();
        this.setValid(realDataFlag);
    }

    /**
     * setMeasuredValues(MeasuredValuesMap measuredValues)
     * Setzt zu einem Logger alle MeasuredValues und speichert sie persistent.
     * @param measuredValues
     */
    public void setMeasuredValues(MeasuredValuesMap measuredValues) {
        // A null map is ignored and starts no transaction; an empty map still begins and commits
        // an empty transaction.
        if (measuredValues != null) {
        	PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();    	
            Iterator<MeasuredValue> iteratorMV = measuredValues.values().iterator();
        	// Uses the transaction of the shared PersistenceManager, so this call must not be
        	// nested inside another begin on that manager.
        	Transaction tx=pm.currentTransaction();
            tx.begin();
            while (iteratorMV.hasNext()) {
                MeasuredValue newMV = iteratorMV.next();
                // Null entries in the map are skipped instead of being persisted.
                if (newMV != null) {
                    // The back reference is set before makePersistent so each stored value carries
                    // its logger.
                    newMV.setLogger(this);
                	pm.makePersistent(newMV);  
                }
            }
            // All values in the map are committed together in one transaction.
            tx.commit();
        }
    }

    public void setChecksum(int checkSumFromRead) {
        jdoSetcheckSum(this, checkSumFromRead);
    }

    public void setBaseLevel(int baseLevel) {
        jdoSetbaseLevel(this, baseLevel);
    }

    public void setCurrentHigh(int currentHigh) {
        jdoSetcurrentHigh(this, currentHigh);
    }

    public void setCurrentLow(int currentLow) {
        jdoSetcurrentLow(this, currentLow);
    }

    public void setDaysSince2000(int daysSince2000) {
        jdoSetdaysSince2000(this, daysSince2000);
    }

    public void setStatusReinforcement(int statusReinforcement) {
        jdoSetstatusReinforcement(this, statusReinforcement);
    }

    public void setStatusLeak(int statusLeakage) {
        jdoSetstatusLeak(this, statusLeakage);
    }

    public void setDateTimeReciver(Date dateTimeReciver) {
        jdoSetDateTimeReciver(this, dateTimeReciver);
    }

    public void setTimeLogger(Date timeLogger) {
        jdoSettimeLogger(this, timeLogger);

    }

    /**
     * Stores the flag as given; isValid and getValid both read it back.
     */
    public void setValid(boolean realDataFlag) {
        jdoSetvalid(this, realDataFlag);
    }

    public void setInfoText(String infoText) {
        jdoSetinfoText(this, infoText);
    }

    /**
     * Replaces the map reference as a whole; an attached state manager is told the old and new
     * map.
     */
    protected void setDistricts(DistrictMap districtsMap) {
        jdoSetdistrictsMap(this, districtsMap);
    }

    /**
     * Returns this logger's measured values for one district keyed by formatted date, newest
     * selection day first in the query; nrOfDays 0 gives an empty map, a negative value gives all
     * days, and a positive value gives at most that many newest days.
     */
    public MeasuredValuesMap getMeasuredValuesMap(District dist, int nrOfDays) {

        MeasuredValuesMap measuredValues = new MeasuredValuesMap();

        if (nrOfDays != 0) {
            // Datum formatieren
            DateFormat dateFormatDetails = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de","DE"));
        	PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();    	
        	// The two named parameters are bound by execute below to this logger and the given
        	// district.
        	KodoQuery qMv = (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :ttl & district == :ttx");  
            // Descending order makes the range below keep the newest days; with nrOfDays 3 the
            // result holds the three latest selection days.
            qMv.setOrdering("this.selectionDay descending");
            // negative Anzahl: alle Messtage
            if (nrOfDays > -1) {
            	qMv.setRange(0, nrOfDays);
            } 
            Collection c = (Collection) qMv.execute(this, dist);
            Iterator iter = c.iterator();
            while (iter.hasNext()) {
	            MeasuredValue newMV = (MeasuredValue) iter.next();
	            // If two values format to the same date string, the one returned later in
	            // descending order, the older one, replaces the earlier entry.
	            measuredValues.put(dateFormatDetails.format(newMV.getSelectionDay()), newMV);
            }
            // Closes the result collection once all entries have been copied into the map.
            qMv.close(c);
        }

        return (measuredValues);
    }

    /**
     * Reverses the constructor offset: a stored 10123 with day version 1 returns 123, a stored
     * 40123 with day version 21 returns 123, and other versions return the stored value unchanged.
     */
    public int getSerialNumber() {
        if (this.getDayVersion() == 1) {
            return jdoGetserialNumber(this) - 10000;
        } else if (this.getDayVersion() == 21) {
            return jdoGetserialNumber(this) - 40000;
        }
        return jdoGetserialNumber(this);
    }

    public int getChecksum() {
        return jdoGetcheckSum(this);
    }

    public int getBaseLevel() {
        return jdoGetbaseLevel(this);
    }

    public int getCurrentHigh() {
        return jdoGetcurrentHigh(this);
    }

    public int getCurrentLow() {
        return jdoGetcurrentLow(this);
    }

    public int getDaysSince2000() {
        return jdoGetdaysSince2000(this);
    }

    public int getStatusReinforcement() {
        return jdoGetstatusReinforcement(this);
    }

    public int getStatusLeak() {
        return jdoGetstatusLeak(this);
    }

    public Date getDateTimeReciver() {
        return jdoGetDateTimeReciver(this);
    }

    public Date getTimeLogger() {
        return jdoGettimeLogger(this);
    }

    public boolean isValid() {
        return jdoGetvalid(this);
    }

    public String getInfoText() {
        return jdoGetinfoText(this);
    }

    /**
     * Needs a non-null district map; the constructors shown always assign one unless the caller
     * passes null.
     */
    public int getDistrictCount() {
        return jdoGetdistrictsMap(this).size();
    }

    public DistrictMap getDistricts() {
        return jdoGetdistrictsMap(this);
    }    

    /**
     * Returns the same field as isValid.
     */
    public boolean getValid() {
        return jdoGetvalid(this);
    }

    public int getDayVersion() {
        return jdoGetdayVersion(this);
    }

    /**
     * Returns the district names in the iteration order of the map's values; an empty map yields
     * an empty array.
     */
    public String[] getAssignedDistricts() {
		Iterator<District> iterDist = jdoGetdistrictsMap(this).values().iterator();
        // The array is sized from the map before filling, so exactly one slot exists per district.
        String[] assignedDistrictsArray = new String[jdoGetdistrictsMap(this).values().size()];    
        int counter=0;
	    
	    	while (iterDist.hasNext()) {
       		District tmpDistrict = iterDist.next();       			
        	assignedDistrictsArray[counter]= tmpDistrict.getName();
        	counter++;
        	}                			

        return assignedDistrictsArray;
    }    

    /**
     * Queries the Location stored for this logger and the given district and returns the first
     * non-null result, or null if there is none.
     */
    private Location getDatabaseLocationValue(District dist) {

    	PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();    	

        KodoQuery qLoc = (KodoQuery) pm.newQuery(Location.class, "acousticLogger == :ttl & district == :ttx");

        Collection c1 = (Collection) qLoc.execute(this, dist);
        Iterator iter = c1.iterator();
        Location newLocation = null;
        while (iter.hasNext()) {
        	newLocation = (Location) iter.next();
        	if (newLocation != null) {
        		// The query result is closed before the early return as well as on the
        		// fall-through path below.
        		qLoc.close(c1);
        		return newLocation;
        	} 
        	newLocation = null;
        }
        qLoc.close(c1);
        return newLocation;

    }    
    
    /**
     * Answers by running the same query as getLocation, so each call hits the database.
     */
    public synchronized boolean hasLocation(District district) {
    	Location newLocation = getDatabaseLocationValue(district);
    	if (newLocation != null) {
    		return true;
    	} 
		return false;
    }    
    
    public Location getLocation(District district) {        
    	return getDatabaseLocationValue(district);
    }


    public void clear() {
    }

    /**
     * Prints the stored serial field, which includes the offset, so serial 123 with day version 1
     * prints as 10123.
     */
    @Override
    public String toString() {
        return String.valueOf(serialNumber);
   }

   /**
    * Two loggers are equal when their stored serials match, so the same base serial under
    * different day-version offsets counts as different loggers.
    */
   @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) return true;
        if (!(otherObject instanceof AcousticLogger)) return false;
        AcousticLogger otherLogger = (AcousticLogger) otherObject;
        if (this.serialNumber != otherLogger.serialNumber) return false;
        return true;
    }

    /**
     * Uses the same stored serial as equals, which keeps equal loggers in the same hash bucket.
     */
    @Override
    public int hashCode() {
      return this.serialNumber;
    }

    /**
     * Orders loggers by info text, so two loggers with different serials but equal text compare as
     * 0; any other type also compares as 0, and a null info text on either side would fail in
     * String.compareTo.
     */
    @Override
    public int compareTo(Object otherObject) {     // fuer infoText
        if (otherObject instanceof AcousticLogger) {
            AcousticLogger otherLogger = (AcousticLogger) otherObject;
            return (this.getInfoText().compareTo(otherLogger.getInfoText()));
        } else {
        	return 0;
        }
    }

    /**
     * Object-id class whose public serialNumber mirrors the key field of the logger; its equality
     * and hash follow the same rules as the logger's own.
     */
    public static class AcousticLoggerId implements java.io.Serializable {

        public int serialNumber;

        static {
            Class c = AcousticLogger.class;
        }

        public AcousticLoggerId() {
        }

        /**
         * Parses the text as a decimal integer, so the output of toString can be turned back into
         * an equal id; non-numeric text throws NumberFormatException.
         */
        public AcousticLoggerId(String s) {
            this.serialNumber = (new Integer(s)).intValue();
        }

        @Override
        public String toString() {
            return String.valueOf(this.serialNumber);
        }

       @Override
        public boolean equals(Object otherObject) {
            if (this == otherObject) return true;
            if (!(otherObject instanceof AcousticLoggerId)) return false;
            AcousticLoggerId otherId = (AcousticLoggerId) otherObject;
            if (this.serialNumber != otherId.serialNumber) return false;
            return true;
        }

        @Override
        public int hashCode() {
          return this.serialNumber;
        }
    }   // AcousticLoggerId

    /**
     * Zero because no persistence-capable superclass exists, so every absolute field index equals
     * the local index used in the switches.
     */
    private static int jdoInheritedFieldCount = 0;

    /**
     * Class objects cached lazily by class$ while the static field tables are built.
     */
    static Class dateClass;
    static Class districtMapClass;
    static Class stringClass;
    static Class acousticLoggerClass;

    /**
     * Field names in the fixed index order 0 to 13 that every switch and every jdoGet/jdoSet
     * helper uses; index 9 is serialNumber, the key.
     */
    private static String[] jdoFieldNames = {
        "DateTimeReciver",
        "baseLevel",
        "checkSum",
        "currentHigh",
        "currentLow",
        "dayVersion",
        "daysSince2000",
        "districtsMap",
        "infoText",
        "serialNumber",
        "statusLeak",
        "statusReinforcement",
        "timeLogger",
        "valid"};

    /**
     * One type per entry of jdoFieldNames in the same order; adding a field means updating names,
     * types, flags, the managed count and every switch together.
     */
    private static Class[] jdoFieldTypes = {
        (dateClass != null) ? dateClass : (dateClass = class$("java.util.Date")),
        Integer.TYPE,
        Integer.TYPE,
        Integer.TYPE,
        Integer.TYPE,
        Integer.TYPE,
        Integer.TYPE,
        (districtMapClass != null) ? districtMapClass : (districtMapClass = class$("Model.DistrictMap")),
        (stringClass != null) ? stringClass : (stringClass = class$("java.lang.String")),
        Integer.TYPE,
        Integer.TYPE,
        Integer.TYPE,
        (dateClass != null) ? dateClass : (dateClass = class$("java.util.Date")),
        Boolean.TYPE};

    /**
     * One flag byte per field in jdoFieldNames order, passed unchanged to registerClass.
     */
    private static byte[] jdoFieldFlags = {21, 21, 21, 21, 21, 21, 21, 10, 21, 24, 21, 21, 21, 21};

    private static Class jdoPersistenceCapableSuperclass;

    static {
        jdoPersistenceCapableSuperclass = null;
    }

    static {
        // Must stay after the field tables above, because static initializers run in textual order
        // and would otherwise register null arrays; the fresh instance serves as the prototype
        // JDOImplHelper uses to create more instances.
        JDOImplHelper.registerClass(
                (acousticLoggerClass != null) ? acousticLoggerClass : (acousticLoggerClass = class$("Model.AcousticLogger")),
                jdoFieldNames,
                jdoFieldTypes,
                jdoFieldFlags,
                jdoPersistenceCapableSuperclass,
                new AcousticLogger());
    }

    /**
     * Looks a class up by name and turns a missing class into NoClassDefFoundError, so the static
     * initializer fails at once.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Creates an instance owned by the given state manager, sets the flags to 1 so the accessors
     * defer to it, and copies the key from the object id.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
        AcousticLogger result = new AcousticLogger();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the form above but leaves the serial at its default because no object id is given.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm) {
        AcousticLogger result = new AcousticLogger();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        return result;
    }

    /**
     * Must equal the length of jdoFieldNames, which lists 14 fields.
     */
    protected static int jdoGetManagedFieldCount() {
        return 14;
    }

    /**
     * Asks the state manager for a new value of one field, chosen by absolute index; indices below
     * zero or past 13 throw IllegalArgumentException.
     */
    public void jdoReplaceField(int index) {
        int i = index - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
            case 0:
                this.DateTimeReciver = (Date) jdoStateManager.replacingObjectField(this, index);
                return;

            case 1:
                this.baseLevel = jdoStateManager.replacingIntField(this, index);
                return;

            case 2:
                this.checkSum = jdoStateManager.replacingIntField(this, index);
                return;

            case 3:
                this.currentHigh = jdoStateManager.replacingIntField(this, index);
                return;

            case 4:
                this.currentLow = jdoStateManager.replacingIntField(this, index);
                return;

            case 5:
                this.dayVersion = jdoStateManager.replacingIntField(this, index);
                return;

            case 6:
                this.daysSince2000 = jdoStateManager.replacingIntField(this, index);
                return;

            case 7:
                this.districtsMap = (DistrictMap) jdoStateManager.replacingObjectField(this, index);
                return;

            case 8:
                this.infoText = jdoStateManager.replacingStringField(this, index);
                return;

            case 9:
                this.serialNumber = jdoStateManager.replacingIntField(this, index);
                return;

            case 10:
                this.statusLeak = jdoStateManager.replacingIntField(this, index);
                return;

            case 11:
                this.statusReinforcement = jdoStateManager.replacingIntField(this, index);
                return;

            case 12:
                this.timeLogger = (Date) jdoStateManager.replacingObjectField(this, index);
                return;

            case 13:
                this.valid = jdoStateManager.replacingBooleanField(this, index);
                return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Replaces each listed field in array order; an invalid index throws partway, leaving earlier
     * fields already replaced.
     */
    public void jdoReplaceFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            jdoReplaceField(indices[i]);
        }

    }

    /**
     * Hands the current value of one field to the state manager, using the same index mapping as
     * jdoReplaceField.
     */
    public void jdoProvideField(int index) {
        int i = index - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
            case 0:
                jdoStateManager.providedObjectField(this, index, DateTimeReciver);
                return;

            case 1:
                jdoStateManager.providedIntField(this, index, baseLevel);
                return;

            case 2:
                jdoStateManager.providedIntField(this, index, checkSum);
                return;

            case 3:
                jdoStateManager.providedIntField(this, index, currentHigh);
                return;

            case 4:
                jdoStateManager.providedIntField(this, index, currentLow);
                return;

            case 5:
                jdoStateManager.providedIntField(this, index, dayVersion);
                return;

            case 6:
                jdoStateManager.providedIntField(this, index, daysSince2000);
                return;

            case 7:
                jdoStateManager.providedObjectField(this, index, districtsMap);
                return;

            case 8:
                jdoStateManager.providedStringField(this, index, infoText);
                return;

            case 9:
                jdoStateManager.providedIntField(this, index, serialNumber);
                return;

            case 10:
                jdoStateManager.providedIntField(this, index, statusLeak);
                return;

            case 11:
                jdoStateManager.providedIntField(this, index, statusReinforcement);
                return;

            case 12:
                jdoStateManager.providedObjectField(this, index, timeLogger);
                return;

            case 13:
                jdoStateManager.providedBooleanField(this, index, valid);
                return;
        }
        throw new IllegalArgumentException();
    }

    public void jdoProvideFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            jdoProvideField(indices[i]);
        }

    }

    /**
     * Copies one field's value by reference from another instance, so both share the same Date or
     * DistrictMap object afterwards.
     */
    protected void jdoCopyField(AcousticLogger obj, int index) {
        int i = index - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
            case 0:
                DateTimeReciver = obj.DateTimeReciver;
                return;

            case 1:
                baseLevel = obj.baseLevel;
                return;

            case 2:
                checkSum = obj.checkSum;
                return;

            case 3:
                currentHigh = obj.currentHigh;
                return;

            case 4:
                currentLow = obj.currentLow;
                return;

            case 5:
                dayVersion = obj.dayVersion;
                return;

            case 6:
                daysSince2000 = obj.daysSince2000;
                return;

            case 7:
                districtsMap = obj.districtsMap;
                return;

            case 8:
                infoText = obj.infoText;
                return;

            case 9:
                serialNumber = obj.serialNumber;
                return;

            case 10:
                statusLeak = obj.statusLeak;
                return;

            case 11:
                statusReinforcement = obj.statusReinforcement;
                return;

            case 12:
                timeLogger = obj.timeLogger;
                return;

            case 13:
                valid = obj.valid;
                return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Both instances must share the same state manager and it must be non-null, otherwise it
     * throws before any field is copied.
     */
    public void jdoCopyFields(Object obj, int[] indices) {
        AcousticLogger other = (AcousticLogger) obj;
        if (other.jdoStateManager != jdoStateManager) {
            throw new IllegalArgumentException();
        }
        if (jdoStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < indices.length; i++) {
            jdoCopyField(other, indices[i]);
        }

    }

    /**
     * This accessor and the status queries below return null or false when no state manager is
     * attached, and otherwise delegate to it.
     */
    public PersistenceManager jdoGetPersistenceManager() {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId() {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId() {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getTransactionalObjectId(this);
    }

    public boolean jdoIsDeleted() {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty() {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew() {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent() {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional() {
        return (jdoStateManager == null) ? false : this.jdoStateManager.isTransactional(this);
    }

    /**
     * Does nothing without a state manager; otherwise lets it prepare this object for
     * serialization.
     */
    public void jdoPreSerialize() {
        if (jdoStateManager == null) {
            return;
        } else {
            jdoStateManager.preSerialize(this);
            return;
        }
    }

    /**
     * Marks the named field dirty only when a state manager is attached.
     */
    public void jdoMakeDirty(String fieldName) {
        if (jdoStateManager == null) {
            return;
        } else {
            jdoStateManager.makeDirty(this, fieldName);
            return;
        }
    }

    /**
     * Refreshes jdoFlags from the state manager, which changes whether the accessors below read
     * fields directly.
     */
    public void jdoReplaceFlags() {
        if (jdoStateManager == null) {
            return;
        } else {
            jdoFlags = jdoStateManager.replacingFlags(this);
            return;
        }
    }

    /**
     * Both are transient, so they are never serialized with the object.
     */
    protected transient StateManager jdoStateManager;
    /**
     * Checked by the accessors: values at or below 0 make getters read fields directly, and only 0
     * makes setters write directly.
     */
    protected transient byte jdoFlags;

    /**
     * An existing state manager decides its own replacement; only first-time attachment is
     * permission-checked.
     */
    public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException {
        if (jdoStateManager != null) {
            jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
            return;
        }
        // The permission check runs only when a SecurityManager is installed.
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            security.checkPermission(JDOPermission.SET_STATE_MANAGER);
        }
        jdoStateManager = sm;
    }

    /**
     * Reads the key from the field supplier at absolute index 9, which is serialNumber.
     */
    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier _fs, Object _oid) {
        AcousticLoggerId o = (AcousticLoggerId) _oid;
        o.serialNumber = _fs.fetchIntField(9 + jdoInheritedFieldCount);
    }

     /**
      * Copies the stored serial, offset included, into the id.
      */
     public void jdoCopyKeyFieldsToObjectId(Object _oid) {
        AcousticLoggerId o = (AcousticLoggerId) _oid;
        o.serialNumber = this.serialNumber;
    }

    /**
     * Passes the id's serial to the field consumer at absolute index 9.
     */
    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer _fc, Object _oid) {
        AcousticLoggerId o = (AcousticLoggerId) _oid;
        _fc.storeIntField(9 + jdoInheritedFieldCount, o.serialNumber);
    }

    /**
     * Sets the serial field directly, bypassing the state manager, as used by jdoNewInstance.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object _oid) {
        AcousticLoggerId o = (AcousticLoggerId) _oid;
        this.serialNumber = o.serialNumber;
    }

    public Object jdoNewObjectIdInstance(String _oidString) {
        return new AcousticLoggerId(_oidString);
    }

    /**
     * Accepts a numeric string or a field supplier; any other key throws IllegalArgumentException
     * carrying the key's text.
     */
    public Object jdoNewObjectIdInstance(Object key) {
        if (key instanceof String) {
            return new AcousticLoggerId((String) key);
        }
        if (key instanceof PersistenceCapable.ObjectIdFieldSupplier) {
            Object oid = new AcousticLoggerId();
            jdoCopyKeyFieldsToObjectId((PersistenceCapable.ObjectIdFieldSupplier) key, oid);
            return oid;
        }
        throw new IllegalArgumentException(String.valueOf(key));
    }

    public Object jdoGetVersion() {
        return (jdoStateManager == null) ? null : jdoStateManager.getVersion(this);
    }

    /**
     * Always reports the object as attached.
     */
    public boolean jdoIsDetached() {
        return false;
    }

    /**
     * Creates an empty id with serialNumber 0 to be filled in later.
     */
    public Object jdoNewObjectIdInstance() {
        return new AcousticLoggerId();
    }

    /**
     * Getter pattern shared by the field helpers: flags at or below 0, no state manager, or an
     * already loaded field return the field directly; otherwise the state manager supplies the
     * value, given the current field value.
     */
    private static final Date jdoGetDateTimeReciver(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.DateTimeReciver;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.DateTimeReciver;
        }
        int i = 0 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.DateTimeReciver;
        } else {
            return (Date) (sm.getObjectField(_this, i, _this.DateTimeReciver));
        }
    }

    /**
     * Setter pattern shared by the field helpers: flags equal to 0 or no state manager write the
     * field directly; otherwise the state manager receives the index, old value and new value and
     * updates the field itself.
     */
    private static final void jdoSetDateTimeReciver(AcousticLogger _this, Date _val) {
        if (_this.jdoFlags == 0) {
            _this.DateTimeReciver = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.DateTimeReciver = _val;
            return;
        } else {
            sm.setObjectField(_this, 0 + jdoInheritedFieldCount, _this.DateTimeReciver, _val);
            return;
        }
    }

    private static final int jdoGetbaseLevel(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.baseLevel;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.baseLevel;
        }
        int i = 1 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.baseLevel;
        } else {
            return sm.getIntField(_this, i, _this.baseLevel);
        }
    }

    private static final void jdoSetbaseLevel(AcousticLogger _this, int _val) {
        if (_this.jdoFlags == 0) {
            _this.baseLevel = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.baseLevel = _val;
            return;
        } else {
            sm.setIntField(_this, 1 + jdoInheritedFieldCount, _this.baseLevel, _val);
            return;
        }
    }

    private static final int jdoGetcheckSum(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.checkSum;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.checkSum;
        }
        int i = 2 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.checkSum;
        } else {
            return sm.getIntField(_this, i, _this.checkSum);
        }
    }

     private static final void jdoSetcheckSum(AcousticLogger _this, int _val) {
       if (_this.jdoFlags == 0) {
            _this.checkSum = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.checkSum = _val;
            return;
        } else {
            sm.setIntField(_this, 2 + jdoInheritedFieldCount, _this.checkSum, _val);
            return;
        }
    }

    private static final int jdoGetcurrentHigh(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.currentHigh;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.currentHigh;
        }
        int i = 3 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.currentHigh;
        } else {
            return sm.getIntField(_this, i, _this.currentHigh);
        }
    }

    private static final void jdoSetcurrentHigh(AcousticLogger _this, int _val) {
        if (_this.jdoFlags == 0) {
            _this.currentHigh = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.currentHigh = _val;
            return;
        } else {
            sm.setIntField(_this, 3 + jdoInheritedFieldCount, _this.currentHigh, _val);
            return;
        }
    }

    private static final int jdoGetcurrentLow(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.currentLow;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.currentLow;
        }
        int i = 4 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.currentLow;
        } else {
            return sm.getIntField(_this, i, _this.currentLow);
        }
    }

    private static final void jdoSetcurrentLow(AcousticLogger _this, int _val) {
        if (_this.jdoFlags == 0) {
            _this.currentLow = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.currentLow = _val;
            return;
        } else {
            sm.setIntField(_this, 4 + jdoInheritedFieldCount, _this.currentLow, _val);
            return;
        }
    }

    private static final int jdoGetdayVersion(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.dayVersion;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.dayVersion;
        }
        int i = 5 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.dayVersion;
        } else {
            return sm.getIntField(_this, i, _this.dayVersion);
        }
    }

    private static final void jdoSetdayVersion(AcousticLogger _this, int _val) {
        if (_this.jdoFlags == 0) {
            _this.dayVersion = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.dayVersion = _val;
            return;
        } else {
            sm.setIntField(_this, 5 + jdoInheritedFieldCount, _this.dayVersion, _val);
            return;
        }
    }

    private static final int jdoGetdaysSince2000(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.daysSince2000;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.daysSince2000;
        }
        int i = 6 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.daysSince2000;
        } else {
            return sm.getIntField(_this, i, _this.daysSince2000);
        }
    }

    private static final void jdoSetdaysSince2000(AcousticLogger _this, int _val) {
        if (_this.jdoFlags == 0) {
            _this.daysSince2000 = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.daysSince2000 = _val;
            return;
        } else {
            sm.setIntField(_this, 6 + jdoInheritedFieldCount, _this.daysSince2000, _val);
            return;
        }
    }

    /**
     * Unlike the other getters it ignores jdoFlags and goes to the state manager whenever one is
     * attached and the field is not loaded.
     */
    private static final DistrictMap jdoGetdistrictsMap(AcousticLogger _this) {
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.districtsMap;
        }
        int i = 7 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.districtsMap;
        } else {
            return (DistrictMap) (sm.getObjectField(_this, i, _this.districtsMap));
        }
    }

    /**
     * Ignores jdoFlags and defers to any attached state manager, like its getter.
     */
    private static final void jdoSetdistrictsMap(AcousticLogger _this, DistrictMap _val) {
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.districtsMap = _val;
            return;
        } else {
            sm.setObjectField(_this, 7 + jdoInheritedFieldCount, _this.districtsMap, _val);
            return;
        }
    }

    private static final String jdoGetinfoText(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.infoText;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.infoText;
        }
        int i = 8 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.infoText;
        } else {
            return sm.getStringField(_this, i, _this.infoText);
        }
    }

    private static final void jdoSetinfoText(AcousticLogger _this, String _val) {
        if (_this.jdoFlags == 0) {
            _this.infoText = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.infoText = _val;
            return;
        } else {
            sm.setStringField(_this, 8 + jdoInheritedFieldCount, _this.infoText, _val);
            return;
        }
    }

    /**
     * Always returns the raw stored serial and never consults the state manager, so the key is
     * read as held in memory.
     */
    private static final int jdoGetserialNumber(AcousticLogger _this) {
        return _this.serialNumber;
    }

    /**
     * Writes directly only without a state manager, regardless of jdoFlags.
     */
    private static final void jdoSetserialNumber(AcousticLogger _this, int _val) {
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.serialNumber = _val;
            return;
        } else {
            sm.setIntField(_this, 9 + jdoInheritedFieldCount, _this.serialNumber, _val);
            return;
        }
    }

    private static final int jdoGetstatusLeak(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.statusLeak;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.statusLeak;
        }
        int i = 10 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.statusLeak;
        } else {
            return sm.getIntField(_this, i, _this.statusLeak);
        }
    }

    private static final void jdoSetstatusLeak(AcousticLogger _this, int _val) {
        if (_this.jdoFlags == 0) {
            _this.statusLeak = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.statusLeak = _val;
            return;
        } else {
            sm.setIntField(_this, 10 + jdoInheritedFieldCount, _this.statusLeak, _val);
            return;
        }
    }

    private static final int jdoGetstatusReinforcement(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.statusReinforcement;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.statusReinforcement;
        }
        int i = 11 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.statusReinforcement;
        } else {
            return sm.getIntField(_this, i, _this.statusReinforcement);
        }
    }

    private static final void jdoSetstatusReinforcement(AcousticLogger _this, int _val) {
        if (_this.jdoFlags == 0) {
            _this.statusReinforcement = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.statusReinforcement = _val;
            return;
        } else {
            sm.setIntField(_this, 11 + jdoInheritedFieldCount, _this.statusReinforcement, _val);
            return;
        }
    }

    private static final Date jdoGettimeLogger(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.timeLogger;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.timeLogger;
        }
        int i = 12 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.timeLogger;
        } else {
            return (Date) (sm.getObjectField(_this, i, _this.timeLogger));
        }
    }

    private static final void jdoSettimeLogger(AcousticLogger _this, Date _val) {
        if (_this.jdoFlags == 0) {
            _this.timeLogger = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.timeLogger = _val;
            return;
        } else {
            sm.setObjectField(_this, 12 + jdoInheritedFieldCount, _this.timeLogger, _val);
            return;
        }
    }

    /**
     * Boolean variant of the getter pattern, at absolute index 13, the last managed field.
     */
    private static final boolean jdoGetvalid(AcousticLogger _this) {
        if (_this.jdoFlags <= 0) {
            return _this.valid;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.valid;
        }
        int i = 13 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.valid;
        } else {
            return sm.getBooleanField(_this, i, _this.valid);
        }
    }

    /**
     * Boolean variant of the setter pattern; isValid and getValid read what it stores.
     */
    private static final void jdoSetvalid(AcousticLogger _this, boolean _val) {
        if (_this.jdoFlags == 0) {
            _this.valid = _val;
            return;
        }
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            _this.valid = _val;
            return;
        } else {
            sm.setBooleanField(_this, 13 + jdoInheritedFieldCount, _this.valid, _val);
            return;
        }
    }
 
}
