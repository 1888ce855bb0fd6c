package Model;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Zugriff auf die persistente Map der Logger (Seriennummer -> Logger).
 * Absichtlich keine java.util.Map: die Map-Klasse ist selbst persistenzfaehig.
 */
public interface AcousticLoggerMapInterface {

	public void clear();

	public boolean containsKey(Object key);

	public boolean containsValue(AcousticLogger value);

	/**
	 * Entries pair the Integer serial number with its logger; the signatures otherwise follow
	 * java.util.Map with fixed types.
	 */
	public Set<Map.Entry<Integer, AcousticLogger>> entrySet();

	public AcousticLogger get(Object key);

	public boolean isEmpty();

	public Set<Integer> keySet();

	public AcousticLogger put(Integer key, AcousticLogger value);

	public AcousticLogger remove(Object key);

	public int size();

	public Collection<AcousticLogger> values();
}
