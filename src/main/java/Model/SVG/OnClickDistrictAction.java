/*
 * Handles clicks on one district's shape in the full SVG map. Depending on a flag in the district
 * panel, it either deletes the district after a confirmation dialog or opens the district's detail
 * panel as a clipped map or as a table. The clipped map is a deep copy of the reference map: the
 * district layer is removed, a dashed red border of the district is added, and the viewBox is
 * narrowed to the district's padded extent. The canvas and its panel are built on the first
 * qualifying click and kept until onClickDistrictClear drops them. The chosen view is stored per
 * district in the project properties and saved at once.
 */
package Model.SVG;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.Language.LocationTransform;
import Model.Project.DeleteProject;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.Utilities.PolygonConverter;

import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSvgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.svg.SVGDocument;

public class OnClickDistrictAction implements EventListener,OnClickDistrictInterface
{
	/**
	 * Root element of the clipped copy in doc; every assignment to doc also resets it.
	 */
	private Element svgRoot;
    private SVGDocument doc;
    private String svgNS;
    /**
     * Set once the district is deleted; from then on handleEvent ignores map and table clicks.
     */
    private boolean districtDeleted=false;
    private SvgCanvas svgcan; 
    private District district;
    private GuiSvgSelectedDistrictPanel guiPan;
    /**
     * Unclipped reference map. Clipping starts from it, and deletion removes the clicked element
     * from its "Districts" group.
     */
    private SVGDocument refdoc=null;
    /**
     * Not used here except to pass on to the canvas and the panels.
     */
    private int dayVersion=0;
    
    /**
     * Drops the document, canvas, panel and district references without touching the database;
     * districtDeleted and dayVersion keep their values.
     */
    public void clear()
    {
    	svgRoot=null;
    	doc=null;
    	svgNS=null;
    	svgcan=null;
    	district=null;
    	guiPan=null;
    	refdoc=null;
    }

    /**
     * Konstruktor
     * @param document SVGDocument
     * @param dis District
     * @param svgNameSpace String
     */
    public OnClickDistrictAction(SVGDocument document, District dis, String svgNameSpace,SVGDocument refdoc,int dayVersion)
        {
		this.dayVersion=dayVersion;
		district=dis;
		this.svgNS= svgNameSpace;
		// svgNS must be assigned before this call, because clipMap creates its new elements in
		// that namespace.
		this.doc=clipMap(document,district.getPosition());
		this.svgRoot = doc.getDocumentElement();
		this.refdoc=refdoc;
	}
    /**
     * setzt ein Neues SVG Dokument
     * @param document SVGDocument
     */
    public void setSVGDocument(SVGDocument document)
    {
    	// Rebuilds the clipped copy from the given document, whose own nodes clipMap leaves
    	// unchanged.
    	this.doc=clipMap(document,district.getPosition());
    	this.svgRoot = doc.getDocumentElement();  
    }
    
