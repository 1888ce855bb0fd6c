package Model;

import java.util.LinkedHashMap;

/**
 * Messwerte eines Loggers: Datum des Messtages (deutsches MEDIUM-Format) -> Messwert.
 * Haelt die Reihenfolge, in der die Werte eingetragen wurden (z.B. neueste zuerst).
 */
public class MeasuredValuesMap extends LinkedHashMap<String, MeasuredValue> {

	/**
	 * Fixed version so serialized maps stay readable while the class keeps its shape.
	 */
	private static final long serialVersionUID = 1L;

	public MeasuredValuesMap() {
		super();
	}
}
