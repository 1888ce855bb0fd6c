/*
 * Backs a Swing table of LCD logger events with one row per event. The columns are a checkbox,
 * then serial number, leak state, receive time, amply, base level, and the actual low and high
 * levels. Events are appended to the value vector oldest-first and shown in reverse, so the one
 * added last sits in the top row. The selection vector is kept in display order, so every add,
 * move and sort must keep the two vectors aligned. Leak state is recomputed whenever a reset date
 * is known for the serial, and sortRows reorders by a column through the inner comparator while
 * carrying checked rows along.
 */
package View.LoggerControl.LCD;

import Model.Language.LocationTransform;
import Model.Project.CalculateLocationState;
import Model.Utilities.ConverterUtilities;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Description:                                                         <br>
 *     TableModel für die Anzeige von verschiedenen Dingen.                <br>
 * </p>                                                                    <br>
 */

public class LcdInfoTableModel extends AbstractTableModel {

    /**
     * Events in arrival order, oldest at index 0; display row r reads index size-1-r, so both
     * vectors must always have the same size.
     */
    private Vector<Object>          value        = null;
    private Vector<String>          headerData   = null;
    /**
     * Checkbox state per displayed row, so index 0 belongs to the top row, which is the last
     * element of value.
     */
    private Vector<Boolean>         selection    = null;
    /**
     * Empty until the first add; after that, every add sets it to the version string of the event
     * type added last.
     */
    private String                  dayVersion   = null;
    /**
     * Created lazily by the first sortRows call and reused afterwards, with only its column
     * changed.
     */
    private LcdEventDataComparator  rowComperator;
    /**
     * Column of the last ascending sort, or -1 after a repeated sort reversed it; it starts at the
     * int default 0.
     */
    private int                     sortedColumn;
    /**
     * Serial number to reset date, set through setResetDates; while null, the stored leak states
     * are shown unchanged.
     */
    private HashMap<Integer, Date>  resetDates;

    public LcdInfoTableModel() {
        super();
        value = new Vector<Object>();
        selection = new Vector<Boolean>();
        // buildHeader puts eight titles in here; the vector grows past this capacity as needed.
        headerData = new Vector<String>(7);
        dayVersion = "";
        buildHeader();
    }

    /**
     * Fills the eight column titles in index order, passing each key and a default text to
     * LocationTransform. Column 0 stays untitled because it holds the checkboxes.
     */
    private void buildHeader(){
        this.headerData.add(0, "");
        String s2 = LocationTransform.getInstance ().getLangValue ( "LcdInfoTableModelColumn2", "S-Nr." );
        this.headerData.add(1, s2);
        String s3 = LocationTransform.getInstance ().getLangValue ( "LcdInfoTableModelColumn3", "S" );
        this.headerData.add(2, s3);
        String s4 = LocationTransform.getInstance ().getLangValue ( "LcdInfoTableModelColumn4", "Zeit" );
        this.headerData.add(3, s4);
        String s5 = LocationTransform.getInstance ().getLangValue ( "LcdInfoTableModelColumn5", "V" );
        this.headerData.add(4, s5);
        String s6 = LocationTransform.getInstance ().getLangValue ( "LcdInfoTableModelColumn6", "GP" );
        this.headerData.add(5, s6);
        String s7 = LocationTransform.getInstance ().getLangValue ( "LcdInfoTableModelColumn7", "AL" );
        this.headerData.add(6, s7);
        String s8 = LocationTransform.getInstance ().getLangValue ( "LcdInfoTableModelColumn8", "AH" );
        this.headerData.add(7, s8);
    }