    /**
     * Clipt die Ansicht auf einee bestimmte Form
     * @param document SVGDocument
     * @param shape Shape
     * @return SVGDocument
     */
    public SVGDocument clipMap(SVGDocument document,Shape shape)
    {
    	// Works on a deep clone, so the caller's document, such as refdoc, is not altered.
    	SVGDocument newDoc=(SVGDocument)document.cloneNode(true);

    	// The whole district layer is dropped from the copy. When present, it must be a direct
    	// child of the root element, because removeChild is called on the root.
    	Element distElem=newDoc.getElementById("Districts");
    	if(distElem!=null)
    	{
    	newDoc.getDocumentElement().removeChild(distElem);
    	}
    	
    	Element g = newDoc.createElementNS(svgNS, "g");
    	g.setAttribute("id", "ActualDistrict");
    	// The shape must be a PolyInWork, or the cast throws ClassCastException; its point arrays
    	// feed three separate PolygonConverter instances.
    	PolyInWork shapePoly=(PolyInWork)shape;
    	// Padding in user units added on each side, so the border line is not cut off at the edge
    	// of the view.
    	double dif=3;
    	Point2D leftTop=new PolygonConverter(shapePoly.xpoints,shapePoly.ypoints,shapePoly.npoints).getLeftTopPoint();
    	leftTop.setLocation(leftTop.getX()-dif,leftTop.getY()-dif);
    	Point2D rightBottom=new PolygonConverter(shapePoly.xpoints,shapePoly.ypoints,shapePoly.npoints).getRightBottomPoint();
    	rightBottom.setLocation(rightBottom.getX()+dif,rightBottom.getY()+dif);
    	
    	Element polypath = newDoc.createElementNS(svgNS, "path");
    	polypath.setAttribute("id", "DistrictBorder");
    	polypath.setAttribute("d", (((new PolygonConverter(shapePoly.xpoints,shapePoly.ypoints,shapePoly.npoints).getPolygonPointsForPath()))));
    	// No fill, so the map under the district stays visible inside the dashed outline.
    	polypath.setAttribute("style", "fill: none; stroke: red; stroke-width: 0.8; stroke-dasharray: 9, 3;");
    	g.appendChild(polypath);
    	// Appended as the last child of the root, so SVG paint order draws the border above the
    	// rest of the map.
    	newDoc.getRootElement().appendChild(g);

        // Example: if the converter returns (10,20) and (110,70), padding gives (7,17) and
        // (113,73), so the viewBox is "7.0 17.0  106.0 56.0".
        String viewBoxAttrib =  leftTop.getX() + " " + leftTop.getY()
        						+ "  "+(rightBottom.getX()- leftTop.getX())+" "+(rightBottom.getY()-leftTop.getY());
        
        newDoc.getRootElement().setAttributeNS(null, "viewBox", viewBoxAttrib);
        // Width and height equal the viewBox size, so the root renders at a scale of one user unit
        // per pixel.
        newDoc.getRootElement().setAttributeNS(null, "width", rightBottom.getX() - leftTop.getX() + "");
        newDoc.getRootElement().setAttributeNS(null, "height",rightBottom.getY() - leftTop.getY() + "");
        
    	return newDoc;
    }
    
