package Model;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Zugriff auf die persistente Map der Distrikte (Name -> Distrikt).
 * Absichtlich keine java.util.Map: die Map-Klasse ist selbst persistenzfaehig.
 */
public interface DistrictMapInterface {

	public void clear();

	public boolean containsKey(Object key);

	/**
	 * Takes a District rather than Object, unlike java.util.Map.containsValue.
	 */
	public boolean containsValue(District value);

	public Set<Map.Entry<String, District>> entrySet();

	public District get(Object key);

	public boolean isEmpty();

	public Set<String> keySet();

	/**
	 * The key is the district name, while District equality also includes projectName.
	 */
	public District put(String key, District value);

	public District remove(Object key);

	public int size();

	public Collection<District> values();
}
