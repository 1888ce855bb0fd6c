/*
 * Saves the LCD logger list with its reset dates to an XML file and loads it back, using DOM in
 * both directions. Writing walks the values of the table model and emits one logger element per
 * 14- or 21-day entry, with its daily values as child elements, followed by one resetDate element
 * per map entry. Reading rebuilds the event data objects in file order and keeps the reset dates
 * of that file in the singleton, where getLoadedResetDateas returns them afterwards. Times are
 * stored as milliseconds since the epoch.
 */
package View.LoggerControl.LCD;

import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Speichert und lädt eine AZ light Loggerliste (.azXml) samt Resetdaten.<br>
 * <pre>
 * &lt;azLight version="1"&gt;
 *   &lt;logger days="14" serial=".." receiveTime="ms" leakState=".." amply=".." baseLevel=".." al=".." ah=".." dayVersion=".." info=".."&gt;
 *     &lt;day index="0" level=".." quality=".."/&gt; ...
 *   &lt;/logger&gt;
 *   &lt;resetDate serial=".." date="ms"/&gt;
 * &lt;/azLight&gt;
 * </pre>
 */
public class XmlDataSaver {

    /**
     * The single shared instance, created on first use.
     */
    private static XmlDataSaver instance;
    /**
     * Reset dates of the last read file; null until readLoggerFromFile runs, then replaced by a
     * new map on each read.
     */
    private HashMap<Integer, Date> loadedResetDates;

