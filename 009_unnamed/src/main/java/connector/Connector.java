/*
 * Runs an AWT wizard that configures a web server for a connector: an introduction card, a server
 * choice card, then one card per server inside a CardLayout, with Back, Next and Cancel below.
 * Every widget is a field of the outer panel, and the inner panel classes reach those widgets
 * through static getters that take the outer instance. Mouse clicks go to actionPerformed and
 * Enter presses to keyPressed, and both apply the same navigation. Leaving the choice card copies
 * saved proxy and port values from ConnectorInstaller.readServerProperties into the fields. Next
 * on a server card maps the chosen version radio to a numeric code and passes the path and code to
 * the matching ConnectorInstaller install method, while the novellCheckbox choice opens a separate
 * ConfigWizard window instead.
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

import unnamed.ConfigWizard;
import unnamed.ConnectorInstaller;
import unnamed.MsgBox;

/**
 * Connector is the installation wizard that configures a web server to work with the connector.
 */
public class Connector extends Panel implements ActionListener, ItemListener, KeyListener {

	/*
	 * WizardPanel1 shows the introductory text of the wizard
	 */
	class WizardPanel1 extends Panel {
		/**
		 * The bold 15-point serif font set here is read back in paint through getFont and passed
		 * to the wrapping routine.
		 */
		public WizardPanel1() {
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);
			super.setFont(new Font("Serif", Font.BOLD, 15));
			// various GUI attributes setup
		}
		
		/**
		 * Draws the fixed message from x=30, with the first baseline one line height below y=20,
		 * and wraps it at the panel's current width, so a resized frame reflows the text on the
		 * next repaint.
		 */
		public void paint(Graphics g) {
			String s = "The following steps will configure " +
				"your web server to work with Instant ASP. " +
				"These steps are NOT needed for Zeus and Sun Web Server.";
			
			Connector.drawWrappedText(Connector.this, g, s, getFont(), 30, 20, getSize().width);
		}
		
