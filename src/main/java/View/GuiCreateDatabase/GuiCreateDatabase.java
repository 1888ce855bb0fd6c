/*
 * A dialog that sets up the application's MySQL database. The user enters root credentials, runs
 * the create and update SQL scripts, picks the folder holding mysqldump and opens a backup/restore
 * dialog. Building the dialog shows it and starts a thread that later calls checkIfDatabaseInit.
 * That method either converts an existing latin1 schema through ChangeDatabaseCharSet, whose
 * outcome the fire methods handle, or asks for credentials and triggers initialization itself. The
 * shared userAccount field gates init, update and backup. Script runs happen on worker threads,
 * with System.out captured into the text area between CaptureOutputStream.start and stop.
 */
package View.GuiCreateDatabase;

import Model.BackupAction;
import Model.CreateDB.CaptureOutputStream;
import Model.CreateDB.Change.ChangeDatabaseCharSet;
import Model.CreateDB.Change.ReplaceValues;
import Model.CreateDB.ChangeDbErrorInterface;
import Model.CreateDB.CommandLineException;
import Model.CreateDB.DBUserAccount;
import Model.Language.LocationTransform;
import Model.Pfade;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import View.GuiBackupDialog;
import View.GuiCreateProject.FilenameFileFilter;
import View.GuiDesktopFrame;
import View.Utilities.ProcessingBar;

import interfaces.BackupActionListener;
import interfaces.ChangeFilePathInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * <p>Diese Klasse stellt einen Dialog zum anlegen der Grund Datenbank dar.</p>
 */

