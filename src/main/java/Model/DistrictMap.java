/*
 * Stores District objects in a HashMap keyed by String, exposes the map operations of
 * DistrictMapInterface, and implements the JDO PersistenceCapable contract so a state manager can
 * manage the map. Each public map method delegates to the HashMap returned by jdoGetvalues, which
 * may ask an attached state manager to load the field first. Class loading registers the one field
 * with JDOImplHelper. After that the state manager reads, replaces and copies the field by index 0
 * through the jdoProvide, jdoReplace and jdoCopy methods.
 */
package Model;

import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;

/**Class/Map for districts storage. It will store HashMap with String keys and District values. 
*The key will be used to easy retrieve the information without traversing a list. */
public class DistrictMap implements javax.jdo.spi.PersistenceCapable, DistrictMapInterface {
	/**
	 * Cached Class objects, filled on first lookup by the conditional expressions that reference
	 * them.
	 */
	static java.lang.Class hashMapClass;
	static java.lang.Class districtMapClass;
	/**
	 * Index 0 of the managed fields; access goes through jdoGetvalues and jdoSetvalues so a state
	 * manager can intercept it.
	 */
	private java.util.HashMap<String, District> values;
	/**
	 * One entry per managed field in each of these three arrays, all in the same order.
	 */
	private static String[] jdoFieldNames = new String[] {"values"};
	private static Class[] jdoFieldTypes = new Class[] {
	(DistrictMap.hashMapClass != null ? DistrictMap.hashMapClass : (DistrictMap.hashMapClass = DistrictMap.classForName("java.util.HashMap")))
	};
	private static byte[] jdoFieldFlags = new byte[] {26};
	/**
	 * Stays 0 because nothing assigns it, so the state manager sees values at index 0.
	 */
	private static int jdoInheritedFieldCount;
	private static java.lang.Class jdoPersistenceCapableSuperclass;
	/**
	 * A null value marks an unmanaged object, for which the identity and status queries return
	 * null or false.
	 */
	protected transient javax.jdo.spi.StateManager jdoStateManager;
	protected transient byte jdoFlags;

	static {
		// The prototype passed to registerClass is built by the public constructor while it has no
		// state manager.
		JDOImplHelper.registerClass(DistrictMap.districtMapClass != null ? DistrictMap.districtMapClass : (DistrictMap.districtMapClass = DistrictMap.classForName("Model.DistrictMap")), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new DistrictMap());

	}

	public DistrictMap() {
		// Assigns the empty map directly, because jdoStateManager is still null while the
		// constructor runs.
		DistrictMap.jdoSetvalues(this, new java.util.HashMap<String, District>());
	}
	public void clear() {
		DistrictMap.jdoGetvalues(this).clear();
	}
	public boolean containsKey(Object key) {
		return DistrictMap.jdoGetvalues(this).containsKey(key);
	}
	public boolean containsValue(District value) {
		// Since the parameter type is District, only null fails this check, and the answer is then
		// false.
		if(value instanceof District)
		return DistrictMap.jdoGetvalues(this).containsValue(value);
		else
		return false;
	}
	public java.util.Set<java.util.Map.Entry<String, District>> entrySet() {
		// Views from entrySet, keySet and values are backed by the HashMap, so removals through
		// them reach this map.
		return DistrictMap.jdoGetvalues(this).entrySet();
	}
	
	public boolean equals(Object obj) {
		// Two DistrictMaps are equal when their underlying maps hold the same name-to-district
		// pairs, matching hashCode below.
		return obj instanceof DistrictMap && DistrictMap.jdoGetvalues(this).equals(DistrictMap.jdoGetvalues((DistrictMap) obj));
	}
	public int hashCode() {
		return DistrictMap.jdoGetvalues(this).hashCode();
	}
	
