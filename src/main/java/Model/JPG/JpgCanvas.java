/*
 * Displays a background map image in a Swing panel with zoom and pan, and lays coloured district
 * polygons and location circles over it, all held as EventTarget entries in a sorted map. A mouse
 * click is converted from panel to image coordinates and sent as a TargetEvent, through the shared
 * JpgEventMulticaster, to the first target in map order that contains it. A new district is
 * entered point by point into a PolyInWork; once named, it is stored in a JDO transaction and
 * added to DistrictList and to the overlay. As a TreeLocationListener the canvas reacts to select,
 * rename, delete and state events for its own district by moving a dashed marker frame, updating
 * targets and refreshing the detail view. The same overlay drawing is reused for printing and for
 * the detail preview image.
 */
package Model.JPG;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.JpgEventMulticaster;
import Model.Events.JpgEvents.TargetEvent;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Events.SelectedDistrict.TreeLocationListener;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Project.DistrictInterface;
import Model.Properties.ProgramProperties;
import Model.SVG.PolyInWork;

import View.GuiChart;
import View.GuiDesktopFrame;
import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiSelectedDistrict;
import View.GuiValueList;
import View.Utilities.DistrictInputDialogs;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Diese Klasse stellt ein zweckgebundenes Jpanel zur grafischen Darstellung
 * eines hintergrundbildes dar.
 * 
 * Es dient als Datenträger für eventuelle Zeichenoperationen und als Basis der
 * Implementation verschiedener Actions, welche die Operationsmöglichkeiten der
 * Applikation ausmachen und die als Button in der Toolbar oder im Toolfenster
 * der selektierten Projektkomponente dargestellt sind.
 * 
 * Die an dem Interface {@code DistrictInterface} und {@code TreeLocationListener}
 * deklarierten Methoden dienen zum einen der Erstellung und Darstellung von Polygonen
 * die einen Bezirk des Projektgebietes reperasentiert, zum anderen, der Funktion
 * des Suchindikators, wenn ein Standort im Baum markiert oder deselektiert wird.
 * 
 * Sollte der selektierte Standort im geladenen Bild liegen, so wird
 * ein Markierrahmen um ihn gezeichnet.
 *
 */
