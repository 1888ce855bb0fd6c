package View.LoggerControl.LCD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Tabelle für die Anzeige der empfangenen Logger.<br>
 * Die Infotabelle (LcdInfoTableModel) steht fest links, die Wertetabelle
 * (LcdValueTableModel) scrollt daneben. Beide kennen sich, damit Sperre
 * und Schriftgröße für beide gelten.
 */
public class LcdFormatedTable extends JTable {

    private static final Color COLOR_NO_LEAK = new Color(120, 220, 120);
    private static final Color COLOR_POS_LEAK = new Color(255, 200, 80);
    private static final Color COLOR_LEAK = new Color(255, 90, 90);

    private JTable valueTable;
    private JTable infoTable;
    private boolean lockTable;
    private final LcdCellRenderer cellRenderer = new LcdCellRenderer();

    public LcdFormatedTable() {
        super();
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.getTableHeader().setReorderingAllowed(false);
        this.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Die zugehörige Wertetabelle (wird von der Infotabelle gesetzt).
     */
    public void setValueTable(JTable valueTable) {
        this.valueTable = valueTable;
    }

    /**
     * Die zugehörige Infotabelle (wird von der Wertetabelle gesetzt).
     */
    public void setInfoTable(JTable infoTable) {
        this.infoTable = infoTable;
    }

    public Font getTableFont() {
        return this.getFont();
    }

    /**
     * Schrift für Zellen und Kopf setzen, die Zeilenhöhe folgt der Schrift.
     */
    public void setTableFont(Font font) {
        this.setFont(font);
        this.getTableHeader().setFont(font);
        this.setRowHeight(this.getFontMetrics(font).getHeight() + 4);
        setColumnWidths();
    }

    /**
     * Sperrt die Tabelle (und die Wertetabelle) während des Empfangs gegen Bearbeitung.
     */
    public void setLockTable(boolean lock) {
        this.lockTable = lock;
        JTable partner = (valueTable != null) ? valueTable : infoTable;
        if (partner instanceof LcdFormatedTable && partner != this) {
            ((LcdFormatedTable) partner).lockTable = lock;
        }
        if (lock && this.isEditing()) {
            this.getCellEditor().cancelCellEditing();
        }
    }

    public boolean isCellEditable(int row, int column) {
        return !lockTable && super.isCellEditable(row, column);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        if (getValueAt(row, column) instanceof Boolean) {
            return getDefaultRenderer(Boolean.class);
        }
        return cellRenderer;
    }

    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            setColumnWidths();
        }
    }

    private void setColumnWidths() {
        if (this.getColumnModel() == null || this.getFont() == null) {
            return;
        }
        int charWidth = this.getFontMetrics(this.getFont()).charWidth('0');
        for (int i = 0; i < this.getColumnModel().getColumnCount(); i++) {
            TableColumn col = this.getColumnModel().getColumn(i);
            int width;
            if (getModel() instanceof LcdInfoTableModel) {
                width = (i == 0) ? 3 * charWidth : (i == 1) ? 7 * charWidth : (i == 3) ? 12 * charWidth : 4 * charWidth;
            } else {
                width = 11 * charWidth;
            }
            col.setPreferredWidth(width);
            col.setWidth(width);
        }
    }

    /**
     * Zentrierte Zellen; in der Infotabelle Leckzustand farbig und Verstärkung als Pfeil.
     */
    private class LcdCellRenderer extends DefaultTableCellRenderer {

        public LcdCellRenderer() {
            super();
            this.setHorizontalAlignment(SwingConstants.CENTER);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Object shown = value;
            Color background = null;
            if (table.getModel() instanceof LcdInfoTableModel) {
                if (column == 2) {
                    if ("0".equals(value)) {
                        background = COLOR_NO_LEAK;
                    } else if ("1".equals(value)) {
                        background = COLOR_POS_LEAK;
                    } else if ("2".equals(value)) {
                        background = COLOR_LEAK;
                    }
                    shown = "";
                } else if (column == 4) {
                    shown = "0".equals(value) ? "\u2191" : "1".equals(value) ? "\u2193" : "--";
                }
            }
            Component c = super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
            if (background != null) {
                c.setBackground(background);
            } else if (!isSelected) {
                c.setBackground(table.getBackground());
            }
            return c;
        }
    }
}
