/*
 * Main administration panel: builds the title label, toolbar, help button and a nested panel
 * holding the tree, display area and status bar, then registers each part in the applet's
 * AllComponent and shows the first root node's tree. Other code reaches these parts through that
 * registry, so building a new AllZone replaces the previous set. It draws its own background and
 * an etched line along the toolbar.
 */
package admin;

import hsm.awt.ServerManagerResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class AllZone extends Panel implements ComponentListener,ConsoleConstant {
	private AdminApplet adminapplet;
	private HelpButton help;
	private ASPButton ToolBarControl;
	
	public AllZone(AdminApplet parent,TreeNodes treenodes) {
		super();
		adminapplet = parent;
		// set zone layout
		setLayout(new GridBagLayout());
		
		// add control label
		String constring = null ;
		// versionString normally comes from the getversion reply; a null value simply drops it
		// from the title.
		if (adminapplet.allcomponent.versionString == null) {
			constring = ServerManagerResource.getContainString("RCATitle.L1") + ServerManagerResource.getContainString("RCATitle.L2");
		} else {
			constring = ServerManagerResource.getContainString("RCATitle.L1") + adminapplet.allcomponent.versionString + ServerManagerResource.getContainString("RCATitle.L2");
		}
			ControlLabel conlabel = new ControlLabel(constring);
		GridBagConstraints conlabelConstraints = new GridBagConstraints();
		conlabelConstraints.gridx = 0;
		conlabelConstraints.gridy = 0;
		// Row 0 spans both columns so the title runs the full width above the toolbar and help
		// button.
		conlabelConstraints.gridwidth = 2;
		conlabelConstraints.weightx = 1.0;
		conlabelConstraints.anchor = GridBagConstraints.WEST;
		conlabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		conlabelConstraints.insets = new Insets(0,0,0,0);
		((GridBagLayout)getLayout()).setConstraints(conlabel,conlabelConstraints);
		add(conlabel);
		
		// add toolbar
		ToolBarControl = new ASPButton(treenodes.getToolBar(),this.adminapplet,treenodes);
		GridBagConstraints ToolBarConstraints = new GridBagConstraints();
		ToolBarConstraints.gridx = 0;
		ToolBarConstraints.gridy = 1;
		// The toolbar takes all spare width in row 1; the help button in column 1 has no weight
		// and keeps its preferred width.
		ToolBarConstraints.weightx = 1.0;
		ToolBarConstraints.anchor = GridBagConstraints.WEST;
		ToolBarConstraints.fill = GridBagConstraints.HORIZONTAL;
		ToolBarConstraints.insets = new Insets(0,0,0,0);
		((GridBagLayout)getLayout()).setConstraints(ToolBarControl,ToolBarConstraints);
		add(ToolBarControl);
		//add help button
		help = new HelpButton(9,20,ServerManagerResource.getContainString("HelpButton"),this.adminapplet,treenodes);
		GridBagConstraints helpConstraints = new GridBagConstraints();
		helpConstraints.gridx = 1;
		helpConstraints.gridy = 1;
		helpConstraints.anchor = GridBagConstraints.WEST;
		helpConstraints.fill = GridBagConstraints.HORIZONTAL;
		helpConstraints.insets = new Insets(0,0,0,0);
		((GridBagLayout)getLayout()).setConstraints(help,helpConstraints);
		add(help);	

		// add tree display zone
		TreeDisplayZone TreeDisplay = new TreeDisplayZone();
		TreeDisplay.setLayout(new GridBagLayout());
		GridBagConstraints TreeDisplayConstraints = new GridBagConstraints();
		TreeDisplayConstraints.gridx = 0;
		TreeDisplayConstraints.gridy = 2;
		// Row 2 holds the working area and, as the only part with vertical weight in this panel,
		// takes all extra height.
		TreeDisplayConstraints.gridwidth = 2;
		TreeDisplayConstraints.weightx = 1.0;
		TreeDisplayConstraints.weighty = 1.0;
		TreeDisplayConstraints.anchor = GridBagConstraints.WEST;
		TreeDisplayConstraints.fill = GridBagConstraints.BOTH;
		TreeDisplayConstraints.insets = new Insets(0,0,0,0);
		((GridBagLayout)getLayout()).setConstraints(TreeDisplay,TreeDisplayConstraints);
		add(TreeDisplay);

		//add tree component
		 TreeZone treezone = new TreeZone(this.adminapplet,treenodes);
		GridBagConstraints treezoneConstraints = new GridBagConstraints();
		treezoneConstraints.gridx = 0;
		treezoneConstraints.gridy = 0;
		// No horizontal weight: the tree keeps its preferred width and stretches only vertically,
		// leaving spare width to the display zone.
		treezoneConstraints.weighty = 1.0;
		treezoneConstraints.anchor = GridBagConstraints.WEST;
		treezoneConstraints.fill = GridBagConstraints.VERTICAL;
		treezoneConstraints.insets = new Insets(0,0,0,0);
		((GridBagLayout)TreeDisplay.getLayout()).setConstraints(treezone,treezoneConstraints);
		TreeDisplay.add(treezone);
		
		//add display zone
		DisplayZone displayZone = new DisplayZone();
		GridBagConstraints displayZoneConstraints = new GridBagConstraints();
		displayZoneConstraints.gridx = 1;
		displayZoneConstraints.gridy = 0;
		displayZoneConstraints.weightx = 1.0;
		displayZoneConstraints.weighty = 1.0;
		displayZoneConstraints.anchor = GridBagConstraints.WEST;
		displayZoneConstraints.fill = GridBagConstraints.BOTH;
		displayZoneConstraints.insets = new Insets(0,0,0,0);
		((GridBagLayout)TreeDisplay.getLayout()).setConstraints(displayZone,displayZoneConstraints);
		TreeDisplay.add(displayZone);
		
		//add status bar -- in TreeDisplay zone ;
		AdminStatusBar adminstatusbar = new AdminStatusBar();
		GridBagConstraints adminstatusConstraints = new GridBagConstraints();
		adminstatusConstraints.gridx = 0;
		adminstatusConstraints.gridy = 1;
		// The status bar sits under both the tree and the display zone, spanning their two
		// columns.
		adminstatusConstraints.gridwidth = 2;
		adminstatusConstraints.gridheight = 1;
		adminstatusConstraints.weightx = 1.0;
		adminstatusConstraints.anchor = GridBagConstraints.WEST;
		adminstatusConstraints.fill = GridBagConstraints.HORIZONTAL;
		adminstatusConstraints.insets = new Insets(0,0,0,0);
		((GridBagLayout)TreeDisplay.getLayout()).setConstraints(adminstatusbar,adminstatusConstraints);
		TreeDisplay.add(adminstatusbar);
				
		// Registration comes after every part exists; AdminApplet.LogMainFrame reads toolbar and
		// treezone right after this constructor returns.
		this.adminapplet.allcomponent.allzone = this;
		this.adminapplet.allcomponent.conlabel = conlabel;
		this.adminapplet.allcomponent.toolbar = ToolBarControl;
		this.adminapplet.allcomponent.treedisplayzone = TreeDisplay;
		this.adminapplet.allcomponent.treezone = treezone;
		this.adminapplet.allcomponent.displayzone = displayZone;
		this.adminapplet.allcomponent.adminstatusbar = adminstatusbar;
		
		addComponentListener(this);
		// Shows the first root node's tree; a CException here is ignored and construction still
		// completes.
		try{ treezone.ChangeTree((Node)treenodes.getRootNode().elementAt(0)); } catch(CException altex) {}

	}

	//call back function for listerner !!!
	public void componentResized(ComponentEvent e) {
		// Re-lays out the children whenever the panel's size changes.
		doLayout();
	}
	
	public void componentMoved(ComponentEvent e) {
		;
	}
	
	public void componentShown(ComponentEvent e) {
		;
	}
	
	public void componentHidden(ComponentEvent e) {
		;
	}
	
	public void paint(Graphics g) {
		Dimension d = getSize();
		int width = d.width;
		int height = d.height;
		// The separator follows the toolbar's top edge, e.g. a toolbar at y 20 gives a gray line
		// at 21 and a white one at 22.
		Point p = ToolBarControl.getLocation();
		int y = p.y;
		
		g.setColor(ToolBarNonSelectedBackGround);
		g.fillRect(0,0,width,height);
		
		g.setColor(Color.gray);
		g.drawLine(0,y+1,width-1,y+1);
		g.setColor(Color.white);
		g.drawLine(1,y+2,width-2,y+2);	
	}
	
	/**
	 * Skips the default background clear; paint fills the whole panel itself.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	
}
