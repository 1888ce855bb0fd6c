package Model.JPG;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.TargetEvent;
import Model.Language.LocationTransform;
import Model.Project.DeleteProject;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.OnClickDistrictInterface;

import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;

/**
 * Ein Objekt dieser Klasse wird in dem Instanzvariable von Objekten der {@link EventTarget} Klasse gespeichert.
 * Sie werden verwendet, um auf Mausklicks auf die Überschriften der Karten zu reagieren.
 * 
 * <br>
 * <br>Diese Klasse benutzt die {@link GuiJpgSelectedDistrictPanel} Klasse für implementierung der Benutzerobefläche.
 * <br>
 * 
 */
public class OnClickDistrictAction implements JpgEventListener, OnClickDistrictInterface
{
	/**
	 * Instanzvariable für das Canvas von dem Objekt dieser Klasse
	 */
	private JpgCanvas disCanvas = null;
	
	/**
	 * Lokale Referenz zum Objekt der {@link District} Klasse.
	 */
	private District district = null;
	
	/**
	 * Instanzvariable für das Bezirkgui Panel von dem ausgewählten Bezirk.
	 * Das Objekt wird gesetzt, wenn man auf dem Titel der Karte klickt.
	 */
	private GuiJpgSelectedDistrictPanel guiPan = null;
	
	/**
	 * Instanzvariable für das Canvas von dem Objekt dieser Klasse.
	 * Dieses Canvas wird später auch von anderen Klasse verwendet, um
	 * auf dem Canvas die Daten zu zeichnen. 
	 */
	private JpgCanvas canvas = null;
	
	/**
	 * Versionsnummer der Tage, die an Canvas und Panels weitergegeben wird
	 */
	private int dayVersion = 0;
	
