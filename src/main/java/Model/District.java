/*
 * Persistent district of a project holding a name, a colour, an outline polygon and the maps of
 * its locations and loggers, implementing the JDO PersistenceCapable contract inside the class.
 * The public getters and setPosition go through static jdoGet and jdoSet helpers, which use the
 * fields directly while no StateManager is attached and otherwise let the StateManager load or
 * record them. The StateManager reaches fields by number, an index into the parallel tables
 * jdoFieldNames, jdoFieldTypes and jdoFieldFlags. name and projectName form the identity, mirrored
 * by the DistrictId object id class and by equals and hashCode.
 */
package Model;

import java.awt.Color;
import java.awt.Polygon;
import java.io.Serializable;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

/**
 * Ein Distrikt (Bezirk) eines Projektes: Name, Farbe und Umriss (Polygon)
 * sowie die Messorte und die zugeordneten Logger.
 * Identitaet: Name + Projektname.
 */
public class District implements PersistenceCapable {

    /**
     * name and projectName are the key fields; they are copied to and from DistrictId and read
     * without asking the StateManager.
     */
    private String name;
    private String projectName;
    private Color color;
    private Polygon position;
    /**
     * Created empty by the public constructor and null in the protected one until the StateManager
     * supplies them.
     */
    private LocationMap locations;
    private AcousticLoggerMap acousticsLogger;

    // Kodo JDO
    protected District() {
        // Empty key strings and null references; this constructor serves the registration
        // prototype and jdoNewInstance, where the key fields are then taken from the object id or
        // from the StateManager.
        this.name = "";
        this.projectName = "";
        this.color = null;
        this.position = null;
        this.locations = null;
        this.acousticsLogger = null;
    }

    /**
     * Note the argument order: the project name comes before the district name.
     */
    public District(String projectName, String name, Polygon position, Color color) {
        this.name = name;
        this.projectName = projectName;
        this.color = color;
        this.position = position;
        this.locations = new LocationMap();
        this.acousticsLogger = new AcousticLoggerMap();
    }

    /**
     * Goes through jdoGetname, which reads the field directly, so it never triggers a StateManager
     * load.
     */
    public String getName() {
        return jdoGetname(this);
    }

    /**
     * May make the StateManager load the map when the field is not loaded yet; the same holds for
     * the logger map, the colour and the position.
     */
    public LocationMap getLocations() {
        return jdoGetlocations(this);
    }

    public AcousticLoggerMap getAcousticsLogger() {
        return jdoGetacousticsLogger(this);
    }

    public Color getColor() {
        return jdoGetcolor(this);
    }

    /**
     * Farbe als SVG-Farbname (die Farben des ColorChooser).
     */
    public String getColorString() {
        // Compares with Color.equals, which checks the full RGBA value, so only an exact match of
        // a listed colour gets a name, e.g. new Color(70, 130, 180) gives "steelblue"; a null
        // colour or any other colour gives an empty string.
        Color c = jdoGetcolor(this);
        if (Color.black.equals(c)) return "black";
        if (Color.blue.equals(c)) return "blue";
        if (Color.cyan.equals(c)) return "cyan";
        if (Color.darkGray.equals(c)) return "darkGray";
        if (Color.green.equals(c)) return "green";
        if (Color.lightGray.equals(c)) return "lightGray";
        if (Color.magenta.equals(c)) return "magenta";
        if (Color.orange.equals(c)) return "orange";
        if (Color.pink.equals(c)) return "pink";
        if (Color.red.equals(c)) return "red";
        if (Color.white.equals(c)) return "white";
        if (Color.yellow.equals(c)) return "yellow";
        if (new Color(70, 130, 180).equals(c)) return "steelblue";
        if (new Color(230, 240, 140).equals(c)) return "khaki";
        if (new Color(255, 127, 80).equals(c)) return "coral";
        if (new Color(32, 178, 170).equals(c)) return "lightseagreen";
        if (new Color(210, 180, 140).equals(c)) return "tan";
        return "";
    }

    public Polygon getPosition() {
        return jdoGetposition(this);
    }

    public void setPosition(Polygon position) {
        jdoSetposition(this, position);
    }

