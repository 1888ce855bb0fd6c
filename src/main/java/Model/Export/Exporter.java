/*
 * Exports two tables side by side as a semicolon separated UTF-8 CSV file through one shared
 * instance. exportData asks for the target file and remembers its folder in the program
 * properties. It then writes a header line and one line per row of the info table, each built in a
 * reused StringBuilder and finished by writeLine.
 */
package Model.Export;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;
import javax.swing.JTable;

/**
 * Exportiert die Loggerliste (Info- und Wertetabelle nebeneinander) als
 * CSV Datei (Trennzeichen Semikolon, UTF-8).<br>
 */
public class Exporter {

    private static Exporter instance;

    private Exporter() {
    }

    public static synchronized Exporter getInstance() {
        if (instance == null) {
            instance = new Exporter();
        }
        return instance;
    }

    /**
     * Fragt nach der Zieldatei und schreibt beide Tabellen zeilenweise hinein.<br>
     *
     * @param infoTable JTable feste Tabelle (Spalte 0 = Auswahl wird nicht exportiert)
     * @param valueTable JTable Tageswerte
     * @throws FileNotFoundException Datei kann nicht angelegt werden
     * @throws IOException Schreibfehler
     */
    public void exportData(JTable infoTable, JTable valueTable) throws FileNotFoundException, IOException {
        // Starts in the last export folder, or in the working directory on the first export.
        String lastPath = ProgramProperties.getInstance().getProperty("LastExportPath", ProgramProperties.getWorkingDirectory());
        JFileChooser chooser = new JFileChooser(lastPath);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new ExtensionFileFilter("csv", "CSV"));
        chooser.setDialogTitle(LocationTransform.getInstance().getLangValue("ExporterDialogTitle", "Loggerliste exportieren"));
        // Cancelling or closing the dialog returns without creating a file.
        if (chooser.showSaveDialog(infoTable) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // Adds the extension when it is missing, case-insensitively: "liste" becomes "liste.csv",
        // while "Liste.CSV" is kept.
        if (!file.getName().toLowerCase().endsWith(".csv")) {
            file = new File(file.getPath() + ".csv");
        }
        ProgramProperties.getInstance().setProperty("LastExportPath", file.getParent());

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            StringBuilder line = new StringBuilder();
            // Column 0 of the info table is skipped, here and in every row.
            for (int c = 1; c < infoTable.getColumnCount(); c++) {
                line.append(infoTable.getColumnName(c)).append(';');
            }
            for (int c = 0; c < valueTable.getColumnCount(); c++) {
                line.append(valueTable.getColumnName(c)).append(';');
            }
            writeLine(out, line);
            for (int r = 0; r < infoTable.getRowCount(); r++) {
                for (int c = 1; c < infoTable.getColumnCount(); c++) {
                    line.append(infoTable.getValueAt(r, c)).append(';');
                }
                // Rows follow the info table; when the value table has fewer rows, the later lines
                // carry only info columns. A null cell is written as the text null.
                for (int c = 0; c < valueTable.getColumnCount() && r < valueTable.getRowCount(); c++) {
                    line.append(valueTable.getValueAt(r, c)).append(';');
                }
                writeLine(out, line);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Drops the trailing semicolon, e.g. "a;b;" becomes "a;b", writes the line and empties the
     * builder; without that reset the next row would start with the previous one.
     */
    private void writeLine(BufferedWriter out, StringBuilder line) throws IOException {
        if (line.length() > 0) {
            line.setLength(line.length() - 1);
        }
        out.write(line.toString());
        out.newLine();
        line.setLength(0);
    }
}
