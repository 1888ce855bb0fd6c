package Model.Run;

import Model.CreateDB.Change.ChangeDatabaseCharSet;

import View.GuiDesktopFrame;
import View.Run.Main;

import java.util.MissingResourceException;

/**
 * ProgramLoader ist ein Thread, der die verschiedenen Programm-Module startet
 * und den Ladevorgang an die Start-Oberflaeche meldet.
 */
public class ProgramLoader extends Thread
{
    /**
     * Receives the loading progress and the end signal; every constructor sets it.
     */
    private Main gui;

    /**
     * ProgramLoader Constructor.
     * @param gui Main
     */
    public ProgramLoader(Main gui)
    {
        this.gui = gui;
    }

    /**
     * ProgramLoader Constructor.
     * @param target Runnable
     * @param gui Main
     */
    public ProgramLoader(Runnable target, Main gui)
    {
        // run is overridden without calling super.run, so a target passed to any of these
        // constructors is never executed.
        super(target);
        this.gui = gui;
    }

    /**
     * ProgramLoader Constructor.
     * @param group ThreadGroup
     * @param target Runnable
     * @param gui Main
     */
    public ProgramLoader(ThreadGroup group, Runnable target, Main gui)
    {
        super(group, target);
        this.gui = gui;
    }

    /**
     * ProgramLoader Constructor.
     * @param name String
     * @param gui Main
     */
    public ProgramLoader(String name, Main gui)
    {
        super(name);
        this.gui = gui;
    }

    /**
     * ProgramLoader Constructor.
     * @param group ThreadGroup
     * @param name String
     * @param gui Main
     */
    public ProgramLoader(ThreadGroup group, String name, Main gui)
    {
        super(group, name);
        this.gui = gui;
    }

    /**
     * ProgramLoader Constructor.
     * @param target Runnable
     * @param name String
     * @param gui Main
     */
    public ProgramLoader(Runnable target, String name, Main gui)
    {
        super(target, name);
        this.gui = gui;
    }

    /**
     * ProgramLoader Constructor.
     * @param group ThreadGroup
     * @param target Runnable
     * @param name String
     * @param gui Main
     */
    public ProgramLoader(ThreadGroup group, Runnable target, String name, Main gui)
    {
        super(group, target, name);
        this.gui = gui;
    }

    /**
     * ProgramLoader Constructor.
     * @param group ThreadGroup
     * @param target Runnable
     * @param name String
     * @param stackSize long
     * @param gui Main
     */
    public ProgramLoader(ThreadGroup group, Runnable target, String name, long stackSize, Main gui)
    {
        super(group, target, name, stackSize);
        this.gui = gui;
    }

    /**
     * Liest die Fenster-Ansicht aus den Properties und setzt sie.
     */
    private void setWorkspaceView()
    {
        // When the key is missing, only the default 0 is stored and the desktop frame's view is
        // not set.
        int windowinfo = 0;
        // Falls der Programm-Key "WorkspaceView" nicht existiert, wird er mit dem
        // Wert 0 erzeugt.
        if (!Model.Properties.ProgramProperties.getInstance().containsKey("WorkspaceView"))
        {
            Model.Properties.ProgramProperties.getInstance().put("WorkspaceView", windowinfo + "");
        }
        else
        {
            // The stored value must be a String holding a whole number. For example, "2" gives
            // view 2, while "two" or "" ends in the catch below.
            try
            {
                // Den WorkspaceView-Programm-Key auslesen.
                windowinfo = Integer.parseInt((String) Model.Properties.ProgramProperties.getInstance().get("WorkspaceView"));
                GuiDesktopFrame.getInstance().setWorkspaceView(windowinfo);
            }
            catch (MissingResourceException | NumberFormatException ex)
            {
                // Im Fehlerfall wird die Ansicht auf 0 gesetzt.
                windowinfo = 0;
                GuiDesktopFrame.getInstance().setWorkspaceView(windowinfo);
                // Writing 0 back lets the next start read a valid value instead of failing again.
                Model.Properties.ProgramProperties.getInstance().setProperty("WorkspaceView",
                                                                             windowinfo +
                    "");
            }
        }
    }

