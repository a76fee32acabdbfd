/*
 * AWT form for adding or editing one mapping of three strings: extension, executable path and
 * method exclusions. The constructor normalises the incoming array, lays out a grid of labels,
 * fields and OK/Cancel buttons, and fills the fields in edit mode. OK validates the input, checks
 * the extension against appmap row 0 through tesSameExt, then sets returnType and value and hides
 * the window; Cancel and the close box only hide it.
 */
package hsm.app;

import admin.MsgBox;

import hsm.awt.CommLabel;
import hsm.awt.StringFrame;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class AddorEdit extends AddRootIpProperty implements ActionListener,WindowListener{

	private CommLabel executable;
	private CommLabel mExclusions;
	private CommLabel tempLabel;
	private CommLabel extension;
		public TextField executableTextField;
		public TextField extensionTextField;
		public TextField mExclusionsTextField;
	private Button ok;
	private Button cancel;
	private Panel ButtonPanel;
	private Panel mainPanel;
	private Panel OKButtonPanel;
	private StringFrame AddPanel=null;
	/**
	 * Set when OK or Cancel hides the window: 0 for Cancel or an unchanged entry, 1 when value
	 * holds a new entry.
	 */
	public int returnType;
	/**
	 * Entry strings by index: 0 extension, 1 executable path, 2 method exclusions.
	 */
	public String value[];
	private boolean edit;
	/**
	 * Position in appmap row 0 of the entry being edited, skipped by the duplicate check only in
	 * edit mode.
	 */
	private int listindex;
	private String appmap[][];
	/**
	 * A non-null mapping must hold at least three elements, since indexes 0 to 2 are read without
	 * a length check.
	 */
	public AddorEdit(Frame owner,String title,String mapping[],boolean edit,int index,String appmap[][])
	{
		super(owner,title);
		value=mapping;
		this.edit= edit;
		this.listindex=index;
        this.appmap=appmap;
        if(value==null)
        {
        	value=new String[3];
        	for(int i=0;i<3;i++)
        	    value[i]="";
        }
        else
        {
    		// value is the caller's array itself, so null entries are replaced with empty strings
    		// in that array.
    		for(int i=0;i<3;i++)
      	    	if (value[i]==null)
    				value[i]="";

   	    }

	    setBackground(Color.lightGray);
	    setForeground(Color.black);

		Font f=new Font("Dialog" , Font.PLAIN, 11);
		Font bf=new Font("Dialog" , Font.BOLD, 12);
		this.setFont(f);
		mainPanel=new Panel();
		// Grid: row 0 executable, row 1 extension plus a blank filler label, row 2 method
		// exclusions, row 3 the button panel spanning all four columns.
		GridBagLayout gridbag = new GridBagLayout();
		mainPanel.setLayout(gridbag);
		mainPanel.setBounds(12,24,396,220);
		mainPanel.setBackground(new Color(0xc0c0c0));
		add(mainPanel);
		
		executable=new CommLabel("Executable : ",Label.LEFT, 0, 0,f,Color.lightGray,Color.black);
		executable.setBounds(12,51,83,23);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
        c.anchor = GridBagConstraints.WEST;
		c.fill=GridBagConstraints.NONE;
		c.insets = new Insets(12, 12, 8, 0);	// top left bottom right
		((GridBagLayout)mainPanel.getLayout()).setConstraints(executable,c);
		mainPanel.add(executable);

		executableTextField=new TextField();
		executableTextField.setBounds(146,55,238,23);
		c = new GridBagConstraints();
		c.gridx=1;
		c.gridy=0;
		c.gridwidth=3;
        c.weightx =1.0;
       	c.anchor = GridBagConstraints.WEST;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(12, 12, 0, 12);	// top left bottom right
		((GridBagLayout)mainPanel.getLayout()).setConstraints(executableTextField,c);
		mainPanel.add(executableTextField);

		extension=new CommLabel("Extension : ",Label.LEFT, 0, 0,f,Color.lightGray,Color.black);
		extension.setBounds(12,90,77,23);
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=1;
        c.anchor = GridBagConstraints.WEST;
		c.fill=GridBagConstraints.NONE;
		c.insets = new Insets(8, 12, 0, 0);	// top left bottom right
		((GridBagLayout)mainPanel.getLayout()).setConstraints(extension,c);
		mainPanel.add(extension);

		extensionTextField=new TextField();
		extensionTextField.setBounds(146,90,118,23);
		c = new GridBagConstraints();
		c.gridx=1;
		c.gridy=1;
		c.gridwidth=2;
        c.weightx =1.0;
       	c.anchor = GridBagConstraints.WEST;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(8, 12, 0, 12);	// top left bottom right
		((GridBagLayout)mainPanel.getLayout()).setConstraints(extensionTextField,c);
		mainPanel.add(extensionTextField);

		mExclusions=new CommLabel("Method exclusions : ",Label.LEFT, 0, 0,f,Color.lightGray,Color.black);
		mExclusions.setBounds(12,121,122,23);
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=2;
        c.anchor = GridBagConstraints.WEST;
		c.fill=GridBagConstraints.NONE;
		c.insets = new Insets(8, 12, 0, 0);	// top left bottom right
		((GridBagLayout)mainPanel.getLayout()).setConstraints(mExclusions,c);
		mainPanel.add(mExclusions);

		mExclusionsTextField=new TextField();
		mExclusionsTextField.setBounds(146,121,238,23);
		c = new GridBagConstraints();
		c.gridx=1;
		c.gridy=2;
		c.gridwidth=3;
        c.weightx =1.0;
       	c.anchor = GridBagConstraints.WEST;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(8, 12, 0, 12);	// top left bottom right
		((GridBagLayout)mainPanel.getLayout()).setConstraints(mExclusionsTextField,c);
		mainPanel.add(mExclusionsTextField);

		
		ButtonPanel =new Panel();
		GridBagLayout gridbag2 = new GridBagLayout();
		ButtonPanel.setLayout(gridbag2);
		ButtonPanel.setBounds(12,152,372,29);
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=3;
		c.gridwidth=4;
        c.weightx =1.0;
       	c.anchor = GridBagConstraints.WEST;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(8, 12, 0, 12);	// top left bottom right
		((GridBagLayout)mainPanel.getLayout()).setConstraints(ButtonPanel,c);
		mainPanel.add(ButtonPanel);

		ok=new Button();
		// Both buttons share this action command; actionPerformed tells them apart by event source
		// instead.
		ok.setActionCommand("button");
		ok.setFont(bf);
		ok.setLabel("      OK       ");
		ok.setBounds(109,6,70,23);
		ok.setBackground(new Color(0xc0c0c0));
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
        c.anchor = GridBagConstraints.EAST;
		c.fill=GridBagConstraints.NONE;
		c.insets = new Insets(6, 0, 0, 6);	// top left bottom right
		((GridBagLayout)ButtonPanel.getLayout()).setConstraints(ok,c);
		ButtonPanel.add(ok);

		cancel=new Button();
		cancel.setActionCommand("button");
		cancel.setFont(bf);
		cancel.setLabel("   Cancel   ");
		cancel.setBounds(191,6,71,23);
		cancel.setBackground(new Color(0xc0c0c0));
		c = new GridBagConstraints();
		c.gridx=1;
		c.gridy=0;
        c.anchor = GridBagConstraints.WEST;
		c.fill=GridBagConstraints.NONE;
		c.insets = new Insets(6, 6, 0, 0);	// top left bottom right
		((GridBagLayout)ButtonPanel.getLayout()).setConstraints(cancel,c);
		ButtonPanel.add(cancel);

		// Blank label in column 3 of row 1 keeps the extension field to two columns; its grid
		// cell, not the order of add calls, sets its place.
		tempLabel=new CommLabel("",Label.LEFT, 0, 0,f,Color.lightGray,Color.black);
		tempLabel.setBounds(276,90,108,23);
		c = new GridBagConstraints();
		c.gridx=3;
		c.gridy=1;
        c.weightx =1.0;
       	c.anchor = GridBagConstraints.WEST;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(8, 0, 0, 12);	// top left bottom right
		((GridBagLayout)mainPanel.getLayout()).setConstraints(tempLabel,c);
		mainPanel.add(tempLabel);

		ok.addActionListener(this);
		cancel.addActionListener(this);
		this.addWindowListener(this);

		// In add mode the fields start blank even when a mapping was passed.
		if(edit)
		{
			extensionTextField.setText(value[0]);
			executableTextField.setText(value[1]);
			mExclusionsTextField.setText(value[2]);
		}

	}
	/**
	 * OK checks in a fixed order: extension present, dot only in front, not a duplicate,
	 * executable present; only then are returnType and value set.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source= e.getSource();
		if(source==ok)
		{
			  // Each failed check shows a warning and returns with the window still visible, so
			  // the user can correct the input.
			  String tempStr = extensionTextField.getText().trim();
			  tempStr = tempStr.trim();
			  if(tempStr.equals(""))
			  {
				MsgBox.MessageBox("Warning","Extension is a required field.");
				return;
			  }
			  // only a single leading dot is allowed
			  int k = tempStr.lastIndexOf(".");
			  // Examples: "txt" gives -1 and ".txt" gives 0, both accepted; "a.b" and "..x" both
			  // give 1 and are rejected.
			  if(k!=0&&k!=-1)
			  {
				MsgBox.MessageBox("Warning","Please enter a valid extension.");
				return;
			  }
			  // A bare name gains its dot here and in the field, so "txt" becomes ".txt" before
			  // the duplicate check.
			  if(!tempStr.startsWith(".", 0))
			  {
				tempStr = new StringBuffer().append(".").append(tempStr).toString();
				extensionTextField.setText(tempStr);
			  }
			  // Re-reading the field picks up the dot-prefixed text written just above.
			  tempStr = extensionTextField.getText().trim();
			  String executable = executableTextField.getText().trim();
			  String exclusions = mExclusionsTextField.getText().trim();
			  if(tesSameExt(tempStr))
			  {
				  MsgBox.MessageBox("Warning","A mapping for this extension already exists.");
				  return;
			  }
			if(executable.equals(""))
			{
				MsgBox.MessageBox("Warning","The path you entered is invalid.");
				return;
			}
			// Compared after trimming and dot-prefixing, so re-entering the same text with extra
			// spaces counts as unchanged; with a null mapping the stored extension is empty, so
			// this branch is not taken.
			if(tempStr.equals(value[0])&&executable.equals(value[1])&&exclusions.equals(value[2]))
			{
				returnType=0;
			}
			else
			{
				returnType=1;
				// A fresh array is built so the caller's mapping array keeps the old strings.
				value=new String[3];
				value[0]=tempStr;
				value[1]=executable;
				value[2]=exclusions;
			}
			// The window is only hidden, so returnType and value stay readable on this object.
			this.setVisible(false);
		}
		else if(source==cancel)
		{
			returnType=0;
			this.setVisible(false);
		}
	}
	public void windowActivated(WindowEvent e){
	}
	private void exitW(){
		this.setVisible(false);
		
	}
	public void windowClosed(WindowEvent e) {
	}
        /**
         * The close box hides the window like Cancel but does not set returnType.
         */
        public void windowClosing(WindowEvent e) {
		exitW();
         	return;
        }
	public void windowDeactivated(WindowEvent e){
	}
        public void windowDeiconified(WindowEvent e) {
        }
	public void windowIconified(WindowEvent e){
	}
        public void windowOpened (WindowEvent e) {
        }
	// true if another entry (not the one being edited) already maps this extension
	private boolean tesSameExt(String extension)
	{
		// With no appmap, no row 0, or an empty row 0 there is nothing to clash with, so any
		// extension is accepted.
		if(appmap==null)
			return false;
		String extensions[] =appmap[0];
		if(extensions==null)
			return false;
		int j = extensions.length;
		if(j==0)
			return false;
		// Example: row 0 {".txt",".log"}; editing index 1 with ".log" skips that slot and returns
		// false, while adding ".log" returns true. equals is case-sensitive, so ".LOG" would not
		// match.
		for(int i=0;i<j;i++)
			if((i!=listindex||!edit)&&extension.equals(extensions[i]))
				return true;
		return false;
	}
}