    /**
     * When a reset date exists for the event's serial, the day difference between that date and
     * the receive time decides how many leading level and quality entries are kept. The rest are
     * set to level 112 with quality 0, and CalculateLocationState derives the state from these
     * arrays and the event's amply. Without a reset date for the serial, the stored leak state is
     * returned as text.
     */
    private String getNewLeakState(LcdEventData14 loggerValue){
        Integer key = new Integer(loggerValue.getSerialNumber());
        if( this.resetDates != null && this.resetDates.containsKey(key) ){
            Date resetDate = this.resetDates.get(key);
            if( resetDate != null ) {
                int diff;
                // Example: if getDateDifference yields 3 for 14 levels, indices 0 to 2 are kept
                // and 3 to 13 are overwritten; a result of 0 or less overwrites every entry.
                diff = ConverterUtilities.getDateDifference(resetDate, loggerValue.getReciveTime());
                short[] levels = loggerValue.getLevelArray();
                int[] csLevels = new int[levels.length];
                short[] quality = loggerValue.getQualityArray();
                // Sized by levels.length, so the quality array must be at least as long as the
                // part of the levels that is kept.
                int[] csQuality = new int[levels.length];
                int amply = loggerValue.getAmply();
                for(int el = 0; el < levels.length; el++){
                    if( el < diff ){
                        csLevels[el] = levels[el];
                        csQuality[el] = quality[el];
                    }
                    else{
                        csLevels[el] = 112;
                        csQuality[el] = 0;
                    }
                }
                return new Integer(new CalculateLocationState().calculateLeakState(csLevels, csQuality, amply, 0, 0)).toString();
            }
            else {
                return new Integer(loggerValue.getLeakState()).toString();
            }
        }
        else {
            return new Integer(loggerValue.getLeakState()).toString();
        }
    }

    /**
     * Same computation as the 14-day overload but for 21-day events; both overloads must change
     * together to stay consistent.
     */
    private String getNewLeakState(LcdEventData21 loggerValue){
        Integer key = new Integer(loggerValue.getSerialNumber());
        if( this.resetDates != null && this.resetDates.containsKey(key) ){
            Date resetDate = this.resetDates.get(key);
            if( resetDate != null ) {
                int diff;
                diff = ConverterUtilities.getDateDifference(resetDate, loggerValue.getReciveTime());
                short[] levels = loggerValue.getLevelArray();
                int[] csLevels = new int[levels.length];
                short[] quality = loggerValue.getQualityArray();
                int[] csQuality = new int[levels.length];
                int amply = loggerValue.getAmply();
                for(int el = 0; el < levels.length; el++){
                    if( el < diff ){
                        csLevels[el] = levels[el];
                        csQuality[el] = quality[el];
                    }
                    else{
                        csLevels[el] = 112;
                        csQuality[el] = 0;
                    }
                }
                return new Integer(new CalculateLocationState().calculateLeakState(csLevels, csQuality, amply, 0, 0)).toString();
            }
            else {
                return new Integer(loggerValue.getLeakState()).toString();
            }
        }
        else {
            return new Integer(loggerValue.getLeakState()).toString();
        }
    }

    /**
     * Returns false only when value is null. A first event fires a structure change. A new event
     * is appended and gets an unchecked box at the top. An event already held, as judged by its
     * equals, is moved to the top and its old box is dropped, so re-adding it clears its check.
     */
    public boolean addLoggerValue(LcdEventData14 loggerValue){

        boolean erg = false;

        if(this.value != null){
            // Row count before the change, used for the notification range and to locate the old
            // checkbox.
            int newrow = this.getRowCount();
            if(this.value.size() <= 0){//wenn der Value-Vector noch nicht beschrieben wurde
                erg = this.value.add(loggerValue);//erg = TRUE, wenn das hinzufügen erfolgreich war
                this.selection.add(new Boolean(false));
                this.dayVersion = "FOURTEEN_DAY_VERSION";
                this.fireTableStructureChanged();
            }
            else {//wenn der Value-Vector bereits beschrieben ist
                if(!this.value.contains(loggerValue)){
                    //Wenn das zu speichernde Objekt noch nicht im Vector enthalten ist
                    erg = this.value.add(loggerValue);//neues Objekt anhängen
                    // Index 0 because the event just appended is displayed as row 0.
                    this.selection.add(0, new Boolean(false));//neue Zeile steht oben
                    this.dayVersion = "FOURTEEN_DAY_VERSION";
                    this.fireTableRowsInserted(newrow,newrow+1);
                }
                else {
                    //Wenn das zu speichernde Objekt bereits im Vector enthalten ist
                    //Altes Objekt (und seine Auswahl, Zeilen stehen umgekehrt) entfernen
                    this.selection.remove(newrow - 1 - this.value.indexOf(loggerValue));
                    // The checkbox was removed first because its index depends on the event's
                    // current position, which this removal changes. Example: with 3 rows and the
                    // event at index 0, its box sits at 3-1-0 = 2.
                    this.value.remove(loggerValue);
                    //neues Objekt anhängen, es steht oben
                    erg = this.value.add(loggerValue);
                    this.selection.add(0, new Boolean(false));
                    this.dayVersion = "FOURTEEN_DAY_VERSION";
                    // Rows shift when the event moves to the top, so the whole range 0 to newrow-1
                    // is reported as updated; the row count stays the same.
                    this.fireTableRowsUpdated(0,newrow - 1);
                }
            }
        }
        return erg;
    }

