/*
 * Models a named place in a district, with an optional color, map position, base level and
 * attached acoustic logger, stored through JDO with the PersistenceCapable contract written out in
 * the class itself. The public accessors go through static jdoGet and jdoSet helpers. Most of
 * these helpers touch the field directly while no state manager is attached, and otherwise let the
 * state manager load or record the value. Field numbers 0 to 6 tie together the name, type and
 * flag arrays and the switch statements in the replace, provide and copy methods, so their orders
 * must stay in step. Attaching a logger also claims that logger's unassigned measured values in
 * the same district, and equals, hashCode and the LocationId key all rest on the long Oid.
 */
package Model;

import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

import kodo.query.KodoQuery;

/**
 * Orders instances by name and implements PersistenceCapable directly; the members from
 * jdoStateManager onward make up that contract.
 */
public class Location implements Comparable, PersistenceCapable {
	/**
	 * Persistent field number 5; the public methods reach it only through jdoGetname and
	 * jdoSetname, so a managed instance can load or record it.
	 */
	private String name;
	
	/**
	 * Persistent field number 2; setBaseLevel calls its argument decibel, and every constructor
	 * starts it at 0.
	 */
	private int baseLevel;
	/**
	 * Persistent field number 3; setColor(String) and getColorString translate between it and
	 * twelve fixed color names.
	 */
	private Color color;
	/**
	 * Persistent field number 6, held as a SerializPoint that getPosition hands out as a Point2D;
	 * null means no position has been set.
	 */
	private SerializPoint position;
	
	/**
	 * Persistent field number 1; setting it through setAcousticLogger may reassign measured
	 * values, while the constructors set it without that step.
	 */
	private AcousticLogger acousticLogger;
	/**
	 * Persistent field number 4; setAcousticLogger and deleteAcousticLogger do their extra work
	 * only when both this and the logger are non-null.
	 */
	private District district;
	
	public void setBaseLevel(int decibel){
		jdoSetbaseLevel(this, decibel);
	}
	/**
	 * Oid drives equals, hashCode and LocationId, so changing it on an instance already held in a
	 * hash set or map leaves it under its old hash.
	 */
	public void setOid(long id){
		jdoSetOid(this, id);
	}

	public long getOid(){
		return jdoGetOid(this);
	}
	/**
	 * standardconstructor
	 */
	protected Location(){
		// No-argument form used by jdoNewInstance and the class registration; it leaves the name
		// empty, Oid and base level at 0, and every reference null.
		jdoSetOid(this,0);
        jdoSetname(this, "");
        jdoSetposition(this, null);
        jdoSetcolor(this, null);
        jdoSetacousticLogger(this, null);
        jdoSetdistrict(this, null);
        jdoSetbaseLevel(this, 0);
	  }
	
	  /**
  	 * constructor that sets name and assignment to district
	 * @param name
	 * @param district assignment to district
	 * 	 */
	
	public Location(String name, District district) {
		// Each constructor first resets all seven persistent fields to the same defaults as the
		// no-argument constructor, then writes only the ones it receives.
		jdoSetOid(this,0);
	    jdoSetname(this, "");
	    jdoSetposition(this, null);
	    jdoSetcolor(this, null);
	    jdoSetacousticLogger(this, null);
	    jdoSetdistrict(this, null);
	    jdoSetbaseLevel(this, 0);
		
		jdoSetname(this, name);
		jdoSetdistrict(this,district);

	  }

	/**
  	 * constructor that initiates fields according to parameter
	 * @param name
	 * @param district assignment to district
	 * @param position
	 * @param color
		
	 */
	public Location(String name, District district, Point2D position, Color color) {
			jdoSetOid(this,0);
		    jdoSetname(this, "");
		    jdoSetposition(this, null);
		    jdoSetcolor(this, null);
		    jdoSetacousticLogger(this, null);
		    jdoSetdistrict(this, null);
		    jdoSetbaseLevel(this, 0);
		jdoSetname(this, name);
		// Wraps the given point in a new SerializPoint, the type the position field holds.
		jdoSetposition(this, new SerializPoint(position));
		jdoSetcolor(this, color);
		jdoSetdistrict(this, district);
	  }

	/**
  	 * constructor that initiates fields according to parameter
	 * @param name
	 * @param district assignment to district
	 * @param color
		
	 */
	public Location(String name, District district, Color color) {
		jdoSetOid(this,0);
	    jdoSetname(this, "");
	    jdoSetposition(this, null);
	    jdoSetcolor(this, null);
	    jdoSetacousticLogger(this, null);
	    jdoSetdistrict(this, null);
	    jdoSetbaseLevel(this, 0);
		jdoSetname(this, name);
		jdoSetcolor(this, color);
		jdoSetdistrict(this, district);
	  }
	