    /**
     * Speichert das Dokument als SVG-Datei
     * @param doc Document
     * @param name String
     */
    private void saveDocument(Document doc,String name)
	{
		SVGTranscoder transcoder = new SVGTranscoder();
        TranscoderInput trainput=new TranscoderInput(doc);
		OutputStream ostream;
		try {
			ostream = new FileOutputStream("c:/"+name+".svg");
			OutputStreamWriter mycanvasWriter = new OutputStreamWriter(ostream);
			transcoder.transcode(trainput, new TranscoderOutput(mycanvasWriter));
			ostream.flush();
			ostream.close();
		} catch (Exception e) {
			ProgramProperties.getInstance().loggException("GuiPictureLoader GuiPictureLoader Methode",e);
		}
	}
    /**
     * Löscht den Bezirk aus der Datenbank und setzt die Referenzen auf Null
     *
     */
    private void setNull()
    {
    	try
    	 {
    	// The colour is read first because district is set to null further down, before the
    	// commit.
    	Color disColor=district.getColor();
    	PersistenceManager pm=ProgramProperties.getInstance().getPersistenceManager();
    	Transaction deleteTx=pm.currentTransaction();
    	// Every step up to commit runs inside this transaction. If any step throws, the exception
    	// is logged and commit is not reached.
    	deleteTx.begin();
		DistrictList.getInstance().remove(district);
		DeleteProject.deleteDistrict(pm, district);
		GuiSelectedDistrict.getInstance().removePanel(guiPan);
		// Announces the deleted district's colour with ENABLE_COLOR, using this action as the
		// event source.
		ColorChancheEventMulticaster.getInstance().handelColorChancheEvent
		(new ColorChancheEvent(this,ColorChancheEvent.ENABLE_COLOR,disColor));
		district=null;
		doc=null;
		svgRoot=null;
		svgcan=null;
		guiPan=null;
		deleteTx.commit();
    	 }
    	 catch(Exception e)
    	 {
    		 ProgramProperties.getInstance().loggException("OnClickDistrictActionSVG setNull Methode",e);
    	 }
    }
    /**
     * beschneidet die Karte auf die Form des Bezirks
     *
     */
    private void transformDistrict()
    {
    	doc=(SVGDocument)doc.cloneNode(true);
    	svgRoot=(Element)svgRoot.cloneNode(true);
    	
    	NodeList g = svgRoot.getElementsByTagName("g");	
        Node g1 = null;
        for (int i = 0; i < g.getLength(); i++) 
        {
            g1 = g.item(i);
            if ((g1.getAttributes().getNamedItem("id") != null) &&
                    (g1.getAttributes().getNamedItem("id").getNodeValue().equals("Districts"))) 
            {
            	break;
            }

            g1 = null;
        }
        if (g1 != null) 
        {
			// alle Bezirke bis auf einen entfernen
        	NodeList nL=g1.getChildNodes();
        	do 
        	{
        		g1.removeChild(nL.item(0));
        		
        	} while (nL.getLength() > 1);
        }

        // clippfad anlegen
        Element clippath = doc.createElementNS(svgNS, "clipPath");
        clippath.setAttribute("id", "tilotest");
    	
        Element polypath = doc.createElementNS(svgNS, "polygon");
	  	polypath.setAttribute("points", district.getPolygonPoints());
	  	polypath.setAttribute("clip-rule", "evenodd");
	  	clippath.appendChild(polypath);
	  	svgRoot.appendChild(clippath);
	  	
	  	// svg gruppe anlegen
	  	Element hdpsts = doc.createElementNS(svgNS, "g");
	  	hdpsts.setAttribute("id", "hdpsts");
	  	hdpsts.setAttribute("clip-path", "url(#tilotest)");
	  	
	  	// Gruppen in die beschnittene Gruppe verschieben
	  	NodeList cg=svgRoot.getElementsByTagName("g");
	  	Node gfd=null;
	  	do
	  	{
	  		gfd=cg.item(0);
	  		if(gfd!=null)
	  		{
	  			svgRoot.removeChild(gfd);
	  			hdpsts.appendChild(gfd);
			}
	  	}
	  	while (cg.getLength() > 1);

	  	svgRoot.appendChild(hdpsts);
    }
    
