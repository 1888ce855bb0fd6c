package Model.Run;

import View.Run.MainEasyStartInterface;

import java.util.MissingResourceException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * ProgramLoaderEasy ist ein Thread, der die verschiedenen Programm-Module startet
 * und den Ladevorgang an die Start-Oberflaeche meldet.
 */
public class ProgramLoaderEasy extends Thread
{
    /**
     * Receives the loading progress and the end signal.
     */
    private MainEasyStartInterface gui;

    /**
     * ProgramLoaderEasy Constructor.
     * @param gui MainEasyStartInterface
     */
    public ProgramLoaderEasy(MainEasyStartInterface gui)
    {
        this.gui = gui;
    }

    /**
     * setLanguage setzt die Sprache auf den entsprechenden Wert. Dieser Wert wird vorher
     * aus den Properties ausgelesen.
     */
    private void setLanguage()
    {
        // When the key is missing, only "0" is stored. setCurrentLocal is not called, so
        // LocationTransform keeps its own current locale.
        int aktuellerWert = 0;
        // Uberpruefen, ob der Language-Key schon in den Properties existiert.
        if (!Model.Properties.ProgramProperties.getInstance().containsKey("Language"))
        {
            Model.Properties.ProgramProperties.getInstance().put("Language",
                    (new Integer(aktuellerWert)).toString());
        }
        else
        {
            // The value must be a String holding a whole number; non-numeric text ends in the
            // catch.
            try
            {
                // Den Language-Programm-Key auslesen.
                aktuellerWert = new Integer((String) Model.Properties.ProgramProperties.getInstance().get("Language")).intValue();
                // Den Programm-Key auf den aktuellen Wert einstellen.
                switch (aktuellerWert)
                {
                // Values 0 to 14 are passed unchanged to setCurrentLocal.
                case 0:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 1:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 2:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 3:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 4:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 5:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 6:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 7:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 8:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 9:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 10:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 11:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 12:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 13:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                case 14:
                {
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                default:
                {
                    // Out-of-range values such as 15 or -1 switch to locale 0. The stored property
                    // keeps the old value and is read again at the next start.
                    aktuellerWert = 0;
                    Model.Language.LocationTransform.getInstance().setCurrentLocal(aktuellerWert);
                    break;
                }
                }
            }
            catch (MissingResourceException | NumberFormatException ex)
            {
                // Im Fehlerfall wird die Sprache auf 0 gesetzt.
                aktuellerWert = 0;
                // A parse failure only rewrites the property to 0; setCurrentLocal is not called
                // here.
                Model.Properties.ProgramProperties.getInstance().setProperty("Language",
                        (new Integer(aktuellerWert)).toString());
            }
        }
    }

    /**
     * setzt das Erscheinungsbild des Javafensters auf das des Systems.
     */
    private void setWorkspaceView()
    {
        try
        {
            // Switches Swing to the platform look and feel. Only components created after this
            // call take it on. Any failure is logged and the default look stays.
            String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
            UIManager.setLookAndFeel(lookAndFeel);
        }
        catch (UnsupportedLookAndFeelException ex)
        {
            // Mit der Logger Klasse wird der Fehler geloggt.
            Model.Properties.ProgramProperties.getInstance().
                    loggException("ProgramLoaderEasy setWorkspaceView Methode", ex);
        }
        catch (IllegalAccessException ex)
        {
            // Mit der Logger Klasse wird der Fehler geloggt.
            Model.Properties.ProgramProperties.getInstance().
                    loggException("ProgramLoaderEasy setWorkspaceView Methode", ex);
        }
        catch (InstantiationException ex)
        {
            // Mit der Logger Klasse wird der Fehler geloggt.
            Model.Properties.ProgramProperties.getInstance().
                    loggException("ProgramLoaderEasy setWorkspaceView Methode", ex);
        }
        catch (ClassNotFoundException ex)
        {
            // Mit der Logger Klasse wird der Fehler geloggt.
            Model.Properties.ProgramProperties.getInstance().
                    loggException("ProgramLoaderEasy setWorkspaceView Methode", ex);
        }
    }

    /**
     * Laedt alle Informationen, bevor das Programm gestartet wird.
     * Dabei werden ProgrammProperties, LocationTransform, Sprache und Erscheinungsbild geladen.
     */
    public void run()
    {
        try
        {
            // The reported states are 1, 2, 3, 4 and 6 against a total of 10. State 3 has no work
            // of its own and 5 is skipped. The properties and LocationTransform are loaded before
            // setLanguage, which uses both.
            gui.setSteps(10);
            // Die ProgrammProperties laden.
            Model.Properties.ProgramProperties.getInstance();
            gui.setLoadingState(1);
            // Each pause is 100 ms, so the run takes at least 500 ms.
            sleep(100);

            // Die LocationTransform laden.
            Model.Language.LocationTransform.getInstance();
            gui.setLoadingState(2);
            sleep(100);

            gui.setLoadingState(3);
            sleep(100);

            // Die Sprache wird gesetzt.
            setLanguage();
            gui.setLoadingState(4);
            sleep(100);

            // Das Erscheinungsbild wird gesetzt.
            setWorkspaceView();
            gui.setLoadingState(6);
            sleep(100);
            // Only reached without an interrupt. An interrupt logs the error and skips the
            // remaining steps and endofThread.
            gui.endofThread();
        }
        catch (InterruptedException ex)
        {
            // Mit der Logger Klasse wird der Fehler geloggt.
            Model.Properties.ProgramProperties.getInstance().loggException("ProgramLoaderEasy run Methode", ex);
        }
    }
}
