/*
 * Builds the main menu bar from six menus: project, logger, database, view, language and help.
 * Every item sends its action command to the single listener given to the constructor. Items made
 * by the create helpers register their text key with LocationTransform through addItem; the
 * language and recent-project items get fixed or runtime labels instead. The desktop then drives
 * the bar through the public setters: it enables and disables items as projects change, selects
 * the current view and language, and refreshes the recent-project entries from ProgramProperties.
 * The constructor fills those entries once at the end.
 */
package View.Utilities;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;

import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Die Menüleiste des GuiDesktopFrame. Jeder Menüpunkt meldet sein ActionCommand an den
 * übergebenen Listener (das GuiDesktopFrame), die Texte werden bei LocationTransform
 * angemeldet und beim Sprachwechsel neu gesetzt.
 */
public class AzaMenueBar extends JMenuBar {

    /** ActionCommands der Sprachen, Index = Konstante aus LocationTransform. */
    private static final String[] LANGUAGE_COMMANDS = {"languageGermanAction", "LanguageEnglishAction",
        "LanguageFrenchAction", "LanguageSpanishAction", "LanguageItalianAction", "LanguageDanishAction",
        "LanguageNorwegianAction", "LanguageSwedishAction", "LanguagePortugueseAction", "LanguagePolishAction",
        "LanguageRussianAction", "LanguageChineseAction", "LanguageCzechAction", "LanguageSlovenianAction",
        "LanguageTurkishAction", "LanguageSlovakAction", "LanguageCroatianAction"};

    /** Die Sprachen in ihrer eigenen Schreibweise. */
    private static final String[] LANGUAGE_NAMES = {"Deutsch", "English", "Français", "Español", "Italiano",
        "Dansk", "Norsk", "Svenska", "Português", "Polski", "Русский", "中文", "Čeština", "Slovenščina",
        "Türkçe", "Slovenčina", "Hrvatski"};

    /**
     * One command per recent-project slot. The length of this array sets how many slots exist
     * (five), and checkTheLastOpeningPaths reads that many names.
     */
    private static final String[] LAST_OPEN_COMMANDS = {"lastOpenPathOne", "lastOpenPathTwo", "lastOpenPathThree",
        "lastOpenPathFour", "lastOpenPathFive"};

    /**
     * Set before any create helper runs, because every helper attaches this listener to the item
     * it builds.
     */
    private ActionListener listener;

    private JMenuItem newProjectItem;
    private JMenuItem openProjectItem;
    private JMenu lastOpenProjectsMenu;
    /**
     * Sized from LAST_OPEN_COMMANDS, so slot i matches command i.
     */
    private JMenuItem[] lastOpenProjectItems = new JMenuItem[LAST_OPEN_COMMANDS.length];
    private JMenuItem closeProjectItem;
    private JMenuItem deleteProjectItem;
    private JMenuItem databaseItem;
    private JMenuItem reduceDatabaseItem;
    private JMenuItem clearTrashItem;
    private JRadioButtonMenuItem workspaceView1Item;
    private JRadioButtonMenuItem workspaceView2Item;
    /**
     * Index i matches LANGUAGE_COMMANDS[i] and LANGUAGE_NAMES[i]. It is also the language index
     * that setLanguage takes and that getAvailableLocals is keyed by.
     */
    private JRadioButtonMenuItem[] languageItems = new JRadioButtonMenuItem[LANGUAGE_COMMANDS.length];

    /**
     * A global switch for the recent-project entries. checkTheLastOpeningPaths combines it with
     * whether each slot holds a name.
     */
    private boolean lastOpenProjectsEnabled = true;