    /**
     * 21-day counterpart of the method above; it differs only in the day version string it sets.
     */
    public boolean addLoggerValue(LcdEventData21 loggerValue){

        boolean erg = false;

        if(this.value != null){
            int newrow = this.getRowCount();
            if(this.value.size() <= 0){//wenn der Value-Vector noch nicht beschrieben wurde
                erg = this.value.add(loggerValue);//erg = TRUE, wenn das hinzufügen erfolgreich war
                this.selection.add(new Boolean(false));
                this.dayVersion = "TWENTYONE_DAY_VERSION";
                this.fireTableStructureChanged();
            }
            else {//wenn der Value-Vector bereits beschrieben ist
                if(!this.value.contains(loggerValue)){
                    //Wenn das zu speichernde Objekt noch nicht im Vector enthalten ist
                    erg = this.value.add(loggerValue);//neues Objekt anhängen
                    this.selection.add(0, new Boolean(false));//neue Zeile steht oben
                    this.dayVersion = "TWENTYONE_DAY_VERSION";
                    this.fireTableRowsInserted(newrow,newrow+1);
                }
                else {
                    //Wenn das zu speichernde Objekt bereits im Vector enthalten ist
                    //Altes Objekt (und seine Auswahl, Zeilen stehen umgekehrt) entfernen
                    this.selection.remove(newrow - 1 - this.value.indexOf(loggerValue));
                    this.value.remove(loggerValue);
                    //neues Objekt anhängen, es steht oben
                    erg = this.value.add(loggerValue);
                    this.selection.add(0, new Boolean(false));
                    this.dayVersion = "TWENTYONE_DAY_VERSION";
                    this.fireTableRowsUpdated(0,newrow - 1);
                }
            }
        }
        return erg;
    }

