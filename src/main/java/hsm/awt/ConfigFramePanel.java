/*
 * Builds and runs the form shown inside ConfigFrameContainer for one servlet: a name label,
 * description and class text fields, a TablePanel of init parameters, and Save, Revert and Close
 * buttons. The constructor's values are kept as the last saved copy. Edits to the text fields call
 * SaveState, which sets the container's IsFrameModified and enables Save and Revert; RevertState
 * clears both. Save packs the table's pairs with Util.getInitStringFromString, sends a
 * setoneservletproperty message through the applet's servletclient and, on success, makes the sent
 * values the new saved copy.
 */
package hsm.awt;

import admin.AdminApplet;
import admin.AdminResponse;
import admin.CException;
import admin.ConsoleConstant;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.ServerShutDownException;
import admin.Util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

public class ConfigFramePanel extends Panel  implements ComponentListener,
KeyListener,ActionListener, Config,ConsoleConstant
{
	private AdminApplet adminapplet;
	private int truewidth;
	private int trueheight;
	private java.awt.Panel scrollPane1;
	private java.awt.Panel ContentPanel;
	private java.awt.Panel CommPanel;
	private StringFrame PropertyPanel;
	private java.awt.Panel ButtonPanel;
	private hsm.awt.CommLabel ServletName;
	private hsm.awt.CommLabel  NameLabel;
	private hsm.awt.CommLabel  DescriptionLabel;
	private hsm.awt.CommLabel ClassLabel;
	private hsm.awt.TablePanel AddPanel;
	private java.awt.TextField DescriptionTextField;
	private java.awt.TextField ClassNameTextField;
	private java.awt.Button SaveButton;
	private java.awt.Button RevertButton;
    private java.awt.Button CloseButton;
	private static final int defaultdown=20;
	private ConfigFrameContainer con;
	private GridPanel gridpanel;
	private String oldnamestring;
	private String olddescriptionstring;
	private String oldclassnamestring;
	private String []oldinit;
	
	public ConfigFramePanel(ConfigFrameContainer con,
			String servletNameString, 
			String descriptionString,
			String classNameString,
			String []oldinit,
			AdminApplet adminapplet,
			int truewidth,int trueheight)
	{
		this.con=con;
		this.adminapplet=adminapplet;
		// new String throws NullPointerException on a null argument, so all three strings must be
		// non-null; oldinit is kept by reference as the last saved flat name/value list.
		oldnamestring=new String(servletNameString);
		olddescriptionstring=new String(descriptionString);
		oldclassnamestring=new String(classNameString);
		this.oldinit=oldinit;
		this.truewidth=truewidth;
		this.trueheight=trueheight;
		//初始设置,背景、前景色等
		setBackground(Color.lightGray);
		setForeground(Color.black);
		// Inside scrollPane1 and ContentPanel sit three rows: CommPanel (row 0), PropertyPanel
		// (row 1, the only one with weighty, so it takes spare height) and ButtonPanel (row 2).
		setLayout(new GridLayout(1,1,0,0));
		//起始的字号
		Font defaultFont=new Font ("Dialog",Font.PLAIN,11);
		scrollPane1=new Panel();
		scrollPane1.setLayout(new GridLayout(1,1,0,0));
		scrollPane1.setFont(defaultFont);
		add(scrollPane1);
		
		ContentPanel=new Panel();
		ContentPanel.setFont(defaultFont);		
		GridBagLayout gridBagLayout1=new GridBagLayout();
		ContentPanel.setLayout(gridBagLayout1);
		scrollPane1.add(ContentPanel);
		
		CommPanel=new Panel();
		CommPanel.setFont(defaultFont);
		GridBagLayout gridBagLayout2=new GridBagLayout();
		CommPanel.setLayout(gridBagLayout2);
		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.weightx=1.0;
		c.anchor=GridBagConstraints.WEST;
		c.fill=GridBagConstraints.BOTH;
		c.insets=new Insets(6,12,6,12);
		gridBagLayout1.setConstraints(CommPanel,c);
		ContentPanel.add(CommPanel);
		ServletName=new
		CommLabel(ServerManagerResource.getContainString("Servlet.L10"), 
				0, 0, 0, defaultFont,Color.lightGray, Color.black);
		
				c=new GridBagConstraints();
				c.gridx=0;c.gridy=0;
				c.anchor=GridBagConstraints.WEST;
				c.fill=GridBagConstraints.HORIZONTAL;
				c.insets=new Insets(3,0,3,0);
				gridBagLayout2.setConstraints(ServletName,c);
				CommPanel.add(ServletName);
		// Column 1 entries get weightx 1.0, so the name and text fields stretch while the column 0
		// captions keep their width.
		NameLabel=
			new CommLabel(servletNameString,0,0,0,defaultFont,
					Color.lightGray,Color.black);
		
				c=new GridBagConstraints();
				c.gridx=1;c.gridy=0;
				c.weightx=1.0;
				c.anchor=GridBagConstraints.WEST;
				c.fill=GridBagConstraints.HORIZONTAL;
				c.insets=new Insets(3,0,3,0);
				gridBagLayout2.setConstraints(NameLabel,c);
				CommPanel.add(NameLabel);
				
		DescriptionLabel=new
		CommLabel(ServerManagerResource.getContainString("Servlet.L11"),
				0, 0,0,defaultFont,Color.lightGray, Color.black);
		
				c=new GridBagConstraints();
				c.gridx=0; c.gridy=1;
				c.anchor=GridBagConstraints.WEST;
				c.fill=GridBagConstraints.HORIZONTAL;
				c.insets=new Insets(3,0,3,0);
				gridBagLayout2.setConstraints(DescriptionLabel,c);
				CommPanel.add(DescriptionLabel);				
		
		DescriptionTextField=new TextField("");
		DescriptionTextField.setBackground(Color.white);
		DescriptionTextField.setForeground(Color.black);
		DescriptionTextField.setFont(defaultFont);
		
				c=new GridBagConstraints();
				c.gridx=1; c.gridy=1;
				c.weightx=1.0;
				c.anchor=GridBagConstraints.WEST;
				c.fill=GridBagConstraints.HORIZONTAL;
				c.insets=new Insets(3,3,3,0);
				gridBagLayout2.setConstraints(DescriptionTextField,c);
				CommPanel.add(DescriptionTextField);				
				
		ClassLabel=new
		CommLabel(ServerManagerResource.getContainString("Servlet.L12"),
				0,0,0,defaultFont,Color.lightGray, Color.black);
		
				c=new GridBagConstraints();
				c.gridx=0; c.gridy=2;
				c.anchor=GridBagConstraints.WEST;
				c.fill=GridBagConstraints.HORIZONTAL;
				c.insets=new Insets(3,0,3,0);
				gridBagLayout2.setConstraints(ClassLabel,c);
				CommPanel.add(ClassLabel);				

		ClassNameTextField=new TextField("");
		ClassNameTextField.setBackground(Color.white);
		ClassNameTextField.setForeground(Color.black);
		ClassNameTextField.setFont(defaultFont);
		
				c=new GridBagConstraints();
				c.gridx=1; c.gridy=2;
				c.weightx=1.0;
				c.anchor=GridBagConstraints.WEST;
				c.fill=GridBagConstraints.HORIZONTAL;
				c.insets= new Insets(3,3,3,0);
				gridBagLayout2.setConstraints(ClassNameTextField,c);
				CommPanel.add(ClassNameTextField);				
				
		Font taborderfont=new Font("Dialog",Font.BOLD,12);
		PropertyPanel=new StringFrame(ServerManagerResource.getContainString("Servlet.L13"),taborderfont);
		GridBagLayout gridBagLayout5=new GridBagLayout();
		PropertyPanel.setLayout(gridBagLayout5);
		c=new GridBagConstraints();
		c.gridx=0;c.gridy=1;
		c.weightx=1.0;c.weighty=1.0;
		c.anchor=GridBagConstraints.WEST;
		c.fill=GridBagConstraints.BOTH;
		c.insets=new Insets(0,12,6,12);
		gridBagLayout1.setConstraints(PropertyPanel,c);
		ContentPanel.add(PropertyPanel);			
		
		// Placeholder with two null rows; AddPanelSetValue right after it replaces this with the
		// saved init parameters.
		String [][]value_temp=new String[2][];
		AddPanel=new TablePanel(value_temp,this);
		AddPanel.setFont(defaultFont);
		AddPanelSetValue(this.oldinit,true);
	    c=new GridBagConstraints();
		c.gridx=0;c.gridy=0;
		c.weightx=1.0;c.weighty=1.0;
		c.anchor=GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		//在周围加一些空间
		int defaultdown=20;
		int defaultleft=10;
		int defaultright=10;
		c.insets=new Insets(defaultdown,defaultleft,6,defaultright);
		gridBagLayout5.setConstraints(AddPanel, c);
		PropertyPanel.add(AddPanel);

		ButtonPanel=new Panel();
		ButtonPanel.setFont(defaultFont);
		GridBagLayout gridBagLayout6=new GridBagLayout();
		ButtonPanel.setLayout(gridBagLayout6);
		c=new GridBagConstraints();
		c.gridx=0;c.gridy=2;
		c.weightx=1.0;
		c.anchor=GridBagConstraints.WEST;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets=new Insets(0,12,6,12);
		gridBagLayout1.setConstraints(ButtonPanel, c);
		ContentPanel.add(ButtonPanel);

		SaveButton=new Button(ServerManagerResource.getButtonString("save"));
		// ButtonFont comes from the ConsoleConstant interface this class implements.
		SaveButton.setFont(ButtonFont);
		c=new GridBagConstraints();
		c.gridx=0;c.gridy=0;
		c.fill=GridBagConstraints.NONE;
		c.insets=new Insets(2,5,2,5);
		gridBagLayout6.setConstraints(SaveButton,c);
		ButtonPanel.add(SaveButton);		
		
		RevertButton=new Button(ServerManagerResource.getButtonString("revert"));	
		RevertButton.setFont(ButtonFont);
		c=new GridBagConstraints();
		c.gridx=1;c.gridy=0;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets=new Insets(2,5,2,5);
		gridBagLayout6.setConstraints(RevertButton,c);
		ButtonPanel.add(RevertButton);		
		
		CloseButton=new Button(ServerManagerResource.getButtonString("close"));
		CloseButton.setFont(ButtonFont);
		c=new GridBagConstraints();
		c.gridx=2;c.gridy=0;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets=new Insets(2,5,2,5);
		gridBagLayout6.setConstraints(CloseButton,c);
		ButtonPanel.add(CloseButton);		
		//加上监听器
		DescriptionTextField.addKeyListener(this);
		ClassNameTextField.addKeyListener(this);
		SaveButton.addActionListener(this);
		RevertButton.addActionListener(this);
		CloseButton.addActionListener(this);
		addComponentListener(this);
		// The fields are filled after the listeners are added, since setText fires no key event.
		// RevertState then starts the form unmodified, with Save and Revert disabled.
		DescriptionTextField.setText(descriptionString);
		ClassNameTextField.setText(classNameString);
		RevertState();
	}
	
	public String [] AddPanelGetValue()
	{
		// Reads the table's two rows and flattens them back to name, value, name, value order.
		String [][]value=AddPanel.getValue();
		return TwoToOne(value);
	}	
	
	public void AddPanelSetValue(String [] value,boolean border)
	{
		// Converts the flat name/value list to two rows and loads them into AddPanel.
		String [][] value_temp=OneToTwo(value);
		AddPanel.setValue(value_temp);
	}	
	
	//把原始的变成二维的
	public String [][] OneToTwo(String []stringone)
	{
		// Pairs alternate name and value: [a, 1, b, 2, c] gives rows [a, b] and [1, 2], a trailing
		// odd entry is dropped, and null gives two null rows.
		if(stringone==null)
			return new String[2][];
		else
		{
			int length=stringone.length/2;
			String [][]stringtwo=new String[2][];
			stringtwo[0]=new String[length];
			stringtwo[1]=new String[length];
			for(int i=0;i<length;i++)
			{
				stringtwo[0][i]=stringone[2*i];
				stringtwo[1][i]=stringone[2*i+1];
			}
			return stringtwo;
		}
	}
	
	public void RevertState()
	{
		// Clears the shared flag in the container so windowClosing lets the dialog close again.
		con.IsFrameModified=false;
		SaveButton.setEnabled(false);
		RevertButton.setEnabled(false);
	}
	
	public void SaveState()
	{
		// Only the first change flips the flag and enables Save and Revert; later calls do
		// nothing.
		if(!con.IsFrameModified)
		{
			con.IsFrameModified=true;
			SaveButton.setEnabled(true);
			RevertButton.setEnabled(true);
		}
	}

	private void SetBusy(boolean busy)
	{
		// Busy pairs the applet's setBusy with the waiting status text; free calls setFree and
		// clears the status with null.
		if(busy)
		{
			adminapplet.allcomponent.setBusy();
			adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
		}
		else
		{
			adminapplet.allcomponent.setFree();
			adminapplet.allcomponent.ShowStatus(null);
		}
	}	
	
	private String []TwoToOne(String [][]stringtwo)
	{
		if(stringtwo==null)
			return new String[0];
		else
		{
			// Uses the shorter row so unequal rows cannot overrun: rows [a, b, c] and [1, 2] give
			// [a, 1, b, 2]; null gives an empty array.
			int length=Math.min(stringtwo[0].length,stringtwo[1].length);
			String [] stringone=new String[length*2];
			for(int i=0;i<length;i++)
			{
				stringone[2*i]=stringtwo[0][i];
				stringone[2*i+1]=stringtwo[1][i];				
			}
			return stringone;
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source=e.getSource();
		if(source==CloseButton)
		{
			// Reuses the dialog's close check, so unsaved edits keep it open.
			con.windowClosing(null);		
		}
		else
			if(source==RevertButton)
			{
				// Restores the fields and the table from the last saved copies, not from the
				// server.
				DescriptionTextField.setText(this.olddescriptionstring);
				ClassNameTextField.setText(this.oldclassnamestring);
				AddPanelSetValue(this.oldinit,true);
				RevertState();
			}
			else
				if(source==SaveButton)
				{
					// While the applet is retrying its connection, saving is refused and only the
					// failure message with the server URL is shown.
					if(adminapplet.allcomponent.DuringRetry)
					{
						//作为状态显示
						URL url=
							adminapplet.allcomponent.servletclient.getURL();
						String urlstring=url.toString();
						String str=
							ServerManagerResource.getContainString("failed")+
							urlstring;
						MsgBox.DontModalMessageBox(str,true);
						return ;
					}
					String classNameString=ClassNameTextField.getText();
					String descriptionString=
						DescriptionTextField.getText();		
					// Table contents are flattened to name/value order before being packed.
					String [] init=AddPanelGetValue();
					//把它组合成一个
					String newstring=null;
					try
					{
						// A CException here shows an error and returns before anything is sent or
						// the busy state is set.
						newstring=Util.getInitStringFromString(init);
					}
					catch(CException ex)
					{
						String str=
							ServerManagerResource.getContainString("Servlet.W4");
						MsgBox.MessageBox(ServerManagerResource.getContainString("error"),str);
						return ;
					}
					AdminResponse ac=null;
					try
					{
						SetBusy(true);
						MessageSendClass msc=new MessageSendClass();	
						msc.method=1;
						msc.methodName="setoneservletproperty";	
						msc.SA=new String[4];
						// SA order is old name, class, description, then the packed init string;
						// the servlet is identified by oldnamestring, which this form never
						// changes.
						msc.SA[0]=oldnamestring;
						msc.SA[1]=classNameString;
						msc.SA[2]=descriptionString;
						msc.SA[3]=newstring;
						ac=adminapplet.allcomponent.servletclient.sendMessage(msc);
					}
					catch(CException ce)
					{
                        if(ce instanceof ServerShutDownException)
                        {
                        	adminapplet.RetryStart();
                        }
                        else
                        {
							SetBusy(false);
							String str=ce.getMessage();
							MsgBox.MessageBox(str);
                        }	
						// After an ordinary send failure busy is cleared above; the server-shutdown
						// case hands off to RetryStart.
						return ;
					}
					// Reached only when sendMessage returned without an exception, so busy is
					// cleared here on the normal path.
					SetBusy(false);
					MessageReceiveClass mrc=ac.content;
					//0 表示成功, 2 表示已被修改
					boolean succ_select=mrc.succ==0;
					if(succ_select)
					{
						// The sent values become the saved copy used by Revert and keyReleased;
						// init is kept in flat form so OneToTwo can reload it.
						olddescriptionstring=descriptionString;
						oldclassnamestring=classNameString;
						oldinit=init;
						RevertState();
					}
					else
						if(mrc.succ==2)
						{
							// Closes through end, which skips the unsaved-changes check in
							// windowClosing, before the warning about oldnamestring is shown.
							con.end();
							String str=oldnamestring+
							ServerManagerResource.getContainString("Servlet.W5");
							MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),str);
						}
						else
						{
							// Any other code shows the server's CommMessage; the edits and the
							// modified flag are left as they are, so the user can try again.
							String str=mrc.CommMessage;
							MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),str);
						}
				}
	}
	
	public void changeApplay()
	{
		
	}

	public void componentHidden(ComponentEvent e)
	{
		// No code necessary	
		
	}
	
	public void componentMoved(ComponentEvent e)
	{
		// No code necessary	
		
	}
	
	public void componentResized(ComponentEvent e)
	{
		// Re-lays out each nested panel from the outside in, so the grid bags size to the new
		// bounds.
		doLayout();
		scrollPane1.doLayout();
		ContentPanel.doLayout();	
		
	}	

	public void componentShown(ComponentEvent e)
	{
		// Same re-layout on showing, so the first display uses the dialog's final size.
		doLayout();
		scrollPane1.doLayout();
		ContentPanel.doLayout();		
	}
	
	public Dimension getMaximumSize()
	{
		// Caps the size at the dimensions the container computed from the screen.
		return new Dimension(truewidth,trueheight);
	}
	
	public String[] getarrayColumnHeaders()
	{
		// One header for each row of the two-row array handed to AddPanel.
		String []arrayColumnHeaders=new String[2];
		arrayColumnHeaders[0]=ServerManagerResource.getContainString("Servlet.L14");
		arrayColumnHeaders[1]=ServerManagerResource.getContainString("Servlet.L15");
		return arrayColumnHeaders;
	}
	
	public void keyPressed(KeyEvent e)
	{
		
	}	
	
	public void keyReleased(KeyEvent e)
	{
		// Once modified, the check is skipped, so retyping the original text does not clear the
		// flag; only the two text fields are compared here, not the table.
		if(!con.IsFrameModified)
		{
			String descriptionString=DescriptionTextField.getText();			
			String classNameString=ClassNameTextField.getText();	
			if(!descriptionString.equals(olddescriptionstring)||
					!classNameString.equals(oldclassnamestring))
				SaveState();
		}			
	}
	
	public void keyTyped(KeyEvent e)
	{
		
	}
	
	public void setInitValue()
	{
		// Resets the label and text fields to the saved copies; the table keeps its current rows.
		NameLabel.setValue(oldnamestring);
		DescriptionTextField.setText(olddescriptionstring);
		ClassNameTextField.setText(oldclassnamestring);
	}

}
