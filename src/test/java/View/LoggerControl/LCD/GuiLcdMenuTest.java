/*
 * Runs one test through the menu and buttons of a GuiLCD: switching to English, opening the about
 * dialog, enlarging the table font and clearing the list. The steps depend on their order. The
 * language changes first, so the clear-list question is answered with the English button and the
 * new list's headers are checked in English. Language and font size are stored in
 * ProgramProperties, which outlives the window, so the @After method sets them back and saves
 * them.
 */
package View.LoggerControl.LCD;

import static View.LoggerControl.LCD.LcdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.Az.AZALcdConnection;
import Model.com.Az.Event.AzaLcdEvent;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * Job 9 in the AZ light window: language switch (languages with a shipped bundle), about, table font +/-,
 * clear list.
 */
public class GuiLcdMenuTest {

    @After
    public void closeWindows() throws Exception {
        disposeAll();
        // the next test classes start in German with the usual font
        ProgramProperties.getInstance().setProperty("Language", "0");
        ProgramProperties.getInstance().remove("GuiLcdTabelFontSize");
        ProgramProperties.getInstance().saveProperties();
    }

    /**
     * Same flat search over the top-level menus as in the jobs test, but on a bar passed in. Null
     * entries are skipped, and a missing command fails the test.
     */
    private static JMenuItem item(JMenuBar bar, String command) {
        for (int m = 0; m < bar.getMenuCount(); m++) {
            for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                JMenuItem item = bar.getMenu(m).getItem(i);
                if (item != null && command.equals(item.getActionCommand())) {
                    return item;
                }
            }
        }
        throw new AssertionError(command);
    }

    @Test
    public void languageFontSizeAndClearList() throws Exception {
        GuiLCD lcd = onEdt(() -> new GuiLCD("AZ light", true));
        JMenuBar bar = field(lcd, "menue");
        JTable fixedTable = field(lcd, "fixedTable");

        // only languages with a bundle can be chosen
        assertFalse(item(bar, "LanguageFrenchAction").isEnabled());
        onEdt(() -> {
            // Clicked on the event thread. The switch sets the locale, stores 1 as Language and
            // relabels the open menu bar, all checked below.
            item(bar, "LanguageEnglishAction").doClick();
            return null;
        });
        assertEquals(new Locale("en", "US"), LocationTransform.getInstance().getCurrentLocal());
        assertEquals("1", ProgramProperties.getInstance().getProperty("Language"));
        assertEquals("File", bar.getMenu(0).getText());

        // about
        later(item(bar, "abboutTheProgramm")::doClick);
        javax.swing.JDialog about = waitForWindow(View.GuiProjekt.GuiProgrammInfoPanel.class, 5000);
        org.junit.Assert.assertNotNull(about);
        onEdt(() -> {
            about.dispose();
            return null;
        });

        // font size
        int size = ((LcdFormatedTable) fixedTable).getTableFont().getSize();
        JButton plus = field(lcd, "fontPlus");
        onEdt(() -> {
            plus.doClick();
            return null;
        });
        assertEquals(size + 2, ((LcdFormatedTable) fixedTable).getTableFont().getSize());
        assertEquals(Integer.toString(size + 2), ProgramProperties.getInstance().getProperty("GuiLcdTabelFontSize"));

        // clear list (the question now in English)
        AZALcdConnection conn = field(lcd, "valueReader");
        // One logger with three levels fills a row, so clearing has something to remove.
        conn.lcdEventRecived(new AzaLcdEvent(conn, frame14(55, levels(10, 11, 12), 20, 30, 0)));
        assertEquals(1, (int) onEdt(fixedTable::getRowCount));
        JButton clear = field(lcd, "clearTableModelButton");
        later(clear::doClick);
        // The English answer Yes works here only because the language was switched above.
        answerOptionPane("Yes", 5000);
        waitUntil(() -> onEdt(() -> fixedTable.getRowCount() == 0), 5000);
        assertEquals("Ser. no.", onEdt(() -> fixedTable.getColumnName(1)));   // the new list's headers in English
    }
}