    /**
     * Die Eckpunkte des Umrisses im SVG-Format "x,y x,y ...".
     */
    public String getPolygonPoints() {
        Polygon poly = jdoGetposition(this);
        // Without an outline there are no points, so the result is empty rather than null.
        if (poly == null) {
            return "";
        }
        StringBuffer points = new StringBuffer();
        // npoints bounds the loop because the point arrays may be longer than the number of points
        // in use; e.g. the points (0,0), (10,0), (5,8) give "0,0 10,0 5,8".
        for (int i = 0; i < poly.npoints; i++) {
            if (i > 0) {
                points.append(" ");
            }
            points.append(poly.xpoints[i]).append(",").append(poly.ypoints[i]);
        }
        return points.toString();
    }

    public void clear() {
        // Der Bezirk ist persistent: seine Felder bleiben, DistrictList gibt nur die Referenz frei.
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) return true;
        if (!(otherObject instanceof District)) return false;
        District other = (District) otherObject;
        // Identity is name plus projectName compared null-safely; colour, outline and maps take no
        // part, so two districts with equal keys are equal even when their contents differ.
        return equalStrings(this.name, other.name) && equalStrings(this.projectName, other.projectName);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, a null field counting as 0, so both fields null give
        // 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (projectName == null ? 0 : projectName.hashCode());
    }

    private static boolean equalStrings(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }

    /**
     * Object id class for District: public key fields named like the persistent key fields, a
     * String constructor that parses the toString form, and value equality over both keys.
     */
    public static class DistrictId implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;
        public String projectName;

        static {
            Class c = District.class;
        }

        public DistrictId() {
        }

        /** Liest die Form von toString(): Laenge des Namens, ':', Name, Projektname. */
        public DistrictId(String s) {
            // The length prefix marks where the name ends, so both names may contain ':'; e.g.
            // "4:NordP1" has its colon at 1, len 4, name "Nord" and projectName "P1". A string
            // without ':' makes substring throw.
            int colon = s.indexOf(':');
            int len = Integer.parseInt(s.substring(0, colon));
            this.name = s.substring(colon + 1, colon + 1 + len);
            this.projectName = s.substring(colon + 1 + len);
        }

        @Override
        public String toString() {
            // Puts the name length before the name so the String constructor can split the
            // concatenation again; name must not be null here.
            return name.length() + ":" + name + projectName;
        }

        @Override
        public boolean equals(Object otherObject) {
            if (this == otherObject) return true;
            if (!(otherObject instanceof DistrictId)) return false;
            DistrictId other = (DistrictId) otherObject;
            return equalStrings(this.name, other.name) && equalStrings(this.projectName, other.projectName);
        }

        @Override
        public int hashCode() {
            return (name == null ? 0 : name.hashCode()) * 31 + (projectName == null ? 0 : projectName.hashCode());
        }
    }   // DistrictId

    /**
     * There is no persistence-capable superclass, so a field number equals the position in the
     * tables below.
     */
    private static int jdoInheritedFieldCount = 0;

    /**
     * Class objects resolved by name through class$ on first use and reused afterwards.
     */
    static Class acousticLoggerMapClass;
    static Class colorClass;
    static Class locationMapClass;
    static Class stringClass;
    static Class polygonClass;
    static Class districtClass;

    /**
     * Field names in alphabetical order; the position here is the field number used by every
     * switch, by the jdoGet helpers and by the key copy methods (3 = name, 5 = projectName), so
     * reordering means changing all of them together.
     */
    private static String[] jdoFieldNames = {
        "acousticsLogger",
        "color",
        "locations",
        "name",
        "position",
        "projectName"};

    /**
     * Parallel to jdoFieldNames: entry i is the declared type of field i.
     */
    private static Class[] jdoFieldTypes = {
        (acousticLoggerMapClass != null) ? acousticLoggerMapClass : (acousticLoggerMapClass = class$("Model.AcousticLoggerMap")),
        (colorClass != null) ? colorClass : (colorClass = class$("java.awt.Color")),
        (locationMapClass != null) ? locationMapClass : (locationMapClass = class$("Model.LocationMap")),
        (stringClass != null) ? stringClass : (stringClass = class$("java.lang.String")),
        (polygonClass != null) ? polygonClass : (polygonClass = class$("java.awt.Polygon")),
        (stringClass != null) ? stringClass : (stringClass = class$("java.lang.String"))};

    /**
     * One flag byte per field, parallel to jdoFieldNames.
     */
    private static byte[] jdoFieldFlags = {10, 26, 10, 24, 26, 24};

    private static Class jdoPersistenceCapableSuperclass;

    static {
        jdoPersistenceCapableSuperclass = null;
    }

    static {
        // Registers the field tables and a prototype instance with JDOImplHelper when the class is
        // initialised, so the JDO implementation can look up the metadata and create instances
        // through jdoNewInstance.
        JDOImplHelper.registerClass(
                (districtClass != null) ? districtClass : (districtClass = class$("Model.District")),
                jdoFieldNames,
                jdoFieldTypes,
                jdoFieldFlags,
                jdoPersistenceCapableSuperclass,
                new District());
    }

    /**
     * Loads a class by name and turns a missing class into NoClassDefFoundError, which aborts the
     * static initialisation that called it.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Creates an instance managed by sm and fills name and projectName from the object id, which
     * must be a DistrictId.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
        District result = new District();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same without an object id; the key fields stay empty strings until the StateManager replaces
     * them.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm) {
        District result = new District();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        return result;
    }

    /**
     * Must equal the length of jdoFieldNames.
     */
    protected static int jdoGetManagedFieldCount() {
        return 6;
    }

    public void jdoReplaceField(int index) {
        // Turns the absolute field number into a table position; a number below the inherited
        // count or beyond the last field throws IllegalArgumentException.
        int i = index - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0:
                // Each case takes the new value from the StateManager, so one must be attached
                // before this is called.
                this.acousticsLogger = (AcousticLoggerMap) jdoStateManager.replacingObjectField(this, index);
                return;
            case 1:
                this.color = (Color) jdoStateManager.replacingObjectField(this, index);
                return;
            case 2:
                this.locations = (LocationMap) jdoStateManager.replacingObjectField(this, index);
                return;
            case 3:
                this.name = jdoStateManager.replacingStringField(this, index);
                return;
            case 4:
                this.position = (Polygon) jdoStateManager.replacingObjectField(this, index);
                return;
            case 5:
                this.projectName = jdoStateManager.replacingStringField(this, index);
                return;
        }
        throw new IllegalArgumentException();
    }

    public void jdoReplaceFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            jdoReplaceField(indices[i]);
        }
    }

    /**
     * Hands the current value of one field to the StateManager, with the same numbering and range
     * checks as jdoReplaceField.
     */
    public void jdoProvideField(int index) {
        int i = index - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0:
                jdoStateManager.providedObjectField(this, index, acousticsLogger);
                return;
            case 1:
                jdoStateManager.providedObjectField(this, index, color);
                return;
            case 2:
                jdoStateManager.providedObjectField(this, index, locations);
                return;
            case 3:
                jdoStateManager.providedStringField(this, index, name);
                return;
            case 4:
                jdoStateManager.providedObjectField(this, index, position);
                return;
            case 5:
                jdoStateManager.providedStringField(this, index, projectName);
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
     * Copies one field by reference from another instance, so the maps and the polygon become
     * shared between both.
     */
    protected void jdoCopyField(District obj, int index) {
        int i = index - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0:
                acousticsLogger = obj.acousticsLogger;
                return;
            case 1:
                color = obj.color;
                return;
            case 2:
                locations = obj.locations;
                return;
            case 3:
                name = obj.name;
                return;
            case 4:
                position = obj.position;
                return;
            case 5:
                projectName = obj.projectName;
                return;
        }
        throw new IllegalArgumentException();
    }

    public void jdoCopyFields(Object obj, int[] indices) {
        District other = (District) obj;
        // Both instances must belong to the same StateManager and it must not be null; otherwise
        // an exception is thrown before any field is copied.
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

    public PersistenceManager jdoGetPersistenceManager() {
        // These status queries give null or false for an instance without a StateManager and
        // otherwise delegate to it.
        return (jdoStateManager == null) ? null : this.jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId() {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId() {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getTransactionalObjectId(this);
    }

    public Object jdoGetVersion() {
        return (jdoStateManager == null) ? null : this.jdoStateManager.getVersion(this);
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

    public boolean jdoIsDetached() {
        // Detached instances are not supported by this class, so this is false in every state.
        return false;
    }

    public void jdoPreSerialize() {
        // Lets the StateManager prepare the instance before Java serialization; does nothing when
        // unmanaged.
        if (jdoStateManager != null) {
            jdoStateManager.preSerialize(this);
        }
    }

    public void jdoMakeDirty(String fieldName) {
        if (jdoStateManager != null) {
            jdoStateManager.makeDirty(this, fieldName);
        }
    }

    public void jdoReplaceFlags() {
        if (jdoStateManager != null) {
            jdoFlags = jdoStateManager.replacingFlags(this);
        }
    }

    /**
     * Transient so that neither the manager nor the flags are part of Java serialization.
     */
    protected transient StateManager jdoStateManager;
    protected transient byte jdoFlags;

    public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException {
        // A managed instance lets its current StateManager return the manager to use; only a first
        // assignment is checked against JDOPermission.SET_STATE_MANAGER, and only when a
        // SecurityManager is installed.
        if (jdoStateManager != null) {
            jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
            return;
        }
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            security.checkPermission(JDOPermission.SET_STATE_MANAGER);
        }
        jdoStateManager = sm;
    }

    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier _fs, Object _oid) {
        DistrictId o = (DistrictId) _oid;
        // Reads the key fields by absolute number, 3 for name and 5 for projectName, from the
        // supplier into the DistrictId.
        o.name = _fs.fetchStringField(3 + jdoInheritedFieldCount);
        o.projectName = _fs.fetchStringField(5 + jdoInheritedFieldCount);
    }

    public void jdoCopyKeyFieldsToObjectId(Object _oid) {
        DistrictId o = (DistrictId) _oid;
        o.name = this.name;
        o.projectName = this.projectName;
    }

    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer _fc, Object _oid) {
        DistrictId o = (DistrictId) _oid;
        // Reverse direction: stores the DistrictId key values into the consumer under the same
        // numbers.
        _fc.storeStringField(3 + jdoInheritedFieldCount, o.name);
        _fc.storeStringField(5 + jdoInheritedFieldCount, o.projectName);
    }

    public void jdoCopyKeyFieldsFromObjectId(Object _oid) {
        DistrictId o = (DistrictId) _oid;
        this.name = o.name;
        this.projectName = o.projectName;
    }

    public Object jdoNewObjectIdInstance(String _oidString) {
        return new DistrictId(_oidString);
    }

    public Object jdoNewObjectIdInstance(Object key) {
        // Accepts the string form of DistrictId or a field supplier; any other key, null included,
        // throws IllegalArgumentException.
        if (key instanceof String) {
            return new DistrictId((String) key);
        }
        if (key instanceof PersistenceCapable.ObjectIdFieldSupplier) {
            Object oid = new DistrictId();
            jdoCopyKeyFieldsToObjectId((PersistenceCapable.ObjectIdFieldSupplier) key, oid);
            return oid;
        }
        throw new IllegalArgumentException(String.valueOf(key));
    }

    public Object jdoNewObjectIdInstance() {
        return new DistrictId();
    }

    private static final AcousticLoggerMap jdoGetacousticsLogger(District _this) {
        StateManager sm = _this.jdoStateManager;
        // Lazy read shared by the other jdoGet helpers: an unmanaged instance returns the field, a
        // loaded field is returned as it is, and otherwise the StateManager supplies the value,
        // getting the current one passed along.
        if (sm == null) {
            return _this.acousticsLogger;
        }
        int i = 0 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.acousticsLogger;
        } else {
            return (AcousticLoggerMap) (sm.getObjectField(_this, i, _this.acousticsLogger));
        }
    }

    private static final Color jdoGetcolor(District _this) {
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.color;
        }
        int i = 1 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.color;
        } else {
            return (Color) (sm.getObjectField(_this, i, _this.color));
        }
    }

    private static final LocationMap jdoGetlocations(District _this) {
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.locations;
        }
        int i = 2 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.locations;
        } else {
            return (LocationMap) (sm.getObjectField(_this, i, _this.locations));
        }
    }

    private static final String jdoGetname(District _this) {
        // Key field: read directly, since it is set from the object id and not loaded through the
        // StateManager.
        return _this.name;
    }

    private static final Polygon jdoGetposition(District _this) {
        StateManager sm = _this.jdoStateManager;
        if (sm == null) {
            return _this.position;
        }
        int i = 4 + jdoInheritedFieldCount;
        if (sm.isLoaded(_this, i)) {
            return _this.position;
        } else {
            return (Polygon) (sm.getObjectField(_this, i, _this.position));
        }
    }

    private static final void jdoSetposition(District _this, Polygon _val) {
        StateManager sm = _this.jdoStateManager;
        // Without a StateManager the field is written directly; with one, old and new value are
        // handed over so the change is recorded, and the StateManager writes the field.
        if (sm == null) {
            _this.position = _val;
            return;
        } else {
            sm.setObjectField(_this, 4 + jdoInheritedFieldCount, _this.position, _val);
            return;
        }
    }
}