    /**
     * setLanguage setzt die Sprache auf den entsprechenden Wert. Dieser Wert wird vorher
     * aus den Properties ausgelesen.
     */
    private void setLanguage()
    {
        // Same pattern as the view: a missing key stores 0 without calling setLanguage on the
        // frame, and an unparsable value resets both the frame and the property to 0.
        int aktuellerWert = 0;
        // Uberpruefen, ob der Language-Key schon in den Properties existiert.
        if (!Model.Properties.ProgramProperties.getInstance().containsKey("Language"))
        {
            Model.Properties.ProgramProperties.getInstance().put("Language", Integer.toString(aktuellerWert));
        }
        else
        {
            try
            {
                // Den Language-Programm-Key auslesen.
                aktuellerWert = Integer.parseInt((String) Model.Properties.ProgramProperties.getInstance().get("Language"));
                GuiDesktopFrame.getInstance().setLanguage(aktuellerWert);
            }
            catch (MissingResourceException | NumberFormatException ex)
            {
                // Im Fehlerfall wird die Sprache auf 0 gesetzt.
                aktuellerWert = 0;
                GuiDesktopFrame.getInstance().setLanguage(aktuellerWert);
                Model.Properties.ProgramProperties.getInstance().setProperty("Language",
                        Integer.toString(aktuellerWert));
            }
        }
    }

    /**
     * Prueft den Zeichensatz der Datenbank.
     * @return true, wenn die Datenbank nicht initialisiert ist oder latin1 nutzt
     */
    private boolean checkDatabaseForState()
    {
        ChangeDatabaseCharSet changeDatabaseCharSet = new ChangeDatabaseCharSet();
        // Returns true when the database is not initialised or its charset is latin1, and false
        // for any other charset. The result becomes the database dialog flag. Both calls pass the
        // same three arguments.
        if (changeDatabaseCharSet.isDatabaseInit(Model.Properties.ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"), Model.Properties.ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"), "aza100"))
        {
            if (changeDatabaseCharSet.getSchemataCharset(Model.Properties.ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"), Model.Properties.ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"), "aza100").equals("latin1"))
            {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Laedt alle Informationen, bevor das Programm gestartet wird.
     * Dabei werden ProgrammProperties, LocationTransform, Desktop und Datenbank-Status geladen.
     */
    public void run()
    {
        try
        {
            // The reported states run from 1 to 6 against this total of 10. The properties come
            // first because later steps read them. The desktop frame must exist before setLanguage
            // and setWorkspaceView call into it.
            gui.setSteps(10);
            // Die ProgrammProperties laden.
            Model.Properties.ProgramProperties.getInstance();
            gui.setLoadingState(1);
            // Each pause is 100 ms, so the six steps take at least 600 ms.
            sleep(100);

            // Die LocationTransform laden.
            Model.Language.LocationTransform.getInstance();
            gui.setLoadingState(2);
            sleep(100);

            // Das GuiDesktopFrame laden und dessen GUI initialisieren.
            GuiDesktopFrame.getInstance();
            gui.setLoadingState(3);
            sleep(100);

            // Die Sprache wird gesetzt.
            setLanguage();
            gui.setLoadingState(4);
            sleep(100);

            // Die Ansicht des Fensters wird eingelesen und gesetzt.
            setWorkspaceView();
            gui.setLoadingState(5);
            sleep(100);

            // Der Zeichensatz der Datenbank wird ueberprueft.
            gui.setOpenDbDialogFlag(checkDatabaseForState());
            gui.setLoadingState(6);
            sleep(100);
            // Only reached without an interrupt. An interrupt during any pause logs the error and
            // skips the remaining steps and endofThread.
            gui.endofThread();
        }
        catch (InterruptedException ex)
        {
            // Mit der Logger Klasse wird der Fehler geloggt.
            Model.Properties.ProgramProperties.getInstance().loggException("LoggerReader run Methode", ex);
        }
    }
}
