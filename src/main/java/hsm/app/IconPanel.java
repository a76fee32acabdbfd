/*
 * Lays out a row of IconButtons at fixed positions, built from parallel arrays of image indexes,
 * status strings and command ids, and paints a bevelled border around them. Buttons call back into
 * doClick, which acts on the node last stored by setNode. Command 0 opens a CreateDialog, and
 * command 2 deletes the node. Commands 1 and 3 fetch node details and open a property panel whose
 * tabs depend on licensenumber. setAllCurrentIsFalse keeps only one button highlighted.
 */
package hsm.app;

import admin.Application_Info;
import admin.CException;
import admin.ConsoleConstant;
import admin.MsgBox;
import admin.RootApplication_Info;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

//----------------------------------------------------------------------

public class IconPanel extends Panel implements ConsoleConstant
{
private ApplicationSettingWindow appsetwindow;
private AppWindowAllComponent appwindowallcomponent;
/**
 * Button count, 0 when currentimages is null; loops use it instead of buttons.length.
 */
private int iconlength;

/**
 * Fixed in the constructor and returned as both minimum and preferred size.
 */
private int needwidth;
private int needheight;

private IconButton[] buttons;

/**
 * Stays null until setNode is called; every command passes it on as is.
 */
private Node node;
	
public IconPanel(int[] currentimages,
				int[] notcurrentimages,
				String[] displaystrings,
				int[]   commandids,
				ApplicationSettingWindow appsetwindow
	)
{
	Color backgroundcolor = Color.lightGray;
	setBackground(backgroundcolor);
	// No layout manager, so each button is placed with setBounds below.
	setLayout(null);
	this.appsetwindow = appsetwindow;
	this.appwindowallcomponent = appsetwindow.appwindowallcomponent;


	iconlength = 0;
	if (currentimages != null)
		iconlength = currentimages.length;

	Dimension dimension = IconButton.Min_Size();
	int buttonWidth = dimension.width;
	int buttonHeight = dimension.height;
	needwidth = iconlength * buttonWidth;
	needheight = buttonHeight; 
	// add the border margin and the gaps between buttons
	needwidth = needwidth + 14;
	needheight = needheight + 14;
	if (iconlength > 0)
		needwidth = needwidth + (iconlength-1) * 3;
	
	// With no icons, buttons stays null, and loops over iconlength run zero times.
	if (iconlength<1)
	{
		buttons = null;
		return;
	}
	buttons = new IconButton[iconlength];
	for(int i=0;i<iconlength;i++)
	{
		// The other three arrays must have at least as many entries as currentimages.
		buttons[i] = new IconButton(currentimages[i],
				notcurrentimages[i],
				displaystrings[i],
				appsetwindow,
				this,
				commandids[i]);
		this.add(buttons[i]);
		// x is 7 + i*27 (24 wide plus a 3 gap), so the third button (i = 2) starts at 61.
		buttons[i].setBounds(7+i*(buttonWidth+3),7,buttonWidth,buttonHeight);			
	}
}

//----here must declare synchronized,when mouse click
public final synchronized void doClick(int commandid)
{
	if (commandid==0)
	{
		CreateDialog createdialog = new CreateDialog(node,appsetwindow);
		appwindowallcomponent.AddContent(createdialog);
	} else if (commandid==2)
	{
		try
		{
			AppUtil.DeleteOneNode(node,appsetwindow);
		}catch(CException se){
			MsgBox.MessageBox("Error",se.getMessage());
		}
	}else if (commandid==1)
	{
		AdditionContent tempadditioncontent = AppUtil.getOneNodeMoreInformation(node,appsetwindow);
		// Result codes: -1 network, -2 internal, 1 deleted, 0 success. Any other value shows
		// nothing and opens nothing.
		if (tempadditioncontent.returnresult==-1)
		{
			MsgBox.MessageBox("Error","Network is interrupted");
			return;
		}
		if (tempadditioncontent.returnresult==-2)
		{
			MsgBox.MessageBox("Error","Internal error");
			return;
		}
		if (tempadditioncontent.returnresult==1)
		{
			MsgBox.MessageBox("Warning","This application have deleted !\nPlease refresh");
			return;
		}
		if (tempadditioncontent.returnresult==0)
		{
			// now deal with result
			RootApplication_Info rootapplicationinfo = (RootApplication_Info)tempadditioncontent.content;

			TabInterface[] centertabs  = null;
			// licensenumber 0 gives five tabs including the engine tab; 1 gives four without it.
			// Any other value leaves centertabs null, and that null is passed to PropertiesPanel.
			if (appwindowallcomponent.allcomponent.licensenumber==0)
			{
				centertabs = new TabInterface[5];
				centertabs[0] = new AppOptions_Properties(rootapplicationinfo,appsetwindow);
				centertabs[1] = new AppEngine_Properties(rootapplicationinfo,appsetwindow);
				centertabs[2] = new AppSecurity_Properties(rootapplicationinfo,appsetwindow);
				centertabs[3] = new AppRoot_Properties(rootapplicationinfo,appsetwindow);
				centertabs[4] = new AppServletMapping_Properties(rootapplicationinfo,appsetwindow);
			}
			else 
				if (appwindowallcomponent.allcomponent.licensenumber==1)
				{
					centertabs = new TabInterface[4];
					centertabs[0] = new AppOptions_Properties(rootapplicationinfo,appsetwindow);
					centertabs[1] = new AppSecurity_Properties(rootapplicationinfo,appsetwindow);
					centertabs[2]  = new AppRoot_Properties(rootapplicationinfo,appsetwindow);
					centertabs[3] = new AppServletMapping_Properties(rootapplicationinfo,appsetwindow);
				}
			PropertiesPanel propertiespanel = new PropertiesPanel(centertabs,appsetwindow,node,rootapplicationinfo);
			appwindowallcomponent.AddContent(propertiespanel);
			propertiespanel.firstDisplay();
		}
	} else if (commandid==3)
	{
		AdditionContent tempadditioncontent = AppUtil.getOneNodeMoreInformation(node,appsetwindow);
		if (tempadditioncontent.returnresult==-1)
		{
			MsgBox.MessageBox("Error","Network is interrupted");
			return;
		}
		if (tempadditioncontent.returnresult==-2)
		{
			MsgBox.MessageBox("Error","Internal error");
			return;
		}
		if (tempadditioncontent.returnresult==1)
		{
			MsgBox.MessageBox("Warning","This application have deleted !\nPlease refresh");
			return;
		}
		if (tempadditioncontent.returnresult==0)
		{
			// now deal with result
			Application_Info applicationinfo = (Application_Info)tempadditioncontent.content;
			TabInterface[] centertabs  = null;

			// Command 3 offers three or two tabs, never the root or servlet-mapping tabs.
			if (appwindowallcomponent.allcomponent.licensenumber==0)
			{
				centertabs = new TabInterface[3];
				centertabs[0] = new AppOptions_Properties(applicationinfo,appsetwindow);
				centertabs[1] = new AppEngine_Properties(applicationinfo,appsetwindow);
				centertabs[2] = new AppSecurity_Properties(applicationinfo,appsetwindow);
			}
			else
				if (appwindowallcomponent.allcomponent.licensenumber==1)
				{
					centertabs = new TabInterface[2];
					centertabs[0] = new AppOptions_Properties(applicationinfo,appsetwindow);
					centertabs[1] = new AppSecurity_Properties(applicationinfo,appsetwindow);
				}
			AppPropertiesPanel apppropertiespanel = new AppPropertiesPanel(centertabs,appsetwindow,node,applicationinfo);

			appwindowallcomponent.AddContent(apppropertiespanel);
			apppropertiespanel.firstDisplay();
		}
	}
}

public Dimension getMinimumSize()
{
	return new Dimension(needwidth,needheight);
}

public Dimension getPreferredSize()
{
	return new Dimension(needwidth,needheight);
}

// override this function,and must override update
public void paint(Graphics g)
{
	// Draws a 2-pixel raised bevel: an outer line of light gray top and left and gray bottom and
	// right, then an inner line of white top and left.
	Dimension dim = getSize();
	int width = dim.width;
	int height = dim.height;

	g.setColor(Color.lightGray);
	g.fillRect(0,0,width,height);
	// drawLine endpoints are inclusive, so the last pixel column is width-1 and the last row is
	// height-1.
	width--;
	height--;

	g.setColor(Color.lightGray);
	g.drawLine(0,0,width,0);
	g.drawLine(0,0,0,height);
	g.setColor(Color.gray);
	g.drawLine(width,height,0,height);
	g.drawLine(width,height,width,0);
	g.setColor(Color.white);
	g.drawLine(1,1,width-1,1);
	g.drawLine(1,1,1,height-1);
	g.setColor(Color.lightGray);
	g.drawLine(width-1,height-1,1,height-1);
	g.drawLine(width-1,height-1,width-1,1);

}

//---it is called by button click ,so we should mutex
public synchronized void  setAllCurrentIsFalse(IconButton midbutton)
{
	// The caller's button is skipped so its own state is left to it. Buttons that are not current
	// return early from setCurrentIsFalse.
	for(int i=0;i<iconlength;i++)
	{
		if (buttons[i]==midbutton) continue;
		buttons[i].setCurrentIsFalse();
	}
}

/**
 * Applies the cursor to every button as well as the panel. Buttons still change their own cursor
 * on hover afterwards.
 */
public final synchronized void setCursor(Cursor cursor)
{
	super.setCursor(cursor);
	for(int i=0;i<iconlength;i++)
	{
		buttons[i].setCursor(cursor);
	}
}

public final synchronized void setNode(Node node)
{
	this.node = node;
}

//override this function,must override paint
public void update(Graphics g)
{
	// Skips the default background clear; paint fills the whole area itself.
	paint(g);
}
}
