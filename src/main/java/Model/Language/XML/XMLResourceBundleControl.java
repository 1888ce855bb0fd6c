/*
 * ResourceBundle.Control that loads language bundles only from XML property files and turns off
 * the fallback to the default locale, so a lookup searches only the requested locale's candidates
 * and the base bundle.
 */
package Model.Language.XML;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * ResourceBundle.Control for language files in the XML form of java.util.Properties.
 */
public class XMLResourceBundleControl extends ResourceBundle.Control {

    @Override
    public List<String> getFormats(String baseName) {
        return Collections.singletonList("xml");
    }

    @Override
    public Locale getFallbackLocale(String baseName, Locale locale) {
        return null;
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload) throws IOException {
        // Maps base name and locale to a resource path, e.g. "lang/Text" with Locale.GERMAN gives
        // "lang/Text_de.xml"; a missing file returns null so the next candidate locale is tried.
        String resourceName = toResourceName(toBundleName(baseName, locale), "xml");
        InputStream in = loader.getResourceAsStream(resourceName);
        if (in == null) {
            return null;
        }
        final Properties properties = new Properties();
        try {
            properties.loadFromXML(in);
        } finally {
            in.close();
        }
        return new ResourceBundle() {

            @Override
            protected Object handleGetObject(String key) {
                // Gives null for an unknown key, so ResourceBundle goes on to the parent bundle
                // and finally throws MissingResourceException.
                return properties.getProperty(key);
            }

            @Override
            public Enumeration<String> getKeys() {
                return Collections.enumeration(properties.stringPropertyNames());
            }
        };
    }
}