    private XmlDataSaver() {
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized XmlDataSaver getInstance() {
        if (instance == null) {
            instance = new XmlDataSaver();
        }
        return instance;
    }

    /**
     * Schreibt die Logger der Tabelle (Modell LcdInfoTableModel) und die Resetdaten in die Datei.
     */
    public void writeLoggerToFile(String filePath, JTable table, HashMap<Integer, Date> resetDates) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("azLight");
        root.setAttribute("version", "1");
        doc.appendChild(root);
        // A table with any other model writes only the root element and the reset dates.
        if (table.getModel() instanceof LcdInfoTableModel) {
            Vector<Object> values = ((LcdInfoTableModel) table.getModel()).getValues();
            for (Object obj : values) {
                if (obj instanceof LcdEventData14) {
                    LcdEventData14 d = (LcdEventData14) obj;
                    Element e = createLogger(doc, "14", d.getSerialNumber(), d.getReciveTime(), d.getLeakState(), d.getAmply(),
                            d.getActualLow(), d.getActualHigh(), d.getDayVersion(), d.getInfo(), d.getLevelArray(), d.getQualityArray());
                    // Only 14-day entries get a baseLevel attribute; the 21-day element has none.
                    e.setAttribute("baseLevel", Integer.toString(d.getBaseLevel()));
                    root.appendChild(e);
                } else if (obj instanceof LcdEventData21) {
                    LcdEventData21 d = (LcdEventData21) obj;
                    root.appendChild(createLogger(doc, "21", d.getSerialNumber(), d.getReciveTime(), d.getLeakState(), d.getAmply(),
                            d.getActualLow(), d.getActualHigh(), d.getDayVersion(), d.getInfo(), d.getLevelArray(), d.getQualityArray()));
                }
            }
        }
        if (resetDates != null) {
            // Entries are written in the iteration order of the map.
            for (Iterator<Map.Entry<Integer, Date>> it = resetDates.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Integer, Date> entry = it.next();
                Element e = doc.createElement("resetDate");
                e.setAttribute("serial", entry.getKey().toString());
                // The date is written as milliseconds since the epoch, as is receiveTime.
                e.setAttribute("date", Long.toString(entry.getValue().getTime()));
                root.appendChild(e);
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The file is written as UTF-8 with indented elements.
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(doc), new StreamResult(new File(filePath)));
    }

    private Element createLogger(Document doc, String days, int serial, Date receive, int leak, int amply, int al, int ah,
            String dayVersion, String info, short[] levels, short[] quality) {
        Element e = doc.createElement("logger");
        e.setAttribute("days", days);
        e.setAttribute("serial", Integer.toString(serial));
        e.setAttribute("receiveTime", Long.toString(receive.getTime()));
        e.setAttribute("leakState", Integer.toString(leak));
        e.setAttribute("amply", Integer.toString(amply));
        e.setAttribute("al", Integer.toString(al));
        e.setAttribute("ah", Integer.toString(ah));
        e.setAttribute("dayVersion", dayVersion);
        // A null info is written as an empty string, so it reads back as "" rather than null.
        e.setAttribute("info", info != null ? info : "");
        // Writes one day element per level with its index; quality is read at the same index, so
        // it needs at least as many entries as levels.
        for (int i = 0; i < levels.length; i++) {
            Element day = doc.createElement("day");
            day.setAttribute("index", Integer.toString(i));
            day.setAttribute("level", Short.toString(levels[i]));
            day.setAttribute("quality", Short.toString(quality[i]));
            e.appendChild(day);
        }
        return e;
    }

    /**
     * Liest die Logger einer Datei (LcdEventData14/LcdEventData21) in der gespeicherten Reihenfolge.<br>
     *
     * @return Object[] oder null, wenn die Datei keine Logger enthält
     */
    public Object[] readLoggerFromFile(String filePath) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Listen enthalten keine DOCTYPE-Deklaration: externe Entitäten und DTDs nicht zulassen
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // A file that contains a DOCTYPE declaration makes parse throw an exception.
        Document doc = factory.newDocumentBuilder().parse(new File(filePath));
        Vector<Object> loggers = new Vector<Object>();
        // The map is replaced before the root check, so after a file with another root
        // getLoadedResetDateas returns an empty map.
        loadedResetDates = new HashMap<Integer, Date>();
        Element root = doc.getDocumentElement();
        // A file whose root is not azLight returns null, the same as a file without loggers.
        if (!"azLight".equals(root.getNodeName())) {
            return null;
        }
        // getElementsByTagName finds logger elements at any depth, in document order.
        NodeList list = root.getElementsByTagName("logger");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            NodeList days = e.getElementsByTagName("day");
            // Only days="21" builds 21-day data; any other value, or none, is read as a 14-day
            // logger.
            if ("21".equals(e.getAttribute("days"))) {
                LcdEventData21 d = new LcdEventData21();
                d.setSerialNumber(Integer.parseInt(e.getAttribute("serial")));
                d.setReciveTime(new Date(Long.parseLong(e.getAttribute("receiveTime"))));
                d.setLeakState(Integer.parseInt(e.getAttribute("leakState")));
                d.setAmply(Integer.parseInt(e.getAttribute("amply")));
                d.setActualLow(Integer.parseInt(e.getAttribute("al")));
                d.setActualHigh(Integer.parseInt(e.getAttribute("ah")));
                d.setDayVersion(e.getAttribute("dayVersion"));
                d.setInfo(e.getAttribute("info"));
                for (int j = 0; j < days.getLength(); j++) {
                    Element day = (Element) days.item(j);
                    // The index attribute picks the slot, so day elements may come in any order; a
                    // missing index makes parseInt throw NumberFormatException.
                    int idx = Integer.parseInt(day.getAttribute("index"));
                    d.setLevel(idx, Short.parseShort(day.getAttribute("level")));
                    d.setQuality(idx, Short.parseShort(day.getAttribute("quality")));
                }
                loggers.add(d);
            } else {
                LcdEventData14 d = new LcdEventData14();
                d.setSerialNumber(Integer.parseInt(e.getAttribute("serial")));
                d.setReciveTime(new Date(Long.parseLong(e.getAttribute("receiveTime"))));
                d.setLeakState(Integer.parseInt(e.getAttribute("leakState")));
                d.setAmply(Integer.parseInt(e.getAttribute("amply")));
                // baseLevel is read only for 14-day entries; an element without the attribute
                // gives parseInt an empty string, which throws.
                d.setBaseLevel(Integer.parseInt(e.getAttribute("baseLevel")));
                d.setActualLow(Integer.parseInt(e.getAttribute("al")));
                d.setActualHigh(Integer.parseInt(e.getAttribute("ah")));
                d.setDayVersion(e.getAttribute("dayVersion"));
                d.setInfo(e.getAttribute("info"));
                for (int j = 0; j < days.getLength(); j++) {
                    Element day = (Element) days.item(j);
                    int idx = Integer.parseInt(day.getAttribute("index"));
                    d.setLevel(idx, Short.parseShort(day.getAttribute("level")));
                    d.setQuality(idx, Short.parseShort(day.getAttribute("quality")));
                }
                loggers.add(d);
            }
        }
        NodeList resets = root.getElementsByTagName("resetDate");
        for (int i = 0; i < resets.getLength(); i++) {
            Element e = (Element) resets.item(i);
            // A serial that appears twice keeps the date of its later element.
            loadedResetDates.put(Integer.valueOf(e.getAttribute("serial")), new Date(Long.parseLong(e.getAttribute("date"))));
        }
        // A file without loggers returns null even when it held reset dates, which are still kept
        // in loadedResetDates.
        return loggers.isEmpty() ? null : loggers.toArray();
    }

    /**
     * Die Resetdaten der zuletzt gelesenen Datei.
     */
    public HashMap<Integer, Date> getLoadedResetDateas() {
        // Returns the same map that the last read filled, or null before any read.
        return loadedResetDates;
    }
}