	/**
  	 * constructor that initiates fields according to parameter
	 * @param name
	 * @param district assignment to district
	 * @param colorStr color name
		
	 */
	public Location(String name, District district, String colorStr) {
		jdoSetOid(this,0);
	    jdoSetname(this, "");
	    jdoSetposition(this, null);
	    jdoSetcolor(this, null);
	    jdoSetacousticLogger(this, null);
	    jdoSetdistrict(this, null);
	    jdoSetbaseLevel(this, 0);
		jdoSetname(this, name);
		//set the color
		setColor(colorStr);
		jdoSetdistrict(this, district);
	  }
	
	/**
  	 * constructor that initiates fields according to parameter
	 * @param name
	 * @param district assignment to district
	 * @param acousticLogger

	 */
	public Location(String name, District district, AcousticLogger acousticLogger) {
		jdoSetOid(this,0);
	    jdoSetname(this, "");
	    jdoSetposition(this, null);
	    jdoSetcolor(this, null);
	    jdoSetacousticLogger(this, null);
	    jdoSetdistrict(this, null);
	    jdoSetbaseLevel(this, 0);
		jdoSetname(this, name);
		// Uses the raw setter rather than setAcousticLogger, so building a Location never runs the
		// measured-value query.
		jdoSetacousticLogger(this, acousticLogger);
		jdoSetdistrict(this, district);
	  }

	/**
  	 * constructor that initiates fields according to parameter
	 * @param name
	 * @param district assignment to district
	 * @param acousticLogger
	 * @param position
	 * @param color

	 */
	public Location(String name, District district, AcousticLogger acousticLogger, Point2D position, Color color) {
		jdoSetOid(this,0);
	    jdoSetname(this, "");
	    jdoSetposition(this, null);
	    jdoSetcolor(this, null);
	    jdoSetacousticLogger(this, null);
	    jdoSetdistrict(this, null);
	    jdoSetbaseLevel(this, 0);
		jdoSetname(this, name);
		jdoSetposition(this, new SerializPoint(position));
		jdoSetcolor(this, color);
		jdoSetacousticLogger(this, acousticLogger);
		jdoSetdistrict(this, district);
	  }

	/**
	 * set new name
	 * @param name
	 */
	public void setName(String name){
		// A new name changes where this location falls in compareTo order, but not equals or
		// hashCode, which look only at the Oid.
		jdoSetname(this, name);
	
	  }

	/**
	 * set new position
	 * @param position
	 */
	public void setPosition(Point2D position){
			// The first call creates the SerializPoint; later calls reuse it, e.g. moving from
			// (1,2) to (3,4) keeps the same object and only changes its coordinates.
			if(jdoGetposition(this)== null){
			jdoSetposition(this, new SerializPoint(position));
		}else{
			jdoGetposition(this).setLocation(position);
			// die Änderung am selben Objekt sieht der StateManager nicht von selbst
			jdoMakeDirty("position");
		}
	}

	/**
	 * set new color
	 * @param color
	 */
	public void setColor(Color color){
		jdoSetcolor(this, color);
		
	  }
	
	/**
	 * set new color (as String)
	 * @param colorStr color name
	 */
	public void setColor(String colorStr){
		// Names are matched case-sensitively against twelve java.awt.Color constants, e.g. "red"
		// sets Color.red, while "Red" or "purple" leave the current color unchanged; at most one
		// branch can match.
		if(colorStr.equals("yellow"))jdoSetcolor(this, Color.yellow);
		if(colorStr.equals("white"))jdoSetcolor(this, Color.white);
		if(colorStr.equals("red"))jdoSetcolor(this, Color.red);
		if(colorStr.equals("pink"))jdoSetcolor(this, Color.pink);
		if(colorStr.equals("orange"))jdoSetcolor(this, Color.orange);
		if(colorStr.equals("magenta"))jdoSetcolor(this, Color.magenta);
		if(colorStr.equals("lightGray"))jdoSetcolor(this, Color.lightGray);
		if(colorStr.equals("green"))jdoSetcolor(this, Color.green);
		if(colorStr.equals("darkGray"))jdoSetcolor(this, Color.darkGray);
		if(colorStr.equals("cyan"))jdoSetcolor(this, Color.cyan);
		if(colorStr.equals("blue"))jdoSetcolor(this, Color.blue);
		if(colorStr.equals("black"))jdoSetcolor(this, Color.black);
	
	  }
	
	
	/**
	 * set district
	 */
	public void setDistrict(District district){
		// Changing the district reassigns no measured values; only setAcousticLogger runs that
		// query, so set the district before the logger if the claim should happen.
		jdoSetdistrict(this, district);
		
	  }