    /**
     * Bulk add that fires a structure change only for the very first event of an empty model, then
     * one data change at the end. A null or empty array and entries of other types are ignored,
     * and duplicates move to the top as in addLoggerValue.
     */
    public void addLoggerValues(Object[] loggerValues){
        if(loggerValues != null && loggerValues.length > 0){
            for(int i = 0; i < loggerValues.length; i++){
                if(loggerValues[i] instanceof LcdEventData14){
                    if(this.value.size() <= 0){
                        this.value.add(loggerValues[i]);
                        this.selection.add(new Boolean(false));
                        this.dayVersion = "FOURTEEN_DAY_VERSION";
                        this.fireTableStructureChanged();
                    } else {
                        if(!this.value.contains(loggerValues[i])){
                            this.value.add(loggerValues[i]);
                            this.selection.add(0, new Boolean(false));
                            this.dayVersion = "FOURTEEN_DAY_VERSION";
                        }
                        else {
                            // Uses the live size rather than a snapshot because the vector grows
                            // as this loop adds items.
                            this.selection.remove(this.value.size() - 1 - this.value.indexOf(loggerValues[i]));
                            this.value.remove(loggerValues[i]);
                            this.value.add(loggerValues[i]);
                            this.selection.add(0, new Boolean(false));
                            this.dayVersion = "FOURTEEN_DAY_VERSION";
                        }
                    }
                }
                else if(loggerValues[i] instanceof LcdEventData21){
                    if(this.value.size() <= 0){
                        this.value.add(loggerValues[i]);
                        this.selection.add(new Boolean(false));
                        this.dayVersion = "TWENTYONE_DAY_VERSION";
                        this.fireTableStructureChanged();
                    } else {
                        if(!this.value.contains(loggerValues[i])){
                            this.value.add(loggerValues[i]);
                            this.selection.add(0, new Boolean(false));
                            this.dayVersion = "TWENTYONE_DAY_VERSION";
                        }
                        else {
                            this.selection.remove(this.value.size() - 1 - this.value.indexOf(loggerValues[i]));
                            this.value.remove(loggerValues[i]);
                            this.value.add(loggerValues[i]);
                            this.selection.add(0, new Boolean(false));
                            this.dayVersion = "TWENTYONE_DAY_VERSION";
                        }
                    }
                }
            }
            // A single notification covers all inserted and moved rows of the batch.
            this.fireTableDataChanged();
        }
    }

    public int getRowCount() {
        if( this.value != null && this.value.size() > 0 ) return this.value.size();
        else return 0;
    }

    public int getColumnCount() {
        if( this.headerData != null && this.headerData.size() > 0 ) return this.headerData.size();
        else return 0;
    }

    /**
     * Maps display row r to value index size-1-r, so row 0 is the newest event, while column 0
     * reads selection directly since it is already in display order. Column 0 returns a Boolean
     * and the other columns return Strings. A 21-day event shows "--" as its base level, and an
     * empty model, a null entry or an unknown type gives "----".
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if( this.value != null && this.value.size() > 0)  {
            DateFormat sdf = null;
            // Medium time style in the default locale, so only the time of day of the receive time
            // is shown.
            sdf = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            Object dat = this.value.get((this.value.size() -1) - rowIndex);
            if(dat != null){
                if(dat instanceof LcdEventData14){
                    switch(columnIndex){
                        case 0: return this.selection.get(rowIndex);//Spalte 1: ist der Dateneintrag ausgewählt oder nicht
                        case 1: return new Integer(((LcdEventData14)dat).getSerialNumber()).toString();//Spalte 2: Seriennummer
                        // Shows the leak state adjusted for a reset date rather than the stored
                        // one.
                        case 2: return this.getNewLeakState((LcdEventData14) dat);
                        case 3: return sdf.format(((LcdEventData14)dat).getReciveTime());//Spalte 4: UhrZeit der Daten
                        case 4: return new Integer(((LcdEventData14)dat).getAmply()).toString();//Spalte 5: Verstärkung
                        case 5: return new Integer(((LcdEventData14)dat).getBaseLevel()).toString();//Spalte 6: Grundpegel
                        case 6: return this.getHighAndLow(((LcdEventData14)dat).getActualLow());//Spalte 7: AL Aktueller Pegel als Zahl
                        case 7: return this.getHighAndLow(((LcdEventData14) dat).getActualHigh());//Spalte 8: AH Aktueller Pegel als Zahl
                        default: return "--";
                    }
                }
                else if(dat instanceof LcdEventData21){
                    switch(columnIndex){
                        case 0: return this.selection.get(rowIndex);//Spalte 1: ist der Dateneintrag ausgewählt oder nicht
                        case 1: return new Integer(((LcdEventData21)dat).getSerialNumber()).toString();//Spalte 2: Seriennummer
                        case 2: return this.getNewLeakState((LcdEventData21) dat);
                        case 3: return sdf.format(((LcdEventData21)dat).getReciveTime());//Spalte 4: UhrZeit der Daten
                        case 4: return new Integer(((LcdEventData21)dat).getAmply()).toString();//Spalte 5: Verstärkung
                        case 5: return "--";
                        case 6: return this.getHighAndLow(((LcdEventData21)dat).getActualLow());//Spalte 7: AL Aktueller Pegel als Zahl
                        case 7: return this.getHighAndLow(((LcdEventData21) dat).getActualHigh());//Spalte 8: AH Aktueller Pegel als Zahl
                        default: return "--";
                    }
                }
                else return "----";
            }
            else return "----";
        }
        return "----";
    }

    /**
     * Values above 100 become "--"; e.g. 112 gives "--" and 100 gives "100".
     */
    private String getHighAndLow(int arg){
        if(arg > 100){
            return "--";
        } else
            return new Integer(arg).toString();
    }

