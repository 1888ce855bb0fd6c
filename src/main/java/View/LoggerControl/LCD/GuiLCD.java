/*
 * Builds and drives a Swing dialog that receives logger readings over a serial link, lists them in
 * two linked tables, charts the selected reading and shows its leak state as a coloured panel. The
 * two tables are a frozen info block used as the row header beside a scrolling value block.
 * Readings arrive through reciveLcdEvent and pass through addLcdEventObject into both table models
 * and the diagram; the same method redraws the view when the user selects a row. The resetDates
 * map, keyed by logger serial number, is passed to both models and the diagram and is edited
 * through the checkbox and date field in the footer. Toolbar and menu actions all go through
 * actionPerformed, which enables and disables controls around reading, printing, export, web
 * upload and file load/save, with readingFlag marking an active reception. The public callbacks
 * lcdReaderThreadFinishEvent, the show*Exception methods and receiveLcdSpecialEvent restore
 * controls or report progress and errors after such work.
 */
package View.LoggerControl.LCD;

import Model.Export.Exporter;
import Model.Export.ExtensionFileFilter;
import Model.InterfaceCloseOperation;
import Model.Language.LocationTransform;
import Model.Print.ChartBufferdImagePrintable;
import Model.Print.ChartPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;
import Model.Utilities.ConverterUtilities;
import Model.Utilities.WebStart.UserParameter;
import Model.com.Az.AZALcdConnection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.ComPortChangeEvent;
import Model.com.Az.Event.ComPortChangeEventListener;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.Az.Event.LcdSpecialEventData14;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoEventConnection;
import Model.com.SerialParameters;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import View.GuiComm.GuiComm;
import View.GuiProjekt.GuiProgrammInfoPanel;
import View.Lokal200.GuiAzProgramMonitor;
import View.MainPanel;
import View.Utilities.DatePicker.DateCoosingField;
import View.Utilities.ProcessingBar;
import View.Utilities.ProcessingBarV2;
import View.Utilities.php.PhpPost;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;
import de.java.print.PrintableWrapper;
import de.java.print.TabelPrintable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Serves as the GuiLcdEvent target of the serial connection, as the ActionListener of the toolbar
 * and footer buttons, as the selection listener of both tables, as InterfaceCloseOperation and as
 * the listener for changed serial port settings. The dialog is made visible at the end of jbInit,
 * so every constructor returns only after setVisible(true), and for a modal dialog only after it
 * has been closed again.
 */
public class GuiLCD extends JDialog implements GuiLcdEvent, ActionListener, ListSelectionListener, InterfaceCloseOperation, ComPortChangeEventListener {

    // Programmabmessungen
    private int sizex = 700;
    /**
     * sizex and sizey start as a 700 by 600 basis for the panel sizes computed in jbInit; after
     * pack they are overwritten with the packed dialog size, which the resize listener then
     * enforces as minimum size and which addGpsMapVersion uses for the width of the table side of
     * the split pane.
     */
    private int sizey = 600;
    // Seitenpanel mit Arbeitsbereich
    private JPanel footerPanel;
    /**
     * Scrolling body of the table pair, backed by an LcdValueTableModel; its rows are expected to
     * match the rows of fixedTable by index, because both models are filled together and
     * selections are copied across by row number.
     */
    private JTable valueTable;
    /**
     * Frozen left block backed by an LcdInfoTableModel and mounted as the scroll pane's row
     * header; the code below reads column 0 as the print checkbox, column 1 as the serial number
     * String and column 2 as the leak state String.
     */
    private JTable fixedTable;
    private JScrollPane scroll;
    /**
     * Row header viewport holding fixedTable; its preferred size is set again to the table's
     * preferred size after rows are added or the font changes, so the frozen block follows the
     * table's width.
     */
    private JViewport viewport;
    /**
     * Serial connection that delivers readings back to this dialog; isOpen decides whether the
     * start/stop button starts or stops reception, and comPortParameterChaned replaces it with a
     * new, unopened instance.
     */
    private AZALcdConnection valueReader;
    private JToolBar toolBar;
    private JButton printButton;
    private JButton readButton;
    private JButton closeButton;
    private JButton takeOverButton;
    private JPanel centerPanel;
    private JPanel lcdMainPanel;
    private JPanel rightLcdMainPanel;
    private JPanel leftLcdMainPanel;
    private JPanel leftTopLcdMainPanel;
    private JLabel labelInfoText;
    private JLabel lableSerLogger;
    private JLabel labelLeckState;
    private LcdDiagramm lcdDiagramm;
    private JButton startStopReciving;
    private JButton exportButton;
    // GPS map
    private JPanel splitCenterPanel;
    private JSplitPane splitPane;
    private JButton showMapButton;
    /**
     * True while the map is shown in a split pane beside the tables; toggled by the map button and
     * by close().
     */
    private boolean showMapFlag;
    /**
     * Map panel, built anew each time the map is shown and dropped when it is hidden.
     */
    private MainPanel gpsPanel;
    // Menü
    private boolean showMenueFlag;
    /**
     * Menu bar, created only when showMenueFlag is set; each use is either guarded by a null check
     * or only reachable through a menu command.
     */
    private LcdMenuBar menue;
    // Dialog für Logger Programmierung
    private GuiAzProgramMonitor azProgrammMonitor;
    /**
     * Non-modal window that hosts azProgrammMonitor while a logger is being programmed; both are
     * created by the first progress event and released by the end-of-programming event.
     */
    private JDialog programmDialog;
    // Diagramm drucken
    private JButton printChartButton;
    // Schriftsatz Buttons
    private JButton fontPlus;
    private JButton fontMinus;
    // Reset Eintrag
    private DateCoosingField dateChoos;
    private JCheckBox cbResetDateOn;
    /**
     * Reset dates keyed by serial number; this map is passed to both table models and the diagram,
     * written through putResetDate, and pushed to the consumers again by
     * updateTabelModelResetDates or direct setResetDates calls. loadXmlFile replaces it with the
     * map read from the file.
     */
    private HashMap<Integer, Date> resetDates = new HashMap<Integer, Date>();
    // GuiLCD relevante VAriablen 
    private boolean readingFlag;
    /**
     * True when the serial settings use a baud rate other than 115200; then the reset-date
     * controls are hidden, the read button is shown instead, and the checkbox listener does
     * nothing.
     */
    private boolean oldAzVersion;
    // Processing Bar
    private ProcessingBar procBar;


    private JButton phpPost;
    /**
     * Web-upload user data; when null the upload button stays hidden and disabled and gets no
     * listener.
     */
    private UserParameter userPatameter;
    private JButton clearTableModelButton;

    //
    // Konstruktoren 
    //
    /**
     * Konstruktor ohne Menü.<br>
     *
     * @throws SerialConnectionException
     */
    public GuiLCD() throws SerialConnectionException {
        super();
        // Every constructor uses the same order: create the connection with default AZ serial
        // parameters, register this dialog as its event target, set the menu state, then build the
        // UI; jbInit comes last because it reads showMenueFlag and userPatameter and may open the
        // connection at once.
        try {
            valueReader = new AZALcdConnection(new SerialIoEventConnection(new SerialParametersAz()));
            valueReader.setGuiLcdEvent(this);
            menue = null;
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiLCD GuiLCD Methode", ex);
            // Only serial failures leave the constructor, rethrown as a new
            // SerialConnectionException with the same message; any other exception is logged and
            // the constructor returns with whatever part of the dialog had been built.
            if (ex instanceof SerialConnectionException) {
                throw new SerialConnectionException(ex.getMessage());
            }
        }
    }

    /**
     * Konstruktor mit Titel und Menüeinstellung. <br>
     *
     * @param s String
     * @param showMenueFlag boolean
     */
    public GuiLCD(String s, boolean showMenueFlag) throws SerialConnectionException {
        super();
        try {
            valueReader = new AZALcdConnection(new SerialIoEventConnection(new SerialParametersAz()));
            valueReader.setGuiLcdEvent(this);
            this.setTitle(s);
            // showMenueFlag selects standalone mode: with a menu the dialog starts idle and waits
            // for the user, without one jbInit opens the serial connection immediately.
            this.showMenueFlag = showMenueFlag;
            menue = null;
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiLCD GuiLCD Methode", ex);
            if (ex instanceof SerialConnectionException) {
                throw new SerialConnectionException(ex.getMessage());
            }
        }
    }

    /**
     * Konstruktor mit Benutzerparametern, Titel und Menüeinstellung. <br>
     *
     * @param userPatameter UserParameter
     * @param s String
     * @param showMenueFlag boolean
     */
    public GuiLCD(UserParameter userPatameter, String s, boolean showMenueFlag) throws SerialConnectionException {
        super();
        try {
            valueReader = new AZALcdConnection(new SerialIoEventConnection(new SerialParametersAz()));
            valueReader.setGuiLcdEvent(this);
            this.setTitle(s);
            this.showMenueFlag = showMenueFlag;
            menue = null;
            // Has to be set before jbInit, which decides from it whether the web-upload button is
            // shown and wired.
            this.userPatameter = userPatameter;
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiLCD GuiLCD Methode", ex);
            if (ex instanceof SerialConnectionException) {
                throw new SerialConnectionException(ex.getMessage());
            }
        }
    }

    /**
     * Konstruktor mit Frame als Eltern Component. <br>
     *
     * @param owner Frame
     * @param title String
     * @param modal boolean
     */
    public GuiLCD(Frame owner, String title, boolean modal) throws SerialConnectionException {
        // This owner constructor and the Dialog one below never set showMenueFlag, so the dialog
        // runs without a menu and starts receiving at once.
        super(owner, title, modal);
        try {
            valueReader = new AZALcdConnection(new SerialIoEventConnection(new SerialParametersAz()));
            valueReader.setGuiLcdEvent(this);
            menue = null;
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiLCD GuiLCD Methode", ex);
            if (ex instanceof SerialConnectionException) {
                throw new SerialConnectionException(ex.getMessage());
            }
        }
    }

