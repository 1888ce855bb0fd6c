/*
 * Deletes the currently open project when the object is built, provided a current project path is
 * stored. All districts and the persistent objects that depend on them are removed in one
 * transaction, the GUI panels and the shared district list are cleared, and the persistence
 * manager is closed. Then the folder holding the project file is removed recursively and the
 * current-project properties are reset. The static deleteDistrict needs a transaction that its
 * caller has already begun.
 */
package Model.Project;

import Model.AcousticLogger;
import Model.AcousticLoggerMap;
import Model.District;
import Model.DistrictList;
import Model.Location;
import Model.LocationMap;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiDistrict;
import View.GuiSelectedDistrict;
import View.GuiValueList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;

public class DeleteProject {

	public DeleteProject ()   {
		String projectPath = ProgramProperties.getInstance().getProperty("Currentprojectpath");
		// An empty path means no project is open, so nothing is deleted.
		if (!projectPath.equals(""))   {
			// The name is read before the properties are reset, because the last step needs it to
			// drop the project from the recent-projects list.
			String projectName = ProgramProperties.getInstance().getProperty("Currentprojectname", "");
			deleteDistricts ();
			// Cuts off the file name, so the whole project folder is deleted: "C:\p\Demo\Demo.fls"
			// becomes "C:\p\Demo".
			String deletePath = projectPath.substring(0,projectPath.lastIndexOf(ProgramProperties.getInstance().getFileSepperator()));
			if (deletePath.contains("\""))   {
				deletePath = deletePath.replaceAll("\"", "");
			}
			// Runs even when the database step failed, because deleteDistricts catches its own
			// exceptions.
			deleteFolder (deletePath);
			ProgramProperties.getInstance().setProperty("Currentprojectpath", "");
			ProgramProperties.getInstance().setProperty("Currentprojectname", "");
			ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", "");
			// Points the next open dialog at the working directory instead of the folder that was
			// just removed.
			ProgramProperties.getInstance().setProperty("LastOpeningPath", ProgramProperties.getInstance().getWorkingDirectory());
			ProgramProperties.getInstance().removeProjectFromLastOpeningPaths(projectName);
		}
	}
	
	
	/**
	 * The GUI is cleared and the persistence manager closed only after a successful commit. On
	 * failure the error is logged and the panels and the list stay unchanged.
	 */
	private void deleteDistricts ()   {
		try  {
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager() ;
			Transaction tx = pm.currentTransaction();
			tx.begin();
			if (DistrictList.getInstance().size() > 0)   {
				for (District district:DistrictList.getInstance())   {
					deleteDistrict(pm, district);
				}
			}
			tx.commit();
			GuiDistrict.getInstance().clearPanel();
			GuiSelectedDistrict.getInstance().clearPanel();
			GuiChart.getInstance().clearPanel();
			GuiValueList.getInstance().clearPanel();
			GuiDetail.getInstance().clearPanel();
			// Emptied after the commit so that memory matches the datastore.
			DistrictList.getInstance().clear();
			ProgramProperties.getInstance().getPersistenceManager().close();
		}
		catch (Exception e)  {
			ProgramProperties.getInstance().loggException("DeleteProject deleteDistricts Methode", e);
			// The failure may come after the commit, for example while clearing a panel. Rolling
			// back an inactive JDO transaction would throw, so the state is checked first.
			if (ProgramProperties.getInstance().getPersistenceManager().currentTransaction().isActive())   {
				ProgramProperties.getInstance().getPersistenceManager().currentTransaction().rollback();
			}
		}
	}
	
	
	/**
	 * Löscht einen Bezirk in der laufenden Transaktion. Zuerst wird gelöst bzw. gelöscht, was auf ihn
	 * zeigt: seine Messwerte verlieren Bezirk und Standort, seine Logger die Zuordnung, seine Standorte
	 * werden gelöscht. Dann folgen der Bezirk und danach seine beiden Maps, auf die er selbst zeigt.
	 */
	public static void deleteDistrict (PersistenceManager pm, District district)   {
		Query query = pm.newQuery(MeasuredValue.class, "district == :d");
		Collection values = (Collection) query.execute(district);
		for (Object value : values)   {
			((MeasuredValue) value).setLocation(null);
			((MeasuredValue) value).setDistrict(null);
		}
		query.close(values);
		// Logger district maps are keyed by district name.
		for (AcousticLogger logger : district.getAcousticsLogger().values())   {
			logger.getDistricts().remove(district.getName());
		}
		LocationMap locationMap = district.getLocations();
		AcousticLoggerMap loggerMap = district.getAcousticsLogger();
		// Copied before the map is cleared, so the locations can still be deleted afterwards.
		List<Location> locations = new ArrayList<Location>(locationMap.values());
		locationMap.clear();
		loggerMap.clear();
		pm.deletePersistentAll(locations);
		pm.deletePersistent(district);
		pm.deletePersistent(locationMap);
		pm.deletePersistent(loggerMap);
	}


	private void deleteFolder (String folderPath)   {
		File deletePath = new File(folderPath);
		deleteTree (deletePath);
	}
	
	
	/**
	 * Works depth first, because File.delete does not remove a non-empty directory.
	 */
	private void deleteTree(File path)  {
		File[] files = path.listFiles();
		// listFiles() returns null when the folder does not exist or cannot be read
		if (files != null)   {
			for(int i = 0 ; i < files.length ; i++ )   {
				if(files[i].isDirectory())   {
					deleteTree(files[i]);
				}
				// After the recursive call a subdirectory is empty and can be removed like a plain
				// file.
				files[i].delete();
			}
		}
		path.delete();
	}
	
}