    public String getColumnName(int column) {
        if( this.headerData != null && column < this.headerData.size() ) {
            return this.headerData.get(column);
        }
        else return "";
    }

    /**
     * Only the checkbox column is editable, and setValueAt stores its edits.
     */
    public boolean isCellEditable(int arg0, int arg1) {
        if(arg1 == 0) return true;
        else return false;
    }

    public Vector<String> getHeaderData(){
        return this.headerData;
    }

    /**
     * Indexes value directly in arrival order, not reversed as getValueAt does; returns null when
     * the model is empty.
     */
    public Object getObjectForRow(int row){
        if( this.value != null && this.value.size() > 0)  {
            return this.value.get(row);
        }
        else return null;
    }

    /**
     * Writes a Boolean edit from column 0 into the display-ordered selection. Other columns,
     * non-Boolean values and rows beyond the selection size are ignored, and no table event is
     * fired.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if( columnIndex == 0 && this.selection != null && this.selection.size() > rowIndex) {
            if(aValue instanceof Boolean){
                Boolean editData = this.selection.get(rowIndex);
                if((Boolean)aValue) editData = new Boolean(true);
                else editData = new Boolean(false);
                this.selection.set(rowIndex, editData);
            }
        }
    }

    public String getDayVersion(){
        return this.dayVersion;
    }

    /**
     * Walks the selection in display order and maps each checked row back to its event. It returns
     * null rather than an empty array when nothing is checked, which sortRows tests for.
     */
    public Object[] getSelectedValues(){
        Vector<Object> tempValues = new Vector<Object>();
        int pos = 0;
        for(Iterator<Boolean> i = this.selection.iterator(); i.hasNext();){
            Boolean selected = i.next();
            if(selected) tempValues.add(this.value.get((this.value.size() -1) - pos));
            pos++;
        }
        if(tempValues.size() > 0) return tempValues.toArray();
        else return null;
    }

    public Vector<Object> getValues(){
        return this.value;
    }

    /**
     * Sorts value ascending by the given column; because rows display in reverse, the top row then
     * holds the largest key. Calling again with the same column reverses the order and resets
     * sortedColumn to -1, so a third call sorts again. Example: sortRows(1) twice puts the
     * smallest serial on top.
     */
    public void sortRows(int newColumn){
        // The checked events are captured before reordering, since the row positions are about to
        // change.
        Object[] selected = this.getSelectedValues();
        if(this.rowComperator == null){
            this.rowComperator = new LcdEventDataComparator();
        }
        this.rowComperator.setColumn(newColumn);
        // Collections.sort is stable, so keys that tie, such as column 0 or column 5 for 21-day
        // events, keep their previous order.
        Collections.sort(this.value, this.rowComperator);
        if (this.sortedColumn == newColumn) {
            Collections.reverse(this.value);
            this.sortedColumn = -1;
        } else {
            this.sortedColumn = newColumn;
        }
        //Auswahl mit den Loggern in ihre neuen Zeilen mitnehmen (Zeilen stehen umgekehrt)
        for(int row = 0; row < this.selection.size(); row++){
            // Row r shows value index size-1-r, and its box is checked when that event was among
            // the captured selection, compared by equals.
            this.selection.set(row, new Boolean(selected != null && Arrays.asList(selected).contains(this.value.get(this.value.size() - 1 - row))));
        }
        this.fireTableDataChanged();
    }