    public AzaMenueBar(ActionListener listener) {
        this.listener = listener;

        JMenu projectMenu = createMenu("AzaMenueBarProject", "Projekt");
        // JMenu.add returns the item it added, so the field holds the very item that sits in the
        // menu and the setters below act on it.
        newProjectItem = projectMenu.add(createItem("AzaMenueBarNewProject", "Neues Projekt", "createNewProject"));
        openProjectItem = projectMenu.add(createItem("AzaMenueBarOpenProject", "Projekt öffnen", "openProject"));
        lastOpenProjectsMenu = createMenu("AzaMenueBarLastOpenProjects", "Zuletzt geöffnete Projekte");
        // The items start without text. checkTheLastOpeningPaths, called at the end of the
        // constructor, labels them and hides the empty slots.
        for (int i = 0; i < LAST_OPEN_COMMANDS.length; i++) {
            // Der Text ist der Projektname, er wird nicht übersetzt
            lastOpenProjectItems[i] = new JMenuItem();
            lastOpenProjectItems[i].setActionCommand(LAST_OPEN_COMMANDS[i]);
            lastOpenProjectItems[i].addActionListener(listener);
            lastOpenProjectsMenu.add(lastOpenProjectItems[i]);
        }
        projectMenu.add(lastOpenProjectsMenu);
        closeProjectItem = projectMenu.add(createItem("AzaMenueBarCloseProject", "Projekt schließen", "closeProject"));
        deleteProjectItem = projectMenu.add(createItem("AzaMenueBarDeleteProject", "Projekt löschen", "deleteProject"));
        projectMenu.addSeparator();
        projectMenu.add(createItem("AzaMenueBarCloseProgramm", "Beenden", "closeProgramm"));
        add(projectMenu);

        JMenu loggerMenu = createMenu("AzaMenueBarLogger", "Logger");
        loggerMenu.add(createItem("AzaMenueBarStartLoggerReceiving", "Logger empfangen", "startLoggerReceiving"));
        loggerMenu.add(createItem("AzaMenueBarSerialCommunication", "Serielle Schnittstelle", "serialCommunication"));
        add(loggerMenu);

        JMenu databaseMenu = createMenu("AzaMenueBarDatabase", "Datenbank");
        databaseItem = databaseMenu.add(createItem("AzaMenueBarOpenDatabase", "Datenbank verwalten", "openDatabase"));
        reduceDatabaseItem = databaseMenu.add(createItem("AzaMenueBarReduceDatabase", "Datenbasis reduzieren", "reduceDatabase"));
        clearTrashItem = databaseMenu.add(createItem("AzaMenueBarClearTrash", "Papierkorb leeren", "clearTrash"));
        // Erst mit einem geöffneten Projekt gibt es etwas zu reduzieren (der Papierkorb gilt für alle Projekte)
        reduceDatabaseItem.setEnabled(false);
        add(databaseMenu);

        JMenu viewMenu = createMenu("AzaMenueBarView", "Ansicht");
        // The ButtonGroup keeps at most one workspace view selected. Neither is selected until
        // setWorkeSpaceView is called.
        ButtonGroup viewGroup = new ButtonGroup();
        workspaceView1Item = createRadioItem("AzaMenueBarWorkspaceView1", "Arbeitsbereich 1", GuiDesktopFrame.WORKSPACE_VIEW_1);
        workspaceView2Item = createRadioItem("AzaMenueBarWorkspaceView2", "Arbeitsbereich 2", GuiDesktopFrame.WORKSPACE_VIEW_2);
        viewGroup.add(workspaceView1Item);
        viewGroup.add(workspaceView2Item);
        viewMenu.add(workspaceView1Item);
        viewMenu.add(workspaceView2Item);
        add(viewMenu);

        JMenu languageMenu = createMenu("AzaMenueBarLanguage", "Sprache");
        ButtonGroup languageGroup = new ButtonGroup();
        HashMap<Integer, Boolean> available = LocationTransform.getInstance().getAvailableLocals();
        for (int i = 0; i < LANGUAGE_COMMANDS.length; i++) {
            // Language names stay in their own spelling and are not registered with
            // LocationTransform, so they read the same in every interface language.
            languageItems[i] = new JRadioButtonMenuItem(LANGUAGE_NAMES[i]);
            languageItems[i].setActionCommand(LANGUAGE_COMMANDS[i]);
            languageItems[i].addActionListener(listener);
            // available.get(i) autoboxes i to an Integer key. A missing key gives null, and
            // Boolean.TRUE.equals(null) is false, so that language is disabled rather than causing
            // an exception.
            languageItems[i].setEnabled(Boolean.TRUE.equals(available.get(i)));
            languageGroup.add(languageItems[i]);
            languageMenu.add(languageItems[i]);
        }
        add(languageMenu);

        JMenu helpMenu = createMenu("AzaMenueBarHelp", "Hilfe");
        helpMenu.add(createItem("AzaMenueBarAbout", "Über das Programm", "abboutTheProgramm"));
        add(helpMenu);

        // Must run last, because it needs lastOpenProjectItems and lastOpenProjectsMenu to be
        // fully built.
        checkTheLastOpeningPaths();
    }

    private JMenu createMenu(String key, String defaultText) {
        JMenu menu = new JMenu(LocationTransform.getInstance().getLangValue(key, defaultText));
        LocationTransform.getInstance().addItem(menu, key);
        return menu;
    }

