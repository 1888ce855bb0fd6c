/*
 * Holds one persistent measurement: a selection day, a sound level and a quality, with optional
 * reinforcement, description and historical level, tied to a logger, a district and a location.
 * The class implements JDO's PersistenceCapable contract by hand. Every public getter and setter
 * goes through a private static jdoGet/jdoSet accessor. That accessor touches the field directly
 * while no StateManager is attached, and otherwise routes the access through the StateManager by
 * field number, which is the inherited count plus the index 0 to 9 in jdoFieldNames. The static
 * block registers this metadata. The StateManager then creates instances via jdoNewInstance, moves
 * field values with jdoReplaceField and jdoProvideField, and maps Oid to and from MeasuredValueId.
 */
package Model;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

/**
 * In dieser Klasse soll es möglich sein einen gemessenenen Wert im Zusammenhang sowohl 
 * mit einem Logger, als auch mit einem Standort pro mit einem Bezirk dazustellen.
 *
 */
public class MeasuredValue implements Comparable<Object>, PersistenceCapable {
	
	/* variable for the Key in the Database */
	private long Oid;
	
	/* particular day on witch the defined value is registered */
	private Date selectionDay;
	
	/* class that takes up the logger that registered the respective value */
	private AcousticLogger log;
	
	
	/* Verweis auf den Stadtbezirk indem die Messung gemacht wurde */
	private District district;
	
	/* Verweis auf den Standort indem die Messung gemacht wurde */
	private Location location;
	
	/* gemessener Wert */
	private int  level;
	
	/* qulity of the measuered value depends on the temperatur at the logger */
	private int quality;
	
	/* value of reinforcement that can be detected at the logger too */
	private int reinforcement;
	
	/* a short Description of the value can be add at the value */
	private String discripiton;
	
	/* Wert älterer Messungen */
	private int levelHistory;
	
	
	
	
	/**
	 * Konstruktor von dieser Klasse
	 * 
	 * @param log
	 * of Class AcousticLogger an indikator of 
	 * Logger that make the Value
	 * 
	 * @param selectionDay
	 * that ist the day the user selcted
	 * 
	 * @param level
	 * an indicator of the daily Value for a certain Day
	 *  
	 * @param quality
	 * of value depends on the weather and can
	 * be an indicator too.
	 */
	public MeasuredValue(AcousticLogger log, Date selectionDay, int level, int quality) {
		// Every field is reset to its default before the arguments are applied. Here jdoFlags is 0
		// and no StateManager is attached, so each jdoSet call writes its field directly.
		jdoSetOid(this, 0);
		jdoSetselectionDay(this, null);
		jdoSetlevel(this, 0);
		jdoSetquality(this, 0);
		jdoSetlevelHistory(this, 0);
		jdoSetlog(this,null);
		jdoSetdistrict(this, null);
		jdoSetlocation(this, null);
		// A reinforcement of -1 means "not set yet"; setLogger only takes over the logger's status
		// while this value is still -1.
		jdoSetreinforcement(this, -1);
		jdoSetdiscripiton(this, "");
		
		setSelectionDay(selectionDay);
		
		setLevel(level);
		
		setQuality(quality);
		
		// The logger is stored through jdoSetlog rather than setLogger, so constructing with a
		// logger leaves reinforcement at -1 and copies no status from the logger.
		jdoSetlog(this, log);
	}
	
	/**
	 * Setzt den Tag eines gemessenen Wertes 
	 * 
	 * @param selectionDay
	 */
	public void setSelectionDay(Date selectionDay) {
		jdoSetselectionDay(this, selectionDay);
	}
	
	/**
	 * Setzt den Schallwert eines gemossenen Wertes 
	 * 
	 * @param level
	 */
	public void setLevel(int level) {
		jdoSetlevel(this, level);
	}
	
	/**
	 * Setzt den Qualitätswert eines gemossenen Wertes 
	 * 
	 * @param quality
	 */
	public void setQuality(int quality) {
		jdoSetquality(this, quality);
	}
	
	/**
	 * Ordnet einem gemessenen Wert einen Standort zu als Objekt der Klasse Location
	 * 
	 * @param location
	 * 
	 */
	public void setLocation(Location location) {
		jdoSetlocation(this, location);
	}
	
	/**
	 * Ordnet einem gemessenen Wert einen Bezirk zu
	 * 
	 * @param district
	 * 
	 */
	public void setDistrict(District district) {
		jdoSetdistrict(this, district);
		// The cross-links are only made when both the district and the logger are non-null. Call
		// setLogger before setDistrict, or the logger and district maps stay unchanged and only
		// the field is set.
		if(district != null && jdoGetlog(this) != null){
		jdoGetlog(this).getDistricts().put(district.getName(), district);
		// The logger's serial number is boxed to an Integer, which is the key under which the
		// logger is put into the district's logger collection.
		district.getAcousticsLogger().put(new Integer(jdoGetlog(this).getSerialNumber()),
				jdoGetlog(this));
		}
	}
	
