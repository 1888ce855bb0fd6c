/*
 * Creates a new project on disk and then switches the desktop over to it. The constructor does all
 * the file and property work and records success in created. It builds a map project when a
 * picture path is given and a table project when the path is null. run is called afterwards and
 * reads only the fields the constructor set. It shows an error dialog when created is false;
 * otherwise it puts a JPG or SVG map panel, or a table panel, into the district window and updates
 * the menu items and window title.
 */
package Model.CreateProject;

import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.SvgCanvas;
import Model.Utilities.ConverterUtilities;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDesktopFrame;
import View.GuiDistrict;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CreateNewProject implements Runnable
{
    /**
     * Holds the source picture path at first and is replaced by the copy inside the project folder
     * once the copy succeeds; it is empty for table projects, and run hands it to JpgCanvas or
     * SvgCanvas.
     */
    private String picturePath ;
    /**
     * Its description, "JPG Images" or "SVG Images", picks the picture format for the panel run
     * builds; with any other description run does nothing after a successful creation.
     */
    private ExtensionFileFilter fileFilter;
    /**
     * One of the names getDayVersion maps to a day count; it is also saved as
     * CurrentprojectDayVersion and ProjectDayVersion.
     */
    private String dayVersion;
    /**
     * Either MAP_VIEWING or TABLE_VIEWING, set by the chosen creation path; run uses it to choose
     * between a map panel and a table panel.
     */
    private String viewingVersion;
    /** Erst wahr, wenn Projektordner, Karte und Projektdatei angelegt sind. */
    private boolean created = false;

    /**
     * A null picture path is what selects the table project. All creation happens here, so a
     * failure shows only through created when run is called later.
     */
    public CreateNewProject(String projectPicturePath, String projectName, ExtensionFileFilter fileFilter, String dayVersion)
    {
        if(projectPicturePath == null)
         {
           this.handelTableVersion(projectName, fileFilter,dayVersion);
         }
        else
            {
               this.handelMapVersion( projectPicturePath,projectName, fileFilter,dayVersion);
            }
    }

    private void handelMapVersion(String projectPicturePath,String projectName, ExtensionFileFilter fileFilter, String dayVersion)
     {
        // The returned instance is discarded; only the call itself matters, made ahead of the
        // static getWorkingDirectory read.
        ProgramProperties.getInstance();

        this.picturePath = projectPicturePath;
        this.fileFilter  = fileFilter;
        this.dayVersion  = dayVersion;
        this.viewingVersion = "MAP_VIEWING";

        // Example: with working directory W, separator "/" and name "Nord", this is W/Nord. mkdir
        // returns false when the folder already exists or cannot be made, so a duplicate name
        // skips creation and leaves created false.
        File projectDirectory = new File( ProgramProperties.getWorkingDirectory()+ProgramProperties.getInstance().getFileSepperator()+projectName) ;
        if (projectDirectory.mkdir())
        {
            String from = this.picturePath;
            // The destination is the project folder plus the file name taken from the source path.
            String to =  projectDirectory.getPath()+ProgramProperties.getInstance().getFileSepperator()+ConverterUtilities.extractFileName(this.picturePath);

            try
            {
                ConverterUtilities.copyFileTo( from, to);
                // picturePath points at the project's own copy only after the copy succeeds, and
                // that copy is what run loads.
                this.picturePath = to;
            }catch (Exception e)
            {
                ProgramProperties.getInstance().loggException( "CreateNewProject handelMapVersion Methode",e);
                // Returning here leaves created false, so run reports the failure.
                return;
            }
            // For the example above this gives W/Nord/Nord.fls.
            String FullProjectPath =  projectDirectory.getPath()+ProgramProperties.getInstance().getFileSepperator()+projectName+".fls";
             // These current-project entries are written before the project file is created; run
             // reads Currentprojectname back for the window title.
             ProgramProperties.getInstance().setProperty("Currentprojectpath",FullProjectPath);
             ProgramProperties.getInstance().setProperty("Currentprojectname",projectName);
            ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion",this.dayVersion);
            try
             {
              // The keys below are set after createProject and written out by saveProperties at
              // the end; keep their spellings, such as Pojectpath and PojectPic, because they are
              // the stored names.
              ProjectProperties.createProject(projectName,FullProjectPath);

              ProjectProperties.getInstance().setProperty("Pojectpath",projectDirectory.getPath());
              // Only the file name of the copied picture is stored, not its full path.
              ProjectProperties.getInstance().setProperty("PojectPic",ConverterUtilities.extractFileName(this.picturePath));
              ProjectProperties.getInstance().setProperty("ProjectName",projectName);
              ProjectProperties.getInstance().setProperty("ProjectDayVersion",this.dayVersion);
              ProjectProperties.getInstance().setProperty("DistrictViewing",this.viewingVersion);

              ProjectProperties.getInstance().saveProperties();
              ProgramProperties.getInstance().setLastProjectOpeningPath(projectName,FullProjectPath);
              // Set last, so an IOException from any earlier project step leaves it false.
              this.created = true;
             }catch (IOException e)
              {
                ProgramProperties.getInstance().loggException( "CreateNewProject handelMapVersion Methode",e);
               }
        }
    }

    private void handelTableVersion(String projectName, ExtensionFileFilter fileFilter, String dayVersion)
    {
        ProgramProperties.getInstance();

        // Table projects have no picture. The empty path never reaches a canvas, because run
        // builds a GuiTablePanel for TABLE_VIEWING.
        this.picturePath ="";
        this.fileFilter  = fileFilter;
        this.dayVersion  = dayVersion;
        this.viewingVersion = "TABLE_VIEWING";

        File projectDirectory = new File( ProgramProperties.getWorkingDirectory()+ProgramProperties.getInstance().getFileSepperator()+projectName) ;
        // Same folder rule as the map path: if the folder cannot be made, no project is created
        // and created stays false.
        if (projectDirectory.mkdir())
        {
            String FullProjectPath =  projectDirectory.getPath()+ProgramProperties.getInstance().getFileSepperator()+projectName+".fls";
            ProgramProperties.getInstance().setProperty("Currentprojectpath",FullProjectPath);
            ProgramProperties.getInstance().setProperty("Currentprojectname",projectName);
            ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion",this.dayVersion);
            try
            {
                ProjectProperties.createProject(projectName,FullProjectPath);
                ProjectProperties.getInstance().setProperty("Pojectpath",projectDirectory.getPath());
                // No picture is copied. Instead a placeholder name ----none---- is stored under
                // PojectPic, with .jpg for JPG Images and .svg for any other filter description.
                if(this.fileFilter.getDescription().equals("JPG Images"))
                {
                     ProjectProperties.getInstance().setProperty("PojectPic", "----none----" + ".jpg");
                }
                else
                {
                     ProjectProperties.getInstance().setProperty("PojectPic", "----none----" + ".svg");
                }

                ProjectProperties.getInstance().setProperty("ProjectName",projectName);
                ProjectProperties.getInstance().setProperty("ProjectDayVersion",this.dayVersion);
                ProjectProperties.getInstance().setProperty("DistrictViewing",this.viewingVersion);
                ProjectProperties.getInstance().saveProperties();
                ProgramProperties.getInstance().setLastProjectOpeningPath(projectName,FullProjectPath);
                this.created = true;
            }catch (IOException e)
            {
                ProgramProperties.getInstance().loggException( "CreateNewProject handelTableVersion Methode",e);
            }
        }
    }

    /**
     * Maps the day-version name to its day count, e.g. FOURTEEN_DAY_VERSION gives 14. Any other
     * name gives -99, which is passed on unchanged to the canvases and panels; a null name throws
     * NullPointerException from equals.
     */
    private int getDayVersion(String dayVersion)
    {
        if(dayVersion.equals("ONE_DAY_VERSION"))
        {
          return  1;
        }
        if(dayVersion.equals("FOURTEEN_DAY_VERSION"))
        {
         return 14;
        }
        if(dayVersion.equals("TWENTYONE_DAY_VERSION"))
        {
         return 21;
        }

       return -99;
    }

    public void run()
    {
        // created is false when the folder could not be made, the picture copy failed or writing
        // the project threw; the dialog texts come from LocationTransform, with German fallbacks.
        if(!this.created)
        {
            JOptionPane.showMessageDialog(null, LocationTransform.getInstance().getLangValue("CreateNewProjectFailMessage","Achtung!\nDas Projekt konnte nicht angelegt werden."), LocationTransform.getInstance().getLangValue("GuiCreateProjectErrorTitel","Projekt anlegen"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(this.fileFilter.getDescription().equals("JPG Images"))
         {
            if(this.viewingVersion.equals("MAP_VIEWING"))
              {
                // The day count is computed once for the canvas and once for the panel, and both
                // receive the same value.
                GuiDistrict.getInstance().setDistrictPannel( new GuiJPGDistrictPanel(new JpgCanvas(this.picturePath,getDayVersion(this.dayVersion)),getDayVersion(this.dayVersion)));
              }
            else
              {
                // A table panel over the shared DistrictList, tagged with the picture format the
                // project was created for.
                GuiDistrict.getInstance().setDistrictPannel( new GuiTablePanel(DistrictList.getInstance(),getDayVersion(this.dayVersion),"Jpg_Map_Version"));
              }

            // With a project open, opening or creating another project and the database menu item
            // are disabled, while delete, reduce database and close are enabled.
            GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
            GuiDesktopFrame.getInstance().setEnabledLastOpenProjects(false);
            GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
            GuiDesktopFrame.getInstance().setEnabledReduceDatabase(true);

            GuiDesktopFrame.getInstance().setEnabledCloseProject(true);
            GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
            GuiDesktopFrame.getInstance().setEnabledNewProject(false);
            // Appends the project name to the current title, e.g. "T" becomes "T - Nord".
            GuiDesktopFrame.getInstance().setTitle(GuiDesktopFrame.getInstance().getTitle() + " - " + ProgramProperties.getInstance().getProperty("Currentprojectname"));
        }
        // This is a separate if rather than an else; the two descriptions differ, so at most one
        // block runs.
        if(this.fileFilter.getDescription().equals("SVG Images"))
           {
            if(this.viewingVersion.equals("MAP_VIEWING"))
              {
                GuiDistrict.getInstance().setDistrictPannel( new GuiSvgDistrictPanel(new SvgCanvas(this.picturePath,getDayVersion(this.dayVersion)),getDayVersion(this.dayVersion)));
              }
            else
              {
                GuiDistrict.getInstance().setDistrictPannel( new GuiTablePanel(DistrictList.getInstance(),getDayVersion(this.dayVersion),"Svg_Map_Version"));
              }

            GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
            GuiDesktopFrame.getInstance().setEnabledLastOpenProjects(false);
            GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
            GuiDesktopFrame.getInstance().setEnabledReduceDatabase(true);
            GuiDesktopFrame.getInstance().setEnabledCloseProject(true);
            GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
            GuiDesktopFrame.getInstance().setEnabledNewProject(false);
            GuiDesktopFrame.getInstance().setTitle(GuiDesktopFrame.getInstance().getTitle() + " - " + ProgramProperties.getInstance().getProperty("Currentprojectname"));
           }
    }
}
