/*
 * Keeps one shared set of translated texts for a Swing user interface and pushes them into
 * registered components whenever the language changes. Callers get the single instance through
 * getInstance. They register components or tool-tip owners with a message key through addItem and
 * addToolTipItem, and they read single strings through getLangValue or getLangValueAsHTML.
 * Switching the language by its integer ID replaces currentLocale and the messages bundle. It then
 * walks both registration lists and writes the looked-up text into each object according to its
 * exact class. German and US English come from the bundle Model.Language.Sprache, while the other
 * languages are looked up first under a configurable base name, falling back to that bundle.
 */
package Model.Language;

import Model.Language.XML.XMLResourceBundleControl;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;

/**
 * Lazily created singleton, so every part of the program registers its components in the same two
 * lists and shares the same current bundle.
 */
public class LocationTransform {

    // Singleton
    private static LocationTransform instance;
    /**
     * Text registrations: each entry pairs a UI object with the message key whose value becomes
     * its text, title or label on every refresh.
     */
    private Vector<LocaleComponent> vector = new Vector<LocaleComponent>();
    /**
     * Tool-tip registrations, kept apart from vector because the same JButton may need one key for
     * its text and another for its tool tip.
     */
    private Vector<LocaleComponent> toolTipVector = new Vector<LocaleComponent>();
    /**
     * Locale currently selected; loadResourceBundleForLocaleIfNull uses it to decide which loading
     * path to take.
     */
    private Locale currentLocale;
    /**
     * Bundle that every lookup and refresh reads from; each language switch replaces it before the
     * registered objects are updated.
     */
    private ResourceBundle messages;
    /**
     * Together with country, these give the start-up locale de_DE built in the constructor.
     */
    private String language = "de";
    private String country = "DE";

    //Locale
    public static final int GERMAN = 0;
    /**
     * Language IDs run without gaps from GERMAN = 0 to CROATIAN = 16. getAvailableLocals loops
     * from FRENCH up to CROATIAN, so a new language needs the next number and must be added to
     * that loop bound and to each of the three switch-like locale tables.
     */
    public static final int ENGLISH = 1;
    public static final int FRENCH = 2;
    public static final int SPANISH = 3;
    public static final int ITALIAN = 4;
    public static final int DANISH = 5;
    public static final int NORWEGIAN = 6;
    public static final int SWEDISH = 7;
    public static final int PORTUGUESE = 8;
    public static final int POLISH = 9;
    public static final int RUSSIAN = 10;
    public static final int CHINESE = 11;
    public static final int CZECH = 12;
    public static final int SLOVENIAN = 13;
    public static final int TURKISH = 14;
    public static final int SLOVAK = 15;
    public static final int CROATIAN = 16;