	/**
	 * Konstruktor
	 * 
	 * @param district Objekt der {@link District} Klasse
	 * @param disCanvas Canvas des Objekts dieser Klasse
	 * @param dayVersion Versionsnummer der Tage
	 */
	public OnClickDistrictAction(District district, JpgCanvas disCanvas, int dayVersion) {
		
		// Lokale Variablesetzung
		this.dayVersion = dayVersion;
		this.district = district;
		this.disCanvas = disCanvas;
		// The stored path may contain quote characters, which are removed before the comparison.
		// The project is reopened only when this path differs, ignoring case, from the one already
		// open. A failure is logged and the object is still built.
		String path = ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"", "");
		try {
			if (!ProjectProperties.getInstance().getProjectFilePath()
					.equalsIgnoreCase(path)) {
				ProjectProperties.openProject(path);
			}
		} catch (IOException e) {
			ProgramProperties.getInstance().
			loggException("OnClickDistrictActionJPG OnClickDistrictAction Methode", e);
		}
	}
	
	/**
	 * Liefert die Versionsnummer der Tage
	 * 
	 * @return die Versionsnummer der Tage
	 */
	public int getDayVersion() {
		return dayVersion;
	}
	
	/**
	 * Methode zum rekursiven Löschen des gesamten Inhalt des übergebenen Directory-Objekt
	 *
	 * @param dir Das File Objekt aus deren Directory alle rekursiv Unterdirectory und File gelöscht werden
	 */
	public void deleteTree(File dir)
	{
		// listFiles returns null when dir is not a directory or cannot be read. In that case only
		// dir itself is deleted.
		File[] files = dir.listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				// Subdirectories are emptied first because File.delete does not remove a directory
				// that still has entries.
				if (files[i].isDirectory())
					deleteTree(files[i]);
				files[i].delete();
			}
		}
		// This deletion works only after all entries of dir are gone.
		dir.delete();
	}
	
	/**
	 * Methode zum Löschen des ausgewählten Bezirk.
	 * Löscht den Bezirksordner und die zugehörigen Projekt-Eigenschaften,
	 * entfernt den Bezirk samt Locations und Logger aus der Persistenz,
	 * entfernt das Panel und meldet die Farbänderung.
	 */
	public void setNull()
	{
		// Both keys are built from the district name. For example, the name "Nord" gives
		// "DistrictNordPath" and "DistrictNordPic".
		String key = "District"+ district.getName()+"Path";
		String keyPic = "District"+ district.getName()+"Pic";
		// The color is read here because district is cleared before the event is sent. The
		// ENABLE_COLOR event hands this color back.
		Color col = district.getColor();
		
		// Without a stored folder path nothing is removed from disk, but the persistence step
		// below still runs.
		if (ProjectProperties.getInstance().containsKey(key))
		{
			String path = ProjectProperties.getInstance().getProperty(key);
			java.io.File file;
			try 
			{	
				deleteTree(new java.io.File(path));
				file = new java.io.File(path);
				
				file.delete();
				// The keys are removed and saved only if the deletion above threw nothing.
				// Otherwise the exception is logged and both keys stay.
				ProjectProperties.getInstance().remove(key);
				ProjectProperties.getInstance().remove(keyPic);
				ProjectProperties.getInstance().saveProperties();
				
			}
			catch (Exception exc) 
			{
				ProgramProperties.getInstance().
				loggException("OnClickDistrictActionJPG setNull Methode", exc);
			}
		}
		
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		Transaction tr = pm.currentTransaction();
		// The district is removed from the list, deleted from persistence and its panel removed,
		// all before the commit.
		tr.begin();
		
			DistrictList.getInstance().remove(district);
			DeleteProject.deleteDistrict(pm, district);
		
			GuiSelectedDistrict.getInstance().removePanel(guiPan);
			ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(
					new ColorChancheEvent(this, ColorChancheEvent.ENABLE_COLOR, col));
			
			// After this every reference is null, so any later call that reads district fails.
			// handelEvent skips that part after a deletion.
			district = null;
			
			disCanvas = null;
			
			canvas = null;
			
			guiPan = null;
		
		tr.commit();
	}
	
	/**
	 * Methode zum Prüfen, ob es für den ausgewählten Bezirk, für
	 * der aktuellen Projektbearbeitung, eine JPG-Datei vorhanden.
	 * 
	 * @param districtName Name von den Bezirk
	 * @return true, wenn es schon eine JPG-Datei eine für den Bezirk in dem Projektordner vorhanden 
	 * false, sonst.
	 */
	public boolean hasPicture(String districtName)
	{
		return ProjectProperties.getInstance().hasPicture(districtName);
	}
	
	/**
	 * Liefert den Pfad von der JPG-Karte, für der übergebenen Bezirk, aus der 
	 * Projekt-Eigenschaftsdatei
	 * 
	 * @param districtName Name von der Bezirk
	 * @return den Pfad von der JPG-Karte, für der übergebenen Bezirk
	 */
	public String getPicturePath(String districtName)
	{
		return ProjectProperties.getInstance().getPicturePath(districtName);
	}
	
	/**
	 * Methode zum Handeln der Ereignisse.
	 */
	@Override
	public void handelEvent(TargetEvent evt)
	{ //TODO Methodengröße reduzieren
		boolean deleteDistricttmp = false;
		// In remove mode a click asks for confirmation and may delete the district instead of
		// showing it.
		if(GuiJPGDistrictPanel.getRemoveDistrictFlag())
		{
			String okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
			String chanceButon = LocationTransform.getInstance().getLangValue("Chancelbutton", "Abbrechen");
			String warnText = LocationTransform.getInstance().getLangValue(
					"OnClickDistrictActionWarningText",
					"Achtung!\nSie sind in Begriff einen Bezirk zu löschen.");
			String dataText = LocationTransform.getInstance().getLangValue(
					"OnClickDistrictActionFrameText", "Daten werden gelöscht");
			
			Object[] actionOpt = {okButton, chanceButon};
			// n is the index of the chosen option, and OK_OPTION is 0, the index of okButton.
			// Cancel gives 1 and closing the dialog gives CLOSED_OPTION, so both keep the
			// district.
			int n = JOptionPane.showOptionDialog(null,
					warnText,
					dataText+" - "+ district.getName(), 
					JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
					null,actionOpt,actionOpt[0]);
			
			if(n == JOptionPane.OK_OPTION)
			{
				// The listener and its target are detached before setNull because setNull clears
				// disCanvas.
				EventTarget etl = evt.getTarget();
				etl.removeJpgEventListener(this);
				
				if(disCanvas != null)
				{
					disCanvas.removeEventTarget(etl);
				}
				
				setNull();
				deleteDistricttmp = true;
			}
		}
	
		// Showing the district is skipped after a deletion and while the create flag is set.
		if (!deleteDistricttmp && !GuiJPGDistrictPanel.getCreateDistrictFlag()) 
		{
			if (hasPicture(district.getName())) 
			{
				String viewString = ProjectProperties.getInstance().getProperty(
						"District"+ district.getName() + "Viewing");
				
				
				// A missing view setting defaults to MAP_VIEWING and is saved, so the next click
				// takes the MAP_VIEWING branch.
				if (viewString == null) 
				{
					try 
					{
						ProjectProperties.getInstance().setProperty(
								"District"+ district.getName() + "Viewing","MAP_VIEWING");
						ProjectProperties.getInstance().saveProperties();
					} 
					catch (IOException e1) 
					{
						ProgramProperties.getInstance().
						loggException("OnClickDistrictActionJPG handelEvent Methode", e1);
					}
	
					// Canvas and panel are built on the first click and reused on later clicks.
					// onClickDistrictClear resets them, so the next click builds them anew.
					if (canvas == null) 
					{
						canvas = new JpgCanvas(getPicturePath(district.getName()), 
								district.getName(), dayVersion);
						guiPan = new GuiJpgSelectedDistrictPanel(district,
								canvas, dayVersion, this);
						guiPan.updateData();
						GuiSelectedDistrict.getInstance().setPanel(guiPan);
					} 
					else 
					{
						guiPan.updateData();
						GuiSelectedDistrict.getInstance().setPanel(guiPan);
					}
				} 
				else if (viewString.equals("MAP_VIEWING")) 
				{
					if (canvas == null) 
					{
						canvas = new JpgCanvas(getPicturePath(district.getName()), 
								district.getName(), dayVersion);
						guiPan = new GuiJpgSelectedDistrictPanel(district, canvas,
								dayVersion, this);
						guiPan.updateData();
						GuiSelectedDistrict.getInstance().setPanel(guiPan);
					} 
					else 
					{
						guiPan.updateData();
						GuiSelectedDistrict.getInstance().setPanel(guiPan);
					}
				} 
				else if (viewString.equals("TABLE_VIEWING")) 
				{
					// The table panel is created anew on every click. Any other stored view value
					// shows no panel.
					int versionNummer = getDayVersion();					
					GuiSelectedDistrict.getInstance().setPanel(
							new GuiTabelSelectedDistrictPanel(district,versionNummer,
									"Jpg_Map_Version"));
				}
			} 
			else 
			{
				// Without a picture the view is forced to TABLE_VIEWING and saved. If saving
				// fails, the exception is logged and no panel is shown.
				try 
				{
					ProjectProperties.getInstance().setProperty(
							"District"+ district.getName() + "Viewing","TABLE_VIEWING");
					ProjectProperties.getInstance().saveProperties();
					
					int versionNummer = getDayVersion();
					
					GuiSelectedDistrict.getInstance().setPanel(
							new GuiTabelSelectedDistrictPanel(district, versionNummer,
									"Jpg_Map_Version"));
				} 
				catch (IOException e1) 
				{
					ProgramProperties.getInstance().
					loggException("OnClickDistrictActionJPG handelEvent Methode", e1);
				}
			}
		}
	}
	
	/**
	 * Methode für der Vergleich von zweier Objekten
	 * 
	 * @param obj das Objekt mit dem anderen Objekt zu vergleichen
	 * @return true, wenn Canvas und Bezirk beider Objekte dieselben Referenzen sind, false sonst
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof OnClickDistrictAction))
			return false;
		final OnClickDistrictAction otherObj = (OnClickDistrictAction) obj;
		if (canvas != otherObj.canvas)
			return false;
		if (district != otherObj.district)
			return false;
		return true;
	}
	
	/**
	 * Liefert das Objekt, der {@link District} Klasse, aus Instanzvariable der Klasse
	 * 
	 * @return das Objekt der Klasse {@link District}
	 */
	public District getDistrict()
	{
		return district;
	}
	
	/**
	 * Setzt Objekt  {@link GuiJpgSelectedDistrictPanel}
	 * 
	 * @param guiPan das Objekt der Klass 
	 * {@link GuiJpgSelectedDistrictPanel} zum Setzen
	 */
	public void setGuiPan(GuiJpgSelectedDistrictPanel guiPan)
	{
		this.guiPan = guiPan;
	}
	
	/**
	 * Setzt das Objekt {@link JpgCanvas}
	 * 
	 * @param canvas Objekt der Klasse {@link JpgCanvas}
	 *  zum Setzen
	 */
	public void setCanvas(JpgCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	/**
	 * Liefert das Objekt, der {@link GuiJpgSelectedDistrictPanel} Klasse, aus Instanzvariable der Klasse
	 * 
	 * @return das Objekt der Klasse {@link GuiJpgSelectedDistrictPanel}
	 */
	public GuiJpgSelectedDistrictPanel getGuiPan()
	{
		return guiPan;
	}
	
	/**
	 *  Liefert das Objekt, der {@link JpgCanvas} Klasse, aus Instanzvariable der Klasse
	 * 
	 * @return Objekt von {@link JpgCanvas}
	 */
	public JpgCanvas getCanvas()
	{
		return canvas;
	}
	
	/**
	 * Setzt die Referenz auf den aktuellen Canvas und das GUI Teil auf null.
	 * Ruft dann den Garbagecollector auf
	 * 
	 */
	@Override
	public void onClickDistrictClear() 
	{
		// Only canvas and panel are released. district and disCanvas stay, so the next click can
		// rebuild the view.
		this.canvas = null;
		this.guiPan = null;
		System.gc();
	}
}
