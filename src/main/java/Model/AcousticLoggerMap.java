/*
 * Keeps a HashMap from Integer keys to AcousticLogger objects behind the map operations of
 * AcousticLoggerMapInterface, and implements the JDO PersistenceCapable contract so a JDO state
 * manager can track and load it. Every map operation reads the single field through jdoGetvalues.
 * That helper returns the field directly when no state manager is attached or the field is loaded,
 * and otherwise asks the state manager for it. The static initializer registers the field's name,
 * type and flag with JDOImplHelper, and the state manager then reaches the field by index through
 * the replace, provide and copy methods.
 */
package Model;

import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;

/**This map matches each Acoustic device's Integer key with its java object as the main identifier.
 * It will be easier to access, and update the information so we don't have to worry about traversing a list.*/
public class AcousticLoggerMap implements javax.jdo.spi.PersistenceCapable, AcousticLoggerMapInterface {
	/**
	 * The only managed field, index 0. Read and write it through jdoGetvalues and jdoSetvalues,
	 * not directly, so an attached state manager sees the access.
	 */
	private java.util.HashMap<Integer, AcousticLogger> values;
	/**
	 * Names, types and flags are parallel arrays with one entry per managed field, in field-index
	 * order, handed to JDOImplHelper when the class loads.
	 */
	private static String[] jdoFieldNames = new String[] {"values"};
	/**
	 * Resolves the HashMap class once and caches it in hashMapClass, which is still null at this
	 * point because it has no initializer.
	 */
	private static Class[] jdoFieldTypes = new Class[] {
	    (AcousticLoggerMap.hashMapClass != null ? AcousticLoggerMap.hashMapClass : (AcousticLoggerMap.hashMapClass = AcousticLoggerMap.classForName("java.util.HashMap")))
	};
	private static byte[] jdoFieldFlags = new byte[] {26};
	/**
	 * Transient, so it is not serialized. While it is null the object is unmanaged, and the status
	 * methods below fall back to null or false.
	 */
	protected transient javax.jdo.spi.StateManager jdoStateManager;
	protected transient byte jdoFlags;
	static java.lang.Class hashMapClass;
	static java.lang.Class acousticLoggerMapClass;
	/**
	 * Never assigned, so it stays 0 and the index of values seen by the state manager is 0.
	 */
	private static int jdoInheritedFieldCount;
	/**
	 * Left null, so registration records no persistent superclass.
	 */
	private static java.lang.Class jdoPersistenceCapableSuperclass;

	static {
		// Runs after the static field initializers above, so the metadata arrays are already
		// filled; the prototype instance passed last is built with no state manager.
		JDOImplHelper.registerClass(AcousticLoggerMap.acousticLoggerMapClass != null ? AcousticLoggerMap.acousticLoggerMapClass : (AcousticLoggerMap.acousticLoggerMapClass = AcousticLoggerMap.classForName("Model.AcousticLoggerMap")), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new AcousticLoggerMap());

	}
		
	public AcousticLoggerMap() {
		// No state manager exists during construction, so jdoSetvalues stores the new empty map
		// straight into the field.
		AcousticLoggerMap.jdoSetvalues(this, new java.util.HashMap<Integer, AcousticLogger>());
	}
	