    //Privater Konstruktor
    private LocationTransform() {
        // Starts in German and loads Model.Language.Sprache through the standard ResourceBundle
        // lookup without a custom Control, so messages is already set before any caller asks for
        // text.
        currentLocale = new Locale(language, country);
        // Standard - Locale setzen
        messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each create their own
     * instance.
     */
    public static synchronized LocationTransform getInstance() {
        if (instance == null) {
            instance = new LocationTransform();
        }
        return instance;
    }

    /**
     * Erzeugt eine HashMap in der dargestellt ist welche Sprachen zur verfügung stehen.
     * @return HashMap
     */
    public HashMap<Integer, Boolean> getAvailableLocals() {
        // German and English are always reported as available without any check. Every other ID
        // from 2 to 16 gets an entry, so the map always holds 17 keys.
        HashMap<Integer, Boolean> availableLanguage = new HashMap<Integer, Boolean>(15);
        availableLanguage.put(LocationTransform.GERMAN, true);
        availableLanguage.put(LocationTransform.ENGLISH, true);

        // Überprüfen welche Sprachen zur Verfügung stehen
        for (int c = FRENCH; c <= CROATIAN; c++) {
            // getLocalMapedObject returns null only for IDs outside 0 to 16, so inside this loop
            // the null branch is a guard rather than an expected case.
            Locale local = getLocalMapedObject(c);
            if (local != null) {
                try {
                    ResourceBundle bundle = loadResourceBundelFromFile(local);
                    // ResourceBundle.getBundle may return a bundle for a fallback locale instead
                    // of failing, so only an exact match counts. For example, a file for plain fr
                    // without a country has the locale fr, which does not equal fr_FR, so French
                    // is reported as false.
                    if (bundle.getLocale().equals(local)) {
                        availableLanguage.put(c, true);
                    } else {
                        availableLanguage.put(c, false);
                    }
                } catch (MissingResourceException e) {
                    // Both the configured lookup and the built-in fallback inside
                    // loadResourceBundelFromFile failed, so the language is marked unavailable
                    // instead of the exception escaping.
                    availableLanguage.put(c, false);
                }
            } else {
                availableLanguage.put(c, false);
            }
        }
        return availableLanguage;
    }

    /**
     * Gibt den Locale für den übergebenen Integer Wert zurück.
     * Wenn der Wert nicht belegt ist wird null zurück gegeben
     * @param i
     * @return
     */
    public Locale getLocalMapedObject(int i) {
        // Maps a language ID to its language and country pair; setCurrentLocal and
        // updateAllObjects(int) repeat the same table, so a change here must be made there too.
        Locale locale;
        switch (i) {
            case GERMAN:
                locale = new Locale("de", "DE");
                break;
            case ENGLISH:
                locale = new Locale("en", "US");
                break;
            case FRENCH:
                locale = new Locale("fr", "FR");
                break;
            case SPANISH:
                locale = new Locale("es", "ES");
                break;
            case ITALIAN:
                locale = new Locale("it", "IT");
                break;
            case DANISH:
                locale = new Locale("da", "DK");
                break;
            case NORWEGIAN:
                locale = new Locale("no", "NO");
                break;
            case SWEDISH:
                locale = new Locale("sv", "SE");
                break;
            case PORTUGUESE:
                locale = new Locale("pt", "PT");
                break;
            case POLISH:
                locale = new Locale("pl", "PL");
                break;
            case RUSSIAN:
                locale = new Locale("ru", "RU");
                break;
            case CHINESE:
                locale = new Locale("zh", "CN");
                break;
            case CZECH:
                locale = new Locale("cs", "CZ");
                break;
            case SLOVENIAN:
                locale = new Locale("sl", "SI");
                break;
            case TURKISH:
                locale = new Locale("tr", "TR");
                break;
            case SLOVAK:
                locale = new Locale("sk", "SK");
                break;
            case CROATIAN:
                locale = new Locale("hr", "HR");
                break;
            // Any ID outside 0 to 16 yields null, which getAvailableLocals treats as not
            // available.
            default:
                locale = null;
        }
        return locale;
    }

    public Locale getCurrentLocal() {
        return currentLocale;
    }

    /**
     * Switches language and refreshes every registered text and tool tip. German and English load
     * the built-in bundle directly, while the others go through loadResourceBundelFromFile so an
     * external file can supply them.
     */
    public void setCurrentLocal(int i) {
        // 0 Deutsch
        // 1 English
        switch (i) {
            case GERMAN:
                currentLocale = new Locale("de", "DE");
                messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
                break;
            case ENGLISH:
                currentLocale = new Locale("en", "US");
                messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
                break;
            case FRENCH:
                currentLocale = new Locale("fr", "FR");
                messages = loadResourceBundelFromFile(currentLocale);
                break;

            case SPANISH:
                currentLocale = new Locale("es", "ES");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case ITALIAN:
                currentLocale = new Locale("it", "IT");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case DANISH:
                currentLocale = new Locale("da", "DK");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case NORWEGIAN:
                currentLocale = new Locale("no", "NO");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case SWEDISH:
                currentLocale = new Locale("sv", "SE");
                messages = loadResourceBundelFromFile(currentLocale);
                break;

            case PORTUGUESE:
                currentLocale = new Locale("pt", "PT");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case POLISH:
                currentLocale = new Locale("pl", "PL");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case RUSSIAN:
                currentLocale = new Locale("ru", "RU");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case CHINESE:
                currentLocale = new Locale("zh", "CN");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case CZECH:
                currentLocale = new Locale("cs", "CZ");
                messages = loadResourceBundelFromFile(currentLocale);
                break;

            case SLOVENIAN:
                currentLocale = new Locale("sl", "SI");
                messages = loadResourceBundelFromFile(currentLocale);
                break;

            case TURKISH:
                currentLocale = new Locale("tr", "TR");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case SLOVAK:
                currentLocale = new Locale("sk", "SK");
                messages = loadResourceBundelFromFile(currentLocale);
                break;
            case CROATIAN:
                currentLocale = new Locale("hr", "HR");
                messages = loadResourceBundelFromFile(currentLocale);
                break;

            default:
                // An unknown ID, for example 17 or -1, does not leave the old language in place
                // but resets to German.
                currentLocale = new Locale("de", "DE");
                messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
        }
        // Both lists are refreshed after every branch, including the German fallback, so all
        // visible texts match the new bundle.
        updateAllObjects();
        updateAllToolTip();
    }

    /**
     * Only registers the pair and does not set any text yet; callers then use updateLastObject or
     * a later language switch to apply it.
     */
    public void addItem(Object object, String key) {
        LocaleComponent temp = new LocaleComponent(object, key);
        // Duplicate check goes through LocaleComponent.equals, which needs the same key and the
        // very same object. Registering one label twice with the same key adds it once, but the
        // same label with two keys adds two entries.
        if (!vector.contains(temp)) {
            vector.add(temp);
        }
    }

    /**
     * Same duplicate rule as addItem, but for the tool-tip list, which updateAllToolTip and
     * updateLastToolTip read.
     */
    public void addToolTipItem(Object object, String key) {
        LocaleComponent temp = new LocaleComponent(object, key);
        if (!toolTipVector.contains(temp)) {
            toolTipVector.add(temp);
        }
    }

    /**
     * Exactes aktualisieren der Texte. Hierbei wird die Sprache zurück gesetzt.
     */
    public void updateAllObjects(int i) {

        // Each if is tested on its own, and since the constants are distinct, at most one branch
        // runs. Unlike setCurrentLocal, an ID outside 0 to 16 changes neither the locale nor the
        // bundle and refreshes nothing.
        if (ENGLISH == i) {
            currentLocale = new Locale("en", "US");
            messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (GERMAN == i) {
            currentLocale = new Locale("de", "DE");
            messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
            updateAll();
            updateAllToolTip();
        }
        // Lade sprache aus Datei
        if (FRENCH == i) {
            currentLocale = new Locale("fr", "FR");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (SPANISH == i) {
            currentLocale = new Locale("es", "ES");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (ITALIAN == i) {
            currentLocale = new Locale("it", "IT");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        // Lade sprache aus Datei
        if (DANISH == i) {
            currentLocale = new Locale("da", "DK");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (NORWEGIAN == i) {
            currentLocale = new Locale("no", "NO");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (SWEDISH == i) {
            currentLocale = new Locale("sv", "SE");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        // Lade sprache aus Datei
        if (PORTUGUESE == i) {
            currentLocale = new Locale("pt", "PT");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (POLISH == i) {
            currentLocale = new Locale("pl", "PL");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (RUSSIAN == i) {
            currentLocale = new Locale("ru", "RU");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        // Lade sprache aus Datei
        if (CHINESE == i) {
            currentLocale = new Locale("zh", "CN");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (CZECH == i) {
            currentLocale = new Locale("cs", "CZ");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (SLOVENIAN == i) {
            currentLocale = new Locale("sl", "SI");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        // Lade sprache aus Datei
        if (TURKISH == i) {
            currentLocale = new Locale("tr", "TR");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (SLOVAK == i) {
            currentLocale = new Locale("sk", "SK");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
        if (CROATIAN == i) {
            currentLocale = new Locale("hr", "HR");
            messages = loadResourceBundelFromFile(currentLocale);
            updateAll();
            updateAllToolTip();
        }
    }

    /**
     * Returns the translation for key, or defaultValue when the bundle lacks the key or holds only
     * whitespace for it. For example, a stored value of "  " trims to "" and yields defaultValue.
     */
    public String getLangValue(String key, String defaultValue) {
        loadResourceBundleForLocaleIfNull();
        if (messages.containsKey(key)) {
            String temp = messages.getString(key);
            // A blank translation is treated like a missing one, so an empty entry in a language
            // file shows the caller's default rather than an empty label.
            if (temp.trim().equals("")) {
                return defaultValue;
            } else {
                return temp;
            }

        } else {
            return defaultValue;
        }
    }

    /**
     * Refreshes all registered texts and tool tips with the current bundle without changing the
     * language, loading the bundle first if messages is still null.
     */
    public void updateAllObjects() {
        loadResourceBundleForLocaleIfNull();
        updateAll();
        updateAllToolTip();
    }

    /**
     * Applies the current bundle only to the newest entry of each list, which suits a call right
     * after addItem or addToolTipItem. If addItem skipped a duplicate, the newest entry is the one
     * added earlier, not the skipped one.
     */
    public void updateLastObject() {
        loadResourceBundleForLocaleIfNull();
        updateLast();
        updateLastToolTip();
    }

    /**
     * Same choice between translation and default as getLangValue, but the result is passed
     * through convertStringToHTML so that Swing components render line breaks.
     */
    public String getLangValueAsHTML(String key, String defaultValue) {
        loadResourceBundleForLocaleIfNull();
        if (messages.containsKey(key)) {
            String temp = messages.getString(key);
            if (temp.trim().equals("")) {
                return convertStringToHTML(defaultValue);
            } else {
                return convertStringToHTML(temp);
            }

        } else {
            return convertStringToHTML(defaultValue);
        }
    }

    /**
     * Wraps text so Swing renders it as HTML and turns each newline into a paragraph break with a
     * leading space. For example, "A\nB" becomes "<html>&nbsp A<p/>&nbsp B</html>". Null or empty
     * input returns "", not an empty HTML document.
     */
    private String convertStringToHTML(String input) {
        if (input != null && input.length() > 0) {
            return ("<html>&nbsp " +
                    input + "</html>").replaceAll("\n", "<p/>&nbsp ");
        } else {
            return "";
        }
    }

    /**
     * Walks all registered objects and writes the current translation into each through the setter
     * that fits its class. Objects of any class not listed below are skipped without error.
     */
    private void updateAll() {
        for (int i = 0; i < vector.size(); i++) {
            LocaleComponent current = vector.get(i);
            // getString would throw MissingResourceException for an absent key, so entries whose
            // key the current bundle lacks are skipped and keep whatever text they had.
            if (!messages.containsKey(current.getFieldKey())) {
                continue; // fehlt der Schlüssel in der Sprachdatei, bleibt der bisherige Text
            }
            // Class tests compare the exact runtime class, so a subclass of JButton, JLabel and so
            // on is not matched and keeps its old text.
            if (current.getObject().getClass() == JCheckBox.class) {
                JCheckBox box = (JCheckBox) current.getObject();
                box.setText(messages.getString(current.getFieldKey()));
                box.updateUI();
            }
            if (current.getObject().getClass() == JMenuItem.class) {
                JMenuItem item = (JMenuItem) current.getObject();
                item.setText(messages.getString(current.getFieldKey()));
                item.updateUI();
            }
            if (current.getObject().getClass() == JMenu.class) {
                JMenu menu = (JMenu) current.getObject();
                menu.setText(messages.getString(current.getFieldKey()));
                menu.updateUI();
            }
            if (current.getObject().getClass() == JRadioButtonMenuItem.class) {
                JRadioButtonMenuItem item = (JRadioButtonMenuItem) current.getObject();
                item.setText(messages.getString(current.getFieldKey()));
                item.updateUI();
            }
            // Here the direct superclass is compared instead, so only classes that extend
            // JInternalFrame directly get their title set, and a plain JInternalFrame or a deeper
            // subclass is not matched.
            if (current.getObject().getClass().getSuperclass() == JInternalFrame.class) {
                JInternalFrame component = (JInternalFrame) current.getObject();
                component.setTitle(messages.getString(current.getFieldKey()));
                component.repaint();
            }
            if (current.getObject().getClass() == JTextArea.class) {
                JTextArea area = (JTextArea) current.getObject();
                area.setText(messages.getString(current.getFieldKey()));
                area.updateUI();
            }
            if (current.getObject().getClass() == JButton.class) {
                JButton button = (JButton) current.getObject();
                button.setText(messages.getString(current.getFieldKey()));
                button.updateUI();
            }
            if (current.getObject().getClass() == JFileChooser.class) {
                JFileChooser chooser = (JFileChooser) current.getObject();
                chooser.setDialogTitle(messages.getString(current.getFieldKey()));
                chooser.updateUI();
            }
            if (current.getObject().getClass() == JLabel.class) {
                JLabel label = (JLabel) current.getObject();
                label.setText(messages.getString(current.getFieldKey()));
                label.updateUI();
            }

            // StringHolder, TitledBorder and the two chart axes get their new text without an
            // updateUI call, since they are not Swing components with a look-and-feel delegate.
            if (current.getObject().getClass() == StringHolder.class) {
                StringHolder s = (StringHolder) current.getObject();
                s.setText(messages.getString(current.getFieldKey()));
            }

            if (current.getObject().getClass() == TitledBorder.class) {
                TitledBorder s = (TitledBorder) current.getObject();
                s.setTitle(messages.getString(current.getFieldKey()));
            }

            if (current.getObject().getClass() == PeriodAxis.class) {
                PeriodAxis s = (PeriodAxis) current.getObject();
                s.setLabel(messages.getString(current.getFieldKey()));
            }

            if (current.getObject().getClass() == NumberAxis.class) {
                NumberAxis s = (NumberAxis) current.getObject();
                s.setLabel(messages.getString(current.getFieldKey()));
            }

            if (current.getObject().getClass() == JRadioButton.class) {
                JRadioButton s = (JRadioButton) current.getObject();
                s.setText(messages.getString(current.getFieldKey()));
                s.updateUI();
            }
        }
    }

    /**
     * Same class dispatch as updateAll, but for the newest text entry only and without the
     * missing-key check.
     */
    private void updateLast() {
        // lastElement throws NoSuchElementException on an empty Vector, so at least one addItem
        // call must come before this. The entry's key must also exist in messages, or getString
        // throws MissingResourceException.
        LocaleComponent current = vector.lastElement();
        if (current.getObject().getClass() == JCheckBox.class) {
            JCheckBox box = (JCheckBox) current.getObject();
            box.setText(messages.getString(current.getFieldKey()));
            box.updateUI();
        }
        if (current.getObject().getClass() == JMenuItem.class) {
            JMenuItem item = (JMenuItem) current.getObject();
            item.setText(messages.getString(current.getFieldKey()));
            item.updateUI();
        }
        if (current.getObject().getClass() == JMenu.class) {
            JMenu menu = (JMenu) current.getObject();
            menu.setText(messages.getString(current.getFieldKey()));
            menu.updateUI();
        }
        if (current.getObject().getClass() == JRadioButtonMenuItem.class) {
            JRadioButtonMenuItem item = (JRadioButtonMenuItem) current.getObject();
            item.setText(messages.getString(current.getFieldKey()));
            item.updateUI();
        }
        if (current.getObject().getClass().getSuperclass() == JInternalFrame.class) {
            JInternalFrame component = (JInternalFrame) current.getObject();
            component.setTitle(messages.getString(current.getFieldKey()));
            component.repaint();
        }
        if (current.getObject().getClass() == JTextArea.class) {
            JTextArea area = (JTextArea) current.getObject();
            area.setText(messages.getString(current.getFieldKey()));
            area.updateUI();
        }
        if (current.getObject().getClass() == JButton.class) {
            JButton button = (JButton) current.getObject();
            button.setText(messages.getString(current.getFieldKey()));
            button.updateUI();
        }
        if (current.getObject().getClass() == JFileChooser.class) {
            JFileChooser chooser = (JFileChooser) current.getObject();
            chooser.setDialogTitle(messages.getString(current.getFieldKey()));
            chooser.updateUI();
        }
        if (current.getObject().getClass() == JLabel.class) {
            JLabel label = (JLabel) current.getObject();
            label.setText(messages.getString(current.getFieldKey()));
            label.updateUI();
        }

        if (current.getObject().getClass() == StringHolder.class) {
            StringHolder s = (StringHolder) current.getObject();
            s.setText(messages.getString(current.getFieldKey()));
        }

        if (current.getObject().getClass() == TitledBorder.class) {
            TitledBorder s = (TitledBorder) current.getObject();
            s.setTitle(messages.getString(current.getFieldKey()));
        }

        if (current.getObject().getClass() == PeriodAxis.class) {
            PeriodAxis s = (PeriodAxis) current.getObject();
            s.setLabel(messages.getString(current.getFieldKey()));
        }

        if (current.getObject().getClass() == NumberAxis.class) {
            NumberAxis s = (NumberAxis) current.getObject();
            s.setLabel(messages.getString(current.getFieldKey()));
        }

        if (current.getObject().getClass() == JRadioButton.class) {
            JRadioButton s = (JRadioButton) current.getObject();
            s.setText(messages.getString(current.getFieldKey()));
            s.updateUI();
        }
    }

    /**
     * Tool tips are set only for objects whose exact class is JButton; other registered objects in
     * toolTipVector are left unchanged.
     */
    private void updateAllToolTip() {
        for (int i = 0; i < toolTipVector.size(); i++) {
            LocaleComponent current = toolTipVector.get(i);
            if (!messages.containsKey(current.getFieldKey())) {
                continue; // fehlt der Schlüssel in der Sprachdatei, bleibt der bisherige Text
            }
            // As in updateAll, a subclass of JButton does not match this exact-class test.
            if (current.getObject().getClass() == JButton.class) {
                JButton button = (JButton) current.getObject();
                button.setToolTipText(messages.getString(current.getFieldKey()));
                button.updateUI();
            }
        }
    }

    /**
     * Tool-tip counterpart of updateLast; the JButton key must exist in messages, since getString
     * is called without a containsKey check.
     */
    private void updateLastToolTip() {

        // Guards against an empty list, so updateLastObject can be called before any tool tip has
        // been registered.
        if (toolTipVector != null && toolTipVector.size() >= 1) {
            LocaleComponent current = toolTipVector.lastElement();
            if (current.getObject().getClass() == JButton.class) {
                JButton button = (JButton) current.getObject();
                button.setToolTipText(messages.getString(current.getFieldKey()));
                button.updateUI();
            }
        }
    }

    /**
     * Pairs a registered UI object with its message key; it is an inner class, so each entry also
     * holds a reference to the enclosing LocationTransform.
     */
    private class LocaleComponent {

        // Attribute
        private String fieldkey;
        private Object object;

        public LocaleComponent(Object o, String s) {
            this.fieldkey = s;
            this.object = o;
        }

        // Getter
        private String getFieldKey() {
            return this.fieldkey;
        }

        private Object getObject() {
            return this.object;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            // Only other LocaleComponent entries can be equal, so a raw component passed to
            // contains never matches.
            if (!(obj instanceof LocaleComponent))
                return false;

            LocaleComponent temp = (LocaleComponent) obj;

            // Keys are compared null-safely, so two entries that both have a null key count as
            // matching on this field.
            if (!java.util.Objects.equals(this.fieldkey, temp.fieldkey))
                return false;
            // Objects are compared by reference, not equals, so two distinct components that
            // happen to be equal by value stay separate entries.
            if (this.object != temp.object)
                return false;

            return true;
        }
    }


    /**
     * Prüft ob die ResourceBundle geladen worden ist wenn nicht wird aus der Datei geladen
     *
     */
    private void loadResourceBundleForLocaleIfNull() {
        // Loads only when no bundle is held yet, so an existing bundle is never replaced here.
        if (messages == null) {
            // Locale.GERMANY and Locale.US are de_DE and en_US, the same locales the GERMAN and
            // ENGLISH IDs set, so these two use the built-in bundle through
            // XMLResourceBundleControl and all others use the file lookup.
            if (currentLocale.equals(Locale.GERMANY) | currentLocale.equals(Locale.US)) {
                messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale, new XMLResourceBundleControl());
            } else {
                messages = loadResourceBundelFromFile(currentLocale);
            }
        }
    }

    /**
     * Lädt aus der Datei eine ResourceBundle. Der Pfad kann über die Property LANGUAGE_PATH_ON_SERVER gesetzt werden.
     * Schlägt das Laden fehl, wird die eingebaute ResourceBundle geladen.
     * @param locale
     * @return
     */
    private ResourceBundle loadResourceBundelFromFile(Locale locale) {
        // Result is whichever lookup succeeds first; if the fallback also fails, its exception
        // goes to the caller, which getAvailableLocals catches as MissingResourceException.
        ResourceBundle tempMessages = null;
        try {
            // The system property gives an outside base name for language files; when it is unset
            // it defaults to "", and the bundled lang/Sprache path is used instead.
            String location = System.getProperty("LANGUAGE_PATH_ON_SERVER", "");
            if (location != null && !location.equals("")) {
                // XMLResourceBundleControl is passed on every path here, so the same loading rules
                // apply to the configured, default and fallback base names.
                tempMessages = ResourceBundle.getBundle(location, locale, new XMLResourceBundleControl());
            } else {
                tempMessages = ResourceBundle.getBundle("lang/Sprache", locale, new XMLResourceBundleControl());
            }
        } catch (Exception e) {
            // Any failure of the first lookup, not only a missing resource, falls back to the
            // built-in Model.Language.Sprache for the same locale.
            tempMessages = ResourceBundle.getBundle("Model.Language.Sprache", locale, new XMLResourceBundleControl());
        }
        return tempMessages;
    }
}
