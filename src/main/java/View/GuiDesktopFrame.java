/*
 * Builds the program's single main window: a screen-sized frame whose content pane is a desktop
 * pane holding five singleton internal panels, and whose menu bar sends its commands back here as
 * action events. actionPerformed dispatches on the command string to create, open, close or delete
 * projects, reopen one of five recent paths, switch the language, pick one of two panel layouts,
 * and manage the trash and database. Before another project is created or loaded, clearWorkSpace
 * detaches the current districts from the persistence manager, empties the panels and closes the
 * manager. The layout choice and other settings go into the shared program properties, which are
 * saved on exit and on each layout change.
 */
package View;

import Model.District;
import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Project.DeleteProject;
import Model.Project.LoadProject;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.com.SerialConnectionException;

import View.GuiCalendar.GuiCalendarDialog;
import View.GuiComm.GuiComm;
import View.GuiCreateDatabase.GuiCreateDatabase;
import View.GuiCreateProject.GuiCreateProject;
import View.GuiMoveMeasurement.Trash;
import View.GuiProjekt.GuiProgrammInfoPanel;
import View.LoggerControl.LCD.GuiLCD;
import View.Utilities.AzaMenueBar;
import View.Utilities.ProcessingBar;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Mit dem GuiDesktopFrame wird ein JDesktopPanel instazniert.Innerhalb diesen Panels
 * können dann mehrere JArbeitspanels aufgespannt werden.Als Desktop template wird
 * das SingelPattern verwendet.
 * GuiDesktopFrame KlassenName: GuiDesktopFrame
 */
public class GuiDesktopFrame extends javax.swing.JFrame implements java.awt.event.ActionListener {

    /**
     * Desktop pane used as the content pane; it holds the five singleton panels that the layout
     * methods move and resize.
     */
    private JDesktopPane jdp;
    /**
     * Window listener created in jbInit and registered there through getWinEvent.
     */
    private WindowSubEvent winEvent = null;
    /**
     * Lazily created sole instance, returned by getInstance.
     */
    private static GuiDesktopFrame instance = null;

    /**
     * Both layout keys double as menu action commands and as the values stored in workspaceIsSet.
     */
    public final static String WORKSPACE_VIEW_1 = "WORKSPACE_VIEW_1";
    public final static String WORKSPACE_VIEW_2 = "WORKSPACE_VIEW_2";

    /**
     * Holds one of the two layout constants after setWorkspaceView has run, and null before that;
     * validateWorkspaceView compares it by reference, so only the constants themselves may be
     * assigned here.
     */
    private String workspaceIsSet;

    public final static String PROGRAMM_VERSION = "3.0.6.55";

    /**
     * Classpath resource read by loadAdressProperties for the program name shown in the title.
     */
    public static final String COMPANY_ADRESS_FILE = "View/Utilities/CompanyAdress.properties";
    /**
     * Base window title built once in jbInit; closing a project sets the title back to this value.
     */
    private String programmTitel;
    /**
     * Menu bar that sends its commands to this frame; most setEnabled methods forward to it
     * directly, so they must not run before jbInit has created it.
     */
    private AzaMenueBar menueBar;

    /**
     * Reads the address properties from the classpath on every call, without caching; returns null
     * when reading fails, and callers treat null as "use the fallback".
     */
    private static Properties loadAdressProperties() {

        Properties properties = new Properties();
        try (java.io.InputStream in = View.GuiDesktopFrame.class.getClassLoader().getResource(COMPANY_ADRESS_FILE).openConnection().getInputStream()) {
            properties.load(in);
            // The stream is closed by try-with-resources whether loading succeeds or not.
            return properties;
        } catch (java.io.IOException t) {
        }

        // Reached only after an IOException, which is swallowed here.
        return null;
    }

    /**
     * Looks up a key in the address properties and returns the fallback when the file can't be
     * read, the key is missing, or its value is blank; for example a value of only spaces yields
     * the fallback.
     */
    public static String getAdressField(String string, String secondString) {
        Properties properties = loadAdressProperties();
        if (properties == null) {
            return secondString;
        }
        if (!properties.containsKey(string)) {
            return secondString;
        }
        String adressString = properties.getProperty(string);
        // Blank is tested after trimming, but a non-blank value is returned untrimmed, including
        // any surrounding spaces.
        if (adressString.trim().equals("")) {
            return secondString;
        } else {
            return adressString;
        }
    }

