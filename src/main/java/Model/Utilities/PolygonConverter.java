package Model.Utilities;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

/**
 * The PolygonConverter class extends the Polygon class by Methods to obtain an initial 
 * and an end point of a Polygon and one method which write a string of the polygon point coordinate.
 */
public class PolygonConverter extends Polygon {

	 /**
	  * Default Constructor
	  */
	 public PolygonConverter() {
		
		super();
	 }
	 
	 
	 /**
	 * Constructor of the Class 
	 * 
	 * @param xp : One int array of the x coordinates
	 * @param yp : One int array of the y coordinates
	 * @param p  : One Integer value which define the number of the points 
	 */
	 public PolygonConverter(int[] xp, int[] yp,int p) {
				super(xp, yp, p);
	}
	 
	 
	 /**
	 * This Method return the Point2D of the Polygon, which have the in all points the smallest x and y-
	 * coordinate
	 * 
	 * @return Point2D
	 */
	public Point2D getLeftTopPoint(){
		 	// The x and y minima are taken separately, so the result is the bounding box corner,
		 	// not always a vertex: (5,1),(2,7) gives (2,1). An empty polygon gives (0,0).
		 	int minX = 0, minY = 0;
				
			//search the smallest x, y coordinate
		 for(int i=0; i < npoints; i++){
			 if(i == 0){
				 minX = xpoints[i];
				 minY = ypoints[i];
			 }else{
				 if(minX > xpoints[i]){
					 minX = xpoints[i];
				 }
				 if(minY > ypoints[i]){
					 minY = ypoints[i];
				 }
			 }
		 }
		 return new Point(minX,minY);
	 }
		
	
	/**
	 * This method return the-Point of the Polygon, which have the in all points the biggest x and y-
	 * coordinate
	 * 
	 * @return Point2D
	 */
	public Point2D getRightBottomPoint(){
	 	// The maxima are likewise taken separately: (5,1),(2,7) gives (5,7). An empty polygon
	 	// gives (0,0).
	 	int maxX = 0, maxY = 0;
		
		//search the biggest x, y coordinate
	 for(int i=0; i < npoints; i++){
		 if(i == 0){
			 maxX = xpoints[i];
			 maxY = ypoints[i];
		 }else{
			 if(maxX < xpoints[i]){
				 maxX = xpoints[i];
			 }
			 if(maxY < ypoints[i]){
				 maxY = ypoints[i];
			 }
		 }
	 }
	 return new Point(maxX,maxY);
 }
	
	 /**
	 * This method return the String of all Point coordinate of this Polygon set in the right
	 * order and combined by " M " and " L "
	 * 
	 * @return String
	 */
	public String getPolygonPointsForPath(){
		// The capacity is only a starting size. The first point is repeated at the end to close
		// the outline: (0,0),(4,0),(0,3) gives "M 0 0 L 4 0 L 0 3 L 0 0". No points gives "".
		StringBuffer coords =  new StringBuffer(npoints *3);
		
		for (int i = 0; i < npoints; i++){
			if (i == 0){
				coords = coords.append("M ").append(xpoints[i]).append(" ").append(ypoints[i]);
			}
			else {
				coords = coords.append(" L ").append(xpoints[i]).append(" ").append(ypoints[i]);
			}
		}
        if (npoints == 0){
        	return coords.toString();
        }
        return coords.append(" L ").append(xpoints[0]).append(" ").append(ypoints[0]).toString();
  }

   
}