		/**
		 * Calls paint directly, without clearing the background first
		 */
		public void update(Graphics g) {
			paint(g);
		}
	}
	
	/**
	 * WizardPanel2 lets the user choose which web server to configure
	 */
	class WizardPanel2 extends Panel {
		/**
		 * FlowLayout(1) is FlowLayout.CENTER, which centers the single Group horizontally; the
		 * Group's fixed 385 by 230 size, not the card size, sets how much room the five radio
		 * buttons get.
		 */
		public WizardPanel2() {
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);
			setLayout(new FlowLayout(1));
		
			Group g = new Group("Please select a web server below to configure") {
				// The anonymous subclass changes only the insets: 30 pixels on top clear the title
				// that Group.paint draws, and 100 on the left push the radio buttons in from the
				// frame.
				public Insets getInsets() {
					return new Insets(30, 100, 10, 10);
				}
			};
			// Five rows in one column, one per server choice, with 8 pixels between rows; the
			// order of the adds below is the top-to-bottom order on screen.
			g.setLayout(new GridLayout(5, 1, 20, 8));
			add(g);
			g.add(Connector.getApacheCheckbox(Connector.this));
			g.add(Connector.getIisCheckbox(Connector.this));
			g.add(Connector.getNetscapeCheckbox(Connector.this));
			g.add(Connector.getNovellCheckbox(Connector.this));
			g.add(Connector.getXitamiCheckbox(Connector.this));
			g.setMinimumSize(385, 230);
		}
		
		public Insets getInsets() {
			return new Insets(30, 0, 0, 0);
		}
	}

	/**
	 * This card collects no settings: it only paints a pointer to the configuration document under
	 * the install path, and Next on it ends with a success message box.
	 */
	class IISPanel extends Panel {
		public IISPanel() {
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);
			super.setFont(new Font("Serif", Font.BOLD, 15));
		}
		
		public void paint(Graphics g) {
			String s = new String();

			// installPath is kept with forward slashes; replacing them with File.separatorChar
			// gives a platform path, so an installPath of C:/iasp on Windows shows as
			// C:\iasp\docs\config\ in the message.
			s = "Please read through the main.html file under " +
				Connector.getInstallPath(Connector.this).replace('/', File.separatorChar) + 
				File.separator + "docs" + File.separator + "config" + File.separator +
				"  about the installation and configuration instructions.";

			// Wraps starting at x=30, with the first line one line height below y=30.
			Connector.drawWrappedText(Connector.this, g, s, getFont(), 30, 30, getSize().width);
			
		}
		
		public void update(Graphics g) {
			paint(g);
		}
	}
	
	/**
	 * NetPanel represents the interface for Netscape web server 
	 */
	class NetPanel extends Panel {
		/**
		 * Builds a GridBag grid of two columns and four rows: row 0 holds the directory group
		 * across both columns, column 0 rows 1 to 3 hold the version radios, and column 1 rows 1,
		 * 2 and 3 hold one text-field group each.
		 */
		public NetPanel() {
			super.setBackground(SystemColor.control);	
			super.setForeground(SystemColor.controlText);
      
			GridBagLayout gbLayout = new GridBagLayout();
			GridBagConstraints gbConst = new GridBagConstraints();
			setLayout(gbLayout);
      
			Group g1 = new Group("Netscape https or httpd Directory");
			g1.setLayout(new BorderLayout(5, 0));
			gbConst.gridx = 0;
			gbConst.gridy = 0;
			gbConst.gridwidth = 2;
			gbConst.gridheight = 1;
			gbConst.weightx = 1;
			gbConst.weighty = 0;
			// fill 2 is GridBagConstraints.HORIZONTAL, so the directory group stretches to the
			// full width but keeps its 52-pixel height.
			gbConst.fill = 2;
			gbConst.insets = new Insets(0, 0, 10, 0);
			gbLayout.setConstraints(g1, gbConst);
			add(g1);
			// The text field in the center takes the spare width and the browse button keeps its
			// own width on the east; both are shared Connector fields, which lets actionPerformed
			// recognize the button as the event source.
			g1.add(Connector.getNetscapePathField(Connector.this), "Center");
			g1.add(Connector.getNetscapeBrowseButton(Connector.this), "East");
			g1.setMinimumSize(400, 52);
			Connector.getNetscapeBrowseButton(Connector.this).setFont(new Font("Dialog", Font.BOLD, 15));
			// Typed as Container because only Container methods are called on it; the object is
			// still a Group, so it draws the titled frame.
			Container con = new Group("Netscape Server Version");
			con.setLayout(new GridLayout(4, 1));
			gbConst.gridx = 0;
			gbConst.gridy = 1;
			gbConst.gridwidth = 1;
			gbConst.gridheight = 3;
			gbConst.weightx = 1;
			gbConst.weighty = 1;
			// fill 1 is BOTH, and weighty 1 gives this version group all the extra height of the
			// card, because every other cell has weighty 0.
			gbConst.fill = 1;
			gbConst.insets = new Insets(0, 0, 6, 0);
			gbLayout.setConstraints(con, gbConst);
			add(con);
			// GridLayout(4,1) shows the four versions top to bottom in add order.
			con.add(Connector.getNetscape20Checkbox(Connector.this));
			con.add(Connector.getNetscape30Checkbox(Connector.this));
			con.add(Connector.getNetscape35Checkbox(Connector.this));
			con.add(Connector.getNetscape36Checkbox(Connector.this));
	
			Group g2 = new Group("Proxy Host IP Address");
			g2.setLayout(new BorderLayout());
			Group g3 = new Group("Proxy Port");
			g3.setLayout(new BorderLayout());
			Group g4 = new Group("Server Manager Port");
			g4.setLayout(new BorderLayout());
			gbConst.gridx = 1;
			gbConst.gridy = 1;
			gbConst.gridwidth = 1;
			gbConst.gridheight = 1;
			// The constraint object is reused, so ipadx, anchor 11 (NORTH) and the 15-pixel left
			// inset set here stay in effect for g3 and g4, and only gridy changes between them;
			// the -50 ipadx takes 50 pixels off the width the groups report before the horizontal
			// fill shares out spare width.
			gbConst.ipadx = -50;
			gbConst.weightx = 1;
			gbConst.weighty = 0;
			gbConst.fill = 2;
			gbConst.anchor = 11;
			gbConst.insets = new Insets(0, 15, 10, 0);
			gbLayout.setConstraints(g2, gbConst);
			add(g2);
			gbConst.gridy = 2;
			gbLayout.setConstraints(g3, gbConst);
			add(g3);
			gbConst.gridy = 3;
			gbLayout.setConstraints(g4, gbConst);
			add(g4);

			// These fields hold their constructor defaults until Next on the choice card
			// overwrites them from the saved server properties.
			g2.add(Connector.getNetscapeProxyHostField(Connector.this), "Center");
			g3.add(Connector.getNetscapeProxyPortField(Connector.this), "Center");
			g4.add(Connector.getNetscapeServerPortField(Connector.this), "Center");
			// Each group reports 170 by 52, room for one text-field row under its title.
			g2.setMinimumSize(170, 52);
			g3.setMinimumSize(170, 52);
			g4.setMinimumSize(170, 52);
		
		}
		
		public Insets getInsets() {
			return new Insets(20, 20, 4, 20);
		}
	}
	
	/**
	 * Apache panel for Apache web server
	 */
	class ApaPanel extends Panel {
		/**
		 * Same grid as NetPanel: the conf directory runs across the top, seven version radios sit
		 * on the left, and the proxy host, proxy port and server manager port groups sit on the
		 * right.
		 */
		public ApaPanel() {
			super.setBackground(SystemColor.control);	
			super.setForeground(SystemColor.controlText);
      
			GridBagLayout gbLayout = new GridBagLayout();
			GridBagConstraints gbConst = new GridBagConstraints();
			setLayout(gbLayout);
      
			Group g1 = new Group("Apache conf directory");
			g1.setLayout(new BorderLayout(5, 0));
			gbConst.gridx = 0;
			gbConst.gridy = 0;
			gbConst.gridwidth = 2;
			gbConst.gridheight = 1;
			gbConst.weightx = 1;
			gbConst.weighty = 0;
			gbConst.fill = 2;
			gbConst.insets = new Insets(0, 0, 10, 0);
			gbLayout.setConstraints(g1, gbConst);
			add(g1);
			g1.add(Connector.getApacheConfField(Connector.this), "Center");
			g1.add(Connector.getApacheBrowseButton(Connector.this), "East");
			g1.setMinimumSize(400, 52);
			Connector.getApacheBrowseButton(Connector.this).setFont(new Font("Dialog", Font.BOLD, 15));
			Container con = new Group("Apache Server Version");
			con.setLayout(new GridLayout(4, 2));
			gbConst.gridx = 0;
			gbConst.gridy = 1;
			gbConst.gridwidth = 1;
			gbConst.gridheight = 3;
			gbConst.weightx = 1;
			gbConst.weighty = 1;
			gbConst.fill = 1;
			gbConst.insets = new Insets(0, 0, 6, 0);
			gbLayout.setConstraints(con, gbConst);
			add(con);
			// GridLayout fills row by row, so this add order puts 1.3.0, 1.3.1, 1.3.2 and 1.3.3
			// down the left column and 1.3.4, 1.3.6 and 1.3.9 down the right one, leaving the
			// eighth cell of the 4 by 2 grid empty.
			con.add(Connector.getApache130Checkbox(Connector.this));
			con.add(Connector.getApache134Checkbox(Connector.this));
			con.add(Connector.getApache131Checkbox(Connector.this));
			con.add(Connector.getApache136Checkbox(Connector.this));
			con.add(Connector.getApache132Checkbox(Connector.this));
			con.add(Connector.getApache139Checkbox(Connector.this));
			con.add(Connector.getApache133Checkbox(Connector.this));
	
			Group g2 = new Group("Proxy Host IP Address");
			g2.setLayout(new BorderLayout());
			Group g3 = new Group("Proxy Port");
			g3.setLayout(new BorderLayout());
			Group g4 = new Group("Server Manager Port");
			g4.setLayout(new BorderLayout());
			gbConst.gridx = 1;
			gbConst.gridy = 1;
			gbConst.gridwidth = 1;
			gbConst.gridheight = 1;
			// As in NetPanel, ipadx, anchor and insets set here carry over to g3 and g4, because
			// only gridy is reassigned afterwards.
			gbConst.ipadx = -50;
			gbConst.weightx = 1;
			gbConst.weighty = 0;
			gbConst.fill = 2;
			gbConst.anchor = 11;
			gbConst.insets = new Insets(0, 15, 10, 0);
			gbLayout.setConstraints(g2, gbConst);
			add(g2);
			gbConst.gridy = 2;
			gbLayout.setConstraints(g3, gbConst);
			add(g3);
			gbConst.gridy = 3;
			gbLayout.setConstraints(g4, gbConst);
			add(g4);

			g2.add(Connector.getApacheProxyHostField(Connector.this), "Center");
			g3.add(Connector.getApacheProxyPortField(Connector.this), "Center");
			g4.add(Connector.getApacheServerPortField(Connector.this), "Center");
			g2.setMinimumSize(170, 52);
			g3.setMinimumSize(170, 52);
			g4.setMinimumSize(170, 52);
		}
		
		public Insets getInsets() {
			return new Insets(20, 20, 4, 20);
		}
	}
	
	/**
	 * Same layout again; here the home directory field can also be prefilled, from the xitamihome
	 * server property.
	 */
	class XitPanel extends Panel {
		public XitPanel() {
			super.setBackground(SystemColor.control);	
			super.setForeground(SystemColor.controlText);
      
			GridBagLayout gbLayout = new GridBagLayout();
			GridBagConstraints gbConst = new GridBagConstraints();
			setLayout(gbLayout);
      
			Group g1 = new Group("Xitami home Directory");
			g1.setLayout(new BorderLayout(5, 0));
			gbConst.gridx = 0;
			gbConst.gridy = 0;
			gbConst.gridwidth = 2;
			gbConst.gridheight = 1;
			gbConst.weightx = 1;
			gbConst.weighty = 0;
			gbConst.fill = 2;
			gbConst.insets = new Insets(0, 0, 10, 0);
			gbLayout.setConstraints(g1, gbConst);
			add(g1);
			g1.add(Connector.getXitamiPathField(Connector.this), "Center");
			g1.add(Connector.getXitamiBrowseButton(Connector.this), "East");
			g1.setMinimumSize(400, 52);
			Connector.getXitamiBrowseButton(Connector.this).setFont(new Font("Dialog", Font.BOLD, 15));
			Container con = new Group("Xitami Server Version");
			con.setLayout(new GridLayout(2, 1));
			gbConst.gridx = 0;
			gbConst.gridy = 1;
			gbConst.gridwidth = 1;
			gbConst.gridheight = 3;
			gbConst.weightx = 1;
			gbConst.weighty = 1;
			gbConst.fill = 1;
			gbConst.insets = new Insets(0, 0, 6, 0);
			gbLayout.setConstraints(con, gbConst);
			add(con);
			con.add(Connector.getXitami24Checkbox(Connector.this));
			con.add(Connector.getXitami25Checkbox(Connector.this));
			// With the 2.4 radio disabled, 2.5 is the only version a user can select, so
			// configureXitami sees either code 52 or no selection.
			Connector.getXitami24Checkbox(Connector.this).setEnabled(false);
	
			Group g2 = new Group("Proxy Host IP Address");
			g2.setLayout(new BorderLayout());
			Group g3 = new Group("Proxy Port");
			g3.setLayout(new BorderLayout());
			Group g4 = new Group("Server Manager Port");
			g4.setLayout(new BorderLayout());
			gbConst.gridx = 1;
			gbConst.gridy = 1;
			gbConst.gridwidth = 1;
			gbConst.gridheight = 1;
			gbConst.ipadx = -50;
			gbConst.weightx = 1;
			gbConst.weighty = 0;
			gbConst.fill = 2;
			gbConst.anchor = 11;
			gbConst.insets = new Insets(0, 15, 10, 0);
			gbLayout.setConstraints(g2, gbConst);
			add(g2);
			gbConst.gridy = 2;
			gbLayout.setConstraints(g3, gbConst);
			add(g3);
			gbConst.gridy = 3;
			gbLayout.setConstraints(g4, gbConst);
			add(g4);

			g2.add(Connector.getXitamiProxyHostField(Connector.this), "Center");
			g3.add(Connector.getXitamiProxyPortField(Connector.this), "Center");
			g4.add(Connector.getXitamiServerPortField(Connector.this), "Center");
			g2.setMinimumSize(170, 52);
			g3.setMinimumSize(170, 52);
			g4.setMinimumSize(170, 52);
		
		}
		
		public Insets getInsets() {
			return new Insets(20, 20, 4, 20);
		}
	}
	
	/**
	 * A panel that draws an etched frame with its title set into the top edge and serves as a
	 * titled box around each set of widgets; its size comes only from setMinimumSize, never from
	 * its children.
	 */
	class Group extends Panel {
		public Group(String s) {
			title = s;
			// Every Group built in this file has its layout replaced by the caller right after
			// construction.
			setLayout(null);
			// titleFont is already set at this point because the instance initializer block below
			// runs before the constructor body; paint replaces these metrics with those of the
			// panel's inherited font whenever that font is not null.
			titleMetrics = getFontMetrics(titleFont);
		}
		
		public Insets getInsets() {
			return new Insets(20, 10, 10, 10);
		}
		
		/**
		 * Minimum and preferred size are both the values last passed to setMinimumSize, or 100 by
		 * 100 if it was never called, so layouts size the group from those numbers alone.
		 */
		public Dimension getMinimumSize() {
			return new Dimension(minWidth, minHeight);
		}
		
		public Dimension getPreferredSize() {
			return getMinimumSize();
		}
		
		/**
		 * With a text height of 16, both rectangles start at y=8, so the top edge of the frame
		 * runs through the middle of the title; a dark rectangle and a light one offset by one
		 * pixel give the etched look.
		 */
		public void paint(Graphics g) {
			Dimension d = getSize();
			Font font = getFont();
			
			if(font != null) {
				titleMetrics = getFontMetrics(font);
			}
	
			textWidth = titleMetrics.stringWidth(title);
			textHeight = titleMetrics.getHeight();
			g.setColor(SystemColor.controlShadow);
			g.drawRect(0, textHeight / 2, d.width - 3, (d.height - (textHeight / 2)) - 3);
			g.setColor(SystemColor.controlLtHighlight);
			g.drawRect(1, textHeight / 2 + 1, d.width - 3, (d.height - (textHeight / 2)) - 3);
			// Overdrawing both top-edge lines in the background color, from labelX to 12 pixels
			// past the title width, opens a gap in the frame; the title is then drawn 6 pixels
			// into that gap, which leaves 6 pixels of space on each side.
			g.setColor(getBackground());
			g.drawLine(labelX, textHeight / 2, (labelX + textWidth) + 12, textHeight / 2);
			g.drawLine(labelX, textHeight / 2 + 1, (labelX + textWidth) + 12, textHeight / 2 + 1);
			g.setColor(getForeground());
			g.drawString(title, labelX + 6, textHeight - 3);
		}
	
		/**
		 * This overloads Component.setMinimumSize(Dimension) rather than overriding it; the stored
		 * values are what getMinimumSize and getPreferredSize report.
		 */
		public void setMinimumSize(int minX, int minY) {
			minWidth = minX;
			minHeight = minY;
		}
	
		public int textHeight;
		public int textWidth;
		public int labelX;
		public int minWidth;
		public int minHeight;
		public String title;
		public Font titleFont;
		public FontMetrics titleMetrics;
	
		{
			// Defaults apply until paint measures the real title; labelX 10 is the left offset of
			// the gap in the frame.
			textHeight = 20;
			textWidth = 20;
			labelX = 10;
			minWidth = 100;
			minHeight = 100;
			title = null;
			titleFont = new Font("Dialog", Font.PLAIN, 12);
		}
	}

	/**
	 * The bottom strip holds Back, Next and Cancel, centered with 10-pixel gaps, under an etched
	 * separator line.
	 */
	class ButtonPanel extends Panel {
		public ButtonPanel() {
			super.setBackground(SystemColor.control);
			super.setForeground(SystemColor.controlText);
			setLayout(new FlowLayout(1, 10, 6));//align, horizontal gap, vertical gap
			add(Connector.getBackButton(Connector.this));
			add(Connector.getNextButton(Connector.this));
			add(Connector.getCancelButton(Connector.this));
			// The wizard opens on the introduction card, which has no earlier card, so Back starts
			// disabled until the first Next enables it.
			Connector.getBackButton(Connector.this).setEnabled(false);
		}
		
		/**
		 * The 7-pixel top inset keeps the buttons below the two separator lines painted at y=0 and
		 * y=1.
		 */
		public Insets getInsets() {
			return new Insets(7, 0, 0, 0);
		}
		
		/**
		 * Only the two-pixel separator is drawn here; the buttons paint themselves as child
		 * components.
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
		
	}

	/**
	 * All field initializers have already run, in declaration order, before this body starts, so
	 * every widget and the six card panels exist; the panels must stay declared after the widgets
	 * they add, or their constructors would get null from the static getters and Container.add
	 * would throw.
	 */
	public Connector() {
		super.setBackground(SystemColor.control);
		super.setForeground(SystemColor.controlText);
		
		setLayout(new BorderLayout());
		
		cardPanel = new Panel();
		// show() uses the card names, and next() and previous() step through the add order wizard,
		// select, iispanel, netpanel, apapanel, xitpanel, which the Back and Next handlers rely
		// on.
		cardPanel.setLayout(new CardLayout());
		add(cardPanel, "Center");
		cardPanel.add("wizard", nodePanel);
		cardPanel.add("select", selectPanel);
		cardPanel.add("iispanel", iisPanel);
		cardPanel.add("netpanel",netPanel);
		cardPanel.add("apapanel", apachePanel);
		cardPanel.add("xitpanel", xitamiPanel);
		// configurator supplies the saved server properties read when Next leaves the choice card
		// and the install methods called by the configure methods; installPath is copied from
		// ConnectorInstaller.iaspHome right after the installer is created, and IISPanel shows it.
		configurator = new ConnectorInstaller(true, this);
		installPath = ConnectorInstaller.iaspHome;	
		apacheBrowseButton.addActionListener(this);
		netscapeBrowseButton.addActionListener(this);
		xitamiBrowseButton.addActionListener(this);
		
		// ButtonPanel is built here, after the buttons exist, and it disables Back as it is
		// constructed.
		add(new ButtonPanel(), "South");
		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// These item listeners exist so that choosing any server re-enables Next after the
		// no-selection message has disabled it.
		iisCheckbox.addItemListener(this);
		netscapeCheckbox.addItemListener(this);
		novellCheckbox.addItemListener(this);
		apacheCheckbox.addItemListener(this);
		xitamiCheckbox.addItemListener(this);
		
		/*
		 *	register keyListener Events
		 */
		backButton.addKeyListener(this);
		// Key listeners on every focusable widget let Enter drive the wizard wherever the focus
		// is: Back and Cancel act on themselves, and any other source acts as Next.
		nextButton.addKeyListener(this);
		cancelButton.addKeyListener(this);
		iisCheckbox.addKeyListener(this);
		netscapeCheckbox.addKeyListener(this);
		novellCheckbox.addKeyListener(this);
		apacheCheckbox.addKeyListener(this);
		xitamiCheckbox.addKeyListener(this);
		// Apache conf
		apacheConfField.addKeyListener(this);
		apache130Checkbox.addKeyListener(this);
		apache131Checkbox.addKeyListener(this);
		apache132Checkbox.addKeyListener(this);
		apache133Checkbox.addKeyListener(this);
		apache134Checkbox.addKeyListener(this);
		apache136Checkbox.addKeyListener(this);
		apache139Checkbox.addKeyListener(this);
		apacheProxyHostField.addKeyListener(this);
		apacheProxyPortField.addKeyListener(this);
		apacheServerPortField.addKeyListener(this);
		// Netscape conf
		netscapePathField.addKeyListener(this);
		netscape20Checkbox.addKeyListener(this);
		netscape30Checkbox.addKeyListener(this);
		netscape35Checkbox.addKeyListener(this);
		netscape36Checkbox.addKeyListener(this);
		netscapeProxyHostField.addKeyListener(this);
		netscapeProxyPortField.addKeyListener(this);
		netscapeServerPortField.addKeyListener(this);
		// Xitami conf
		xitamiPathField.addKeyListener(this);
		xitami24Checkbox.addKeyListener(this);
		xitami25Checkbox.addKeyListener(this);
		xitamiProxyHostField.addKeyListener(this);
		xitamiProxyPortField.addKeyListener(this);
		xitamiServerPortField.addKeyListener(this);
	}

	//field and accessors
	public static int frameWidth = 455;
	/**
	 * Frame size in pixels; main uses it to center the window.
	 */
	public static int frameHeight = 360;
	/**
	 * Assigned only in main; it is the owner of every message box and file dialog.
	 */
	public static Frame mainFrame;
	/**
	 * Each version code stays -1 until its configure method maps the selected radio to a code.
	 */
	public int netscapeVersionCode = -1;
	public int apacheVersionCode = -1;
	public int xitamiVersionCode = -1;
	public Button nextButton = new Button(" Next> ");
	public Button backButton = new Button(" <Back ");
	public Button cancelButton = new Button("Cancel ");
	public Panel cardPanel;
	/**
	 * The group makes the five server checkboxes behave as radio buttons; all start unselected, so
	 * getSelectedCheckbox returns null until the user picks one, and Next reports that case with
	 * the please-select message.
	 */
	public CheckboxGroup serverGroup = new CheckboxGroup();
	public Checkbox iisCheckbox = new Checkbox("Internet Information Server ", serverGroup, false);
	public Checkbox netscapeCheckbox = new Checkbox("Netscape FastTrack/Enterprise", serverGroup, false);
	public Checkbox novellCheckbox = new Checkbox("Novell Netware 5.x ", serverGroup, false);
	public Checkbox apacheCheckbox = new Checkbox("Apache Web Server", serverGroup, false);
	public Checkbox xitamiCheckbox = new Checkbox("Xitami Web Server", serverGroup, false);
	public TextField apacheConfField = new TextField();
	public Button apacheBrowseButton = new Button("...");
	/**
	 * Created on the first click of the browse button and reused afterwards.
	 */
	public FileDialog apacheFileDialog;
	/**
	 * The last directory chosen in the browse dialog, used as its starting directory;
	 * configureApache replaces it with whatever text the field holds.
	 */
	public String apacheConfPath = "";
	public CheckboxGroup apacheVersionGroup = new CheckboxGroup();
	public Checkbox apache130Checkbox = new Checkbox("1.3.0", apacheVersionGroup, false);
	public Checkbox apache131Checkbox = new Checkbox("1.3.1", apacheVersionGroup, false);
	public Checkbox apache132Checkbox = new Checkbox("1.3.2", apacheVersionGroup, false);
	public Checkbox apache133Checkbox = new Checkbox("1.3.3", apacheVersionGroup, false);
	public Checkbox apache134Checkbox = new Checkbox("1.3.4", apacheVersionGroup, false);
	public Checkbox apache136Checkbox = new Checkbox("1.3.6", apacheVersionGroup, false);
	public Checkbox apache139Checkbox = new Checkbox("1.3.9", apacheVersionGroup, false);
	/**
	 * Default values shown until readServerProperties supplies proxyhost, proxyport or serverport.
	 */
	public TextField apacheProxyHostField = new TextField("127.0.0.1");
	public TextField apacheProxyPortField = new TextField("9098");
	public TextField apacheServerPortField = new TextField("9095");
	public TextField netscapePathField = new TextField();
	public Button netscapeBrowseButton = new Button("...");
	public FileDialog netscapeFileDialog;
	public String netscapePath = "";
	public CheckboxGroup netscapeVersionGroup = new CheckboxGroup();
	public Checkbox netscape20Checkbox = new Checkbox("2.0", netscapeVersionGroup, false);
	public Checkbox netscape30Checkbox = new Checkbox("3.0", netscapeVersionGroup, false);
	public Checkbox netscape35Checkbox = new Checkbox("3.5", netscapeVersionGroup, false);
	public Checkbox netscape36Checkbox = new Checkbox("3.6", netscapeVersionGroup, false);
	public TextField netscapeProxyHostField = new TextField("127.0.0.1");
	public TextField netscapeProxyPortField = new TextField("9098");
	public TextField netscapeServerPortField = new TextField("9095");
	public TextField xitamiPathField = new TextField();
	public Button xitamiBrowseButton = new Button("...");
	public FileDialog xitamiFileDialog;
	public String xitamiPath = "";
	public CheckboxGroup xitamiVersionGroup = new CheckboxGroup();
	public Checkbox xitami24Checkbox = new Checkbox("2.4", xitamiVersionGroup, false);
	public Checkbox xitami25Checkbox = new Checkbox("2.5", xitamiVersionGroup, false);
	public TextField xitamiProxyHostField = new TextField("127.0.0.1");
	public TextField xitamiProxyPortField = new TextField("9098");
	public TextField xitamiServerPortField = new TextField("9095");
	/**
	 * The card panels come last among the field initializers because their constructors add the
	 * widgets declared above them.
	 */
	public WizardPanel1 nodePanel = new WizardPanel1();
	public WizardPanel2 selectPanel = new WizardPanel2();
	public IISPanel iisPanel = new IISPanel();
	public NetPanel netPanel = new NetPanel();
	public ApaPanel apachePanel = new ApaPanel();
	public XitPanel xitamiPanel = new XitPanel();
	public String installPath;
	public ConnectorInstaller configurator;  // configurator class

	/**
	 * The static accessors take the outer instance explicitly; the inner panel constructors call
	 * them with Connector.this to reach the shared widgets.
	 */
	public static Button getBackButton(Connector conn) {
		return conn.backButton;
	}

	
	public static Button getNextButton(Connector conn) {
		return conn.nextButton;
	}

	public static TextField getNetscapePathField(Connector conn) {
		return conn.netscapePathField;
	}
	
	public static Button getNetscapeBrowseButton(Connector conn) {
		return conn.netscapeBrowseButton;
	}
	
	public static Checkbox getNetscape20Checkbox(Connector conn) {
		return conn.netscape20Checkbox;
	}
	
	public static Checkbox getNetscape30Checkbox(Connector conn) {
		return conn.netscape30Checkbox;
	}
	
	public static Checkbox getNetscape35Checkbox(Connector conn) {
		return conn.netscape35Checkbox;
	}
	
	public static Checkbox getNetscape36Checkbox(Connector conn) {
		return conn.netscape36Checkbox;
	}
	
	public static TextField getNetscapeProxyHostField(Connector conn) {
		return conn.netscapeProxyHostField;
	}
	
	public static TextField getNetscapeProxyPortField(Connector conn) {
		return conn.netscapeProxyPortField;
	}
	
	public static TextField getNetscapeServerPortField(Connector conn) {
		return conn.netscapeServerPortField;
	}
	
	public static TextField getApacheConfField(Connector conn) {
		return conn.apacheConfField;
	}
	
	public static Button getCancelButton(Connector conn) {
		return conn.cancelButton;
	}
	
	public static Button getApacheBrowseButton(Connector conn) {
		return conn.apacheBrowseButton;
	}
	
	public static Checkbox getApache130Checkbox(Connector conn) {
		return conn.apache130Checkbox;
	}
	
	public static Checkbox getApache134Checkbox(Connector conn) {
		return conn.apache134Checkbox;
	}
	
	public static Checkbox getApache131Checkbox(Connector conn) {
		return conn.apache131Checkbox;
	}
	
	public static Checkbox getApache136Checkbox(Connector conn) {
		return conn.apache136Checkbox;
	}
	
	public static Checkbox getApache132Checkbox(Connector conn) {
		return conn.apache132Checkbox;
	}
	
	public static Checkbox getApache139Checkbox(Connector conn) {
		return conn.apache139Checkbox;
	}
	
	public static Checkbox getApache133Checkbox(Connector conn) {
		return conn.apache133Checkbox;
	}
	
	public static TextField getApacheProxyHostField(Connector conn) {
		return conn.apacheProxyHostField;
	}
	
	public static TextField getApacheProxyPortField(Connector conn) {
		return conn.apacheProxyPortField;
	}
	
	public static TextField getApacheServerPortField(Connector conn) {
		return conn.apacheServerPortField;
	}
	
	/**
	 * Static entry point for the inner panels' paint methods; it forwards to the private instance
	 * method, which measures text with this Connector's font metrics.
	 */
	public static void drawWrappedText(Connector conn, Graphics g, String s, Font font, int beginX, int beginY, int width) {
		conn.drawWrappedText(g, s, font, beginX, beginY, width);
	}
	
	public static TextField getXitamiPathField(Connector conn) {
		return conn.xitamiPathField;
	}
	
	public static Button getXitamiBrowseButton(Connector conn) {
		return conn.xitamiBrowseButton;
	}
	
	public static Checkbox getXitami24Checkbox(Connector conn) {
		return conn.xitami24Checkbox;
	}
	
	public static Checkbox getXitami25Checkbox(Connector conn) {
		return conn.xitami25Checkbox;
	}
	
	public static TextField getXitamiProxyHostField(Connector conn) {
		return conn.xitamiProxyHostField;
	}
	
	public static TextField getXitamiProxyPortField(Connector conn) {
		return conn.xitamiProxyPortField;
	}
	
	public static TextField getXitamiServerPortField(Connector conn) {
		return conn.xitamiServerPortField;
	}
	
	public static Checkbox getApacheCheckbox(Connector conn) {
		return conn.apacheCheckbox;
	}
	
	public static Checkbox getIisCheckbox(Connector conn) {
		return conn.iisCheckbox;
	}
	
	public static Checkbox getNetscapeCheckbox(Connector conn) {
		return conn.netscapeCheckbox;
	}
	
	public static Checkbox getNovellCheckbox(Connector conn) {
		return conn.novellCheckbox;
	}
	
	public static Checkbox getXitamiCheckbox(Connector conn) {
		return conn.xitamiCheckbox;
	}
	
	public static String getInstallPath(Connector conn) {
		return conn.installPath;
	}

	/**
	 * Dispatches on the event source: Back and Next move between cards, Cancel asks before
	 * exiting, and the three browse buttons pick a directory; keyPressed repeats the Back, Next
	 * and Cancel parts for the Enter key.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		if(actionevent.getSource() == backButton) {
			// Next may have been disabled by the no-selection message, and going back undoes that.
			if(!nextButton.isEnabled()) {
				nextButton.setEnabled(true);
			}
			// From any server card Back jumps straight to the choice card, because previous()
			// would step to the neighboring server card in add order, for example from apapanel to
			// netpanel.
			if(iisPanel.isVisible() || netPanel.isVisible() || apachePanel.isVisible() || xitamiPanel.isVisible())
				((CardLayout)cardPanel.getLayout()).show(cardPanel, "select");
			else
				((CardLayout)cardPanel.getLayout()).previous(cardPanel);
			// After stepping back from the choice card to the introduction card, Back is disabled
			// again, which matches the start state.
			if(nodePanel.isVisible())
				backButton.setEnabled(false);
		}
		else if(actionevent.getSource() == nextButton) {
			// Next is only reached from the introduction card or a later one, so after it there is
			// always a card for Back to return to.
			if(!backButton.isEnabled())
				backButton.setEnabled(true);
			
			/*
			 *	Parsing the Correct Panel now to process the data
			 */
			if(selectPanel.isVisible()) {
				if(serverGroup.getSelectedCheckbox() == iisCheckbox) {
					((CardLayout)cardPanel.getLayout()).show(cardPanel, "iispanel");
				}
				else if(serverGroup.getSelectedCheckbox() == netscapeCheckbox) {
					// read proxyhost, proxyport and serverport
					Hashtable config = configurator.readServerProperties();
					// A null result returns before any card switch, so the wizard stays on the
					// choice card and the fields stay unchanged.
					if(config == null)
						return;
					// Only keys present in the table overwrite a field; a missing key leaves the
					// earlier text or the default in place.
					if(config.containsKey("proxyhost"))
						netscapeProxyHostField.setText((String)config.get("proxyhost"));
					if(config.containsKey("proxyport"))
						netscapeProxyPortField.setText((String)config.get("proxyport"));
					if(config.containsKey("serverport"))
						netscapeServerPortField.setText((String)config.get("serverport"));
					((CardLayout)cardPanel.getLayout()).show(cardPanel, "netpanel");
				}
				else if(serverGroup.getSelectedCheckbox() == novellCheckbox) {
					// This choice has no card of its own: a separate ConfigWizard window is packed
					// and shown, and this wizard stays on the choice card.
					Window configWizard = new ConfigWizard();
					configWizard.pack();
					configWizard.show();
				}
				else if(serverGroup.getSelectedCheckbox() == apacheCheckbox) {
					// read proxyhost, proxyport and serverport
					Hashtable config = configurator.readServerProperties();
					if(config == null)
						return;
					if(config.containsKey("proxyhost"))
						apacheProxyHostField.setText((String)config.get("proxyhost"));
					if(config.containsKey("proxyport"))
						apacheProxyPortField.setText((String)config.get("proxyport"));
					if(config.containsKey("serverport"))
						apacheServerPortField.setText((String)config.get("serverport"));
					((CardLayout)cardPanel.getLayout()).show(cardPanel, "apapanel");
				}	
				else if(serverGroup.getSelectedCheckbox() == xitamiCheckbox) {
					// read proxyhost, proxyport, serverport and xitamihome
					Hashtable config = configurator.readServerProperties();
					if(config == null)
						return;
					if(config.containsKey("proxyhost"))
						xitamiProxyHostField.setText((String)config.get("proxyhost"));
					if(config.containsKey("proxyport"))
						xitamiProxyPortField.setText((String)config.get("proxyport"));
					if(config.containsKey("serverport"))
						xitamiServerPortField.setText((String)config.get("serverport"));
					// This branch also reads a home directory from the xitamihome key; the other
					// path fields are filled only by typing or browsing.
					if(config.containsKey("xitamihome"))
						xitamiPathField.setText((String)config.get("xitamihome"));
					((CardLayout)cardPanel.getLayout()).show(cardPanel, "xitpanel");
				}
				else {
					// With nothing selected, Next stays disabled until itemStateChanged sees a
					// server chosen.
					MsgBox.showMessage(mainFrame, "Connector Installation", "Please selected a connector.", 2, 1);
					nextButton.setEnabled(false);
				}
			}
			/*
			 *	If the IIS card is shown, the job is done
			 */
			else if(iisPanel.isVisible()) {
				// The iispanel card installs nothing, and the message box result decides what
				// follows: 32768 exits the program, 65536 breaks out and returns to the choice
				// card, and any other value leaves the iispanel card showing.
				switch(MsgBox.showMessage(mainFrame, "Connector Installation", "Configuration successful!", 98304, 0)) {
							case 32768:
								System.exit(0);
							break;

							case 65536:
							break;

							default:
							return;
				}
				((CardLayout)cardPanel.getLayout()).show(cardPanel, "select");
			}
			else if(netPanel.isVisible()) {
				// On a server card, Next runs that server's configure method and stays on the same
				// card, whether the install runs or a validation message is shown.
				configureNetscape();
			}
			else if(apachePanel.isVisible()) {
				configureApache();
			}
			else if(xitamiPanel.isVisible()) {
				configureXitami();
			}
			else
				((CardLayout)cardPanel.getLayout()).next(cardPanel);
		}
		else if(actionevent.getSource() == cancelButton) {
			// Only a result of 4 exits; 256 or any other value returns and leaves the wizard as it
			// was.
			switch(MsgBox.showMessage(mainFrame, "Connector Installation", "Are you sure you want to quit?", 260, 0)) {
					case 4:
						//Quit the programm now
						System.exit(0);
						break;
					
					case 256:
						return;
					
					default:
						return;
			}
		}
		else if(actionevent.getSource() == apacheBrowseButton) {
			// The dialog is created on the first click and kept, so later clicks reopen the same
			// dialog.
			if(apacheFileDialog == null)
				apacheFileDialog = new FileDialog(mainFrame, "Apache conf Directory", FileDialog.LOAD);
			if(apacheFileDialog == null)
				return;
			// Start in the previously chosen directory when there is one.
			if(apacheConfPath != null && !apacheConfPath.equals(""))
				apacheFileDialog.setDirectory(apacheConfPath);
			// Clearing the file before the modal show() means a null getFile() after it closes can
			// only come from a cancel, not from an earlier selection.
			apacheFileDialog.setFile(null);
			apacheFileDialog.show();
			if(apacheFileDialog.getFile() == null)
				return;
			// Only the directory of the chosen file is kept and the file name is ignored, so
			// picking any file inside the wanted directory selects that directory.
			apacheConfPath = apacheFileDialog.getDirectory();
			apacheConfField.setText(apacheConfPath);
		}
		else if(actionevent.getSource() == netscapeBrowseButton) {
			if(netscapeFileDialog == null)
				netscapeFileDialog = new FileDialog(mainFrame, "Netscape https or httpd Directory", FileDialog.LOAD);
			if(netscapeFileDialog == null)
				return;
			if(netscapePath != null && !netscapePath.equals(""))
				netscapeFileDialog.setDirectory(netscapePath);
			netscapeFileDialog.setFile(null);
			netscapeFileDialog.show();
			if(netscapeFileDialog.getFile() == null)
				return;
			netscapePath = netscapeFileDialog.getDirectory();
			netscapePathField.setText(netscapePath);
		}
		else if(actionevent.getSource() == xitamiBrowseButton) {
			if(xitamiFileDialog == null)
				xitamiFileDialog = new FileDialog(mainFrame, "Xitami home Directory", FileDialog.LOAD);
			if(xitamiFileDialog == null)
				return;
			if(xitamiPath != null && !xitamiPath.equals(""))
				xitamiFileDialog.setDirectory(xitamiPath);
			xitamiFileDialog.setFile(null);
			xitamiFileDialog.show();
			if(xitamiFileDialog.getFile() == null)
				return;
			xitamiPath = xitamiFileDialog.getDirectory();
			xitamiPathField.setText(xitamiPath);
		}
	}
	
	/**
	 * Maps the selected version radio to a code, from 11 for 1.3.0 to 17 for 1.3.9 in version
	 * order (1.3.4 gives 15, 1.3.6 gives 16), then checks the path and calls installApache; each
	 * failed check shows a message and returns without installing.
	 */
	private void configureApache() {
		if(apacheVersionGroup.getSelectedCheckbox() == apache130Checkbox) {
			apacheVersionCode = 11;
		}
		else if(apacheVersionGroup.getSelectedCheckbox() == apache131Checkbox)
			apacheVersionCode = 12;
		else if(apacheVersionGroup.getSelectedCheckbox() == apache132Checkbox)
			apacheVersionCode = 13;
		else if(apacheVersionGroup.getSelectedCheckbox() == apache133Checkbox)
			apacheVersionCode = 14;
		else if(apacheVersionGroup.getSelectedCheckbox() == apache134Checkbox)
			apacheVersionCode = 15;
		else if(apacheVersionGroup.getSelectedCheckbox() == apache136Checkbox)
			apacheVersionCode = 16;
		else if(apacheVersionGroup.getSelectedCheckbox() == apache139Checkbox)
			apacheVersionCode = 17;
		else {
			MsgBox.showMessage(mainFrame, "Connector Installation", "Version number had not been selected.", 2, 1);
			return;
		}
		// The path comes from the field text, so a typed edit wins over the last browse result,
		// and the field value replaces apacheConfPath.
		apacheConfPath = apacheConfField.getText();
		if(apacheConfPath.equals("")) {
			MsgBox.showMessage(mainFrame, "Connector Installation", "Please enter the correct path to configure.", 2, 1);
			return;
		}

		// The path goes through ConnectorInstaller.normalizePath before the install call.
		configurator.installApache(ConnectorInstaller.normalizePath(apacheConfPath), apacheVersionCode);
	}

	/**
	 * Versions 2.0, 3.0, 3.5 and 3.6 map to codes 41 to 44, and the checks run in the same order
	 * as in configureApache: version first, then a non-empty path, then the install call.
	 */
	private void configureNetscape() {
		if(netscapeVersionGroup.getSelectedCheckbox() == netscape20Checkbox)
			this.netscapeVersionCode = 41;
		else if(netscapeVersionGroup.getSelectedCheckbox() == netscape30Checkbox)
			this.netscapeVersionCode = 42;
		else if(netscapeVersionGroup.getSelectedCheckbox() == netscape35Checkbox)
			this.netscapeVersionCode = 43;
		else if(netscapeVersionGroup.getSelectedCheckbox() == netscape36Checkbox)
			this.netscapeVersionCode = 44;
		else {
			MsgBox.showMessage(mainFrame, "Connector Installation", "Version number had not been selected.", 2, 1);
			return;
		}
		netscapePath = netscapePathField.getText();
		if(netscapePath.equals("")) {
			MsgBox.showMessage(mainFrame, "Connector Installation", "Please enter the correct path to configure.", 2, 1);
			return;
		}

		configurator.installNetscape(ConnectorInstaller.normalizePath(netscapePath), this.netscapeVersionCode);
	}

	/**
	 * Version 2.4 maps to 51 and 2.5 to 52; the path text goes to installXitami as typed, without
	 * normalizePath.
	 */
	private void configureXitami() {
		if(xitamiVersionGroup.getSelectedCheckbox() == xitami24Checkbox)
			xitamiVersionCode = 51;
		else if(xitamiVersionGroup.getSelectedCheckbox() == xitami25Checkbox)
			xitamiVersionCode = 52;
		else {
			MsgBox.showMessage(mainFrame, "Connector Installation", "Version number had not been selected.", 2, 1);
			return;
		}
		xitamiPath = xitamiPathField.getText();
		if(xitamiPath.equals("")) {
			MsgBox.showMessage(mainFrame, "Connector Installation", "Please enter the correct path to configure.", 2, 1);
			return;
		}

		configurator.installXitami(xitamiPath, xitamiVersionCode);
	}

	/**
	 * Returns the static frame set in main, which is null if main has not run.
	 */
	public Frame getMainFrame() {
		return mainFrame;
	}
	
	public Panel getCardPanel() {
		return cardPanel;
	}

	/**
	 * These instance accessors return the same field objects as the static getters, so a caller
	 * holding a Connector reads or sets the exact values shown on the cards.
	 */
	public TextField getApacheProxyHostField() {
		return apacheProxyHostField;
	}

	public TextField getApacheProxyPortField() {
		return apacheProxyPortField;
	}

	public TextField getApacheServerPortField() {
		return apacheServerPortField;
	}

	public TextField getNetscapeProxyHostField() {
		return netscapeProxyHostField;
	}

	public TextField getNetscapeProxyPortField() {
		return netscapeProxyPortField;
	}

	public TextField getNetscapeServerPortField() {
		return netscapeServerPortField;
	}

	public TextField getXitamiProxyHostField() {
		return xitamiProxyHostField;
	}

	public TextField getXitamiProxyPortField() {
		return xitamiProxyPortField;
	}

	public TextField getXitamiServerPortField() {
		return xitamiServerPortField;
	}

	public String getXitamiPath() {
		return xitamiPath;
	}
	
	public TextField getXitamiPathField() {
		return xitamiPathField;
	}

	
	/**
	 * Any of the five server choices re-enables Next; the version radios have no item listener, so
	 * selecting one changes nothing until Next reads its group.
	 */
	public void itemStateChanged(ItemEvent itemevent) {
		if(itemevent.getSource() == iisCheckbox) {
			if(!nextButton.isEnabled())
				nextButton.setEnabled(true);
		} else if(itemevent.getSource() == netscapeCheckbox) {
			if(!nextButton.isEnabled())
				nextButton.setEnabled(true);
		} else if(itemevent.getSource() == novellCheckbox) {
			if(!nextButton.isEnabled())
				nextButton.setEnabled(true);
		} else if(itemevent.getSource() == apacheCheckbox) {
			if(!nextButton.isEnabled())
				nextButton.setEnabled(true);
		} else if(itemevent.getSource() == xitamiCheckbox) {
			if(!nextButton.isEnabled())
				nextButton.setEnabled(true);
		}
	}

	/**
	 * Enter is detected by comparing its key character with VK_ENTER; the body mirrors
	 * actionPerformed for Back, Cancel and Next, with an enabled check first so a disabled button
	 * ignores Enter just as it ignores clicks.
	 */
	public void keyPressed(KeyEvent e) {
		if(e.getKeyChar() == KeyEvent.VK_ENTER) {
			if(e.getSource() == backButton) {
				if(!backButton.isEnabled())
					return;
				if(!nextButton.isEnabled())
					nextButton.setEnabled(true);
				if(iisPanel.isVisible() || netPanel.isVisible() || apachePanel.isVisible() || xitamiPanel.isVisible())
					((CardLayout)cardPanel.getLayout()).show(cardPanel, "select");
				else
					((CardLayout)cardPanel.getLayout()).previous(cardPanel);
				if(nodePanel.isVisible())
					backButton.setEnabled(false);
			}
			else if(e.getSource() == cancelButton) {
				if(!cancelButton.isEnabled())
					return;
				switch(MsgBox.showMessage(mainFrame, "Connector Installation", "Are you sure you want to quit?", 260, 0)) {
					case 4:
						//Quit the programm now
						System.exit(0);
						break;
					
					case 256:
						return;
					
					default:
						return;
				}
			}
			else {
				// Every other registered source, including text fields, checkboxes and Next
				// itself, acts as Next, so Enter in a path field submits the current card.
				if(!nextButton.isEnabled())
					return;
				
				if(!backButton.isEnabled())
					backButton.setEnabled(true);
			
				/*
			 	*	Parsing the Correct Panel now to process the data
			 	*/
				if(selectPanel.isVisible()) {
					if(serverGroup.getSelectedCheckbox() == iisCheckbox) {
						((CardLayout)cardPanel.getLayout()).show(cardPanel, "iispanel");
					}
					else if(serverGroup.getSelectedCheckbox() == netscapeCheckbox) {
						// read proxyhost, proxyport and serverport
						Hashtable config = configurator.readServerProperties();
						if(config == null)
							return;
						if(config.containsKey("proxyhost"))
							netscapeProxyHostField.setText((String)config.get("proxyhost"));
						if(config.containsKey("proxyport"))
							netscapeProxyPortField.setText((String)config.get("proxyport"));
						if(config.containsKey("serverport"))
							netscapeServerPortField.setText((String)config.get("serverport"));
						((CardLayout)cardPanel.getLayout()).show(cardPanel, "netpanel");
					}
					else if(serverGroup.getSelectedCheckbox() == novellCheckbox) {
						Window configWizard = new ConfigWizard();
						configWizard.pack();
						configWizard.show();
					}
					else if(serverGroup.getSelectedCheckbox() == apacheCheckbox) {
						// read proxyhost, proxyport and serverport
						Hashtable config = configurator.readServerProperties();
						if(config == null)
							return;
						if(config.containsKey("proxyhost"))
							apacheProxyHostField.setText((String)config.get("proxyhost"));
						if(config.containsKey("proxyport"))
							apacheProxyPortField.setText((String)config.get("proxyport"));
						if(config.containsKey("serverport"))
							apacheServerPortField.setText((String)config.get("serverport"));
						((CardLayout)cardPanel.getLayout()).show(cardPanel, "apapanel");
					}	
					else if(serverGroup.getSelectedCheckbox() == xitamiCheckbox) {
						// read proxyhost, proxyport, serverport and xitamihome
						Hashtable config = configurator.readServerProperties();
						if(config == null)
							return;
						if(config.containsKey("proxyhost"))
							xitamiProxyHostField.setText((String)config.get("proxyhost"));
						if(config.containsKey("proxyport"))
							xitamiProxyPortField.setText((String)config.get("proxyport"));
						if(config.containsKey("serverport"))
							xitamiServerPortField.setText((String)config.get("serverport"));
						if(config.containsKey("xitamihome"))
							xitamiPathField.setText((String)config.get("xitamihome"));
						((CardLayout)cardPanel.getLayout()).show(cardPanel, "xitpanel");
					}
					else {
						MsgBox.showMessage(mainFrame, "Connector Installation", "Please selected a connector.", 2, 1);
						nextButton.setEnabled(false);
					}
				}
				/*
			 	*	If the IIS card is shown, the job is done
			 	*/
				else if(iisPanel.isVisible()) {
					switch(MsgBox.showMessage(mainFrame, "Connector Installation", "Configuration successful!", 98304, 0)) {
							case 32768:
								System.exit(0);
							break;

							case 65536:
							break;

							default:
							return;
					}
					((CardLayout)cardPanel.getLayout()).show(cardPanel, "select");
				}
				else if(netPanel.isVisible()) {
					configureNetscape();
				}
				else if(apachePanel.isVisible()) {
					configureApache();
				}
				else if(xitamiPanel.isVisible()) {
					configureXitami();
				}
				else
					((CardLayout)cardPanel.getLayout()).next(cardPanel);
			}
		}
	}

	
	/**
	 * Required by KeyListener; only keyPressed reacts to keys.
	 */
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}
	

	/**
	 * Builds the frame, exits the JVM when its window closes, and centers it: on a 1024 by 768
	 * screen the origin is ((1024-455)/2, (768-360)/2), which is (284, 204).
	 */
	public static void main(String args[]) {
		mainFrame = new Frame("Instant ASP Connector Installation Wizard");
		mainFrame.addWindowListener(new WindowAdapter() {

				public void windowClosing(WindowEvent windowevent) {
					System.exit(0);
				}

			}
			);
		// The Connector constructor runs before the frame is shown, so all cards and listeners
		// exist when it appears.
		mainFrame.add(new Connector());
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		mainFrame.setBounds((dimension.width - frameWidth) / 2, (dimension.height - frameHeight) / 2, frameWidth, frameHeight);
		mainFrame.setVisible(true);
	}
	
	/**
	 * Draws the text word-wrapped between beginX and width - beginX, starting below beginY
	 */
	private void drawWrappedText(Graphics g, String s, Font font, int beginX, int beginY, int width) {
		FontMetrics fontmetrics = super.getFontMetrics(font);
		if(fontmetrics == null)
			return;
		int lineHeight = fontmetrics.getHeight();
		int textWidth = fontmetrics.stringWidth(s);
		int length = s.length();
		int y = beginY;
		int x = beginX;
		// Margins of beginX on both sides, so a width of 455 with beginX 30 leaves 395 pixels per
		// line.
		int lineWidth = width - beginX - beginX;
		// lineCount is an upper bound on rows: the rounded ratio of total text width to line
		// width, plus one, so 1200 pixels of text on 395-pixel lines gives round(3.04)+1, which is
		// 4 rows; the loop usually ends sooner, when a line reaches the end of the string.
		int lineCount = Math.round((float)textWidth / (float)lineWidth) + 1;
		// The first guess at a line's length uses an average character width from integer
		// division: 1200 pixels over 120 characters gives 10, and 395/10 gives 39 characters.
		int charsPerLine = lineWidth / (textWidth / length);
		int start = 0;
		int extra = 0;
		for(int row = 0; row < lineCount; row++) {
			String line = "";
			// y advances before each draw, so the first baseline sits one line height below
			// beginY.
			y += lineHeight;
			int end = start + charsPerLine;
			if(end <= length) {
				line = s.substring(start, end);
				// Shortens the candidate one character at a time until it fits and either ends
				// with a space or ends at the last character of the string; lines therefore break
				// after a space, and that trailing space stays on the line.
				for(textWidth = fontmetrics.stringWidth(line); textWidth > lineWidth || s.charAt(end - 1) != ' ' && end - 1 != length - 1; textWidth = fontmetrics.stringWidth(line)) {
					end--;
					line = s.substring(start, end);
				}

				start = end;
			} else {
				// When the guess runs past the end, the rest of the string is tried first and
				// trimmed the same way if it is too wide.
				line = s.substring(start, length);
				end = length;
				for(textWidth = fontmetrics.stringWidth(line); textWidth > lineWidth || s.charAt(end - 1) != ' ' && end - 1 != length - 1; textWidth = fontmetrics.stringWidth(line)) {
					end--;
					line = s.substring(start, end);
				}

				start = end;
			}
			g.drawString(line, x, y);
			// Stops once the last character has been drawn, even if lineCount allows more rows.
			if(end == length)
				break;
		}
	}
		
}