public class GuiCreateDatabase
			extends JDialog
			implements ActionListener, ChangeFilePathInterface,
					   ChangeDbErrorInterface, BackupActionListener {
	/**
	 * Starting width; after pack() it is replaced by the real packed width and used only to centre
	 * the dialog.
	 */
	private int sizex = 620;
	/**
	 * Starting height; replaced by the packed height in the same way as sizex.
	 */
	private int sizey = 420;
	/**
	 * Read-only log area; captured System.out output and end banners are written here.
	 */
	private JTextArea textOutput;
	private JButton userAccountButton;
	private JButton startInitDatabaseButton;
	private JButton closeFrameButton;
	private JButton updateButton;
	private JButton backupButton;
	private JPanel leftPanel;
	private JPanel rightPanelSouth;
	private JPanel rightPanelNorth;
	/**
	 * Root credentials for the MySQL server. The field stays null until the root-user dialog
	 * returns an account, and every database action checks it first.
	 */
	private DBUserAccount userAccount = null;
	/**
	 * Window listener attached to each GuiGetRootUser opened from the user button, so that closing
	 * it updates userAccount.
	 */
	private SubWindowStatesDatabase winListen = null;
	private JButton dbServerButton;
	/**
	 * Shows the saved mysqldump folder, or "-----" when none is stored.
	 */
	private JLabel serverPathLable;
	/**
	 * Progress indicator for the charset conversion; null until a conversion starts, and replaced
	 * (after stopping the old one) on each new start.
	 */
	private ProcessingBar processBar;

	/**
	 * Owner-less dialog. Any exception from jbInit is logged and not rethrown, so the object can
	 * exist with a partly built UI.
	 */
	public GuiCreateDatabase() throws HeadlessException {
		try {
			jbInit();
		} catch (Exception e) {
			ProgramProperties.getInstance().loggException(
					"GuiCreateDatabase GuiCreateDatabase Methode", e);
		}

	}

	/**
	 * Dialog-owned variant; modality is passed to JDialog. Because jbInit ends with
	 * setVisible(true), a modal instance blocks this constructor until it closes.
	 */
	public GuiCreateDatabase(Dialog dialog, boolean modal) {
		super(dialog, modal);
		try {
			jbInit();
		} catch (Exception e) {
			ProgramProperties.getInstance().loggException(
					"GuiCreateDatabase GuiCreateDatabase Methode", e);
		}
	}

	/**
	 * Frame-owned variant with the same build-and-show behaviour and the same logged-not-rethrown
	 * error handling as the other constructors.
	 */
	public GuiCreateDatabase(Frame frame, boolean modal) {
		super(frame, modal);
		try {
			jbInit();
		} catch (Exception e) {
			ProgramProperties.getInstance().loggException(
					"GuiCreateDatabase GuiCreateDatabase Methode", e);
		}
	}

	/**
	 * Builds the layout, wires every button to actionPerformed, sets initial enabled states and
	 * centres the dialog. It then starts the database-check thread and finally makes the dialog
	 * visible. Labels come from LocationTransform keys, falling back to the German default when a
	 * key is missing.
	 */
	private void jbInit() throws Exception {
		setTitle(LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseFrameTitel", "Datenbankdialog"));
		winListen = new SubWindowStatesDatabase();
		leftPanel = new JPanel(new GridBagLayout());
		TitledBorder titelBorder = BorderFactory.createTitledBorder(
				LocationTransform.getInstance().getLangValue(
						"GuiCreateDatabaseLeftBorder", "Statemens"));
		leftPanel.setBorder(titelBorder);
		// Instanz für Layout
		GridBagConstraints c = new GridBagConstraints();
		// REMAINDER width gives the scroll pane its own full row, and BOTH fill lets it take the
		// panel's space.
		c.insets = new Insets(5, 5, 5, 5);
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		// 20 rows by 38 columns sets the preferred size that pack() later uses for the left half.
		textOutput = new JTextArea(20, 38);
		textOutput.setEditable(false);
		textOutput.setFont(new Font("Arial", Font.PLAIN, 12));
		JScrollPane pane = new JScrollPane();
		pane.setViewportView(textOutput);
		leftPanel.add(pane, c);

		// The right-hand buttons are stacked top to bottom: user, backup, init, update. Each uses
		// a REMAINDER row so they line up in one column.
		rightPanelNorth = new JPanel(new GridBagLayout());
		String buttonText = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseUserButton", "Benutzer");
		userAccountButton = new JButton(buttonText);
		String toolTip = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseToolTipUserButton", "");
		userAccountButton.setToolTipText(toolTip);
		String buttonText1 = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseInitDatabaseButton", "init. Datenbank");
		startInitDatabaseButton = new JButton(buttonText1);
		String toolTip1 = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseToolTipInitDatabaseButton", "");
		startInitDatabaseButton.setToolTipText(toolTip1);

		String buttonText2 = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseUpdateButton", "upda. Datenbank");
		updateButton = new JButton(buttonText2);
		String toolTip2 = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseToolTipUpdateButton", "");
		updateButton.setToolTipText(toolTip2);
		String buttonText3 = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseBackupButton", "Backup / Restore");
		backupButton = new JButton(buttonText3);
		String toolTip3 = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseToolTipBackupButton", "");
		backupButton.setToolTipText(toolTip3);

		GridBagConstraints c1 = new GridBagConstraints();
		c1.insets = new Insets(10, 15, 10, 15);
		c1.weightx = 1;
		c1.gridheight = 1;
		c1.gridwidth = GridBagConstraints.REMAINDER;
		c1.fill = GridBagConstraints.BOTH;
		// Only the first button has a bottom inset of 10; the following ones get 15.
		rightPanelNorth.add(userAccountButton, c1);

		c1.insets = new Insets(10, 15, 15, 15);
		c1.weightx = 1;
		c1.gridheight = 1;
		c1.gridwidth = GridBagConstraints.REMAINDER;
		c1.fill = GridBagConstraints.BOTH;
		rightPanelNorth.add(backupButton, c1);

		c1.insets = new Insets(10, 15, 15, 15);
		c1.weightx = 1;
		c1.gridheight = 1;
		c1.gridwidth = GridBagConstraints.REMAINDER;
		c1.fill = GridBagConstraints.BOTH;
		rightPanelNorth.add(startInitDatabaseButton, c1);

		c1.insets = new Insets(10, 15, 15, 15);
		c1.weightx = 1;
		c1.gridheight = 1;
		c1.gridwidth = GridBagConstraints.REMAINDER;
		c1.fill = GridBagConstraints.BOTH;
		rightPanelNorth.add(updateButton, c1);

		rightPanelSouth = new JPanel(new GridBagLayout());
		String closeText = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseCloseButton", "Schließen");
		closeFrameButton = new JButton(closeText);
		GridBagConstraints c2 = new GridBagConstraints();
		// The top inset of 50 separates the close button from the action buttons above it.
		c2.insets = new Insets(50, 15, 3, 15);
		c2.weightx = 1;
		c2.gridheight = 1;
		c2.gridwidth = GridBagConstraints.REMAINDER;
		c2.fill = GridBagConstraints.BOTH;
		rightPanelSouth.add(closeFrameButton, c2);

		// The bottom strip pairs the button that opens the mysqldump chooser with the label that
		// shows the chosen folder.
		JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		String buttonText5 = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseServerPath", "Serverpfad:");
		dbServerButton = new JButton(buttonText5);
		Insets insets = new Insets(0, 10, 0, 10); // top, left, bottom, right;
		dbServerButton.setMargin(insets);
		// Placeholder only; the server-path check further down always overwrites it before the
		// dialog is shown.
		serverPathLable = new JLabel("nicht gesetzt");
		serverPanel.add(dbServerButton);
		serverPanel.add(serverPathLable);

		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER));
		JPanel outerPanel = new JPanel(new BorderLayout());
		outerPanel.add(leftPanel, BorderLayout.WEST);
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(rightPanelNorth, BorderLayout.NORTH);
		rightPanel.add(rightPanelSouth, BorderLayout.SOUTH);
		outerPanel.add(rightPanel, BorderLayout.EAST);
		outerPanel.add(serverPanel, BorderLayout.SOUTH);
		this.getContentPane().add(outerPanel);
		// ActionListener
		closeFrameButton.addActionListener(this);
		// This dialog is the single listener for all six buttons; actionPerformed tells them apart
		// by event source.
		startInitDatabaseButton.addActionListener(this);
		backupButton.addActionListener(this);
		userAccountButton.addActionListener(this);
		updateButton.addActionListener(this);
		dbServerButton.addActionListener(this);
		// wenn die Datei mit Update versionen existiert
		// wird der Button für das updaten der Datenbank freigegeben
		if (this.checkIfUpdateExist()) {
			// The update button is usable only when the dbscript/update path exists under the
			// working directory. Its action still also requires userAccount.
			this.updateButton.setEnabled(true);
		} else {
			this.updateButton.setEnabled(false);
		}
		// Databasebuttons werden deaktiviert, bis
		// der Benuzter einen User hat
		startInitDatabaseButton.setEnabled(false);
		// Init and backup stay disabled until SubWindowStatesDatabase receives an account from the
		// root-user dialog.
		backupButton.setEnabled(false);
		// ServerPath
		if (ProgramProperties.getInstance().containsKey("MySQLServerPath")) {
			// A stored but blank path is shown the same way as a missing one.
			String serverPath = ProgramProperties.getInstance().getProperty(
					"MySQLServerPath", "");
			if (serverPath != null && !serverPath.trim().equals("")) {
				this.serverPathLable.setText(serverPath);
			} else {
				this.serverPathLable.setText("-----");
			}
		} else {
			this.serverPathLable.setText("-----");
		}
		// Fenstergröße
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// pack() must run before getSize() so the centring uses the real size. Example: on a
		// 1920x1080 screen, a 620x420 dialog is placed at (960-310, 540-210) = (650, 330).
		pack();
		Dimension formSize = getSize();
		if (formSize != null) {
			sizex = (int) formSize.getWidth();
			sizey = (int) formSize.getHeight();
		}
		setResizable(false);
		setLocation(
				Toolkit.getDefaultToolkit().getScreenSize().width / 2
						- (sizex / 2), Toolkit.getDefaultToolkit()
						.getScreenSize().height
						/ 2 - sizey / 2);
		// thread zum prüfen ob eine DB initalisiert ist
		new Thread(new Runnable() {
			// Loops until Component.isValid() reports false or more than 5000 ms have passed,
			// whichever comes first, then runs checkIfDatabaseInit on this thread.
			public void run() {
				boolean isValid = true;
				long timeStart = new GregorianCalendar().getTimeInMillis();
				// abfrage solange das Fenster valid ist, höchstens bis zum Zeitablauf
				while (isValid) {
					long timeEnd = new GregorianCalendar().getTimeInMillis();
					if ((timeEnd - timeStart) > 5000) {
						isValid = false;
					} else {
						isValid = isValid();
					}
				}
				checkIfDatabaseInit();
			}
		}).start();
		// Shown last, after the check thread is started, so that thread runs while a modal dialog
		// is blocking here.
		setVisible(true);
	}

	/**
	 * Dispatches on the event's source. checkIfDatabaseInit also calls it with synthetic events
	 * for the init and server-path buttons, which bypasses the buttons' enabled state.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeFrameButton) {
			dispose();
		}
		// Without an account the init request is silently ignored.
		if (e.getSource() == startInitDatabaseButton) {
			if (userAccount != null) {
				new Thread(new Runnable() {
					// Worker thread for initialization. It disables close and init, redirects
					// System.out into textOutput and clears the log before writing the program
					// path.
					public void run() {
						closeFrameButton.setEnabled(false);
						startInitDatabaseButton.setEnabled(false);
						CaptureOutputStream.start(true);
						CaptureOutputStream.setJTextArea(textOutput);
						textOutput.setText("");
						boolean isDatabaseExist = false;
						boolean isDatabaseUserExist = false;
						String programPath = System.getProperty("user.dir");
						System.out.println("Program path: " + programPath);
						System.out.println(" ");
						String databaseUser = userAccount.getDatabaseUser();
						String databaseUserPassword = userAccount
								.getDatabaseUserPassword();
						try {
							// The existence test uses the root credentials. If a database is
							// found, the user must confirm before the scripts run again; declining
							// just writes an abort banner.
							isDatabaseExist = DatabaseUtilities
									.testIfDatabaseExist(userAccount
											.getDatabaseUser(), userAccount
											.getDatabaseUserPassword());
							if (isDatabaseExist) {
								if (shouldProceedIfDatabaseExist()) {
									// init DB
									System.out
											.println("check Database: ");
									System.out
											.println("Test if Database exist: "
													+ isDatabaseExist);
									isDatabaseUserExist = DatabaseUtilities
											.testIfDatabaseUserExist(
													databaseUser,
													databaseUserPassword);
									System.out.println(
											"Test if Database user exist: "
													+ isDatabaseUserExist);
									// Runs the full script sequence. If any script throws, the
									// later scripts are skipped and control jumps to the matching
									// catch.
									processDatabaseScripts(programPath, databaseUser, databaseUserPassword);											
									closeFrameButton.setEnabled(true);
								} else {
									// abbort database initialisation
									textOutput
											.append("####################################\n");
									textOutput.append(
											"Database initalization aborted\n");
									closeFrameButton.setEnabled(true);
								}
							} else {
								// init DB
								System.out.println("check Database: ");
								System.out
										.println("Test if Database exist: "
												+ isDatabaseExist);
								// Same checks and scripts as the confirmed branch, without asking,
								// because no database was found.
								isDatabaseUserExist = DatabaseUtilities
										.testIfDatabaseUserExist(databaseUser,
												databaseUserPassword);
								System.out
										.println("Test if Database user exist: "
												+ isDatabaseUserExist);
								processDatabaseScripts(programPath, databaseUser, databaseUserPassword);								
								closeFrameButton.setEnabled(true);
							}

						} catch (SQLException ex) {
							// Each caught exception type maps to its own pair of language keys for
							// the error dialog text and title.
							processInitDatabaseException(ex, "GuiCreateDatabaseDatabaseFailMessage", "GuiCreateDatabaseDatabaseFailFrameText");
						} catch (IOException ex) {
							processInitDatabaseException(ex, "GuiCreateDatabaseIOFailMessage", "GuiCreateDatabaseIOFailFrameText");
						} catch (ClassNotFoundException ex) {
							processInitDatabaseException(ex, "GuiCreateDatabaseDatabaseDriverFailMessage", "GuiCreateDatabaseDatabaseDriverFailFrameText");
						}
						// Reached after normal completion and after each of the three caught
						// exception types, so capture ends and both buttons end up enabled.
						CaptureOutputStream.stop();
						startInitDatabaseButton.setEnabled(true);
						closeFrameButton.setEnabled(true);
					}
				}).start();
			}
		}
		// Opens the credential dialog pre-filled with the current account. The result is picked up
		// by winListen when that dialog closes.
		if (e.getSource() == userAccountButton) {
			// pw- und userabfrage für mysql Datenbank
			new GuiGetRootUser(this, true, userAccount).addWindowListener(winListen);
		}
		// Update needs an account; otherwise the click does nothing.
		if (e.getSource() == updateButton && userAccount != null) {
			new Thread(new Runnable() {
				// Worker thread for updates. It disables only the close button, captures output,
				// and tests for both the database and its user with the root credentials.
				public void run() {
					closeFrameButton.setEnabled(false);
					CaptureOutputStream.start(true);
					CaptureOutputStream.setJTextArea(textOutput);
					textOutput.setText("");
					boolean isDatabaseExist = false;
					boolean isDatabaseUserExist = false;
					String programPath = System.getProperty("user.dir");
					System.out.println("Program path: " + programPath);
					try {
						isDatabaseExist = DatabaseUtilities.testIfDatabaseExist(userAccount.getDatabaseUser(), userAccount.getDatabaseUserPassword());
						isDatabaseUserExist = DatabaseUtilities.testIfDatabaseUserExist(userAccount.getDatabaseUser(), userAccount.getDatabaseUserPassword());
						// Update scripts run only when both the database and the database user
						// exist; otherwise the test results are just printed and the end banner
						// written.
						if (isDatabaseExist && isDatabaseUserExist) {
							// init DB
							System.out.println("\ncheck Database: ");
							System.out.println("Test if Database exist: "
									+ isDatabaseExist);
							System.out.println("Test if Database user exist: "
									+ isDatabaseUserExist);
							// namen aller vorhandenen dateien einlsen
							String[] names = getUpdateFileNames();
							// Scripts run in the sorted name order from getUpdateFileNames. Each
							// one uses the JDO connection user and password from the program
							// properties, not the root account, against schema aza100.
							if (names != null) {
								for (int i = 0; i < names.length; i++) {
									DatabaseUtilities
											.setupDB(
													new File(programPath + "/dbscript/update/"+ names[i]),
													ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"),
													ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"),
													"aza100");
								}
							}
							textOutput.append(
									"####################################\n");
							textOutput.append("end Database update\n");
							closeFrameButton.setEnabled(true);
						} else {
							System.out.println("\ncheck Database: ");
							System.out.println("Test if Database exist: "
									+ isDatabaseExist);
							System.out.println("Test if Database user exist: "
									+ isDatabaseUserExist);
							textOutput
									.append("####################################\n");
							textOutput.append("end Database update\n");
							closeFrameButton.setEnabled(true);
						}

					} catch (SQLException ex) {
						processUpdateDatabaseException(ex, "GuiCreateDatabaseDatabaseFailMessage",  "GuiCreateDatabaseDatabaseFailFrameText");
					} catch (IOException ex) {
						processUpdateDatabaseException(ex, "GuiCreateDatabaseIOFailMessage", "GuiCreateDatabaseIOFailFrameText");
					} catch (ClassNotFoundException ex) {						
						processUpdateDatabaseException(ex, "GuiCreateDatabaseDatabaseDriverFailMessage", "GuiCreateDatabaseDatabaseDriverFailFrameText");
					}
					CaptureOutputStream.stop();
					closeFrameButton.setEnabled(true);
				}
			}).start();
		}
		// The chooser opens at C: and only accepts the mysqldump.exe filter, one file at a time.
		if (e.getSource() == dbServerButton) {
			JFileChooser fileChooser;
			fileChooser = new JFileChooser("C:");
			FilenameFileFilter fileFilter = new FilenameFileFilter(
					"mysqldump.exe", "MySql Dump");
			fileChooser.setAcceptAllFileFilterUsed(false);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(fileFilter);
			int action = fileChooser.showOpenDialog(GuiCreateDatabase.this);
			// The stored value is the chooser's current directory, not the file. Example: choosing
			// C:\mysql\bin\mysqldump.exe stores C:\mysql\bin.
			if (action == JFileChooser.APPROVE_OPTION) {
				// in der ProgrammProperties eintragen
				String serverPfad = fileChooser.getCurrentDirectory()
						.toString();
				if (serverPfad != null && !serverPfad.trim().equals("")) {
					ProgramProperties.getInstance().setProperty(
							"MySQLServerPath", serverPfad);
					this.serverPathLable.setText(serverPfad);
					// If saving fails, the error is only logged; the new path stays set in memory
					// and in the label.
					try {
						ProgramProperties.getInstance().saveProperties();
					}catch (IOException ex1) {
						ProgramProperties.getInstance().loggException(
								"GuiCreateDatabase actionPerformed SaveSeverPath",
								ex1);
					}
				}
			}
			// Re-packs so the dialog fits a longer path label; this also runs when the chooser was
			// cancelled.
			this.pack();
		}
		// Backup/restore opens only with a non-blank user, password and saved server path; any
		// missing piece makes the click a no-op.
		if (e.getSource() == this.backupButton) {
			// wenn die user etc angegeben wurde
			if (userAccount != null
					&& !userAccount.getDatabaseUser().trim().equals("")
					&& !userAccount.getDatabaseUserPassword().trim().equals("")) {
				GuiDesktopFrame.getInstance();
				if (ProgramProperties.getInstance().containsKey("MySQLServerPath")) {
					String serverPath = ProgramProperties.getInstance().getProperty("MySQLServerPath", "");
					if (serverPath != null && !serverPath.trim().equals("")) {
						// Pfade is filled before the dialog is built: server folder, create-script
						// path, and a default Backup.sql plus folder under the working directory.
						Pfade.getInstance().setsqlServerPfad(serverPath);
						Pfade.getInstance().setdbScriptPfad(System.getProperty("user.dir") + File.separator + "dbscript" + File.separator + "createDb.sql");
						// backupverzeichniss
						Pfade.getInstance().setbackupPfad(ProgramProperties.getWorkingDirectory() + "Backup.sql");
						Pfade.getInstance().setbackupVerzeichniss(ProgramProperties.getWorkingDirectory());
						// The program version comes from GuiDesktopFrame.PROGRAM_VERSION.
						GuiBackupDialog gbd = getBackupDialog(GuiDesktopFrame.PROGRAMM_VERSION);
						// Passes this dialog as both path provider and backup listener, so the
						// backup dialog reads and writes BackupPath through get/setFileChooserPath
						// and reports to backupActionPerformed.
						gbd.setChoosenPath(this);
						gbd.setBackupActionListener(this);
						gbd.showDialog();
					}
				}
			}
		}

	}

	/**
	 * Error path for the update thread. It ends capture before showing the modal error, then logs;
	 * unlike the init variant it leaves the init button alone.
	 */
	private void processUpdateDatabaseException(Exception e, String errorMessageString, String errorFrameTextString) {
		CaptureOutputStream.stop();
		closeFrameButton.setEnabled(true);
		showErrorPane(e, errorMessageString, errorFrameTextString);
		ProgramProperties.getInstance().loggException("GuiCreateDatabase actionPerformed Methode", e);
	}

	/**
	 * Error path for the init thread. It also re-enables the init button, which the init worker
	 * disabled.
	 */
	private void processInitDatabaseException(Exception e, String errorMessageString, String errorFrameTextString) {
		CaptureOutputStream.stop();
		startInitDatabaseButton.setEnabled(true);
		closeFrameButton.setEnabled(true);
		showErrorPane(e, errorMessageString, errorFrameTextString);
		ProgramProperties.getInstance().loggException("GuiCreateDatabase actionPerformed Methode", e);
	}

	/**
	 * Runs createDb.sql against the mysql schema with root credentials, then createTables.sql and
	 * setKeys.sql against aza100. After that it runs every update script with the JDO credentials
	 * from the properties. The end banner is written only if no script throws.
	 */
	private void processDatabaseScripts(String programPath, String databaseUser, String databaseUserPassword) throws SQLException, ClassNotFoundException, IOException {
		// init DB
		DatabaseUtilities.setupDB(new File(programPath + "/dbscript/createDb.sql"), databaseUser, databaseUserPassword, "mysql");
		// createDb.sql has already run against mysql before this first aza100 script.
		DatabaseUtilities.setupDB(new File(programPath +	"/dbscript/createTables.sql"), databaseUser, databaseUserPassword, "aza100");
		DatabaseUtilities.setupDB(new File(programPath + "/dbscript/setKeys.sql"), databaseUser, databaseUserPassword, "aza100");
		// namen aller vorhandenen dateien einlsen
		String[] names = getUpdateFileNames();
		// A missing update directory gives null, and no update scripts run.
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				DatabaseUtilities
						.setupDB(
								new File(programPath + "/dbscript/update/"
										+ names[i]), ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"),
								ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"), "aza100");
			}
		}
		textOutput.append("####################################\n");
		textOutput.append("end Database initalization\n");
	}

	/**
	 * Builds a modal backup dialog for schema aza100 with trimmed root credentials. Every text on
	 * it is set from language keys with German fallbacks. The caller must have checked userAccount
	 * for null.
	 */
	private GuiBackupDialog getBackupDialog(String thisversion) {
		GuiBackupDialog gbd = new GuiBackupDialog(this, true, "aza100",
				userAccount.getDatabaseUser().trim(),
				userAccount.getDatabaseUserPassword().trim(), thisversion);
		
		gbd.setAbbrechenButton(LocationTransform.getInstance().getLangValue("GuiCreDatabBackupCloseButton", "Schließen"));
		gbd.setbackuptext(LocationTransform.getInstance().getLangValueAsHTML(
						"GuiCreDatabBackupBackupText",
						"Durch betätigen der Schaltfläche '...' ist es Ihnen möglich den \nSpeicherort der Sicherungsdatei zu bestimmen. Anschließend können \nSie die Sicherung durch betätigen der unternen Schaltfläche starten."));
		gbd.setBackupButton(LocationTransform.getInstance().getLangValue(
						"GuiCreDatabBackupBackupButton", "Backup"));
		gbd.setStartBackupButton(LocationTransform.getInstance()
				.getLangValue("GuiCreDatabBackupStartBackupButton",	"Start Backup"));
		gbd.setBackupZurueckButton(LocationTransform.getInstance().getLangValue("GuiCreDatabBackupBackButton", "Zurück"));
		gbd.setRestoretext(LocationTransform.getInstance().getLangValueAsHTML(
				"GuiCreDatabBackupRestText",
				"Durch betätigen der Schaltfläche '...' ist es Ihnen möglich den Speicherort \nder Sicherungsdatei aus zu wählen. Anschließend können Sie die \nWiederherstellung der Daten durch betätigen der unternen Schaltfläche \nstarten."));
		gbd.setRestoreButton(LocationTransform.getInstance().getLangValue(
				"GuiCreDatabBackupRestButton", "Restore"));
		gbd.setStartRestoreButton(LocationTransform.getInstance().getLangValue(
				"GuiCreDatabBackupStartRestButton", "Start Restore"));
		gbd.setRestoreZurueckButton(LocationTransform.getInstance()
				.getLangValue("GuiCreDatabBackupBackButton", "Zurück"));
		// MeldungsText
		gbd.setmsgOverwriteFiles(LocationTransform.getInstance().getLangValue(
						"GuiCreDatabBackupMsgOverwriteFiles",
						"Achtung ! \nAlle relevanten Daten im Verzeichnis AcmeSoft werden gelöscht."));
		gbd.setmsgSetBackupName(LocationTransform.getInstance().getLangValue(
				"GuiCreDatabBackupMsgSetBackupName",
				"Bitte wählen Sie zuerst den Speicherort der Backupdatei aus!"));
		gbd.setmsgBackupErstellt(LocationTransform.getInstance()
				.getLangValue(
						"GuiCreDatabBackupMsgBackupErstellt",
						"Eine Sicherung der Daten wurde erstellt und gespeichert."));
		gbd.setmsgChooseBackupname(LocationTransform.getInstance()
				.getLangValue("GuiCreDatabBackupMsgChooseBackupname",
						"Bitte wählen Sie zuerst eine Backupdatei aus."));
		gbd.setInfoLabel(LocationTransform.getInstance().getLangValueAsHTML(
						"GuiCreDatabBackupInfoText",
						"Bitte betätigen Sie in der linken Navigationsleiste eine Schaltfläche. Durch die \nBetätigung einer der Schaltfläche, gelangen Sie in die entsprechende \nFunktion dieses Assistenten. Zum Verlassen dieses Dialogs betätigen Sie bitte \ndie rechte Schaltfläche."));
		gbd.setinfo(LocationTransform.getInstance().getLangValue(
				"GuiCreDatabBackupInfoTitel", "Information"));
		gbd.setattention(LocationTransform.getInstance().getLangValue(
				"GuiCreDatabBackupErrorTitel", "Achtung !"));
		gbd.setMsgQuestionAzaProperties(LocationTransform.getInstance()
				.getLangValueAsHTML(
						"GuiCreDatabBackupQuestionAzaProperties",
						"Achtung!\nMöchten Sie die Datei mit den Programmeinstellungen durch die des " +
						"Backups ersetzen?"));
		return gbd;

	}
	/**
	 * prüft ob das Verzeichnis mit den update dateien existiert
	 */
	private boolean checkIfUpdateExist() {
		// Any existing path counts, because File.exists is also true for a regular file of that
		// name.
		boolean exist = false;
		String programPath = System.getProperty("user.dir");			
		File dir = new File(programPath + "/dbscript/update/");
		if(dir.exists())
			exist = true;
		return exist;
	}

	
	/**
	 * gibt die namen aller 'update dateien zurück
	 */
	private String[] getUpdateFileNames() {
		// Returns null when the update path is missing or cannot be listed.
		String programPath = System.getProperty("user.dir");
		// übergebenes verzeichnis
		// liefert als ergebnis einen String[] mit den Namen aller vorhandenen dateien:
		String[] names = null;
		if (checkIfUpdateExist()) {
			File dir = new File(programPath + "/dbscript/update/");
			names = dir.list();
			// die Updates laufen in der Reihenfolge ihrer Namen
			if (names != null) {
				// Sorting is plain lexicographic on the names, so update10.sql runs before
				// update2.sql.
				java.util.Arrays.sort(names);
			}
		}
		return names;
	}

	/**
	 * Asks the user whether to initialize over an existing database. Only the first option (Ok,
	 * index 0) returns true; Cancel (1) and closing the window (CLOSED_OPTION, -1) both return
	 * false.
	 */
	private boolean shouldProceedIfDatabaseExist() {
		boolean isProceed = false;
		String okButtonText = LocationTransform.getInstance().getLangValue(
				"OkButton", "Ok");
		String chancelButtonText = LocationTransform.getInstance().getLangValue(
				"ChancelButton", "Abbrechen");
		String messageText = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseProceedWarningText",
				"Es existiert schon eine Datenbank, soll dennocht eine neue Datenbank \nangelegt werden?");
		String frameText = LocationTransform.getInstance().getLangValue(
				"GuiCreateDatabaseProceedFrameText", "Achtung!");		
		Object[] options = { okButtonText, chancelButtonText };
		int n = JOptionPane.showOptionDialog(null, messageText, frameText,
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
				options, options[0]);
		if (n == 0) {
			isProceed = true;
		}		
		return isProceed;
	}

	/**
	 * Shows a modal error whose text combines the localized message and the exception message, and
	 * whose title comes from the second key.
	 */
	private void showErrorPane(Exception e, String errorMessageString,
			String errorFrameTextString) {
		String frameErrorMessage = LocationTransform.getInstance().getLangValue(
				errorMessageString, "Fehler!!");
		String frameErrorText = LocationTransform.getInstance().getLangValue(
				errorFrameTextString, "Achtung!");		
		// Only the first line of a multi-line message is shown. Example: "Access denied\nat ..."
		// shows "Access denied". A message that starts with a newline (index 0) or has none is
		// shown whole; a null message concatenates as "null".
		if (e.getMessage() != null && e.getMessage().indexOf("\n") > 0) {
			JOptionPane.showMessageDialog(null, frameErrorMessage + "\n\n" +
						e.getMessage().substring(0, e.getMessage().
												 indexOf("\n")) + "\n\n",
						frameErrorText, JOptionPane.ERROR_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(null, frameErrorMessage + "\n\n" +
						e.getMessage() + "\n\n", frameErrorText,
						JOptionPane.ERROR_MESSAGE);

		}
	}

	/**
	 * Looks up the message and title keys, falling back to fixed English texts, and shows a dialog
	 * of the given type.
	 */
	private void showMessage(Component parent, String messageKey, String frameKey, int messageType) {
		JOptionPane
				.showMessageDialog(
						parent,
						LocationTransform.getInstance().getLangValue(messageKey, "Message text are empty."),
						LocationTransform.getInstance().getLangValue(frameKey, "Attention!"),
						messageType);
	}

	/**
	 * Returns the saved BackupPath property, or the user's home folder when none is stored.
	 */
	public String getFileChooserPath() {
		String absolutPath = System.getProperty("user.home");
		return ProgramProperties.getInstance().getProperty("BackupPath",
				absolutPath);
	}

	/**
	 * Blank paths are ignored. Non-blank ones are only set in memory here; no save call follows.
	 */
	public void setFileChooserPath(String absolutPath) {
		if (!absolutPath.trim().equals("")) {
			ProgramProperties.getInstance().setProperty("BackupPath",
					absolutPath);
		}
	}

	/**
	 * Runs on the check thread started in jbInit. For an existing aza100 schema in latin1 it
	 * gathers credentials and the server path, then starts a charset conversion. For a schema that
	 * is not yet initialized it gathers credentials and starts initialization. An initialized
	 * schema with any other charset leads to no action. Several refusals end the JVM with
	 * System.exit(0).
	 */
	public void checkIfDatabaseInit() {
		// The converter receives this dialog, whose fire methods below handle its outcomes.
		ChangeDatabaseCharSet changeCharSet = new ChangeDatabaseCharSet(this);
		String dbUser = ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName");
		String dbPassword = ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword");
		// Both checks use the JDO connection user and password from the program properties.
		if (changeCharSet.isDatabaseInit(dbUser, dbPassword, "aza100")) {
			String charsetName = changeCharSet.getSchemataCharset(dbUser,
					dbPassword, "aza100");
			if (charsetName.equals("latin1")) {
				showMessage(this, "GuiMessageUtf8Change1",
						"GuiFrameUtf8Change1",
						JOptionPane.INFORMATION_MESSAGE);
				// The result of the modal credential prompt replaces userAccount directly, without
				// going through winListen.
				userAccount = GuiGetRootUser.showRootUserImputDialog(this, true,
						userAccount);
				// Conversion needs both a user and a password: a cancelled prompt or either field
				// blank shows an error and exits.
				if (userAccount == null) {
					showMessage(this, "GuiMessageUtf8Change2",
							"GuiFrameUtf8Change2", JOptionPane.ERROR_MESSAGE);
					dispose();
					System.exit(0);
				} else if (userAccount.getDatabaseUser().trim().equals("")
						|| userAccount.getDatabaseUserPassword().trim().equals(
								"")) {
					showMessage(this, "GuiMessageUtf8Change2",
							"GuiFrameUtf8Change2", JOptionPane.ERROR_MESSAGE);
					dispose();
					System.exit(0);
				}
				String serverPfad = null;
				// With no saved path, the same chooser as the server-path button is run by a
				// synthetic event. A path that is still blank afterwards ends the program.
				if (ProgramProperties.getInstance().getProperty(
						"MySQLServerPath", "").equals("")) {
					showMessage(this, "GuiMessageUtf8Change3",
							"GuiFrameUtf8Change3",
							JOptionPane.INFORMATION_MESSAGE);
					actionPerformed(new ActionEvent(dbServerButton, 0, ""));
				}
				serverPfad = ProgramProperties.getInstance().getProperty(
						"MySQLServerPath", "");
				if (serverPfad.equals("")) {
					showMessage(this, "GuiMessageUtf8Change4",
							"GuiFrameUtf8Change4", JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
				// Anzupassende werte werden dem obj. mitgegeben
				changeCharSet.setMySqlServerPath(serverPfad);
				changeCharSet.setDatabaseSchema("aza100");
				changeCharSet.setDatabaseUser(userAccount.getDatabaseUser());
				changeCharSet.setDatabaseUserPassword(userAccount
						.getDatabaseUserPassword());
				// jetzt die werte die verändert werden müssen
				changeCharSet
						.putReplaceValue(new ReplaceValues(
								"district", "`NAME0` varchar(255)",
								"`NAME0` varchar(100)"));
				// Each ReplaceValues entry names a table and the column definition text to
				// replace, shrinking varchar(255) to varchar(100). The columns covered are
				// NAME0/PROJECTNAME and their value and district-prefixed forms in four tables.
				changeCharSet
						.putReplaceValue(new ReplaceValues(
								"district", "`PROJECTNAME` varchar(255)",
								"`PROJECTNAME` varchar(100)"));
				changeCharSet
						.putReplaceValue(new ReplaceValues(
								"distr_values",
								"`NAME0_VALUE` varchar(255)",
								"`NAME0_VALUE` varchar(100)"));
				changeCharSet
						.putReplaceValue(new ReplaceValues(
								"distr_values",
								"`PROJECTNAME_VALUE` varchar(255)",
								"`PROJECTNAME_VALUE` varchar(100)"));
				changeCharSet
						.putReplaceValue(new ReplaceValues(
								"location",
								"`DISTRICT_NAME0` varchar(255)",
								"`DISTRICT_NAME0` varchar(100)"));
				changeCharSet
						.putReplaceValue(new ReplaceValues(
								"location",
								"`DISTRICT_PROJECTNAME` varchar(255)",
								"`DISTRICT_PROJECTNAME` varchar(100)"));
				changeCharSet
						.putReplaceValue(new ReplaceValues(
								"measuredvalue",
								"`DISTRICT_NAME0` varchar(255)",
								"`DISTRICT_NAME0` varchar(100)"));
				changeCharSet
						.putReplaceValue(new ReplaceValues(
								"measuredvalue",
								"`DISTRICT_PROJECTNAME` varchar(255)",
								"`DISTRICT_PROJECTNAME` varchar(100)"));
				String processBarText = LocationTransform.getInstance().
										getLangValue("GuiMessageUtf8Change5",
						"Db-Aktualisierung wird durchgeführt!");
				// Any previous bar is stopped before a new one is created, so at most one is
				// running.
				if (processBar == null) {
					processBar = new ProcessingBar(processBarText);
					processBar.start();
				} else {
					processBar.stopProcessingBar();
					processBar = new ProcessingBar(processBarText);
					processBar.start();
				}
				// The dialog stays disabled during conversion; each fire method re-enables it.
				setEnabled(false);
				changeCharSet.start();
			}
		} else {
			// Datenbank ist noch nicht initialisiert
			showMessage(this, "GuiMessageInitDb1",
					"GuiFrameInitDb1", JOptionPane.INFORMATION_MESSAGE);
			// Same credential prompt as the conversion path, but here exit happens only when the
			// account is null or when both user and password are blank.
			userAccount = GuiGetRootUser.showRootUserImputDialog(this, true,
					userAccount);
			if (userAccount != null) {
				if (userAccount.getDatabaseUser().trim().equals("")
						&& userAccount.getDatabaseUserPassword().trim()
						.equals("")) {
					showMessage(this, "GuiMessageInitDb2",
							"GuiFrameInitDb2", JOptionPane.ERROR_MESSAGE);
					dispose();
					System.exit(0);
				} else {
					// The synthetic init click reaches the init branch even though the init button
					// is still disabled, because actionPerformed checks only the source and
					// userAccount.
					ActionEvent e = new ActionEvent(startInitDatabaseButton, 0,
							"");
					actionPerformed(e);
				}
			} else {
				showMessage(this, "GuiMessageInitDb2",
						"GuiFrameInitDb2", JOptionPane.ERROR_MESSAGE);
				dispose();
				System.exit(0);
			}
		}
	}

	// InterruptExceptionen
	public void fireInterruptedException(InterruptedException ex) {
		// Each exception callback stops the progress bar, re-enables the dialog, shows the
		// localized error and then ends the program.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8InterExceptMess",
					   "GuiMessageUtf8InterExceptFrame");
		System.exit(0);
	}

	// IOExceptionen
	public void fireIOException(IOException ex) {
		// Same pattern for an IOException, with its own language keys.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		setEnabled(true);				
		showErrorPane(ex, "GuiMessageUtf8IOExceptMess",
					   "GuiMessageUtf8IOExceptFrame");		
		System.exit(0);
	}
	  // ConnectSetingsExceptionen
	public void fireConnectionSettingsException(Exception ex) {
		// Same pattern for a connection-settings error, with its own language keys.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8SettExceptMess",
					   "GuiMessageUtf8SettExceptFrame");
		System.exit(0);
	}
	  // SQLExceptionen
	public void fireSQLException(SQLException ex) {
		// Same pattern for an SQLException, with its own language keys.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8SqlExceptMess",
					   "GuiMessageUtf8SqlExceptFrame");
		System.exit(0);
	}
	  // ClassNotFoundExceptionen
	public void fireClassNotFoundException(ClassNotFoundException ex) {
		// Same pattern for a missing driver class, with its own language keys.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8ClassExceptMess",
					   "GuiMessageUtf8ClassExceptFrame");
		System.exit(0);
	}
	  // Rückmeldung
	public void fireChangeDbCompleted(boolean isChanged) {
		// On success the dialog shows an info message and only closes; on failure it shows an
		// error and ends the program.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		setEnabled(true);
		if (isChanged) {
			showMessage(this, "GuiMessageUtf8Change6",
					"GuiFrameUtf8Change6", JOptionPane.INFORMATION_MESSAGE);
			dispose();
		} else {
			showMessage(this, "GuiMessageUtf8Change7",
					"GuiFrameUtf8Change7", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}
	  // CommandLineExceptionen
	public void fireCommandLineException(CommandLineException ex) {
		// Same stop, re-enable, show and exit sequence as the other exception callbacks, with
		// command-line keys.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8CommandLineExceptMess",
				"GuiMessageUtf8CommandLineFrame");		
		System.exit(0);
	}

	/**
	 * Only RESTORE_DONE is handled. It clears the projects in the last-opened list and refills the
	 * desktop's open-project menu. An IOException there is only logged; other event states are
	 * ignored.
	 */
	public void backupActionPerformed(BackupAction ba) {
		if (ba.getEventState() == BackupAction.RESTORE_DONE) {
			try {
				// nur die Projekte unter LastOpeningPaths löschen
				ProgramProperties.getInstance().removeAllProjectFromLastOpeningPaths();
				// menü Projectöffnen neu auffüllen
				GuiDesktopFrame.getInstance().checkLastOpeningMenueItems();
			}catch (IOException ex1) {
				ProgramProperties.getInstance().loggException("GuiCreateDatabase backupActionPerformed",ex1);
			}
		}
	}

	/**
	 * Listens for GuiGetRootUser windows closing and copies their account into the outer dialog's
	 * state.
	 */
	private class SubWindowStatesDatabase extends WindowAdapter {

		/**
		 * A null account from the closed dialog leaves userAccount and the buttons unchanged.
		 */
		public void windowClosed(WindowEvent e) {
			if (e.getSource() instanceof GuiGetRootUser) {
				GuiGetRootUser window_Root_User = (GuiGetRootUser) e
						.getSource();
				if (window_Root_User.getUserAccount() != null) {
					DBUserAccount dbUserAccount = window_Root_User
							.getUserAccount();
					// The first account, or a different one per equals, is stored and enables init
					// and backup. An equal account changes nothing, since the buttons are already
					// enabled from before.
					if (userAccount == null) {
						userAccount = dbUserAccount;
						startInitDatabaseButton.setEnabled(true);
						backupButton.setEnabled(true);
					} else if (!userAccount.equals(dbUserAccount)) {
						userAccount = dbUserAccount;
						startInitDatabaseButton.setEnabled(true);
						backupButton.setEnabled(true);
					}
				}
			}
		}
	}

}