    /**
     * Konstruktor mit Dialog als Eltern Component. <br>
     *
     * @param owner Dialog
     * @param title String
     * @param modal boolean
     */
    public GuiLCD(Dialog owner, String title, boolean modal) throws SerialConnectionException {
        // Same sequence as the Frame variant, with a Dialog as owner.
        super(owner, title, modal);
        try {
            valueReader = new AZALcdConnection(new SerialIoEventConnection(new SerialParametersAz()));
            valueReader.setGuiLcdEvent(this);
            menue = null;
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiLCD GuiLCD Methode", ex);
            if (ex instanceof SerialConnectionException) {
                throw new SerialConnectionException(ex.getMessage());
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    /**
     * Initialisierung des Dialogs.<br>
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // Icons below are loaded as classpath resources through this class's loader.
        ClassLoader cl = this.getClass().getClassLoader();
        this.setLayout(new BorderLayout());
        // table init
        valueTable = new LcdFormatedTable();
        valueTable.setModel(new LcdValueTableModel());
        // Both tables report selection changes to valueChanged, which copies the selected row into
        // the other table and redisplays that reading.
        valueTable.getSelectionModel().addListSelectionListener(this);

        fixedTable = new LcdFormatedTable();
        fixedTable.setModel(new LcdInfoTableModel());

        fixedTable.getSelectionModel().addListSelectionListener(this);
        ((LcdFormatedTable) fixedTable).setValueTable(valueTable);
        ((LcdFormatedTable) valueTable).setInfoTable(fixedTable);
        // After linking the two tables to each other, the value table becomes the scroll pane body
        // while fixedTable sits in a separate viewport used as row header, so it stays in place
        // when scrolling sideways but moves with the body when scrolling vertically; its header
        // fills the upper-left corner.
        scroll = new JScrollPane(valueTable);
        viewport = new JViewport();
        viewport.setView(fixedTable);
        viewport.setPreferredSize(fixedTable.getPreferredSize());
        scroll.setRowHeaderView(viewport);
        scroll.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, fixedTable.getTableHeader());
        centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(scroll, BorderLayout.CENTER);

        toolBar = new JToolBar();
        printButton = new JButton();
        printButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Print.png")));
        printButton.setMargin(new Insets(0, 0, 0, 0));
        printButton.setBorderPainted(false);
        printButton.setFocusPainted(false);

        // startStop Button
        startStopReciving = new JButton();
        startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstop.png")));
        startStopReciving.setMargin(new Insets(0, 0, 0, 0));
        startStopReciving.setBorderPainted(false);
        startStopReciving.setFocusPainted(false);

        // exportButton
        exportButton = new JButton();
        exportButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Export.png")));
        exportButton.setMargin(new Insets(0, 0, 0, 0));
        exportButton.setBorderPainted(false);
        exportButton.setFocusPainted(false);

        // Karten Button
        showMapButton = new JButton();
        showMapButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Map.png")));
        showMapButton.setMargin(new Insets(0, 0, 0, 0));
        showMapButton.setBorderPainted(false);
        showMapButton.setFocusPainted(false);

        // print Chart Button
        printChartButton = new JButton();
        printChartButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/PrintChart.png")));
        printChartButton.setMargin(new Insets(0, 0, 0, 0));
        printChartButton.setBorderPainted(false);
        printChartButton.setFocusPainted(false);

        // Schriftsatz Button
        fontPlus = new JButton();
        fontPlus.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/fontMore.png")));
        fontPlus.setMargin(new Insets(0, 0, 0, 0));
        fontPlus.setBorderPainted(false);
        fontPlus.setFocusPainted(false);

        // Schriftsatz Button
        fontMinus = new JButton();
        fontMinus.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/fontLess.png")));
        fontMinus.setMargin(new Insets(0, 0, 0, 0));
        fontMinus.setBorderPainted(false);
        fontMinus.setFocusPainted(false);

        // PhpPost Button
        phpPost = new JButton();
        phpPost.setIcon(new ImageIcon(cl.getResource("images/WebStart/SendDataWeb.png")));
        phpPost.setMargin(new Insets(0, 0, 0, 0));
        phpPost.setBorderPainted(false);
        phpPost.setFocusPainted(false);
        // The upload button only takes part when user data was given; otherwise it is hidden,
        // disabled and has no listener, while later code still switches its enabled state along
        // with the other buttons.
        if (userPatameter != null) {
            phpPost.setVisible(true);
            phpPost.addActionListener(this);
        } else {
            phpPost.setVisible(false);
            phpPost.setEnabled(false);
        }

        // Liste leeren Button
        clearTableModelButton = new JButton();
        clearTableModelButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/MessungDelete.png")));
        clearTableModelButton.setMargin(new Insets(0, 0, 0, 0));
        clearTableModelButton.setBorderPainted(false);
        clearTableModelButton.setFocusPainted(false);

        // Reset Label und field
        dateChoos = new DateCoosingField();

        // Toolbar order: chart print, table print, export, start/stop, map, upload, clear list,
        // smaller font, larger font.
        toolBar.add(printChartButton);
        toolBar.add(printButton);
        toolBar.add(exportButton);
        toolBar.addSeparator();
        toolBar.add(startStopReciving);
        toolBar.addSeparator();
        toolBar.add(showMapButton);
        toolBar.add(phpPost);
        toolBar.add(new JSeparator(SwingConstants.VERTICAL));
        toolBar.add(clearTableModelButton);
        toolBar.add(fontMinus);
        toolBar.add(fontPlus);

        footerPanel = new JPanel(new BorderLayout());
        // Button captions are looked up in the current language, with German fallbacks.
        String closeLable = LocationTransform.getInstance().getLangValue("GuiLCDSchließen", "Schließen");
        closeButton = new JButton(closeLable);
        String takeOverLable = LocationTransform.getInstance().getLangValue("GuiLCDLoggerUebernehmen", "Übernehmen");

        takeOverButton = new JButton(takeOverLable);
        String readLable = LocationTransform.getInstance().getLangValue("GuiLCDLoggerLesen", "Logger auslesen");
        readButton = new JButton(readLable);
        // Dateneingabe GUI Elemente
        JPanel panelWest = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dateChoos = new DateCoosingField();
        // The date field and the reset checkbox share one item listener, which keeps resetDates in
        // step with the user's choice.
        dateChoos.addItemListener(getItemListener());
        String cbInfoString = LocationTransform.getInstance().getLangValue("GuiLCDLoggerCbAnLabel", "An");
        cbResetDateOn = new JCheckBox(cbInfoString);
        cbResetDateOn.addItemListener(getItemListener());
        panelWest.add(cbResetDateOn);
        panelWest.add(dateChoos);

        JPanel panelEast = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelEast.add(readButton);
        panelEast.add(takeOverButton);
        panelEast.add(new JLabel("           "));
        panelEast.add(closeButton);

        footerPanel.add(panelWest, BorderLayout.WEST);
        footerPanel.add(panelEast, BorderLayout.EAST);

        // All these buttons report to actionPerformed, which tells them apart by event source.
        printButton.addActionListener(this);
        closeButton.addActionListener(this);
        readButton.addActionListener(this);
        takeOverButton.addActionListener(this);
        startStopReciving.addActionListener(this);
        exportButton.addActionListener(this);
        showMapButton.addActionListener(this);
        printChartButton.addActionListener(this);
        fontPlus.addActionListener(this);
        fontMinus.addActionListener(this);
        clearTableModelButton.addActionListener(this);
        // rechter Block 
        rightLcdMainPanel = new JPanel(new BorderLayout());
        rightLcdMainPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
        // The right block holds the leak-state label on a coloured background; at the initial
        // basis it is (int)(700 / 5.5) = 127 pixels wide and 600 / 3 = 200 high.
        rightLcdMainPanel.setPreferredSize(new Dimension((int) (sizex / 5.5), sizey / 3));
        rightLcdMainPanel.setMinimumSize(new Dimension((int) (sizex / 5.5), sizey / 3));
        labelLeckState = new JLabel("", SwingConstants.CENTER);
        labelLeckState.setFont(new Font("Arial", Font.BOLD, 19));
        rightLcdMainPanel.add(labelLeckState, BorderLayout.CENTER);
        // linker Block
        leftLcdMainPanel = new JPanel(new BorderLayout());
        // The left block holds the serial and info labels above the diagram; at the initial basis
        // it is (int)(700 / 1.28) = 546 by 600 / 3 - 10 = 190 pixels. packGui later recomputes
        // these from the real dialog size.
        leftLcdMainPanel.setPreferredSize(new Dimension((int) (sizex / 1.28), ((sizey / 3) - 10)));
        leftLcdMainPanel.setMinimumSize(new Dimension((int) (sizex / 1.28), ((sizey / 3) - 10)));
        leftTopLcdMainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        labelInfoText = new JLabel("");
        lableSerLogger = new JLabel("");
        JSeparator spacer = new JSeparator();
        spacer.setPreferredSize(new Dimension(80, 0));

        leftTopLcdMainPanel.add(lableSerLogger);
        leftTopLcdMainPanel.add(spacer);
        leftTopLcdMainPanel.add(labelInfoText);
        lcdDiagramm = new LcdDiagramm();
        leftLcdMainPanel.add(leftTopLcdMainPanel, BorderLayout.NORTH);
        leftLcdMainPanel.add(lcdDiagramm, BorderLayout.CENTER);
        leftLcdMainPanel.setBorder(BorderFactory.createEtchedBorder());

        // mainGuiBlock 
        lcdMainPanel = new JPanel(new GridBagLayout());
        // The LCD strip is fixed to the full width and a third of the height, 700 by 200 at the
        // initial basis.
        lcdMainPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        lcdMainPanel.setPreferredSize(new Dimension(sizex, sizey / 3));
        lcdMainPanel.setMaximumSize(new Dimension(sizex, sizey / 3));
        lcdMainPanel.setMinimumSize(new Dimension(sizex, sizey / 3));
        GridBagConstraints gbc = new GridBagConstraints();

        // The left block takes all extra width (weightx 0.7 against 0) and all extra height, while
        // the right block keeps its preferred size inside a 10 pixel margin.
        gbc.insets = new Insets(1, 5, 1, 0);
        gbc.weightx = 0.7;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        lcdMainPanel.add(leftLcdMainPanel, gbc);
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        lcdMainPanel.add(rightLcdMainPanel, gbc);
        // Dialogaufbau
        if (showMenueFlag) {

            // Menu mode: menu and toolbar are stacked at the top, the saved language is
            // preselected in the menu, and the map, close and take-over buttons are hidden.
            menue = new LcdMenuBar(this);
            JPanel contentTop = new JPanel(new BorderLayout());
            contentTop.add((menue), BorderLayout.NORTH);
            contentTop.add(toolBar, BorderLayout.SOUTH);
            this.getContentPane().add(contentTop, BorderLayout.NORTH);
            // The Language property holds a language constant as a decimal string, written by the
            // language actions in actionPerformed.
            if (ProgramProperties.getInstance().containsKey("Language")) {
                int language = new Integer((String) ProgramProperties.getInstance().get("Language")).intValue();
                menue.selectRadioButton(language);

            }

            showMapButton.setVisible(false);
            closeButton.setVisible(false);
            takeOverButton.setVisible(false);
        } else {
            // Without a menu only the toolbar goes to the top.
            this.getContentPane().add(toolBar, BorderLayout.NORTH);
        }
        // The LCD strip and the footer are stacked at the bottom; the center slot is filled by
        // addGpsMapVersion.
        JPanel contentBottom = new JPanel(new BorderLayout());
        contentBottom.add(lcdMainPanel, BorderLayout.CENTER);
        contentBottom.add(footerPanel, BorderLayout.SOUTH);
        this.getContentPane().add(contentBottom, BorderLayout.SOUTH);

        // Karten GUI
        this.showMapFlag = false;
        // Starts without the map, which puts centerPanel into the content pane's center slot; no
        // repack here because pack follows.
        addGpsMapVersion(showMapFlag, false);

        // Logger status
        // reading logger
        if (!showMenueFlag) {
            // Without a menu reception starts right away; read and take-over stay disabled until
            // reception is stopped through the start/stop button.
            this.valueReader.initCommunication();
            this.readButton.setEnabled(false);
            this.takeOverButton.setEnabled(false);
        } else {

            // With a menu the dialog starts idle: the button shows the start icon, manual reading
            // is allowed, and close, take-over and saving stay off until data exists.
            this.startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
            this.fixedTable.setRowSelectionAllowed(true);
            this.valueTable.setRowSelectionAllowed(true);
            this.readButton.setEnabled(true);
            this.takeOverButton.setEnabled(false);
            this.closeButton.setEnabled(false);
            menue.setEnableMenueItem("saveTableData", false);
        }

        // Font size comes from the GuiLcdTabelFontSize property, default 14, and keeps the name
        // and style fixedTable already uses; a non-numeric value is logged and both tables keep
        // their current font.
        int tabelFontSize = 14;
        try {
            tabelFontSize = Integer.parseInt((String) ProgramProperties.getInstance().getProperty("GuiLcdTabelFontSize", "14"));
            Font fixedFant = ((LcdFormatedTable) fixedTable).getTableFont();
            if (fixedFant != null) {
                ((LcdFormatedTable) fixedTable).setTableFont(new Font(fixedFant.getName(), fixedFant.getStyle(), tabelFontSize));
                ((LcdFormatedTable) valueTable).setTableFont(new Font(fixedFant.getName(), fixedFant.getStyle(), tabelFontSize));
            }
        } catch (Exception e) {
            ProgramProperties.getInstance().loggException("GuiLCD jbInit Methode", e);
        }

        // After packing, the packed size replaces sizex and sizey, so it becomes the minimum the
        // resize listener enforces and the basis for centering.
        this.pack();

        // Dialoggröße merken
        Dimension d = this.getSize();
        if (d != null) {
            sizex = (int) d.getWidth();
            sizey = (int) d.getHeight();
        }
        this.addWindowListener(getWindowListener());
        this.addComponentListener(getComponentListener());
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Centers the dialog on the screen; on a 1920 by 1080 screen with a packed size of 700 by
        // 600 the top-left corner lands at 610, 240.
        this.setLocation(java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 2 - sizex / 2, java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey / 2);
        initResetDateMap();
        // The baud rate of the connection's parameters selects the device mode: 115200 enables
        // reset-date editing, any other rate hides it and shows the read button instead.
        if (valueReader.getSerialParameter().getBaudRate() == 115200) {
            oldAzVersion = false;
            setResetDateVisible(true);
        } else {
            oldAzVersion = true;
            setResetDateVisible(false);
        }
        // Showing the dialog is the last step of construction; for a modal dialog this call blocks
        // until the dialog is closed.
        setVisible(true);
    }

    private WindowListener getWindowListener() {
        return new WindowAdapter() {
            // On closing, the progress animation is stopped and waited for at most 200 ms, the
            // serial link is closed, and in menu mode the properties are saved and the JVM exits
            // whether or not saving succeeded.
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);

                // prozessbar stop
                if (procBar != null) {
                    procBar.stopProcessingBar();
                    try {
                        procBar.join(200);
                    } catch (InterruptedException irEx) {
                        ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", irEx);
                    }
                }
                // serielle schnittstelle schließen
                if (valueReader != null && valueReader.isOpen()) {
                    valueReader.endCommunication();
                }
                // Tabellen und bilder entfernen
                removeAll();
                if (showMenueFlag) {
                    try {
                        ProgramProperties.getInstance().saveProperties();
                    } catch (IOException ioEx) {
                        System.exit(0);
                    }
                    System.exit(0);
                }
            }
        };
    }

    private ComponentListener getComponentListener() {
        return new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                super.componentResized(e);
                Dimension d = GuiLCD.this.getSize();
                if (d != null) {
                    // Enforces the remembered size as minimum one axis at a time: shrinking a 700
                    // wide dialog to 500 sets the width back to 700 and keeps the new height. Each
                    // setSize that changes the size fires another resize event.
                    if (d.getHeight() < (sizey)) {
                        GuiLCD.this.setSize((int) d.getWidth(), sizey);
                    }
                    if (d.getWidth() < (sizex)) {
                        GuiLCD.this.setSize(sizex, (int) d.getHeight());
                    }
                    // Every resize recomputes the LCD strip sizes from the new dialog size.
                    packGui();
                }

            }
        };
    }

    private ItemListener getItemListener() {
        return new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                Object selectedItem = e.getSource();
                // Mausklick noch nicht beendet: erst danach verarbeiten, sonst schaltet der Fokuswechsel zum Dialog die Box ein zweites Mal um
                if (selectedItem instanceof JCheckBox && ((JCheckBox) selectedItem).getModel().isPressed()) {
                    // Re-posting the same event to the event queue repeats this check until the
                    // mouse button is released, so the change is processed only once the click has
                    // ended.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            itemStateChanged(e);
                        }
                    });
                    return;
                }
                if (selectedItem instanceof JCheckBox) {
                    // Checkbox changes are ignored entirely in old device mode, where the reset
                    // controls are hidden anyway.
                    if (!oldAzVersion) {
                        // While not reading, the checkbox acts on the selected logger first and
                        // then offers to apply the same change to all listed loggers.
                        if (!readingFlag) {
                            if (((JCheckBox) selectedItem).isSelected()) {
                                if (valueTable != null && fixedTable != null) {
                                    // The selected row is taken from the value table, or from
                                    // fixedTable when the value table has none; since both share
                                    // row indexes, the serial is read from column 1 of fixedTable
                                    // for that row.
                                    int row = valueTable.getSelectedRow();
                                    if (row == -1) {
                                        row = fixedTable.getSelectedRow();
                                    }
                                    // nehme das aktuell Resetdatum
                                    if (row > -1) {
                                        String serial = (String) fixedTable.getValueAt(row, 1);
                                        Date d = dateChoos.getCurrentDate();
                                        putResetDate(new Integer(serial).intValue(), d);
                                        updateTabelModelResetDates();
                                    }
                                    String yesStr = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
                                    String noStr = LocationTransform.getInstance().getLangValue("optionNo", "Nein");
                                    String frmTxt = LocationTransform.getInstance().getLangValue("GuiLCDResetDateAddAllMess", "Soll das gewählte Resetdatum auf die anderen Logger Übertragen werden?");
                                    String askAllResetPoint = LocationTransform.getInstance().getLangValue("GuiLCDResetDateAddAllFram", "Resetdatum aktualisieren");
                                    Object[] options = {yesStr, noStr};
                                    // Abfrage für alle Logger
                                    int returnCode = JOptionPane.showOptionDialog(null, frmTxt, askAllResetPoint, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                                    // The options array puts Yes first, so choosing it returns
                                    // index 0, which equals JOptionPane.OK_OPTION; No returns 1
                                    // and closing the question returns -1, and both leave the
                                    // other loggers unchanged.
                                    if (returnCode == JOptionPane.OK_OPTION) {
                                        Date allResetDate = dateChoos.getCurrentDate();
                                        int rowCount = fixedTable.getRowCount();
                                        String serial = "";

                                        // Every row with a non-empty serial gets the chosen date
                                        // through putResetDate; a logger that already has a date
                                        // keeps it unless the new date lies after the zero date.
                                        for (int i = 0; i < rowCount; i++) {
                                            serial = (String) fixedTable.getValueAt(i, 1);
                                            if (serial != null && !serial.equals("")) {
                                                putResetDate(new Integer(serial).intValue(), allResetDate);
                                            }
                                        }
                                        updateTabelModelResetDates();

                                    }
                                }
                            } else {
                                // Unchecking removes the selected logger's reset date and then
                                // offers to remove the reset dates of all listed loggers.
                                if (valueTable != null) {
                                    int row = valueTable.getSelectedRow();
                                    if (row == -1) {
                                        row = fixedTable.getSelectedRow();
                                    }
                                    // Resetdatum des ausgewählten Loggers entfernen
                                    if (row > -1) {
                                        String serial = (String) fixedTable.getValueAt(row, 1);
                                        resetDates.remove(new Integer(serial));
                                        updateTabelModelResetDates();
                                    }
                                    String yesStr = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
                                    String noStr = LocationTransform.getInstance().getLangValue("optionNo", "Nein");
                                    String frmTxt = LocationTransform.getInstance().getLangValue("GuiLCDResetDateRemoveAllMess", "Soll das Resetdatum auch bei den anderen Loggern entfernt werden?");
                                    String askAllResetPoint = LocationTransform.getInstance().getLangValue("GuiLCDResetDateRemoveAllFrame", "Resetdatum entfernen");
                                    Object[] options = {yesStr, noStr};
                                    // Abfrage für alle Logger
                                    int returnCode = JOptionPane.showOptionDialog(null, frmTxt, askAllResetPoint, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                                    // As above, Yes is option 0 and matches OK_OPTION.
                                    if (returnCode == JOptionPane.OK_OPTION) {
                                        int rowCount = fixedTable.getRowCount();
                                        String serial = "";
                                        for (int i = 0; i < rowCount; i++) {
                                            serial = (String) fixedTable.getValueAt(i, 1);
                                            if (serial != null && !serial.equals("")) {
                                                resetDates.remove(new Integer(serial));
                                            }
                                        }
                                        updateTabelModelResetDates();
                                    }
                                }
                            }

                        } else {
                            // During reading the checkbox applies to every listed logger at once,
                            // without asking: checking gives each non-empty serial the current
                            // date, unchecking removes each one's entry.
                            int rowCount = fixedTable.getRowCount();
                            String serial = "";
                            if (((JCheckBox) selectedItem).isSelected()) {
                                Date d = dateChoos.getCurrentDate();
                                for (int i = 0; i < rowCount; i++) {
                                    serial = (String) fixedTable.getValueAt(i, 1);
                                    if (serial != null && !serial.equals("")) {
                                        putResetDate(new Integer(serial).intValue(), d);
                                    }
                                }
                            } else {
                                // alle Einträge entfernen
                                for (int i = 0; i < rowCount; i++) {
                                    serial = (String) fixedTable.getValueAt(i, 1);
                                    if (serial != null && !serial.equals("")) {
                                        resetDates.remove(new Integer(serial));
                                    }
                                }
                            }
                            // Both table models and the diagram are refreshed after either bulk
                            // change.
                            updateTabelModelResetDates();
                        }
                    }
                } else if (selectedItem instanceof DateCoosingField) {
                    // A new date only matters while the checkbox is on: it is applied to the
                    // selected logger, or, with no selection, to every logger that already has a
                    // reset date.
                    if (cbResetDateOn.isSelected() && valueTable != null && fixedTable != null) {
                        int row = valueTable.getSelectedRow();
                        if (row == -1) {
                            row = fixedTable.getSelectedRow();
                        }
                        if (row > -1) {
                            String serial = (String) fixedTable.getValueAt(row, 1);
                            Date d = dateChoos.getCurrentDate();
                            putResetDate(new Integer(serial).intValue(), d);
                            updateTabelModelResetDates();
                        } else {
                            Date d = dateChoos.getCurrentDate();
                            // The keys are copied before the map is cleared, so the loop puts
                            // entries back without iterating over the map it changes; after clear,
                            // putResetDate always inserts. Loggers without a reset date stay
                            // without one.
                            HashSet<Integer> copyOfKeys = new HashSet<Integer>(resetDates.keySet());
                            Iterator it = copyOfKeys.iterator();
                            resetDates.clear();
                            Integer actkeyObj = null;
                            while (it.hasNext()) {
                                actkeyObj = (Integer) it.next();
                                putResetDate(actkeyObj, d);
                            }
                            updateTabelModelResetDates();
                        }
                    }
                }

            }
        };
    }

    private void updateTabelModelResetDates() {
        LcdInfoTableModel infoModel = (LcdInfoTableModel) fixedTable.getModel();
        // Pushes the current map into both models and the diagram, then forces both tables to
        // redraw with it.
        infoModel.setResetDates(resetDates);
        ((LcdValueTableModel) valueTable.getModel()).setResetDates(resetDates);
        fixedTable.updateUI();
        valueTable.updateUI();
        lcdDiagramm.setResetDates(resetDates);
        // suche aktuelle Auswahl der ersten Tabelle ---

        int rowSum = fixedTable.getRowCount();
        // Redraws the chart and leak label for the row selected in fixedTable, or clears the
        // display when nothing is selected.
        int rowNum = fixedTable.getSelectedRow();
        if (rowNum > -1) {
            // getObjectForRow is addressed in the reverse of view order: with 5 rows, view row 0
            // maps to object 4 and view row 4 to object 0.
            Object actObj = infoModel.getObjectForRow(rowSum - 1 - rowNum);
            if (actObj instanceof LcdEventData14) {
                lcdDiagramm.setChart((LcdEventData14) actObj);
                // The leak state shown is read from table column 2 as a numeric String, not from
                // the data object, so it matches what the table displays.
                Object info = infoModel.getValueAt(rowNum, 2);
                if (info instanceof String) {
                    setLekstateLabel(Integer.parseInt((String) info));
                }
            } else if (actObj instanceof LcdEventData21) {
                lcdDiagramm.setChart((LcdEventData21) actObj);
                Object info = infoModel.getValueAt(rowNum, 2);
                if (info instanceof String) {
                    setLekstateLabel(Integer.parseInt((String) info));
                }
            }
        } else {
            // With no selection, -1 reaches the default case of setLekstateLabel, which blanks the
            // label and restores the dialog background.
            labelInfoText.setText("");
            lableSerLogger.setText("");
            lcdDiagramm.clear();
            setLekstateLabel(-1);
        }

    }

    private void addGpsMapVersion(boolean showMap, boolean packNow) {

        if (showMap) {

            // Showing: centerPanel is moved into a new left panel, which detaches it from the
            // content pane, a new map panel is built, and both go into a horizontal split pane in
            // the center slot; the table side prefers half the remembered width, 350 pixels at a
            // width of 700.
            this.splitCenterPanel = new JPanel();
            this.gpsPanel = new MainPanel(this, this);
            splitCenterPanel.setPreferredSize(new Dimension(sizex / 2, sizey));
            this.splitCenterPanel.setLayout(new BorderLayout());
            this.splitCenterPanel.add(centerPanel, BorderLayout.CENTER);
            // splitPane
            this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, splitCenterPanel, gpsPanel);
            this.getContentPane().add(splitPane, BorderLayout.CENTER);
            if (packNow) {
                packGui();
            }
        } else {
            // Hiding: the split pane and its left panel are emptied, which releases centerPanel,
            // and the map panel is discarded before centerPanel returns to the center slot.
            if (splitPane != null) {
                this.getContentPane().remove(splitPane);
                splitPane.removeAll();
                splitPane = null;
                splitCenterPanel.removeAll();
                splitCenterPanel = null;
            }
            if (gpsPanel != null) {
                gpsPanel.setVisible(false);
                gpsPanel.removeAll();
                gpsPanel = null;
            }
            this.getContentPane().add(centerPanel, BorderLayout.CENTER);
            // packNow is false only when called from jbInit, where pack is still to come; the
            // toggle paths pass true so the LCD strip is resized at once.
            if (packNow) {
                packGui();
            }

        }

    }

    private void wrongDayVersionInTable() {
        if (readingFlag) {
            // If reception is running, a synthetic click on the start/stop button stops it through
            // the same code the user triggers, before the error is shown; the action command SELF
            // matches none of the menu commands.
            this.actionPerformed(new ActionEvent(this.startStopReciving, ActionEvent.ACTION_PERFORMED, "SELF"));
        }
        showMessageDayVersionError();
    }

    /**
     * Methde zum hinzufügen neuer Werte.<br>
     *
     * @param event AzaLcdEvent
     * @param addValues boolean
     */
    private void addLcdEventObject(AzaLcdEvent event, boolean addValues) {
        // Shared by live reception, where addValues is true and the reading is appended, and by
        // row selection, where addValues is false and an existing reading is only redisplayed.
        LcdValueTableModel valueModel = null;
        LcdInfoTableModel infoModel = null;
        if (valueTable.getModel() != null) {
            valueModel = (LcdValueTableModel) valueTable.getModel();
        }
        if (fixedTable.getModel() != null) {
            infoModel = (LcdInfoTableModel) fixedTable.getModel();
        }

        // -- prÜfe ob RESET ZEITPUNKT bereits vorhanden ist 
        // -- und wenn nicht einen ALLGEMEINEN einsetzen -- 
        if (readingFlag && cbResetDateOn.isSelected()) {
            // While reading with the reset checkbox on, a logger seen for the first time gets the
            // date field's current date as reset date; loggers already in the map keep their date
            // because of the containsKey check.
            if (event.getDataObject() instanceof LcdEventData14) {
                int ser = ((LcdEventData14) event.getDataObject()).getSerialNumber();
                if (!resetDates.containsKey(new Integer(ser))) {
                    putResetDate(ser, dateChoos.getCurrentDate());
                }
                // The models receive the map only once it holds at least one entry.
                if (resetDates.size() > 0) {
                    infoModel.setResetDates(resetDates);
                    valueModel.setResetDates(resetDates);
                }

            } else if (event.getDataObject() instanceof LcdEventData21) {
                int ser = ((LcdEventData21) event.getDataObject()).getSerialNumber();
                if (!resetDates.containsKey(new Integer(ser))) {
                    putResetDate(ser, dateChoos.getCurrentDate());
                }
                if (resetDates.size() > 0) {
                    infoModel.setResetDates(resetDates);
                    valueModel.setResetDates(resetDates);
                }
            }
        }
        lcdDiagramm.setResetDates(resetDates);
        // The 14 and 21 data types are separate classes, so both branches below repeat the same
        // steps for their type.
        if ((valueTable != null) && (valueModel != null) && (fixedTable != null) && (infoModel != null)) {
            String logText = LocationTransform.getInstance().getLangValue("GuiLCDLoggerLabelSer", "Logger:");

            if (event.getDataObject() instanceof LcdEventData14) {
                LcdEventData14 obj = (LcdEventData14) event.getDataObject();
                // The table holds only one day version: with rows present, a reading of a
                // different day version is not added, reception is stopped and an error is shown.
                // With no rows the check passes whatever day version the model holds.
                if (!infoModel.getDayVersion().equals(obj.getDayVersion()) && infoModel.getRowCount() != 0) {
                    wrongDayVersionInTable();
                } else {
                    if (addValues) {
                        infoModel.addLoggerValue(obj);
                        valueModel.addLoggerValue(obj);
                    }
                    // After rows change, the row header width is re-fitted and column 0 gets a
                    // checkbox editor so the print mark can be toggled.
                    viewport.setPreferredSize(fixedTable.getPreferredSize());
                    this.fixedTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));
                    if (lcdDiagramm != null) {
                        lcdDiagramm.setChart(obj);

                        // Chart, serial label and info text always follow the latest reading or
                        // selection handled here.
                        lableSerLogger.setFont(new Font("Arial", Font.PLAIN, 20));
                        lableSerLogger.setText(logText + " " + obj.getSerialNumber());
                        labelInfoText.setText(obj.getInfo());
                        // Leckstatus aus der Tabelle, falls ein Resetdatum gesetzt ist
                        if (resetDates.containsKey(new Integer(obj.getSerialNumber()))) {
                            // With a reset date set, the leak state comes from column 2 of this
                            // serial's table row; if no row is found or the value is not a String,
                            // the leak state delivered in the reading is used.
                            int actRow = infoModel.getRowForSerial(obj.getSerialNumber());
                            if (actRow > -1) {
                                Object info = infoModel.getValueAt(actRow, 2);
                                if (info instanceof String) {
                                    setLekstateLabel((Integer.parseInt((String) info)));
                                } else {
                                    setLekstateLabel((obj.getLeakState()));
                                }
                            } else {
                                setLekstateLabel((obj.getLeakState()));
                            }
                        } else {
                            setLekstateLabel((obj.getLeakState()));
                        }
                    }

                }
            }
            if (event.getDataObject() instanceof LcdEventData21) {
                LcdEventData21 obj = (LcdEventData21) event.getDataObject();
                // Same day-version rule as for the 14 type.
                if (!infoModel.getDayVersion().equals(obj.getDayVersion()) && infoModel.getRowCount() != 0) {
                    wrongDayVersionInTable();
                } else {
                    if (addValues) {
                        infoModel.addLoggerValue(obj);
                        valueModel.addLoggerValue(obj);
                    }
                    viewport.setPreferredSize(fixedTable.getPreferredSize());
                    this.fixedTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));
                    if (lcdDiagramm != null) {
                        lcdDiagramm.setChart(obj);
                        lableSerLogger.setText(logText + " " + obj.getSerialNumber());
                        labelInfoText.setText(obj.getInfo());
                        setLekstateLabel((obj.getLeakState()));
                        // Leckstatus aus der Tabelle, falls ein Resetdatum gesetzt ist
                        if (resetDates.containsKey(new Integer(obj.getSerialNumber()))) {
                            // Same leak-state choice as for the 14 type: the table value when a
                            // reset date exists, the reading's own value otherwise.
                            int actRow = infoModel.getRowForSerial(obj.getSerialNumber());
                            if (actRow > -1) {
                                Object info = infoModel.getValueAt(actRow, 2);
                                if (info instanceof String) {
                                    setLekstateLabel((Integer.parseInt((String) info)));
                                } else {
                                    setLekstateLabel((obj.getLeakState()));
                                }
                            } else {
                                setLekstateLabel((obj.getLeakState()));
                            }
                        } else {
                            setLekstateLabel((obj.getLeakState()));
                        }
                    }

                }
            }

        }
    }

    //
    // Eventbehandlung
    //
    /**
     * Neue Werte werden empfangen.<br>
     *
     * @param event AzaLcdEvent
     */
    public void reciveLcdEvent(AzaLcdEvent event) {
        // Each reading from the connection is appended to both tables and displayed.
        addLcdEventObject(event, true);
    }

    /**
     * EventListener<br>
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Schliesen gedrückt
        if (e.getSource() == closeButton) {
            // Close button: ends the serial link, then disposes the dialog without exiting the
            // JVM.
            if (valueReader != null && valueReader.isOpen()) {
                valueReader.endCommunication();
            }
            this.removeAll();
            this.dispose();
        }
        // Drucken gedrückt
        if (e.getSource() == printButton) {
            // Table print runs only when both tables carry their expected model types and have
            // headers.
            if (valueTable.getModel() instanceof LcdValueTableModel && valueTable.getTableHeader() != null && fixedTable.getModel() instanceof LcdInfoTableModel && fixedTable.getTableHeader() != null) {
                this.prepareDataForPrint((LcdInfoTableModel) fixedTable.getModel(), (LcdValueTableModel) valueTable.getModel());
            }
        }
        // Auslesen gedrückt
        if (e.getSource() == readButton) {

            // Read button: a progress bar is started; a bar already running is stopped first and
            // waited for up to 500 ms before it is replaced.
            String procMessage = LocationTransform.getInstance().getLangValueAsHTML("GuiLcdLoadData", "Loggerdaten werden ausgelesen");
            if (procBar == null) {
                procBar = new ProcessingBar(procMessage);
                procBar.start();
            } else {
                procBar.stopProcessingBar();
                try {
                    procBar.join(500);
                } catch (InterruptedException irEx) {
                    ProgramProperties.getInstance().loggException("GuiLcd actionPerformed readButton", irEx);
                }
                procBar = new ProcessingBar(procMessage);
                procBar.start();
            }

            ClassLoader cl = this.getClass().getClassLoader();
            // If reception is still open it is ended and the current list is kept; otherwise both
            // models are replaced by empty ones. In both cases controls are disabled, readingFlag
            // is set and an LcdReadThread is started; lcdReaderThreadFinishEvent re-enables the
            // controls and clears readingFlag.
            if (valueReader != null && valueReader.isOpen()) {

                valueReader.endCommunication();
                this.startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
                this.fixedTable.setRowSelectionAllowed(true);
                ((LcdFormatedTable) fixedTable).setLockTable(false);
                this.valueTable.setRowSelectionAllowed(true);
                this.startStopReciving.setEnabled(false);
                this.printButton.setEnabled(false);
                this.takeOverButton.setEnabled(false);
                this.showMapButton.setEnabled(false);
                this.exportButton.setEnabled(false);
                this.printChartButton.setEnabled(false);
                if (this.showMenueFlag) {
                    menue.setEnableMenueItem("seriallAction", false);
                    menue.setEnableMenueItem("openTableData", false);
                    menue.setEnableMenueItem("saveTableData", false);
                }
                // With readingFlag set the reset checkbox acts on all loggers, and incoming
                // readings receive default reset dates while the checkbox is on.
                readingFlag = true;
                this.dateChoos.setEnabled(false);
                this.readButton.setEnabled(false);
                phpPost.setEnabled(false);
                clearTableModelButton.setEnabled(false);
                LcdReadThread readThread = new LcdReadThread(this);
                readThread.start();
            } else {

                this.startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
                this.startStopReciving.setEnabled(false);
                this.printButton.setEnabled(false);
                this.takeOverButton.setEnabled(false);
                this.showMapButton.setEnabled(false);
                this.exportButton.setEnabled(false);
                this.printChartButton.setEnabled(false);
                phpPost.setEnabled(false);
                clearTableModelButton.setEnabled(false);

                // A fresh read starts from empty models; the selection listeners stay attached
                // because setModel keeps each table's selection model.
                valueTable.setModel(new LcdValueTableModel());
                fixedTable.setModel(new LcdInfoTableModel());
                ((LcdFormatedTable) fixedTable).setLockTable(true);

                lcdDiagramm.clear();
                labelInfoText.setText("");
                lableSerLogger.setText("");
                labelLeckState.setText("");
                rightLcdMainPanel.setBackground(this.getBackground());

                this.fixedTable.setRowSelectionAllowed(true);
                this.valueTable.setRowSelectionAllowed(true);
                if (this.showMenueFlag) {
                    menue.setEnableMenueItem("seriallAction", false);
                    menue.setEnableMenueItem("openTableData", false);
                    menue.setEnableMenueItem("saveTableData", false);
                }
                readingFlag = true;
                this.dateChoos.setEnabled(false);
                this.readButton.setEnabled(false);

                LcdReadThread readThread = new LcdReadThread(this);
                readThread.start();
            }
        }
        // start/stop logger-lesen
        if (e.getSource() == startStopReciving && valueReader != null) {
            ClassLoader cl = this.getClass().getClassLoader();
            // Start/stop with the link open stops reception and re-enables reading, export,
            // printing, upload and clearing; take-over and close are re-enabled in the layout
            // without menu, the file and serial menu items in the menu layout.
            if (valueReader.isOpen()) {
                valueReader.endCommunication();
                this.startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
                this.fixedTable.setRowSelectionAllowed(true);
                ((LcdFormatedTable) fixedTable).setLockTable(false);
                this.valueTable.setRowSelectionAllowed(true);
                this.readButton.setEnabled(true);
                this.exportButton.setEnabled(true);
                this.printButton.setEnabled(true);
                this.printChartButton.setEnabled(true);
                phpPost.setEnabled(true);
                clearTableModelButton.setEnabled(true);
                if (!this.showMenueFlag) {
                    this.takeOverButton.setEnabled(true);
                    this.closeButton.setEnabled(true);
                } else {
                    menue.setEnableMenueItem("seriallAction", true);
                    menue.setEnableMenueItem("openTableData", true);
                    menue.setEnableMenueItem("saveTableData", true);
                }
                readingFlag = false;
            } else {
                try {
                    // alte liste entfernen

                    if (!oldAzVersion && valueTable.getRowCount() > 0) {
                        // Before restarting in new device mode with rows present, the user chooses
                        // whether to continue the list; only an explicit No, index 1 equal to
                        // NO_OPTION, clears it, while closing the question keeps it. In old mode,
                        // or with no rows, the list is cleared.
                        String yesStr = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
                        String noStr = LocationTransform.getInstance().getLangValue("optionNo", "Nein");
                        String frmTxt = LocationTransform.getInstance().getLangValue("GuiLCDClearTableModelMessage", "Soll die aktuelle Loggerliste weiter geführt werden?");
                        String frameTitle = LocationTransform.getInstance().getLangValue("GuiLCDClearTableModelFrameText", "Loggerliste Weiterführen?");
                        Object[] options = {yesStr, noStr};
                        int returnCode = JOptionPane.showOptionDialog(null, frmTxt, frameTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                        if (returnCode == JOptionPane.NO_OPTION) {
                            clearTableModel();
                        }
                    } else {
                        clearTableModel();
                    }

                    // initCommunication may throw SerialConnectionException, handled below; if it
                    // returns without the link open, nothing else changes.
                    valueReader.initCommunication();

                    if (valueReader.isOpen()) {
                        this.startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstop.png")));
                        ((LcdFormatedTable) fixedTable).setLockTable(true);
                        lcdDiagramm.clear();
                        labelInfoText.setText("");
                        lableSerLogger.setText("");
                        labelLeckState.setText("");
                        rightLcdMainPanel.setBackground(this.getBackground());

                        // During reception row selection is switched off in both tables, and
                        // valueChanged checks this, so user clicks do not redraw the chart over
                        // live readings.
                        this.fixedTable.setRowSelectionAllowed(false);
                        this.valueTable.setRowSelectionAllowed(false);
                        this.readButton.setEnabled(false);
                        this.takeOverButton.setEnabled(false);
                        this.exportButton.setEnabled(false);
                        this.printButton.setEnabled(false);
                        this.printChartButton.setEnabled(false);
                        phpPost.setEnabled(false);
                        clearTableModelButton.setEnabled(false);
                        if (this.showMenueFlag) {
                            menue.setEnableMenueItem("seriallAction", false);
                            menue.setEnableMenueItem("openTableData", false);
                            menue.setEnableMenueItem("saveTableData", false);
                        }
                        // Reset dates are cleared and the checkbox unchecked right before
                        // readingFlag is set, so each reception starts without reset dates.
                        initResetDateMap();
                        readingFlag = true;
                    }
                } catch (SerialConnectionException sce) {
                    // On a serial failure the link is closed, the idle state is restored, and the
                    // error is logged and shown to the user.
                    valueReader.endCommunication();
                    this.startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
                    this.fixedTable.setRowSelectionAllowed(true);
                    ((LcdFormatedTable) fixedTable).setLockTable(false);
                    this.valueTable.setRowSelectionAllowed(true);
                    this.readButton.setEnabled(true);
                    this.takeOverButton.setEnabled(true);
                    if (this.showMenueFlag) {
                        menue.setEnableMenueItem("seriallAction", true);
                        menue.setEnableMenueItem("openTableData", true);
                    }

                    initResetDateMap();
                    readingFlag = false;
                    this.dateChoos.setEnabled(true);
                    this.readButton.setEnabled(true);
                    ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", sce);
                    showSerialException(sce);
                }

            }
        }
        // Übernehmen gedrückt
        if (e.getSource() == takeOverButton && fixedTable != null && fixedTable.getModel() != null && fixedTable.getModel() instanceof LcdInfoTableModel) {
            // Take-over passes the values the info model reports as selected to a separate
            // LcdWriterThread; with none selected nothing happens.
            Object[] loggerArry = ((LcdInfoTableModel) fixedTable.getModel()).getSelectedValues();
            if (loggerArry != null && loggerArry.length > 0) {
                LcdWriterThread wrThread = new LcdWriterThread(loggerArry);
                wrThread.start();
            }
        }
        // Export
        if (e.getSource() == exportButton && fixedTable != null && fixedTable.getModel() != null && fixedTable.getModel() instanceof LcdInfoTableModel && fixedTable.getRowCount() > 0) {
            try {
                // Export runs only with at least one row; file errors are logged but not shown.
                Exporter.getInstance().exportData(fixedTable, valueTable);
            } catch (FileNotFoundException fileEx) {
                ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", fileEx);
            } catch (IOException ioE) {
                ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", ioE);
            }
        }

        // Karten GUI 
        if (e.getSource() == showMapButton) {
            // relevant aus und einblenden der karte
            if (showMapFlag) {
                // The map button toggles the map; close() performs the same toggle.
                showMapFlag = false;
                addGpsMapVersion(showMapFlag, true);
            } else {
                showMapFlag = true;
                addGpsMapVersion(showMapFlag, true);
            }
        }

        // Menü Anwahl
        if (menue != null && e.getActionCommand() == "openTableData") {
            // Menu commands are only handled when a menu exists and are matched by action command
            // rather than by event source.
            openTableData();
        }
        if (menue != null && e.getActionCommand() == "saveTableData") {
            saveTableData(fixedTable);
        }
        // exit
        if (menue != null && e.getActionCommand() == "exitAction") {

            // Exit closes the link, disposes the dialog, saves the properties and exits the JVM
            // even when saving failed.
            if (valueReader != null && valueReader.isOpen()) {
                valueReader.endCommunication();
            }
            this.removeAll();
            this.dispose();
            try {
                ProgramProperties.getInstance().saveProperties();

            } catch (IOException ioEx) {
                System.exit(0);
            }
            System.exit(0);
        }
        // comunication Einstellung
        if (menue != null && e.getActionCommand() == "seriallAction") {
            String frmString = LocationTransform.getInstance().getLangValue("GuiCommFrameTitel", "Einstellung serielle Schnittstelle");
            // The serial settings dialog reports new parameters back through
            // comPortParameterChaned.
            GuiComm seriellGui = new GuiComm();
            seriellGui.setTitle(frmString);
            // an comEvent interface übergeben 
            seriellGui.addComPortChangeListener(this);
            seriellGui.setVisible(true);
        }

        // Each language action switches the current locale and stores its constant as a decimal
        // string under Language, which jbInit reads back on the next start to preselect the menu
        // entry.
        if (e.getActionCommand() == "languageGermanAction") {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.GERMAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.GERMAN).toString());
        }
        // Sprachauswahl setzen englischer Text
        if (e.getActionCommand() == "LanguageEnglishAction") {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.ENGLISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.ENGLISH).toString());
        }

        if (e.getActionCommand().equals("LanguageFrenchAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.FRENCH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.FRENCH).toString());
        }
        if (e.getActionCommand().equals("LanguageItalianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.ITALIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.ITALIAN).toString());
        }
        if (e.getActionCommand().equals("LanguageSpanishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SPANISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SPANISH).toString());
        }
        if (e.getActionCommand().equals("LanguagePortugueseAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.PORTUGUESE);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.PORTUGUESE).toString());
        }
        if (e.getActionCommand().equals("LanguageSwedishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SWEDISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SWEDISH).toString());
        }
        if (e.getActionCommand().equals("LanguageNorwegianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.NORWEGIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.NORWEGIAN).toString());
        }
        if (e.getActionCommand().equals("LanguageDanishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.DANISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.DANISH).toString());
        }

        if (e.getActionCommand().equals("LanguagePolishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.POLISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.POLISH).toString());
        }
        if (e.getActionCommand().equals("LanguageRussianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.RUSSIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.RUSSIAN).toString());
        }
        if (e.getActionCommand().equals("LanguageChineseAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CHINESE);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.CHINESE).toString());
        }
        if (e.getActionCommand().equals("LanguageCzechAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CZECH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.CZECH).toString());
        }
        if (e.getActionCommand().equals("LanguageSlovenianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SLOVENIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SLOVENIAN).toString());
        }
        if (e.getActionCommand().equals("LanguageTurkishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.TURKISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.TURKISH).toString());
        }
        if (e.getActionCommand().equals("LanguageSlovakAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SLOVAK);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SLOVAK).toString());
        }
        if (e.getActionCommand().equals("LanguageCroatianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CROATIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.CROATIAN).toString());
        }

        // Chart Panel drucken
        if (e.getSource() == printChartButton) {
            // Chart printing needs a chart on screen; pages are A4 landscape, and each chart image
            // is made as high as the printable area minus the page header height.
            if (lcdDiagramm != null && lcdDiagramm.isChartSet()) {
                String header = LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite");
                String pdlTitel = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
                String closeNotation = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen");
                String serialLabel = lableSerLogger.getText();
                PageFormatDinA4 pageFormat = new PageFormatDinA4();
                pageFormat.setOrientation(PageFormat.LANDSCAPE);
                Book pageable = new Book();

                // eine Seite je markiertem Logger
                boolean found = false;
                // For each row marked in column 0, selecting it fires valueChanged synchronously,
                // which redraws the chart and serial label for that logger before the chart is
                // captured as an image; one page is appended per marked row.
                ListSelectionModel model = fixedTable.getSelectionModel();
                for (int i = 0; i < fixedTable.getRowCount(); i++) {
                    Object selObject = fixedTable.getValueAt(i, 0);
                    if (selObject != null && selObject instanceof Boolean && ((Boolean) selObject).booleanValue()) {
                        model.setSelectionInterval(i, i);
                        serialLabel = lableSerLogger.getText();
                        pageable.append(new ChartBufferdImagePrintable(lcdDiagramm.getBufferedImage((int) pageFormat.getImageableWidth(), (int) (pageFormat.getImageableHeight() - ChartBufferdImagePrintable.HEADER_HEIGHT)), serialLabel, header + " "), pageFormat, 1);
                        found = true;
                    }
                }
                if (!found) {
                    // With no rows marked, only the chart currently on screen is printed, using
                    // the live chart panel instead of a captured image.
                    MyPageable ownPageable = new MyPageable();
                    ownPageable.append(new ChartPrintable(lcdDiagramm.getChartPanel(), serialLabel, header + " "), pageFormat, 1);
                    PreviewDialog dlg = new PreviewDialog(pdlTitel, null, ownPageable);
                    dlg.setTextForCloseButton(closeNotation);
                    dlg.setVisible(true);
                } else {
                    PreviewDialog dlg = new PreviewDialog(pdlTitel, null, pageable);
                    dlg.setTextForCloseButton(closeNotation);
                    dlg.setVisible(true);
                }

            }
        }

        // Decrement table font size
        if (e.getSource() == fontMinus) {
            if (fixedTable != null && valueTable != null) {
                Font actFixedFont = ((LcdFormatedTable) fixedTable).getTableFont();

                // Font steps are 2 points and shrinking is allowed from 12 upward: from the
                // default 14, minus gives 12, then 10, and a third click does nothing.
                if (actFixedFont != null && actFixedFont.getSize() >= 12) {
                    // Size setzen
                    int newSize = actFixedFont.getSize() - 2;
                    // verkleinern
                    ((LcdFormatedTable) fixedTable).setTableFont(new Font(actFixedFont.getName(), actFixedFont.getStyle(), newSize));
                    ((LcdFormatedTable) valueTable).setTableFont(new Font(actFixedFont.getName(), actFixedFont.getStyle(), newSize));
                    // The row header is re-fitted to the new font, and the size is saved at once
                    // so the next start uses it; a failed save is only logged.
                    viewport.setPreferredSize(fixedTable.getPreferredSize());

                    // in Config speichern
                    ProgramProperties.getInstance().setProperty("GuiLcdTabelFontSize", Integer.toString(newSize));
                    try {
                        ProgramProperties.getInstance().saveProperties();
                    } catch (IOException ioEx) {
                        ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", ioEx);

                    }
                }


            }
        }
        // increment table font size
        if (e.getSource() == fontPlus) {
            if (fixedTable != null && valueTable != null) {
                Font actFixedFont = ((LcdFormatedTable) fixedTable).getTableFont();

                // Growing is allowed up to 20, so the largest size reached from 14 is 22, after
                // which plus does nothing.
                if (actFixedFont != null && actFixedFont.getSize() <= 20) {
                    // Size setzen
                    int newSize = actFixedFont.getSize() + 2;
                    // vergrößern
                    ((LcdFormatedTable) fixedTable).setTableFont(new Font(actFixedFont.getName(), actFixedFont.getStyle(), newSize));
                    ((LcdFormatedTable) valueTable).setTableFont(new Font(actFixedFont.getName(), actFixedFont.getStyle(), newSize));
                    viewport.setPreferredSize(fixedTable.getPreferredSize());

                    // CONFIG speichern
                    ProgramProperties.getInstance().setProperty("GuiLcdTabelFontSize", Integer.toString(newSize));
                    try {
                        ProgramProperties.getInstance().saveProperties();
                    } catch (IOException ioEx) {
                        ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", ioEx);

                    }
                }


            }
        }

        // Programminfo
        if (e.getActionCommand().equals("abboutTheProgramm")) {
            String abbText = LocationTransform.getInstance().getLangValue("GuiProgrammInfoFrameTitel", "Über");
            // The about dialog is modal to this dialog.
            GuiProgrammInfoPanel aboutDlg = new GuiProgrammInfoPanel(this, abbText, true);
            aboutDlg.setVisible(true);

        }

        if (e.getSource() == phpPost && fixedTable != null && fixedTable.getModel() != null && fixedTable.getModel() instanceof LcdInfoTableModel) {
            Object[] dataObj = ((LcdInfoTableModel) fixedTable.getModel()).getSelectedValues();
            // Upload: the buttons are disabled and the transfer runs on a separate thread with its
            // own progress bar, so the event thread stays free while waiting.
            Window frm = this;

            phpPost.setEnabled(false);
            printButton.setEnabled(false);
            printChartButton.setEnabled(false);
            exportButton.setEnabled(false);
            startStopReciving.setEnabled(false);
            readButton.setEnabled(false);
            clearTableModelButton.setEnabled(false);

            String transferLabel = LocationTransform.getInstance().getLangValue("GuiLCDPhpPostProcessBar1", "Transfer data to the Web server.");
            final String waitingLabel = LocationTransform.getInstance().getLangValue("GuiLCDPhpPostProcessBar2", "Waiting of the transmitting end.");

            final ProcessingBarV2 procBar = new ProcessingBarV2(transferLabel, false);
            procBar.start();

            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    // transmitDataToCloud returns the worker threads it started, or null; each one
                    // still alive is joined, so the result window opens only after all transfers
                    // have ended.
                    Thread[] threads = PhpPost.getInstance().transmitDataToCloud(dataObj, userPatameter);
                    if (threads != null) {
                        procBar.setLabel(waitingLabel);
                        for (int i = 0; i < threads.length; i++) {
                            Thread threadWatch = threads[i];
                            if (threadWatch != null && threadWatch.isAlive()) {
                                try {
                                    threadWatch.join();
                                } catch (InterruptedException irEx) {
                                    ProgramProperties.getInstance().loggException("GuiLCD actionPerformed Methode", irEx);
                                }

                            }
                        }
                    }
                    procBar.stopProcessingBar();
                    // The result window takes this dialog as owner, cast by its runtime type;
                    // GuiLCD is a JDialog and therefore a Dialog, so the first branch is taken.
                    if (frm instanceof Dialog) {
                        new GuiPhpLog((Dialog) frm, true, userPatameter);
                    } else if (frm instanceof Frame) {
                        new GuiPhpLog((Frame) frm, true, userPatameter);
                    } else {
                        new GuiPhpLog((Dialog) null, false, userPatameter);
                    }

                    // The buttons are re-enabled from the worker thread once the result window has
                    // been created.
                    phpPost.setEnabled(true);
                    printButton.setEnabled(true);
                    printChartButton.setEnabled(true);
                    exportButton.setEnabled(true);
                    startStopReciving.setEnabled(true);
                    readButton.setEnabled(true);
                    clearTableModelButton.setEnabled(true);
                }
            });
            t.start();

        }

        // Clearing asks first; Yes is option 0 and matches YES_OPTION. Only the models and the
        // display are reset, the reset dates stay.
        if (e.getSource() == clearTableModelButton && valueTable.getRowCount() > 0) {

            String yesStr = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
            String noStr = LocationTransform.getInstance().getLangValue("optionNo", "Nein");
            String frmTxt = LocationTransform.getInstance().getLangValue("GuiLCDClearTableListMessage", "Möchten Sie wirklich alle Werte aus der Liste entfernen?");
            String frameTitle = LocationTransform.getInstance().getLangValue("GuiLCDClearTableListFrameText", "Loggerliste Löschen?");

            Object[] options = {yesStr, noStr};
            int returnCode = JOptionPane.showOptionDialog(null, frmTxt, frameTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            if (returnCode == JOptionPane.YES_OPTION) {
                clearTableModel();
                lcdDiagramm.clear();
                labelInfoText.setText("");
                lableSerLogger.setText("");
                labelLeckState.setText("");
                rightLcdMainPanel.setBackground(this.getBackground());
            }
        }

    }

    /**
     * Tabelle wird für den Drucker formatiert.<br>
     *
     * @param infoModel LcdInfoTableModel
     * @param valueModel LcdValueTableModel
     */
    public void prepareDataForPrint(LcdInfoTableModel infoModel, LcdValueTableModel valueModel) {
        // Builds a column-major copy of both tables for TabelPrintable: info columns after column
        // 0 come first, then every value column.
        if (valueModel != null && infoModel != null && valueModel.getColumnCount() > 0 && infoModel.getColumnCount() > 0) {
            Vector<String> headerData = new Vector<String>();
            // columnHeaders in Vector Übernehmen
            Vector infoHeader = infoModel.getHeaderData();
            // Info headers 1 to n-1 go to positions 0 to n-2; inserting at position 7 below needs
            // 7 entries already present, that is an info model with 8 columns, which the data loop
            // also assumes by copying info columns 1 to 7.
            for (int i = 1; i < infoModel.getColumnCount(); i++) {
                headerData.add((i - 1), ((String) infoHeader.get(i)).toString());
            }
            Vector valHeader = valueModel.getHeaderData();
            // With 8 info columns and 3 value columns, headerData holds 7 info headers at 0 to 6
            // and the value headers at 7, 8 and 9, giving 10 print columns.
            for (int i = 7; i < (7 + valueModel.getColumnCount()); i++) {
                headerData.add(i, ((String) valHeader.get(i - 7)).toString());
            }
            // Vector Array für Drucken vor 
            Vector[] tabelData = new Vector[headerData.size()];
            // Info columns 1 to 7 fill print columns 0 to 6; column 2 is turned into a leak letter
            // and column 4 into a symbol through getAmplyfingForPrint, all other cells are copied
            // unchanged.
            for (int j = 1; j < 8; j++) {
                Vector column = new Vector();
                for (int i = 0; i < infoModel.getRowCount(); i++) {
                    if (j == 2) {
                        column.add(i, getLeakStateForPrint((String) infoModel.getValueAt(i, j)));
                    } else if (j == 4) {
                        column.add(i, getAmplyfingForPrint((String) infoModel.getValueAt(i, j)));
                    } else {
                        column.add(i, infoModel.getValueAt(i, j));
                    }
                }
                tabelData[j - 1] = column;
            }
            // Print column k takes value column k - 7, so with 10 print columns, print columns 7
            // to 9 come from value columns 0 to 2.
            for (int k = 7; k < tabelData.length; k++) {
                Vector column = new Vector();
                for (int i = 0; i < valueModel.getRowCount(); i++) {

                    column.add(i, valueModel.getValueAt(i, k - 7));
                }

                tabelData[k] = column;
            }
            String header = LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite");
            String titel = LocationTransform.getInstance().getLangValue("GuiLCDPrintHeader", "Empfangene Logger");
            // The table is wrapped for an A4 page and shown in a preview dialog with localized
            // title and close caption.
            TabelPrintable tabPrint = new TabelPrintable(tabelData, headerData, titel, header);
            PrintableWrapper printP = new PrintableWrapper(tabPrint, new PageFormatDinA4());
            String pdlTitel = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
            PreviewDialog dlg = new PreviewDialog(pdlTitel, null, printP);
            dlg.setTextForCloseButton(LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen"));
            dlg.setVisible(true);
        }
    }

    /**
     * Turns the code from info column 4 into a print symbol: 0 and 1 each get their own single
     * character, any other number, null or non-numeric text gives "--".
     */
    private String getAmplyfingForPrint(String stateID) {
        String retVal = "--";
        int amply = 0;
        try {
            amply = (new Integer(stateID)).intValue();
            switch (amply) {
                case 0:
                    retVal = "\u2191";
                    break;
                case 1:
                    retVal = "\u2193";
                    break;

                default:
                    retVal = "--";
                    break;
            }

        } catch (Exception e) {
            retVal = "--";
        }
        return retVal;
    }

    /**
     * Turns the leak code from info column 2 into a letter: 0 gives K, 1 gives M, 2 gives L; other
     * numbers, null or non-numeric text give "--".
     */
    private String getLeakStateForPrint(String stateID) {
        String retVal = "--";
        int leak = 0;
        try {
            leak = (new Integer(stateID)).intValue();
            switch (leak) {
                case 0:               // kein Leck
                    retVal = "K";
                    break;
                case 1:               // Moeglich
                    retVal = "M";
                    break;
                case 2:               // Ja
                    retVal = "L";
                    break;
                default:
                    retVal = "--";
                    break;
            }

        } catch (Exception e) {
            retVal = "--";
        }
        return retVal;
    }

    /**
     * Shows the leak state as localized HTML text and colours the right block green for 0, orange
     * for 1 and red for 2; any other value, -1 included, blanks the text and restores the dialog
     * background.
     */
    private void setLekstateLabel(int state) {
        String lab = "----";
        switch (state) {
            case 0:               // kein Leck
                lab = LocationTransform.getInstance().getLangValueAsHTML("GuiLCDNoLeakMessage", "kein Leck");
                labelLeckState.setText(lab);
                rightLcdMainPanel.setBackground(Color.GREEN);
                break;
            case 1:               // Moeglich
                lab = LocationTransform.getInstance().getLangValueAsHTML("GuiLCDPosLeakMessage", "mögliches Leck");
                labelLeckState.setText(lab);
                rightLcdMainPanel.setBackground(Color.ORANGE);
                break;
            case 2:               // Ja
                lab = LocationTransform.getInstance().getLangValueAsHTML("GuiLCDLeakMessage", "Leck !!!");
                labelLeckState.setText(lab);
                rightLcdMainPanel.setBackground(Color.RED);
                break;
            default:
                labelLeckState.setText("");
                rightLcdMainPanel.setBackground(this.getBackground());
                break;
        }
    }

    /**
     * Passt die Panelgrößen an die aktuelle Dialoggröße an.
     */
    private void packGui() {
        // Sizes follow the current dialog size: at 700 by 600 with a 127 pixel right block the
        // strip becomes 700 by 200, the left block 700 - 127 - 25 = 548 by 190, and the diagram
        // 548 by 180.
        int topHeight = this.getHeight();
        int topWidth = this.getWidth();
        int witgetWidth = rightLcdMainPanel.getWidth();
        this.lcdMainPanel.setPreferredSize(new Dimension(topWidth, topHeight / 3));
        this.leftLcdMainPanel.setPreferredSize(new Dimension(topWidth - witgetWidth - 25, (topHeight / 3 - 10)));
        this.lcdDiagramm.setPreferredSize(new Dimension(topWidth - witgetWidth - 25, topHeight / 3 - 20));

        this.lcdMainPanel.updateUI();

    }

    /**
     * Methode für die Übernahme von ausgewählten Logger im HauptthreadFixedtable<br>
     *
     * @param e ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent e) {
        // Runs only when the event's first selected index differs from the selected row of at
        // least one table; once both tables already show that row, the copied selection made below
        // does not trigger a second redraw.
        if ((this.fixedTable.getSelectedRow() != ((DefaultListSelectionModel) e.getSource()).getMinSelectionIndex()) || (this.valueTable.getSelectedRow() != ((DefaultListSelectionModel) e.getSource()).getMinSelectionIndex())) {
            Object actObj = null;
            // A selection in the value table is copied to fixedTable and that row's reading is
            // redisplayed without adding it; skipped while row selection is off during reception.
            if (e.getSource() == valueTable.getSelectionModel() && valueTable.getRowSelectionAllowed() && fixedTable.getModel() instanceof LcdInfoTableModel) {
                LcdInfoTableModel model = (LcdInfoTableModel) fixedTable.getModel();
                int rowSum = valueTable.getRowCount();
                int rowNum = valueTable.getSelectedRow();
                if (rowNum > -1) {
                    fixedTable.getSelectionModel().setSelectionInterval(rowNum, rowNum);
                    // Rows are addressed in reverse: with 5 rows, selecting row 1 loads object 5 -
                    // 1 - 1 = 3.
                    actObj = model.getObjectForRow(rowSum - 1 - rowNum);
                }
                if (actObj instanceof LcdEventData14) {
                    this.addLcdEventObject(new AzaLcdEvent(this, ((LcdEventData14) actObj)), false);
                }
                if (actObj instanceof LcdEventData21) {
                    this.addLcdEventObject(new AzaLcdEvent(this, ((LcdEventData21) actObj)), false);
                }
            }
            // A selection in fixedTable is copied into the value table the same way.
            if (e.getSource() == fixedTable.getSelectionModel() && fixedTable.getRowSelectionAllowed() && fixedTable.getModel() instanceof LcdInfoTableModel) {
                LcdInfoTableModel model = (LcdInfoTableModel) this.fixedTable.getModel();
                int rowSum = fixedTable.getRowCount();
                int rowNum = fixedTable.getSelectedRow();
                if (rowNum > -1) {
                    valueTable.getSelectionModel().setSelectionInterval(rowNum, rowNum);
                    actObj = model.getObjectForRow(rowSum - 1 - rowNum);
                }
                if (actObj instanceof LcdEventData14) {
                    this.addLcdEventObject(new AzaLcdEvent(this, ((LcdEventData14) actObj)), false);
                }
                if (actObj instanceof LcdEventData21) {
                    this.addLcdEventObject(new AzaLcdEvent(this, ((LcdEventData21) actObj)), false);
                }
            }
            // verarbeitung der selektion für das Resetdate
            if (actObj != null) {
                // The date controls follow the selected logger: a stored reset date is shown with
                // the checkbox checked, otherwise the date field goes 14 days back from now and
                // the checkbox is unchecked. When this changes the checkbox state, its item
                // listener runs too.
                Integer ser = null;
                if (actObj instanceof LcdEventData14) {
                    ser = new Integer(((LcdEventData14) actObj).getSerialNumber());
                }
                if (actObj instanceof LcdEventData21) {
                    ser = new Integer(((LcdEventData21) actObj).getSerialNumber());
                }
                // Resetdatum mit Checkbox und Datum setzen
                if (resetDates.containsKey(ser)) {
                    Date actDate = resetDates.get(ser);
                    dateChoos.setCurrentDate(actDate);
                    cbResetDateOn.setSelected(true);
                } else {
                    Date actDate = ConverterUtilities.getDateMinusDays(new Date(), 14);
                    dateChoos.setCurrentDate(actDate);
                    cbResetDateOn.setSelected(false);
                }
            }
        }
    }

    /**
     * Aza100ConnectionException.<br>
     *
     * @param ex Aza100ConnectionException
     */
    public void showAZAException(Aza100ConnectionException ex) {

        // prozessbar stop 

        if (procBar != null) {
            // The error callbacks stop the progress bar, wait at most 200 ms for it, then show a
            // localized error message; the exception text is not shown, and the controls keep
            // their current enabled state.
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException irEx) {
                ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", irEx);
            }
        }

        // Aza100 Fehlermeldung anzeigen
        String warningAza100Text = LocationTransform.getInstance().getLangValue("LoggerReaderAza100AlertFrameText", "Achtung ! ");
        JOptionPane.showMessageDialog(null, LocationTransform.getInstance().getLangValue("LoggerReaderAza100AlertWarning", "Warnung ein Fehler ist aufgetreten !"), warningAza100Text, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * TimeoutException.<br>
     *
     * @param ex TimeoutException
     */
    public void showTimeOutException(TimeoutException ex) {
        // Same pattern with the timeout texts.
        if (procBar != null) {
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException irEx) {
                ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", irEx);
            }
        }

        // Timeout Fehlermeldung anzeigen
        String warningTimeoutText = LocationTransform.getInstance().getLangValue("LoggerReaderTimeoutAlertFrameText", "Achtung ! ");
        JOptionPane.showMessageDialog(null, LocationTransform.getInstance().getLangValue("LoggerReaderTimeoutAlertWarning", "Warnung ein Fehler ist aufgetreten !"), warningTimeoutText, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * SerialConnectionException.<br>
     *
     * @param ex SerialConnectionException
     */
    public void showSerialException(SerialConnectionException ex) {

        // Same pattern with the serial texts; the start/stop failure path also uses it.
        if (procBar != null) {
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException irEx) {
                ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", irEx);
            }
        }
        // Serial Fehlermeldung anzeigen
        String warningSerialText = LocationTransform.getInstance().getLangValue("LoggerReaderSerialAlertFrameText", "Achtung ! ");
        JOptionPane.showMessageDialog(null, LocationTransform.getInstance().getLangValue("LoggerReaderSerialAlertWarning", "Warnung ein Fehler ist aufgetreten !"), warningSerialText, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Andere Exception.<br>
     *
     * @param ex Exception
     */
    public void showOtherExceptions(Exception ex) {

        if (procBar != null) {
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException irEx) {
                ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", irEx);
            }
        }

        // Unlike the other error callbacks, this one only logs and shows nothing to the user.
        ProgramProperties.getInstance().loggException("GuiLCD showOtherExceptions Methode", ex);

    }

    /**
     * Kommunikation mit dem LoggerReader beendet.<br>
     */
    public void lcdReaderThreadFinishEvent() {

        // Undoes what the read button disabled: stops the progress bar, unlocks fixedTable and
        // returns every button, menu item and the date field to the idle state.
        if (procBar != null) {
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException irEx) {
                ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", irEx);
            }
        }
        ((LcdFormatedTable) fixedTable).setLockTable(false);
        this.startStopReciving.setEnabled(true);
        this.printButton.setEnabled(true);
        this.takeOverButton.setEnabled(true);
        this.showMapButton.setEnabled(true);
        this.exportButton.setEnabled(true);
        this.printChartButton.setEnabled(true);
        if (this.showMenueFlag) {
            menue.setEnableMenueItem("seriallAction", true);
            menue.setEnableMenueItem("openTableData", true);
            menue.setEnableMenueItem("saveTableData", true);
        }
        readingFlag = false;
        this.dateChoos.setEnabled(true);
        this.readButton.setEnabled(true);
        phpPost.setEnabled(true);
        clearTableModelButton.setEnabled(true);
    }

    private void showMessageDayVersionError() {
        // Tells the user that loggers of another day version were refused and that the dialog has
        // to be reopened to receive them.
        String warningText = LocationTransform.getInstance().getLangValue("GuiLCDErrorDayVersionTitel", "Achtung !");
        JOptionPane.showMessageDialog(null, LocationTransform.getInstance().getLangValue("GuiLCDErrorDayVersionMessage", "Es wurden Logger mit verschidenen Tagesversionen ausgelesen. \nBitte starten Sie diesen Dialog erneut, damit das Programm \nLogger mit einer anderen Tagesversion empfangen kann."), warningText, JOptionPane.ERROR_MESSAGE);
    }

    // Interface Closing operation
    /**
     * Es wird die Karte rein und Raus gemacht<br>
     *
     */
    public void close() {
        // relevant aus und einblenden der karte
        if (showMapFlag) {
            // Toggles the map exactly like the map button.
            showMapFlag = false;
            addGpsMapVersion(showMapFlag, true);
        } else {
            showMapFlag = true;
            addGpsMapVersion(showMapFlag, true);
        }
    }

    //
    //// Aza Programmierung
    //

    /**
     * Anzeige des Programmierfortschritts.<br>
     *
     * @param event AzaLcdSpecialEvent
     */
    public void receiveLcdSpecialEvent(AzaLcdSpecialEvent event) {
        // Only LcdSpecialEventData14 events are handled. While a monitor exists each event updates
        // it until MODE_PROGRAMMING_END closes and releases window and monitor; without one, the
        // first non-end event creates them, and an end event just resets both fields.
        if (event.getDataObject() instanceof LcdSpecialEventData14) {
            if (azProgrammMonitor != null) {
                LcdSpecialEventData14 specData = (LcdSpecialEventData14) event.getDataObject();
                if (specData != null) {
                    // Modus 12 Programmierung ist abgeschlossen und man kann die Verbindung schliesßen
                    if (specData.getMode() == LcdSpecialEventData14.MODE_PROGRAMMING_END) {
                        if (programmDialog != null) {
                            programmDialog.setVisible(false);
                            programmDialog.dispose();
                            programmDialog.removeAll();
                            programmDialog = null;
                        }
                        if (azProgrammMonitor != null) {
                            azProgrammMonitor.setVisible(false);
                            azProgrammMonitor.removeAll();
                            azProgrammMonitor = null;
                        }
                    } else {
                        azProgrammMonitor.updateData(specData);
                    }
                }
            } else {
                LcdSpecialEventData14 specData = (LcdSpecialEventData14) event.getDataObject();

                if (specData != null) {
                    // Modus 12 Programmierung ist abgeschlossen und man kann die Verbindung schliesßen
                    if (specData.getMode() == LcdSpecialEventData14.MODE_PROGRAMMING_END) {
                        if (programmDialog != null) {
                            programmDialog.setVisible(false);
                            programmDialog.dispose();
                            programmDialog.removeAll();
                            programmDialog = null;
                        }
                        if (azProgrammMonitor != null) {
                            azProgrammMonitor.setVisible(false);
                            azProgrammMonitor.removeAll();
                            azProgrammMonitor = null;
                        }
                    } else {
                        // The progress window is non-modal and owned by this dialog, 610 by 300
                        // pixels, and centred by placing its corner half its size, 305 and 150,
                        // left of and above the screen centre.
                        programmDialog = new JDialog(this, false);
                        azProgrammMonitor = new GuiAzProgramMonitor(programmDialog);
                        programmDialog.setLayout(new BorderLayout());
                        programmDialog.getContentPane().add(azProgrammMonitor, BorderLayout.CENTER);
                        programmDialog.setSize(610, 300);
                        programmDialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                        programmDialog.setLocation(java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 2 - 305, java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 2 - 150);
                        programmDialog.setVisible(true);
                        programmDialog.setResizable(false);
                        // The event that opened the window is displayed right away.
                        azProgrammMonitor.updateData(specData);
                    }
                }
            }
        }
    }

    @Override
    public void comPortParameterChaned(ComPortChangeEvent e) {
        // Applies new serial settings: the baud rate switches device mode as in jbInit, an open
        // link is closed, and a new connection with the new parameters replaces valueReader
        // without opening it; the next start opens it.
        SerialParameters sp = e.getSerialParameter();
        if (sp != null) {
            if (sp.getBaudRate() == 115200) {
                oldAzVersion = false;
                setResetDateVisible(true);

            } else {
                oldAzVersion = true;
                setResetDateVisible(false);

            }

            // Verbindung mit neuen Werten aufbauen
            if (valueReader != null && valueReader.isOpen()) {
                valueReader.endCommunication();
            }
            valueReader = new AZALcdConnection(new SerialIoEventConnection(sp));
            valueReader.setGuiLcdEvent(this);
        }
    }

    private void saveTableData(JTable table) {
        // Saves fixedTable's loggers together with the reset dates to an azXml file chosen by the
        // user, starting in the last used location.
        if (table != null && table.getModel() != null) {
            String loadHomeDir = ProgramProperties.getInstance().getProperty("LastAzLightOpeningPath", ProgramProperties.getWorkingDirectory());
            JFileChooser chooser = new JFileChooser(loadHomeDir.trim());
            chooser.setAcceptAllFileFilterUsed(false);
            ExtensionFileFilter filter = new ExtensionFileFilter("azXml", "Az light File");
            chooser.addChoosableFileFilter(filter);
            int retVal = chooser.showSaveDialog(this);
            if (retVal == JFileChooser.APPROVE_OPTION) {
                String selectedHomeDir = chooser.getSelectedFile().getPath();
                // The full chosen path is remembered under LastAzLightOpeningPath for the next
                // file dialog.
                if (selectedHomeDir != "") {
                    ProgramProperties.getInstance().setProperty("LastAzLightOpeningPath", selectedHomeDir);
                }
                // The extension is appended when the path contains ".azXml" nowhere: "meas"
                // becomes "meas.azXml", while "meas.azXml" is kept as it is.
                if (!selectedHomeDir.contains(".azXml")) {
                    selectedHomeDir += ".azXml";
                }
                // save data 
                try {
                    // A failure shows only the first line of the exception message.
                    XmlDataSaver.getInstance().writeLoggerToFile(selectedHomeDir, table, resetDates);
                } catch (Exception ex) {
                    showErrorPane(ex, "GuiLCDSaveErrorMessage", "GuiLCDSaveErrorFrame");
                }

            }
        }
    }

    private void openTableData() {
        // The current list and display are cleared before the file dialog opens, so cancelling
        // leaves an empty table.
        valueTable.setModel(new LcdValueTableModel());
        fixedTable.setModel(new LcdInfoTableModel());
        lcdDiagramm.clear();
        labelInfoText.setText("");
        lableSerLogger.setText("");
        labelLeckState.setText("");
        rightLcdMainPanel.setBackground(this.getBackground());

        String loadHomeDir = ProgramProperties.getInstance().getProperty("LastAzLightOpeningPath", ProgramProperties.getWorkingDirectory());
        JFileChooser chooser = new JFileChooser(loadHomeDir.trim());
        chooser.setAcceptAllFileFilterUsed(false);
        ExtensionFileFilter filter = new ExtensionFileFilter("azXml", "Az light File");
        chooser.addChoosableFileFilter(filter);
        int retVal = chooser.showOpenDialog(this);

        if (retVal == JFileChooser.APPROVE_OPTION) {
            // The chosen file is read on a background thread in loadXmlFile.
            String selectedHomeDir = chooser.getSelectedFile().getPath();
            if (selectedHomeDir != "") {
                ProgramProperties.getInstance().setProperty("LastAzLightOpeningPath", selectedHomeDir);
            }
            // open data from file 
            loadXmlFile(selectedHomeDir);

        }
    }

    private void showErrorPane(Exception ex, String errorTxtStelKey, String errorTitelTxtStelKey) {
        if (procBar != null) {
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException irEx) {
                ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", irEx);
            }
        }

        // Shows a localized text plus the first line of the exception message: "Bad file" followed
        // by a line break and more text shows only "Bad file". A message without a line break, or
        // starting with one, is shown whole, and a null message appears as "null".
        String questionText = LocationTransform.getInstance().getLangValue(errorTxtStelKey, "Error message text is not defined.");
        String warningText = LocationTransform.getInstance().getLangValue(errorTitelTxtStelKey, "Attention!");
        if (String.valueOf(ex.getMessage()).indexOf("\n") > 0) {
            JOptionPane.showMessageDialog(null, questionText + "\n\n" + ex.getMessage().substring(0, new String(ex.getMessage()).indexOf("\n")) + "\n\n", warningText, JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(null, questionText + "\n\n" + ex.getMessage() + "\n\n", warningText, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Synchronized on the dialog, so calls of this method from different threads do not
     * interleave.
     */
    private synchronized void putResetDate(int serial, Date resetDate) {
        if (resetDates != null) {

            Integer serInt = new Integer(serial);
            // A serial without entry always gets the date. An existing entry is replaced only when
            // the new date lies after the zero date from ConverterUtilities; a date at or before
            // it never overwrites a stored one.
            if (!resetDates.containsKey(serInt)) {
                resetDates.put(serInt, resetDate);
            } else {
                Date zeroDay = ConverterUtilities.getZeroDate();
                if (zeroDay.before(resetDate)) {
                    resetDates.remove(serInt);
                    resetDates.put(serInt, resetDate);
                }
            }

        }
    }

    private void initResetDateMap() {
        // Empties the map in place, so holders of this map see it empty, and unchecks the
        // checkbox; if it was checked, unchecking fires its item listener.
        if (resetDates == null) {
            resetDates = new HashMap<Integer, Date>();
        } else {
            resetDates.clear();
        }
        cbResetDateOn.setSelected(false);
    }

    private void setResetDateVisible(boolean visible) {
        // Reset-date editing and the read button exclude each other: the read button is visible
        // only while the reset controls are hidden.
        dateChoos.setVisible(visible);
        cbResetDateOn.setVisible(visible);
        readButton.setVisible(!visible);
    }

    private void clearTableModel() {
        // Replaces both models with empty ones; reset dates, chart and labels are left as they
        // are.
        valueTable.setModel(new LcdValueTableModel());
        fixedTable.setModel(new LcdInfoTableModel());
    }

    private void loadXmlFile(final String filePath) {

        // Loading runs on its own thread; reading the file happens there, while the model updates
        // and the editor change are posted to the event thread with invokeAndWait, so the load
        // continues only after they are done.
        Thread loadFileThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The models are fetched once at the start; openTableData installed empty ones
                // just before, so the loaded values land in those.
                final LcdValueTableModel valueModel = (LcdValueTableModel) valueTable.getModel();
                final LcdInfoTableModel infoModel = (LcdInfoTableModel) fixedTable.getModel();
                try {
                    phpPost.setEnabled(false);
                    printButton.setEnabled(false);
                    printChartButton.setEnabled(false);
                    exportButton.setEnabled(false);
                    startStopReciving.setEnabled(false);
                    readButton.setEnabled(false);
                    clearTableModelButton.setEnabled(false);


                    Object[] loadedValues = XmlDataSaver.getInstance().readLoggerFromFile(filePath);
                    // The loaded reset dates replace the dialog's map, or an empty map when the
                    // file had none, and reach the diagram and both models before the rows are
                    // added.
                    resetDates = XmlDataSaver.getInstance().getLoadedResetDateas();
                    if (resetDates == null) {
                        resetDates = new HashMap<Integer, Date>();
                    }
                    lcdDiagramm.setResetDates(resetDates);
                    infoModel.setResetDates(resetDates);
                    valueModel.setResetDates(resetDates);
                    // Übernahme der Objekte
                    if (loadedValues != null) {

                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                // update Table values in EDT
                                valueModel.addLoggerValues(loadedValues);
                                infoModel.addLoggerValues(loadedValues);
                            }
                        });
                        // The row header is re-fitted to the loaded rows and column 0 gets the
                        // checkbox editor for print marks.
                        viewport.setPreferredSize(fixedTable.getPreferredSize());
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                // update Component in EDT
                                fixedTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));

                            }
                        });

                        phpPost.setEnabled(true);
                        printButton.setEnabled(true);
                        printChartButton.setEnabled(true);
                        exportButton.setEnabled(true);
                        startStopReciving.setEnabled(true);
                        readButton.setEnabled(true);
                        clearTableModelButton.setEnabled(true);
                        // menue is present here because this method is only reached through the
                        // menu's open command; saving is enabled only when values were loaded.
                        menue.setEnableMenueItem("saveTableData", true);
                    } else {
                        phpPost.setEnabled(true);
                        printButton.setEnabled(true);
                        printChartButton.setEnabled(true);
                        exportButton.setEnabled(true);
                        startStopReciving.setEnabled(true);
                        readButton.setEnabled(true);
                        clearTableModelButton.setEnabled(true);
                        menue.setEnableMenueItem("saveTableData", false);
                        String warrText = LocationTransform.getInstance().getLangValue("GuiLCDEmptyListMessage", "Datei enthält keine Az-light Daten.");
                        String warrFrameText = LocationTransform.getInstance().getLangValue("GuiLCDEmptyListFrame", "Achtung!");
                        JOptionPane.showMessageDialog(null, warrText, warrFrameText, JOptionPane.INFORMATION_MESSAGE);
                    }
                    // reset values 
                    lcdDiagramm.clear();
                    // Nothing is selected after a load, so labels and leak display start empty
                    // like the chart.
                    labelInfoText.setText("");
                    lableSerLogger.setText("");
                    labelLeckState.setText("");
                    rightLcdMainPanel.setBackground(GuiLCD.this.getBackground());
                    // message wenn Programm im OLD mode
                    if (oldAzVersion && resetDates.size() > 0) {
                        // In old device mode loaded reset dates are kept but cannot be edited, and
                        // the user is told so.
                        String resetDatesMessage = LocationTransform.getInstance().getLangValue("GuiLCDResetPunktMess1", "Achtung!\nEs wurde eine Messung geladen, die mindestens ein Resetzeitpunkt für einen Logger enthält.\nJedoch kann dieser nicht verändert werden, da die seriellen Einstellungen nicht den eines Lokal200 Empfängers entsprechen. \nWenn Sie den Resetzeitpunkt verändern möchten, stellen Sie bitte die seriellen Parameter auf einen Lokal200 Empfänger ein.");
                        String resetDatesTextFrame = LocationTransform.getInstance().getLangValue("GuiLCDResetPunktFrameTxt1", "Resetpunkt enthalten");
                        JOptionPane.showMessageDialog(GuiLCD.this, resetDatesMessage, resetDatesTextFrame, JOptionPane.INFORMATION_MESSAGE);
                    }
                } catch (Exception ex) {
                    // On any failure the buttons come back, saving stays off and the first line of
                    // the error is shown.
                    phpPost.setEnabled(true);
                    printButton.setEnabled(true);
                    printChartButton.setEnabled(true);
                    exportButton.setEnabled(true);
                    startStopReciving.setEnabled(true);
                    readButton.setEnabled(true);

                    clearTableModelButton.setEnabled(true);
                    menue.setEnableMenueItem("saveTableData", false);
                    showErrorPane(ex, "GuiLCDOpenErrorMessage", "GuiLCDOpenErrorFrame");
                }

            }
        });
        loadFileThread.start();
    }

}
