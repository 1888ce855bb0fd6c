/*
 * Holds one shared, lazily created Vector of District objects and adds case-insensitive lookup by
 * district name.
 */
package Model;

public class DistrictList extends java.util.Vector<District>{
	private static DistrictList instance = null;
	
	private DistrictList(int initialCapacity,int capacityIncrement){
		super(initialCapacity,capacityIncrement);
	}
	
	private DistrictList(int initialCapacity){
		super(initialCapacity);
	}
	
	private DistrictList(){super();}
	
	private DistrictList(java.util.Collection<District> c){super(c);}
	
	/**
	 * Synchronized so concurrent first calls create only one instance; the constructors are
	 * private, so this is the only way to obtain the list.
	 */
	public synchronized static DistrictList getInstance(){
		if(instance==null)
			instance = new DistrictList();
		return instance;
	}
	
	public void clear(){
		//Needs to release the memory and elements holding this vector.
		for(java.util.Enumeration list = this.elements(); list.hasMoreElements();){
			District element = (District)list.nextElement();
			element.clear();
			element = null;
		}
		super.clear();
		Runtime.getRuntime().gc();
	}
	
	public boolean existDistrictName(String name){
		for(java.util.Enumeration districts = this.elements(); districts.hasMoreElements();){
			District district = (District)districts.nextElement();
			// Both sides are lowercased, so a search for "North" matches a stored "north"; a null
			// name throws NullPointerException.
			if(name.toLowerCase().equals(district.getName().toLowerCase()))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the first case-insensitive match in vector order, or null when no district has that
	 * name.
	 */
	public District getDistrictByName(String name){
		for(java.util.Enumeration districts = this.elements(); districts.hasMoreElements();){
			District district = (District)districts.nextElement();
			if(name.toLowerCase().equals(district.getName().toLowerCase()))
				return district;
		}
		return null;
	}
	
}
