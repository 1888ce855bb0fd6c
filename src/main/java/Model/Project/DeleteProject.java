package Model.Project;

import Model.District;
import Model.DistrictList;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiDistrict;
import View.GuiSelectedDistrict;
import View.GuiValueList;

import java.io.File;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

public class DeleteProject {

	public DeleteProject ()   {
		String projectPath = ProgramProperties.getInstance().getProperty("Currentprojectpath");
		if (!projectPath.equals(""))   {
			String projectName = ProgramProperties.getInstance().getProperty("Currentprojectname", "");
			deleteDistricts ();
			String deletePath = projectPath.substring(0,projectPath.lastIndexOf(ProgramProperties.getInstance().getFileSepperator()));
			if (deletePath.contains("\""))   {
				deletePath = deletePath.replaceAll("\"", "");
			}
			deleteFolder (deletePath);
			ProgramProperties.getInstance().setProperty("Currentprojectpath", "");
			ProgramProperties.getInstance().setProperty("Currentprojectname", "");
			ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", "");
			ProgramProperties.getInstance().setProperty("LastOpeningPath", ProgramProperties.getInstance().getWorkingDirectory());
			ProgramProperties.getInstance().removeProjectFromLastOpeningPaths(projectName);
		}
	}
	
	
	private void deleteDistricts ()   {
		try  {
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager() ;
			Transaction tx = pm.currentTransaction();
			tx.begin();
			if (DistrictList.getInstance().size() > 0)   {
				for (District district:DistrictList.getInstance())   {
					pm.deletePersistent(district.getLocations());
					pm.deletePersistent(district.getAcousticsLogger());
					pm.deletePersistent(district);
				}
			}
			tx.commit();
			GuiDistrict.getInstance().clearPanel();
			GuiSelectedDistrict.getInstance().clearPanel();
			GuiChart.getInstance().clearPanel();
			GuiValueList.getInstance().clearPanel();
			GuiDetail.getInstance().clearPanel();
			DistrictList.getInstance().clear();
			ProgramProperties.getInstance().getPersistenceManager().close();
		}
		catch (Exception e)  {
			ProgramProperties.getInstance().loggException("DeleteProject deleteDistricts Methode", e);
		}
	}
	
	
	private void deleteFolder (String folderPath)   {
		File deletePath = new File(folderPath);
		deleteTree (deletePath);
	}
	
	
	private void deleteTree(File path)  {
		File[] files = path.listFiles();
		// listFiles() returns null when the folder does not exist or cannot be read
		if (files != null)   {
			for(int i = 0 ; i < files.length ; i++ )   {
				if(files[i].isDirectory())   {
					deleteTree(files[i]);
				}
				files[i].delete();
			}
		}
		path.delete();
	}
	
}