    /**
     * Works like createMenu and additionally sets the action command and attaches the shared
     * listener. createRadioItem differs only in the item type it creates.
     */
    private JMenuItem createItem(String key, String defaultText, String command) {
        JMenuItem item = new JMenuItem(LocationTransform.getInstance().getLangValue(key, defaultText));
        item.setActionCommand(command);
        item.addActionListener(listener);
        LocationTransform.getInstance().addItem(item, key);
        return item;
    }

    private JRadioButtonMenuItem createRadioItem(String key, String defaultText, String command) {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(LocationTransform.getInstance().getLangValue(key, defaultText));
        item.setActionCommand(command);
        item.addActionListener(listener);
        LocationTransform.getInstance().addItem(item, key);
        return item;
    }

    /**
     * Setzt die Sprache (Index aus LocationTransform) und wählt den Menüpunkt dazu.
     */
    public void setLanguage(int index) {
        LocationTransform.getInstance().setCurrentLocal(index);
        // An out-of-range index is still passed to setCurrentLocal first; only the menu selection
        // falls back. For example, index 17 or -1 selects languageItems[GERMAN].
        if (index >= 0 && index < languageItems.length) {
            languageItems[index].setSelected(true);
        } else {
            languageItems[LocationTransform.GERMAN].setSelected(true);
        }
    }

    /**
     * Wählt den Menüpunkt des Arbeitsbereichs (GuiDesktopFrame.WORKSPACE_VIEW_1 oder _2).
     */
    public void setWorkeSpaceView(String workspaceView) {
        // Any value other than WORKSPACE_VIEW_2, including null, selects view 1. Calling equals on
        // the constant keeps a null argument from throwing.
        if (GuiDesktopFrame.WORKSPACE_VIEW_2.equals(workspaceView)) {
            workspaceView2Item.setSelected(true);
        } else {
            workspaceView1Item.setSelected(true);
        }
    }

    public void setEnabledDatabaseMenueItem(boolean value) {
        databaseItem.setEnabled(value);
    }

    public void setEnabledDeleteProjectMenueItem(boolean value) {
        deleteProjectItem.setEnabled(value);
    }

    public void setEnabledOpenProjectMenueItem(boolean value) {
        openProjectItem.setEnabled(value);
    }

    public void setEnabledCloseProjectMenueItem(boolean value) {
        closeProjectItem.setEnabled(value);
    }

    public void setEnabledNewProjectMenueItem(boolean value) {
        newProjectItem.setEnabled(value);
    }

    public void setEnabledClearTrashMenueItem(boolean value) {
        clearTrashItem.setEnabled(value);
    }

    /**
     * Toggles the reduce-database item, the one labelled Datenbasis reduzieren.
     */
    public void setEnabledClearDatabaseMenueItem(boolean value) {
        reduceDatabaseItem.setEnabled(value);
    }

    /**
     * Stores the switch and reapplies it at once, so the items and the submenu follow without a
     * further call.
     */
    public void setEnabledLastOpenProjectsMenueItem(boolean value) {
        lastOpenProjectsEnabled = value;
        checkTheLastOpeningPaths();
    }

    /**
     * Beschriftet die Menüpunkte der zuletzt geöffneten Projekte mit deren Namen aus den
     * Programmeinstellungen; leere Plätze werden ausgeblendet.
     */
    public void checkTheLastOpeningPaths() {
        // One name is expected per slot, and each entry must be non-null. A blank name marks an
        // unused slot.
        String[] names = ProgramProperties.getInstance().getLastProjectOpeningNames();
        boolean anyName = false;
        for (int i = 0; i < lastOpenProjectItems.length; i++) {
            // trim() makes a name of only spaces count as empty.
            boolean hasName = !names[i].trim().equals("");
            lastOpenProjectItems[i].setText(names[i]);
            lastOpenProjectItems[i].setVisible(hasName);
            // An item is usable only when the switch is on and its slot has a name. For example,
            // with the switch off and a name set, the item is visible but disabled.
            lastOpenProjectItems[i].setEnabled(lastOpenProjectsEnabled && hasName);
            anyName = anyName || hasName;
        }
        // The submenu is enabled only when the switch is on and at least one slot has a name, so
        // with all five slots blank it is greyed out.
        lastOpenProjectsMenu.setEnabled(lastOpenProjectsEnabled && anyName);
    }
}
