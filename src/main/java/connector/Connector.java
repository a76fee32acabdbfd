/*
 * Runs an AWT installer wizard that leads the user from a servlet/proxy choice, through a web
 * server choice, to that server's config path, version and ports, and then hands the result to a
 * ConnectorInstaller2 instance. Every page is a named card in one CardLayout panel, and the Back,
 * Next and Cancel buttons below it drive navigation. actionPerformed and keyPressed choose the
 * next card by testing which page panel is visible, so the two handlers must be kept in step. The
 * static frame set in main owns every dialog, and the inner panel classes reach the shared
 * controls through outer and the static getters.
 */
package connector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;

import unnamed.ConnectorInstaller;
import unnamed.ConnectorInstaller2;

/**
 * 
 * A Connector paning to install and configuration connector between web server 
 * and iASP.
 * 
 */
public class Connector extends Panel implements ActionListener, ItemListener,
		KeyListener {

	/**
	 * Created in the constructor with this panel passed in. Every properties read, start-script
	 * update and install call in the wizard goes through this one instance.
	 */
	public ConnectorInstaller2 installer;

	public static String basePath = "";

	public static String installDir = "";

	/**
	 * Assigned only in main, before the Connector is built, and used as the owner of every MsgBox
	 * and FileDialog the wizard opens.
	 */
	public static Frame frame;

	/**
	 * Together with frameHeight, this is the size main uses to centre the window. On a 1024x768
	 * screen the frame's origin is ((1024-455)/2, (768-360)/2) = (284, 204) after integer
	 * division.
	 */
	public static int frameWidth = 455;

	public static int frameHeight = 360;

	/**
	 * Stays -1 until configureNetscape maps the checked box to 41–45. Each call writes it only
	 * after a version is found, and an unchecked group returns before the install call.
	 */
	public int netscapeVersion = -1;

	/**
	 * Written by both configureApache (11–19) and configureApacheJserv (16–19), in each case just
	 * before the install call that reads it.
	 */
	public int apacheVersion = -1;

	/**
	 * Set to 51 or 52 by configureXitami. A missing selection leaves the earlier value and returns
	 * before installXitami runs.
	 */
	public int xitamiVersion = -1;

	public static final String lineSeparator = System
			.getProperty("line.separator");

	/**
	 * Its enabled state is a gate. keyPressed advances only while it is enabled, the handlers
	 * disable it when no choice was made, and itemStateChanged or Back enable it again.
	 */
	public Button nextButton = new Button(" Next> ");

	/**
	 * ButtonPanel disables it at start, and Back disables it again whenever it lands on the first
	 * page. Next re-enables it.
	 */
	public Button backButton = new Button(" <Back ");

	public Button cancelButton = new Button("Cancel ");

	/**
	 * Holds every page as a named card. The order in which the constructor adds the cards is the
	 * order that CardLayout.next and previous follow.
	 */
	public Panel cardPanel;

	// Web server selection
	public CheckboxGroup serverGroup = new CheckboxGroup();

	/**
	 * The five server boxes share serverGroup, so at most one is checked. Next on the selection
	 * page branches on which box object is selected.
	 */
	public Checkbox iisCheckbox = new Checkbox("Internet Information Server ",
			serverGroup, false);

	public Checkbox netscapeCheckbox = new Checkbox(
			"Netscape FastTrack/Enterprise/iPlanet", serverGroup, false);

	public Checkbox netwareCheckbox = new Checkbox("Novell Netware 5.x ",
			serverGroup, false);

	public Checkbox apacheCheckbox = new Checkbox(
			"Apache Web Server (for DSO loading only)", serverGroup, false);

	public Checkbox xitamiCheckbox = new Checkbox("Xitami Web Server",
			serverGroup, false);

	// Apache web server properties
	public TextField apacheConfField = new TextField();

	/**
	 * Opens apacheFileDialog. Only the chosen directory, not the file name, is written into
	 * apacheConfField.
	 */
	public Button apacheBrowseButton = new Button("...");

	/**
	 * Created lazily on the first browse and then reused for later browses.
	 */
	public FileDialog apacheFileDialog;

	/**
	 * Holds the directory from the last browse. configureApache overwrites it with the field text,
	 * so a path typed by hand is the one installed.
	 */
	public String apacheConfPath = "";

	/**
	 * Serves the Jserv page's Apache browse button. It is kept apart from apacheFileDialog so each
	 * page remembers its own start directory.
	 */
	public FileDialog apacheConfFileDialog;

	public FileDialog jservFileDialog;

	/**
	 * Start directory for the jserv.conf dialog. configureApacheJserv replaces it with the Jserv
	 * page's field text.
	 */
	public String jservConfPath = "";

	/**
	 * Apache config directory for the Jserv page, kept apart from apacheConfPath. It is refreshed
	 * from the Jserv page's field before validation.
	 */
	public String apacheJservConfPath = "";

	/**
	 * A single group covers the nine plain Apache boxes and the four Jserv boxes. Checking a box
	 * on one page therefore clears any choice made on the other.
	 */
	public CheckboxGroup apacheVersionGroup = new CheckboxGroup();

	// Apache server versions
	public Checkbox apache130Checkbox = new Checkbox("1.3.0", apacheVersionGroup,
			false);

	public Checkbox apache131Checkbox = new Checkbox("1.3.1", apacheVersionGroup,
			false);

	public Checkbox apache132Checkbox = new Checkbox("1.3.2", apacheVersionGroup,
			false);

	public Checkbox apache133Checkbox = new Checkbox("1.3.3", apacheVersionGroup,
			false);

	public Checkbox apache134Checkbox = new Checkbox("1.3.4", apacheVersionGroup,
			false);

	public Checkbox apache136Checkbox = new Checkbox("1.3.6", apacheVersionGroup,
			false);

	public Checkbox apache139Checkbox = new Checkbox("1.3.9", apacheVersionGroup,
			false);

	public Checkbox apache1311Checkbox = new Checkbox("1.3.11",
			apacheVersionGroup, false);

	public Checkbox apache1312Checkbox = new Checkbox("1.3.12",
			apacheVersionGroup, false);

	/**
	 * Has the same label as apache136Checkbox but is a different object. configureApacheJserv
	 * compares by identity, so only these four Jserv boxes count on that page.
	 */
	public Checkbox jservApache136Checkbox = new Checkbox("1.3.6",
			apacheVersionGroup, false);

	public Checkbox jservApache139Checkbox = new Checkbox("1.3.9",
			apacheVersionGroup, false);

	public Checkbox jservApache1311Checkbox = new Checkbox("1.3.11",
			apacheVersionGroup, false);

	public Checkbox jservApache1312Checkbox = new Checkbox("1.3.12",
			apacheVersionGroup, false);

	// Servlet/Proxy server properties
	public TextField apacheProxyHostField = new TextField("127.0.0.1");

	/**
	 * Default text that is kept unless readServerProperties returns a proxyport entry when the
	 * user leaves the selection page for Apache.
	 */
	public TextField apacheProxyPortField = new TextField("9098");

	/**
	 * Replaced only when the settings table holds a serverport key. Otherwise the 9095 default
	 * stays.
	 */
	public TextField apacheServerPortField = new TextField("9095");

	//Netscape web server properties
	public TextField netscapeConfField = new TextField();

	/**
	 * Browse button for the Netscape page. It fills netscapeConfField with the chosen directory.
	 */
	public Button netscapeBrowseButton = new Button("...");

	public FileDialog netscapeFileDialog;

	/**
	 * Last directory picked in the Netscape dialog. configureNetscape overwrites it with the field
	 * text.
	 */
	public String netscapeConfPath = "";

	/**
	 * Holds the five Netscape boxes, which configureNetscape maps in order: 2.0 to 41, 3.0 to 42,
	 * 3.5 to 43, 3.6 to 44, 4.0 to 45.
	 */
	public CheckboxGroup netscapeVersionGroup = new CheckboxGroup();
	public Checkbox netscape20Checkbox = new Checkbox("2.0", netscapeVersionGroup,
			false);

	public Checkbox netscape30Checkbox = new Checkbox("3.0", netscapeVersionGroup,
			false);

	public Checkbox netscape35Checkbox = new Checkbox("3.5", netscapeVersionGroup,
			false);

	public Checkbox netscape36Checkbox = new Checkbox("3.6", netscapeVersionGroup,
			false);

	public Checkbox netscape40Checkbox = new Checkbox("4.0", netscapeVersionGroup,
			false);
	
	// Servlet/Proxy server properties
	public TextField netscapeProxyHostField = new TextField("127.0.0.1");

	/**
	 * Default text that is replaced when the Netscape settings table has a proxyport key.
	 */
	public TextField netscapeProxyPortField = new TextField("9098");

	/**
	 * Default text that is replaced when the Netscape settings table has a serverport key.
	 */
	public TextField netscapeServerPortField = new TextField("9095");
	
	//Xitami web server properties
	public TextField xitamiConfField = new TextField();

	/**
	 * Browse button for the Xitami page. The chosen directory goes into xitamiConfField.
	 */
	public Button xitamiBrowseButton = new Button("...");

	public FileDialog xitamiFileDialog;

	/**
	 * Last browsed or submitted Xitami directory. It is also what getXitamiConfDir returns, not
	 * the live field text.
	 */
	public String xitamiConfPath = "";

	/**
	 * The logical group for the two Xitami boxes. XitPanel declares a local Group with the same
	 * name, which is only the visual frame around them.
	 */
	public CheckboxGroup xitamiVersionGroup = new CheckboxGroup();

	public Checkbox xitami24Checkbox = new Checkbox("2.4(Xitami v2.4d7 or later)",
			xitamiVersionGroup, false);

	public Checkbox xitami25Checkbox = new Checkbox("2.5",
			xitamiVersionGroup, false);

	// Servlet/Proxy server properties
	public TextField xitamiProxyHostField = new TextField("127.0.0.1");

	/**
	 * Default text that is replaced when the Xitami settings table has a proxyport key.
	 */
	public TextField xitamiProxyPortField = new TextField("9098");

	/**
	 * Default text that is replaced when the Xitami settings table has a serverport key.
	 */
	public TextField xitamiServerPortField = new TextField("9095");
	
	// panels
	public WizardPanel1 serverTypePanel= new WizardPanel1(this);

	/**
	 * These page panels are built while Connector's fields are initialised. Their constructors add
	 * the checkboxes and fields declared above, which works only because those fields come earlier
	 * in the class and are already set.
	 */
	public WizardPanel2 webServerPanel = new WizardPanel2();

	/**
	 * IIS card. It only paints instructions, and Next on it asks whether to exit.
	 */
	public IISPanel iisPanel = new IISPanel();

	public NetPanel netPanel = new NetPanel();

	public ApaPanel apachePanel = new ApaPanel();

	public XitPanel xitamiPanel = new XitPanel();

	/**
	 * Reached straight from the first page when Apache Jserv is chosen. Back from it returns to
	 * the first page, not to the selection page.
	 */
	public Apache_Jserv apacheJservPanel = new Apache_Jserv(this);

	public Finish_panel finishPanel = new Finish_panel();

	/**
	 * Copied from ConnectorInstaller2.homePath once the installer has been built. It is null until
	 * a Connector is constructed, and IISPanel reads it while painting.
	 */
	public static String installRoot;

	public Connector() {
		super.setBackground(SystemColor.control);
		super.setForeground(SystemColor.controlText);
		setLayout(new BorderLayout());

		// The names given here are the strings passed to show() elsewhere. The add order is
		// wizard, select, iispanel, netpanel, apapanel, xitpanel, apache_jserv, finish_panel_ok,
		// which is what next() and previous() step through.
		cardPanel = new Panel();
		cardPanel.setLayout(new CardLayout());
		add(cardPanel, "Center");
		cardPanel.add("wizard", serverTypePanel);

		cardPanel.add("select", webServerPanel);
		cardPanel.add("iispanel", iisPanel);
		cardPanel.add("netpanel",netPanel);
		cardPanel.add("apapanel", apachePanel);
		cardPanel.add("xitpanel", xitamiPanel);
		
		cardPanel.add("apache_jserv",apacheJservPanel);
		cardPanel.add("finish_panel_ok", finishPanel);

		// installRoot is read only after this constructor call returns.
		installer = new ConnectorInstaller2(true, this);
		installRoot = ConnectorInstaller2.homePath;

		// Browse buttons
		netscapeBrowseButton.addActionListener(this);
		// All browse buttons report to actionPerformed, which tells them apart by object identity.
		apacheBrowseButton.addActionListener(this);
		xitamiBrowseButton.addActionListener(this);
		
		// The Jserv page owns its own browse buttons and fields, so they are registered here apart
		// from the Apache page's buttons.
		apacheJservPanel.apacheBrowseButton.addActionListener(this); 
		apacheJservPanel.jservBrowseButton.addActionListener(this);
 
		// ButtonPanel adds the three buttons and disables Back, so the wizard starts with only
		// Next and Cancel usable.
		add(new ButtonPanel(), "South");
		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// A change of server selection goes to itemStateChanged, which re-enables Next after a
		// refusal on the selection page disabled it.
		iisCheckbox.addItemListener(this);
		netscapeCheckbox.addItemListener(this);
		netwareCheckbox.addItemListener(this);
		apacheCheckbox.addItemListener(this);
		xitamiCheckbox.addItemListener(this);
		
		// Key listeners let Enter drive the wizard. A component that is not registered here gets
		// no Enter handling.
		backButton.addKeyListener(this);
		nextButton.addKeyListener(this);
		cancelButton.addKeyListener(this);
		iisCheckbox.addKeyListener(this);
		netscapeCheckbox.addKeyListener(this);
		netwareCheckbox.addKeyListener(this);
		apacheCheckbox.addKeyListener(this);
		xitamiCheckbox.addKeyListener(this);
		
		apacheConfField.addKeyListener(this);
		apacheJservPanel.apacheConfField.addKeyListener(this);
		apacheJservPanel.jservConfField.addKeyListener(this);
		
		// The version boxes take key events only. Picking a version sends no item event, so it
		// does not re-enable Next.
		apache130Checkbox.addKeyListener(this);
		apache131Checkbox.addKeyListener(this);
		apache132Checkbox.addKeyListener(this);
		apache133Checkbox.addKeyListener(this);
		apache134Checkbox.addKeyListener(this);
		apache136Checkbox.addKeyListener(this);
		apache139Checkbox.addKeyListener(this);
		apache1311Checkbox.addKeyListener(this);
		apache1312Checkbox.addKeyListener(this);
		apacheProxyHostField.addKeyListener(this);
		apacheProxyPortField.addKeyListener(this);
		apacheServerPortField.addKeyListener(this);
		
		netscapeConfField.addKeyListener(this);
		netscape20Checkbox.addKeyListener(this);
		netscape30Checkbox.addKeyListener(this);
		netscape35Checkbox.addKeyListener(this);
		netscape36Checkbox.addKeyListener(this);
		netscape40Checkbox.addKeyListener(this);
		netscapeProxyHostField.addKeyListener(this);
		netscapeProxyPortField.addKeyListener(this);
		netscapeServerPortField.addKeyListener(this);
		
		xitamiConfField.addKeyListener(this);
		xitami24Checkbox.addKeyListener(this);
		xitami25Checkbox.addKeyListener(this);
		xitamiProxyHostField.addKeyListener(this);
		xitamiProxyPortField.addKeyListener(this);
		xitamiServerPortField.addKeyListener(this);
		
		CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
		// Shows the first page explicitly, so the starting card does not depend on the order in
		// which cards were added.
		cardLayout.show(cardPanel, "wizard");
	}

	/**
	 * Static accessors like this one let inner panels reach the enclosing wizard's controls
	 * through their outer reference.
	 */
	public static Button getBackButton(Connector parameter) {
		return parameter.backButton;
	}

	public static Button getNextButton(Connector parameter) {
		return parameter.nextButton;
	}

	/**
	 * Returns null until the first Connector has been constructed.
	 */
	public static String getInstallRoot() {
		return installRoot;
	}
	
	public static TextField getNetscapeConfField(Connector parameter) {
		return parameter.netscapeConfField;
	}

	public static Button getNetscapeBrowseButton(Connector parameter) {
		return parameter.netscapeBrowseButton;
	}
	
	public static Checkbox getNetscape20Checkbox(Connector parameter) {
		return parameter.netscape20Checkbox;
	}
	
	public static Checkbox getNetscape36Checkbox(Connector parameter) {
		return parameter.netscape36Checkbox;
	}
	
	public static Checkbox getNetscape30Checkbox(Connector parameter) {
		return parameter.netscape30Checkbox;
	}
	 
	public static Checkbox getNetscape40Checkbox(Connector parameter) {
		return parameter.netscape40Checkbox;
	}
	
	public static Checkbox getNetscape35Checkbox(Connector parameter) {
		return parameter.netscape35Checkbox;
	}
	
	public static TextField getNetscapeProxyHostField(Connector parameter) {
		return parameter.netscapeProxyHostField;
	}
	
	public static TextField getNetscapeProxyPortField(Connector parameter) {
		return parameter.netscapeProxyPortField;
	}
	
	public static Button getCancelButton(Connector parameter) {
		return parameter.cancelButton;
	}
	
	public static TextField getNetscapeServerPortField(Connector parameter) {
		return parameter.netscapeServerPortField;
	}
		
	public static TextField getApacheConfField(Connector parameter) {
		return parameter.apacheConfField;
	}

	public static Button getApacheBrowseButton(Connector parameter) {
		return parameter.apacheBrowseButton;
	}
	
	public static Checkbox getApache130Checkbox(Connector parameter) {
		return parameter.apache130Checkbox;
	}
	 
	public static Checkbox getApache136Checkbox(Connector parameter) {
		return parameter.apache136Checkbox;
	}
	
	public static Checkbox getApache131Checkbox(Connector parameter) {
		return parameter.apache131Checkbox;
	}
	 
	public static Checkbox getApache139Checkbox(Connector parameter) {
		return parameter.apache139Checkbox;
	}
	
	public static Checkbox getApache132Checkbox(Connector parameter) {
		return parameter.apache132Checkbox;
	}
	
	public static  Checkbox getApache1311Checkbox(Connector parameter) {
		return parameter.apache1311Checkbox;
	}
	
	
	public static  Checkbox getApache133Checkbox(Connector parameter) {
		return parameter.apache133Checkbox;
	}
	
	public static Checkbox getApache1312Checkbox(Connector parameter) {
		return parameter.apache1312Checkbox;
	}
	
	public static Checkbox getApache134Checkbox(Connector parameter) {
		return parameter.apache134Checkbox;
	}
	
	public static TextField getApacheProxyHostField(Connector parameter) {
		return parameter.apacheProxyHostField;
	}
	
	public static TextField getApacheProxyPortField(Connector parameter) {
		return parameter.apacheProxyPortField;
	}
	
	public static TextField getApacheServerPortField(Connector parameter) {
		return parameter.apacheServerPortField;
	}

	public static TextField getXitamiConfField(Connector parameter) {
		return parameter.xitamiConfField;
	}

	public static Button getXitamiBrowseButton(Connector parameter) {
		return parameter.xitamiBrowseButton;
	}
	
	public static Checkbox getXitami24Checkbox(Connector parameter) {
		return parameter.xitami24Checkbox;
	}
	
	public static Checkbox getXitami25Checkbox(Connector parameter) {
		return parameter.xitami25Checkbox;
	}
	
	public static TextField getXitamiProxyHostField(Connector parameter) {
		return parameter.xitamiProxyHostField;
	}
	
	/**
	 * Gives access to the single installer created in the constructor.
	 */
	public static ConnectorInstaller2 getInstaller(Connector parameter) {
		return parameter.installer;
	}
	
	public static TextField getXitamiProxyPortField(Connector parameter) {
		return parameter.xitamiProxyPortField;
	}
	
	public static TextField getXitamiServerPortField(Connector parameter) {
		return parameter.xitamiServerPortField;
	}
	
	public static   Checkbox getApacheCheckbox(Connector parameter) {
		return parameter.apacheCheckbox;
	}
	
	public static  Checkbox getIisCheckbox(Connector parameter) {
		return parameter.iisCheckbox;
	}
	
	public static Checkbox getNetscapeCheckbox(Connector parameter) {
		return parameter.netscapeCheckbox;
	}
	
	public static Checkbox getNetwareCheckbox(Connector parameter) {
		return parameter.netwareCheckbox;
	}
	public static Checkbox getXitamiCheckbox(Connector parameter) {
		return parameter.xitamiCheckbox;
	}
	
	/**
	 * Dispatches on the event source: Back, Next, Cancel, then the four browse buttons. Back and
	 * Next find the current page by asking each panel isVisible, because CardLayout keeps only the
	 * shown card visible.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == backButton) {
			// The refusal that disabled Next belongs to the page being left, so going back always
			// enables it again.
			if (nextButton.isEnabled() == false) {
				nextButton.setEnabled(true);
			}

			// Any server-specific page goes back to the selection page. The Jserv page goes back
			// to the first page, because it was reached from there directly.
			if ((iisPanel.isVisible() == true)
					|| (netPanel.isVisible() == true)
					|| (apachePanel.isVisible() == true)
					|| (xitamiPanel.isVisible() == true)) {
				CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
				cardLayout.show(cardPanel, "select");
			} 
			else if (apacheJservPanel.isVisible() == true) {
				CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
				cardLayout.show(cardPanel, "wizard");
			}
			
			else {
				// Other cards step back in add order, so from select this lands on wizard.
				CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
				cardLayout.previous(cardPanel);
			}
			
			// Landing on the first page disables Back. The show call keeps wizard as the current
			// card.
			if (serverTypePanel.isVisible() == true) {
				backButton.setEnabled(false);
				CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
				cardLayout.show(cardPanel, "wizard");
			}
		} 
		
		
		else if (event.getSource() == nextButton) {
			if (backButton.isEnabled() == false) {
				backButton.setEnabled(true);
			}
			if (serverTypePanel.isVisible() == true) {
				
				// With no servlet option chosen, Next is disabled. Picking either first-page box
				// sends an item event, and the last branch of itemStateChanged then enables Next
				// again.
				if (serverTypePanel.typeGroup.getSelectedCheckbox() == null) 
				{
					nextButton.setEnabled(false);
				}
				else{
					// Built-in support continues to the web server selection page. Apache Jserv
					// skips that page and goes to the Jserv card.
					if (serverTypePanel.typeGroup.getSelectedCheckbox() == serverTypePanel.builtInCheckbox) 
					{
						CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
						cardLayout.show(cardPanel, "select");
						
					} else if (serverTypePanel.typeGroup.getSelectedCheckbox() == serverTypePanel.jservCheckbox) 
					{
						CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
						cardLayout.show(cardPanel, "apache_jserv");
					} 
					else 
						{
							MsgBox
						.MessageBox(
								frame,
								"Connector Installation",
								"You should select a Http Server!",
								2,
								1);
						nextButton.setEnabled(false);
						}
				}

			} 
				

			else if (webServerPanel.isVisible() == true) {
				// IIS needs no form. The IIS card only shows instructions, and
				// updateStartScript(false) is called as that card appears.
				if (serverGroup.getSelectedCheckbox() == iisCheckbox) {
					CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
					cardLayout.show(cardPanel, "iispanel");
					installer.updateStartScript(false);

				} else if (serverGroup.getSelectedCheckbox() == netscapeCheckbox) {
							// Get installed Netscape and proxy information
							Hashtable netscapeSettings = installer.readServerProperties();
							// A null settings table ends the handler and leaves the selection page
							// showing. Otherwise only the keys that are present overwrite the
							// default field texts.
							if (netscapeSettings == null) {
								return;
							}
										
							// Put acquired data into text field
							if (netscapeSettings.containsKey("proxyhost") == true) {
								netscapeProxyHostField
										.setText((String) netscapeSettings
												.get("proxyhost"));
							}
							if (netscapeSettings.containsKey("proxyport") == true) {
								netscapeProxyPortField
										.setText((String) netscapeSettings
												.get("proxyport"));
							}
							if (netscapeSettings.containsKey("serverport") == true) {
								netscapeServerPortField
										.setText((String) netscapeSettings
												.get("serverport"));
							}
							CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
							cardLayout.show(cardPanel, "netpanel");
										
							return;
						} 
					  else if (serverGroup.getSelectedCheckbox() == netwareCheckbox) {
							// NetWare is configured in a separate ConnectorInstaller window, while
							// the wizard stays on the selection page.
							Window ci = new ConnectorInstaller();
							
					
							ci.pack();
							ci.show();
							
					        installer.updateStartScript(false);							

					} else if (serverGroup.getSelectedCheckbox() == apacheCheckbox) {
							// Get installed Apache and proxy information
							Hashtable apacheSettings = installer.readServerProperties();
							// Same prefill as Netscape, applied to the Apache page's fields. A
							// null table leaves the wizard where it was.
							if (apacheSettings == null) {
								return;
							}

							// Put acquired data into text field
							if (apacheSettings.containsKey("proxyhost") == true) {
								apacheProxyHostField
										.setText((String) apacheSettings
												.get("proxyhost"));
							}
							if (apacheSettings.containsKey("proxyport") == true) {
								apacheProxyPortField
										.setText((String) apacheSettings
												.get("proxyport"));
							}
							if (apacheSettings.containsKey("serverport") == true) {
								apacheServerPortField
										.setText((String) apacheSettings
												.get("serverport"));
							}
							CardLayout cardLayout = (CardLayout) cardPanel
									.getLayout();
							cardLayout.show(cardPanel, "apapanel");
							return;

					       } 
					else if (serverGroup.getSelectedCheckbox() == xitamiCheckbox) {
							// Get installed Xitami information
							Hashtable xitamiSettings = installer
									.readServerProperties();
							if (xitamiSettings == null) {
								return;
							}

							// Put acquired data into text field
							if (xitamiSettings.containsKey("proxyhost") == true) {
								xitamiProxyHostField
										.setText((String) xitamiSettings
												.get("proxyhost"));
							}
							if (xitamiSettings.containsKey("proxyport") == true) {
								xitamiProxyPortField
										.setText((String) xitamiSettings
												.get("proxyport"));
							}
							if (xitamiSettings.containsKey("serverport") == true) {
								xitamiServerPortField
										.setText((String) xitamiSettings
												.get("serverport"));
							}
							// Xitami also prefills its config path from the xitamihome entry,
							// which the Apache and Netscape pages do not do.
							if (xitamiSettings.containsKey("xitamihome") == true) {
								xitamiConfField
										.setText((String) xitamiSettings
												.get("xitamihome"));
							}
							CardLayout cardLayout = (CardLayout) cardPanel
									.getLayout();
							cardLayout.show(cardPanel, "xitpanel");
							return;
						} 
					else 
					    	   {
							// No server box is checked, so Next is disabled until itemStateChanged
							// sees a server box picked.
							MsgBox
									.MessageBox(
											frame,
											"Connector Installation",
											"Please selected a connector.",
											2,
											1);
							nextButton.setEnabled(false);
						   }

			} 
		      else if (iisPanel.isVisible() == true) {
					// The return code decides what happens next. 32768 exits the program, 65536
					// falls through to show the selection page again, and any other value returns
					// with the IIS page still showing.
					int status = MsgBox.MessageBox(frame,
							"Connector Installation",
							"Configuration successful!", 98304, 0);
					switch (status) {
					case 32768:
						System.exit(0);
						break;
					case 65536:
						// do nothing like a cancel button
						break;
					default:
						return;		
					}
					CardLayout cardLayout = (CardLayout) cardPanel
							.getLayout();
					cardLayout.show(cardPanel, "select");
				} else if (netPanel.isVisible() == true) {
					// A config page never moves on by itself. Its configure method either installs
					// or shows a message and returns, and the page stays visible in both cases.
					configureNetscape();
					} 
		      else if (apachePanel.isVisible() == true) {
						configureApache();
					} 
		      else if (apacheJservPanel.isVisible() == true) {
				configureApacheJserv();
			}
		      else if (xitamiPanel.isVisible() == true) {
					configureXitami();
				} 
			else 
			    {
				// Any other visible card steps to the next card in add order. CardLayout wraps
				// from the last card back to the first.
				CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
				cardLayout.next(cardPanel);
			    }
				
		    } 
		
		else if (event.getSource() == cancelButton) {	
			    // Only a return of 4 exits. Both 256 and any other value fall through to a return
			    // and leave the wizard unchanged.
			    int status = MsgBox
					.MessageBox(
							frame,
							"Connector Installation",
							"Are you sure you want to quit?",
							260,
							0);
			   switch (status) {
			   case 4:
				   	System.exit(0);
				   	break;
			   case 256:
				   	// do nothing
				   	break;
			   default:
				   return;			
			   }
			   return;
		  } 

		else if (event.getSource() == apacheBrowseButton) 
		{
			// Created lazily on the first click with the static frame as its owner. Each reopening
			// starts in the stored directory when one is set.
			if (apacheFileDialog == null) 
				{
					apacheFileDialog = new FileDialog(frame,
							"Apache httpd.conf in conf Directory",FileDialog.LOAD);
				}
			if (apacheFileDialog == null)
				return;
			if (apacheConfPath != null && !apacheConfPath.equals(""))
						{
							apacheFileDialog.setDirectory(apacheConfPath);
						}

	
			// Clears the file name so each opening starts without a preset file.
			apacheFileDialog.setFile("");
			// FileDialog is modal, so show() returns only after the user picks a file or cancels.
			apacheFileDialog.show();
			// getDirectory returns null when the dialog is cancelled. The stored path and the field
			// are then left as they were.
			String chosenDirectory = apacheFileDialog.getDirectory();
			if (chosenDirectory == null)
				return;
			// Only the directory part of the choice is stored and shown. The file name the user
			// picked is dropped.
			apacheConfPath = chosenDirectory;
			apacheConfField.setText(apacheConfPath);	
		} else if(event.getSource() == apacheJservPanel.jservBrowseButton) {
						// Same browse pattern for jserv.conf. The result goes into the Jserv
						// page's own field and jservConfPath.
						if (jservFileDialog == null) 
									{
										jservFileDialog = new FileDialog(frame,
												"Jserv jserv.conf in conf Directory",FileDialog.LOAD);
									}
						if (jservFileDialog == null)
									return;
						if (jservConfPath != null && !jservConfPath.equals(""))
									{
										jservFileDialog.setDirectory(jservConfPath);
									}
						jservFileDialog.setFile("");
						jservFileDialog.show();
						if (jservFileDialog.getDirectory() == null)
							return;
						jservConfPath = jservFileDialog.getDirectory();
						apacheJservPanel.jservConfField.setText(jservConfPath);	
					} 
				else if(event.getSource() == apacheJservPanel.apacheBrowseButton) {
									// The Jserv page's Apache browse uses its own dialog and
									// apacheJservConfPath, so it never changes the Apache page's
									// field.
									if (apacheConfFileDialog == null) 
											{
												apacheConfFileDialog = new FileDialog(frame,
														"Apache httpd.conf in conf Directory",FileDialog.LOAD);
											}
									if (apacheConfFileDialog == null)
											return;
									if (apacheJservConfPath != null && !apacheJservConfPath.equals(""))
											{
												apacheConfFileDialog.setDirectory(apacheJservConfPath);
											}
									apacheConfFileDialog.setFile("");
									apacheConfFileDialog.show();
									if (apacheConfFileDialog.getDirectory() == null)
										return;
									apacheJservConfPath = apacheConfFileDialog.getDirectory();
									apacheJservPanel.apacheConfField.setText(apacheJservConfPath);	
								}
				else if (event.getSource() == netscapeBrowseButton) {
						// Netscape browse works like the Apache one. The chosen directory goes
						// into netscapeConfField.
						if (netscapeFileDialog == null) 
									{
										netscapeFileDialog = new FileDialog(frame,
												"Netscape obj.conf in https or httpd Directory",FileDialog.LOAD);
									}
						if (netscapeFileDialog == null)
							return;
						if (netscapeConfPath != null && !netscapeConfPath.equals(""))
						{
							netscapeFileDialog.setDirectory(netscapeConfPath);
						}
					netscapeFileDialog.setFile("");
					netscapeFileDialog.show();
					if (netscapeFileDialog.getDirectory() == null)
						return;
					netscapeConfPath = netscapeFileDialog.getDirectory();
					netscapeConfField.setText(netscapeConfPath);	
				} 
			    else if (event.getSource() == xitamiBrowseButton) { 
					// Xitami browse works the same way. Its field can also have been prefilled
					// from xitamihome when the page was first shown.
					if (xitamiFileDialog == null) 
						{
							xitamiFileDialog = new FileDialog(frame,
									"Xitami xitami.cfg in home Directory",FileDialog.LOAD);
								}
					if (xitamiFileDialog == null)
							return;
							if (xitamiConfPath != null && !xitamiConfPath.equals(""))
								{
									xitamiFileDialog.setDirectory(xitamiConfPath);
								}
					xitamiFileDialog.setFile("");
					xitamiFileDialog.show();
					if (xitamiFileDialog.getDirectory() == null)
						return;
					xitamiConfPath = xitamiFileDialog.getDirectory();
					xitamiConfField.setText(xitamiConfPath);
				} 
			   else if (!nextButton.isEnabled()) {
					nextButton.setEnabled(true);
				}
		
		   }
	/**
	 * Maps the checked Apache box to a code, 1.3.0 to 11 up through 1.3.12 to 19 in label order.
	 * It then takes the path from the field and calls installApache with the normalised path only
	 * when both are present. A box checked on the Jserv page counts as no selection here, because
	 * the group is shared.
	 */
	private void configureApache() {
		// Decide Apache version
	
		if (apacheVersionGroup.getSelectedCheckbox() == apache130Checkbox) 
		{
			apacheVersion = 11;
		}
		else if (apacheVersionGroup.getSelectedCheckbox() == apache131Checkbox) 
		{
			apacheVersion = 12;
		}
	    
		else if (apacheVersionGroup.getSelectedCheckbox() == apache132Checkbox) 
			 {
				apacheVersion = 13;
			 } else if (apacheVersionGroup.getSelectedCheckbox() == apache133Checkbox) 
					{
						apacheVersion = 14;
					} else if (apacheVersionGroup.getSelectedCheckbox() == apache134Checkbox) 
									 {
											apacheVersion = 15;
									  } else if (apacheVersionGroup.getSelectedCheckbox() == apache136Checkbox) 
									 	{
												apacheVersion = 16;
										} else if (apacheVersionGroup.getSelectedCheckbox() == apache139Checkbox) 
												 {
													apacheVersion = 17;
												 }	else if (apacheVersionGroup.getSelectedCheckbox() == apache1311Checkbox){
									
														    	apacheVersion = 18;
														    }
														else if (apacheVersionGroup.getSelectedCheckbox() == apache1312Checkbox)
														{
															apacheVersion = 19;
														}
														else {
																// No plain Apache version is checked: a message is
																// shown and nothing is installed, and the Apache
																// page stays visible.
																MsgBox
																		.MessageBox(
																				frame,
																				"Connector Installation",
																				"Version number had not been selected.",
																				2,
																				1);
																return;
															}
		// Common properties
		apacheConfPath = apacheConfField.getText();
		// The field text replaces whatever the browse stored, so a hand-typed path is used. Only
		// the empty string is refused, and a path of spaces passes.
		if (apacheConfPath.equals("")) {
				MsgBox.MessageBox(frame,
						"Connector Installation",
						"Please enter the correct path to configure.",
						2,
						1);
				return;
		}

			// Install apache module
			installer.installApache(ConnectorInstaller2
					.normalizePath(apacheConfPath), apacheVersion);

	}


/**
 * Jserv counterpart: 1.3.6, 1.3.9, 1.3.11 and 1.3.12 map to 16–19, the same codes the plain Apache
 * page gives those releases. installJserv receives both normalised paths and the code.
 */
private void configureApacheJserv() {
	// Decide Apache version
	
	
	 if (apacheVersionGroup.getSelectedCheckbox() == jservApache136Checkbox) {
				apacheVersion = 16;
	 }
	else if (apacheVersionGroup.getSelectedCheckbox() == jservApache139Checkbox) 
		 {
			apacheVersion = 17;
		 } 
	 	 else if (apacheVersionGroup.getSelectedCheckbox() == jservApache1311Checkbox) 
			{
				apacheVersion = 18;
			} 
		else if (apacheVersionGroup.getSelectedCheckbox() == jservApache1312Checkbox)
			{
				apacheVersion = 19;
			}
		else {
				MsgBox
						.MessageBox(
								frame,
								"Connector Installation",
								"Version number had not been selected.",
								2,
								1);
				return;
			}


		// Common properties
		apacheJservConfPath = apacheJservPanel.apacheConfField.getText();
		// Both stored paths are refreshed from their fields before either is checked, so even a
		// refused attempt updates them.
		jservConfPath = apacheJservPanel.jservConfField.getText();
		// The Apache path is checked first. When both fields are empty, the user sees only one
		// message.
		if (apacheJservConfPath.equals("")) {
				MsgBox.MessageBox(frame,
						"Connector Installation",
						"Please enter the correct path to configure.",
						2,
						1);
				return;
		}
		if (jservConfPath.equals("")) {
		MsgBox.MessageBox(frame,
				"Connector Installation",
				"Please enter the correct path to configure.",
				2,
				1);
		return;
}
		// Install apache module
		installer.installJserv(ConnectorInstaller2
						.normalizePath(apacheJservConfPath),ConnectorInstaller2
						.normalizePath(jservConfPath), apacheVersion);

}
 	/**
 	 * Picks the Netscape code from the checked box, then requires a non-empty path before calling
 	 * installNetscape with the normalised path.
 	 */
 	private void configureNetscape() {
		// Decide netscape version

		if (netscapeVersionGroup.getSelectedCheckbox() == netscape20Checkbox) {
				netscapeVersion = 41;
		} 
		
		else if (netscapeVersionGroup.getSelectedCheckbox() == netscape30Checkbox) {
				netscapeVersion = 42;
		} else if (netscapeVersionGroup.getSelectedCheckbox() == netscape35Checkbox) {
						netscapeVersion = 43;
		} else if (netscapeVersionGroup.getSelectedCheckbox() == netscape36Checkbox) {
						netscapeVersion = 44;
			}
		else if (netscapeVersionGroup.getSelectedCheckbox() == netscape40Checkbox) {
				netscapeVersion = 45;
				
	}else {
					MsgBox
								.MessageBox(
										frame,
										"Connector Installation",
										"Version number had not been selected.",
										2,
										1);
					return;
			}

						// Common properties
		netscapeConfPath = netscapeConfField.getText();
		// An empty field stops the install, but netscapeConfPath has already been overwritten with
		// the empty text.
		if (netscapeConfPath.equals("")) {
							MsgBox.MessageBox(frame,
									"Connector Installation",
									"Please enter the correct path to configure.",
									2,
									1);
							return;
				}
							

			// Install netscape module
		installer.installNetscape(ConnectorInstaller2
				.normalizePath(netscapeConfPath), netscapeVersion);
	}

	/**
	 * Picks 51 for the 2.4 box or 52 for the 2.5 box, then requires a non-empty path. Unlike the
	 * other install calls, installXitami receives the path exactly as typed, without
	 * normalizePath.
	 */
	private void configureXitami() {
		// Decide Xitami version
		if (xitamiVersionGroup.getSelectedCheckbox() == xitami24Checkbox) {
				xitamiVersion = 51;
		} 
		else if (xitamiVersionGroup.getSelectedCheckbox() == xitami25Checkbox) {
						xitamiVersion = 52;
		}
   		else {
					MsgBox
								.MessageBox(
										frame,
										"Connector Installation",
										"Version number had not been selected.",
										2,
										1);
					return;
			}

	// Common properties
	xitamiConfPath = xitamiConfField.getText();
	if (xitamiConfPath.equals("")) {
						MsgBox.MessageBox(frame,
								"Connector Installation",
								"Please enter the correct path to configure.",
								2,
								1);
					return;
			}
							

			// Install xitami module
	installer.installXitami(xitamiConfPath, xitamiVersion);
	}

	// Referrence methods from each class

	public Frame getFrame() {
		return frame;
	}

	public Panel getCardPanel() {
		return cardPanel;
	}

	public TextField getApacheProxyHost() {
		return apacheProxyHostField;
	}

	public TextField getApacheProxyPort() {
		return apacheProxyPortField;
	}

	public TextField getApacheServerPort() {
		return apacheServerPortField;
	}

	
	public TextField getNetscapeProxyHost() {
		return netscapeProxyHostField;
	}

	public TextField getNetscapeProxyPort() {
		return netscapeProxyPortField;
	}

	public TextField getNetscapeServerPort() {
		return netscapeServerPortField;
	}

public TextField getXitamiProxyHost() {
		return xitamiProxyHostField;
	}

	public TextField getXitamiProxyPort() {
		return xitamiProxyPortField;
	}

	public TextField getXitamiServerPort() {
		return xitamiServerPortField;
	}


	/**
	 * Returns the stored path, which comes from the last browse or install attempt and can differ
	 * from what the field currently shows.
	 */
	public String getXitamiConfDir() {
		return xitamiConfPath;
	}
	

	/**
	 * Gives direct access to the Xitami path field, whose live text can differ from
	 * getXitamiConfDir.
	 */
	public TextField getXitamiConfTextFieldInstance() {
		return xitamiConfField;
	}

	

	/**
	 * Every branch ends the same way: an item event from any registered checkbox, whether a server
	 * box or a first-page option, enables Next. Deselect events reach it too.
	 */
	public void itemStateChanged(ItemEvent event) {
		if (event.getSource() == iisCheckbox) {
			if (nextButton.isEnabled() == false) {
				nextButton.setEnabled(true);
			}
		} 
		else if (event.getSource() == netscapeCheckbox) {
			if (nextButton.isEnabled() == false) {
				nextButton.setEnabled(true);
			}
		} 
	
		else if (event.getSource() == netwareCheckbox) {
			if (nextButton.isEnabled() == false) {
				nextButton.setEnabled(true);
			}
		} 

		else if (event.getSource() == apacheCheckbox) {
			if (nextButton.isEnabled() == false) {
				nextButton.setEnabled(true);
			}
		} 
		else if (event.getSource() == xitamiCheckbox) {
			if (nextButton.isEnabled() == false) {
				nextButton.setEnabled(true);
			}
		} 
		else if (nextButton.isEnabled() == false) {
			nextButton.setEnabled(true);
		}

	}
	
	/**
	 * Only Enter is handled. Enter on Back or Cancel does what clicking them does. Enter on any
	 * other listened component acts as Next, but only while Next is enabled. On the first page,
	 * Enter shows the Jserv page when Apache Jserv is chosen, and otherwise moves to the next
	 * card in insertion order ("select").
	 */
	public void keyPressed(KeyEvent keyEvent) {
	
		// Uses the key character rather than the key code, so only a key whose character is a
		// newline triggers any handling.
		int keyCharacter =  keyEvent.getKeyChar();
		
		 if (keyCharacter == '\n'){
				// Enter on Back follows the same card logic as clicking Back, but does nothing
				// while Back is disabled.
				if (keyEvent.getSource() == backButton) {
					if (backButton.isEnabled()) { 
						if (nextButton.isEnabled() == false) {
							nextButton.setEnabled(true);
						}

						if ((iisPanel.isVisible() == true)
								|| (netPanel.isVisible() == true)
								|| (apachePanel.isVisible() == true)
								|| (xitamiPanel.isVisible() == true)) 
							{
							CardLayout cardLayout = (CardLayout) cardPanel
									.getLayout();
							cardLayout.show(cardPanel, "select");
							} 
						else if (apacheJservPanel.isVisible() == true) {
										CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
										cardLayout.show(cardPanel, "wizard");
						} else {
								CardLayout cardLayout = (CardLayout) cardPanel
										.getLayout();
								cardLayout.previous(cardPanel);
						}
						
						if (serverTypePanel.isVisible() == true) {
							backButton.setEnabled(false);
							CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
							cardLayout.show(cardPanel, "wizard");
						}
						
					}
				} 
				
				
				else if (keyEvent.getSource() == cancelButton) {
					// Uses the same confirmation and return codes as the Cancel click. Enter on a
					// disabled Cancel does nothing.
					if (cancelButton.isEnabled()) 
					   {
						int status = MsgBox
								.MessageBox(
										frame,
										"Connector Installation",
										"Are you sure you want to quit?",
										260,
										0);
						switch (status) {
						case 4:
							System.exit(0);
							break;
						case 256:
							// do nothing
							break;
						default:
							return;
						}
						return;
					  }
					}
				else
				 {
					if (nextButton.isEnabled()) 
					{
									if (backButton.isEnabled() == false) {
										backButton.setEnabled(true);
									}
									// Tested before the selection-page check. The Jserv card is
									// shown directly and the selection page is skipped.
									if ((serverTypePanel.isVisible() == true)
											&& (serverTypePanel.typeGroup.getSelectedCheckbox() == serverTypePanel.jservCheckbox)) {
										CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
										cardLayout.show(cardPanel, "apache_jserv");
									} else
									if (webServerPanel.isVisible() == true) 
									{
										// This branch mirrors the Next click handler's
										// selection-page logic, so a change to one must be made to
										// the other as well.
										if (serverGroup.getSelectedCheckbox() == iisCheckbox) {
											CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
											cardLayout.show(cardPanel, "iispanel");
											installer.updateStartScript(false);

										} else if (serverGroup.getSelectedCheckbox() == netscapeCheckbox) 
													{
														// Get installed Netscape and proxy information
														Hashtable netscapeSettings = installer.readServerProperties();
														if (netscapeSettings == null) {
															return;
														}
																	
														// Put acquired data into text field
														if (netscapeSettings.containsKey("proxyhost") == true) {
															netscapeProxyHostField
																	.setText((String) netscapeSettings
																			.get("proxyhost"));
														}
														if (netscapeSettings.containsKey("proxyport") == true) {
															netscapeProxyPortField
																	.setText((String) netscapeSettings
																			.get("proxyport"));
														}
														if (netscapeSettings.containsKey("serverport") == true) {
															netscapeServerPortField
																	.setText((String) netscapeSettings
																			.get("serverport"));
														}
														CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
														cardLayout.show(cardPanel, "netpanel");
																	
														return;
													} 
										else if (serverGroup.getSelectedCheckbox() == netwareCheckbox) 
											  {
														Window ci = new ConnectorInstaller();
														
														
														ci.pack();
														ci.show();
														installer.updateStartScript(false);
														
												   } 
										else if (serverGroup.getSelectedCheckbox() == apacheCheckbox) {
														// Get installed Apache and proxy information
														Hashtable apacheSettings = installer
																.readServerProperties();
														if (apacheSettings == null) {
															return;
														}

														// Put acquired data into text field
														if (apacheSettings.containsKey("proxyhost") == true) {
															apacheProxyHostField
																	.setText((String) apacheSettings
																			.get("proxyhost"));
														}
														if (apacheSettings.containsKey("proxyport") == true) {
															apacheProxyPortField
																	.setText((String) apacheSettings
																			.get("proxyport"));
														}
														if (apacheSettings.containsKey("serverport") == true) {
															apacheServerPortField
																	.setText((String) apacheSettings
																			.get("serverport"));
														}
														CardLayout cardLayout = (CardLayout) cardPanel
																.getLayout();
														cardLayout.show(cardPanel, "apapanel");
														return;

												} 
									else if (serverGroup.getSelectedCheckbox() == xitamiCheckbox) {
														// Get installed Xitami information
														Hashtable xitamiSettings = installer
																.readServerProperties();
														if (xitamiSettings == null) {
															return;
														}

														// Put acquired data into text field
														if (xitamiSettings.containsKey("proxyhost") == true) {
															xitamiProxyHostField
																	.setText((String) xitamiSettings
																			.get("proxyhost"));
														}
														if (xitamiSettings.containsKey("proxyport") == true) {
															xitamiProxyPortField
																	.setText((String) xitamiSettings
																			.get("proxyport"));
														}
														if (xitamiSettings.containsKey("serverport") == true) {
															xitamiServerPortField
																	.setText((String) xitamiSettings
																			.get("serverport"));
														}
														if (xitamiSettings.containsKey("xitamihome") == true) {
															xitamiConfField
																	.setText((String) xitamiSettings
																			.get("xitamihome"));
														}
														CardLayout cardLayout = (CardLayout) cardPanel
																.getLayout();
														cardLayout.show(cardPanel, "xitpanel");
														return;
													} 
										else {
														MsgBox
																.MessageBox(
																		frame,
																		"Connector Installation",
																		"Please selected a connector.",
																		2,
																		1);
														nextButton.setEnabled(false);
												 }
									} 
									else if (iisPanel.isVisible() == true) {
													// Same return-code handling as the click path: 32768
													// exits, 65536 shows the selection page, and any
													// other value leaves the IIS page in place.
													int status = MsgBox.MessageBox(frame,
																"Connector Installation",
																"Configuration successful!", 98304, 0);
													switch (status) {
													case 32768:
														System.exit(0);
														break;
													case 65536:
														// do nothing like a cancel button
														break;
													default:
														return;
													}
													CardLayout cardLayout = (CardLayout) cardPanel
															.getLayout();
													cardLayout.show(cardPanel, "select");
												} 
										else if (netPanel.isVisible() == true) {
													configureNetscape();
												} 
										else if (apachePanel.isVisible() == true) {
													configureApache();
													}												
										else if (xitamiPanel.isVisible() == true) {
													configureXitami();
												} 
										else if (apacheJservPanel.isVisible() == true) {
												configureApacheJserv();
													}

										else {
												// Reached from the first page with built-in support
												// chosen. next() then moves from wizard to select,
												// the card added after it.
												CardLayout cardLayout = (CardLayout) cardPanel
														.getLayout();
												cardLayout.next(cardPanel);
											}

					}
									
				}
			 
			}
	}

	/**
	 * Only keyPressed acts. Release and typed events are ignored.
	 */
	public void keyReleased(KeyEvent keyEvent) {
		
		}

	public void keyTyped(KeyEvent keyEvent) {
		}
	
	/**
	 * start application
	 * 
	 */
	public static void main(String args[]) {
		// frame must be set before the Connector is built, because dialogs opened later by the
		// panel use it as their owner.
		frame = new Frame("Instant ASP Connector Installation Wizard");

		frame.addWindowListener(new WindowAdapter() {
			// Closing the window exits at once, without the confirmation that Cancel asks for.
			public void windowClosing(WindowEvent windowEvent) {
				System.exit(0);
			}
		});

		frame.add(new Connector());

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setBounds((screenSize.width - frameWidth) / 2,
				(screenSize.height - frameHeight) / 2, frameWidth, frameHeight);
		frame.setVisible(true);
	}

	public static void drawWrappedText(Connector connector, Graphics g, String text,
			Font font, int x, int y, int width) {
		// Static bridge that lets inner panels' paint methods reach the private wrapper through
		// their outer reference.
		connector.drawWrappedText(g, text, font, x, y, width);
	}

	/**
	 * Draws text in lines no wider than width minus twice x, breaking after a space or at the end
	 * of the text. It first guesses a line length from the average character width, then shortens
	 * each candidate from the right until it fits and ends on a space. Each line is drawn one font
	 * height below the previous one.
	 */
	private void drawWrappedText(Graphics g, String text, Font font, int x,
			int y, int width) {
		FontMetrics fontMetrics = super.getFontMetrics(font);
		if (fontMetrics == null) {
			return;
		}
		int fontHeight = fontMetrics.getHeight();
		int stringWidth = fontMetrics.stringWidth(text);
		int stringLength = text.length();
		int textY = y;
		int textX = x;
		// x serves as both left and right margin. For a 455-pixel panel and x = 30, lines may be
		// 395 pixels wide.
		int realWidth = width - x - x;
		// Upper bound on the number of passes. Text 1000 pixels wide in 395 gives round(2.53) + 1
		// = 4, and the loop ends early once the last character is drawn.
		int lineNum = Math.round((float) stringWidth / realWidth) + 1;

		// Calculate length of each line
		int length = realWidth / (stringWidth / stringLength);

		// The length computed above is the first guess of characters per line. For 1000 pixels
		// over 125 characters, the average is 8 pixels, so 395 / 8 = 49 characters.
		int lineStart = 0;
		int lineEnd = 0;
		int offset = 0;

		// Calculate each line
		for (int i = 0; i < lineNum; i++) {
			// Calculate string of each line, and have a line feed at a space
			// character

			// The string of a current line
			String lineString = "";
			// The baseline moves down before drawing, so the first line sits one font height below
			// y.
			textY = textY + fontHeight;
			lineEnd = lineStart + length;
			// A full-length candidate fits in the text. It is shortened until it fits the width
			// and ends on a space or at the last character. The space stays on this line and the
			// next line starts right after it.
			if (lineEnd <= stringLength) {
				lineString = text.substring(lineStart, lineEnd);

				// String width of a current line
				int lineWidth = fontMetrics.stringWidth(lineString);

				// Repeating until it comes to a space character
				while (lineWidth > realWidth
						|| !((text.charAt(lineEnd - 1) == ' ') || (lineEnd - 1 == stringLength - 1))) {
					lineEnd--;
					lineString = text.substring(lineStart, lineEnd);
					lineWidth = fontMetrics.stringWidth(lineString);
				}
				// Preparation for a next line
				lineStart = lineEnd;
			} else {
				// The remainder is shorter than the guess. The same trimming runs from the end of
				// the text, so a short tail that already fits is drawn whole.
				lineString = text.substring(lineStart, stringLength);
				lineEnd = stringLength;
				int lineWidth = fontMetrics.stringWidth(lineString);
				while (lineWidth > realWidth
						|| !((text.charAt(lineEnd - 1) == ' ') || (lineEnd - 1 == stringLength - 1))) {
					lineEnd--;
					lineString = text.substring(lineStart, lineEnd);
					lineWidth = fontMetrics.stringWidth(lineString);
				}
				lineStart = lineEnd;
			}
			g.drawString(lineString, textX, textY);
			// Stops as soon as the last character is drawn, even if the estimated line count has
			// not been reached.
			if (lineEnd == stringLength) {
				// Processing is finished when it comes to the last character
				break;
			}
		}

	}

	// For a line between buttons
	class ButtonPanel extends Panel {
		/**
		 * Bottom strip that holds Back, Next and Cancel, centred with 10-pixel gaps and a 6-pixel
		 * vertical gap.
		 */
		public ButtonPanel() {
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);
			setLayout(new FlowLayout(FlowLayout.CENTER, 10, 6));
			add(Connector.getBackButton(outer));
			add(Connector.getNextButton(outer));
			add(Connector.getCancelButton(outer));
			// The wizard opens on its first page, where there is nothing to go back to, so Back
			// starts disabled.
			Connector.getBackButton(outer).setEnabled(false);
		}

		/**
		 * The 7-pixel top inset leaves room for the two-line separator that paint draws above the
		 * buttons.
		 */
		public Insets getInsets() {
			return new Insets(7, 0, 0, 0);
		}

		/**
		 * A shadow line over a highlight line across the top edge forms an etched separator
		 * between the pages and the buttons.
		 */
		public void paint(Graphics g) {
			int width = getSize().width;
			g.setColor(SystemColor.controlShadow);
			g.drawLine(0, 0, width - 1, 0);
			g.setColor(SystemColor.controlLtHighlight);
			g.drawLine(0, 1, width - 1, 1);
		}

		/**
		 * Calls paint directly, skipping the default update, which clears the area first.
		 */
		public void update(Graphics g) {
			paint(g);
		}

		/**
		 * Explicit reference to the enclosing wizard, passed to the static getters.
		 */
		public final Connector outer = Connector.this;
	}

	// First page: choose the servlet/proxy server
	class WizardPanel1 extends Panel {
		/**
		 * First page: two mutually exclusive options in typeGroup. The connector passed in
		 * receives their item and key events, which is how picking one enables Next and how Enter
		 * moves on.
		 */
		public WizardPanel1(Connector connector) {
			
			typeGroup = new CheckboxGroup();
			 builtInCheckbox= new Checkbox("iASP Built-In Servlet Support ",typeGroup,
								false);
			 jservCheckbox = new Checkbox("Apache Jserv", typeGroup,false);
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);
			builtInCheckbox.addItemListener(connector);
			jservCheckbox.addItemListener(connector);
			builtInCheckbox.addKeyListener(connector);
			jservCheckbox.addKeyListener(connector);
			setLayout(new FlowLayout(FlowLayout.CENTER, 10, 6));
			 // Anonymous Group whose larger left and top insets push the two options inward from
			 // the frame.
			 Group selectGroup= new Group("Please select a Servlet/Proxy server First") {
					public Insets getInsets() {
						return new Insets(20, 50, 10, 10);
					}
				};
				// Runs while Connector's fields are still being initialised. It works because
				// nextButton is declared before serverTypePanel, and outer is set because the
				// inner class's field initialisers run before this body.
				getNextButton(outer).setEnabled(false);
				// With a non-zero row count, GridLayout ignores the column count, so the two boxes
				// stack in one column.
				selectGroup.setLayout(new GridLayout(2, 2, 20, 9));
				add(selectGroup);
				selectGroup.add(builtInCheckbox);
				selectGroup.add(jservCheckbox);
				// Group reports this size as both minimum and preferred, so FlowLayout gives the
				// box 300 by 100 pixels.
				selectGroup.setMinimumSize(300, 100);
			super.setFont(new Font("Serif", Font.BOLD, 15));
			
		}

		/**
		 * The 100-pixel top inset keeps the option box below the wrapped text, which paint draws
		 * starting at y = 20.
		 */
		public Insets getInsets() {
			return new Insets(100, 0, 0, 0);
		}

		/**
		 * Wraps the intro text to the panel's current width on each repaint, with 30-pixel side
		 * margins and the bold 15-point font set on this panel.
		 */
		public void paint(Graphics g) {
			drawWrappedText(outer, g,
							"The following steps will configure your web server to work with Instant ASP. These steps are NOT needed for Zeus and Sun Web Server."+
							"Please select a Proxy first.",
							super.getFont(), 30, 20, getSize().width);
			
		}

		public void update(Graphics g) {
			paint(g);
		}
	public CheckboxGroup typeGroup;
	 public Checkbox builtInCheckbox;
	 public Checkbox jservCheckbox;
		public final Connector outer = Connector.this;
	}
 
	// Web server selection page
	class WizardPanel2 extends Panel {
				/**
				 * Selection page: one titled box with the five server checkboxes in a single
				 * column under a centred FlowLayout.
				 */
				public WizardPanel2() {
					super.setBackground(SystemColor.control);
					super.setForeground(SystemColor.controlText);
					setLayout(new FlowLayout(1));

					Group selectGroup = new Group("Please select a web server below to configure") {
						public Insets getInsets() {
							return new Insets(0, 80, 0, 10);
						}
					};

					GridBagLayout gridBag = new GridBagLayout();
					GridBagConstraints constraints = new GridBagConstraints();
					selectGroup.setLayout(gridBag);
					add(selectGroup);

					constraints.weightx = 1.0;
					constraints.weighty = 0.0;
					// REMAINDER puts every later component on its own row. Only the insets are
					// changed between adds.
					constraints.gridwidth = GridBagConstraints.REMAINDER;
					constraints.anchor = GridBagConstraints.CENTER;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.insets = new Insets(0, 0, 0, 0);
					selectGroup.add(getApacheCheckbox(outer), constraints);
					// The two labels are indented 18 pixels so they read as notes under the Apache
					// option. The remaining server boxes each get 10 pixels of space above.
					constraints.insets = new Insets(0, 18, 0, 0);
					selectGroup.add(staticLinkLabel, constraints);
					selectGroup.add(docLabel, constraints);
					constraints.insets = new Insets(10, 0, 0, 0);
					selectGroup.add(getIisCheckbox(outer), constraints);
					selectGroup.add(getNetscapeCheckbox(outer), constraints);
					selectGroup.add(getNetwareCheckbox(outer), constraints);
					selectGroup.add(getXitamiCheckbox(outer), constraints);
					selectGroup.setMinimumSize(400, 250);
				}

				public Insets getInsets() {
					return new Insets(30, 0, 0, 0);
				}

		public Label staticLinkLabel = new Label("(For Static linking,please follow the instruction");

		/**
		 * Shows the Apache config doc location under ConnectorInstaller2.homePath, appended as a
		 * literal path with forward slashes.
		 */
		public Label docLabel = new Label("at \""
				+ ConnectorInstaller2.homePath
				+ "/docs/config/apache.html" + "\"" + ")");

		public final Connector outer = Connector.this;
	}
	
	// Panel for starting IIS-connector
	class IISPanel extends Panel {
		/**
		 * IIS page: no inputs, only wrapped instruction text in a bold 15-point font.
		 */
		public IISPanel() {
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);
			super.setFont(new Font("Serif", Font.BOLD, 15));
		}

		/**
		 * Converts the install root to the platform separator before building the path. On
		 * Windows, an install root of C:/iasp is shown as C:\iasp\docs\config\ followed by the
		 * rest of the sentence.
		 */
		public void paint(Graphics g) {
			drawWrappedText(
					outer,
					g,
					("Please read through the main.html file under "
							+ (getInstallRoot().replace('/',
									File.separatorChar)
									+ File.separatorChar + "docs"
									+ File.separatorChar + "config"
									+ File.separatorChar + "  about the installation and configuration instructions.")),
					super.getFont(), 30, 30, getSize().width);
		}

		public void update(Graphics g) {
			paint(g);
		}

		public final Connector outer = Connector.this;
	}
	
	// Panel for setting up Netscape
	class NetPanel extends Panel {
			
			/**
			 * Two-column grid. Row 0 holds the path field and browse button across both columns.
			 * Rows 1–3 hold the version box on the left and the three port boxes stacked on the
			 * right.
			 */
			public NetPanel() {
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);

					GridBagLayout gridBag = new GridBagLayout();
					GridBagConstraints constraints = new GridBagConstraints();
					setLayout(gridBag);

					Group netscapeConfGroup = new Group(
							"Netscape obj.conf in https or httpd Directory");
					netscapeConfGroup.setLayout(new BorderLayout(5, 0));
					constraints.gridx = 0;
					constraints.gridy = 0;
					constraints.gridwidth = 2;
					constraints.gridheight = 1;
					constraints.weightx = 1.0;
					constraints.weighty = 0.0;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.insets = new Insets(0, 0, 10, 0);
					gridBag.setConstraints(netscapeConfGroup, constraints);
					add(netscapeConfGroup);
					netscapeConfGroup.add(getNetscapeConfField(outer), "Center");
					netscapeConfGroup.add(getNetscapeBrowseButton(outer), "East");
					netscapeConfGroup.setMinimumSize(400, 52);
					getNetscapeBrowseButton(outer).setFont(new Font("Dialog", Font.BOLD, 15));

					Group netVersionGroup = new Group("Netscape Server Version");
					// Three rows give two columns for five boxes, filled row by row in add order.
					// The left column reads 2.0, 3.0, 3.5 and the right reads 3.6, 4.0.
					netVersionGroup.setLayout(new GridLayout(3, 2));
					constraints.gridx = 0;
					constraints.gridy = 1;
					constraints.gridwidth = 1;
					constraints.gridheight = 3;
					constraints.weightx = 1.0;
					constraints.weighty = 1.0;
					constraints.fill = GridBagConstraints.BOTH;
					constraints.insets = new Insets(0, 0, 6, 0);
					gridBag.setConstraints(netVersionGroup, constraints);
					add(netVersionGroup);
					netVersionGroup.add(getNetscape20Checkbox(outer));
					netVersionGroup.add(getNetscape36Checkbox(outer));
					netVersionGroup.add(getNetscape30Checkbox(outer));
					netVersionGroup.add(getNetscape40Checkbox(outer));
					netVersionGroup.add(getNetscape35Checkbox(outer));
					
					
					Group netscapeProxyHostGroup = new Group(
							"Proxy Host IP Address");
					netscapeProxyHostGroup.setLayout(new BorderLayout());
					Group netscapeProxyPortGroup = new Group("Proxy Port");
					netscapeProxyPortGroup.setLayout(new BorderLayout());
					Group netscapeServerPortGroup = new Group(
							"Server Manager Port");
					netscapeServerPortGroup.setLayout(new BorderLayout());
					constraints.gridx = 1;
					constraints.gridy = 1;
					constraints.gridwidth = 1;
					constraints.gridheight = 1;
					// A negative ipadx shrinks the width these port groups ask for by 50 pixels,
					// leaving more of the row to the version box.
					constraints.ipadx = -50;
					constraints.weightx = 1.0;
					constraints.weighty = 0.0;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.anchor = GridBagConstraints.NORTH;
					constraints.insets = new Insets(0, 15, 10, 0);
					gridBag.setConstraints(netscapeProxyHostGroup, constraints);
					add(netscapeProxyHostGroup);
					// The same constraints object is reused. Only gridy changes for the second and
					// third port groups.
					constraints.gridy = 2;
					gridBag.setConstraints(netscapeProxyPortGroup, constraints);
					add(netscapeProxyPortGroup);
					constraints.gridy = 3;
					gridBag.setConstraints(netscapeServerPortGroup, constraints);
					
					
					add(netscapeServerPortGroup);
					netscapeProxyHostGroup.add(getNetscapeProxyHostField(outer),
							"Center");
					netscapeProxyPortGroup.add(getNetscapeProxyPortField(outer),
							"Center");
					netscapeServerPortGroup.add(getNetscapeServerPortField(outer),
							"Center");
					netscapeProxyHostGroup.setMinimumSize(170, 52);
					netscapeProxyPortGroup.setMinimumSize(170, 52);
					netscapeServerPortGroup.setMinimumSize(170, 52);
				}

				public Insets getInsets() {
					return new Insets(20, 20, 4, 20);
				}

				public final Connector outer = Connector.this;
			}
	
	// Panel for setting up Apache
		class ApaPanel extends Panel {
					
		/**
		 * Same layout as the Netscape page, with the nine Apache version boxes in place of the
		 * Netscape ones.
		 */
		public ApaPanel() {
					super.setBackground(SystemColor.control);
					super.setForeground(SystemColor.controlText);

					GridBagLayout gridBag = new GridBagLayout();
					GridBagConstraints constraints = new GridBagConstraints();
					setLayout(gridBag);

					Group apacheConfGroup = new Group(
							"Apache httpd.conf in conf directory");
					apacheConfGroup.setLayout(new BorderLayout(5, 0));
					constraints.gridx = 0;
					constraints.gridy = 0;
					constraints.gridwidth = 2;
					constraints.gridheight = 1;
					constraints.weightx = 1.0;
					constraints.weighty = 0.0;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.insets = new Insets(0, 0, 10, 0);
					gridBag.setConstraints(apacheConfGroup, constraints);
					add(apacheConfGroup);
					apacheConfGroup.add(getApacheConfField(outer), "Center");
					apacheConfGroup.add(getApacheBrowseButton(outer), "East");
					apacheConfGroup.setMinimumSize(400, 52);
					getApacheBrowseButton(outer).setFont(new Font("Dialog", Font.BOLD, 15));

					Group apaVersionGroup = new Group("Apache Server Version");
					// Five rows give two columns for nine boxes, filled row by row in add order.
					// The left column reads 1.3.0 to 1.3.4 and the right reads 1.3.6 to 1.3.12.
					apaVersionGroup.setLayout(new GridLayout(5, 2));
					constraints.gridx = 0;
					constraints.gridy = 1;
					constraints.gridwidth = 1;
					constraints.gridheight = 3;
					constraints.weightx = 1.0;
					constraints.weighty = 1.0;
					constraints.fill = GridBagConstraints.BOTH;
					constraints.insets = new Insets(0, 0, 6, 0);
					gridBag.setConstraints(apaVersionGroup, constraints);
					add(apaVersionGroup);
					apaVersionGroup.add(getApache130Checkbox(outer));
					apaVersionGroup.add(getApache136Checkbox(outer));
					apaVersionGroup.add(getApache131Checkbox(outer));
					apaVersionGroup.add(getApache139Checkbox(outer));
					apaVersionGroup.add(getApache132Checkbox(outer));
					apaVersionGroup.add(getApache1311Checkbox(outer));
					apaVersionGroup.add(getApache133Checkbox(outer));
					apaVersionGroup.add(getApache1312Checkbox(outer));
					apaVersionGroup.add(getApache134Checkbox(outer));
					
					
					Group apacheProxyHostGroup = new Group(
							"Proxy Host IP Address");
					apacheProxyHostGroup.setLayout(new BorderLayout());
					Group apacheProxyPortGroup = new Group("Proxy Port");
					apacheProxyPortGroup.setLayout(new BorderLayout());
					Group apacheServerPortGroup = new Group(
							"Server Manager Port");
					apacheServerPortGroup.setLayout(new BorderLayout());
					constraints.gridx = 1;
					constraints.gridy = 1;
					constraints.gridwidth = 1;
					constraints.gridheight = 1;
					constraints.ipadx = -50;
					constraints.weightx = 1.0;
					constraints.weighty = 0.0;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.anchor = GridBagConstraints.NORTH;
					constraints.insets = new Insets(0, 15, 10, 0);
					gridBag.setConstraints(apacheProxyHostGroup, constraints);
					add(apacheProxyHostGroup);
					constraints.gridy = 2;
					gridBag.setConstraints(apacheProxyPortGroup, constraints);
					add(apacheProxyPortGroup);
					constraints.gridy = 3;
					gridBag.setConstraints(apacheServerPortGroup, constraints);
					add(apacheServerPortGroup);
					apacheProxyHostGroup.add(getApacheProxyHostField(outer),
							"Center");
					apacheProxyPortGroup.add(getApacheProxyPortField(outer),
							"Center");
					apacheServerPortGroup.add(getApacheServerPortField(outer),
							"Center");
					apacheProxyHostGroup.setMinimumSize(170, 52);
					apacheProxyPortGroup.setMinimumSize(170, 52);
					apacheServerPortGroup.setMinimumSize(170, 52);
				}

				public Insets getInsets() {
					return new Insets(20, 20, 4, 20);
				}

				public final Connector outer = Connector.this;
				}
	
	// Panel for setting up Xitami
	
		class XitPanel extends Panel {
		
			/**
			 * Same layout as the Netscape page, with the two Xitami version boxes stacked in the
			 * left column.
			 */
			public XitPanel() {
					super.setBackground(SystemColor.control);
					super.setForeground(SystemColor.controlText);

					GridBagLayout gridBag = new GridBagLayout();
					GridBagConstraints constraints = new GridBagConstraints();
					setLayout(gridBag);

					Group xitamiConfGroup = new Group(
							"Xitami xitami.cfg in home Directory");
					xitamiConfGroup.setLayout(new BorderLayout(5, 0));
					constraints.gridx = 0;
					constraints.gridy = 0;
					constraints.gridwidth = 2;
					constraints.gridheight = 1;
					constraints.weightx = 1.0;
					constraints.weighty = 0.0;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.insets = new Insets(0, 0, 10, 0);
					gridBag.setConstraints(xitamiConfGroup, constraints);
					add(xitamiConfGroup);
					xitamiConfGroup.add(getXitamiConfField(outer), "Center");
					xitamiConfGroup.add(getXitamiBrowseButton(outer), "East");
					xitamiConfGroup.setMinimumSize(400, 52);
					getXitamiBrowseButton(outer).setFont(new Font("Dialog", Font.BOLD, 15));

					// This local Group hides the field of the same name within the constructor. It
					// only draws the frame, while the checkboxes stay in the field's
					// CheckboxGroup.
					Group xitamiVersionGroup = new Group("Xitami Server Version");
					xitamiVersionGroup.setLayout(new GridLayout(2, 1));
					constraints.gridx = 0;
					constraints.gridy = 1;
					constraints.gridwidth = 1;
					constraints.gridheight = 3;
					constraints.weightx = 1.0;
					constraints.weighty = 1.0;
					constraints.fill = GridBagConstraints.BOTH;
					constraints.insets = new Insets(0, 0, 6, 0);
					gridBag.setConstraints(xitamiVersionGroup, constraints);
					add(xitamiVersionGroup);
					xitamiVersionGroup.add(getXitami24Checkbox(outer));
					xitamiVersionGroup.add(getXitami25Checkbox(outer));
					getXitami24Checkbox(outer).setEnabled(true);
					
					Group xitamiProxyHostGroup = new Group(
							"Proxy Host IP Address");
					xitamiProxyHostGroup.setLayout(new BorderLayout());
					Group xitamiProxyPortGroup = new Group("Proxy Port");
					xitamiProxyPortGroup.setLayout(new BorderLayout());
					Group xitamiServerPortGroup = new Group(
							"Server Manager Port");
					xitamiServerPortGroup.setLayout(new BorderLayout());
					constraints.gridx = 1;
					constraints.gridy = 1;
					constraints.gridwidth = 1;
					constraints.gridheight = 1;
					constraints.ipadx = -50;
					constraints.weightx = 1.0;
					constraints.weighty = 0.0;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.anchor = GridBagConstraints.NORTH;
					constraints.insets = new Insets(0, 15, 10, 0);
					gridBag.setConstraints(xitamiProxyHostGroup, constraints);
					add(xitamiProxyHostGroup);
					constraints.gridy = 2;
					gridBag.setConstraints(xitamiProxyPortGroup, constraints);
					add(xitamiProxyPortGroup);
					constraints.gridy = 3;
					gridBag.setConstraints(xitamiServerPortGroup, constraints);
					add(xitamiServerPortGroup);
					xitamiProxyHostGroup.add(getXitamiProxyHostField(outer),
							"Center");
					xitamiProxyPortGroup.add(getXitamiProxyPortField(outer),
							"Center");
					xitamiServerPortGroup.add(getXitamiServerPortField(outer),
							"Center");
					xitamiProxyHostGroup.setMinimumSize(170, 52);
					xitamiProxyPortGroup.setMinimumSize(170, 52);
					xitamiServerPortGroup.setMinimumSize(170, 52);
				}

				public Insets getInsets() {
					return new Insets(20, 20, 4, 20);
				}

				public final Connector outer = Connector.this;
			}
			
	// Group Label
	 class Group extends Panel {
		 	
			/**
			 * Titled frame panel. Its null layout is replaced by every user shown here, and its
			 * size comes only from setMinimumSize, since getPreferredSize returns the minimum.
			 */
			public Group(String caption) {
				this.textHeight = 20;
				this.textWidth = 20;
				this.textX = 10;
				this.minWidth = 100;
				this.minHeight = 100;
				this.caption = null;
				this.captionFont = new Font("Dialog", Font.PLAIN, 12);
				this.caption = caption;
				setLayout(null);
				// Initial metrics come from captionFont. paint replaces them with the component's
				// own font whenever that font is non-null.
				fontMetrics = getFontMetrics(captionFont);
			}

			/**
			 * The 20-pixel top inset keeps children below the caption drawn across the frame's top
			 * edge.
			 */
			public Insets getInsets() {
				return new Insets(20, 10, 10, 10);
			}

			public Dimension getMinimumSize() {
				return new Dimension(minWidth, minHeight);
			}

			public Dimension getPreferredSize() {
				return getMinimumSize();
			}

			/**
			 * Draws an etched rectangle starting at half the caption height, erases the border
			 * behind the caption with two background-coloured lines, then draws the caption 6
			 * pixels in from textX. With a 15-pixel font height, the frame top sits at y = 7 and
			 * the caption baseline at y = 12.
			 */
			public void paint(Graphics g) {
				Dimension size = getSize();
				Font font = getFont();
				if (font != null) {
					fontMetrics = getFontMetrics(font);
				}
				textWidth = fontMetrics.stringWidth(caption);
				textHeight = fontMetrics.getHeight();
				g.setColor(SystemColor.controlShadow);
				g.drawRect(0, textHeight / 2, size.width - 3, size.height
						- textHeight / 2 - 3);
				g.setColor(SystemColor.controlLtHighlight);
				g.drawRect(1, textHeight / 2 + 1, size.width - 3, size.height
						- textHeight / 2 - 3);
				g.setColor(getBackground());
				g.drawLine(textX, textHeight / 2, textX + textWidth + 12,
						textHeight / 2);
				g.drawLine(textX, textHeight / 2 + 1, textX + textWidth + 12,
						textHeight / 2 + 1);
				g.setColor(getForeground());
				g.drawString(caption, textX + 6, textHeight - 3);
			}

			/**
			 * This two-int overload is separate from Component.setMinimumSize(Dimension). It only
			 * stores the values that getMinimumSize returns.
			 */
			public void setMinimumSize(int minWidth, int minHeight) {
				this.minWidth = minWidth;
				this.minHeight = minHeight;
			}

			public int textHeight;
			public int textWidth;
			public int textX;
			public int minWidth;
			public int minHeight;
			public String caption;
			public Font captionFont;
			public FontMetrics fontMetrics;
			public final Connector outer = Connector.this;
		}

	class Apache_Jserv extends Panel {
		/**
		 * Jserv page: its own Apache and jserv.conf path rows, each with a browse button. The
		 * version boxes come from the outer class and share apacheVersionGroup with the Apache
		 * page.
		 */
		public Apache_Jserv(Connector connector) {
			
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);

			GridBagLayout gridBag = new GridBagLayout();
			GridBagConstraints constraints = new GridBagConstraints();
			setLayout(gridBag);

			Group apacheConfGroup = new Group(
					"Apache httpd.conf in conf directory");
			apacheConfGroup.setLayout(new BorderLayout(1, 0));
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.gridwidth = 2;
			constraints.gridheight = 1;
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(20, 0, 5, 0);
			gridBag.setConstraints(apacheConfGroup, constraints);
			add(apacheConfGroup);
			apacheConfGroup.add(apacheConfField, "Center");
			apacheConfGroup.add(apacheBrowseButton, "East");
			apacheConfGroup.setMinimumSize(200, 52);
			apacheBrowseButton.setFont(new Font("Dialog", Font.BOLD, 15));

			Group jservConfGroup = new Group(
			"Jserv jserv.conf in conf directory");
			jservConfGroup.setLayout(new BorderLayout(1, 0));
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.gridwidth = 2;
			constraints.gridheight = 1;
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(10, 0, 0, 0);
			gridBag.setConstraints(jservConfGroup, constraints);
			add(jservConfGroup);
			jservConfGroup.add(jservConfField, "Center");
			jservConfGroup.add(jservBrowseButton, "East");
			jservConfGroup.setMinimumSize(200, 52);
			jservBrowseButton.setFont(new Font("Dialog", Font.BOLD, 15));

			Group apacheVersionGroup = new Group("Apache Server Version");
			// The version boxes sit in a centred FlowLayout, which ignores the "Center" constraint
			// passed with each add.
			apacheVersionGroup.setLayout(new FlowLayout(1,0,2));
			constraints.gridx = 0;
			constraints.gridy = 3;
			constraints.gridwidth = 100;
			constraints.gridheight = 1;
			constraints.weightx = 10.0;
			// This is the only row with a non-zero weighty, so all extra vertical space goes to
			// the version row.
			constraints.weighty = 100.0;
			constraints.insets = new Insets(30, 0, 30, 0);
			gridBag.setConstraints(apacheVersionGroup, constraints);
			add(apacheVersionGroup);
          
			apacheVersionGroup.add(jservApache136Checkbox, "Center");
			apacheVersionGroup.add(jservApache139Checkbox, "Center");
			apacheVersionGroup.add(jservApache1311Checkbox, "Center");
			apacheVersionGroup.add(jservApache1312Checkbox, "Center");
		}
		/**
		 * Declared after the constructor but initialised before its body runs, which is why the
		 * constructor can already add these fields and buttons.
		 */
		public TextField apacheConfField = new TextField();

		public Button apacheBrowseButton = new java.awt.Button("...");
		public final Connector outer = Connector.this;
		public TextField jservConfField = new TextField();

		public Button jservBrowseButton = new java.awt.Button("...");
		
	}	
	
	class Finish_panel extends Panel {
		/**
		 * Final card holding a single ok button, with the same etched top line that ButtonPanel
		 * draws.
		 */
		public Finish_panel() {
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);
			setLayout(new FlowLayout(FlowLayout.CENTER, 10, 6));
			add(okButton);
		}

		/**
		 * Draws the same shadow-over-highlight separator as ButtonPanel across the top of this
		 * card.
		 */
		public void paint(Graphics g) {
			int width = getSize().width;
			g.setColor(SystemColor.controlShadow);
			g.drawLine(0, 0, width - 1, 0);
			g.setColor(SystemColor.controlLtHighlight);
			g.drawLine(0, 1, width - 1, 1);
		}

		public void update(Graphics g) {
			paint(g);
		}

		public Button okButton = new Button("ok");
		public final Connector outer = Connector.this;
	}
}
