/*
 * Shows a modal or modeless about-dialog with the program version, contact details and, when
 * configured, a button that starts a support mail. The constructors call jbInit, which first loads
 * the address properties from the classpath and then builds the labels from them, so every address
 * lookup relies on that load having run first. A click on the internet line opens it in the
 * default browser. A double click on the version caption opens a nested dialog that shows the jar
 * manifest. The mail button builds a mailto URI whose body lists the program version and the
 * system properties.
 */
package View.GuiProjekt;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;
import View.Utilities.JarManifestReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class GuiProgrammInfoPanel  extends JDialog implements ActionListener
{

	/**
	 * Each row pairs a bold caption label on the left with a plain value label on the right.
	 */
	private JLabel programmVersiondis;
	private JLabel programmVersionval;
	
	private JLabel firmadis;
	private JLabel contact;
	private JLabel contact2;
	
	private JLabel adressLine1;
	private JLabel adressLine2;
	private JLabel adressLine3;
	
	private JLabel contactLine1;
	private JLabel contactLine2;
	
	private JButton okButton;
	private JButton eMail;
	
	/**
	 * Initial dialog size in pixels, also used to centre the dialog on screen.
	 */
	private int sizex = 340;
	private int sizey = 270;
	
	/**
	 * Set to null when the address file cannot be read, which makes every address field fall back
	 * to its default.
	 */
	private Properties adressProperties;
	
	/**
	 * Mail button target; the button is created only when this is not blank.
	 */
	private String emailAdres;
	
	/**
	 * Resolved through the class loader, so the path is relative to the classpath root and has no
	 * leading slash.
	 */
	public static final String COMPANY_ADRESS_FILE = "View/Utilities/CompanyAdress.properties";
	
	//Konstruktoren
	public GuiProgrammInfoPanel(Frame pFrame, String pTitle, boolean pModal)
	{
		// Any exception from jbInit is only logged, so the dialog may exist with only some of its
		// components.
		super(pFrame, pTitle, pModal);
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel GuiProgrammInfoPanel Methode", e);
		}
	}

	
	public GuiProgrammInfoPanel(Dialog pDialog, String pTitle, boolean pModal)
	{
		super(pDialog, pTitle, pModal);
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel GuiProgrammInfoPanel Methode", e);
		}
	}
	
	/**
	 * Fuegt saemtl. Elemente dem Panel bei 
	 * 
	 */
	private void jbInit() throws Exception
	{
		
		Font boldFont = new Font("Arial", Font.BOLD, 13);
		Font plainFont = new Font("Arial", Font.PLAIN, 13);
		
		// Must run before any getAdressField call below; otherwise every address label gets its
		// empty default.
		loadAdressProperties();
		
		setLayout(new BorderLayout());
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		
		mainPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		
		//Programmversion
		String text = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelVersion", "Version: ");
		programmVersiondis = new JLabel(text);
		//add MouseListener to programmVersiondis
		programmVersiondis.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				super.mouseClicked(e);
				// Only a double click opens the manifest viewer; single clicks are ignored.
				if((e.getSource() == programmVersiondis) && (e.getClickCount() == 2) )
				{
					// getOwnerDialog is needed because inside this anonymous class "this" is the
					// MouseAdapter, not the dialog.
					JDialog manifestDialog = new JDialog(getOwnerDialog(), true);
					manifestDialog.getContentPane().add(new JarManifestReader(manifestDialog));
					manifestDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
					manifestDialog.pack();
					// The first pack measures the natural size; the width is raised to at least
					// 300 and a second pack applies it as the preferred size.
					int width = manifestDialog.getWidth();
					if(width < 300)
					{
						width = 300;
					}
					int height = manifestDialog.getHeight();
					manifestDialog.setPreferredSize(new Dimension(width, height)); 
					manifestDialog.pack();
					
					// Centres the viewer on screen, e.g. a 1920x1080 screen with a 300x200 dialog
					// gives location (810, 440); setVisible then blocks until the modal viewer is
					// closed.
					manifestDialog.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2 - width/2, 
							Toolkit.getDefaultToolkit().getScreenSize().height/2 - height/2);
					manifestDialog.setVisible(true);
				}
			}
		});
		
		programmVersiondis.setFont(boldFont);
		
		programmVersionval = new JLabel(GuiDesktopFrame.PROGRAMM_VERSION);
		programmVersionval.setFont(plainFont);
		
		text = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelCompany", "Firma: ");
		firmadis = new JLabel(text);
		firmadis.setFont(boldFont);
		
		text =  getAdressField("GuiProgrammInfoPanelCompany", "");		
		adressLine1 = new JLabel(text);
		adressLine1.setFont(plainFont);

		text =  getAdressField("GuiProgrammInfoPanelStreet", "");
		adressLine2 = new JLabel(text);
		
		text =  getAdressField("GuiProgrammInfoPanelZipCode", "");
		// Zip code and place share one line; if both are missing the label holds a single space.
		text = text + " " +  getAdressField("GuiProgrammInfoPanelPlace", "");
		adressLine3 = new JLabel(text);
		
		text = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelPhone", "Telefon: ");
		contact = new JLabel(text);
		contact.setFont(boldFont);
		
		text =  getAdressField("GuiProgrammInfoPanelPhone", "");
		contactLine1 = new JLabel(text);
		contactLine1.setFont(plainFont);
		
		text = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelInternet", "Internet: ");
		contact2 = new JLabel(text);
		contact2.setFont(boldFont);
		
		text =  getAdressField("GuiProgrammInfoPanelInternet", "");
		contactLine2 = new JLabel(text);
		contactLine2.setFont(plainFont);
		contactLine2.setForeground(Color.BLUE);
		//	add MouseListener to contactLine2
		contactLine2.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				super.mouseClicked(e);
				// The label text itself is used as the host, so the link only works if the
				// configured value is a bare host name.
				openBrowser(contactLine2.getText());
			}
			public void mouseEntered(MouseEvent e)
			{
				super.mouseEntered(e);
				//set mouse Cursor to the hand
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
			
			public void mouseExited(MouseEvent e)
			{
				super.mouseExited(e);
				//set mouse Cursor to the default
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		GridBagConstraints gc = new GridBagConstraints();
		//Grundeinstellung
		//Linkes Label
		gc.insets = new Insets(20, 20, 0, 10);
		// Left cells get weight 1 and right cells weight 3, so extra width is split one to three
		// between caption and value.
		gc.weightx = 1;
		gc.gridwidth = 21;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(programmVersiondis, gc);
		//Rechtes Label
		gc.insets = new Insets(20, 0, 0, 20);
		gc.weightx = 3;
		gc.gridheight = 1;
		// REMAINDER ends the row, so each caption/value pair occupies its own grid row.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(programmVersionval, gc);
		
		//Firma
		//Linkes Label
		gc.insets = new Insets(20,20,4,10);
		gc.weightx = 1;
		gc.gridwidth = 21;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(firmadis, gc);
		//Rechts Label
		gc.insets = new Insets(20, 0, 4, 20);
		gc.weightx = 3;
		gc.gridheight = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(adressLine1, gc);
		
		//Adresse Zeile 1: Strasse
		//Linkes Label
		gc.insets = new Insets(2, 20, 0, 10);
		gc.weightx = 1;
		gc.gridwidth = 21;
		gc.fill = GridBagConstraints.BOTH;
		// Empty placeholder that fills the caption column so the street line stays in the value
		// column.
		mainPanel.add(new JLabel(), gc);
		//Rechts Label
		gc.insets = new Insets(2, 0, 0, 20);
		gc.weightx = 3;
		gc.gridheight = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(adressLine2, gc);
		
		//Adresse Zeile 2: Ort
		
		//Linkes Label
		gc.insets = new Insets(2, 20, 0, 10);
		gc.weightx = 1;
		gc.gridwidth = 21;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(new JLabel(), gc);
		//Rechts Label
		gc.insets = new Insets(2, 0, 0, 20);
		gc.weightx = 3;
		gc.gridheight = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(adressLine3, gc);

		//Telefon
		//Linkes Label
		gc.insets = new Insets(15,20,4,10);
		gc.weightx = 1;
		gc.gridwidth = 21;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(contact, gc);
		//Rechts Label
		gc.insets = new Insets(15, 0, 4, 20);
		gc.weightx = 3;
		gc.gridheight = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(contactLine1, gc);
	
		//Internet
		//Linkes Label
		gc.insets = new Insets(2, 20, 20, 10);
		gc.weightx = 1;
		gc.gridwidth = 21;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(contact2, gc);
		//Rechts Label
		gc.insets = new Insets(2, 0, 20, 20);
		gc.weightx = 3;
		gc.gridheight = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		mainPanel.add(contactLine2, gc);

		//OK-Button
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER ) );
		String name = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseCloseButton", "Schließen");
		okButton = new JButton(name);
		okButton.addActionListener(this);
		buttonPanel.add(okButton);		
		
	      emailAdres =  getAdressField("GuiProgrammInfoPanelMail", "");
	      
	      // Without a configured mail address no mail button is added, and eMail stays null.
	      if(!emailAdres.trim().equals(""))
	      {
	    	  //Email-Button
	  		name = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButton", "E-Mail");
	  		eMail = new JButton(name);
	  		//Add ToolTipText
	  		name = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButtonToolTip", "Serviceanfrage per E-Mail versenden");
	  		eMail.setToolTipText(name);
			eMail.addActionListener(this);
			buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
			buttonPanel.add(eMail);
	      }
		
		//Panel dem Dialog hinzuf&uuml;gen
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		//default close operation
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Centring uses the fixed sizex and sizey; the later pack replaces the size with the
		// preferred size but keeps this location.
		setSize(sizex, sizey);
		setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2 - sizex/2, 
				Toolkit.getDefaultToolkit().getScreenSize().height/2 - sizey/2);
		setResizable(false);
		pack();
	}
	
	/**
	 * Action Listener fuer Tasten und Auswahlelemente
	 * 
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Close: removes the components, then disposes the dialog.
		if(e.getSource()==okButton)
		{
		    removeAll();
			dispose();
		}
		
		// eMail is only non-null when a mail address was configured in jbInit.
		if((e.getSource()==eMail) && (eMail != null))
		{
	    	mailTo(emailAdres);     
		}
	}
	
    /**
     * Liest das COMPANY_ADRESS_FILE Properties file aus.
     * 
     */
    private void loadAdressProperties()
    {
    	adressProperties = new Properties();
    	InputStream is;
		try
		{
	    	ClassLoader myClassLoader = getClass().getClassLoader();
			// getResource resolves the classpath-relative path; the stream is closed in the
			// finally block even when load fails.
			URL resourceURL = myClassLoader.getResource(COMPANY_ADRESS_FILE);
	    	URLConnection urlConn = resourceURL.openConnection();
			is = urlConn.getInputStream();
			try
			{
				adressProperties.load(is);
			}
			finally
			{
				is.close();
			}
		}
		catch(IOException ioex)
		{
			// Discarding the partly loaded set means all fields use their defaults instead of a
			// mixed result.
			adressProperties = null;
		}
    }

    /**
     * Liefert den angeforderten Value des gegebenen Key zurueck
     * 
     * @param aKey
     * @param defaultValue
     * @return aeKeyValue
     */
    private String getAdressField(String aKey, String defaultValue)
    {
    	// Returns the default when the file was not loaded, the key is absent, or the value is
    	// blank; e.g. "Phone=   " gives the default "".
    	if(adressProperties != null)
		{	
    		if(adressProperties.containsKey(aKey))
    		{
    			String text = adressProperties.getProperty(aKey);
    			if(text.trim().equals(""))
    			{
    				text = defaultValue;
    			}
    			return text;
    		}
    		//Key not available
    		else
    		{
    			return defaultValue;
    		}
		}
		//Property File not correctly founded
		else
		{
			return defaultValue;
		}
    }
    
	/**
	 * Oeffnet die gegebene Internetadresse im Browser
	 * 
	 * @param host	String
	 */
    private void openBrowser(String host)
    {
    	try
		{	
    		Desktop.getDesktop().browse(new URI("http://" + host + "/"));
		}
    	catch (IOException ioex) 
    	{
    		ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel openBrowser Methode", ioex);
		}
    	catch (URISyntaxException e) 
    	{
    		ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel openBrowser Methode", e);
		}
    }
    
    /**
     * erzeugt eine Serviceanfrage-Mail mit Programmversion und Systemeigenschaften.
     * 
     * @param mailAddress
     */
    private void mailTo(String mailAddress)
    {   	
    	
    	StringBuffer mailBody = new StringBuffer();
		//mailto
		mailBody.append("mailto:").append(mailAddress);
		//Add some subject to the mail
		mailBody.append("?");
		// The subject and the "Programmversion: " text contain literal spaces; these are turned
		// into %20 by the replaceAll before the URI is built.
		mailBody.append("subject=").append("Serviceanfrage - AZA100 Programm" );
		//Add body to the mail
		mailBody.append("&");
		mailBody.append("body=Programmversion: ");
		// %0D%0A is an encoded CR LF line break inside the mail body.
		mailBody.append(GuiDesktopFrame.PROGRAMM_VERSION).append("%0D%0A");
		mailBody.append("%0D%0A");
		
		//get the properties of the system
		Properties prop = System.getProperties();
		//List of all properties in property set
		Enumeration keys = prop.keys();
		int deli = -1;
		String propValue = null;
		String key = "";
		
		// Semicolon-separated property keys that are never written into the mail body.
		String omittedKeys = "java.vm.name;line.separator;java.vendor.url;java.vm.specification.name;java.vm.specification.vendor;user.variant;sun.management.compiler;java.specification.name;java.class.path;sun.boot.class.path;file.separator;java.vendor.url.bug";
				
		//print property list
		while(keys.hasMoreElements() )
		{
			key = (String) keys.nextElement();
			propValue = prop.getProperty(key);
			// Values with backslashes and omitted keys take the first branch; only keys outside
			// the omitted list are appended.
			if(propValue.contains("\\") || (java.util.Arrays.asList(omittedKeys.split(";")).contains(key)) )
			{
				do
				{
					// The first pass finds a backslash and replace converts all of them at once;
					// the second pass finds none, so deli becomes -1 and the loop ends.
					deli = propValue.indexOf('\\');
					propValue = propValue.replace('\\', '/');
				}
				while(deli > -1);
				propValue = propValue.trim();
				
				if(!java.util.Arrays.asList(omittedKeys.split(";")).contains(key))
				{
					// URLEncoder turns spaces into "+", which a mailto body would show literally,
					// so they become %20; e.g. "C:\Work dir" becomes "C:/Work dir", then
					// "C%3A%2FWork%20dir".
					mailBody.append(key).append(": ").append(URLEncoder.encode(propValue, StandardCharsets.UTF_8).replace("+", "%20")).append("%0D%0A");
				}
			}
			else
				mailBody.append(key).append(": ").append(URLEncoder.encode(propValue, StandardCharsets.UTF_8).replace("+", "%20")).append("%0D%0A");
		}
		try
		{	
			String urlBody = mailBody.toString();
			// Encodes the spaces left in the fixed text and in each "key: " prefix, which new URI
			// would otherwise reject.
			urlBody = urlBody.replaceAll(" ", "%20");
			Desktop.getDesktop().mail(new URI(urlBody));
		}
		catch (IOException ioex) 
    	{
    		ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel mailTo Methode", ioex);
		}
    	catch (URISyntaxException e) 
    	{
    		ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel mailTo Methode", e);
		}
    }
    
	/**
	 * Lets the anonymous mouse listener pass this dialog as the owner of the manifest viewer.
	 */
	private JDialog getOwnerDialog()
	{
		return this;
	}	
}