	public void clear() {
		AcousticLoggerMap.jdoGetvalues(this).clear();
	}
	public boolean containsKey(Object key) {
		return AcousticLoggerMap.jdoGetvalues(this).containsKey(key);
	}
	public boolean containsValue(AcousticLogger value) {
		// The parameter is already typed AcousticLogger, so this test fails only for null, and a
		// null value gives false without searching the map.
		if(value instanceof AcousticLogger)
			return AcousticLoggerMap.jdoGetvalues(this).containsValue(value);
		else
			return false;
	}
	public java.util.Set<java.util.Map.Entry<Integer, AcousticLogger>> entrySet() {
		// The returned set is backed by the HashMap, so removing through it, or through keySet or
		// values, changes this map.
		return AcousticLoggerMap.jdoGetvalues(this).entrySet();
	}
	public boolean equals(Object obj) {
		// Equality and hashCode both defer to the underlying maps, so two instances holding the
		// same key-to-logger pairs are equal and hash alike.
		return obj instanceof AcousticLoggerMap && AcousticLoggerMap.jdoGetvalues(this).equals(AcousticLoggerMap.jdoGetvalues((AcousticLoggerMap) obj));
	}
	public int hashCode() {
		return AcousticLoggerMap.jdoGetvalues(this).hashCode();
	}
	public AcousticLogger get(Object key) {
		return AcousticLoggerMap.jdoGetvalues(this).get(key);
	}
	public boolean isEmpty() {
		return AcousticLoggerMap.jdoGetvalues(this).isEmpty();
	}
	public java.util.Set<Integer> keySet() {
		return AcousticLoggerMap.jdoGetvalues(this).keySet();
	}
	public AcousticLogger put(Integer key, AcousticLogger value) {
		// For example, put(3, null) stores nothing and returns null, leaving any existing entry
		// for key 3 as it was.
		if(value instanceof AcousticLogger)
			return AcousticLoggerMap.jdoGetvalues(this).put(key, value);
		else
			return null;
	}
	public AcousticLogger remove(Object key) {
		return AcousticLoggerMap.jdoGetvalues(this).remove(key);
	}
	public int size() {
		return AcousticLoggerMap.jdoGetvalues(this).size();
	}
	public java.util.Collection<AcousticLogger> values() {
		return AcousticLoggerMap.jdoGetvalues(this).values();
	}


	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so static
	 * field initializers can call it.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm, Object oid) {
		AcousticLoggerMap result = new AcousticLoggerMap();
		result.jdoStateManager = sm;
		result.jdoFlags = 1;
		result.jdoCopyKeyFieldsFromObjectId(oid);
		return result;

	}
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm) {
		AcousticLoggerMap result = new AcousticLoggerMap();
		result.jdoStateManager = sm;
		result.jdoFlags = 1;
		return result;
	}

	protected static int jdoGetManagedFieldCount() {
		return 1;
	}

	/**
	 * Subtracts the inherited count (0), so index 0 replaces values with the object the state
	 * manager supplies; a negative or any other index throws IllegalArgumentException. A state
	 * manager must already be attached.
	 */
	public void jdoReplaceField(int index) {
		int i = index-jdoInheritedFieldCount;
		if(i<0)
			throw new IllegalArgumentException();
		switch  (i) {
		case 0:
			this.values = (java.util.HashMap<Integer,AcousticLogger>)this.jdoStateManager.replacingObjectField(this, index);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoReplaceFields(int[] fieldnums) {
		for(int i=0; i<fieldnums.length; i++)
			jdoReplaceField(fieldnums[i]);
	}

	/**
	 * Passes the current field reference to the state manager, using the same index scheme as
	 * jdoReplaceField.
	 */
	public void jdoProvideField(int index) {
		int i = index-jdoInheritedFieldCount;
		if(i<0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			this.jdoStateManager.providedObjectField(this, index, values);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoProvideFields(int[] fieldnums) {
		for(int i=0; i<fieldnums.length; i++)
			jdoProvideField(fieldnums[i]);
	}

	/**
	 * Copies the reference, so afterwards both objects share one HashMap instance.
	 */
	protected void jdoCopyField(AcousticLoggerMap o, int index) {
		int i = index-jdoInheritedFieldCount;
		if(i<0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			this.values = o.values;
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoCopyFields(Object obj, int[] fieldnums) {
		// Both objects must share one non-null state manager; an argument that is not an
		// AcousticLoggerMap fails the cast with ClassCastException.
		if(((AcousticLoggerMap)obj).jdoStateManager != this.jdoStateManager)
			throw new IllegalArgumentException();
		if(this.jdoStateManager == null)
			throw new IllegalStateException();
		for(int i=0; i<fieldnums.length; i++)
			jdoCopyField((AcousticLoggerMap)obj, fieldnums[i]);
	}

	public javax.jdo.PersistenceManager jdoGetPersistenceManager() {
		if(this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getPersistenceManager(this);

	}
	public Object jdoGetObjectId() {
		if(this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getObjectId(this);

	}
	public Object jdoGetTransactionalObjectId() {
		if(this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getTransactionalObjectId(this);

	}
	public boolean jdoIsDeleted() {
		if(this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isDeleted(this);

	}
	public boolean jdoIsDirty() {
		if(this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isDirty(this);

	}
	public boolean jdoIsNew() {
		if(this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isNew(this);

	}
	public boolean jdoIsPersistent() {
		if(this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isPersistent(this);

	}
	public boolean jdoIsTransactional() {
		if(this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isTransactional(this);

	}
	public void jdoPreSerialize() {
		if(this.jdoStateManager == null)
			return;
		this.jdoStateManager.preSerialize(this);

	}
	public void jdoMakeDirty(String fieldName) {
		if(this.jdoStateManager == null)
			return;
		this.jdoStateManager.makeDirty(this, fieldName);

	}
	public void jdoReplaceFlags() {
		if(this.jdoStateManager == null)
			return;
		this.jdoFlags = this.jdoStateManager.replacingFlags(this);
	}
	/**
	 * Synchronized so two threads cannot swap the manager at once. An existing manager decides the
	 * replacement, while a first assignment needs the SET_STATE_MANAGER permission when a security
	 * manager is installed.
	 */
	public synchronized void jdoReplaceStateManager(javax.jdo.spi.StateManager sm)
	throws SecurityException {
		if(this.jdoStateManager != null) {
			this.jdoStateManager =
				this.jdoStateManager.replacingStateManager(this, sm);
		} else {
			java.lang.SecurityManager sec = java.lang.System.getSecurityManager();
			if (sec != null) {
				sec.checkPermission(JDOPermission.SET_STATE_MANAGER);
			}
			this.jdoStateManager = sm;
		}
	}

	public void jdoCopyKeyFieldsToObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier fm, Object objid) {

	}
	public void jdoCopyKeyFieldsToObjectId(Object objid) {

	}
	public void jdoCopyKeyFieldsFromObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer fm, Object objid) {

	}
	public void jdoCopyKeyFieldsFromObjectId(Object objid) {

	}
	public Object jdoNewObjectIdInstance() {
		return null;
	}
	public Object jdoNewObjectIdInstance(String key) {
		return null;
	}

	public Object jdoNewObjectIdInstance(Object key) {
		return null;
	}

	public Object jdoGetVersion() {
		return (jdoStateManager == null) ? null : jdoStateManager.getVersion(this);
	}

	public boolean jdoIsDetached() {
		return false;
	}

	/**
	 * Checks in order: with no state manager the field is returned as is; a loaded field is
	 * returned as is; otherwise the state manager supplies the value, given the current field as
	 * its fallback.
	 */
	private static final java.util.HashMap<Integer, AcousticLogger> jdoGetvalues(AcousticLoggerMap map) {
		if(map.jdoStateManager == null)
			return map.values;
		else if(map.jdoStateManager.isLoaded(map, jdoInheritedFieldCount + 0))
			return map.values;
		else
			return (java.util.HashMap<Integer,AcousticLogger>)map.jdoStateManager.getObjectField(map, jdoInheritedFieldCount + 0, map.values);
	}
	private static final void jdoSetvalues(AcousticLoggerMap map, java.util.HashMap<Integer, AcousticLogger> value) {
		// With a state manager attached, the write goes through setObjectField with both the old
		// and new value instead of assigning the field here, so the manager can record the change.
		if(map.jdoStateManager == null)
			map.values = value;
		else
			map.jdoStateManager.setObjectField(map, jdoInheritedFieldCount + 0, map.values, value);
	}
}
