package Model;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Zugriff auf die persistente Map der Messorte (Name -> Messort).
 * Absichtlich keine java.util.Map: die Map-Klasse ist selbst persistenzfaehig.
 */
public interface LocationMapInterface {

	public void clear();

	public boolean containsKey(Object key);

	/**
	 * Takes a Location rather than Object, unlike java.util.Map.containsValue; the other methods
	 * follow java.util.Map.
	 */
	public boolean containsValue(Location value);

	public Set<Map.Entry<String, Location>> entrySet();

	public Location get(Object key);

	public boolean isEmpty();

	public Set<String> keySet();

	public Location put(String key, Location value);

	public Location remove(Object key);

	public int size();

	public Collection<Location> values();
}