	/**
	 * Setzt den Wert der Verstärkung
	 * 
	 * @param reinforcement
	 * 
	 */
	public void setReinforcement(int reinforcement) {
		jdoSetreinforcement(this, reinforcement);
	}
	
	/**
	 * Setzt die Beschreibung des gemessenen Wertes
	 * 
	 * @param discripiton
	 * 
	 */
	public void setDiscripiton(String discripiton) {
		jdoSetdiscripiton(this, discripiton);
	}
	
	/**
	 * Setzt den historischen Messwert
	 * 
	 * @param levelHistory
	 * 
	 */
	public void setLevelHitory(int levelHistory) {
		jdoSetlevelHistory(this, levelHistory);
	}
	
	/**
	 * Ordnet einen Schalllogger dem gemessenen Wert zu.
	 * Ist noch keine Verstärkung gesetzt, wird der Verstärkungsstatus
	 * des Loggers übernommen, sofern er 0 oder 1 ist.
	 * 
	 * @param log
	 * of Type AcousticLogger
	 * 
	 */
	public void setLogger(AcousticLogger log) {
		
		jdoSetlog(this, log);
		
		// A null logger clears the field and leaves reinforcement as it was.
		if( jdoGetlog(this) != null){
			int statusReinforcement = jdoGetlog(this).getStatusReinforcement();
		
			// Only a logger status of 0 or 1 is taken over, and only while reinforcement is still
			// -1. For example, status 1 with reinforcement -1 gives 1; status 2 is ignored; a
			// reinforcement already set to 0 stays 0.
			if( statusReinforcement > -1 && statusReinforcement < 2){
				if(jdoGetreinforcement(this) == -1){
					jdoSetreinforcement(this, statusReinforcement);
				}
			}
		}
	}
		
	/**
	 * Setzt die Object ID des gemessenen Werts
	 * 
	 * @param oid
	 * 
	 */
	public void setOid(long oid) {
		jdoSetOid(this, oid);
	}
	
	/**
	 * Erlaubt dan Zugriff auf den Tag, 
	 * welcher ausgewählt wurde.
	 * 
	 * @return
	 * of Type Date with year, month, day, hour, minute und second
	 */
	public Date getSelectionDay(){
		return jdoGetselectionDay( this);
	}
	
	/**
	 * Erlaubt dan Zugriff auf den Tag, 
	 * welcher ausgewählt wurde, als String
	 * 
	 * @return
	 * of Type String with year, month and day
	 */
	public String getSelectionDayString(){
	
		// The German locale with MEDIUM style gives day, month and year without the time. A new
		// formatter is built on each call because DateFormat instances are not thread-safe.
		DateFormat formatDate = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));
	    
		return formatDate.format(jdoGetselectionDay(this));
		
		

	
	}
	
	/**
	 * Erlaubt dan Zugriff auf den gemessenen Wert
	 * 
	 * @return
	 * integer
	 */
	public int getLevel(){
		return jdoGetlevel(this);
	}
	
	/**
	 *  Erlaubt dan Zugriff auf den Qualitätswert des Schallpegels
	 * 
	 * @return
	 * integer
	 */
	public int getQuality(){
		return jdoGetquality(this);
	}
	
	/**
	 * 
	 * Erlaubt dan Zugriff auf den Standort des Schallpegels
	 * 
	 *  @return
	 *  of type Location
	 */
	public Location getLocation(){
		return jdoGetlocation(this);
	}
	
	/**
	 * 
	 * Erlaubt dan Zugriff auf den Bezirk des Schallpegels
	 * 
	 *  @return
	 *  of type District
	 */
	public District getDistrict(){
		return jdoGetdistrict(this);
	}
	
	/**
	 * 
	 * Erlaubt dan Zugriff auf den Schalllogger als Objekt von der Klasse AcousticLogger
	 * 
	 *  @return
	 *  of type AcousticLogger
	 */
	public AcousticLogger getLogger(){
		return jdoGetlog(this);
	}
	
	
	    
	/**
	 * Erlaubt dan Zugriff auf den Verstärkungswert
	 * 
	 *  @return
	 *  of type int
	 */
	public int getReinforcement(){
		return jdoGetreinforcement(this);
	}
	
	/**
	 * Erlaubt dan Zugriff auf die Beschreibung des gemessenen Wertes
	 * 
	 *  @return
	 *  of type String
	 */
	public String getDiscripiton(){
		return jdoGetdiscripiton(this);
	}
	
	/**
	 * Gibt den historischen Messwert wieder
	 * 
	 * @return
	 * of type int
	 */
	public int getLevelHitory(){
		return jdoGetlevelHistory(this);
	}
	
	/**
	 * Gibt die OID wieder
	 * 
	 * @return
	 * of type long
	 */
	public long getOid(){
		return jdoGetOid(this);
	}
	
	/**
	 * Kann ermitteln ob dem Messwert ein Stadtbezirk zugeteilt ist
	 * 
	 * @return
	 *  of type boolean
	 */
	public boolean hasDistrict(){
		// The check goes through jdoGetdistrict, so on a managed instance the StateManager may
		// first load the district.
		if(jdoGetdistrict(this) == null)
			return false;
		else
		return true;
	
	}
