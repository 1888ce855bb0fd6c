/*
 * Checks language switching on the shared LocationTransform instance. Components registered with a
 * key change their text whenever the current language is set, and lookups return the given default
 * when no bundle holds the key. All tests use the one instance, so each test sets the language it
 * needs before registering.
 */
package Model.Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

public class LocationTransformTest {

    @Test
    public void switchesGermanToEnglishAndBack() {
        LocationTransform lt = LocationTransform.getInstance();
        JButton button = new JButton();
        lt.setCurrentLocal(LocationTransform.GERMAN);
        // The button is registered while German is current and has no text yet; it only gets a
        // text at the next switch.
        lt.addItem(button, "optionYes");

        lt.setCurrentLocal(LocationTransform.ENGLISH);
        assertEquals("Yes", lt.getLangValue("optionYes", "Ja"));
        assertEquals("Yes", button.getText());
        assertEquals("Vorgabe", lt.getLangValue("KeyThatNoBundleHolds", "Vorgabe"));

        lt.setCurrentLocal(LocationTransform.GERMAN);
        assertEquals("Ja", lt.getLangValue("optionYes", "x"));
        assertEquals("Ja", button.getText());
        // For a missing key the default is wrapped: the result opens with <html>&nbsp and each
        // newline becomes <p/>&nbsp.
        assertEquals("<html>&nbsp Achtung !<p/>&nbsp Fehler</html>", lt.getLangValueAsHTML("KeyThatNoBundleHolds", "Achtung !\nFehler"));
    }

    @Test
    public void aKeyMissingFromTheBundleKeepsItsTextAndTheOthersSwitch() {
        LocationTransform lt = LocationTransform.getInstance();
        lt.setCurrentLocal(LocationTransform.GERMAN);
        JButton missing = new JButton("alt");
        JButton button = new JButton();
        lt.addItem(missing, "KeyThatNoBundleHolds");
        lt.addItem(button, "optionNo");

        lt.setCurrentLocal(LocationTransform.ENGLISH);
        assertEquals("alt", missing.getText());
        assertEquals("No", button.getText());
        // Switches back to German, the language the other tests set before they register.
        lt.setCurrentLocal(LocationTransform.GERMAN);
    }

    @Test
    public void onlyLanguagesWithAShippedBundleAreAvailable() {
        LocationTransform lt = LocationTransform.getInstance();
        assertTrue(lt.getAvailableLocals().get(LocationTransform.GERMAN));
        assertTrue(lt.getAvailableLocals().get(LocationTransform.ENGLISH));
        assertFalse(lt.getAvailableLocals().get(LocationTransform.FRENCH));
    }
}