	/**
	 * The event target is the district element in the full map. The remove flag from the district
	 * panel chooses between deletion and display.
	 */
	public void handleEvent(Event evt) 
	{
		Element eventElement = (Element) evt.getTarget();
		if(GuiSvgDistrictPanel.getRemoveDistrictFlag())
		{
			String okString=LocationTransform.getInstance().getLangValue("OkButton","OK");
			String chancelString=LocationTransform.getInstance().getLangValue("ChancelButton","Abbrechen");
			String frameText=LocationTransform.getInstance().getLangValue("OnClickDistrictActionWarningText","Achtung!\nSie sind in Begriff einen Bezirk zu l\u00f6schen.");
			String frameTitle=LocationTransform.getInstance().getLangValue("OnClickDistrictActionFrameText","Daten werden gel\u00f6scht");
			Object[] options=
			{
				okString,
				chancelString
			};
			// The return value is the index into options, so 0 means OK. Closing the dialog
			// returns -1 and is handled like cancel.
			int answer = JOptionPane.showOptionDialog(null, 
							frameText,
							frameTitle+" - "+district.getName(),
				           JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
				           null, options, options[0]);	
			if(answer==0)
			{
			  // The search runs in refdoc, not in doc, because clipMap removed the "Districts"
			  // layer from the clipped copy.
			  NodeList g = refdoc.getDocumentElement().getElementsByTagName("g");	
	          Node g1 = null;
	         for (int i = 0; i < g.getLength(); i++) 
	         {
	            g1 = g.item(i);
	            if ((g1.getAttributes().getNamedItem("id") != null) &&
	                 (g1.getAttributes().getNamedItem("id").getNodeValue().equals("Districts"))) 
	            {
	            	break;
	            }

	            g1 = null;
	         }
	         if(g1!=null)
	         {
	        	 // The clicked element must be a direct child of the "Districts" group, or
	        	 // removeChild throws a DOMException.
	        	 g1.removeChild(eventElement); 
	        	 // Detaches this listener, so the removed element can no longer trigger it.
	        	 evt.getTarget().removeEventListener("click",this,false);
	        	 setNull();
	        	 districtDeleted=true;
	         }
		}
			   }
		else
		{
		// Display is skipped after deletion and while a new district is being created.
		if(((!districtDeleted)&(!GuiSvgDistrictPanel.getCreateDistrictFlag())))
		{
		String pathName= ProjectProperties.getInstance().getProperty("PojectPic");
		// Per-district key, e.g. a district named "North" reads "DistrictNorthViewing".
		String viewing=ProjectProperties.getInstance().getProperty("District"+district.getName()+"Viewing");
		// The map view needs a district position and a non-blank "PojectPic" property. Otherwise
		// the else branch forces the table view.
		if(district.getPosition()!=null&&(!pathName.trim().equals("")))
		{
					// With no stored choice, the map view becomes the default and is saved before
					// the canvas is built.
					if(viewing==null)
					{
						try
						{
						ProjectProperties.getInstance().setProperty("District"+district.getName()+"Viewing","MAP_VIEWING");
						ProjectProperties.getInstance().saveProperties();
				        // The canvas and panel are built only while none exists. While one is
				        // kept, further clicks change nothing until onClickDistrictClear resets
				        // svgcan.
				        if(svgcan==null)
				        {
				            // Re-clips from refdoc, so the canvas starts from the current state of
				            // the reference map.
				            setSVGDocument(refdoc);
				            svgcan= new SvgCanvas(doc,district.getName(),dayVersion);
				            guiPan = new GuiSvgSelectedDistrictPanel(svgcan,district,this,dayVersion);
							// Falls back to handing the clipped document to the canvas if the
							// canvas still has no document after construction.
							if(this.svgcan.getSVGDocument()==null)
							{
							this.svgcan.setNewCanvas(doc);
							}
							this.guiPan.updateData();
							GuiSelectedDistrict.getInstance().setPanel(guiPan);				        	
				        }
						}
						catch(IOException ioe)
						{
		        			ProgramProperties.getInstance().loggException("OnClickDistrictAction handleEvent Methode",ioe);
						}
					}
				else 
					if(viewing.equals("MAP_VIEWING"))
				{
			        if(svgcan==null)
			        {
			            setSVGDocument(refdoc);
			            svgcan= new SvgCanvas(doc,district.getName(),dayVersion);
			            guiPan = new GuiSvgSelectedDistrictPanel(svgcan,district,this,dayVersion);
						if(this.svgcan.getSVGDocument()==null)
						{
						this.svgcan.setNewCanvas(doc);
						}
						this.guiPan.updateData();
						GuiSelectedDistrict.getInstance().setPanel(guiPan);				        	
			        }
			        }
			        else if(viewing.equals("TABLE_VIEWING"))
			        {
						 // A stored table choice opens a new table panel on every click; no canvas
						 // is involved.
						 GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(district,dayVersion,"Svg_Map_Version"));
					}
		}
		else
		{
			try {
		    // Overwrites any stored choice, including an earlier MAP_VIEWING, because the map view
		    // cannot be shown without a position or a project picture.
		    ProjectProperties.getInstance().setProperty("District"+district.getName()+"Viewing","TABLE_VIEWING");
			ProjectProperties.getInstance().saveProperties();
			GuiSelectedDistrict.getInstance().setPanel
			(new GuiTabelSelectedDistrictPanel(district,dayVersion,"Svg_Map_Version"));
		} catch (IOException e) {
        			ProgramProperties.getInstance().loggException("OnClickDistrictAction handleEvent Methode",e);
		}	
		}
	}	
		}
		
	}

	/**
	 * Releases the canvas and panel, so the next display click builds them again from refdoc.
	 */
	public void onClickDistrictClear()
	{
		if(svgcan!=null)
		{
			// Detaches the document from the canvas before the reference is dropped.
			svgcan.setDocument(null);
		}
		svgcan=null;
		guiPan=null;
		// Only a request to the JVM; collection is not guaranteed.
		System.gc();
	}
}
