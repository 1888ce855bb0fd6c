/*
 * Builds the menu bar of the LCD window: a file menu, a language menu of radio items and a help
 * menu, all sending their action commands to the one listener given to the constructor. Every item
 * is stored under its action command, so the window can later enable or disable it by command. The
 * language items are also kept by language number, so the current language can be ticked. Texts
 * come from LocationTransform with German defaults, and each menu and item is registered there
 * under its key.
 */
package View.LoggerControl.LCD;

import Model.Language.LocationTransform;

import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Menü des AZ light Fensters (GuiLCD).<br>
 * Die Aktionsbefehle sind genau die Literale, mit denen GuiLCD vergleicht.
 */
public class LcdMenuBar extends JMenuBar {

    /** Aktionsbefehle der Sprachen, Index = Sprachnummer von LocationTransform */
    private static final String[] LANGUAGE_COMMANDS = {"languageGermanAction", "LanguageEnglishAction",
        "LanguageFrenchAction", "LanguageSpanishAction", "LanguageItalianAction", "LanguageDanishAction",
        "LanguageNorwegianAction", "LanguageSwedishAction", "LanguagePortugueseAction", "LanguagePolishAction",
        "LanguageRussianAction", "LanguageChineseAction", "LanguageCzechAction", "LanguageSlovenianAction",
        "LanguageTurkishAction", "LanguageSlovakAction", "LanguageCroatianAction"};

    /** Sprachnamen in der eigenen Sprache */
    private static final String[] LANGUAGE_NAMES = {"Deutsch", "English", "Français", "Español", "Italiano",
        "Dansk", "Norsk", "Svenska", "Português", "Polski", "Русский", "中文", "Čeština", "Slovenščina",
        "Türkçe", "Slovenčina", "Hrvatski"};

    /**
     * Every item keyed by its action command, filled by createItem and by the language loop; it is
     * the lookup table for setEnableMenueItem.
     */
    private final HashMap<String, JMenuItem> items = new HashMap<String, JMenuItem>();
    /**
     * Kept in the same order as LANGUAGE_COMMANDS, so the array index equals the language number
     * that selectRadioButton receives.
     */
    private final JRadioButtonMenuItem[] languageItems = new JRadioButtonMenuItem[LANGUAGE_COMMANDS.length];

    public LcdMenuBar(ActionListener listener) {
        super();
        LocationTransform lt = LocationTransform.getInstance();

        JMenu fileMenu = createMenu("LcdMenuBarFile", "Datei");
        fileMenu.add(createItem("LcdMenuBarOpen", "Liste öffnen ...", "openTableData", listener));
        fileMenu.add(createItem("LcdMenuBarSave", "Liste speichern ...", "saveTableData", listener));
        fileMenu.addSeparator();
        fileMenu.add(createItem("LcdMenuBarSerial", "Serielle Schnittstelle ...", "seriallAction", listener));
        fileMenu.addSeparator();
        fileMenu.add(createItem("LcdMenuBarExit", "Beenden", "exitAction", listener));
        this.add(fileMenu);

        JMenu languageMenu = createMenu("LcdMenuBarLanguage", "Sprache");
        ButtonGroup group = new ButtonGroup();
        HashMap<Integer, Boolean> available = lt.getAvailableLocals();
        // LANGUAGE_COMMANDS and LANGUAGE_NAMES both hold 17 entries, and the same index picks the
        // command and the shown name of one language.
        for (int i = 0; i < LANGUAGE_COMMANDS.length; i++) {
            languageItems[i] = new JRadioButtonMenuItem(LANGUAGE_NAMES[i]);
            languageItems[i].setActionCommand(LANGUAGE_COMMANDS[i]);
            languageItems[i].addActionListener(listener);
            // A language is enabled only when the map holds TRUE for its index; FALSE or a missing
            // index leaves it disabled, so available.get(5) returning null disables "Dansk".
            languageItems[i].setEnabled(Boolean.TRUE.equals(available.get(i)));
            // The button group keeps at most one language ticked at a time.
            group.add(languageItems[i]);
            languageMenu.add(languageItems[i]);
            items.put(LANGUAGE_COMMANDS[i], languageItems[i]);
        }
        this.add(languageMenu);

        JMenu helpMenu = createMenu("LcdMenuBarHelp", "Hilfe");
        helpMenu.add(createItem("LcdMenuBarAbout", "Über ...", "abboutTheProgramm", listener));
        this.add(helpMenu);
    }

    private JMenu createMenu(String key, String defaultText) {
        // The text is looked up by key with the German default as fallback, and the menu is then
        // registered with LocationTransform under the same key.
        JMenu menu = new JMenu(LocationTransform.getInstance().getLangValue(key, defaultText));
        LocationTransform.getInstance().addItem(menu, key);
        return menu;
    }

    private JMenuItem createItem(String key, String defaultText, String command, ActionListener listener) {
        JMenuItem item = new JMenuItem(LocationTransform.getInstance().getLangValue(key, defaultText));
        item.setActionCommand(command);
        item.addActionListener(listener);
        LocationTransform.getInstance().addItem(item, key);
        // Registering under the command lets setEnableMenueItem find this item; a second item with
        // the same command would replace the first in the map.
        items.put(command, item);
        return item;
    }

    /**
     * Markiert die eingestellte Sprache.<br>
     *
     * @param language int Sprachnummer (LocationTransform.GERMAN ...)
     */
    public void selectRadioButton(int language) {
        // Numbers outside 0..16 are ignored, and no radio item changes.
        if (language >= 0 && language < languageItems.length) {
            languageItems[language].setSelected(true);
        }
    }

    /**
     * Menüpunkt über seinen Aktionsbefehl freigeben oder sperren.<br>
     *
     * @param command String Aktionsbefehl
     * @param enable boolean
     */
    public void setEnableMenueItem(String command, boolean enable) {
        JMenuItem item = items.get(command);
        // Unknown commands are ignored without an error.
        if (item != null) {
            item.setEnabled(enable);
        }
    }
}
