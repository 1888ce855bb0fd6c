package Model.JPG;

import java.util.Comparator;

/**
 * Diese Klasse vergleicht zwei EingangsObjekte <br>
 * auf ihre groesse und liefert gegebenenfalls <br>
 * positiv/null/negativ als rueckgabe (absteigende Reihenfolge).
 */
public class EventTargetKeyComperator implements Comparator<Object>{
	
	/**
	 * Sorts Integers in descending order, e.g. 5 before 3; any pair that is not two Integers
	 * counts as equal.
	 */
	public int compare(Object obj1, Object obj2){
		if( obj1 instanceof Integer && obj2 instanceof Integer ){
			if( ((Integer)obj1).intValue() == ((Integer)obj2).intValue() )
				return 0;
			else if( ((Integer)obj1).intValue() > ((Integer)obj2).intValue() )
				return -1;
			else
				return 1;
		}
		return 0;
	}
	
}
