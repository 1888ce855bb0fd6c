/*
 * Shows the outcome of the latest web transfer of loggers, as held by the shared PhpPost instance.
 * The dialog has three count labels and two read-only tabs: one lists the failed transfers and one
 * lists the loggers without measurement values, each entry with icons for the send, receive and
 * process stages. The toolbar can print the selected tab through a preview, or resend the failed
 * transfers on a worker thread and then reload the view on the Swing thread. Each constructor
 * builds the layout, fills it through loadLogInfo, packs and centers the dialog, and then calls
 * setVisible(true) itself, so a modal instance blocks its caller until it closes. Close clears
 * PhpPost's transfer lists before disposing.
 */
package View.LoggerControl.LCD;

import Model.Language.LocationTransform;
import Model.Print.PrintDocument;
import Model.Properties.ProgramProperties;
import Model.Utilities.WebStart.UserParameter;

import View.Utilities.ProcessingBarV2;
import View.Utilities.php.PhpPost;
import View.Utilities.php.PhpPostTransmissionResult;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.Book;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class GuiPhpLog extends JDialog implements ActionListener{

	private JLabel lbInfoGodLogger;
	private JLabel lbInfoBadLogger;	
	private JLabel lbInfoEmptyLogger;
	/**
	 * Tab 0 holds the failed-transfer pane and tab 1 the empty-logger pane; printButtonClick
	 * relies on this order to pick a document.
	 */
	private JTabbedPane   tabbedPan;
	private JTextPane taLogFail;
	private JTextPane taLogEmpty;
	private JButton btClose;
	private JButton btPrint;
	private JButton btSendAgaine;
	private int fontSize;
	/**
	 * Backing documents of taLogFail and taLogEmpty; loadLogInfo only appends to them, so they
	 * must be emptied before a reload.
	 */
	private DefaultStyledDocument docFail;
	private DefaultStyledDocument docEmpty;
	private JToolBar toolBar;
	/**
	 * Needed for resending; when it is null the resend button does nothing.
	 */
	private UserParameter userPatameter;
	

	
	/**
	 * Exceptions from jbInit are logged and not rethrown, so a failure can leave a partly built
	 * dialog.
	 */
	public GuiPhpLog(Dialog dialog, boolean modal,UserParameter userPatameter) {
		super(dialog, modal);
		try {
			this.userPatameter = userPatameter;
			jbInit();
		} catch (Exception e) {
			ProgramProperties.getInstance().loggException("GuiPhpLog GuiPhpLog Methode", e);
		}
	}
	
	public GuiPhpLog(Frame frame, boolean modal,UserParameter userPatameter) {
		super(frame, modal);
		try {
			this.userPatameter = userPatameter;
			jbInit();
		} catch (Exception e) {
			ProgramProperties.getInstance().loggException("GuiPhpLog GuiPhpLog Methode", e);
		}
	}

	/**
	 * The order matters: the content is built, the texts are loaded so pack sees their sizes, the
	 * dialog is packed twice for the minimum width and centered, and only then shown.
	 */
	private void jbInit() throws Exception{
		fontSize = 16;
		this.setLayout(new BorderLayout());
		JPanel jpanInform = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		lbInfoGodLogger = new JLabel("Info 1",JLabel.CENTER);
		lbInfoGodLogger.setFont(new Font(Font.DIALOG,Font.PLAIN,fontSize));
		// The same constraints object is reused for every cell, so fill and insets set here apply
		// to all four rows, while the weights set later apply only to the tabbed pane.
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(7,5,0,5);
		c.gridx = 0;
		c.gridy = 0;
		jpanInform.add(lbInfoGodLogger,c);
		lbInfoEmptyLogger = new JLabel("Info 2",JLabel.CENTER);
		lbInfoEmptyLogger.setFont(new Font(Font.DIALOG,Font.PLAIN,fontSize));
		c.gridx = 0;
		c.gridy = 1;
		jpanInform.add(lbInfoEmptyLogger, c);
		lbInfoBadLogger = new JLabel("Info 3",JLabel.CENTER);
		lbInfoBadLogger.setFont(new Font(Font.DIALOG,Font.BOLD,fontSize));
		c.gridx = 0;
		c.gridy = 2;
		jpanInform.add(lbInfoBadLogger, c);
		
		docFail = new DefaultStyledDocument();
		taLogFail  = new JTextPane(docFail);
		taLogFail.setEditable(false);
		JScrollPane spinfo = new JScrollPane(taLogFail);
		spinfo.setPreferredSize(new Dimension(350,450));

		docEmpty = new DefaultStyledDocument();
		taLogEmpty = new JTextPane(docEmpty);
		taLogEmpty.setEditable(false);
		JScrollPane spinfo1 = new JScrollPane(taLogEmpty);
		spinfo1.setPreferredSize(new Dimension(350,450));

		// Ctrl+A and Ctrl+C are bound by action name in each pane's input map, so selecting and
		// copying still work although the panes are not editable.
		KeyStroke ks  = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
		KeyStroke ks1 = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
  
		InputMap inpMap = taLogFail.getInputMap();
		inpMap.put(ks, "select-all");
		inpMap.put( ks1, "copy-to-clipboard");
	
		InputMap inpMap1 = taLogEmpty.getInputMap();
		inpMap1.put(ks, "select-all");
		inpMap1.put( ks1, "copy-to-clipboard");
		
		ClassLoader loader = this.getClass().getClassLoader();
		btPrint = new JButton();
		btPrint.addActionListener(this);
		btPrint.setIcon(new ImageIcon(loader.getResource("images/GuiLcd/Print.png")));
		btPrint.setMargin(new Insets(0, 0, 0, 0));
		btPrint.setBorderPainted(false);
		btPrint.setFocusPainted(false);
		
		btSendAgaine = new JButton();
		btSendAgaine.addActionListener(this);
		btSendAgaine.setIcon(new ImageIcon(loader.getResource("images/WebStart/SendDataWeb.png")));
		btSendAgaine.setMargin(new Insets(0, 0, 0, 0));
		btSendAgaine.setBorderPainted(false);
		btSendAgaine.setFocusPainted(false);
		
		tabbedPan = new JTabbedPane();
		tabbedPan.setFont(new Font(Font.DIALOG,Font.BOLD,fontSize));
		String strBeschriftung1 = LocationTransform.getInstance().getLangValue("GuiPhpTabOne","Transmission errors");
		tabbedPan.addTab(strBeschriftung1,spinfo);
		String strBeschriftung3 = LocationTransform.getInstance().getLangValue("GuiPhpTabTwo","no Level values");
		tabbedPan.addTab(strBeschriftung3,spinfo1);
		// Only the failed-transfers tab title is drawn in red.
		tabbedPan.setForegroundAt(0,Color.RED);
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 1.0;
		c.weighty = 1.0;
		jpanInform.add(tabbedPan,c);
		
		String strBeschriftung2 = LocationTransform.getInstance().getLangValue("LaguageParserButtClose", "Close");
		btClose  = new JButton(strBeschriftung2);
		btClose.addActionListener(this);
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p.add(btClose);
		
		toolBar = new JToolBar();
		toolBar.add(btPrint);
		toolBar.add(btSendAgaine);
		this.getContentPane().add(toolBar,BorderLayout.NORTH);
		this.getContentPane().add(jpanInform,BorderLayout.CENTER);
		this.getContentPane().add(p,BorderLayout.SOUTH);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		loadLogInfo();
		
		pack();
		Dimension dim = this.getSize();
		// Enforces a minimum width of 300 while keeping the packed height; for example, a packed
		// size of 280x600 becomes a preferred size of 300x600, which the second pack applies.
		if((dim != null) && (dim.getHeight() > 0) && (dim.getWidth() < 300)) {
			this.setPreferredSize(new Dimension(300,(int)(dim.getHeight())));
		}

		pack();
		dim = this.getSize();
		if((dim != null) && (dim.getHeight() > 0) && (dim.getWidth() > 0)) {
			// Centers on the screen; with a 1920x1080 screen and a 400x700 dialog the location is
			// (760, 190).
			this.setLocation((int)((Toolkit.getDefaultToolkit().getScreenSize().width/2)-dim.getWidth()/2),
                             (int)((Toolkit.getDefaultToolkit().getScreenSize().height/2)-dim.getHeight()/2));
		}
		
		// Only windowOpened acts, moving focus to the failed-transfers pane so the key bindings
		// work at once; the other handlers are empty.
		addWindowListener(new WindowListener() {
			@Override
			public void windowOpened(WindowEvent e) {
				taLogFail.requestFocus();
			}
			
			@Override
			public void windowIconified(WindowEvent e) {
				
			}
			
			@Override
			public void windowDeiconified(WindowEvent e) {
				
			}
			
			@Override
			public void windowDeactivated(WindowEvent e) {
				
			}
			
			@Override
			public void windowClosing(WindowEvent e) {
			}
			
			@Override
			public void windowClosed(WindowEvent e) {
				
			}
			
			@Override
			public void windowActivated(WindowEvent e) {
				
			}
		});
		// For a modal dialog this call returns only after the dialog is hidden or disposed.
		this.setVisible(true);
	}
	
	/**
	 * Appends three status fragments for one result to doc, in send, receive, process order,
	 * separated by plain " | " text. Each fragment carries a JLabel icon as its component
	 * attribute. Any stage value other than its success constant takes the FAIL branch, so the
	 * "Ignored" defaults are always overwritten. A null result inserts nothing. A fresh
	 * StyleContext is used, so changing its default style affects no other context.
	 */
	private void insertErrorState(PhpPostTransmissionResult pstr,DefaultStyledDocument doc) throws BadLocationException {
		if(pstr != null) {
			ClassLoader loader = this.getClass().getClassLoader();
			StyleContext sc = new StyleContext();
			Style satt = sc.getStyle(StyleContext.DEFAULT_STYLE);
			JLabel lableSend = null;
			JLabel lableReceived = null;
			JLabel lableProcess = null;
			String strSend = "Ignored";
			String strReceived = "Ignored";
			String strProcess = "Ignored";
			if(pstr.getSendResult() == PhpPostTransmissionResult.LOGGER_SENT) {
				lableSend = new JLabel(new ImageIcon(loader.getResource("images/WebStart/SendingOK.png")));
				strSend = "sending OK";
			}else {
				lableSend = new JLabel(new ImageIcon(loader.getResource("images/WebStart/SendingError.png")));
				strSend = "sending FAIL";
			}
			if(pstr.getReceivedResult() == PhpPostTransmissionResult.LOGGER_RECEIVED) {
				lableReceived = new JLabel(new ImageIcon(loader.getResource("images/WebStart/ServerOK.png")));
				strReceived = "receive OK";
			}else {
				lableReceived = new JLabel(new ImageIcon(loader.getResource("images/WebStart/ServerError.png")));
				strReceived = "receive FAIL";
			}
			if(pstr.getProcessedResult() == PhpPostTransmissionResult.LOGGER_PROCESSED) {
				lableProcess = new JLabel(new ImageIcon(loader.getResource("images/WebStart/ProcessOK.png")));
				strProcess = "process OK";
			}else {
				lableProcess = new JLabel(new ImageIcon(loader.getResource("images/WebStart/ProcessError.png")));
				strProcess = "process FAIL";
			}
			StyleConstants.setComponent(satt, lableSend);
			doc.insertString(doc.getLength(),strSend, satt);
			doc.insertString(doc.getLength()," | ",null);
			StyleConstants.setComponent(satt, lableReceived);
			doc.insertString(doc.getLength(),strReceived, satt);
			doc.insertString(doc.getLength()," | ",null);
			StyleConstants.setComponent(satt, lableProcess);
			doc.insertString(doc.getLength(),strProcess, satt);
		}
	}
	
	/**
	 * Looks up the localized text, using value as the fallback, and replaces every "%x" with
	 * param; for example, the fallback "%x loggers were successfully transmitted!" with 3 gives "3
	 * loggers were successfully transmitted!".
	 */
	private String getLanguageKey(String key,String value,int param) {
		return LocationTransform.getInstance().getLangValue(key,value).replace("%x",Integer.toString(param));
	}
	
	/**
	 * Reads the three result arrays from PhpPost and treats a null array as a count of zero.
	 * Failed and empty entries are appended to their documents, so the caller must clear the panes
	 * before calling this again, as sendFailsAgaine does.
	 */
	private void loadLogInfo() {
		String msg = "";
		if(PhpPost.getInstance().getErrorFreeTransfers() != null) {
			msg = this.getLanguageKey("GuiPhpLogMessage1","%x loggers were successfully transmitted!", PhpPost.getInstance().getErrorFreeTransfers().length);
			lbInfoGodLogger.setText(msg);
		}else {
			msg = this.getLanguageKey("GuiPhpLogMessage1","%x loggers were successfully transmitted!", 0);
			lbInfoGodLogger.setText(msg);
		}
		if(PhpPost.getInstance().getErrorTransfers() != null) {
			PhpPostTransmissionResult[] errorTransfers = PhpPost.getInstance().getErrorTransfers();

			msg = this.getLanguageKey("GuiPhpLogMessage2","At %x loggers failed the transfer!", errorTransfers.length);
			lbInfoBadLogger.setText(msg);
			// Red bold style, used only for the serial number of each entry.
			StyleContext sc = new StyleContext();
			Style satt = sc.getStyle(StyleContext.DEFAULT_STYLE);
			StyleConstants.setForeground(satt,Color.RED);	
			StyleConstants.setBold(satt, true);
			for(int i=0;i<errorTransfers.length;i++) {
				// Each entry becomes: status icons, an arrow, the serial number in red bold
				// between "| ( " and " ) |", the result's toString text, and then a blank line. A
				// BadLocationException for one entry is logged and the loop continues with the
				// next.
				try {
					insertErrorState(errorTransfers[i], docFail);
					docFail.insertString(docFail.getLength(),"  -->  ",null);
					docFail.insertString(docFail.getLength(),"| ( "+errorTransfers[i].getSerialNumber()+" ) |",satt);
					docFail.insertString(docFail.getLength(),errorTransfers[i].toString(),null);
					docFail.insertString(docFail.getLength(),"\n",null);
					docFail.insertString(docFail.getLength(),"\n",null);
				}catch(BadLocationException ex) {
					ProgramProperties.getInstance().loggException("GuiPhpLog GuiPhpLog Methode", ex);
				}
	    	}
		}else {
			msg = this.getLanguageKey("GuiPhpLogMessage2","At %x loggers failed the transfer!", 0);
			lbInfoBadLogger.setText(msg);
		}
	
		// Same layout as the failed list, written into the second tab's document.
		if(PhpPost.getInstance().getEmptyLogger() != null) {
			PhpPostTransmissionResult[] emptyLogger = PhpPost.getInstance().getEmptyLogger();
			
			msg = this.getLanguageKey("GuiPhpLogMessage3","%x loggers have no measurement values.", emptyLogger.length);
			lbInfoEmptyLogger.setText(msg);
			
			StyleContext sc = new StyleContext();
			Style satt = sc.getStyle(StyleContext.DEFAULT_STYLE);
			StyleConstants.setForeground(satt,Color.RED);
			StyleConstants.setBold(satt, true);
			for(int i=0;i<emptyLogger.length;i++) {
				try {	
					insertErrorState(emptyLogger[i], docEmpty);
					docEmpty.insertString(docEmpty.getLength(),"  -->  ",null);
					docEmpty.insertString(docEmpty.getLength(),"| ( "+emptyLogger[i].getSerialNumber()+" ) |",satt);
					docEmpty.insertString(docEmpty.getLength(),emptyLogger[i].toString(),null);
					docEmpty.insertString(docEmpty.getLength(),"\n",null);
					docEmpty.insertString(docEmpty.getLength(),"\n",null);
				}catch(BadLocationException ex) {
					ProgramProperties.getInstance().loggException("GuiPhpLog GuiPhpLog Methode", ex);
				}
		    }
		}else {
			msg = this.getLanguageKey("GuiPhpLogMessage3","%x loggers have no measurement values!", 0);
			lbInfoEmptyLogger.setText(msg);
		}
	}
	
	/**
	 * Prints the document of the selected tab; with no tab selected the index is -1 and nothing
	 * happens.
	 */
	private void printButtonClick() {
		int index = tabbedPan.getSelectedIndex();
		if(index == 0) {
			showPrintDialog(this.docFail);
        }else if(index == 1) {
        	showPrintDialog(this.docEmpty);
    	}
	}
	
	/**
	 * Wraps the styled document in an A4 PrintDocument and adds it to a Book as one section
	 * covering all its pages. It then opens a PreviewDialog with no parent, using a localized
	 * title and close-button text.
	 */
	private void showPrintDialog(DefaultStyledDocument doc) {
		PageFormatDinA4 pageFormat = new PageFormatDinA4();
		PrintDocument printDocument = new PrintDocument(doc,pageFormat);
		Book bk = new Book();
		bk.append(printDocument,pageFormat,printDocument.getNumberOfPages());
		String strPrintDialogTitel = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
		PreviewDialog pd = new PreviewDialog(strPrintDialogTitel,null,bk);
		String strPrintDialogCloseButton = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen");
		pd.setTextForCloseButton(strPrintDialogCloseButton);
		pd.setVisible(true);
	}
	
	/**
	 * Resends the current failed transfers when both they and the user parameter are present. It
	 * empties both panes and starts a progress bar, and it disables print and resend so neither
	 * runs again during the transfer. The wait runs on a new thread so the event thread stays
	 * responsive.
	 */
	private void sendFailsAgaine() {
		// Read once here; the worker thread uses this array even if PhpPost's lists change later.
		final PhpPostTransmissionResult[] failedTransfers = PhpPost.getInstance().getErrorTransfers();
    	if((failedTransfers != null)&&(this.userPatameter != null)) {
    		// Setting the text to empty clears docFail and docEmpty, which these panes use, so the
    		// later loadLogInfo does not append to old entries.
    		this.taLogFail.setText("");
    		this.taLogEmpty.setText("");
			String strLCDPhpPostProcessBar1 = LocationTransform.getInstance().getLangValue("GuiLCDPhpPostProcessBar1", "Transfer data to the Web server.");
			final String strLCDPhpPostProcessBar2 = LocationTransform.getInstance().getLangValue("GuiLCDPhpPostProcessBar2", "Waiting of the transmitting end.");
    		final ProcessingBarV2 processBar = new ProcessingBarV2(strLCDPhpPostProcessBar1,false);
    		processBar.start();
    		this.btPrint.setEnabled(false);
    		this.btSendAgaine.setEnabled(false);
    		Runnable resend = new Runnable() {
    			@Override
				public void run() {
    				// Runs on the worker thread; the returned threads carry the transfer, and a
    				// null result skips waiting so the bar stops at once.
    				Thread[] waitThread = PhpPost.getInstance().transmitDataToCloud(failedTransfers,userPatameter);
    				if(waitThread != null) {
    					processBar.setLabel(strLCDPhpPostProcessBar2);
    					for (int i = 0; i < waitThread.length; i++) {
    						Thread waitForT = waitThread[i];
							if(waitForT != null) {
								// Threads that have already finished are skipped. Each join blocks
								// only this worker. An interrupted join is logged and the loop
								// moves on to the next thread.
								if(waitForT.isAlive() == true) {
									try {
										waitForT.join();
									}catch(InterruptedException ex){
										ProgramProperties.getInstance().loggException("GuiLCD actionPerformed Methode", ex);
									}
								}
							}
						}
    				}
    				// Stops the bar only after every returned thread has ended, so it stays
    				// visible for the whole transfer.
    				processBar.stopProcessingBar();
    				// Knöpfe, Texte und Log im Swing-Thread aktualisieren
    				SwingUtilities.invokeLater(new Runnable() {
    					@Override
    					public void run() {
    						btPrint.setEnabled(true);
    						btSendAgaine.setEnabled(true);
    						loadLogInfo();
    					}
    				});
    			}
    		};
    		Thread sendThread = new Thread(resend);
    		sendThread.start();
    	}
	}
	
	/**
	 * Dispatches by event source; each button matches at most one branch. Close clears PhpPost's
	 * transfer lists before disposing the dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == btClose) {
			PhpPost.getInstance().clearTransfereList();
			this.dispose();
		}
		if(e.getSource() == this.btPrint) {
			printButtonClick();
		}
		if(e.getSource() == this.btSendAgaine) {
			this.sendFailsAgaine();
		}
	}

}