public class JpgCanvas
			 extends JPanel
			 implements DistrictInterface, TreeLocationListener, Printable 
	  
	  {    
						  
	  
	                   /* Die verschiednen Datenstrukturen zum aufzeichnen und verwalten
	                    * des Bildes. */
	  /* Das als Hintergrund darzustellende Bild */
	  private Image       image;
	  
	  /* Das eine Bezirk darstellende Polygon, während des Aufziechnens */
	  private PolyInWork  polyInWork;
	  
	                      /* Für nicht geschlossene Polygons, die in der Darstellung des Bildes 
	                       * wie rubberband wirken. */
	  private Point2D     point;
	                      /* Die vorhandenen Bezirke mit ihrem Event verbunden. */
	  private SortedMap<Integer, EventTarget> targetMap = null;
	  
	  /* Index der targetMap */
	  private static int  index = 0;
	  
	  /* Mauskoordinaten */
	  private double      xpos; 
      /**
       * Image coordinates of the rubber-band end point, set by paintMoveLine and appended to the
       * open polyline in drawPartial; a negative value suppresses that segment.
       */
      private double      ypos; 
	  
	  /**
	   * Keys under which the two zoom actions are stored in the panel's ActionMap; zoomIn and
	   * zoomOut fetch them again from there to wire a button.
	   */
	  private final String ZOOM_IN_ACTION  = "ZOOMINACTION";
	  private final String ZOOM_OUT_ACTION = "ZOOMOUTACTION";
	  
	  /* Die Grösse des Bildes, das zur Darstellung kommt. Defaultwert ist 1 */
	  private double      currentSize = 1;
	  
	  /* Breite Hoehe des originales Bildes */
	  private int         pictWidth  = 0;
	  /**
	   * Taken from the loaded image in the constructor; AWT reports -1 if the size is still
	   * unknown, which resetPic guards against by requiring values above zero.
	   */
	  private int         pictHeight = 0;
	  
	  /* Breite Hoehe des zur Darstellung gebrachten Bildes */
	  private int         currentwidth  = 0;
	  /**
	   * Scaled size, recomputed as currentSize times the picture size in paint and setCurrentSize;
	   * the resize listener and the point clamping read it, so it must match the last scale
	   * applied.
	   */
	  private int         currendheight = 0;
	  
	  /* Position der linken oberen Bildecke im Panel */
	  private int         centerX = 0;
	  /**
	   * Can become negative when the zoomed image is larger than the panel or has been dragged
	   * left or up; all panel-to-image conversions subtract it before dividing by currentSize.
	   */
	  private int         centerY = 0;
	  
	  /**
	   * Recreated on every paint and print at the picture's own size, so targets are drawn in
	   * image coordinates and scaled together with the picture when the overlay is drawn.
	   */
	  private Graphics2D overlayGraphics;
	  private BufferedImage overlayImage;
	  
	  /* die Ansicht repreasentiert einen besimmten Bezirk */
	  private String      districtName = "";
	  			   
	  /**
	   * Handed to each OnClickLocationAction when loadLocations builds it, so it must be set
	   * through setDistrictTree before loadLocations runs.
	   */
	  private DistrictTree2           districtTree  = null;
	  
	  /**
	   * Liste mit den vorhandenen Standorten sowie der angebrachten Listener
	   * OnClickLocationAction, der darüber Aktionen setzt welche Operationen auf
	   * Standorte beziehen.
	   * 
	   */
	  private HashMap<String, OnClickLocationAction> locationListener = null;
	  
	  /* Suchframe des selektierten Standortes */
	  private SelectionFrame selectionFrame = null;
	  
	  /* Tag- oder Nachtmodus */
	  private int dayVersion = 0;
	  
	  /* Legt fest ob die roten Kreuzlinien gezeichnete werden oder nicht */
	  private boolean kreuzFlag = false;
	  
	  /* Seriennummer des Loggers am aktuell selektierten Standort */
	  private String selectetLogger; 
	  
	  /**
	   * Bei {@code true} wird das Bild mit jeder gedrückten Maustaste
	   * verschoben.
	   */
	  private boolean moveMapFlag;
	  
	  /**
	   * Konstruktor der Klasse JpgCanvas.
	   * 
	   * @param filename String Pfad zum Bild.
	   * @param mode int Karte ist im Tages oder Nachtwert zubetrachten.
	   */
	  public JpgCanvas(String filename, int mode) {
		  
		  // Kept only to be passed on to each OnClickDistrictAction created by this canvas.
		  dayVersion = mode;
		  
	      // Toolkit loads asynchronously; the MediaTracker wait below blocks until the image is
	      // fully loaded so that width and height can be read right after.
	      image = Toolkit.getDefaultToolkit().getImage(filename);
	      
	      MediaTracker tracker = new MediaTracker(this);
	      
	      tracker.addImage(image, 0);
	      try {
			tracker.waitForID(0);
		  } 
	      catch (InterruptedException e) 
		  {
			ProgramProperties.getInstance().loggException("JpgCanvas JpgCanvas Methode", e);
		  }
		  
		  // If the wait was interrupted the sizes may still be -1; resetPic then does nothing,
		  // because it requires both to be positive.
		  pictWidth  = image.getWidth(null);
		  pictHeight = image.getHeight(null);
		  
//		   EventTarget-Container initialisieren.
		  targetMap = new TreeMap<Integer, EventTarget>(new EventTargetKeyComperator());
		  
//		   Die ActionMap bedient die beiden Actions zum skalieren des Bildes.
		  this.getActionMap().put(ZOOM_IN_ACTION, new ZoomInAction());
		  this.getActionMap().put(ZOOM_OUT_ACTION, new ZoomOutAction());
		  
	      // One FireEvent instance serves both mouse interfaces, so the drag start point stored in
	      // mousePressed is visible to mouseDragged.
	      FireEvent event = new FireEvent();
	      
	      addMouseListener(event);
	      addMouseMotionListener(event);
	      
	      // On every resize the scaled image is centred again from currentwidth and currendheight,
	      // which discards any earlier panning.
	      addComponentListener(new ComponentListener() {
	    	  
	    	  public void componentResized(ComponentEvent event) {
	    		  centerX = JpgCanvas.this.getWidth()/2 - currentwidth/2;
  	    		  centerY = JpgCanvas.this.getHeight()/2 - currendheight/2;
	    		  updateUI();
	    	  }
	    	  public void componentMoved(ComponentEvent event) {}
	    	  public void componentShown(ComponentEvent event) {}
	    	  public void componentHidden(ComponentEvent event) {}
	    	  
	    	  }); 
	      // This constructor sets no district name, drop target, tree listener registration or
	      // location map; locationListener stays null, so location loading and deletion are meant
	      // for the district constructor.
	      moveMapFlag = false;
	   }
	   
	   /**
        * Konstruktor der Klasse JpgCanvas. Hier repreasentiert jedes Panel dieses Typ
	    * einen besimmten Bezirk und wird dahingehend angezeigt.
        *  
	    * @param filename String
        * @param shortDistrictName String
        * @param mode int 
        */
	   public JpgCanvas(String filename, String shortDistrictName, int mode) {
		   // Same image loading and wiring as the first constructor, plus the district binding,
		   // tree-event registration, drop target and location map that district views need.
		   dayVersion = mode;
		   image = Toolkit.getDefaultToolkit().getImage(filename);
		   
		   MediaTracker tracker = new MediaTracker(this);
		      
		      tracker.addImage(image, 0);
		      try {
				tracker.waitForID(0);
			  } 
		      catch (InterruptedException e) 
			  {
				ProgramProperties.getInstance().loggException("JpgCanvas JpgCanvas Methode", e);
			  }
			  
			  pictWidth  = image.getWidth(null);
			  pictHeight = image.getHeight(null);
			  
//			   EventTarget-Container initialisieren.
			  targetMap = new TreeMap<Integer, EventTarget>(new EventTargetKeyComperator());
			  
//			   Die ActionMap bedient die beiden Actions zum skalieren des Bildes.
			  this.getActionMap().put(ZOOM_IN_ACTION, new ZoomInAction());
			  this.getActionMap().put(ZOOM_OUT_ACTION, new ZoomOutAction());
			  
		      FireEvent event = new FireEvent();
		      
		      addMouseListener(event);
		      addMouseMotionListener(event);
		      
		      // Every tree event is compared against this short name, so only events for locations
		      // of this district change the view.
		      districtName = shortDistrictName;
		      
		      // Registers with the global LocationEventMulticaster; clear() removes the
		      // registration again, and without that call the multicaster keeps calling a
		      // discarded canvas.
		      this.addTreeLocationListener(this);
		      
		      new JpgDropTarget(this);
		      
		      // Maps "x:y" strings built from the location's position with Double.toString (for
		      // example "120.0:45.5") to the click action on that location's circle.
		      locationListener = new HashMap<String, OnClickLocationAction>();
		      
		      addComponentListener(new ComponentListener() {
		    	  public void componentResized(ComponentEvent event) {
		    		  centerX = JpgCanvas.this.getWidth()/2 - currentwidth/2;
	    	    	  centerY = JpgCanvas.this.getHeight()/2 - currendheight/2;
	    	    	  updateUI();
		    	  }
		    	  public void componentMoved(ComponentEvent event) {}
		    	  public void componentShown(ComponentEvent event) {}
		    	  public void componentHidden(ComponentEvent event) {}
		    	  
		      });
		      moveMapFlag = false;
	   }
       
	   /**
	    * When true, any left press and drag pans the map, just as Shift plus left button does.
	    */
	   public boolean isMoveMapFlag() {
		   return moveMapFlag;
	   }
	   
	   public void setMoveMapFlag(boolean moveMapFlag) {
		   this.moveMapFlag = moveMapFlag;
	   }
	   /**
		   * Das angezeigte Bild wird auf die Originalgrösse zurückgesetzt und
		   * zentriert.
		   */
    public void resetPic() 
	   {
		   kreuzFlag = false;
		   
		   // Runs only once the panel has a size and the picture has valid dimensions; otherwise
		   // centring would use meaningless values.
		   if(image != null && 
			  getWidth() != 0 &&
			  getHeight() != 0 &&
			  pictHeight > 0 &&
					pictWidth > 0)
		   {
			   // Scale 1 with the picture centred: a 1000x700 panel and an 800x600 picture give
			   // centerX 100 and centerY 50.
			   currentSize = 1.0;
			   centerX = getWidth()/2 - pictWidth/2;
			   centerY = getHeight()/2 - pictHeight/2;
			   updateUI();
		   }
		   else
		   {
			   return;
		   }
		   
	   }
	   
	   /**
		   * Vergrössert die Ansicht auf den selektierten Standort und rückt ihn
		   * in die Mitte des Panels.
		   */
	   public void zoomToLocation() 
	   {
		   // Without a selected location there is no point to zoom to, and the call does nothing.
		   if(selectionFrame != null) 
		   {
			   
			   	// Scale relative to how much of the screen height the panel covers: a 1080-pixel
			   	// screen and a 540-pixel panel give 16 / 2 = 8.
			   	currentSize = 16/(getToolkit().getScreenSize().getHeight()/(double)getHeight());
						          		        
	   		    // ws and hs are the panel centre, where the selected location is to appear.
	   		    int ws = getWidth()/2;
	   		    int hs = getHeight()/2;
	   		    
	   		    Point2D selection_position = new Point();
	   		    selection_position.setLocation(selectionFrame.getX(), selectionFrame.getY());
	   		   
	   		    currentwidth = (int) (currentSize * pictWidth);
	   		    currendheight = (int) (currentSize * pictHeight);
	   		    
	   		    // Both branches of this case split and the nested ones work out to centerX = ws -
	   		    // currentSize*x and centerY = hs - currentSize*y, up to integer truncation; for
	   		    // example ws 400, scale 8 and x 100 give centerX -400, so image x 100 lands at
	   		    // panel x 400.
	   		    if((ws - currentwidth/2) + (currentSize*(selection_position.getX())) > ws)
	   		    {
		   		    int deltaX = (int)(ws - currentwidth/2 + (currentSize*(selection_position.getX())) - ws);
		   		    centerX = (ws - currentwidth/2) - deltaX;
		   		   
		   		    if((hs - currendheight/2) + (currentSize*(selection_position.getY())) > hs) 
		   		    {
		   		    
			   		    int deltaY = (int)(hs - currendheight/2 + (currentSize*(selection_position.getY())) - hs);
			   		    centerY = (hs - currendheight/2) - deltaY;
		   		    }
		   		    else 
		   		    {
		   		   
			   		    int deltaY = (int)(hs - ((hs - currendheight/2) + (currentSize*(selection_position.getY()))));
			   		    centerY = (hs - currendheight/2) + deltaY;
		   		    }
	   		    }
	   		    else 
	   		    {
	   		    	int deltaX = (int)(ws - ((ws - currentwidth/2) + (currentSize*(selection_position.getX()))));
	   		    	centerX = (ws - currentwidth/2) + deltaX;
	   		    	
	   		    	if((hs - currendheight/2) + (currentSize*(selection_position.getY())) > hs) 
		   		    {
		   		    
			   		    int deltaY = (int)(hs - currendheight/2 + (currentSize*(selection_position.getY())) - hs);
			   		    centerY = (hs - currendheight/2) - deltaY;
		   		    }
		   		    else 
		   		    {
		   		   
			   		    int deltaY = (int)(hs - ((hs - currendheight/2) + (currentSize*(selection_position.getY()))));
			   		    centerY = (hs - currendheight/2) + deltaY;
		   		    }
			     }
	   		    
	   		 // Asks paint to draw the crosshair and logger number; drawPartial clears the flag
	   		 // again at the end of that same paint.
	   		 kreuzFlag = true;
	   		 updateUI();   		   
		   }
		
			   
	   }
	   
	   /**
	    * Changing the scale also re-centres the image in the panel and drops any panning: scale 2,
	    * an 800-pixel wide picture and a 1000-pixel wide panel give currentwidth 1600 and centerX
	    * 500 - 800 = -300.
	    */
	   public void setCurrentSize(double currentSize) 
	   {
		   this.currentSize = currentSize;
		   currentwidth   = (int)(this.currentSize * pictWidth);
		   currendheight  = (int)(this.currentSize * pictHeight);
		   centerX = getWidth()/2 - currentwidth/2;
		   centerY = getHeight()/2 - currendheight/2;
	       
		   updateUI();
	   }
	   
	   public double getCurrentSize() 
	   {
		   return currentSize;
	   }
	   
	   public String getDistrictName(){
		   return districtName;
	   }
	   
	   /**
	    * Paint order: white background, scaled picture, scaled translucent target overlay,
	    * optional crosshair and logger number, the polygon being drawn, and finally the selection
	    * frame.
	    */
	   public void paint(Graphics g) 
	   { 
		  super.paint(g);	  
	      
		  if(image == null || 
			 getWidth() == 0 ||
			 getHeight() == 0)
		  {
			  return;
		  }
		  // Recomputed here as well so that a scale set directly through the field is honoured
		  // before anything is drawn.
		  currentwidth   = (int)(currentSize * pictWidth);
		  currendheight  = (int)(currentSize * pictHeight);
	      
		  // A fresh transparent overlay at picture size on every paint; targets use image
		  // coordinates, so drawing it with the same position and size as the picture keeps them
		  // aligned.
		  overlayImage = new BufferedImage(pictWidth, pictHeight, BufferedImage.TYPE_INT_ARGB);
		  overlayGraphics = overlayImage.createGraphics();
	      
	      Graphics2D g2 = (Graphics2D) g;
	      
	      // Antialiasing off and nearest-neighbour interpolation keep strongly zoomed images
	      // blocky but fast to redraw.
	      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                          RenderingHints.VALUE_ANTIALIAS_OFF);
	      
	      g2.setRenderingHint(RenderingHints.KEY_RENDERING,
	                          RenderingHints.VALUE_RENDER_SPEED);
	      
	      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
	                          RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	      
	      g2.setColor(Color.white);
		  g2.fillRect(0, 0, getWidth(), getHeight());
		  
		  g2.drawImage(image, centerX, centerY, currentwidth, currendheight, null); 
		  
		  // Each target is filled at 60 percent opacity so the map stays visible beneath districts
		  // and locations.
		  if(!targetMap.isEmpty()) 
	      {			    
			    overlayGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
		                 0.6f));
			    
			    for(Iterator it = targetMap.values().iterator();it.hasNext();) {
					EventTarget elem = (EventTarget)it.next();
					overlayGraphics.setColor(elem.getColor());
					
					if(elem.isPolygon()) 
					{
						overlayGraphics.fillPolygon(elem.getPolygon());
					}
					if(elem.isElipse()) {
						overlayGraphics.fill(elem.getEllipse());
					}
			    }
	      }
		  // Drawn with exactly the same rectangle as the picture, so the overlay pixels land on
		  // the matching picture pixels.
		  g2.drawImage(overlayImage, centerX, centerY, currentwidth, currendheight, null);
		  
		  /* Kreuzlinien und Loggernummer für den angezoomten Standort */ 
		  if(kreuzFlag) 
		  {
			  g2.setColor(Color.BLACK);
			  Font tempFont2 = g2.getFont();
			  g2.setFont(new Font("Arial", Font.BOLD, 60));
		      FontMetrics fm = this.getFontMetrics(g2.getFont());
		      
		      // Centres the serial number in the panel: half the string width left of centre, and
		      // the ascent added to set the baseline.
		      int stringX = getWidth()/2 - fm.stringWidth(selectetLogger)/2;
		      int stringY = getHeight()/2 - fm.getHeight()/2 + fm.getAscent();
			  g2.drawString(selectetLogger, 
					  		stringX, 
					  		stringY);
			  
			  g2.setColor(Color.red);
			  float dash1[] = {10.0f, 12.0f};
			  g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f,
	                     				   dash1, 0.0f));
			  
			  // The dashed red lines cross in the panel centre, where zoomToLocation has placed
			  // the selected location.
			  g2.drawLine(getWidth()/2, 0, getWidth()/2, getHeight());
			  g2.drawLine(0, getHeight()/2, getWidth(), getHeight()/2);
		  
			  g2.setFont(tempFont2);
		  }
		  
		  
		  // drawPartial restores the transform it changes, but drawSelectionFrame leaves its
		  // translated and scaled transform on g2, so it has to stay the last drawing step.
		  drawPartial(g2);
		  drawSelectionFrame(g2);
	  }
	  
	  /**
	   * Methode zum zeichen des Markierrahmen für einen selektierten Standort.
	   * 
	   * @param g Graphics
	   */
	  private void drawSelectionFrame(Graphics g) 
	  {
		  // Frame coordinates are image coordinates; the transform below maps them to the panel,
		  // so the marker follows zoom and panning.
		  if(selectionFrame != null) 
		  {
			  Graphics2D g2 = (Graphics2D) g;
			  
			  AffineTransform at = AffineTransform.getTranslateInstance(centerX, centerY);
			  at.scale(currentSize, currentSize);
			  g2.transform(at);
			
			  float dash[] = { 10.0f, 6.0f };
			  BasicStroke stroke = new BasicStroke(3.0f, BasicStroke.CAP_BUTT,
					  			  				BasicStroke.JOIN_BEVEL, 1.0f, dash,
					                           0.0f);
			  
			  // Resets any translucent composite to fully opaque before the label and frame are
			  // drawn.
			  g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 ));
			  g2.setColor(Color.black);
			  g2.drawString(selectionFrame.getLocationName(), 
					  		(int)selectionFrame.getX()-25, 
					  		(int)selectionFrame.getY()-27);
			  
			  g2.setStroke(stroke);
			  g2.setColor(Color.red);
			  // A 50 by 50 square in image units centred on the location, with its label 2 units
			  // above the top edge.
			  g2.drawRect((int)selectionFrame.getX()-25, (int)selectionFrame.getY()-25, 50, 50);
		  }
	  }
	  
	  /**
		   * Methode zum zeichen des gerade aufgezeichneten Bezirkspolygons.
		   * 
		   * @param g Graphics
		   */
	  private void drawPartial(Graphics g) {
		  // Runs on every paint, so the crosshair set by zoomToLocation shows only in the next
		  // paint after it.
		  kreuzFlag = false;
	      if ((polyInWork != null) && polyInWork.npoints > 0) 
	      {
	    	  Graphics2D g2 = (Graphics2D) g;
	    	  g2.setColor(Color.red);
	    	  
	    	  // The old transform is restored at the end so that later drawing in paint uses panel
	    	  // coordinates again.
	    	  AffineTransform old = g2.getTransform();
	    	  AffineTransform at = AffineTransform.getTranslateInstance(centerX, centerY);
			  at.scale(currentSize, currentSize);
			  g2.transform(at);
	          
	          for(int i = 0; i < polyInWork.npoints;i++) 
	          {
	        	  g2.fill(new Ellipse2D.Float(polyInWork.xpoints[i] - 5.0f,polyInWork.ypoints[i] - 5.0f, 10.0f, 10.0f));
	          }
	          
	         // A copy, so that adding the rubber-band point does not change the stored polygon.
	         Polygon p = new Polygon(polyInWork.xpoints, polyInWork.ypoints,polyInWork.npoints);
	         
	         // xpos and ypos start at 0 and are set only once paintMoveLine has run, so the band
	         // then ends at the last mouse position in image coordinates.
	         if(xpos >= 0 && ypos >= 0)
	         {
	        	 p.addPoint((int)xpos, (int)ypos);
	         }
	         
	         g2.drawPolyline(p.xpoints, p.ypoints, p.npoints);	     
	         g2.setTransform(old);
	      }
		  
	  }
	  
	  /**
		   * Diese Methode gibt die Zeichenlenkung direkt an {@code paint()} weiter.
		   * 
		   * @param g Graphics
		   */
	  public void update(Graphics g) {
		  // Calls paint directly without the default clearing; paint fills the background itself.
		  paint(g);
	  }
	   
	  /**
	   * Wires the button to the zoom-in action from the ActionMap; the zoom happens only when the
	   * button fires.
	   */
	  public void zoomIn(JButton button) {
		  kreuzFlag = false;
	      button.setAction(this.getActionMap().get(ZOOM_IN_ACTION));
	  }
	  
	  public void zoomOut(JButton button) {
		  kreuzFlag = false;
		  button.setAction(this.getActionMap().get(ZOOM_OUT_ACTION));
	  }
	  
	  /**
		 * Verwirft das gerade aufgezeichnete Bezirkspolygon.
		 */
		   public void clearPoints() {
			   // Discards the unfinished polygon and the rubber-band start, then repaints without
			   // them.
			   kreuzFlag = false;
			   if(isPolygonPainting()) {
					  polyInWork = null;
					  point = null;
					    
					  updateUI();
				  }
		   }
		   /**
		    * Methode um zu prüfen ob die Bezirksmarkierung aktiv ist.
		    * 
		    * @return boolean PolygonInWork
		    */
		   public boolean isPolygonPainting() {
			   // Besides answering, this clears the crosshair flag as a side effect.
			   kreuzFlag = false;
			   if(polyInWork != null)
					   return true;
			   else
				   return false;
				   
		   }
		   /**
			   * Methode um Bezirkspunkte einzutragen.
			   * 
			   * @param p Point, Punkt des Mauseclicks.
			   */
		   public void paintDistrictPoint(Point p) {
			   kreuzFlag = false;
		      // The first click starts a new polygon; later clicks append to it until
		      // paintDistrictPolygon or clearPoints ends it.
		      if(polyInWork == null) {
		      	  polyInWork = new PolyInWork();
		      }
		      
		      // Mauspunkt auf den Bildbereich begrenzen
		      Point p_zentrum = getPointOverImage(p);
		      
		      // Clicks outside the picture are first clamped to its edge and then converted to
		      // image coordinates: centerX 100, scale 2 and a click at x 300 store x 100.
		      polyInWork.addPoint((int)((p_zentrum.getX()-centerX)/currentSize),
						    		(int)((p_zentrum.getY()-centerY)/currentSize));
		      
		      // Keeps the raw click point; a non-null value tells paintMoveLine that a polygon is
		      // open and the rubber band should follow the mouse.
		      this.point = p;
		      
		      updateUI();
		   }
		   /**
			   * Methode um Bezirkspolygon aufzuzeichenen.
			   * 
			   * @param chooser Colorchoice, Farbchoice zum setzen auf nicht reservierte Farbe.
			   * 								Wird am ColorChooser des Projekts realisiert.
			   */
		   public void paintDistrictPolygon(ColorChoice chooser) 
		   {   kreuzFlag = false;
		      if(polyInWork != null) 
		      {
		    	  // A district needs at least three corners; with fewer, an error dialog is shown
		    	  // and the points stay so the user can keep adding.
		    	  if(polyInWork.npoints >= 3) 
		    	  {
		    		  String ButtonOK = LocationTransform.getInstance().getLangValue("OkButton", "OK");
			    	  String ButtonNO = LocationTransform.getInstance().getLangValue("Chancel", "Abbrechen");
			    	  
			    	  String message = LocationTransform.getInstance().getLangValue("ScgCanvasDistrictNameInsert", "Bitte geben Sie den Namen des Bezirks ein."); 
					  String title   = LocationTransform.getInstance().getLangValue("AddDistrictNameTitel","Eingabe Bezirksname");
					  
					  
					  
					  String projectName = (String)ProgramProperties.getInstance().get("Currentprojectname");
					  String userInput = "";	  
					 
					  
					  Object[] options     = {ButtonOK, ButtonNO};
					  
					  // The dialog offers the existing district names; a null result means the
					  // dialog was cancelled.
					  userInput = (String)DistrictInputDialogs.showInputDialog(message, title, options, DistrictList.getInstance().toArray());
					  
					  // Cancelling throws away the drawn polygon completely.
					  if(userInput == null) 
					  {
						  point = null;
						  polyInWork = null;
						  updateUI();
						  
						  return;
					  }
					  else
					  {
						  userInput = userInput.trim();
					  }
					  				  
					  // A name that is empty after trimming is rejected with an error dialog, and
					  // the polygon is kept.
					  if(!userInput.equals("")) 
					  {									  
				  		// An existing name either gives that district its first position or, after
				  		// confirmation, replaces its drawn area.
				  		if(DistrictList.getInstance().existDistrictName(userInput))
				  		{
				  			Transaction tx     = null;
				  			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();							  
					  		District dist = null;
					  		boolean found = false;
					  		
					  		// Linear search for the district object; found records whether the
					  		// loop ended on a match, because dist holds the last element even
					  		// without one.
					  		for(Iterator it = DistrictList.getInstance().iterator();it.hasNext();)
					  		{
					  			dist = (District)it.next();
					  			if(dist.getName().equals(userInput))
					  			{
					  				found = true;
					  				break;
					  			}
						    }
						  
					  		if(dist != null && found) 
					  		{
					  			// A district without a position only gets the polygon assigned;
					  			// nothing on the map needs replacing.
					  			if(dist.getPosition() == null) 
					  			{
					  				// The position change goes through the current JDO transaction
					  				// of the shared PersistenceManager and is committed after the
					  				// overlay target has been added.
					  				tx = pm.currentTransaction();				  					
					  					   tx.begin();

					  				dist.setPosition(polyInWork);
					  				
					  				EventTarget eventTag = new EventTarget(polyInWork, dist.getColor());  		  
		
					  				/**
									 * Mausevent instanzieren und dem EventTaget eines
									 * Bezirks hinzufuegen.
									 */
					  				eventTag.addJpgEventListener(new OnClickDistrictAction(dist, this, dayVersion));
					  				this.addEventTarget(eventTag);
										  
					  				point = null;
					  				polyInWork = null;
									  
					  				tx.commit();
			   					  			
					  				updateUI();
					  				
					  				return;	
					  			}
	    		  	
					  			// The district already has an area: the user is warned and chooses
					  			// between overwriting it (first button) and keeping it.
					  			String message2 = LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrict", "Achtung!\nEs existiert bereits ein Bezirk mit dem gewählten Namen im Projekt.");
					  		 	String title2   = LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrictFrameText","Benennungsfehler");
					  		 	Object[] options2     = {ButtonOK, ButtonNO};
					  		 	int n1 = JOptionPane.showOptionDialog(null, message2, title2 + " - " + dist.getName(),
					  		 											  JOptionPane.DEFAULT_OPTION, 
					  		 											  JOptionPane.WARNING_MESSAGE,
					  		 											  null, options2, options2[0]);
					  		 									
					  		 	// Choosing the second button leaves the polygon being drawn as it
					  		 	// is, so it can still be named differently or discarded.
					  		 	if(n1 == 0) 
					  		 	{ 
					  		 		EventTarget elem = null;
					  		 		// The old overlay target is identified by equal colour and
					  		 		// equal polygon; its listener is detached and the
					  		 		// selected-district, value list and chart panels are cleared.
					  		 		for(Iterator it = targetMap.keySet().iterator();it.hasNext();) 
					  		 		{
					  		 			elem = targetMap.get(it.next());
					  		 			if(elem.getColor().equals(dist.getColor()))
					  		 			{
					  		 				if(elem.getPolygon().equals(dist.getPosition())) 
					  		 				{
					  		 					elem.removeJpgEventListener(JpgEventMulticaster.getInstance().getJpgEventListener(elem));
					  		 					removeEventTarget(elem);
					  		 					
					  		 					GuiSelectedDistrict.getInstance().clearPanel();
					  		 					GuiValueList.getInstance().clearPanel();
					  		 					GuiChart.getInstance().clearPanel();
					  		 					updateUI();		
					  		 					
					  		 					break;
					  		 				}
					  		 			}
					  		 		}
					  		 		
					  		 		// The new polygon is written to the district inside a
					  		 		// transaction, then the district list is refreshed from the
					  		 		// store after the commit.
					  		 		tx = pm.currentTransaction();				  					
			  			
					  		 		tx.begin();

						  			// überschreiben
					  		 		dist.setPosition(polyInWork);
					  		 		EventTarget eventTag = new EventTarget(polyInWork, dist.getColor());  		  
				  		  
					  		 		/**
									 * Mausevent instanzieren und dem EventTaget eines
									 * Bezirks hinzufügen.
									 */
					  		 		eventTag.addJpgEventListener(new OnClickDistrictAction(dist, this, dayVersion));
					  		 		this.addEventTarget(eventTag);
							  
					  		 		point = null;
					  		 		polyInWork = null;
							  
					  		 		tx.commit();
						  			pm.refreshAll(DistrictList.getInstance());
						  			updateUI();											
					  		 	}
					  		 		updateUI();	
					  		 		return;
					  			}
					  		}  	
					  
					  	  /* Der Bezirk mit dem gewählten Namen ist nicht vorhanden */
						  else 
						  {
												  
							  // Branch for a new name: the district is created with the chooser's
							  // colour and the drawn polygon.
							  Transaction tx     = null;
							  
							  try 
							  {
								  PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
								  
								  tx = pm.currentTransaction();				  					
				  			
								  tx.begin();
								  
								  // The district is created inside the transaction so that the
								  // makePersistent call below and the commit form one unit.
								  District dist = new District(projectName, 
																			   userInput, 
																				   polyInWork,
																				   chooser.getColor());
								  
								  
								  EventTarget eventTag = new EventTarget(polyInWork, chooser.getColor());  		  
		  		  
								  /**
								   * Mausevent instanzieren und dem EventTaget eines
								   * Bezirks hinzufügen.
								   */
								    eventTag.addJpgEventListener(new OnClickDistrictAction(dist, this, dayVersion));
																  
								    point = null;
								    polyInWork = null;
													
									/**
									 * Erzeugte Bezirk in die Datenbank einfügen;
									 * erst danach kommt er in die Liste und auf die Karte.
									 */
									pm.makePersistent(dist);
										
									// Only after a successful commit does the district enter
									// DistrictList and the map, and its colour is marked as taken
									// in the chooser.
									tx.commit();
									
									DistrictList.getInstance().add(dist);
									this.addEventTarget(eventTag);
									
									chooser.setEnable(false);
									  								
									updateUI();
								}
								catch(Exception ex) 
								{
									// On any failure the open transaction is rolled back and the
									// colour is released again; the logged exception is the only
									// trace, and the polygon has already been cleared.
									if(tx != null && tx.isActive())
									{
										tx.rollback();
									}
									chooser.setEnable(true);
									updateUI();
									
									ProgramProperties.getInstance().loggException("JpgCanvas paintDistrictPolygon Methode", ex);
								}
								
						   }
		  	}
		  	else 
		  	{
		  		JOptionPane.showMessageDialog(null, LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrict", "Achtung!\nJeder Bezirk muss einen Namen im Projekt haben; Bezirke ohne Namen sind nicht zulässig."), 
		  										    LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrictFrameText","Benennungsfehler"), 
		  									  	    JOptionPane.ERROR_MESSAGE);
			
		  	
		  		chooser.setEnable(true);
		  		updateUI();
		  	}
		  	  	}
		  	  	else 
		  	  	{
		  	  		JOptionPane.showMessageDialog(null, LocationTransform.getInstance().getLangValue("ScgCanvasAlertPolygondraw", "Ein Bezirk benötigt mindestens drei Eckpunkte."), 
		  	  										    LocationTransform.getInstance().getLangValue("ScgCanvasAlertFrameText","Achtung"), 
		  										  	    JOptionPane.ERROR_MESSAGE);
		  	  	
		  	  		chooser.setEnable(true);
		  	  		updateUI();
		  	  	}
		     }
		   }
		   
		   /**
		    * index is static, so keys keep rising across all canvases and are never reused; each
		    * new target gets the next number.
		    */
		   public void addEventTarget(EventTarget target) {
			  targetMap.put(new Integer(index),target);
			  index++; 
		   }
		   
		   public void removeEventTarget(EventTarget target) {
			   // -1 marks "no key found"; only a key found by the equals check below is removed.
			   Integer key = new Integer(-1);
			   boolean flag = false;
			   
			   if(!targetMap.isEmpty()) 
			   {
				   // containsValue and the key loop both scan the map, so removing a target costs
				   // time linear in the number of targets.
				   if(targetMap.containsValue(target)) 
				   {
					   for(Iterator it = targetMap.keySet().iterator();it.hasNext();)
					   {
						   key = (Integer)it.next();
						   flag = false;
						   if(target.equals(targetMap.get(key)))
						   {
							   flag = true;
							   break;
						   }
					   }
					   
					   // Removing the entry and repainting drops the shape from the overlay, but
					   // the target's listener is not touched here; callers detach it beforehand.
					   if((key.intValue() > -1) && flag == true) 
					   {
						   targetMap.remove(key);
						   repaint();
					   }
					   else {
						   return;
					   }
				   }
				   
			   }
		   }
		   
		   /**
		    * Reverse lookup by value through the map; the first key whose value equals the given
		    * action is removed.
		    */
		   public void removeLocationListener(OnClickLocationAction location) {
			   String key = "";
			   boolean flag = false;
			   
			   if(!locationListener.isEmpty()) 
			   {
				   if(locationListener.containsValue(location)) 
				   {
					   for(Iterator it = locationListener.keySet().iterator();it.hasNext();)
					   {
						   key = (String)it.next();
						   flag = false;
						   
						   if(location.equals(locationListener.get(key)))
						   {
							   flag = true;
							   break;
						   }
					   }
					   
					   // The empty starting key stands for "nothing found"; together with flag it
					   // ensures only a matched key is removed.
					   if((key != "") && flag == true) 
					   {
						  locationListener.remove(key);
						   
						  repaint();
					   }
					   else {
						   return;
					   }
				   }
				   
			   }
		   }
		   
       /**
		 * Begrenzt den übergebenen Punkt auf die Fläche des dargestellten
		 * Bildes.
		 */ 
       public Point getPointOverImage(Point p) {
    	   // Clamps each coordinate independently to the drawn image rectangle: with centerX 100
    	   // and currentwidth 400, x 50 becomes 100, x 600 becomes 500 and x 250 is unchanged.
    	   int vdeltaX = 0;
    	   int vdeltaY = 0;
    	   
    	   if(p.getX() < centerX + currentwidth)
    	   {
    		   if(p.getX() > centerX) 
    		   {
    			   vdeltaX = (int) p.getX();
    			   if(p.getY() < centerY + currendheight)
    			   {
    				   if(p.getY() > centerY) 
    				   {   					   
    					   vdeltaY = (int) p.getY();	   
    					   return new Point(vdeltaX, vdeltaY);
    				   }    				   
    				   else
    				   {
    					   vdeltaY = centerY;
    					   return new Point(vdeltaX, vdeltaY);
    				   }
    			   }
    			   else
    			   {
    				   vdeltaY = currendheight + centerY;
    				   return new Point(vdeltaX, vdeltaY);
    			   }
    		   }
    		   else
    		   {
    			   vdeltaX = centerX;
    			   if(p.getY() < centerY + currendheight)
    			   {
    				   if(p.getY() > centerY) 
    				   {
    					   vdeltaY = (int) p.getY();
    					   return new Point(vdeltaX, vdeltaY);
    				   }
    				   else
    				   {
    					   vdeltaY = centerY;
    					   return new Point(vdeltaX, vdeltaY);
    				   }
    			   }
    			   else
    			   {
    				   vdeltaY = currendheight + centerY;
    				   return new Point(vdeltaX, vdeltaY);     				
    			   }
    		   }
    	   }
    	   else
    	   {
    		   vdeltaX = centerX + currentwidth;
    		   if(p.getY() < centerY + currendheight)
			   {
				   if(p.getY() > centerY) 
				   {
					   vdeltaY = (int) p.getY();
					   return new Point(vdeltaX, vdeltaY);
				   }
				   else
				   {
					   vdeltaY = centerY;
					   return new Point(vdeltaX, vdeltaY);
				   }
			   }
			   else
			   {
				   vdeltaY = currendheight + centerY;
				   return new Point(vdeltaX, vdeltaY);
			   }
    	   } 
       }
       
       /**
        * Strict comparisons, so points exactly on the image border count as outside.
        */
       public boolean isPointOverImage(Point p) {
    	   if(p.getX() < centerX + currentwidth)
    	   {
    		   if(p.getX() > centerX) 
    		   {
    			   if(p.getY() < centerY + currendheight)
    			   {
    				   if(p.getY() > centerY) 
    				   {   					   
    					   return true;
    				   }    				   
    				   else
    				   {
    					   return false;
    				   }
    			   }
    			   else
    			   {
    				   return false;
    			   }
    		   }
    		   else
    		   {
    			   return false;
    		   }
    	   }
    	   else
    	   {
    		   return false;
    	   } 
       }
       
       /**
        * Rückgabe des transformierten Bildpunkts.
        * 
        * Dieser tranformierte Punkt repreasentiert den wirklichen Bildpunkt
        * unabhängig von Verschiebung und Zoom der Ansicht.
        * 
        * @param p Point, Mouseclickpunkt
        * @return Point, Bildpunkt
        */
       public Point getTransformedPoint(Point p) {
    	   // Same conversion as getDocumentCoordinates: clamp to the picture, subtract its panel
    	   // offset, divide by the scale.
    	   Point point = getPointOverImage(p);
    	   return new Point((int)((point.getX()-centerX)/currentSize),
					    		 (int)((point.getY()-centerY)/currentSize));
       }
	   
	   /**
	    * Only while a polygon is open (point is set) does the mouse position become the
	    * rubber-band end, stored in image coordinates.
	    */
	   public void paintMoveLine(Point p) 
	   { kreuzFlag = false;
		   if(this.point != null) 
	      {
		   Point p_zentrum = getPointOverImage(p);
			 // Same conversion as in paintDistrictPoint, so the band ends exactly where the next
			 // corner would be placed.
			 xpos = (int)((p_zentrum.getX()-centerX)/currentSize);
		     ypos = (int)((p_zentrum.getY()-centerY)/currentSize);
		     
		     updateUI();
	      }
	   }

	   /**
	    * Removes the circle of a deleted location of this district; the event carries its position
	    * as an "x:y" string.
	    */
	   public void deleteLocationSucceeded(DeleteLocationEvent locationEvent) 
	   {
    	   String DName = locationEvent.getDistrict();
    	   
    	   if(districtName.equals(DName)) 
    	   {
    		   // Splits at the first colon; "120.0:45.5" yields x 120.0 and y 45.5.
    		   int index = locationEvent.getCoortinates().indexOf(':');
    		   double x = new Double(locationEvent.getCoortinates().substring(0, index)).doubleValue();
    		   double y = new Double(locationEvent.getCoortinates().substring(index+1)).doubleValue();
    		   
    		   EventTarget target = null;
    		   Iterator iter      = targetMap.values().iterator();
    		   boolean flag       = false;
    		   
    		   while(iter.hasNext())
    		   {
    			   flag = false; 
    			   target = (EventTarget)iter.next();
    			   
    			   if(target.isElipse()) 
    			   {
    				   // Circles are built 30 units wide at position minus 15, so adding 15 to the
    				   // corner gives back the location position that is compared exactly.
    				   double targetX = target.getEllipse().getX()+15;
    				   double targetY = target.getEllipse().getY()+15;
    				  
    				   if(x == targetX && y == targetY)
    				   {
    					   flag = true;
    					   break;
    				   }
    			   }   			   
    		   }
    		   
    		   if(target != null && flag == true) {
    			   // The map key is rebuilt with Double.toString in the same way loadLocations
    			   // built it, so the removed action is the one attached to this circle.
    			   target.removeJpgEventListener(locationListener.remove(new Double(x).toString()+":"+new Double(y).toString())); 
				   removeEventTarget(target);
				   // The detail panel is only cleared when the first workspace layout is active.
				   if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals(GuiDesktopFrame.WORKSPACE_VIEW_1))
				   {
					   GuiDetail.getInstance().clearPanel();
				   }
				   updateUI();
    		   }
    		   else {
    			   return;
    		   }  
    	   }
       }
       
       /**
        * Updates the marker for a location selected in the tree; a null location clears the
        * marker, and locations of other districts leave it as it is.
        */
       public void selectLocation(SelectLocationEvent locationEvent) 
       { kreuzFlag = false;
    	   if(locationEvent.getLocation() != null) 
    	   {
    		   Location location = locationEvent.getLocation();
    		   if(location.hasAcousticLogger())
    		   {
   				// The serial number is kept for the crosshair label drawn by paint; an empty
   				// string means no logger.
   				selectetLogger = new Integer(location.getAcousticLogger().getSerialNumber()).toString();   				
    		   }
    		   else
    		   {
    				selectetLogger = "";
    		   }
    		   
    		   String locationName = location.getName();
    		   String coordinates = "";
    		   
    		   if(location.hasPosition())
    		   {
    			   coordinates = location.getPosition().getX()+":"+location.getPosition().getY();
    		   }
    		   else
    		   {
    			   // Without a position "0:0" is used only so the parsing below works; such a
    			   // location gets no frame.
    			   coordinates = "0:0";
    		   }
    		   
    		   int index = coordinates.indexOf(':');
    		   double x = new Double(coordinates.substring(0, index)).doubleValue();
    		   double y = new Double(coordinates.substring(index+1)).doubleValue();
    		  
    		   
    		   
    		   if(location.getDistrict().getName().equals(districtName)) 
    		   {
    			   /**
    				 * Standort hat eine Lage
    				 */
    				if(location.hasPosition())
    				{    					
    					// Image coordinates of the location; drawSelectionFrame turns them into
    					// panel coordinates.
    					selectionFrame = new SelectionFrame(locationName, x, y);
    					
    					// A location already visible only needs a repaint; otherwise the view is
    					// shifted without changing the scale.
    					if(isPointInViewBox(x,y)) {
    						updateUI();
    					}else {
    						if(selectionFrame != null)
    						{
	    					double currentX = 0;
	    					double currentY = 0;
	    					
	    					// Moves the location to the panel centre: scale 2, x 300 and panel
	    					// width 800 give centerX = -(600 - 400) = -200, and -200 + 2*300 = 400
	    					// is the centre.
	    					currentX = (x * currentSize) - getWidth()/2;
	    					currentY = (y * currentSize) - getHeight()/2;
	    					centerX = (int)currentX*(-1);
	    					centerY = (int)currentY*(-1);
	    					updateUI();
    						}
    					}
	    				    				
	    				// In the first workspace layout the detail view gets the picture, a fresh
	    				// overlay image, the position and the logger number, or an empty string if
	    				// there is no logger.
	    				if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals(GuiDesktopFrame.WORKSPACE_VIEW_1))
	    				{	    					
	    					if(location.hasAcousticLogger())
	    					{
	    						GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), location.getPosition(), (new Integer(location.getAcousticLogger().getSerialNumber()).toString()));
	    						updateUI();												
	    					}
	    					else
	    					{									
	    						GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), location.getPosition(), "");
	    						updateUI();
	    					}
	    				}
    				}
    				else
    				{
    					// A location of this district without a position clears the marker and the
    					// detail view.
    					selectionFrame = null;
    					if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals(GuiDesktopFrame.WORKSPACE_VIEW_1))
	    				{
    						GuiDetail.getInstance().clearPanel();
	    				}
    					updateUI();
    				}
    		   }
    	   }
    	   else
    	   {
    		   // Deselection in the tree clears the marker regardless of the district.
    		   selectionFrame = null;
    		   if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals(GuiDesktopFrame.WORKSPACE_VIEW_1))
   				{
    			   GuiDetail.getInstance().clearPanel();
   				}
    		   updateUI();
    	   }
       }    
       
       private boolean isPointInViewBox(double x, double y) {
    	   
    	   // The image point is converted to panel coordinates and tested against the panel bounds
    	   // at (0,0); with centerX 100, scale 2 and x 200 the test uses panel x 500.
    	   Rectangle view = new Rectangle(0, 0, getWidth(), getHeight());
    	   
    	   // Bildkoordinaten in Panelkoordinaten umrechnen
    	   return view.contains(centerX + x * currentSize, centerY + y * currentSize);
       }
       
       /**
        * Renaming only matters while a marker is shown; the frame is rebuilt with the new name at
        * the location's position.
        */
       public void renameLocation(RenameLocationEvent locationEvent) 
       {
    	   // If no frame exists, rename events are ignored, so no marker appears merely because of
    	   // a rename.
    	   if(selectionFrame != null)
    	   {
    		   if(locationEvent.getLocation() != null) 
        	   {
        		   Location location = locationEvent.getLocation();
        		   String locationName = location.getName();
        		   String coordinates = "";
        		   
        		   if(location.hasPosition())
        		   {
        			   coordinates = location.getPosition().getX()+":"+location.getPosition().getY();
        		   }
        		   else
        		   {
        			   coordinates = "0:0";
        		   }
        		   
        		   int index = coordinates.indexOf(':');
        		   double x = new Double(coordinates.substring(0, index)).doubleValue();
        		   double y = new Double(coordinates.substring(index+1)).doubleValue();
        		   
        		   if(location.getDistrict().getName().equals(districtName)) 
        		   {
        			   if(location.hasPosition())
       				{    					
       					selectionFrame = new SelectionFrame(locationName, x, y);
       					updateUI();
       				}
        		   }
        		   
    
    	   		} 
    	   }    	   
       }
       
       /**
        * Turns the scale into a percentage shown to the user; below 1 it is the scale times 100.
        */
       public int getZoomFactor() 
       {
    	   int factor = 0;
    	   /**
    	    * Unter 1 entspricht der Faktor dem Prozentwert der Bildgrösse,
    	    * darüber wächst er um 10% je Zoomstufe.
    	    */
    	   if(currentSize < 1)
    	   {
    		   factor = (int)(currentSize*(100));
    		   return factor;
    	   }
    	   else if(currentSize == 1)
    	   {
    		   return 100;
    	   }
    	   else 
    	   {
    		   // Above 1 the value grows by 10 per scale step: scale 3 gives (1 + 0.3) * 100 =
    		   // 130.
    		   return (int)((1+(currentSize/10))*(100));
    	   }
    	   
       }
       
       /**
        * Rückgabe des transformierten Bildpunkts.
        * 
        * Dieser tranformierte Punkt repreasentiert den wirklichen Bildpunkt
        * unabhängig von Verschiebung und Zoom der Ansicht.
        * 
        * @param p Point, Mouseclickpunkt
        * @return Point, Bildpunkt
        */
       public Point2D getDocumentCoordinates(Point p) {
    	   // Returns the same clamped image point as getTransformedPoint, typed as Point2D.
    	   Point point = getPointOverImage(p);
    	   return new Point((int)((point.getX()-centerX)/currentSize),
					    		 (int)((point.getY()-centerY)/currentSize));
       }
       
       /**
        * Methode Transformiert die schon existierenden Bezirke auf den Jpanel
        * 
        * @param chooser ColorChooser 
        */
       public void loadDistricts(ColorChooser chooser) 
       {
    	   // Creates an overlay target for each district that already has a stored polygon and
    	   // marks its colour as taken in the chooser.
    	   kreuzFlag = false;
    	   if(DistrictList.getInstance().size() > 0) 
    	   {
    		   District dist = null;
    		   EventTarget eventTag = null;
    		   
    		   Enumeration districtEnum = DistrictList.getInstance().elements();
    		   // Durch alle Bezirke laufen
    		   while(districtEnum.hasMoreElements())
    		   {
    			   dist = (District)districtEnum.nextElement();
    			   // Districts without a position do not appear on the map and their colour stays
    			   // free.
    			   if(dist.getPosition() != null) 
    			   {
    				  // Wenn es schon eine Position gibt wurden diese Bezirkspunkte eingepflegt
    				  eventTag = new EventTarget(dist.getPosition(), dist.getColor());
    				  eventTag.addJpgEventListener(new OnClickDistrictAction(dist, this, dayVersion));
    				  addEventTarget(eventTag);
    				  
    				  // Assumes the chooser has a ColorChoice for every stored district colour;
    				  // the call result is used without a null check.
    				  chooser.getColorChoice(dist.getColor()).setEnable(false);
      		   	   	}
    		   }
    		   updateUI();
    	   }
       }  
       
       /**
        * The multicaster is a singleton shared by all views, so every registered canvas receives
        * every tree event and filters by district name.
        */
       public void addTreeLocationListener(TreeLocationListener treeLocationListener)
       {
    	   LocationEventMulticaster.getInstance().add(treeLocationListener);
       }
       
       public void removeTreeLocationListener(TreeLocationListener treeLocationListener)
       {
    	   LocationEventMulticaster.getInstance().remove(treeLocationListener);
       }
       
       /**
        * Returns the tree set through setDistrictTree, or null.
        */
       public DistrictTree2 getDistrictTree() 
       {
    	   return districtTree;
       }
       
       /**
        * Returns the live map itself, so changes by callers affect deleteLocationSucceeded and
        * clear.
        */
       public HashMap<String, OnClickLocationAction> getLocationListener() {
    	   return locationListener;
       }
       
       /**
        * Must be called before loadLocations, since each location action keeps the tree it
        * received when it was created.
        */
       public void setDistrictTree(DistrictTree2 districtTree) 
       {
    	   this.districtTree = districtTree;
       }
       
       /**
        * Methode um alles zu lösen mit dem ein Objekt noch in Assoziation stehen könnte.
        */
       public void clear() 
       {
    	    // Drops the image and overlay references and tears down tree, targets and listeners so
    	    // the canvas can be discarded.
    	    overlayGraphics = null;
    	    overlayImage = null;
    	    image = null;
    	    	    
    	    if(districtTree != null) 
    	    {
    	    	districtTree.clear();
    	    	districtTree = null;
    	    }

    	    kreuzFlag = false;
    	    
    	    // EventListener löschen.
    	    if(targetMap != null)
    	    {
    	    	// Iterates over a copy because removeEventTarget changes targetMap during the
    	    	// loop.
    	    	ArrayList<EventTarget> list = new ArrayList<EventTarget>(targetMap.values());
    	    	EventTarget target = null;
    	    	JpgEventListener eventListener = null;
    	    	
    	    	for(Iterator it = list.iterator();it.hasNext();)
    	    	{
    	    		target = (EventTarget)it.next();
    	    		// The listener is fetched from the multicaster for each target; location
    	    		// actions are additionally removed from locationListener.
    	    		eventListener = JpgEventMulticaster.getInstance().getJpgEventListener(target);
    	    		if(eventListener != null)
    	    		{
    	    			if(eventListener instanceof OnClickDistrictAction)
    	    			{
    	    				target.removeJpgEventListener(eventListener);
    	    			}
    	    			else if(eventListener instanceof OnClickLocationAction)
    	    			{
    	    				target.removeJpgEventListener(eventListener);
    	    				if(locationListener != null) 
    	    				{
    	    					if(locationListener.containsValue(eventListener))
    	    					{
    	    						removeLocationListener((OnClickLocationAction)eventListener);
    	    					}
    	    				}
    	    				
    	    			}
    	    			else
    	    			{
    	    				target.removeJpgEventListener(eventListener);
    	    			}
    	    		}
    	    		
    	    		// EventTarget-Liste bereinigen
    	    		removeEventTarget(target);
    	    	}
    	    	// After this targetMap is null, so paint, print and the tree event handlers can no
    	    	// longer be used on this canvas.
    	    	list.clear();
    	    	targetMap.clear();
    	    	targetMap = null;
    	    	
    	    	if(locationListener != null)
    	    	{
    	    		locationListener.clear();
    	    		locationListener = null;
    	    	}
    	    	
    	    	if(selectionFrame != null) 
    	    	{
    	    		selectionFrame = null;
    	    	}
    	    }
    	    
    	    // Unregisters from tree events and removes any child components.
    	    this.removeTreeLocationListener(this);
    	    this.removeAll();
       }
       
       /**
        * Methode dient dem Laden der vorhandenen Standorte des Bezirks der Ansicht.
        * Dabei werden die geladenen Standorte als OnclickLocationAction den
        * Mapeventlistern angehangen.
        */
       public void loadLocations()
       {
    	   // Only district views have a name; the general canvas loads no locations.
    	   if(!districtName.equals(""))
    	   {
    		   if(DistrictList.getInstance().size() > 0) 
        	   {
        		   District aktDistrict = null;
        		   // Finds this view's district; aktDistrict is reset after each mismatch so that
        		   // it is null when no name matches.
        		   Enumeration e = DistrictList.getInstance().elements();  

        		   while(e.hasMoreElements())
        		   {
        			   aktDistrict = ((District)e.nextElement());
        			   if(aktDistrict.getName().equals(districtName))
        			   {
        				   break;
        			   }
        			   aktDistrict = null;
        		   }
        		   
        		   if(aktDistrict != null)
        		   {
        			   for(Location location : aktDistrict.getLocations().values())
        			   {
        				   if(location.hasPosition())
        				   {
        					   // Each located position becomes a 30 by 30 circle centred on it;
        					   // deleteLocationSucceeded and calculateLocationState rely on this
        					   // offset of 15.
        					   Ellipse2D.Float el = new Ellipse2D.Float(
                					      (float)location.getPosition().getX() - 15.0f,
                					      (float)location.getPosition().getY() - 15.0f,
                					      30.0f, 30.0f);
        					   EventTarget targetItem = new EventTarget(el, location.getColor());

                				    
                				// The click action knows district name, location name and the
                				// current tree, and is also stored in locationListener under the
                				// position key.
                				OnClickLocationAction locationAction = new OnClickLocationAction(location.getDistrict().getName(), 
                																				 location.getName(),
                																				 districtTree);
                				  
                				targetItem.addJpgEventListener(locationAction);
                				
                				
                				AcousticLogger logger = location.getAcousticLogger();
                				if(logger != null)
                				{
                					targetItem.setLoggerSerialnumber(logger.getSerialNumber());
                					
                				}
                				// The key format must match the one rebuilt in
                				// deleteLocationSucceeded, "x:y" from Double.toString of each
                				// coordinate.
                				locationListener.put(new Double(location.getPosition().getX()).toString()+":"+new Double(location.getPosition().getY()).toString(),
                   								     locationAction);
                				addEventTarget(targetItem);
        				   }
        			   }
        			   updateUI();
        		   }
        	   }
    	   }
       }
       
       /**
        * Draws all targets at 60 percent opacity onto a transparent image at picture size, without
        * zoom or offset, for the detail view to lay over the picture.
        */
       public BufferedImage generateDetailPrefview() 
       {    	   
    	   BufferedImage d = new BufferedImage(pictWidth, pictHeight, BufferedImage.TYPE_INT_ARGB);
		   Graphics2D	 b   = d.createGraphics();
		   EventTarget elem = null;  
	  	   if(!targetMap.isEmpty()) 
	  	   {			    
	  		    b.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
			                 0.6f));
			    
			    for(Iterator it = targetMap.values().iterator();it.hasNext();) 
			    {
					elem = (EventTarget)it.next();
					b.setColor(elem.getColor());
					
					if(elem.isPolygon()) 
					{
						b.fillPolygon(elem.getPolygon());
					}
					if(elem.isElipse()) {
						b.fill(elem.getEllipse());
					}
			    }
	      }
	  	return d;
       }
       
       /**
        * Aktualisiert Farbe und Logger-Seriennummer des den Standort
        * repreasentierenden {@code EventTarget}-Objekts sowie gegebenenfalls
        * die Detailansicht, wenn an einem Standort ein Logger gesetzt oder
        * entfernt wird. Die Datenhaltung in der DB bleibt dabei unverändert.
        * 
        * @param locationEvent CalculateLocationStateEvent mit dem betroffenen
        *                      {@code Location}-Objekt.
        */
       public void calculateLocationState(CalculateLocationStateEvent locationEvent) 
       {
    	   // Finds the circle at the location's position and updates its colour and logger number;
    	   // the position must match exactly.
    	   if(locationEvent.getLocation() != null)
    	   {
    		   if(locationEvent.getLocation().hasPosition())
    		   {
    			   String name = locationEvent.getLocation().getDistrict().getName();
    			   
    			   if(districtName.equals(name)) 
    			   {
    				   double atX = locationEvent.getLocation().getPosition().getX();
    				   double atY = locationEvent.getLocation().getPosition().getY();

    				   EventTarget target = null;
    				   
    				   // Checks only circles; district polygons are skipped.
    				   for(Iterator it = targetMap.values().iterator();it.hasNext();) 
        			   {
        				   target = (EventTarget)it.next();
        	    		   if(!target.isElipse())
        	    		   {
        	    			   continue;
        	    		   }
        	    		   
        	    		   // Recovers the centre from the 30-unit circle built in loadLocations.
        	    		   double x = target.getEllipse().getX()+15;
        				   double y = target.getEllipse().getY()+15;
        				   
        				   if(atX == x && atY == y) 
        				   {
        					   target.setColor(locationEvent.getLocation().getColor());
        					   // Blue resets the serial number to -1, which print reads as "no
        					   // number to print"; any other colour takes the current logger
        					   // number if there is one.
        					   if(locationEvent.getLocation().getColor().equals(Color.blue))
        					   {
        						   target.setLoggerSerialnumber(-1);
        					   }
        					   else
        					   {
        						   AcousticLogger logger = locationEvent.getLocation().getAcousticLogger();
        						   if(logger != null)
        						   {
        							   target.setLoggerSerialnumber(logger.getSerialNumber());
        							   
        						   }
        					   }
        					   
        					   repaint();
        					   break;
        				   }
        			   }
    				    				   
    				// Wenn dieser Standort in der Detailansicht vorhanden ist muss
    				// dieser aktuallisiert werden   				   
    				if(GuiDetail.getInstance().getLocationPoint() != null)
    				{
    					// The detail view is redrawn only if it currently shows this exact
    					// position.
    					if(GuiDetail.getInstance().getLocationPoint().equals(locationEvent.getLocation().getPosition()))
        				{
    						if(locationEvent.getLocation().hasAcousticLogger())
        					{
        						GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), locationEvent.getLocation().getPosition(), (new Integer(locationEvent.getLocation().getAcousticLogger().getSerialNumber()).toString()));
        						updateUI();												
        					}
        					else
        					{									
        						GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), locationEvent.getLocation().getPosition(), "");
        						updateUI();													
        					}
        				}    				
    				}   				
    			   }
    		   }
    	   }
    	   
       }
	   
	   /**
	    * Mouse handling: a plain left click dispatches target events, and Shift plus left drag (or
	    * any drag with moveMapFlag) pans the map.
	    */
	   private class FireEvent implements MouseListener, MouseMotionListener  
	   {		   	   
	   	 private Point startMove;
		   public void mouseClicked(MouseEvent e) 
			{
  				// Only exactly the left button with no modifier triggers target events, so
  				// Shift-clicks used for panning do not select anything.
  				if(e.getModifiers() == MouseEvent.BUTTON1_MASK)
				{
						Point p_zentrum = getPointOverImage(e.getPoint());
						// Clamp and conversion as in paintDistrictPoint, so hit tests use image
						// coordinates.
						Point selected = new Point((int)((p_zentrum.getX()-centerX)/currentSize),
						  				 		       (int)((p_zentrum.getY()-centerY)/currentSize));

						if(!targetMap.isEmpty()) 
				        {
							EventTarget elem = null;			    
						    
						    for(Iterator it = targetMap.values().iterator();it.hasNext();) 
						    {
								elem = (EventTarget)it.next();
								
								// Targets are tried in map order and only the first one containing
								// the point receives the event, so where a circle lies inside a
								// district the entry earlier in map order wins.
								if(elem.isPointIn(selected)) 
								{
									
		            		       JpgEventMulticaster.getInstance().handelEvent(new TargetEvent(this, selected, elem));
		            		       break;
								}
						    }
				        }
				}
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			/**
			 * Remembers the start point of a pan; startMove is read in mouseDragged.
			 */
			public void mousePressed(MouseEvent e) 
			{
//				 Linke Maustaste mit Shift oder gesetztes moveMapFlag
				// startet das Verschieben des Bildes.
				if(e.getModifiers() == (MouseEvent.BUTTON1_MASK + MouseEvent.SHIFT_MASK) 
						   || moveMapFlag)
				{
					startMove = e.getPoint();
					setCursor(new Cursor(Cursor.MOVE_CURSOR));
				}
			}
			/**
			 * Restores the normal cursor after a left release with or without Shift.
			 */
			public void mouseReleased(MouseEvent e) 
			{
				int modifiers = e.getModifiers();
				
				if(modifiers == MouseEvent.BUTTON1_MASK || modifiers == MouseEvent.BUTTON1_MASK + MouseEvent.SHIFT_MASK) 
				{
					  setCursor(Cursor.getDefaultCursor());	
				}
			}
			
			/**
			 * All four branches reduce to centerX += dx and centerY += dy since the last event,
			 * after which the start point moves along: dragging from (100,100) to (90,130) moves
			 * the image 10 left and 30 down.
			 */
			public void mouseDragged(MouseEvent e)
		    {
				if(e.getModifiers() == (MouseEvent.BUTTON1_MASK + MouseEvent.SHIFT_MASK) || moveMapFlag)
				{
					
//					 X- und Y-Verschiebung.
					 if(startMove.getX() > e.getPoint().getX())
					 {
						 centerX = centerX - ((int)startMove.getX()-(int)e.getPoint().getX());
						 
						 if(startMove.getY() > e.getPoint().getY())
						 {
							 centerY = centerY - ((int)startMove.getY()-(int)e.getPoint().getY());
							 startMove = e.getPoint();
						 }
						 else
			    		 {
							 centerY = centerY + ((int)e.getPoint().getY()-(int)startMove.getY());
							 startMove = e.getPoint();
			    		 }
					 }
					 else
					 {
						 centerX = centerX + ((int)e.getPoint().getX()-(int)startMove.getX());
						 
						 
						 if(startMove.getY() > e.getPoint().getY())
						 {
							 centerY = centerY - ((int)startMove.getY()-(int)e.getPoint().getY());
							 startMove = e.getPoint();
						 }
						 else
			    		 {
							 centerY = centerY + ((int)e.getPoint().getY()-(int)startMove.getY());
							 startMove = e.getPoint();
			    		 }
					 }
				     
		    	     
		    	     // Only repaints; the image offset has already been changed directly.
		    	     repaint(); 
				}
		    }

			public void mouseMoved(MouseEvent e) {
			}

	   	   }
	   
	    /**
	     * Zoom steps: from 1 straight to 2; below 1 in steps of 0.2 rounded to one decimal (0.5 to
	     * 0.7); above 1 in steps of 1 while the scale is below 12.
	     */
	    private class ZoomInAction extends AbstractAction 
        {	   
	   	   private final int MAX_SIZE = 12;
	   	   
	   	   public void actionPerformed(ActionEvent e) 
	   	   {
	   		   if(getCurrentSize() == 1 )  
	   		   {
	   			   setCurrentSize(getCurrentSize()+1.0);
	   		   }   		   
	           else if(getCurrentSize() < 1)
               {    
	        	   // Rounding to tenths keeps floating-point error from building up over repeated
	        	   // steps.
	        	   setCurrentSize(Math.round((getCurrentSize()+0.2)*10)/10.0);
               }    
               else if(getCurrentSize() > 1)
	           {
                   // A scale of 11 still steps to 12, after which further zoom-in clicks do
                   // nothing.
                   if(getCurrentSize() < MAX_SIZE)
                   {    
                	   setCurrentSize(getCurrentSize()+1.0);
                   }
   		         
	           }
	          
	   	   }	   
        }
        
        /**
         * Zoom-out steps: above 1 subtract 1; at or below 1 subtract 0.2 only while the result
         * stays at least 0.3, so 0.5 goes to 0.3 and 0.3 stays.
         */
        private class ZoomOutAction extends AbstractAction {
	   	   
        	private final double  MIN_SIZE = 0.3;
	   	   
	   	   public void actionPerformed(ActionEvent e) {
	   		   
	   		   // Both checks run in turn; after a small step the scale is at most 1, so the second
	   		   // check cannot fire in the same click.
	   		   if(getCurrentSize() <= 1 && getCurrentSize()-0.2 >= MIN_SIZE) {                   
	   			   setCurrentSize(Math.round((getCurrentSize()-0.2)*10)/10.0);  
	   		   }
	           
	           if(getCurrentSize() > 1){                  
	        	   setCurrentSize(getCurrentSize() - 1);    
	           }
	          
	   	   }
	   	   
        }
        
        /**
         * Die Innenklasse {@code SelectionFrame} nimmt Name und Position
         * eines selektierten Standorts für die Darstellung des
         * Markierrahmens auf.
         */
        private class SelectionFrame 
        {
        	private String locationName  = "";
        	/**
        	 * Image coordinates of the marked location.
        	 */
        	private double x             = 0;
        	private double y             = 0;
        	  
        	public SelectionFrame (String name, double x, double y) 
        	{
        		locationName = name;
        		this.x       = x;
        		this.y       = y;
        	}
        	
        	public String getLocationName() 
        	{
        		return locationName;
        	}
        	
        	public double getX() 
        	{
        		return x;
        	}
        	
        	public double getY() 
        	{
        		return y;
        	}
        }
        
        /**
         * Prints the picture and its target overlay, with logger serial numbers, scaled to the
         * imageable area of a single page.
         */
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	    	       				throws PrinterException
		{  
			// Only page 0 exists, so the vertical page offset below is always zero.
			if(image == null || (pageFormat.getPaper() == null) || pageIndex > 0) 
			{
				return NO_SUCH_PAGE;
			}
			
			Graphics2D g2 = (Graphics2D) graphics;
		    	
			
			/**
			 * Die Ausdruckbaren Papier Abmessungen (Drucker)
			 */
			Paper paper = pageFormat.getPaper();
			
			/**
			 * Skalierungsfaktoren, mit denen das Bild an den
			 * Ausdruckbaren Abmessungen des Papiers (Drucker)
			 * angepasst werden soll.
			 */
			double scaleProportion = paper.getImageableWidth()/image.getWidth(null);
	        // Width and height ratios of imageable area to picture; the smaller one is used so the
	        // whole picture fits on the page.
	        double scalePropotionH = paper.getImageableHeight()/image.getHeight(null);
				   	        double vcenterW = 0; 
	        
//				   	         Horizontaler Versatz zum Zentrieren.
		        if(paper.getImageableWidth() >= image.getWidth(null)) 
		        {
		        	// Half the width difference between page and picture, used below as a
		        	// horizontal offset.
		        	vcenterW = (paper.getImageableWidth() - image.getWidth(null))/2;
		        }
		        else
		        {
		        	vcenterW = (image.getWidth(null) - paper.getImageableWidth())/2;
		        }
		        
		        
		        // Moves the origin to the start of the imageable area before scaling.
		        AffineTransform at = new AffineTransform();
		        
//				   	        Verschiebung Papier Anfang (Y-X Achse).
		        at.translate(paper.getImageableX(), paper.getImageableY());
		        
//		        	        Vertikaler Vorschub je Seite
		        at.translate(0, (-1)*(pageIndex)*paper.getImageableHeight());
		        
//				   	        X-Y proportionale Skalierung.
				   	        if(scalePropotionH <= scaleProportion) 
		        {          		             	
		        	// Height limits the scale; the horizontal shift is given in the scaled space
		        	// and multiplied by twice the factor.
		        	at.scale(scalePropotionH, scalePropotionH);
		        	
//				   	        Horizontale Verschiebung
		        	at.translate(vcenterW*(2*scalePropotionH), 0);
		        }
		        else
		        {
		        	at.scale(scaleProportion, scaleProportion);
		        }
				   	       
//		        	       Bild darstellen.
		        g2.drawImage(image, at, null);

		        // The overlay is drawn again at picture size and printed with the same transform
		        // as the picture, so the shapes line up on paper.
		        overlayImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
				 	overlayGraphics = overlayImage.createGraphics(); 
				 	int serialNumber = 0;
				 	if(!targetMap.isEmpty()) 
			        {			    
					    overlayGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				                 0.6f));
					    
					    for(Iterator it = targetMap.values().iterator();it.hasNext();) {
							EventTarget elem = (EventTarget)it.next();
							
							serialNumber = elem.getLoggerSerialnumber();
							
							overlayGraphics.setColor(elem.getColor());
							if(elem.isElipse()) {
								
								overlayGraphics.fill(elem.getEllipse());
								// -1 means no logger (set for blue locations in
								// calculateLocationState); other values are printed at the circle
								// centre.
								if(serialNumber > -1)
								{
									
									// These locals hide the panel offset fields; they are the
									// circle centre in image coordinates.
									double centerX = elem.getEllipse().getCenterX();
									double centerY = elem.getEllipse().getCenterY();
									 overlayGraphics.setColor(Color.BLACK);
						     	     overlayGraphics.setFont(new Font("Arial", Font.BOLD, 20));
								     FontMetrics fm = this.getFontMetrics(overlayGraphics.getFont());
								     
								     
									 // Centres the number horizontally on the circle and places
									 // the baseline so the text is vertically centred.
									 overlayGraphics.drawString((serialNumber+""), 
											  (int)centerX - fm.stringWidth((serialNumber+""))/2, 
											  (int)centerY - fm.getHeight()/2 + fm.getAscent());
							      
								}
								
							}
					    }
					    
			        }
					       					
					// The overlay with targets and serial numbers is printed over the picture with
					// the same transform.
					g2.drawImage(overlayImage, at, null);
				
				       return Printable.PAGE_EXISTS;
		}
	   	   
	   
	    }