    /**
     * Private so the frame can only come from getInstance; any exception in jbInit is logged
     * rather than thrown, so the frame may be returned only partly set up.
     */
    private GuiDesktopFrame() throws HeadlessException {
        super();
        try {
            jbInit();
        } catch (Exception e) {
            ProgramProperties.getInstance().loggException("GuiDesktopFrame GuiDesktopFrame Methode", e);
        }
    }

    /**
     * Sets the system look and feel, builds the title, menu and desktop, and applies the first
     * layout; the menu bar must exist before setWorkspaceView and the setEnabled calls, because
     * these use it without a null check.
     */
    private void jbInit() throws Exception {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        ClassLoader cl = this.getClass().getClassLoader();
        this.setIconImage(new ImageIcon(cl.getResource("images/Reciver.gif")).getImage());

        // The program name comes from the address properties; the literal is used only when no
        // usable value is found.
        programmTitel = getAdressField("MainUnitProgramName", "AZA 100");
        programmTitel = programmTitel + " - Version " + PROGRAMM_VERSION;

        winEvent = new WindowSubEvent();
        menueBar = new AzaMenueBar(this);
        this.setJMenuBar(menueBar);
        jdp = new JDesktopPane();
        //Folgende Arbeitspanels müssen Dem Panel zugewiesen werden
        jdp.add(GuiDistrict.getInstance());
        // Each panel is a singleton, so these are the same objects the layout and clear methods
        // later reach through getInstance.
        jdp.add(GuiSelectedDistrict.getInstance());
        jdp.add(GuiChart.getInstance());
        jdp.add(GuiDetail.getInstance());
        jdp.add(GuiValueList.getInstance());
        jdp.setVisible(true);

        this.setContentPane(jdp);
        this.setTitle(programmTitel);
        // Index 0 is forwarded to the menu bar, which exists by now.
        setLanguage(0);
        this.addWindowListener(this.getWinEvent());
        // Always starts in layout 0 here, whatever layout was saved before.
        this.setWorkspaceView(0);
        // Sized to the full screen at the origin, which changes the desktop size that
        // validateWorkspaceView reads.
        this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        this.setLocation(0, 0);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // With no project open yet, the delete and close entries start disabled.
        setEnabledDeleteProject(false);
        setEnabledCloseProject(false);
        // Each later resize of the frame re-fits the five panels to the new desktop size in the
        // current layout.
        addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent e) {
                validateWorkspaceView();
            }
        });
    }

    /**
     * Forwards the language index to the menu bar, and does nothing if the menu bar doesn't exist
     * yet.
     */
    public void setLanguage(int index) {
        if (menueBar != null) {
            menueBar.setLanguage(index);
        }
    }

    /**
     * Resizes and repositions the five panels for the current desktop size, passing index 0 for
     * the first layout and 1 for the second; while workspaceIsSet is still null it does nothing.
     */
    public void validateWorkspaceView() {
        if (workspaceIsSet == WORKSPACE_VIEW_1) {
            Dimension dim = jdp.getSize();
            GuiDistrict.getInstance().resizePosition(0, dim);
            GuiValueList.getInstance().resizePosition(0, dim);
            GuiChart.getInstance().resizePosition(0, dim);
            GuiSelectedDistrict.getInstance().resizePosition(0, dim);
            GuiDetail.getInstance().resizePosition(0, dim);
        } else if (workspaceIsSet == WORKSPACE_VIEW_2) {
            Dimension dim = jdp.getSize();
            GuiDistrict.getInstance().resizePosition(1, dim);
            GuiValueList.getInstance().resizePosition(1, dim);
            GuiChart.getInstance().resizePosition(1, dim);
            GuiSelectedDistrict.getInstance().resizePosition(1, dim);
            GuiDetail.getInstance().resizePosition(1, dim);
            // Only the second layout repaints the frame after repositioning.
            repaint();
        }
    }

    /**
     * Maps 0 to the first layout and 1 to the second; any other value, such as 5, falls back to
     * the first. Each case sets the panels' start positions, records the layout key, tells the
     * menu bar which layout is active and then fits the panels to the current size.
     */
    public void setWorkspaceView(int view) {
        switch (view) {
            case 0:
                GuiDistrict.getInstance().setInitPosition(0);
                GuiSelectedDistrict.getInstance().setInitPosition(0);
                GuiChart.getInstance().setInitPosition(0);
                GuiValueList.getInstance().setInitPosition(0);
                GuiDetail.getInstance().setInitPosition(0);
                workspaceIsSet = WORKSPACE_VIEW_1;
                menueBar.setWorkeSpaceView(workspaceIsSet);
                validateWorkspaceView();
                break;
            case 1:
                GuiDistrict.getInstance().setInitPosition(1);
                GuiSelectedDistrict.getInstance().setInitPosition(1);
                GuiChart.getInstance().setInitPosition(1);
                GuiValueList.getInstance().setInitPosition(1);
                GuiDetail.getInstance().setInitPosition(1);
                workspaceIsSet = WORKSPACE_VIEW_2;
                menueBar.setWorkeSpaceView(workspaceIsSet);
                validateWorkspaceView();
                break;
            default:
                GuiDistrict.getInstance().setInitPosition(0);
                GuiSelectedDistrict.getInstance().setInitPosition(0);
                GuiChart.getInstance().setInitPosition(0);
                GuiValueList.getInstance().setInitPosition(0);
                GuiDetail.getInstance().setInitPosition(0);
                workspaceIsSet = WORKSPACE_VIEW_1;
                menueBar.setWorkeSpaceView(WORKSPACE_VIEW_1);
                validateWorkspaceView();
                break;
        }
    }

    /**
     * The following setters only switch menu entries on or off through the menu bar; the project
     * actions below use them to keep the menu in step with whether a project is open.
     */
    public void setEnabledDatabaseMenueItem(boolean value) {
        menueBar.setEnabledDatabaseMenueItem(value);
    }

    public void setEnabledDeleteProject(boolean value) {
        menueBar.setEnabledDeleteProjectMenueItem(value);
    }

    public void setEnabledOpenProject(boolean value) {
        menueBar.setEnabledOpenProjectMenueItem(value);
    }

    public void setEnabledCloseProject(boolean value) {
        menueBar.setEnabledCloseProjectMenueItem(value);
    }

    public void setEnabledNewProject(boolean value) {
        menueBar.setEnabledNewProjectMenueItem(value);
    }

    public void setEnabledClearTrash(boolean value) {
        menueBar.setEnabledClearTrashMenueItem(value);
    }

    public void setEnabledReduceDatabase(boolean value) {
        menueBar.setEnabledClearDatabaseMenueItem(value);
    }

    public void setEnabledLastOpenProjects(boolean values) {
        menueBar.setEnabledLastOpenProjectsMenueItem(values);
    }

    /**
     * Detaches every district, with its locations and acoustics loggers first, from the
     * persistence manager, then empties the five panels and the district list, evicts all cached
     * objects and closes the manager. The removal loop is skipped when the list is empty, but the
     * panels are cleared and the manager is closed in every case.
     */
    public void clearWorkSpace() {
        if (DistrictList.getInstance().size() != 0) {
            District de = null;
            for (Iterator iterator = DistrictList.getInstance().iterator(); iterator.hasNext();) {
                de = (District) iterator.next();
                //Vorher Locations und Audistikd löschen
                ProgramProperties.getInstance().getPersistenceManager().makeTransientAll(de.getLocations().values());
                ProgramProperties.getInstance().getPersistenceManager().makeTransientAll(de.getAcousticsLogger().values());
                ProgramProperties.getInstance().getPersistenceManager().makeTransient(de);
                // Clears the loop variable only; the list itself is emptied after the panels.
                de = null;
            }
        }
        GuiDistrict.getInstance().clearPanel();
        GuiSelectedDistrict.getInstance().clearPanel();
        GuiChart.getInstance().clearPanel();
        GuiValueList.getInstance().clearPanel();
        GuiDetail.getInstance().clearPanel();
        DistrictList.getInstance().clear();
        ProgramProperties.getInstance().getPersistenceManager().evictAll();
        // The manager is closed here, so whatever runs next (loading or creating a project) has to
        // work without this manager instance.
        ProgramProperties.getInstance().getPersistenceManager().close();
        Runtime.getRuntime().gc();
    }

    /**
     * Compares the command against each known string in turn; the commands are distinct, so at
     * most one branch runs for a given event, and an unknown command does nothing.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {

        // Clears the current project before the modal create dialog opens, then refreshes the
        // recent-project menu entries.
        if (e.getActionCommand().equals("createNewProject")) {
            clearWorkSpace();
            new GuiCreateProject(this, true);
            if (menueBar != null) {
                menueBar.checkTheLastOpeningPaths();
            }
        }
        if (e.getActionCommand().equals("openProject")) {
            clearWorkSpace();
            new LoadProject();
            if (menueBar != null) {
                menueBar.checkTheLastOpeningPaths();
            }
        }
        // Closes the project, clears the workspace, re-enables the database, open, recent and new
        // entries, disables delete, close and reduce, and restores the base title.
        if (e.getActionCommand().equals("closeProject")) {
            ProjectProperties.closeProject();
            clearWorkSpace();
            this.setEnabledDatabaseMenueItem(true);
            this.setEnabledDeleteProject(false);
            this.setEnabledCloseProject(false);
            this.setEnabledReduceDatabase(false);
            this.setEnabledOpenProject(true);
            this.setEnabledLastOpenProjects(true);
            this.setEnabledNewProject(true);
            this.setTitle(programmTitel);
            if (menueBar != null) {
                menueBar.checkTheLastOpeningPaths();
            }
        }
        // Asks for confirmation with localized texts, each with a German fallback; the recent-path
        // menu is refreshed whether or not the user confirms.
        if (e.getActionCommand().equals("deleteProject")) {
            String str = LocationTransform.getInstance().getLangValue("GuiDesktopFrameDeleteProjectMessage", "Achtung!\nSie sind im Befriff das aktuelle Projekt und alle dazugehörigen Daten zu löschen.\nMöchten Sie das aktuelle Projekt endgültig löschen?");
            String frameText = LocationTransform.getInstance().getLangValue("GuiDesktopFrameDeleteProjectFrameText", "Project löschen?");
            String yes = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
            String no = LocationTransform.getInstance().getLangValue("optionNo", "Nein");
            Object[] options = {yes, no};

            // The dialog returns the index of the chosen option, so 0 means the first option
            // (yes); 1 (no) or -1 (dialog closed) leave the project unchanged.
            int was = JOptionPane.showOptionDialog(null, str, frameText, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
            if (was == 0) {
                // The project data is deleted before its stored properties are removed, and the
                // menu is then reset as for a closed project.
                new DeleteProject();
                ProjectProperties.deleteProject();
                this.setEnabledDeleteProject(false);
                this.setEnabledCloseProject(false);
                this.setEnabledReduceDatabase(false);
                this.setEnabledDatabaseMenueItem(true);
                this.setEnabledOpenProject(true);
                this.setEnabledLastOpenProjects(true);
                this.setEnabledNewProject(true);
            }
            if (menueBar != null) {
                menueBar.checkTheLastOpeningPaths();
            }
        }
        // The five recent-path commands differ only in the property key read; a key that isn't set
        // yields an empty path, which is passed on to LoadProject as it is.
        if (e.getActionCommand().equals("lastOpenPathOne")) {
            String lastProjectPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathOne", "");
            // The path is read before clearWorkSpace runs.
            clearWorkSpace();
            new LoadProject(lastProjectPath);
            if (menueBar != null) {
                menueBar.checkTheLastOpeningPaths();
            }
        }
        if (e.getActionCommand().equals("lastOpenPathTwo")) {
            String lastProjectPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathTwo", "");
            clearWorkSpace();
            new LoadProject(lastProjectPath);
            if (menueBar != null) {
                menueBar.checkTheLastOpeningPaths();
            }
        }
        if (e.getActionCommand().equals("lastOpenPathThree")) {
            String lastProjectPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathThree", "");
            clearWorkSpace();
            new LoadProject(lastProjectPath);
            if (menueBar != null) {
                menueBar.checkTheLastOpeningPaths();
            }
        }
        if (e.getActionCommand().equals("lastOpenPathFour")) {
            String lastProjectPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathFour", "");
            clearWorkSpace();
            new LoadProject(lastProjectPath);
            if (menueBar != null) {
                menueBar.checkTheLastOpeningPaths();
            }
        }
        if (e.getActionCommand().equals("lastOpenPathFive")) {
            String lastProjectPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathFive", "");
            clearWorkSpace();
            new LoadProject(lastProjectPath);
            if (menueBar != null) {
                menueBar.checkTheLastOpeningPaths();
            }
        }
        // Opens the logger-receiving dialog; if the serial connection can't be set up, a localized
        // error message is shown instead and the dialog is not opened.
        if (e.getActionCommand().equals("startLoggerReceiving")) {
            String frameText = LocationTransform.getInstance().getLangValue("GuiLCDTitel", "Logger empfangen");
            try {
                new GuiLCD(this, frameText, true);
            } catch (SerialConnectionException ex) {
                String alertTitle = LocationTransform.getInstance().getLangValue("LoggerReaderSerialAlertFrameText", "Titel");
                JOptionPane.showMessageDialog(null, LocationTransform.getInstance().getLangValue("LoggerReaderSerialAlertWarning", "Serielleeinstellungen überprüfen !!!!"), alertTitle, JOptionPane.ERROR_MESSAGE);
            }
        }
        // Saves the program properties and exits; a failed save is only logged and the program
        // still exits with status 0.
        if (e.getActionCommand().equals("closeProgramm")) {
            try {
                ProgramProperties.getInstance().saveProperties();
            } catch (IOException ex) {
                ProgramProperties.getInstance().loggException("GuiDesktopFrame actionPerformed Methode", ex);
            }
            System.exit(0);
        }
        // Each language command sets the current locale and stores its numeric constant as a
        // string under "Language" in the program properties; none of these branches saves the
        // properties itself.
        if (e.getActionCommand().equals("languageGermanAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.GERMAN);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.GERMAN));
        }
        if (e.getActionCommand().equals("LanguageEnglishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.ENGLISH);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.ENGLISH));
        }
        if (e.getActionCommand().equals("LanguageFrenchAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.FRENCH);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.FRENCH));
        }
        if (e.getActionCommand().equals("LanguageItalianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.ITALIAN);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.ITALIAN));
        }
        if (e.getActionCommand().equals("LanguageSpanishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SPANISH);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.SPANISH));
        }
        if (e.getActionCommand().equals("LanguagePortugueseAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.PORTUGUESE);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.PORTUGUESE));
        }
        if (e.getActionCommand().equals("LanguageSwedishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SWEDISH);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.SWEDISH));
        }
        if (e.getActionCommand().equals("LanguageNorwegianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.NORWEGIAN);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.NORWEGIAN));
        }
        if (e.getActionCommand().equals("LanguageDanishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.DANISH);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.DANISH));
        }
        if (e.getActionCommand().equals("LanguagePolishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.POLISH);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.POLISH));
        }
        if (e.getActionCommand().equals("LanguageRussianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.RUSSIAN);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.RUSSIAN));
        }
        if (e.getActionCommand().equals("LanguageChineseAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CHINESE);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.CHINESE));
        }
        if (e.getActionCommand().equals("LanguageCzechAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CZECH);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.CZECH));
        }
        if (e.getActionCommand().equals("LanguageSlovenianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SLOVENIAN);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.SLOVENIAN));
        }
        if (e.getActionCommand().equals("LanguageTurkishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.TURKISH);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.TURKISH));
        }
        if (e.getActionCommand().equals("LanguageSlovakAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SLOVAK);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.SLOVAK));
        }
        if (e.getActionCommand().equals("LanguageCroatianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CROATIAN);
            ProgramProperties.getInstance().setProperty("Language", Integer.toString(LocationTransform.CROATIAN));
        }

        //Auswahl des Arbeitsbereiches

        if (e.getActionCommand().equals(GuiDesktopFrame.WORKSPACE_VIEW_1)) {
            // Applies the layout and then stores "0" under WorkspaceView and saves the properties
            // at once; a failed save is logged and the new layout stays in place.
            setWorkspaceView(0);
            ProgramProperties.getInstance().put("WorkspaceView", "0");
            try {
                ProgramProperties.getInstance().saveProperties();
            } catch (IOException ex) {
                ProgramProperties.getInstance().loggException("GuiDesktopFrame actionPerformed Methode", ex);
            }
        }
        if (e.getActionCommand().equals(GuiDesktopFrame.WORKSPACE_VIEW_2)) {
            // Same as the first layout, but with layout index 1 and the stored value "1".
            setWorkspaceView(1);
            ProgramProperties.getInstance().put("WorkspaceView", "1");
            try {
                ProgramProperties.getInstance().saveProperties();
            } catch (IOException ex) {
                ProgramProperties.getInstance().loggException("GuiDesktopFrame actionPreformed Methode", ex);
            }
        }
        if (e.getActionCommand().equals("serialCommunication")) {
            // Serial communication settings open in a modal dialog.
            new GuiComm(this, true).setVisible(true);
        }
        if (e.getActionCommand().equals("openDatabase")) {
            new GuiCreateDatabase(this, true);
        }
        // After a confirmed yes (option 0), a processing bar is started, the trash is emptied and
        // the bar is stopped; any other answer does nothing.
        if (e.getActionCommand().equals("clearTrash")) {
            String str = LocationTransform.getInstance().getLangValue("GuiDesktopFrameClearTrashMessage", "Achtung!\nSie sind im Begriff alle Daten aus den Papierkorb zu entfernen.\nSollen die Daten entgültig gelöscht werden?");
            String frameText = LocationTransform.getInstance().getLangValue("GuiDesktopFrameClearTrashFrameText", "Project löschen");
            String yes = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
            String no = LocationTransform.getInstance().getLangValue("optionNo", "Nein");
            Object[] options = {yes, no};

            int was = JOptionPane.showOptionDialog(null, str, frameText, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
            if (was == 0) {
                ProcessingBar processingBar = new ProcessingBar(frameText);
                processingBar.start();
                Trash.getInstance().clearTrash();
                processingBar.stopProcessingBar();
            }

        }
        // Runs only when the stored current project name is not blank; the user picks a date, and
        // after a second confirmation every measured value before that date in all districts of
        // the project is moved to the trash.
        if (e.getActionCommand().equals("reduceDatabase")) {
            String currentProjectName = ProgramProperties.getInstance().getProperty("Currentprojectname");
            if (!currentProjectName.trim().equals("")) {
                String frameText = LocationTransform.getInstance().getLangValue("GuiCalendarDialogTitel", "Datenbasis reduzieren");
                Date selectedDate = GuiCalendarDialog.showCalendarDialog(this, frameText, true);
                // A null date from the calendar dialog ends the action without asking for
                // confirmation.
                if (selectedDate != null) {
                    String str = LocationTransform.getInstance().getLangValue("GuiDesktopFrameMoveToTrashMessage", "Achtung!\nSie sind im Begriff alle Messwerte, welche vor dem gewählten Datum liegen, in den Papierkorb zu verschieben.\nDies gilt für alle Bezirke dieses Projekts!\nSollen die Daten verschoben werden?");
                    String frameTextMove = LocationTransform.getInstance().getLangValue("GuiDesktopFrameMoveToTrashFrameText", "Messwerte verschieben");
                    String yes = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
                    String no = LocationTransform.getInstance().getLangValue("optionNo", "Nein");
                    Object[] options = {yes, no};
                    int was = JOptionPane.showOptionDialog(null, str, frameTextMove, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                    if (was == 0) {
                        // The processing bar brackets the move so that it is shown while the
                        // values are being moved.
                        ProcessingBar processingBarMoveToTrash = new ProcessingBar(frameTextMove);
                        processingBarMoveToTrash.start();
                        Trash.getInstance().moveMeasureValuesInTrash(currentProjectName, selectedDate);
                        processingBarMoveToTrash.stopProcessingBar();
                    }
                }
            }
        }
        if (e.getActionCommand().equals("abboutTheProgramm")) {
            String infoTitle = LocationTransform.getInstance().getLangValue("GuiProgrammInfoFrameTitel", "Über");
            new GuiProgrammInfoPanel(this, infoTitle, true).setVisible(true);
        }
    }

    /**
     * Synchronized so concurrent first calls create only one frame; the first call also builds the
     * menu bar and the five panel singletons through jbInit.
     */
    public synchronized static GuiDesktopFrame getInstance() {
        if (instance == null) {
            instance = new GuiDesktopFrame();
        }
        return instance;
    }

    /**
     * Returns one of the two layout constants, or null if no layout has been applied yet.
     */
    public String getWorkspaceIsSet() {
        return workspaceIsSet;
    }

    public WindowSubEvent getWinEvent() {
        return winEvent;
    }

    /**
     * Refreshes the recent-project menu entries if the menu bar exists.
     */
    public void checkLastOpeningMenueItems() {
        if (menueBar != null) {
            menueBar.checkTheLastOpeningPaths();
        }
    }

    /**
     * (SubClass des GuiDesktopFrames)WindowSubEvent extends WindowAdapter
     */
    private class WindowSubEvent extends WindowAdapter {

        /**
         * With EXIT_ON_CLOSE set in jbInit, this runs before the program exits, so the properties
         * are saved only here on that path; events from other windows are ignored, and a failed
         * save is only logged.
         */
        public void windowClosing(WindowEvent e) {
            if (e.getSource() instanceof GuiDesktopFrame) {
                try {
                    ProgramProperties.getInstance().saveProperties();
                } catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiDesktopFrame windowClosing Methode", ex);
                }
            }
        }

        /**
         * Requests a garbage collection once the window has closed.
         */
        public void windowClosed(WindowEvent e) {
            System.gc();
        }

        public void windowStateChanged(WindowEvent e) {
        }
    }
}