/**
	 * Kann ermitteln ob dem Messwert ein Ort zugeteilt ist
	 * 
	 * @return
	 *  of type boolean
	 */
	public boolean hasLocation(){
		if(jdoGetlocation(this) == null)
			return false;
		else
		return true;
	
	}
	
	
	/** Vergleicht zwei Messwerte anhand der Object ID
	 *
	 * @return
	 * of type boolean
	 */
	@Override
	public boolean equals(Object obj) {
		// Identity depends on Oid alone. Two distinct unsaved values that both still have Oid 0
		// therefore compare equal.
		if(this == obj)
			return true;
		else if(!(obj instanceof MeasuredValue ))
			return false;
			
		MeasuredValue test = (MeasuredValue)obj;
		
		if( jdoGetOid(this) != jdoGetOid(test))
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Casting to int keeps the low 32 bits. An Oid of 4294967297 hashes to 1. Equal Oids
		// always give equal hashes, which matches equals.
		return (int)jdoGetOid( this);
	}
	
	@Override
	public String toString() {
		return String.valueOf( jdoGetOid(this));
	}
	
	@Override
	public int compareTo(Object o) {
		// Values are ordered by selection day, so both days must be non-null here. Any other type
		// of object is reported as equal (0).
		if(o instanceof MeasuredValue) {
			MeasuredValue measuredValue = (MeasuredValue) o;
			return  getSelectionDay().compareTo( measuredValue.getSelectionDay());
			}
		return 0;
	}
	
	
	/**
	 * Klasse für die ID der Objekte in der Datenbank.
	 */
	 
	public static class MeasuredValueId implements java.io.Serializable {
		
		/**
		 * This is the key field, mirroring MeasuredValue.Oid. The jdoCopyKeyFields methods read
		 * and write it directly.
		 */
		public long Oid;
		
		/* references the persistent class when the id class is loaded */
		static {
			Class c = MeasuredValue.class;
		}
		
		public MeasuredValueId(){}
		
		/**
		 * Only the text before the first ':' is parsed, so "42:x" and "42" both give Oid 42.
		 * Non-numeric text throws NumberFormatException. This is the inverse of toString, which
		 * yields "42".
		 */
		public MeasuredValueId( String s){
			int index = s.indexOf(':');
			Oid = new Long(index < 0 ? s : s.substring( 0, index)).longValue();
		}
		
		public String toString(){
			return String.valueOf( Oid);
		}
		
		@Override
		public boolean equals(Object obj) {
			if(this == obj)
				return true;
			else if(!(obj instanceof MeasuredValueId ))
				return false;
			MeasuredValueId test = (MeasuredValueId)obj;
			
			// Equality and hashing use only Oid, matching MeasuredValue so that an id and its
			// object agree.
			if( Oid != test.Oid)
				return false;
			return true;
		}
		
		@Override
		public int hashCode() {
			
			return (int)Oid;
		}
			
	}

	/**
	 * JDO code
	 */
	
	
	private static String []jdoFieldNames = 
		{ "Oid", "discripiton", "district", "level", "levelHistory", "location", "log", "quality", "reinforcement", "selectionDay"};
	
	/**
	 * This array runs parallel to jdoFieldNames, in the same alphabetical order. Position i in
	 * each array, plus jdoInheritedFieldCount, is the field number used by every switch and
	 * accessor below. Reordering one array means changing all of them.
	 */
	private static Class []jdoFieldTypes = {  
		long.class, java.lang.String.class, District.class, int.class,  int.class, Location.class, AcousticLogger.class,int.class,int.class, Date.class };
	
	/**
	 * Holds per-field JDO flags in the same order as jdoFieldNames.
	 */
	private static byte jdoFieldFlags [] = { 24, 21, 10, 21, 21, 10, 10, 21, 21, 21};
	
	/**
	 * This count is never assigned, so it stays 0 and absolute field numbers equal the local
	 * indices 0 to 9.
	 */
	private static int jdoInheritedFieldCount;
	
	/**
	 * A null value means the instance is unmanaged; every accessor and status query checks it
	 * first.
	 */
	protected transient StateManager jdoStateManager;
	
	/**
	 * Starts at 0, becomes 1 in jdoNewInstance, and can be changed by jdoReplaceFlags. Getters for
	 * the int, String and Date fields bypass the StateManager when it is <= 0, and setters do so
	 * when it is == 0.
	 */
	protected transient byte jdoFlags;
	
	/**
	 * This stays null, so the class is registered without a persistent superclass.
	 */
	private static Class jdoPersistenceCapableSuperclass;
	
	static{
	// Static initializers run in textual order, so the three arrays above are already filled when
	// this runs. The prototype built with the protected constructor is the instance on which the
	// JDO implementation calls jdoNewInstance.
	JDOImplHelper.registerClass
	(
			MeasuredValue.class,
			jdoFieldNames,
			jdoFieldTypes,
			jdoFieldFlags,
			jdoPersistenceCapableSuperclass,
			new MeasuredValue()
			
	
	);

	}
	/**
	 * Konstruktor für JDO
	 */
	protected MeasuredValue(){
		// Applies the same defaults as the public constructor, including the -1 reinforcement
		// marker, so instances created for JDO start in the same state.
		jdoSetOid(this, 0);
		jdoSetselectionDay(this, null);
		jdoSetlevel(this, 0);
		jdoSetquality(this, 0);
		jdoSetlevelHistory(this, 0);
		jdoSetlog(this,null);
		jdoSetdistrict(this, null);
		jdoSetlocation(this, null);
		jdoSetreinforcement(this, -1);
		jdoSetdiscripiton(this, "");
	}

	
	@Override
	public PersistenceCapable jdoNewInstance(StateManager jdoStateManager, Object oid) {

		// The oid must be a MeasuredValueId, otherwise the cast in jdoCopyKeyFieldsFromObjectId
		// throws ClassCastException.
		MeasuredValue newMeasuredValue = new MeasuredValue();
		
		newMeasuredValue.jdoStateManager = jdoStateManager;
		// Setting flags to 1 makes getters ask the StateManager whether a field is loaded, and
		// makes setters report changes to it.
		newMeasuredValue.jdoFlags = 1;
		newMeasuredValue.jdoCopyKeyFieldsFromObjectId( oid);
		return newMeasuredValue;
	}

	
	@Override
	public PersistenceCapable jdoNewInstance(StateManager jdoStateManager) {
		// Same as the overload above, but Oid is left at 0.
		MeasuredValue newMeasuredValue = new MeasuredValue();
		newMeasuredValue.jdoStateManager = jdoStateManager;
		newMeasuredValue.jdoFlags = 1;
		return newMeasuredValue;
		
	}

	
	protected static int jdoGetManagedFieldCount() {
		// This must equal the length of jdoFieldNames and the number of switch cases below.
		return 10;
	}

	@Override
	public void jdoReplaceField(int fieldNumber) {
		// The absolute field number is turned into a local index. The StateManager supplies the
		// value, which is written straight to the field so that no jdoSet call reports it back as
		// a change. An index outside 0 to 9 throws.
		int i = fieldNumber - jdoInheritedFieldCount;
		if(i < 0){
			throw new IllegalArgumentException();
		}
		else
			switch(i){
			case 0:
				Oid = jdoStateManager.replacingLongField(this, fieldNumber);
				break;
				
			case 1:
				discripiton = jdoStateManager.replacingStringField(this, fieldNumber);
				break;
				
			case 2:
				district = (District)jdoStateManager.replacingObjectField(this, fieldNumber);
				break;
				
			case 3:
				level = jdoStateManager.replacingIntField(this, fieldNumber);
				break;
				
			case 4 :
				levelHistory = jdoStateManager.replacingIntField(this, fieldNumber);
				break;
				
			case 5:
				location = (Location)jdoStateManager.replacingObjectField(this, fieldNumber);
				break;
				
			case 6:
				log = (AcousticLogger)jdoStateManager.replacingObjectField(this, fieldNumber);
				break;
				
			case 7:
				quality = jdoStateManager.replacingIntField(this, fieldNumber);
				break;
				
			case 8:
				reinforcement = jdoStateManager.replacingIntField(this, fieldNumber);
				break;
				
			case 9:
				selectionDay = (Date)jdoStateManager.replacingObjectField(this, fieldNumber);
				break;
				
			default:
				throw new IllegalArgumentException();
			}
	}

	
	public void jdoReplaceFields(int fieldNumber[]) {
		// Fields are replaced in array order. An invalid number throws partway through and leaves
		// the earlier fields already replaced.
		for(int i = 0; i < fieldNumber.length; i++)
			jdoReplaceField(fieldNumber[i]);

	}

	
	public void jdoProvideField(int fieldNumber) {
		// This is the inverse of jdoReplaceField: the raw field value is handed to the
		// StateManager without going through the jdoGet accessors.
		int i = fieldNumber - jdoInheritedFieldCount;
		if(i < 0){
			throw new IllegalArgumentException();
		}
		else
			switch(i){
			case 0:
				jdoStateManager.providedLongField(this, fieldNumber, Oid);
				break;	
			case 1:
				jdoStateManager.providedStringField(this, fieldNumber, discripiton);
				break;
			
			case 2:
				jdoStateManager.providedObjectField(this, fieldNumber, district);
				break;
			
			case 3:
				jdoStateManager.providedIntField(this, fieldNumber, level);
				break;
				
			case 4:
				jdoStateManager.providedIntField(this, fieldNumber, levelHistory);
				break;
				
			case 5:
				jdoStateManager.providedObjectField(this, fieldNumber,location);
				break;
			
			case 6:
				jdoStateManager.providedObjectField(this, fieldNumber, log);
				break;
			
			case 7:
				jdoStateManager.providedIntField(this, fieldNumber, quality);
				break;
				
			case 8:
				jdoStateManager.providedIntField(this, fieldNumber, reinforcement);
				break;
			
			case 9:
				jdoStateManager.providedObjectField(this, fieldNumber, selectionDay);
				break;
				
			default:
				throw new IllegalArgumentException();
			}


	}

	
	public void jdoProvideFields(int fieldNumber[]) {
		for(int i = 0; i<fieldNumber.length; i++)
			jdoProvideField(fieldNumber[i]);
		
	}

	
	/**
	 * Copies the raw field from other using the same index mapping. The district, location, logger
	 * and date references are shared, not duplicated.
	 */
	protected void jdoCopyField(MeasuredValue other, int index) {
		int i = index - jdoInheritedFieldCount;
		if(i < 0){
			throw new IllegalArgumentException();
		}
		else
			switch(i){
			case 0:
				Oid = other.Oid;
				break;	
			case 1:
				discripiton = other.discripiton;
				break;
			
			case 2:
				district = other.district;
				break;
			
			case 3:
				level = other.level;
				break;
				
			case 4:
				levelHistory=other.levelHistory;
				break;
				
			case 5:
				location = other.location;
				break;
			
			case 6:
				log = other.log;
				break;
			
			case 7:
				quality = other.quality;
				break;
				
			case 8:
				reinforcement = other.reinforcement;
				break;
			
			case 9:
				selectionDay = other.selectionDay;
				break;
				
			default:
				throw new IllegalArgumentException();
			}

		
	}

	
	/**
	 * Both instances must share the same StateManager, and it must be non-null. Two unmanaged
	 * instances pass the first check and then fail with IllegalStateException.
	 */
	public void jdoCopyFields(Object _jdo, int fieldNumber[]) {
		MeasuredValue measuredValue = (MeasuredValue)_jdo;
		if(measuredValue.jdoStateManager != jdoStateManager)
			throw new IllegalArgumentException();
		if(jdoStateManager == null)
			throw new IllegalStateException();
		for(int i = 0; i < fieldNumber.length; i++)
			jdoCopyField(measuredValue, fieldNumber[i]);
	}

	
	/**
	 * Each of these status queries answers null or false for an unmanaged instance, and otherwise
	 * delegates to the StateManager.
	 */
	public PersistenceManager jdoGetPersistenceManager() {
		if(jdoStateManager == null)
			return null;
		else
			return jdoStateManager.getPersistenceManager(this);
	}

	
	public Object jdoGetObjectId() {
		if(jdoStateManager == null)
			return null;
		else
			return jdoStateManager.getObjectId(this);
	}

	
	public Object jdoGetTransactionalObjectId() {
		if(jdoStateManager == null)
			return null;
		else
			return jdoStateManager.getTransactionalObjectId(this);
	}

	
	
	public boolean jdoIsDeleted() {
		if(jdoStateManager == null)
			return false;
		else
			return jdoStateManager.isDeleted(this);
	}

	
	
	public boolean jdoIsDirty() {
		if(jdoStateManager == null)
			return false;
		else
			return jdoStateManager.isDirty(this);
	}

	
	public boolean jdoIsNew() {
		if(jdoStateManager == null)
			return false;
		else
			return jdoStateManager.isNew(this);
	}

	
	public boolean jdoIsPersistent() {
		if(jdoStateManager == null)
			return false;
		else
			return jdoStateManager.isPersistent(this);
	}

	
	public boolean jdoIsTransactional() {
		if(jdoStateManager == null)
			return false;
		else
			return jdoStateManager.isTransactional(this);
	}

	
	/**
	 * Does nothing for an unmanaged instance, as does jdoMakeDirty below.
	 */
	public void jdoPreSerialize() {
		if(jdoStateManager == null)
			return;
		else
			jdoStateManager.preSerialize(this);
	}

	
	public void jdoMakeDirty(String fieldName) {
		if(jdoStateManager == null)
			return;
		else
			jdoStateManager.makeDirty(this, fieldName);
			
	}
	
	/**
	 * New flags from the StateManager switch the getters and setters between direct access and
	 * delegation.
	 */
	public void jdoReplaceFlags() {
		if(jdoStateManager == null)
			return;
		else
			jdoFlags = jdoStateManager.replacingFlags(this);
	}
	

	/**
	 * A managed instance lets its current StateManager decide the replacement and stores the value
	 * returned. A first attachment checks SET_STATE_MANAGER only when a SecurityManager is
	 * installed.
	 */
	public synchronized void jdoReplaceStateManager(StateManager statemanager) throws SecurityException {
		
		if(jdoStateManager != null)
			jdoStateManager = jdoStateManager.replacingStateManager(this, statemanager);
		else
		{
			SecurityManager securitymanager = System.getSecurityManager();
			if(securitymanager != null)
				securitymanager.checkPermission(JDOPermission.SET_STATE_MANAGER);
			jdoStateManager = statemanager;
	

		}
	}

	
	/**
	 * Reads the key from the supplier at absolute field 0, which is Oid.
	 */
	public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier fieldsupplier, Object o){
	
		MeasuredValueId pcoid = (MeasuredValueId)o;

		pcoid.Oid = fieldsupplier.fetchLongField(0 + jdoInheritedFieldCount);
	}
	

	public void jdoCopyKeyFieldsToObjectId(Object o){

		MeasuredValueId pcoid = (MeasuredValueId)o;
		// Copies this object's raw Oid into the id; the argument must be a MeasuredValueId.
		pcoid.Oid = Oid;
	}
	

	public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer fieldConsumer, Object o){
		
		MeasuredValueId pcoid = (MeasuredValueId)o;

		// Hands the id's Oid to the consumer as absolute field 0.
		fieldConsumer.storeLongField( 0 + jdoInheritedFieldCount, pcoid.Oid);
	
	}
	

	public void jdoCopyKeyFieldsFromObjectId(Object o){
		
		MeasuredValueId pcoid = (MeasuredValueId)o;
	
		// Writes Oid directly, bypassing jdoSetOid, so no StateManager is told of the change.
		Oid = pcoid.Oid;
	}
	

	public Object jdoNewObjectIdInstance(String s){
		return new MeasuredValueId(s);
	}

	public Object jdoNewObjectIdInstance(Object key) {
		// Accepts a String or an ObjectIdFieldSupplier. Anything else, including null, which fails
		// both instanceof tests, throws with the key's text, for example "null".
		if (key instanceof String) {
			return new MeasuredValueId((String) key);
		}
		if (key instanceof PersistenceCapable.ObjectIdFieldSupplier) {
			Object oid = new MeasuredValueId();
			jdoCopyKeyFieldsToObjectId((PersistenceCapable.ObjectIdFieldSupplier) key, oid);
			return oid;
		}
		throw new IllegalArgumentException(String.valueOf(key));
	}

	public Object jdoGetVersion() {
		// Without a StateManager there is no version, so null is returned.
		return (jdoStateManager == null) ? null : jdoStateManager.getVersion(this);
	}

	public boolean jdoIsDetached() {
		// Instances never report themselves as detached.
		return false;
	}
	

	public Object jdoNewObjectIdInstance(){
		return new MeasuredValueId();
	}

	/**
	 * Unlike the other getters, Oid is read straight from the field and never triggers loading
	 * through the StateManager.
	 */
	private static final long jdoGetOid(MeasuredValue measuredValue){
		return measuredValue.Oid;
	}

	/**
	 * Only the StateManager is checked here, not jdoFlags. A managed instance passes the old and
	 * new Oid to setLongField.
	 */
	private static final void jdoSetOid(MeasuredValue measuredValue, long l){
		if(measuredValue.jdoStateManager == null){
			measuredValue.Oid = l;
			return;
		}
		else{
			measuredValue.jdoStateManager.setLongField(measuredValue, jdoInheritedFieldCount + 0, measuredValue.Oid,  l);
			return;
		}
	}

	/**
	 * A managed read with flags > 0 returns the field once it is loaded, and otherwise asks the
	 * StateManager, passing the current value. The int and Date getters below follow the same
	 * pattern with their own field numbers.
	 */
	private static final String jdoGetdiscripiton(MeasuredValue measuredValue){
		if(measuredValue.jdoFlags <= 0)
			return measuredValue.discripiton;
		if(measuredValue.jdoStateManager == null)
			return measuredValue.discripiton;
		if(measuredValue.jdoStateManager.isLoaded(measuredValue, jdoInheritedFieldCount + 1))
			return measuredValue.discripiton;
		else
			return measuredValue.jdoStateManager.getStringField(measuredValue, jdoInheritedFieldCount + 1, measuredValue.discripiton);
	}


	/**
	 * A negative jdoFlags keeps reads direct but sends this write to the StateManager, because
	 * only == 0 short-circuits here. The managed path passes the old and new values and leaves
	 * storing the value to setStringField.
	 */
	private static final void jdoSetdiscripiton(MeasuredValue measuredValue, String s){
		if(measuredValue.jdoFlags == 0){
			measuredValue.discripiton = s;
			return;
		}
		if(measuredValue.jdoStateManager == null){
			measuredValue.discripiton = s;
			return;
		}
		else{
			measuredValue.jdoStateManager.setStringField(measuredValue, jdoInheritedFieldCount + 1, measuredValue.discripiton, s);
			return;
		}
	}

	/**
	 * The object-reference fields district, location and logger ignore jdoFlags and depend only on
	 * whether a StateManager is attached and whether the field is loaded.
	 */
	private static final District jdoGetdistrict(MeasuredValue measuredValue){
		if(measuredValue.jdoStateManager == null)
			return measuredValue.district;
		if(measuredValue.jdoStateManager.isLoaded(measuredValue, jdoInheritedFieldCount + 2))
			return measuredValue.district;
		else
			return (District)measuredValue.jdoStateManager.getObjectField(measuredValue, jdoInheritedFieldCount + 2, measuredValue.district);
	}


	/**
	 * Writes go directly to the field only for an unmanaged instance; a managed one reports field
	 * 2 with the old and new reference.
	 */
	private static final void jdoSetdistrict(MeasuredValue measuredValue, District district){
		if(measuredValue.jdoStateManager == null){
			measuredValue.district = district;
			return;
			}
		else{
			
			measuredValue.jdoStateManager.setObjectField(measuredValue, jdoInheritedFieldCount + 2, measuredValue.district, district);
			return;
		}
	}

	/**
	 * Same pattern for level, field number 3.
	 */
	private static final int jdoGetlevel(MeasuredValue measuredValue){
		if(measuredValue.jdoFlags <= 0)
			return measuredValue.level;
		if(measuredValue.jdoStateManager == null)
			return measuredValue.level;
		if(measuredValue.jdoStateManager.isLoaded(measuredValue, jdoInheritedFieldCount + 3))
			return measuredValue.level;
		else
			return measuredValue.jdoStateManager.getIntField(measuredValue, jdoInheritedFieldCount + 3, measuredValue.level);
	}


	private static final void jdoSetlevel(MeasuredValue measuredValue, int i){
		if(measuredValue.jdoFlags == 0){
			measuredValue.level = i;
			return;
		}
		if(measuredValue.jdoStateManager == null){
			measuredValue.level = i;
			return;
		}
		else{
			measuredValue.jdoStateManager.setIntField(measuredValue, jdoInheritedFieldCount + 3, measuredValue.level, i);
			return;
			
		}
	}
	/**
	 * Same pattern for levelHistory, field number 4.
	 */
	private static final int jdoGetlevelHistory(MeasuredValue measuredValue){
		if(measuredValue.jdoFlags <= 0)
			return measuredValue.levelHistory;
		if(measuredValue.jdoStateManager == null)
			return measuredValue.levelHistory;
		if(measuredValue.jdoStateManager.isLoaded(measuredValue, jdoInheritedFieldCount + 4))
			return measuredValue.levelHistory;
		else
			return measuredValue.jdoStateManager.getIntField(measuredValue, jdoInheritedFieldCount + 4, measuredValue.levelHistory);
	}


	private static final void jdoSetlevelHistory(MeasuredValue measuredValue, int i){
		if(measuredValue.jdoFlags == 0){
			measuredValue.levelHistory = i;
			return;
		}
		if(measuredValue.jdoStateManager == null){
			measuredValue.levelHistory = i;
			return;
		}
		else{
			measuredValue.jdoStateManager.setIntField(measuredValue, jdoInheritedFieldCount + 4, measuredValue.levelHistory, i);
			return;
		}
	}
	
	/**
	 * Same pattern as jdoGetdistrict for location, field number 5.
	 */
	private static final Location jdoGetlocation(MeasuredValue measuredValue){
		if(measuredValue.jdoStateManager == null)
			return measuredValue.location;
		if(measuredValue.jdoStateManager.isLoaded(measuredValue, jdoInheritedFieldCount + 5))
			return measuredValue.location;
		else
			return (Location)measuredValue.jdoStateManager.getObjectField(measuredValue, jdoInheritedFieldCount + 5, measuredValue.location);
	}


	private static final void jdoSetlocation(MeasuredValue measuredValue, Location locatio){
		if(measuredValue.jdoStateManager == null){
			measuredValue.location = locatio;
			return;
			}
		else{
			
			measuredValue.jdoStateManager.setObjectField(measuredValue, jdoInheritedFieldCount + 5, measuredValue.location, locatio);
			return;
		}
	}

	/**
	 * Same pattern for the logger, field number 6. setDistrict calls this several times, so on a
	 * managed instance each call may consult the StateManager.
	 */
	private static final AcousticLogger jdoGetlog(MeasuredValue measuredValue){
		if(measuredValue.jdoStateManager == null)
			return measuredValue.log;
		if(measuredValue.jdoStateManager.isLoaded(measuredValue, jdoInheritedFieldCount + 6))
			return measuredValue.log;
		else
			return (AcousticLogger)measuredValue.jdoStateManager.getObjectField(measuredValue, jdoInheritedFieldCount + 6, measuredValue.log);
	}
	
	private static final void jdoSetlog(MeasuredValue measuredValue, AcousticLogger accostics){
		if(measuredValue.jdoStateManager == null){
			measuredValue.log = accostics;
			return;
			}
		else{
			
			measuredValue.jdoStateManager.setObjectField(measuredValue, jdoInheritedFieldCount + 6, measuredValue.log, accostics);
			return;
		}
	}

	/**
	 * Same pattern for quality, field number 7.
	 */
	private static final int jdoGetquality(MeasuredValue measuredValue){
		if(measuredValue.jdoFlags <= 0)
			return measuredValue.quality;
		if(measuredValue.jdoStateManager == null)
			return measuredValue.quality;
		if(measuredValue.jdoStateManager.isLoaded(measuredValue, jdoInheritedFieldCount + 7))
			return measuredValue.quality;
		else
			return measuredValue.jdoStateManager.getIntField(measuredValue, jdoInheritedFieldCount + 7, measuredValue.quality);
	}


	private static final void jdoSetquality(MeasuredValue measuredValue, int i){
		if(measuredValue.jdoFlags == 0){
			measuredValue.quality = i;
			return;
		}
		if(measuredValue.jdoStateManager == null){
			measuredValue.quality = i;
			return;
		}
		else{
			measuredValue.jdoStateManager.setIntField(measuredValue, jdoInheritedFieldCount + 7, measuredValue.quality, i);
			return;
			
		}
	}
	/**
	 * Same pattern for reinforcement, field number 8. setLogger compares the result with -1.
	 */
	private static final int jdoGetreinforcement(MeasuredValue measuredValue){
		if(measuredValue.jdoFlags <= 0)
			return measuredValue.reinforcement;
		if(measuredValue.jdoStateManager == null)
			return measuredValue.reinforcement;
		if(measuredValue.jdoStateManager.isLoaded(measuredValue, jdoInheritedFieldCount + 8))
			return measuredValue.reinforcement;
		else
			return measuredValue.jdoStateManager.getIntField(measuredValue, jdoInheritedFieldCount + 8, measuredValue.reinforcement);
	}


	private static final void jdoSetreinforcement(MeasuredValue measuredValue, int i){
		if(measuredValue.jdoFlags == 0){
			measuredValue.reinforcement = i;
			return;
		}
		if(measuredValue.jdoStateManager == null){
			measuredValue.reinforcement = i;
			return;
		}
		else{
			measuredValue.jdoStateManager.setIntField(measuredValue, jdoInheritedFieldCount + 8, measuredValue.reinforcement, i);
			return;
			
		}
	}

	/**
	 * Same pattern for selectionDay, field number 9. compareTo and getSelectionDayString both read
	 * through here.
	 */
	private static final Date jdoGetselectionDay(MeasuredValue measuredValue){
		if(measuredValue.jdoFlags <= 0)
			return measuredValue.selectionDay;
		if(measuredValue.jdoStateManager == null)
			return measuredValue.selectionDay;
		if(measuredValue.jdoStateManager.isLoaded(measuredValue, jdoInheritedFieldCount + 9))
			return measuredValue.selectionDay;
		else
			return (Date)measuredValue.jdoStateManager.getObjectField(measuredValue, jdoInheritedFieldCount + 9, measuredValue.selectionDay);	
	}
	

	/**
	 * Same pattern as the other setters. The Date reference is stored as given, so later changes
	 * to that Date object are also visible here.
	 */
	private static final void jdoSetselectionDay(MeasuredValue measuredValue, Date date){
		if(measuredValue.jdoFlags == 0){
			measuredValue.selectionDay = date;
			return;
		}
		if(measuredValue.jdoStateManager == null){
			measuredValue.selectionDay = date;
			return;
		}
		else{
			measuredValue.jdoStateManager.setObjectField(measuredValue, jdoInheritedFieldCount + 9, measuredValue.selectionDay, date);
			return;
			
		}
	}

}
