/*
 * Keeps a String-to-Location HashMap behind a map-style interface and makes it storable through
 * JDO. Every map operation reaches the backing map through jdoGetvalues, so an attached state
 * manager can supply the field when it is not loaded. The jdo methods let the state manager read,
 * replace and copy the one managed field by number, and report lifecycle state. Most of them
 * return null or false, or do nothing, while no state manager is attached. The static block
 * registers the field metadata and a fresh instance once, when the class is initialized.
 */
package Model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class LocationMap implements PersistenceCapable, LocationMapInterface{
	/**
	 * The only managed field. Outside the jdo callbacks it is reached through jdoGetvalues and
	 * jdoSetvalues.
	 */
	private HashMap<String, Location> values;
	/**
	 * Never assigned in this class, so it stays 0 and field number 0 is values.
	 */
	private static int jdoInheritedFieldCount;
	private static String[] jdoFieldNames;
	private static Class[] jdoFieldTypes;
	private static byte[] jdoFieldFlags;
	/**
	 * Never assigned, so registration passes null as the persistent superclass.
	 */
	private static Class jdoPersistenceCapableSuperclass;

	protected transient StateManager jdoStateManager;
	/**
	 * Set to 1 by jdoNewInstance, and later overwritten by the state manager in jdoReplaceFlags.
	 */
	protected transient byte jdoFlags;

	/**
	 * Cached Class objects. The null check before classForName means each lookup runs at most
	 * once.
	 */
	static Class hashMapClass;
	static Class locationMapClass;

	// Registers the persistent field metadata of this class with the JDO implementation.
	static {
		jdoFieldNames = new String[] { "values" };
		jdoFieldTypes = new Class[] { (hashMapClass != null ? hashMapClass
				: (hashMapClass = classForName("java.util.HashMap"))) };
		jdoFieldFlags = new byte[] { 26 };
		JDOImplHelper.registerClass((locationMapClass != null ? locationMapClass
				: (locationMapClass = classForName("Model.LocationMap"))),
				jdoFieldNames, jdoFieldTypes, jdoFieldFlags,
				jdoPersistenceCapableSuperclass, new LocationMap());
	}

	/**
	 * No state manager exists yet, so jdoSetvalues stores the empty map straight into the field.
	 */
	public LocationMap() {
		jdoSetvalues(this, new HashMap<String, Location> ());
	}
	
	@Override
	public void clear() {
		jdoGetvalues(this).clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return jdoGetvalues(this).containsKey(key);
	}

	@Override
	public boolean containsValue(Location location) {
		// A null location fails instanceof, so the method returns false without consulting the
		// map.
		if(location instanceof Location)
			return jdoGetvalues(this).containsValue(location);
		else
			return false;
	}

	@Override
	public Set<Map.Entry<String, Location>> entrySet() {
		return jdoGetvalues(this).entrySet();
	}

	/**
	 * Compares only the backing maps, so two instances with equal entries are equal whatever their
	 * persistence state; hashCode hashes the same map to stay consistent.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof LocationMap && jdoGetvalues(this).equals(jdoGetvalues((LocationMap) other));
	}

	@Override
	public int hashCode() {
		return jdoGetvalues(this).hashCode();
	}

	@Override
	public Location get(Object key) {
		return (Location) jdoGetvalues(this).get(key);
	}

	@Override
	public boolean isEmpty() {
		return jdoGetvalues(this).isEmpty();
	}

	@Override
	public Set<String> keySet() {
		return jdoGetvalues(this).keySet();
	}

	@Override
	public Location put(String key, Location location) {
		// A null location fails instanceof and is not stored, returning null just as a put of a
		// new key does. Stored entries change the map in place, and the field reference is not
		// reassigned.
		if(location instanceof Location)
			return (Location) jdoGetvalues(this).put(key, location);
		else
			return null;
	}

	@Override
	public Location remove(Object key) {
		return (Location) jdoGetvalues(this).remove(key);
	}

	@Override
	public int size() {
		return jdoGetvalues(this).size();
	}

	@Override
	public Collection<Location> values() {
		return jdoGetvalues(this).values();
	}
	
	/**
	 * Turns the checked lookup failure into an Error so the static initializer can propagate it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e
					.getMessage());
		}
	}

	/**
	 * jdoCopyKeyFieldsFromObjectId is empty, so objectId leaves the new instance unchanged.
	 */
	public PersistenceCapable jdoNewInstance(StateManager stateManager,
			Object objectId) {
		LocationMap map = new LocationMap();
		map.jdoStateManager = stateManager;
		map.jdoFlags = 1;
		map.jdoCopyKeyFieldsFromObjectId(objectId);
		return map;
	}

	public PersistenceCapable jdoNewInstance(StateManager stateManager) {
		LocationMap map = new LocationMap();
		map.jdoStateManager = stateManager;
		map.jdoFlags = 1;
		return map;
	}

	/**
	 * One field, matching the single entry in jdoFieldNames.
	 */
	protected static int jdoGetManagedFieldCount() {
		return 1;
	}

	public void jdoReplaceField(int fieldNumber) {
		// Example: fieldNumber 0 gives i 0 and values takes the state manager's map. Fieldnumber 1
		// gives i 1 and falls past the switch to IllegalArgumentException; a negative number
		// throws earlier.
		int i = fieldNumber - jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			this.values = ((HashMap) this.jdoStateManager.replacingObjectField(
					this, fieldNumber));
			return;
		}
		throw new IllegalArgumentException();
	}

	public void jdoReplaceFields(int[] fieldNumbers) {
		for (int i = 0; i < fieldNumbers.length; ++i)
			jdoReplaceField(fieldNumbers[i]);
	}

	/**
	 * Hands over the raw field rather than going through jdoGetvalues, so providing it never
	 * triggers a load.
	 */
	public void jdoProvideField(int fieldNumber) {
		int i = fieldNumber - jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			this.jdoStateManager.providedObjectField(this, fieldNumber,
					this.values);
			return;
		}
		throw new IllegalArgumentException();
	}

	public void jdoProvideFields(int[] fieldNumbers) {
		for (int i = 0; i < fieldNumbers.length; ++i)
			jdoProvideField(fieldNumbers[i]);
	}

	protected void jdoCopyField(LocationMap other, int fieldNumber) {
		int i = fieldNumber - jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			// Copies the reference, so afterwards both instances share one HashMap.
			this.values = other.values;
			return;
		}
		throw new IllegalArgumentException();
	}

	public void jdoCopyFields(Object pc, int[] fieldNumbers) {
		// A pc that is not a LocationMap fails the cast. Both objects must share the same non-null
		// state manager.
		LocationMap other = (LocationMap) pc;
		if (other.jdoStateManager != this.jdoStateManager)
			throw new IllegalArgumentException();
		if (this.jdoStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < fieldNumbers.length; ++i)
			jdoCopyField(other, fieldNumbers[i]);
	}

	/**
	 * Like the lifecycle queries below, this answers null or false for an unmanaged instance
	 * instead of calling the state manager.
	 */
	public PersistenceManager jdoGetPersistenceManager() {
		if (this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getPersistenceManager(this);
	}

	public Object jdoGetObjectId() {
		if (this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getObjectId(this);
	}

	public Object jdoGetTransactionalObjectId() {
		if (this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getTransactionalObjectId(this);
	}

	public boolean jdoIsDeleted() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isDeleted(this);
	}

	public boolean jdoIsDirty() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isDirty(this);
	}

	public boolean jdoIsNew() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isNew(this);
	}

	public boolean jdoIsPersistent() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isPersistent(this);
	}

	public boolean jdoIsTransactional() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isTransactional(this);
	}

	public void jdoPreSerialize() {
		if (this.jdoStateManager == null)
			return;
		this.jdoStateManager.preSerialize(this);
	}

	public void jdoMakeDirty(String fieldName) {
		if (this.jdoStateManager == null)
			return;
		this.jdoStateManager.makeDirty(this, fieldName);
	}

	public void jdoReplaceFlags() {
		if (this.jdoStateManager == null)
			return;
		this.jdoFlags = this.jdoStateManager.replacingFlags(this);
	}

	public synchronized void jdoReplaceStateManager(
			StateManager stateManager) throws SecurityException {
		// An attached manager chooses its own successor. Only a first attachment needs the
		// SET_STATE_MANAGER permission when a security manager is installed.
		if (this.jdoStateManager != null) {
			this.jdoStateManager = this.jdoStateManager.replacingStateManager(
					this, stateManager);
			return;
		}
		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null)
			securityManager
					.checkPermission(JDOPermission.SET_STATE_MANAGER);
		this.jdoStateManager = stateManager;
	}

	/**
	 * No key fields are copied in either direction, and the object id factories below return null.
	 */
	public void jdoCopyKeyFieldsToObjectId(
			PersistenceCapable.ObjectIdFieldSupplier supplier,
			Object objectId) {
	}

	public void jdoCopyKeyFieldsToObjectId(Object objectId) {
	}

	public void jdoCopyKeyFieldsFromObjectId(
			PersistenceCapable.ObjectIdFieldConsumer consumer,
			Object objectId) {
	}

	public void jdoCopyKeyFieldsFromObjectId(Object objectId) {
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
		// Always reports not detached.
		return false;
	}

	// Reads the field directly when unmanaged or loaded, otherwise through the state manager.
	@SuppressWarnings("unchecked")
	private static final HashMap jdoGetvalues(LocationMap map) {
		if (map.jdoStateManager == null)
			return map.values;
		// With no inherited fields this is index 0.
		int i = jdoInheritedFieldCount + 0;
		if (map.jdoStateManager.isLoaded(map, i))
			return map.values;
		// The current field value is passed along, and the returned map is used for this call but
		// not written back into values.
		return ((HashMap) map.jdoStateManager.getObjectField(
				map, i, map.values));
	}

	@SuppressWarnings("unchecked")
	private static final void jdoSetvalues(LocationMap map,
			HashMap values) {
		if (map.jdoStateManager == null) {
			map.values = values;
			return;
		}
		// While managed, the field is not assigned here; the state manager receives both the
		// current map and the new one.
		map.jdoStateManager.setObjectField(map,
				jdoInheritedFieldCount + 0, map.values,
				values);
	}

}