    /**
     * Keeps the given map reference as is and fires no table event.
     */
    public void setResetDates(HashMap<Integer, Date> resetDates) {
        this.resetDates = resetDates;
    }

    /**
     * Scans display rows through column 1's text and returns the first row whose serial equals the
     * argument. It returns -1 when nothing matches or any exception occurs while reading or
     * parsing.
     */
    public int getRowForSerial(int serial){
        String sSerial = null;
        try{
            for(int i = 0; i < this.getRowCount(); i++){
                sSerial = (String) this.getValueAt(i, 1);
                if(Integer.parseInt(sSerial) != serial) {
                    continue;
                }
                else {
                    return i;
                }
            }
            return -1;
        }
        catch (Exception e){
            return -1;
        }
    }

    /**
     * Orders events by the column set through setColumn. Leak state is compared by the stored
     * getLeakState value, not by the reset-adjusted text shown in column 2.
     */
    private class LcdEventDataComparator implements Comparator<Object> {
        /**
         * Stays -1 until setColumn is called; columns without a case, including 0, compare as
         * equal.
         */
        private int column = -1;
        public LcdEventDataComparator() {
            super();
        }

        private int compareLcdEventData14(LcdEventData14 o1, LcdEventData14 o2) {
            switch (column) {
                case 1:
                    return (new Integer(o1.getSerialNumber())).compareTo(new Integer(o2.getSerialNumber()));
                case 2:
                    return (new Integer(o1.getLeakState())).compareTo(new Integer(o2.getLeakState()));
                case 3:
                    // Calls compareTo on the first event's receive time, so that time must not be
                    // null.
                    return (o1.getReciveTime()).compareTo(o2.getReciveTime());
                case 4:
                    return (new Integer(o1.getAmply())).compareTo(new Integer(o2.getAmply()));
                case 5:
                    return (new Integer(o1.getBaseLevel())).compareTo(new Integer(o2.getBaseLevel()));
                case 6:
                    return (new Integer(o1.getActualLow())).compareTo(new Integer(o2.getActualLow()));
                case 7:
                    return (new Integer(o1.getActualHigh())).compareTo(new Integer(o2.getActualHigh()));
                default:
                    return 0;
            }
        }

        private int compareLcdEventData21(LcdEventData21 o1, LcdEventData21 o2) {
            switch (column) {
                case 1:
                    return (new Integer(o1.getSerialNumber())).compareTo(new Integer(o2.getSerialNumber()));
                case 2:
                    return (new Integer(o1.getLeakState())).compareTo(new Integer(o2.getLeakState()));
                case 3:
                    return (o1.getReciveTime()).compareTo(o2.getReciveTime());
                case 4:
                    return (new Integer(o1.getAmply())).compareTo(new Integer(o2.getAmply()));
                case 5:
                    // 21-day events have no base level, so they all tie on this column.
                    return 0;
                case 6:
                    return (new Integer(o1.getActualLow())).compareTo(new Integer(o2.getActualLow()));
                case 7:
                    return (new Integer(o1.getActualHigh())).compareTo(new Integer(o2.getActualHigh()));
                default:
                    return 0;
            }
        }

        /**
         * Two nulls tie, and a null first entry sorts after anything. A null second entry or
         * entries of different event types also tie at 0.
         */
        public int compare(Object entry1, Object entry2) {
            if (entry1 == null && entry2 == null) {
                return 0;
            } else if (entry1 == null) {
                return 1;
            }
            // entry1 != null
            if (entry1 instanceof LcdEventData14 && entry2 instanceof LcdEventData14) {
                return compareLcdEventData14((LcdEventData14) entry1, (LcdEventData14) entry2);
            } else if (entry1 instanceof LcdEventData21 && entry2 instanceof LcdEventData21) {
                return compareLcdEventData21((LcdEventData21) entry1, (LcdEventData21) entry2);
            } else {
                return 0;
            }
        }

        public boolean equals(Object obj) {
            return false;
        }

        public void setColumn(int column) {
            this.column = column;
        }
    }

}
