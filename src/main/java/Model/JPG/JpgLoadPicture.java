package Model.JPG;

import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.Utilities.ConverterUtilities;

import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.io.File;

/**
 * Diese dient dem laden des Bildes und als loadHandler. 
 * Sie uebernimmt die exceptionenBehandlung.
 */
public class JpgLoadPicture implements Runnable
{
	private String pathPicture = null;
	private int projectDayVersion;
	private OnClickDistrictAction handler = null;
	private String districtName = null;
	/**
	 * Der Konstruktor bekommt
	 * 
	 * @param String pathPicture -> Der Pfad des Bilder
	 * @param OnClickDistrictAction handler -> Der Ladehandler (setzt Pfade, übergiebt District an Gui)
	 */
	public JpgLoadPicture(String pathPicture, OnClickDistrictAction handler)
	{
		this.handler = handler;
		String targetPathString = ProjectProperties.getInstance().getProperty("Pojectpath");
		// The handler must be non-null and have a district; both the day version and the district
		// name are read before the copy.
		this.projectDayVersion = this.handler.getDayVersion();
		this.districtName = this.handler.getDistrict().getName();
		//extract a district dedicated pathString
		String seperator = ProgramProperties.getInstance().getFileSepperator();
		try{
			//den pfad zum zielverzeischnis strukturieren und überprüfen
			File targetPath = new File( (targetPathString+seperator+this.districtName) );
			// Creates the district folder if it is missing; a failure goes to the catch and
			// disables the view.
			if( targetPath.isDirectory() == false && targetPath.mkdirs() == false)
				throw new Exception("Error on creating the project folder!");
			
			//das Bild in den Projektordner kopieren
			String target = targetPath.getPath()+seperator+ConverterUtilities.extractFileName(pathPicture);
			
			//das Bild kopieren und dasneuen Bildnamen auslesen
			ConverterUtilities.copyFileTo(pathPicture, target);
			String newPicName = ConverterUtilities.extractFileName(target);
			
			//Den pfad zum District speicherort und den namen des Bildes setzen
			ProjectProperties.getInstance().setProperty(("District"+this.districtName+"Path"), targetPath.getPath());
			ProjectProperties.getInstance().setProperty(("District"+this.districtName+"Pic"), newPicName);
			ProjectProperties.getInstance().saveProperties();
		}catch (Exception e){
			ProgramProperties.getInstance().loggException("JpgLoadPicture JpgLoadPicture Methode", e);
			//ohne kopiertes Bild wird auch keine Ansicht erzeugt (siehe run())
			pathPicture = "";
		}
		
		
		
		// Stores the source path, not the copied target; it is "" only if the copy or the saving
		// failed.
		this.pathPicture = pathPicture;
	}
	
	public void run(){
		// The canvas must be set before the panel, because the panel is given handler.getCanvas().
		if( !"".equals(this.pathPicture)){
			this.handler.setCanvas( new JpgCanvas(this.pathPicture,this.districtName, this.projectDayVersion) );
			this.handler.setGuiPan( new GuiJpgSelectedDistrictPanel(this.handler.getDistrict(), this.handler.getCanvas(), this.projectDayVersion,this.handler) );
			this.handler.getGuiPan().updateData();
			GuiSelectedDistrict.getInstance().setPanel( this.handler.getGuiPan() );
		}
	}
}
