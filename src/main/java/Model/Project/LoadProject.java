/*
 * Opens a project file, either from a given path or through a file chooser limited to .fls files.
 * It reads the project properties, records the project as current in the program properties and
 * appends its districts from the datastore to the shared DistrictList. A district panel is then
 * installed, chosen by the picture's extension (svg or jpg) and by the viewing mode (map or
 * table), and the menu items and window title are adjusted. A missing day version or viewing mode
 * is filled with a default and saved back to the project file. Errors are shown in a dialog and
 * logged; a datastore failure ends the program.
 */
package Model.Project;

import Model.District;
import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.SvgCanvas;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDesktopFrame;
import View.GuiDistrict;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.Query;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import kodo.util.DataStoreException;

public class LoadProject {
	private String projectPic;
	private String projectPath;
	private String projectName;
	private String projectDayversion;
	/**
	 * "MAP_VIEWING" selects the picture panel; any other value selects the table panel.
	 */
	private String projectViewing;
	private String openingPath;
	private JFileChooser fc;
	
	 public LoadProject (String filePath)   {
		 if (filePath.trim() !="")   {
			// Stores the folder part as LastOpeningPath: "/home/u/Demo/Demo.fls" gives
			// "/home/u/Demo". A separator at index 0 or none at all leaves the property unchanged.
			int indexToDel = filePath.lastIndexOf(ProgramProperties.getFileseparator());
			if (indexToDel > 0)   {
				openingPath = filePath.substring(0, indexToDel);
				ProgramProperties.getInstance().setProperty("LastOpeningPath", openingPath);
			}
		 }
		// Loading happens whether or not the folder was stored.
		loadProject (filePath);
	 }
	
	
	 /**
	  * Shows an open dialog that starts in LastOpeningPath, or in the working directory when none
	  * is stored. Cancelling the dialog loads nothing.
	  */
	 public LoadProject ()   {
		openingPath = ProgramProperties.getInstance().getProperty("LastOpeningPath", "");
		if (!openingPath.trim().equals(""))   {
			fc =new JFileChooser(openingPath.trim());
		}
		else  {
			fc =new JFileChooser(ProgramProperties.getInstance().getWorkingDirectory());
		}
		// Without the all-files filter, only .fls project files are offered.
		fc.setAcceptAllFileFilterUsed(false);
	    ExtensionFileFilter filter = new ExtensionFileFilter("fls","Project File");
		fc.addChoosableFileFilter(filter);
		int returnVal =fc.showOpenDialog(new JPanel());
		if(returnVal == JFileChooser.APPROVE_OPTION)   {
		    if (fc.getCurrentDirectory().getAbsolutePath().trim() != "")   {
		    	// Remembers the folder the chooser ended in, so the next dialog opens there.
		    	openingPath = fc.getCurrentDirectory().getAbsolutePath();
				ProgramProperties.getInstance().setProperty("LastOpeningPath", openingPath);
		    }
			loadProject (fc.getSelectedFile().getPath());
		}
	 }

	 
	 /**
	  * The order matters here. updateDayAndViewVersion must run before the current-project
	  * properties are written and before any panel is built, because both use projectDayversion
	  * and projectViewing.
	  */
	 private void loadProject (String projectFilePath)   {
		try  {
			ProjectProperties.openProject(projectFilePath);
			projectPath = ProjectProperties.getInstance().getProperty("Pojectpath");
			projectPic = ProjectProperties.getInstance().getProperty("PojectPic");
			projectName = ProjectProperties.getInstance().getProperty("ProjectName");
			updateDayAndViewVersion (projectName);
			// Rebuilt as folder, separator, name and ".fls": folder "C:\p\Demo" and name "Demo"
			// give "C:\p\Demo\Demo.fls". DeleteProject later cuts this back to the folder.
			ProgramProperties.getInstance().setProperty("Currentprojectpath", projectPath + ProgramProperties.getInstance().getFileSepperator() + projectName + ".fls");
			ProgramProperties.getInstance().setProperty("Currentprojectname", projectName);
			ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", projectDayversion);
			// The list is not cleared here, so matching districts are appended to whatever it
			// already holds.
			Query query = ProgramProperties.getInstance().getPersistenceManager().newQuery(District.class,"projectName == nameParam");
			query.declareParameters("String nameParam");
		    Collection c = (Collection) query.execute(projectName);
		    Iterator iter = c.iterator();   
		    while (iter.hasNext()) {
		    	DistrictList.getInstance().add((District) iter.next());
		    }   
		    query.close(c);
			
		    // Takes the text after the last dot: "map.SVG" gives "SVG", which is compared ignoring
		    // case. A name with no dot yields the whole name, so no panel is installed, yet the
		    // project is still recorded as last opened.
		    int dotPos = projectPic.lastIndexOf(".");
			String fileExtension = projectPic.substring((dotPos+1), projectPic.length());
			if (fileExtension.equalsIgnoreCase("svg")) {
				if (projectViewing.equals("MAP_VIEWING"))   {
					GuiDistrict.getInstance().setDistrictPannel(new GuiSvgDistrictPanel (new SvgCanvas(projectPath + ProgramProperties.getInstance().getFileSepperator() + projectPic, getDayVersion(projectDayversion)),getDayVersion(projectDayversion)));
			    }
				else  {
					GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel (DistrictList.getInstance(), getDayVersion(projectDayversion),"Svg_Map_Version"));
				}
				// While a project is open, creating or opening projects and the database menu are
				// disabled, and delete, close and reduce are enabled.
				GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
				GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
				GuiDesktopFrame.getInstance().setEnabledCloseProject(true);
				GuiDesktopFrame.getInstance().setEnabledReduceDatabase(true);
				GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
				GuiDesktopFrame.getInstance().setEnabledLastOpenProjects(false);
				GuiDesktopFrame.getInstance().setEnabledNewProject(false);
				GuiDesktopFrame.getInstance().setTitle(GuiDesktopFrame.getInstance().getTitle() + " - " + projectName);
			}	
			if (fileExtension.equalsIgnoreCase("jpg")) {
				if (projectViewing.equals("MAP_VIEWING"))   {
					GuiDistrict.getInstance().setDistrictPannel(new GuiJPGDistrictPanel (new JpgCanvas(projectPath + ProgramProperties.getInstance().getFileSepperator() + projectPic, getDayVersion(projectDayversion)),getDayVersion(projectDayversion)));
			    }
				else  {
					GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel (DistrictList.getInstance(), getDayVersion(projectDayversion),"Jpg_Map_Version"));
				}
				GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
				GuiDesktopFrame.getInstance().setEnabledReduceDatabase(true);
				GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
				GuiDesktopFrame.getInstance().setEnabledCloseProject(true);
				GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
				GuiDesktopFrame.getInstance().setEnabledLastOpenProjects(false);
				GuiDesktopFrame.getInstance().setEnabledNewProject(false);
				GuiDesktopFrame.getInstance().setTitle(GuiDesktopFrame.getInstance().getTitle() + " - " + projectName);
			}
			// Reached for any extension, including ones that match neither branch.
			ProgramProperties.getInstance().setLastProjectOpeningPath(projectName, projectFilePath);

		}
		catch (DataStoreException dse)   {
			schowErrorMessage (LocationTransform.getInstance().getLangValue("LoadProjectDatabaseFailMessage","Achtung!\nEs war dem Programm nicht möglich eine Verbindung zur Datenbank auf zu bauen."), LocationTransform.getInstance().getLangValue("LoadProjectDatabaseFailFrameText","Datenbankfehler"), dse);
			ProgramProperties.getInstance().loggException("LoadProject LoadProject Methode", dse);
			System.exit(0);
		}
		catch (IOException ioe)   {
			schowErrorMessage (LocationTransform.getInstance().getLangValue("LoadProjectFileFailMessage","Achtung!\nDie Projektdatei konnte nicht gelesen werden."), LocationTransform.getInstance().getLangValue("LoadProjectFileFailFrameText","Lesefehler"), ioe);
			ProgramProperties.getInstance().loggException("LoadProject LoadProject Methode", ioe);
		}
		catch (Exception e)  {
			schowErrorMessage (LocationTransform.getInstance().getLangValue("LoadProjectFileFailMessage2","Achtung!\nDie Projektdatei konnte nicht verarbeitet werden."), LocationTransform.getInstance().getLangValue("LoadProjectFileFailFrameText2","Verarbeitungsfehler"), e);
			ProgramProperties.getInstance().loggException("LoadProject LoadProject Methode", e);
		}
	} 
	 


	
	
	/**
	 * Shows only the first line of a multi-line exception message: "Connection refused\n at ..."
	 * shows "Connection refused". A message that starts with a newline, or has none, is shown
	 * whole, and a null message appears as "null".
	 */
	private void schowErrorMessage (String message, String title, Exception e)   {
		if (e.getMessage() != null && e.getMessage().indexOf("\n") > 0)   {
		    JOptionPane.showMessageDialog(null, message + "\n\n" + e.getMessage().substring(0, e.getMessage().indexOf("\n")) + "\n\n", title, JOptionPane.ERROR_MESSAGE);
		}
		else  {
		    JOptionPane.showMessageDialog(null, message + "\n\n" + e.getMessage() + "\n", title, JOptionPane.ERROR_MESSAGE);
		}
	}	
	
	/**
	 * For an open project, each missing key gets its default ("FOURTEEN_DAY_VERSION" or
	 * "MAP_VIEWING"), which is written and saved so the file carries it next time. Otherwise the
	 * defaults are set only in the fields. An IOException from saving reaches the IOException
	 * handler in loadProject.
	 */
	private void updateDayAndViewVersion (String projectName) throws IOException   {
		if (ProjectProperties.isProjectOpen(projectName))   {
			if (ProjectProperties.getInstance().containsKey("ProjectDayVersion") && ProjectProperties.getInstance().size() > 0)   {
				projectDayversion = ProjectProperties.getInstance().getProperty("ProjectDayVersion");
			}
			else  {
				projectDayversion = "FOURTEEN_DAY_VERSION";
				ProjectProperties.getInstance().setProperty("ProjectDayVersion", "FOURTEEN_DAY_VERSION");
				ProjectProperties.getInstance().saveProperties();
			}
			if (ProjectProperties.getInstance().containsKey("DistrictViewing") && ProjectProperties.getInstance().size() > 0)   {
				projectViewing = ProjectProperties.getInstance().getProperty("DistrictViewing");
			}
			else  {
				projectViewing = "MAP_VIEWING";
				ProjectProperties.getInstance().setProperty("DistrictViewing", "MAP_VIEWING");
				ProjectProperties.getInstance().saveProperties();
			}
		}
		else  {
			projectDayversion = "FOURTEEN_DAY_VERSION";
			projectViewing = "MAP_VIEWING";
		}
	}
	
	/**
	 * Turns the version name into a day count: "ONE_DAY_VERSION" gives 1, "TWENTYONE_DAY_VERSION"
	 * gives 21, and any other name, "FOURTEEN_DAY_VERSION" included, gives 14.
	 */
	private int getDayVersion (String versionName)   {
		if (versionName.equals("ONE_DAY_VERSION"))   {
			return 1;
		}
		else  {
			if (versionName.equals("TWENTYONE_DAY_VERSION"))   {
				return 21;
			}
			else  {
				return 14;
			}
		}
		
	}
}