	/**
	 * set acousticLogger
	 * measured values of this logger in this district without a location are assigned to this location
	 */
	public void setAcousticLogger(AcousticLogger acousticLogger) {
		// The logger is stored before the check, so passing null clears it and skips the query
		// entirely.
		jdoSetacousticLogger(this, acousticLogger);
		
		if(jdoGetacousticLogger(this)!=null && jdoGetdistrict(this)!=null){
	
			// Takes the persistence manager held by the ProgramProperties singleton, not the one
			// returned by jdoGetPersistenceManager().
			PersistenceManager pm =	ProgramProperties.getInstance().getPersistenceManager();
	
		//select measured values with acousticLogger of this location and actual district
		KodoQuery query= (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :ttl & district == :ttx & location == null");
		// Binds :ttl to the logger and :ttx to the district, in that order; the filter only picks
		// values that have no location yet, so values already tied to a location keep it. For
		// example, with three unassigned values of this logger in this district, all three get
		// this location.
		Object obj = query.execute(jdoGetacousticLogger(this),jdoGetdistrict(this));
		Collection  col;
		col = (Collection)obj;		
		Iterator  it = col.iterator();
		while(it.hasNext()){
		 MeasuredValue m_Value = (MeasuredValue)it.next();
		 //Set this location for measured value
		 m_Value.setLocation(this);		 
		 }
		// Releases the query result once every matching value has been assigned.
		query.close(obj);
		
		}

	}
	
	public AcousticLogger getAcousticLogger() {
		return jdoGetacousticLogger(this);
	}

	/**
	 * return name of location
	 * @return name
	 */
	public String getName(){
		return jdoGetname(this);

	  }

	/**
	 * return position of location
	 * @return position
	 */
	public Point2D getPosition(){
		// Hands out the stored point itself as a Point2D, or null before any position is set.
		return jdoGetposition(this);

	  }

	/**
	 * return color of this location
	 * @return color
	 */
	public Color getColor(){
		return jdoGetcolor(this);

	  }

	  /**
	   * return color of location as String
	   * @return color
	   */
	  public String getColorString() {
		// Reverse of setColor(String). Color.equals compares RGB and alpha, so new Color(255,0,0)
		// also yields "red"; a null or unlisted color gives the empty string.
		if (Color.black.equals(jdoGetcolor(this))) return "black";
		if (Color.blue.equals(jdoGetcolor(this))) return "blue";
		if (Color.cyan.equals(jdoGetcolor(this))) return "cyan";
		if (Color.darkGray.equals(jdoGetcolor(this))) return "darkGray";
		if (Color.green.equals(jdoGetcolor(this))) return "green";
		if (Color.lightGray.equals(jdoGetcolor(this))) return "lightGray";
		if (Color.magenta.equals(jdoGetcolor(this))) return "magenta";
		if (Color.orange.equals(jdoGetcolor(this))) return "orange";
		if (Color.pink.equals(jdoGetcolor(this))) return "pink";
		if (Color.red.equals(jdoGetcolor(this))) return "red";
		if (Color.white.equals(jdoGetcolor(this))) return "white";
		if (Color.yellow.equals(jdoGetcolor(this))) return "yellow";
		return "";
	  }

	/**
	 * return district of location
	 */
	public District getDistrict(){
		return jdoGetdistrict(this);

	  }

	/**
	 * return base level of location
	 */
	public int getBaseLevel(){
		return jdoGetbaseLevel(this);
	  }

	
	/**
	 * checks, whether or not location has acoustiLogger 		
	 * @return true if location has a acousticLogger else false
	 */
	public boolean hasAcousticLogger() {
			// True exactly when a logger reference is set; deleteAcousticLogger makes this false
			// again.
			if(jdoGetacousticLogger(this)==null){
			return false;
		  }
		return true;
		}
		
		
	
	/**
	 * checks, whether or not a location has an defined position
	 * @return true if location has a position else false
	 */
	public boolean hasPosition() {
		// Null means no position was given by a constructor or by setPosition.
		if(jdoGetposition(this)==null){
		return false;
	  }
		return true;
	}
	
	

	/**
	 * remove the district of this location from its acousticLogger and drop the logger reference
	 */
	public void deleteAcousticLogger() {
		// The logger's district map is touched only when both a logger and a district are set; the
		// reference itself is cleared in every case afterwards.
		if(jdoGetacousticLogger(this)!=null && jdoGetdistrict(this)!=null){
		
		// The check looks for this district among the map's values, while remove deletes the entry
		// keyed by the district's name.
		if(jdoGetacousticLogger(this).getDistricts().containsValue(jdoGetdistrict(this))){
			jdoGetacousticLogger(this).getDistricts().remove(jdoGetdistrict(this).getName());
		}
		}
			//only reference is deleted
			jdoSetacousticLogger(this,null);
		
	}


	  /**
	   * Uses String.compareTo on the names, e.g. "Bridge" sorts before "Market"; a non-Location
	   * argument compares as 0, and a null name on either side throws NullPointerException.
	   */
	  public int compareTo(Object otherObject) {
		if( (otherObject instanceof Location)) {
			Location location = (Location)otherObject;
		    return getName().compareTo(location.getName());
		}

		return 0;
	  }

		/**
		 * Equality rests on the Oid alone, so two locations with different names but the same Oid
		 * are equal, and so are two that were never given an Oid, since both hold 0.
		 */
		public boolean equals(Object o) {
			if(this ==o)return true;
			if(!(o instanceof Location)) return false;
			Location pc = (Location) o;
			if (jdoGetOid(this)!=jdoGetOid(pc)) return false;
			
			return true;
		}
		/**
		 * Keeps the low 32 bits of the long Oid, e.g. Oid 4294967297 hashes to 1; equal Oids still
		 * give equal hashes, as equals requires.
		 */
		public int hashCode() {
			return (int) jdoGetOid(this);
		}


	  /**
	   * Application identity key holding a single long; the jdoCopyKeyFields methods move it to
	   * and from field 0 of a Location.
	   */
	  public static class LocationId implements java.io.Serializable {
	    public long Oid;

	    static {
	      // reference to the persistent class
	      Class c = Location.class;
	    }

	    public LocationId() {
	    }

	    /**
	     * Parses the text before the first colon, if there is one, e.g. "42:x" and "42" both give
	     * 42; text that is not a long throws NumberFormatException, and a null string throws
	     * NullPointerException.
	     */
	    public LocationId(String oid) {
	      int point = oid.indexOf(':');
	      this.Oid =  new Long(point < 0 ? oid : oid.substring(0, point));
	    }

	    /**
	     * Produces only the number, which the String constructor parses back into an equal id.
	     */
	    public String toString() {
	      return String.valueOf(Oid);
	    }

	    public boolean equals(Object otherOid) {
	      if( this == otherOid ) {
	        return true;
	      }
	      if( !(otherOid instanceof LocationId) ){
	        return false;
	      }
	      LocationId other = (LocationId)otherOid;
	      if( this.Oid != other.Oid ){
	        return false;
	      }

	      return true;
	    }
	    /**
	     * Same low-32-bit truncation as Location.hashCode, so an id and its Location hash to the
	     * same value.
	     */
	    public int hashCode() {
				return (int) this.Oid;
	    }
	  }

	  // State manager of this instance, if managed
	  protected transient StateManager jdoStateManager;
	  /**
	   * Set to 1 by jdoNewInstance and refreshed in jdoReplaceFlags. The name and baseLevel
	   * getters read their field directly when it is 0 or below, and their setters write directly
	   * only when it is 0. The JDO PersistenceCapable interface defines READ_WRITE_OK as 0,
	   * LOAD_REQUIRED as 1 and READ_OK as -1.
	   */
	  protected transient byte jdoFlags;

	  // Track inherited fields
	  private static int jdoInheritedFieldCount;


	  // Fields
	  
	  private long Oid;

	  /**
	   * Cached Class objects, filled on first use by the conditional loads in jdoFieldTypes and in
	   * the registration block.
	   */
	  static Class acousticLoggerClass;
	  static Class colorClass;
	  static Class districtClass;
	  static Class stringClass;
	  static Class serializPointClass;
	  static Class locationClass;
	  
	  // Names of the persistent fields
	  private static final String[] jdoFieldNames = new String[] {
	    "Oid",
	    "acousticLogger",
	  	"baseLevel",
	    "color",
		"district",
	    "name",
	    
	    "position",
	    
	  };
	  
	  // Types of the persistent fields
	  private static final Class[] jdoFieldTypes = new Class[] {
	    long.class,
	    acousticLoggerClass != null ? acousticLoggerClass : (acousticLoggerClass = loadClass(
	        "Model.AcousticLogger")),
	    int.class,
	    colorClass != null ? colorClass : (colorClass = loadClass(
	        "java.awt.Color")),
	    districtClass != null ? districtClass : (districtClass = loadClass(
	        "Model.District")),
	    stringClass != null ? stringClass : (stringClass = loadClass(
	        "java.lang.String")),
	    serializPointClass != null ? serializPointClass : (serializPointClass = loadClass(
	        "Model.SerializPoint")),
	    
	    
	    
	  };
	  // Flags of the persistent fields
	  private static final byte[] jdoFieldFlags = new byte[] {
		24, 10, 21, 26, 10,21,26,
							};
	  /**
	   * Registered as null, since Location has no persistence-capable superclass and so no
	   * inherited fields to offset.
	   */
	  private static Class jdoPersistenceCapableSuperclass = null;

	  // Initialize persistent-fieldnames; persistent-fieldtypes;
	  // superclass & registration.
	  static {
	    // Static initializers run in text order, so the field arrays above already exist here. The
	    // block hands JDOImplHelper the field metadata and a prototype new Location(), whose
	    // constructor writes fields directly because no state manager is attached.
	    JDOImplHelper.registerClass(locationClass != null ? locationClass : (locationClass =
	        loadClass(
	        "Model.Location")), jdoFieldNames, jdoFieldTypes,
	        jdoFieldFlags, jdoPersistenceCapableSuperclass,
	        new Location());
	  }

	  /**
	   * Turns a missing class into NoClassDefFoundError, which during static initialization makes
	   * loading of this class fail.
	   */
	  static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }

	  // Enhancement methods
	  public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
	    // Builds an instance already owned by sm, with flags 1, then copies the key from oid; oid
	    // must be a LocationId or a ClassCastException follows.
	    Location result = new Location();
	    result.jdoStateManager = sm;
	    result.jdoFlags = 1;
	    result.jdoCopyKeyFieldsFromObjectId(oid);
	    return result;
	  }

	  public PersistenceCapable jdoNewInstance(StateManager sm) {
	    Location result = new Location();
	    result.jdoStateManager = sm;
	    result.jdoFlags = 1;
	    return result;
	  }

	  /**
	   * Seven, the length of jdoFieldNames; jdoFieldTypes and jdoFieldFlags list their entries in
	   * the same order.
	   */
	  protected static int jdoGetManagedFieldCount() {
	    return jdoFieldNames.length;
	  }

	  public void jdoReplaceField( int fieldnr) {
	    // jdoInheritedFieldCount is never assigned in this class, so it stays 0 and absolute and
	    // local field numbers coincide.
	    int field = fieldnr - jdoInheritedFieldCount;
	    if( field < 0) {
	    	throw new IllegalArgumentException();
	    }
	    // Case numbers follow jdoFieldNames: 0 Oid, 1 acousticLogger, 2 baseLevel, 3 color, 4
	    // district, 5 name, 6 position; any number above 6 throws IllegalArgumentException.
	    switch( field) {
	      case 0:
	        this.Oid = jdoStateManager.replacingLongField( this, fieldnr);
	        break;
	      case 1:
	        this.acousticLogger = (AcousticLogger)jdoStateManager.replacingObjectField( this, fieldnr);
	        break;
	      case 2:
	          this.baseLevel = jdoStateManager.replacingIntField( this, fieldnr);
	          break;
	      case 3:
	          this.color = (Color)jdoStateManager.replacingObjectField( this, fieldnr);
	          break;
	      case 4:
	          this.district = (District)jdoStateManager.replacingObjectField( this, fieldnr);
	          break;
	      case 5:
	          this.name = jdoStateManager.replacingStringField( this, fieldnr);
	          break;
	      case 6:
	          this.position = (SerializPoint)jdoStateManager.replacingObjectField( this, fieldnr);
	          break;
	      default:
	        throw new IllegalArgumentException();
	    }
	  }

	  /**
	   * Applies the numbers in array order, so an invalid number throws partway through and leaves
	   * the earlier fields already replaced.
	   */
	  public void jdoReplaceFields( int[] fieldnrs) {
	    for( int i = 0; i < fieldnrs.length; i++) {
	      jdoReplaceField( fieldnrs[ i]);
	    }
	  }

	  /**
	   * Mirror of jdoReplaceField: hands each raw field value to the state manager without any
	   * load check.
	   */
	  public void jdoProvideField( int fieldnr) {
	    int field = fieldnr - jdoInheritedFieldCount;
	    if( field < 0) {
	      throw new IllegalArgumentException();
	    }
	    switch( field) {
	      case 0:
	        jdoStateManager.providedLongField( this, fieldnr, this.Oid);
	        break;
	      case 1:
	        jdoStateManager.providedObjectField( this, fieldnr, this.acousticLogger);
	        break;
	      case 2:
	          jdoStateManager.providedIntField( this, fieldnr, this.baseLevel);
	          break;
	      case 3:
	          jdoStateManager.providedObjectField( this, fieldnr, this.color);
	          break;
	      case 4:
	          jdoStateManager.providedObjectField( this, fieldnr, this.district);
	          break;
	      case 5:
	          jdoStateManager.providedStringField( this, fieldnr, this.name);
	          break;
	      case 6:
	          jdoStateManager.providedObjectField( this, fieldnr, this.position);
	          break;
	      default:
	        throw new IllegalArgumentException();
	    }
	  }

	  public void jdoProvideFields( int[] fieldnrs) {
	    for( int i = 0; i < fieldnrs.length; i++) {
	      jdoProvideField( fieldnrs[ i]);
	    }
	  }

	  /**
	   * Copies raw field values from another instance, using the same numbering as
	   * jdoReplaceField.
	   */
	  protected void jdoCopyField( Location other, int fieldnr) {
	    int field = fieldnr - jdoInheritedFieldCount;
	    if( field < 0) {
	      throw new IllegalArgumentException();
	    }
	    switch( field) {
	      case 0:
	        this.Oid = other.Oid;
	        break;
	      case 1:
	        this.acousticLogger = other.acousticLogger;
	        break;
	      case 2:
	          this.baseLevel = other.baseLevel;
	          break;
	      case 3:
	          this.color = other.color;
	          break;
	      case 4:
	          this.district = other.district;
	          break;
	      case 5:
	          this.name = other.name;
	          break;
	      case 6:
	          this.position = other.position;
	          break;
	      default:
	        throw new IllegalArgumentException();
	    }
	  }

	  public void jdoCopyFields( Object o, int[] fieldnrs) {
	    Location other = (Location)o;
	    // The shared-manager check runs before the null check. Two unmanaged instances end in
	    // IllegalStateException, mismatched managers in IllegalArgumentException, and a
	    // non-Location argument has already failed the cast.
	    if( other.jdoStateManager != this.jdoStateManager ) {
	    	throw new IllegalArgumentException();
	    }
	    if( this.jdoStateManager == null) {
	      throw new IllegalStateException();
	    }
	    for( int i = 0; i < fieldnrs.length; i++) {
	      jdoCopyField( other, fieldnrs[ i]);
	    }
	  }

	  // Hollow methods
	  public PersistenceManager jdoGetPersistenceManager() {
	    // Each of these status methods answers null or false while no state manager is attached,
	    // and otherwise asks the state manager.
	    return jdoStateManager == null ? null : jdoStateManager.getPersistenceManager( this);
	  }

	  public Object jdoGetObjectId() {
	    return jdoStateManager == null ? null : jdoStateManager.getObjectId( this);
	  }

	  public Object jdoGetTransactionalObjectId() {
	    return jdoStateManager == null ? null : jdoStateManager.getTransactionalObjectId( this);
	  }

	  public boolean jdoIsDeleted() {
	    return jdoStateManager == null ? false : jdoStateManager.isDeleted( this);
	  }

	  public boolean jdoIsDirty() {
	    return jdoStateManager == null ? false : jdoStateManager.isDirty( this);
	  }

	  public boolean jdoIsNew() {
	    return jdoStateManager == null ? false : jdoStateManager.isNew( this);
	  }

	  public boolean jdoIsPersistent() {
	    return jdoStateManager == null ? false : jdoStateManager.isPersistent( this);
	  }

	  public boolean jdoIsTransactional() {
	    return jdoStateManager == null ? false : jdoStateManager.isTransactional( this);
	  }

	  public void jdoPreSerialize() {
	    if( jdoStateManager != null ) {
	      jdoStateManager.preSerialize( this);
	    }
	  }

	  /**
	   * setPosition relies on this after changing the point in place; on an unmanaged instance it
	   * does nothing.
	   */
	  public void jdoMakeDirty(String fieldname) {
	    if( this.jdoStateManager != null) {
	      this.jdoStateManager.makeDirty( this, fieldname);
	    }
	  }

	  public void jdoReplaceFlags() {
	    if( jdoStateManager != null) {
	      // The state manager supplies the new flag value that the name and baseLevel accessors
	      // test.
	      jdoFlags = jdoStateManager.replacingFlags( this);
	    }
	  }

	  public synchronized void jdoReplaceStateManager( StateManager sm) throws SecurityException {
	    // An attached state manager decides its own replacement. Only a first attachment is
	    // checked against JDOPermission.SET_STATE_MANAGER, and only when a SecurityManager is
	    // installed.
	    if( this.jdoStateManager != null ) {
	      this.jdoStateManager = this.jdoStateManager.replacingStateManager( this, sm);
	    } else {
	      SecurityManager sec = System.getSecurityManager();
	      if( sec != null) {
	        sec.checkPermission( JDOPermission.SET_STATE_MANAGER);
	      }
	      this.jdoStateManager = sm;
	    }
	  }

	  public void jdoCopyKeyFieldsToObjectId( PersistenceCapable.ObjectIdFieldSupplier fm, Object oid) {
	    LocationId o = (LocationId)oid;
	    // Reads key field 0 from the supplier into the id; oid must be a LocationId.
	    o.Oid = fm.fetchLongField( jdoInheritedFieldCount + 0);
	  }

	  public void jdoCopyKeyFieldsToObjectId( Object oid) {
	    LocationId o = (LocationId)oid;
	    o.Oid = this.Oid;
	  }

	  public void jdoCopyKeyFieldsFromObjectId( PersistenceCapable.ObjectIdFieldConsumer fm, Object oid) {
	    LocationId o = (LocationId)oid;
	    fm.storeLongField( jdoInheritedFieldCount + 0, o.Oid);
	  }

	  /**
	   * jdoNewInstance(sm, oid) uses this to put the key into the new instance's Oid before
	   * returning it.
	   */
	  public void jdoCopyKeyFieldsFromObjectId( Object oid) {
	    this.Oid = ((LocationId)oid).Oid;
	  }

	  public Object jdoNewObjectIdInstance( String oid) {
		return new LocationId( oid);
	  }

	/**
	 * Accepts a String, parsed as in LocationId(String), or a field supplier read through field 0.
	 * Any other key, null included, throws IllegalArgumentException carrying the key's text.
	 */
	public Object jdoNewObjectIdInstance(Object key) {
		if (key instanceof String) {
			return new LocationId((String) key);
		}
		if (key instanceof PersistenceCapable.ObjectIdFieldSupplier) {
			Object oid = new LocationId();
			jdoCopyKeyFieldsToObjectId((PersistenceCapable.ObjectIdFieldSupplier) key, oid);
			return oid;
		}
		throw new IllegalArgumentException(String.valueOf(key));
	}

	public Object jdoGetVersion() {
		return (jdoStateManager == null) ? null : jdoStateManager.getVersion(this);
	}

	/**
	 * Always reports not detached; this class keeps no detached state.
	 */
	public boolean jdoIsDetached() {
		return false;
	}

	  public Object jdoNewObjectIdInstance() {
		return new LocationId();
	  }

	  // Field getters/setters

	  private static final long jdoGetOid( Location _jdo_this) {
		  // Reads Oid straight from the field even on a managed instance; the key is never fetched
		  // through the state manager.
		  return _jdo_this.Oid;
	  }

	  private static final void jdoSetOid( Location _jdo_this, long _long) {
	    // Unmanaged instances, as during construction, take the value directly; managed ones pass
	    // the old and new value to setLongField so the change is recorded.
	    if( _jdo_this.jdoStateManager == null ) { 
	      _jdo_this.Oid = _long;
	      return;
	    }
	    _jdo_this.jdoStateManager.setLongField( _jdo_this, jdoInheritedFieldCount + 0, _jdo_this.Oid, _long);
	  }
	  
	  
	  
	  private static final AcousticLogger jdoGetacousticLogger( Location _jdo_this) {
	    // Pattern shared by the object getters: an unmanaged or already loaded instance returns
	    // the field, otherwise the state manager fetches the value, given the current one.
	    if( _jdo_this.jdoStateManager == null) {
	      return _jdo_this.acousticLogger;
	    }
	    if( _jdo_this.jdoStateManager.isLoaded( _jdo_this, jdoInheritedFieldCount + 1)) {
	      return _jdo_this.acousticLogger;
	    }
	    return (AcousticLogger)_jdo_this.jdoStateManager.getObjectField( _jdo_this, jdoInheritedFieldCount + 1, _jdo_this.acousticLogger);
	 
	  }

	  private static final void jdoSetacousticLogger( Location _jdo_this, AcousticLogger _AcousticLogger) {
	    if( _jdo_this.jdoStateManager == null) {
	      _jdo_this.acousticLogger = _AcousticLogger;
	      return;
	    }
	    _jdo_this.jdoStateManager.setObjectField( _jdo_this, jdoInheritedFieldCount + 1, _jdo_this.acousticLogger, _AcousticLogger);
	  }
	  
	  private static final int jdoGetbaseLevel( Location _jdo_this) {
		  // Unlike the object getters, this one first returns the field directly when jdoFlags is
		  // 0 or negative, before looking for a state manager.
		  if( _jdo_this.jdoFlags <= 0 ) {
		      return _jdo_this.baseLevel;
		    }
		  
	    if( _jdo_this.jdoStateManager == null) {
	      return _jdo_this.baseLevel;
	    }
	    if( _jdo_this.jdoStateManager.isLoaded( _jdo_this, jdoInheritedFieldCount + 2)) {
	      return _jdo_this.baseLevel;
	    }
	    return _jdo_this.jdoStateManager.getIntField( _jdo_this, jdoInheritedFieldCount + 2, _jdo_this.baseLevel);
	 
	  }

	  private static final void jdoSetbaseLevel( Location _jdo_this, int _basLevel) {
		    // Only flags of exactly 0 allow a direct write here; with flags 1 or -1, a managed
		    // instance goes through setIntField.
		    if ( _jdo_this.jdoFlags == 0 ) {
		        _jdo_this.baseLevel = _basLevel;
		        return;
		      }
		    if( _jdo_this.jdoStateManager == null) {
		      _jdo_this.baseLevel = _basLevel;
		      return;
		    }
		    _jdo_this.jdoStateManager.setIntField( _jdo_this, jdoInheritedFieldCount + 2, _jdo_this.baseLevel, _basLevel);
		        
	 
	  }
	  
	  private static final Color jdoGetcolor( Location _jdo_this) {
	    if( _jdo_this.jdoStateManager == null) {
	      return _jdo_this.color;
	    }
	    if( _jdo_this.jdoStateManager.isLoaded( _jdo_this, jdoInheritedFieldCount + 3)) {
	      return _jdo_this.color;
	    }
	    return (Color)_jdo_this.jdoStateManager.getObjectField( _jdo_this, jdoInheritedFieldCount + 3, _jdo_this.color);
	 
	  }

	  private static final void jdoSetcolor( Location _jdo_this, Color _color) {
	    if( _jdo_this.jdoStateManager == null) {
	      _jdo_this.color = _color;
	      return;
	    }
	    _jdo_this.jdoStateManager.setObjectField( _jdo_this, jdoInheritedFieldCount + 3, _jdo_this.color, _color);
	  }
	  
	  private static final District jdoGetdistrict( Location _jdo_this) {
	    if( _jdo_this.jdoStateManager == null) {
	      return _jdo_this.district;
	    }
	    if( _jdo_this.jdoStateManager.isLoaded( _jdo_this, jdoInheritedFieldCount + 4)) {
	      return _jdo_this.district;
	    }
	    return (District)_jdo_this.jdoStateManager.getObjectField( _jdo_this, jdoInheritedFieldCount + 4, _jdo_this.district);
	 
	  }

	  private static final void jdoSetdistrict( Location _jdo_this, District _district) {
	    if( _jdo_this.jdoStateManager == null) {
	      _jdo_this.district = _district;
	      return;
	    }
	    _jdo_this.jdoStateManager.setObjectField( _jdo_this, jdoInheritedFieldCount + 4, _jdo_this.district, _district);
	  }

	  private static final String jdoGetname( Location _jdo_this) {
		    // Same flag shortcut as jdoGetbaseLevel, applied to field 5.
		    if( _jdo_this.jdoFlags <= 0 ) {
		        return _jdo_this.name;
		      }
		      if( _jdo_this.jdoStateManager == null) {
		        return _jdo_this.name;
		      }
		      if( _jdo_this.jdoStateManager.isLoaded( _jdo_this, jdoInheritedFieldCount + 5)) {
		        return _jdo_this.name;
		      }
		      return _jdo_this.jdoStateManager.getStringField( _jdo_this, jdoInheritedFieldCount + 5, _jdo_this.name);
	  }

	  private static final void jdoSetname( Location _jdo_this, String _name) {
		    // Same write rule as jdoSetbaseLevel; managed writes pass the old name to
		    // setStringField.
		    if ( _jdo_this.jdoFlags == 0 ) {
		        _jdo_this.name = _name;
		        return;
		      }
		    if( _jdo_this.jdoStateManager == null) {
		      _jdo_this.name = _name;
		      return;
		    }
		    _jdo_this.jdoStateManager.setStringField( _jdo_this, jdoInheritedFieldCount + 5, _jdo_this.name, _name);
	  }
	  
	  private static final SerializPoint jdoGetposition( Location _jdo_this) {
	    if( _jdo_this.jdoStateManager == null) {
	      return _jdo_this.position;
	    }
	    if( _jdo_this.jdoStateManager.isLoaded( _jdo_this, jdoInheritedFieldCount + 6)) {
	      return _jdo_this.position;
	    }
	    return (SerializPoint)_jdo_this.jdoStateManager.getObjectField( _jdo_this, jdoInheritedFieldCount + 6, _jdo_this.position);
	  }

	  /**
	   * Swapping in a new SerializPoint reports the old and new object to setObjectField;
	   * setPosition takes this path only when no position exists yet.
	   */
	  private static final void jdoSetposition( Location _jdo_this, SerializPoint _position) {
	    if( _jdo_this.jdoStateManager == null) {
	      _jdo_this.position = _position;
	      return;
	    }
	    _jdo_this.jdoStateManager.setObjectField( _jdo_this, jdoInheritedFieldCount + 6, _jdo_this.position, _position);
	  }



	  
	}