	public District get(Object key) {
		return DistrictMap.jdoGetvalues(this).get(key);
	}
	public boolean isEmpty() {
		return DistrictMap.jdoGetvalues(this).isEmpty();
	}
	public java.util.Set<String> keySet() {
		return DistrictMap.jdoGetvalues(this).keySet();
	}
	public District put(String key, District value) {
		// A null district is not stored; put("x", null) returns null and keeps any existing entry
		// for "x".
		if(value instanceof District)
		return DistrictMap.jdoGetvalues(this).put(key, value);
		else
		return null;
	}
	public District remove(Object key) {
		return DistrictMap.jdoGetvalues(this).remove(key);
	}
	public int size() {
		return DistrictMap.jdoGetvalues(this).size();
	}
	public java.util.Collection<District> values() {
		return DistrictMap.jdoGetvalues(this).values();
	}
	
	/**
	 * Rethrows a missing class as NoClassDefFoundError so callers in static initializers need no
	 * try block.
	 */
	static Class classForName(String name) {
		try {
		return Class.forName(name);
		} catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
		}
		
	}

	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm, Object oid) {
		DistrictMap result = new DistrictMap();
		result.jdoStateManager = sm;
		result.jdoFlags = 1;
		result.jdoCopyKeyFieldsFromObjectId(oid);
		return result;
	
	}
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm) {
		DistrictMap result = new DistrictMap();
		result.jdoStateManager = sm;
		result.jdoFlags = 1;
		return result;
	}
	
	protected static int jdoGetManagedFieldCount() {
		return 1;
	}
	public void jdoReplaceField(int index) {
		// Index minus the inherited count 0 gives 0 for values, which is replaced with the state
		// manager's object; any other index throws IllegalArgumentException.
		int i = index-jdoInheritedFieldCount;
		if(i<0)
		throw new IllegalArgumentException();
		switch  (i) {
		case 0:
		this.values = (java.util.HashMap<String,District>)this.jdoStateManager.replacingObjectField(this, index);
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
	 * Sends the current field to the state manager, which must already be attached.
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
	 * Assigns the other object's reference, so both DistrictMaps then share one HashMap.
	 */
	protected void jdoCopyField(DistrictMap o, int index) {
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
		// The source must use this object's state manager, and that manager must be non-null,
		// before any field is copied.
		if(((DistrictMap)obj).jdoStateManager != this.jdoStateManager)
		throw new IllegalArgumentException();
		if(this.jdoStateManager == null)
		throw new IllegalStateException();
		for(int i=0; i<fieldnums.length; i++)
		jdoCopyField((DistrictMap)obj, fieldnums[i]);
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
	 * An attached manager chooses its replacement; for an unmanaged object the first assignment
	 * checks SET_STATE_MANAGER when a security manager exists.
	 */
	public synchronized void jdoReplaceStateManager(javax.jdo.spi.StateManager sm)
	throws SecurityException {
		if(this.jdoStateManager != null) {
		this.jdoStateManager =
		this.jdoStateManager.replacingStateManager(this, sm);
		} else {
		java.lang.SecurityManager sec =
		java.lang.System.getSecurityManager();
		if (sec != null) {
		sec.checkPermission(
		JDOPermission.SET_STATE_MANAGER);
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
	 * Returns the field unchanged when unmanaged or already loaded, and otherwise takes the map
	 * from the state manager, offering the current field as the fallback.
	 */
	private static final java.util.HashMap<String, District> jdoGetvalues(DistrictMap map) {
		if(map.jdoStateManager == null)
		return map.values;
		else if(map.jdoStateManager.isLoaded(map, jdoInheritedFieldCount + 0))
		return map.values;
		else
		return (java.util.HashMap<String,District>)map.jdoStateManager.getObjectField(map, jdoInheritedFieldCount + 0, map.values);
	}
	private static final void jdoSetvalues(DistrictMap map, java.util.HashMap<String, District> value) {
		// An attached state manager receives the old and new map through setObjectField instead of
		// the field being assigned here.
		if(map.jdoStateManager == null)
		map.values = value;
		else
		map.jdoStateManager.setObjectField(map, jdoInheritedFieldCount + 0, map.values, value);
	}
}
