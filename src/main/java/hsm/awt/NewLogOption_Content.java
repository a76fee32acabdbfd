/*
 * Builds and runs an AWT page that edits three parallel log setups, the A, E and S sections, each
 * with an enable checkbox, a file name field, a two-entry log-to choice, a two-entry type choice
 * and a size field that is shown only when the type index is nonzero. GetValue fetches the
 * settings with "getnewlogoptions", stores them in the A_/E_/S_ fields as a baseline and pushes
 * them into the widgets through setShowValue. The item and key listeners compare widget values
 * with that baseline and, on the first difference, set HaveModified and enable Save and Revert.
 * Save validates the widgets, sends "setnewlogoptions" and, only if the server accepts, copies the
 * sent values into the baseline; Revert writes the baseline back into the widgets. Init must run
 * before GetValue, CanReturn or Save, because every server call and retry check goes through the
 * applet it stores.
 */
package hsm.awt;

import admin.AdminApplet;
import admin.AdminResponse;
import admin.CException;
import admin.ConsoleConstant;
import admin.ConsoleObject;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.ServerShutDownException;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Implements ConsoleObject so the host console drives the page through Init, GetValue, HaveShow,
 * HaveHide and CanReturn; the page registers itself as listener on its own widgets, so each
 * handler tells the widgets apart by comparing the event source with the fields.
 */
public class NewLogOption_Content extends Panel implements 
                                             ConsoleObject,ComponentListener,ItemListener,ActionListener,KeyListener {

// Panel,ScrollPane
private ScrollPane       scrollPane1;
/**
 * Single child of scrollPane1; it holds the three section frames in rows 0 to 2 and the button row
 * in row 3 of one GridBag column.
 */
private LimitedSizePanel      AllPanel;
/**
 * CardLayout holder with a "limited" card (ASizePanel with the size field) and an "unlimited" card
 * (the empty APanel); the A type choice decides which card is visible.
 */
private Panel            AselectPanel;
private Panel            ASizePanel;
private Panel            EselectPanel;
private Panel            ESizePanel;
private Panel            SselectPanel;
private Panel            SSizePanel;
private Panel            ButtonPanel;
/**
 * Empty card shown when the A type index is 0, which hides the A size field.
 */
private Panel            APanel;
private Panel            EPanel;
private Panel            SPanel;

// Frame
private StringFrame      AccessFrame;
private StringFrame      ErrorFrame;
private StringFrame      ScriptFrame;

// Label
private CommLabel        L1;
private CommLabel        L2;
private CommLabel        L3;
private CommLabel        L4;
private CommLabel        L5;
private CommLabel        L6;
private CommLabel        L7;
private CommLabel        L8;
private CommLabel        L9;
private CommLabel        L10;
private CommLabel        L11;
private CommLabel        L12;
private CommLabel        L13;
private CommLabel        L14;
private CommLabel        L15;

// Checkbox
private Checkbox         ACheckbox;
private Checkbox         ECheckbox;
private Checkbox         SCheckbox;

// TextField
private TextField        AFileNameTextField;
private TextField        ASizeTextField;
private TextField        EFileNameTextField;
private TextField        ESizeTextField;
private TextField        SFileNameTextField;
private TextField        SSizeTextField;

// Choice
private Choice           ALogToChoice;
/**
 * Type choices, two entries each; index 0 means no size (the "unlimited" card and a size of 0), a
 * nonzero index requires a size within minsize..maxsize.
 */
private Choice           ATypeChoice;
private Choice           ELogToChoice;
private Choice           ETypeChoice;
private Choice           SLogToChoice;
private Choice           STypeChoice;

// Button
private Button           SaveButton;
private Button           RevertButton;

// other static variables
private static final int defaultspace = 5;

// other variables
private int               ID;
/**
 * Text given by Init, with "none" used when Init receives null; returned by GetDifferent.
 */
private String            different;

// applet
private AdminApplet       adminapplet;

// variable for getting from servlet or system
private String              A_Filename = "";
private boolean             A_EnableLog = false;
/**
 * Log-to index of the A section, carried in IA[0] on load and save.
 */
private long                A_LogTo = 0;
/**
 * Type index of the A section, carried in IA[3]; 0 selects the "unlimited" card.
 */
private long                A_LogFileType = 0;
/**
 * Size of the A section, carried in IA[6]; kept at 0 whenever the type is 0.
 */
private long                A_LogFileSize = 0;
private String              E_Filename = "";
private boolean             E_EnableLog = false;
private long                E_LogTo = 0;
private long                E_LogFileType = 0;
private long                E_LogFileSize = 0;
private String              S_Filename = "";
private boolean             S_EnableLog = false;
private long                S_LogTo = 0;
private long                S_LogFileType = 0;
private long                S_LogFileSize = 0;

// flag for the modified variable
private boolean             HaveModified = false;

// allowed range for a limited log file size

private static final long   minsize = 100;
private static final long   maxsize = 1000;

/**
 * Builds the widget tree and registers the listeners but loads no values; the widgets stay empty
 * until GetValue calls setShowValue.
 */
public NewLogOption_Content() {

     // Colours set here are inherited by children that don't set their own, such as the frames and
     // panels.
     setBackground(Color.lightGray);
     setForeground(Color.black);
     // LabelFont is the page default and is set again on each input; HeadFont is used only for the
     // three frame titles.
     Font LabelFont = new Font("Dialog",Font.PLAIN,12);
     Font HeadFont  = new Font("Dialog",Font.BOLD,14);
     setFont(LabelFont);

     //first set the layout of the panel
     setLayout(new CardLayout(0,0));

     // Scrollbars appear only when AllPanel is larger than the visible area.
     scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
     add("card1",scrollPane1);

     AllPanel = new LimitedSizePanel(1,560,-1);
     // The three frames get weighty 1 and the button row gets none, so extra height goes to the
     // frames and the buttons keep their preferred height.
     GridBagLayout gridbagAllPanel = new GridBagLayout();
     AllPanel.setLayout(gridbagAllPanel);
     scrollPane1.add(AllPanel);
        
     // now will new all the components of this page
     
     ///////////////////////////////////////////////////
     //            First Panel  Access                //
     ///////////////////////////////////////////////////

     AccessFrame = new StringFrame(ServerManagerResource.getContainString("LogOption.L1"),HeadFont);
     GridBagLayout gridbagAccessFrame = new GridBagLayout();
     AccessFrame.setLayout(gridbagAccessFrame);
     GridBagConstraints c1 = new GridBagConstraints();
     
     c1.gridx = 0;
     c1.gridy = 0;
     c1.weightx = 1;
     c1.weighty = 1;
     c1.anchor = GridBagConstraints.WEST;
     c1.fill = GridBagConstraints.BOTH;
     // Only the first frame has a top inset of 4; the frames below use 0, so the gap between two
     // frames is 4 pixels rather than 8.
     c1.insets = new Insets(4,4,4,4);
     gridbagAllPanel.setConstraints(AccessFrame, c1);
     AllPanel.add(AccessFrame);

     ACheckbox = new Checkbox(ServerManagerResource.getContainString("LogOption.L4"));
     ACheckbox.setFont(LabelFont);
     GridBagConstraints c2 = new GridBagConstraints();

     c2.gridx = 0;
     c2.gridy = 0;
     c2.gridwidth = 3;
     c2.weightx = 2;
     c2.anchor = GridBagConstraints.WEST;
     c2.fill = GridBagConstraints.HORIZONTAL;
     // The 30-pixel top inset puts the checkbox well below the frame's top edge; the E and S
     // checkboxes use the same value so the three sections line up.
     c2.insets = new Insets(30,8,5,8);
     gridbagAccessFrame.setConstraints(ACheckbox, c2);
     AccessFrame.add(ACheckbox);

     L1 = new CommLabel(ServerManagerResource.getContainString("LogOption.L5"),0,0,0,
                        LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c3 = new GridBagConstraints();

     c3.gridx = 0;
     c3.gridy = 1;
     c3.anchor = GridBagConstraints.WEST;
     c3.fill = GridBagConstraints.HORIZONTAL;
     c3.insets = new Insets(0,8,5,2);
     gridbagAccessFrame.setConstraints(L1, c3);
     AccessFrame.add(L1);
     
     AFileNameTextField = new TextField();
     AFileNameTextField.setFont(LabelFont);
     GridBagConstraints c6 = new GridBagConstraints();

     c6.gridx = 1;
     c6.gridy = 1;
     c6.gridwidth = 2;
     c6.weightx = 2;
     c6.anchor = GridBagConstraints.WEST;
     c6.fill = GridBagConstraints.HORIZONTAL;
     c6.insets = new Insets(0,0,5,8);
     gridbagAccessFrame.setConstraints(AFileNameTextField, c6);
     AccessFrame.add(AFileNameTextField);

     ALogToChoice = new Choice();
     ALogToChoice.setFont(LabelFont);
     // The order of these two entries fixes the meaning of the stored log-to value: the first
     // entry is index 0, the second is index 1.
     ALogToChoice.addItem(ServerManagerResource.getContainString("LogOption.L6"));
     ALogToChoice.addItem(ServerManagerResource.getContainString("LogOption.L7"));
     GridBagConstraints c4 = new GridBagConstraints();

     c4.gridx = 1;
     c4.gridy = 2;
     c4.gridwidth = 2;
     c4.weightx = 2;
     c4.anchor = GridBagConstraints.WEST;
     c4.fill = GridBagConstraints.HORIZONTAL;
     c4.insets = new Insets(0,0,5,8);
     gridbagAccessFrame.setConstraints(ALogToChoice, c4);
     AccessFrame.add(ALogToChoice);

     L2 = new CommLabel(ServerManagerResource.getContainString("LogOption.L8"),0,0,0,
                        LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c5 = new GridBagConstraints();

     c5.gridx = 0;
     c5.gridy = 2;
     c5.anchor = GridBagConstraints.WEST;
     c5.fill = GridBagConstraints.HORIZONTAL;
     c5.insets = new Insets(0,8,5,2);
     gridbagAccessFrame.setConstraints(L2, c5);
     AccessFrame.add(L2);
     
     L3 = new CommLabel(ServerManagerResource.getContainString("LogOption.L9"),0,0,0,
                        LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c7 = new GridBagConstraints();

     c7.gridx = 0;
     c7.gridy = 3;
     c7.anchor = GridBagConstraints.WEST;
     c7.fill = GridBagConstraints.HORIZONTAL;
     c7.insets = new Insets(0,8,5,2);
     gridbagAccessFrame.setConstraints(L3, c7);
     AccessFrame.add(L3);

     ATypeChoice = new Choice();
     ATypeChoice.setFont(LabelFont);
     // The first entry, index 0, is the type that hides the size field; the second, index 1, shows
     // it.
     ATypeChoice.addItem(ServerManagerResource.getContainString("LogOption.L10"));
     ATypeChoice.addItem(ServerManagerResource.getContainString("LogOption.L11"));
     GridBagConstraints c8 = new GridBagConstraints();

     c8.gridx = 1;
     c8.gridy = 3;
     c8.gridwidth = 2;
     c8.anchor = GridBagConstraints.WEST;
     c8.fill = GridBagConstraints.HORIZONTAL;
     c8.insets = new Insets(0,0,5,8);
     gridbagAccessFrame.setConstraints(ATypeChoice, c8);
     AccessFrame.add(ATypeChoice);

     // need to deal with the panel
     AselectPanel = new Panel();
     AselectPanel.setLayout(new CardLayout(0,0));
     GridBagConstraints cb = new GridBagConstraints();
	
     cb.gridx = 0;
     cb.gridy = 4;
     cb.gridwidth = 3;
     cb.weightx = 3;
     cb.anchor = GridBagConstraints.WEST;
     cb.fill = GridBagConstraints.HORIZONTAL;
     cb.insets = new Insets(0,8,8,8);
     gridbagAccessFrame.setConstraints(AselectPanel, cb);
     AccessFrame.add(AselectPanel);

     ASizePanel = new Panel();
     GridBagLayout gridASizePanel = new GridBagLayout();
     ASizePanel.setLayout(gridASizePanel);
     // The card names "limited" and "unlimited" must match the strings passed to show() in
     // itemStateChanged and setShowValue.
     AselectPanel.add("limited",ASizePanel);

     APanel = new Panel();
     AselectPanel.add("unlimited",APanel);
     

     // Built once from the resource text and the bounds, so with minsize 100 and maxsize 1000 it
     // ends in "100 - 1000) : "; the same string is used for the labels of all three sections.
     String tmpstring =  ServerManagerResource.getContainString("LogOption.L12")+minsize+
                         " - "+maxsize+") : ";

     L4 = new CommLabel(tmpstring,0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c9 = new GridBagConstraints();

     c9.gridx = 0;
     c9.gridy = 0;
     c9.anchor = GridBagConstraints.WEST;
     c9.fill = GridBagConstraints.HORIZONTAL;
     c9.insets = new Insets(0,0,0,4);
     gridASizePanel.setConstraints(L4, c9);
     ASizePanel.add(L4);

     // Read only by Save and only when the A type index is nonzero; while the "unlimited" card is
     // shown, its text is ignored.
     ASizeTextField = new TextField();
     ASizeTextField.setFont(LabelFont);
     GridBagConstraints ca = new GridBagConstraints();

     ca.gridx = 1;
     ca.gridy = 0;
     ca.weightx = 1;
     ca.anchor = GridBagConstraints.WEST;
     ca.fill = GridBagConstraints.HORIZONTAL;
     ca.insets = new Insets(0,0,0,4);
     gridASizePanel.setConstraints(ASizeTextField, ca);
     ASizePanel.add(ASizeTextField);
     
     L5 = new CommLabel(ServerManagerResource.getContainString("LogOption.L13"),0,0,0,
                        LabelFont,Color.lightGray,Color.black);
     GridBagConstraints cc = new GridBagConstraints();

     cc.gridx = 2;
     cc.gridy = 0;
     cc.anchor = GridBagConstraints.WEST;
     cc.fill = GridBagConstraints.HORIZONTAL;
     cc.insets = new Insets(0,0,0,0);
     gridASizePanel.setConstraints(L5, cc);
     ASizePanel.add(L5);
        
     ///////////////////////////////////////////////////////
     //      Second Panel                                 //
     ///////////////////////////////////////////////////////
     
     ErrorFrame = new StringFrame(ServerManagerResource.getContainString("LogOption.L2"),HeadFont);
     GridBagLayout gridbagErrorFrame = new GridBagLayout();
     ErrorFrame.setLayout(gridbagErrorFrame);
     GridBagConstraints c10 = new GridBagConstraints();
     
     c10.gridx = 0;
     c10.gridy = 1;
     c10.weightx = 1;
     c10.weighty = 1;
     c10.anchor = GridBagConstraints.WEST;
     c10.fill = GridBagConstraints.BOTH;
     c10.insets = new Insets(0,4,4,4);
     gridbagAllPanel.setConstraints(ErrorFrame, c10);
     AllPanel.add(ErrorFrame);

     ECheckbox = new Checkbox(ServerManagerResource.getContainString("LogOption.L4"));
     ECheckbox.setFont(LabelFont);
     GridBagConstraints c13 = new GridBagConstraints();

     c13.gridx = 0;
     c13.gridy = 0;
     c13.gridwidth = 3;
     c13.weightx = 2;
     c13.anchor = GridBagConstraints.WEST;
     c13.fill = GridBagConstraints.HORIZONTAL;
     c13.insets = new Insets(30,8,5,8);
     gridbagErrorFrame.setConstraints(ECheckbox, c13);
     ErrorFrame.add(ECheckbox);

     L6 = new CommLabel(ServerManagerResource.getContainString("LogOption.L5"),0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c14 = new GridBagConstraints();

     c14.gridx = 0;
     c14.gridy = 1;
     c14.anchor = GridBagConstraints.WEST;
     c14.fill = GridBagConstraints.HORIZONTAL;
     c14.insets = new Insets(0,8,5,2);
     gridbagErrorFrame.setConstraints(L6, c14);
     ErrorFrame.add(L6);

     EFileNameTextField = new TextField();
     EFileNameTextField.setFont(LabelFont);
     GridBagConstraints c18 = new GridBagConstraints();

     c18.gridx = 1;
     c18.gridy = 1;
     c18.gridwidth = 2;
     c18.weightx = 2;
     c18.anchor = GridBagConstraints.WEST;
     c18.fill = GridBagConstraints.HORIZONTAL;
     c18.insets = new Insets(0,0,5,8);
     gridbagErrorFrame.setConstraints(EFileNameTextField, c18);
     ErrorFrame.add(EFileNameTextField);

     L7 = new CommLabel(ServerManagerResource.getContainString("LogOption.L8"),0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c15 = new GridBagConstraints();

     c15.gridx = 0;
     c15.gridy = 2;
     c15.anchor = GridBagConstraints.WEST;
     c15.fill = GridBagConstraints.HORIZONTAL;
     c15.insets = new Insets(0,8,5,2);
     gridbagErrorFrame.setConstraints(L7, c15);
     ErrorFrame.add(L7);

     ELogToChoice = new Choice();
     ELogToChoice.setFont(LabelFont);
     ELogToChoice.addItem(ServerManagerResource.getContainString("LogOption.L6"));
     ELogToChoice.addItem(ServerManagerResource.getContainString("LogOption.L7"));
     GridBagConstraints c11 = new GridBagConstraints();

     c11.gridx = 1;
     c11.gridy = 2;
     c11.gridwidth = 2;
     c11.weightx = 2;
     c11.anchor = GridBagConstraints.WEST;
     c11.fill = GridBagConstraints.HORIZONTAL;
     c11.insets = new Insets(0,0,5,8);
     gridbagErrorFrame.setConstraints(ELogToChoice, c11);
     ErrorFrame.add(ELogToChoice);

     L8 = new CommLabel(ServerManagerResource.getContainString("LogOption.L9"),0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c16 = new GridBagConstraints();

     c16.gridx = 0;
     c16.gridy = 3;
     c16.anchor = GridBagConstraints.WEST;
     c16.fill = GridBagConstraints.HORIZONTAL;
     c16.insets = new Insets(0,8,5,2);
     gridbagErrorFrame.setConstraints(L8, c16);
     ErrorFrame.add(L8);

     ETypeChoice = new Choice();
     ETypeChoice.setFont(LabelFont);
     ETypeChoice.addItem(ServerManagerResource.getContainString("LogOption.L10"));
     ETypeChoice.addItem(ServerManagerResource.getContainString("LogOption.L11"));
     GridBagConstraints c19 = new GridBagConstraints();

     c19.gridx = 1;
     c19.gridy = 3;
     c19.gridwidth = 2;
     c19.weightx = 2;
     c19.anchor = GridBagConstraints.WEST;
     c19.fill = GridBagConstraints.HORIZONTAL;
     c19.insets = new Insets(0,0,5,8);
     gridbagErrorFrame.setConstraints(ETypeChoice, c19);
     ErrorFrame.add(ETypeChoice);
     
     // another panel
     EselectPanel = new Panel();
     EselectPanel.setLayout(new CardLayout(0,0));
     GridBagConstraints cd = new GridBagConstraints();
	
     cd.gridx = 0;
     cd.gridy = 4;
     cd.gridwidth = 3;
     cd.weightx = 3;
     cd.anchor = GridBagConstraints.WEST;
     cd.fill = GridBagConstraints.BOTH;
     cd.insets = new Insets(0,8,8,8);
     gridbagErrorFrame.setConstraints(EselectPanel, cd);
     ErrorFrame.add(EselectPanel);

     ESizePanel = new Panel();
     GridBagLayout gridESizePanel = new GridBagLayout();
     ESizePanel.setLayout(gridESizePanel);
     EselectPanel.add("limited",ESizePanel);

     EPanel = new Panel();
     EselectPanel.add("unlimited",EPanel);
          
     // Reuses the range text built for L4.
     L9 = new CommLabel(tmpstring,0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints ce = new GridBagConstraints();

     ce.gridx = 0;
     ce.gridy = 0;
     ce.anchor = GridBagConstraints.WEST;
     ce.fill = GridBagConstraints.HORIZONTAL;
     ce.insets = new Insets(0,0,0,4);
     gridESizePanel.setConstraints(L9, ce);
     ESizePanel.add(L9);

     ESizeTextField = new TextField();
     ESizeTextField.setFont(LabelFont);
     GridBagConstraints cf = new GridBagConstraints();

     cf.gridx = 1;
     cf.gridy = 0;
     cf.weightx = 1;
     cf.anchor = GridBagConstraints.WEST;
     cf.fill = GridBagConstraints.HORIZONTAL;
     cf.insets = new Insets(0,0,0,4);
     gridESizePanel.setConstraints(ESizeTextField, cf);
     ESizePanel.add(ESizeTextField);
     
     L10 = new CommLabel(ServerManagerResource.getContainString("LogOption.L13"),0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints cg = new GridBagConstraints();

     cg.gridx = 2;
     cg.gridy = 0;
     cg.anchor = GridBagConstraints.WEST;
     cg.fill = GridBagConstraints.HORIZONTAL;
     cg.insets = new Insets(0,0,0,0);
     gridESizePanel.setConstraints(L10, cg);
     ESizePanel.add(L10);
     
     ///////////////////////////////////////////////////////
     //      Third Panel                                  //
     ///////////////////////////////////////////////////////
     
     ScriptFrame = new StringFrame(ServerManagerResource.getContainString("LogOption.L3"),HeadFont);
     GridBagLayout gridbagScriptFrame = new GridBagLayout();
     ScriptFrame.setLayout(gridbagScriptFrame);
     GridBagConstraints c20 = new GridBagConstraints();
     
     c20.gridx = 0;
     c20.gridy = 2;
     c20.weightx = 1;
     c20.weighty = 1;
     c20.anchor = GridBagConstraints.WEST;
     c20.fill = GridBagConstraints.BOTH;
     c20.insets = new Insets(0,4,4,4);
     gridbagAllPanel.setConstraints(ScriptFrame, c20);
     AllPanel.add(ScriptFrame);

     SCheckbox = new Checkbox(ServerManagerResource.getContainString("LogOption.L4"));
     SCheckbox.setFont(LabelFont);
     GridBagConstraints c23 = new GridBagConstraints();

     c23.gridx = 0;
     c23.gridy = 0;
     c23.gridwidth = 3;
     c23.weightx = 2;
     c23.anchor = GridBagConstraints.WEST;
     c23.fill = GridBagConstraints.HORIZONTAL;
     c23.insets = new Insets(30,8,5,8);
     gridbagScriptFrame.setConstraints(SCheckbox, c23);
     ScriptFrame.add(SCheckbox);

     L11 = new CommLabel(ServerManagerResource.getContainString("LogOption.L5"),0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c24 = new GridBagConstraints();

     c24.gridx = 0;
     c24.gridy = 1;
     c24.anchor = GridBagConstraints.WEST;
     c24.fill = GridBagConstraints.HORIZONTAL;
     c24.insets = new Insets(0,8,5,2);
     gridbagScriptFrame.setConstraints(L11, c24);
     ScriptFrame.add(L11);

     SFileNameTextField = new TextField();
     SFileNameTextField.setFont(LabelFont);
     GridBagConstraints c28 = new GridBagConstraints();

     c28.gridx = 1;
     c28.gridy = 1;
     c28.gridwidth = 2;
     c28.weightx = 2;
     c28.anchor = GridBagConstraints.WEST;
     c28.fill = GridBagConstraints.HORIZONTAL;
     c28.insets = new Insets(0,0,5,8);
     gridbagScriptFrame.setConstraints(SFileNameTextField, c28);
     ScriptFrame.add(SFileNameTextField);

     L12 = new CommLabel(ServerManagerResource.getContainString("LogOption.L8"),0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c25 = new GridBagConstraints();

     c25.gridx = 0;
     c25.gridy = 2;
     c25.anchor = GridBagConstraints.WEST;
     c25.fill = GridBagConstraints.HORIZONTAL;
     c25.insets = new Insets(0,8,5,2);
     gridbagScriptFrame.setConstraints(L12, c25);
     ScriptFrame.add(L12);

     SLogToChoice = new Choice();
     SLogToChoice.setFont(LabelFont);
     SLogToChoice.addItem(ServerManagerResource.getContainString("LogOption.L6"));
     SLogToChoice.addItem(ServerManagerResource.getContainString("LogOption.L7"));
     GridBagConstraints c21 = new GridBagConstraints();

     c21.gridx = 1;
     c21.gridy = 2;
     c21.gridwidth = 2;
     c21.weightx = 2;
     c21.anchor = GridBagConstraints.WEST;
     c21.fill = GridBagConstraints.HORIZONTAL;
     c21.insets = new Insets(0,0,5,8);
     gridbagScriptFrame.setConstraints(SLogToChoice, c21);
     ScriptFrame.add(SLogToChoice);

     L13 = new CommLabel(ServerManagerResource.getContainString("LogOption.L9"),0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints c26 = new GridBagConstraints();

     c26.gridx = 0;
     c26.gridy = 3;
     c26.anchor = GridBagConstraints.WEST;
     c26.fill = GridBagConstraints.HORIZONTAL;
     c26.insets = new Insets(0,8,5,2);
     gridbagScriptFrame.setConstraints(L13, c26);
     ScriptFrame.add(L13);

     STypeChoice = new Choice();
     STypeChoice.setFont(LabelFont);
     STypeChoice.addItem(ServerManagerResource.getContainString("LogOption.L10"));
     STypeChoice.addItem(ServerManagerResource.getContainString("LogOption.L11"));
     GridBagConstraints c29 = new GridBagConstraints();

     c29.gridx = 1;
     c29.gridy = 3;
     c29.gridwidth = 2;
     c29.weightx = 2;
     c29.anchor = GridBagConstraints.WEST;
     c29.fill = GridBagConstraints.HORIZONTAL;
     c29.insets = new Insets(0,0,5,8);
     gridbagScriptFrame.setConstraints(STypeChoice, c29);
     ScriptFrame.add(STypeChoice);

     // third panel
     SselectPanel = new Panel();
     SselectPanel.setLayout(new CardLayout(0,0));
     GridBagConstraints cj = new GridBagConstraints();
	
     cj.gridx = 0;
     cj.gridy = 4;
     cj.gridwidth = 3;
     cj.weightx = 3;
     cj.anchor = GridBagConstraints.WEST;
     cj.fill = GridBagConstraints.BOTH;
     cj.insets = new Insets(0,8,8,8);
     gridbagScriptFrame.setConstraints(SselectPanel, cj);
     ScriptFrame.add(SselectPanel);

     SSizePanel = new Panel();
     GridBagLayout gridSSizePanel = new GridBagLayout();
     SSizePanel.setLayout(gridSSizePanel);
     SselectPanel.add("limited",SSizePanel);

     SPanel = new Panel();
     SselectPanel.add("unlimited",SPanel);
     
     // Reuses the range text built for L4.
     L14 = new CommLabel(tmpstring,0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints ck = new GridBagConstraints();

     ck.gridx = 0;
     ck.gridy = 0;
     ck.anchor = GridBagConstraints.WEST;
     ck.fill = GridBagConstraints.HORIZONTAL;
     ck.insets = new Insets(0,0,0,4);
     gridSSizePanel.setConstraints(L14, ck);
     SSizePanel.add(L14);

     SSizeTextField = new TextField();
     SSizeTextField.setFont(LabelFont);
     GridBagConstraints cl = new GridBagConstraints();

     cl.gridx = 1;
     cl.gridy = 0;
     cl.weightx = 1;
     cl.anchor = GridBagConstraints.WEST;
     cl.fill = GridBagConstraints.HORIZONTAL;
     cl.insets = new Insets(0,0,0,4);
     gridSSizePanel.setConstraints(SSizeTextField, cl);
     SSizePanel.add(SSizeTextField);
     
     L15 = new CommLabel(ServerManagerResource.getContainString("LogOption.L13"),0,0,0,LabelFont,Color.lightGray,Color.black);
     GridBagConstraints cm = new GridBagConstraints();

     cm.gridx = 2;
     cm.gridy = 0;
     cm.anchor = GridBagConstraints.WEST;
     cm.fill = GridBagConstraints.HORIZONTAL;
     cm.insets = new Insets(0,0,0,0);
     gridSSizePanel.setConstraints(L15, cm);
     SSizePanel.add(L15);

     // now define the panel for the buttons
     
     ButtonPanel = new Panel();
     GridBagLayout gridbagButtonPanel = new GridBagLayout();
     ButtonPanel.setLayout(gridbagButtonPanel);
     GridBagConstraints c30 = new GridBagConstraints();
     
     c30.gridx = 0;
     c30.gridy = 3;
     c30.weightx = 1;
     c30.anchor = GridBagConstraints.WEST;
     c30.fill = GridBagConstraints.BOTH;
     c30.insets = new Insets(0,4,4,4);
     gridbagAllPanel.setConstraints(ButtonPanel, c30);
     AllPanel.add(ButtonPanel);

     // Button text comes from getButtonString, not getContainString like the other texts.
     SaveButton = new Button(ServerManagerResource.getButtonString("save"));
     SaveButton.setFont(ConsoleConstant.ButtonFont);
     GridBagConstraints c31 = new GridBagConstraints();

     c31.gridx = 0;
     c31.gridy = 0;
     c31.fill = GridBagConstraints.NONE;
     c31.insets = new Insets(4,4,4,4);
     gridbagButtonPanel.setConstraints(SaveButton, c31);
     ButtonPanel.add(SaveButton);

     RevertButton = new Button(ServerManagerResource.getButtonString("revert"));
     RevertButton.setFont(ConsoleConstant.ButtonFont);
     GridBagConstraints c32 = new GridBagConstraints();

     c32.gridx = 1;
     c32.gridy = 0;
     c32.fill = GridBagConstraints.NONE;
     c32.insets = new Insets(4,4,4,4);
     gridbagButtonPanel.setConstraints(RevertButton, c32);
     ButtonPanel.add(RevertButton);

     // add listener to the components
     addComponentListener(this);
     AFileNameTextField.addKeyListener(this);
     ASizeTextField.addKeyListener(this);
     EFileNameTextField.addKeyListener(this);
     ESizeTextField.addKeyListener(this);
     SFileNameTextField.addKeyListener(this);
     SSizeTextField.addKeyListener(this);
     SaveButton.addActionListener(this);
     RevertButton.addActionListener(this);
     ACheckbox.addItemListener(this);
     ECheckbox.addItemListener(this);
     SCheckbox.addItemListener(this);
     ALogToChoice.addItemListener(this);
     ATypeChoice.addItemListener(this);
     ELogToChoice.addItemListener(this);
     ETypeChoice.addItemListener(this);     
     SLogToChoice.addItemListener(this);
     STypeChoice.addItemListener(this);          

     // set flag for the buttons
     HaveModified = false;
}

/**
 * Tells the console whether the user may leave the page: false with a non-modal message while a
 * retry is running, false with a warning while edits are unsaved, otherwise true.
 */
public boolean CanReturn(int returnID) {
     if(adminapplet.allcomponent.DuringRetry == true) {
          // The server URL is appended to the "failed" text so the message shows which server is
          // unreachable.
          String url = adminapplet.allcomponent.servletclient.getURL().toString();
          MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
          return false;
     }
     else {
          if(HaveModified == true) {
               MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
               return false;
          }
          else return true;
     }
}

/**
 * Returns the text stored by Init, which is never null after Init has run.
 */
public String GetDifferent() {
     return different;
}

public int GetID() {
     return ID;
}

/**
 * Loads the settings: method 0 "getnewlogoptions" is sent with no arrays, and the reply's SA, BA
 * and IA arrays are unpacked into the baseline in the same index layout that Save sends.
 */
public boolean GetValue(int returnID) {
     MessageSendClass ms = null;
     AdminResponse ar = null;
     try {
          ms = new MessageSendClass();
          ms.method = 0;
          ms.methodName = "getnewlogoptions";
          ar = adminapplet.allcomponent.servletclient.sendMessage(ms);
     }
     catch (CException ce) {
          // A ServerShutDownException starts the applet's retry mode instead of showing a message;
          // both paths return false and leave the baseline and widgets untouched.
          if(ce instanceof ServerShutDownException) adminapplet.RetryStart();
          else MsgBox.MessageBox(ce.getMessage());
          return false;
     }
     MessageReceiveClass mc = ar.content;
     // A nonzero succ means the server refused; its CommMessage is shown and the old values stay
     // in place.
     if(mc.succ != 0) { 
          MsgBox.MessageBox(mc.CommMessage);
          return false;
     }

     // Layout: SA[0..2] are the file names, BA[0..2] the enable flags, IA[0..2] the log-to indexes
     // and IA[3..5] the type indexes, each in A, E, S order.
     A_Filename = mc.SA[0];
     E_Filename = mc.SA[1];
     S_Filename = mc.SA[2];
     A_EnableLog = mc.BA[0];
     E_EnableLog = mc.BA[1];
     S_EnableLog = mc.BA[2];
     A_LogTo = mc.IA[0];
     E_LogTo = mc.IA[1];
     S_LogTo = mc.IA[2];
     A_LogFileType = mc.IA[3];
     E_LogFileType = mc.IA[4];
     S_LogFileType = mc.IA[5];
     // A size is taken from IA[6..8] only when its type is nonzero; for example a type of 0 with
     // IA[6] = 500 stores 0, so the hidden A size field shows "0".
     if(A_LogFileType == 0) A_LogFileSize = 0;
     else A_LogFileSize = mc.IA[6];
     if(E_LogFileType == 0) E_LogFileSize = 0;
     else E_LogFileSize = mc.IA[7];
     if(S_LogFileType == 0) S_LogFileSize = 0;
     else S_LogFileSize = mc.IA[8];
     
     // setShowValue uses programmatic select and setState, which in AWT don't produce item events,
     // so filling the widgets doesn't mark the page as modified.
     setShowValue(A_Filename,E_Filename,S_Filename,
                  A_EnableLog,E_EnableLog,S_EnableLog,
                  A_LogTo,E_LogTo,S_LogTo,A_LogFileType,E_LogFileType,S_LogFileType,
                  A_LogFileSize,E_LogFileSize,S_LogFileSize);
                  
     // Widgets and baseline now match, so the buttons are turned off and the flag is cleared.
     SaveButton.setEnabled(false);
     RevertButton.setEnabled(false);
     HaveModified = false;
     return true;
}

/**
 * Resets only the buttons and the flag; widget values are not restored, so edits made before
 * hiding stay on screen but no longer count as changes.
 */
public void HaveHide(int returnID) {
     SaveButton.setEnabled(false);
     RevertButton.setEnabled(false);
     HaveModified = false;
}

/**
 * Same reset as HaveHide; the widgets keep whatever values they show.
 */
public void HaveShow(int returnID) {
     SaveButton.setEnabled(false);
     RevertButton.setEnabled(false);
     HaveModified = false;
}

/**
 * Must be called before any method that touches adminapplet; a null st_different is stored as
 * "none".
 */
public void Init(int ID,String st_different,AdminApplet adminapplet) {
     this.ID = ID;
     this.adminapplet = adminapplet;
     if(st_different == null) st_different = "none";
     different =  new String(st_different);
}

/**
 * true marks the console busy and shows the "waited" status; false frees it and clears the status
 * with null; Save calls it with false on every path after the request.
 */
private void SetBusy(boolean busy) {
     if(busy == true) {
          adminapplet.allcomponent.setBusy();
          adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
     }
     else {
          adminapplet.allcomponent.setFree();
          adminapplet.allcomponent.ShowStatus(null);
     }
}

/**
 * On isMsOs the field is disabled outright; otherwise it stays enabled but is made read-only, so
 * in both cases the user can't type into it.
 */
public void TextAction(TextField textfield,boolean flag) {
     if(adminapplet.allcomponent.isMsOs == true) {
          textfield.setEnabled(flag);
     }
     else {
          textfield.setEditable(flag);
     }
}

/**
 * Both buttons come here; any other source falls through without effect.
 */
public void actionPerformed(ActionEvent e) {
     Object component = e.getSource();
     if(component == SaveButton) {
          // During a retry Save does nothing except show the same URL message as CanReturn.
          if(adminapplet.allcomponent.DuringRetry == true) {
               String url = adminapplet.allcomponent.servletclient.getURL().toString();
               MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
               return;
          }
          // All widget values are read before any check; file names and sizes are trimmed, and
          // choice indexes are widened to long so they fit the IA array.
          String Astring = AFileNameTextField.getText().trim();
          String Estring = EFileNameTextField.getText().trim();
          String Sstring = SFileNameTextField.getText().trim();
          String Ast = ASizeTextField.getText().trim();
          String Est = ESizeTextField.getText().trim();
          String Sst = SSizeTextField.getText().trim();
          boolean AlogB = ACheckbox.getState();
          boolean ElogB = ECheckbox.getState();
          boolean SlogB = SCheckbox.getState();
          long LogToA = ALogToChoice.getSelectedIndex();
          long LogToE = ELogToChoice.getSelectedIndex();
          long LogToS = SLogToChoice.getSelectedIndex();
          long TypeA = ATypeChoice.getSelectedIndex();
          long TypeE = ETypeChoice.getSelectedIndex();
          long TypeS = STypeChoice.getSelectedIndex();
          
          // A file name is required for all three sections even when a section's checkbox is off;
          // the first empty one, in A, E, S order, stops the save with its own warning.
          if(Astring.equals("")) {
               MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                 ServerManagerResource.getContainString("LogOption.W1"));
               return;
          }
          if(Estring.equals("")) {
               MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                 ServerManagerResource.getContainString("LogOption.W2"));
               return;
          }
          if(Sstring.equals("")) {
               MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                 ServerManagerResource.getContainString("LogOption.W3"));
               return;
          }
          // Sizes stay 0 for sections whose type is 0, so IA[6..8] carry 0 for them, the same
          // convention GetValue applies on load.
          long sizeA = 0;
          long sizeE = 0;
          long sizeS = 0;

          // check the size
          if(TypeA != 0) {
               try {
                    sizeA = Long.parseLong(Ast);
               }
               catch (NumberFormatException nfe) {
                    MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                      ServerManagerResource.getContainString("LogOption.W4"));
                    return;
               }
               if(sizeA<minsize || sizeA>maxsize) {
                    MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                      ServerManagerResource.getContainString("LogOption.W12")+
                                      minsize + ServerManagerResource.getContainString("LogOption.W15") + maxsize);
                    return;
               }
          }

          // Same checks for the E section, with warnings W5 and W13.
          if(TypeE != 0) {
               try {
                    sizeE = Long.parseLong(Est);
               }
               catch (NumberFormatException nfe) {
                    MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                      ServerManagerResource.getContainString("LogOption.W5"));
                    return;
               }
               if(sizeE<minsize || sizeE>maxsize) {
                    MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                      ServerManagerResource.getContainString("LogOption.W13")+
                                      minsize + ServerManagerResource.getContainString("LogOption.W15") + maxsize);
                    return;
               }
          }

          // Same checks for the S section, with warnings W6 and W14.
          if(TypeS != 0) {
               try {
                    sizeS = Long.parseLong(Sst);
               }
               catch (NumberFormatException nfe) {
                    MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                      ServerManagerResource.getContainString("LogOption.W6"));
                    return;
               }
               if(sizeS<minsize || sizeS>maxsize) {
                    MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                      ServerManagerResource.getContainString("LogOption.W14")+
                                      minsize + ServerManagerResource.getContainString("LogOption.W15") + maxsize);
                    return;
               }
          }
          
          // everything is OK, now set the information
          SetBusy(true);
          SaveButton.setEnabled(false);
          RevertButton.setEnabled(false);
          MessageSendClass ms = null;
          AdminResponse ar = null;
          // Method 1 "setnewlogoptions" carries the values in the same array layout that GetValue
          // reads.
          try {
               ms = new MessageSendClass();
               ms.method = 1;
               ms.methodName = "setnewlogoptions";
               ms.SA = new String[3];
               ms.BA = new boolean[3];
               ms.IA = new long[9];
               ms.SA[0] = Astring;
               ms.SA[1] = Estring;
               ms.SA[2] = Sstring;
               ms.BA[0] = AlogB;
               ms.BA[1] = ElogB;
               ms.BA[2] = SlogB;
               ms.IA[0] = LogToA;
               ms.IA[1] = LogToE;
               ms.IA[2] = LogToS;
               ms.IA[3] = TypeA;
               ms.IA[4] = TypeE;
               ms.IA[5] = TypeS;
               ms.IA[6] = sizeA;
               ms.IA[7] = sizeE;
               ms.IA[8] = sizeS;
               ar = adminapplet.allcomponent.servletclient.sendMessage(ms);
          }
          catch (CException ce) { 
               SetBusy(false);
               SaveButton.setEnabled(true);
               RevertButton.setEnabled(true);
               if(ce instanceof ServerShutDownException) adminapplet.RetryStart();
               else MsgBox.MessageBox(ce.getMessage());
               return;
          }
          // Busy is cleared before the reply is checked, so it ends on both the accept path and
          // the reject path.
          SetBusy(false);
          MessageReceiveClass mc = ar.content;
          // The server rejected the values: the edits stay, the buttons come back, and the
          // baseline is not changed.
          if(mc.succ != 0) {
               SaveButton.setEnabled(true);
               RevertButton.setEnabled(true);
               MsgBox.MessageBox(mc.CommMessage);
               return; 
          }
          
          // get the values set OK and set the values again       
          A_Filename = Astring;
          E_Filename = Estring;
          S_Filename = Sstring;
          A_EnableLog = AlogB;
          E_EnableLog = ElogB;
          S_EnableLog = SlogB;
          A_LogTo = LogToA;
          E_LogTo = LogToE;
          S_LogTo = LogToS;
          A_LogFileType = TypeA;
          E_LogFileType = TypeE;
          S_LogFileType = TypeS;
          A_LogFileSize = sizeA;
          E_LogFileSize = sizeE;
          S_LogFileSize = sizeS;

          SaveButton.setEnabled(false);
          RevertButton.setEnabled(false);
          HaveModified = false;
          
          return;
     }
     // Writes the baseline back into every widget, including checkbox-driven enabling and size
     // cards, then marks the page unmodified.
     if(component == RevertButton) {
          // now set the values to the initialized ones
          setShowValue(A_Filename,E_Filename,S_Filename,
                       A_EnableLog,E_EnableLog,S_EnableLog,
                       A_LogTo,E_LogTo,S_LogTo,
                       A_LogFileType,E_LogFileType,S_LogFileType,
                       A_LogFileSize,E_LogFileSize,S_LogFileSize);
          SaveButton.setEnabled(false);
          RevertButton.setEnabled(false);
          HaveModified = false;
          return;
     }
}

public void componentHidden(ComponentEvent e) {
}

public void componentMoved(ComponentEvent e) {
}

/**
 * Re-lays out the page, the scroll pane and AllPanel in that order so the inner layout follows the
 * new size.
 */
public void componentResized(ComponentEvent e) {
     doLayout();
     scrollPane1.doLayout();
     AllPanel.doLayout();
}

/**
 * Same re-layout as a resize, so the page is laid out correctly when it becomes visible.
 */
public void componentShown(ComponentEvent e) {
     doLayout();
     scrollPane1.doLayout();
     AllPanel.doLayout();
}

/**
 * Each branch compares the changed widget with its baseline only while HaveModified is false, but
 * checkbox enabling and card switching run whether or not the flag is already set.
 */
public void itemStateChanged(ItemEvent e) {
     boolean has_modified = false;
     Object component = e.getSource();
          
     // Turning the checkbox off disables that section's file name, size and both choices; turning
     // it on enables them again.
     if(component == ACheckbox) {
          boolean tmps = ACheckbox.getState();
          if(HaveModified == false) {
               if(tmps != A_EnableLog) has_modified = true;
          }
          if(tmps == true) {
               // need to enable some choices
               TextAction(AFileNameTextField,true);
               TextAction(ASizeTextField,true);
               ALogToChoice.setEnabled(true);
               ATypeChoice.setEnabled(true);
          }
          else {
               TextAction(AFileNameTextField,false);
               TextAction(ASizeTextField,false);
               ALogToChoice.setEnabled(false);
               ATypeChoice.setEnabled(false);
          }
     }
     else if(component == ECheckbox) {
          boolean tmps = ECheckbox.getState();
          if(HaveModified == false) {
               if(tmps != E_EnableLog) has_modified = true;
          }
          if(tmps == true) {
               // need to enable some choices
               TextAction(EFileNameTextField,true);
               TextAction(ESizeTextField,true);
               ELogToChoice.setEnabled(true);
               ETypeChoice.setEnabled(true);
          }
          else {
               TextAction(EFileNameTextField,false);
               TextAction(ESizeTextField,false);
               ELogToChoice.setEnabled(false);
               ETypeChoice.setEnabled(false);
          }
     }
     else if(component == SCheckbox) {
          boolean tmps = SCheckbox.getState();
          if(HaveModified == false) {
               if(tmps != S_EnableLog) has_modified = true;
          }
          if(tmps == true) {
               // need to enable some choices
               TextAction(SFileNameTextField,true);
               TextAction(SSizeTextField,true);
               SLogToChoice.setEnabled(true);
               STypeChoice.setEnabled(true);
          }
          else {
               TextAction(SFileNameTextField,false);
               TextAction(SSizeTextField,false);
               SLogToChoice.setEnabled(false);
               STypeChoice.setEnabled(false);
          }
     }
     else if(component == ALogToChoice) {
          if(HaveModified == false) {
               // The int index is compared with the long baseline; for example a baseline of 1 and
               // a newly selected index 0 counts as a change.
               if(ALogToChoice.getSelectedIndex() != A_LogTo) has_modified = true;
          }
     }
     else if(component == ELogToChoice) {
          if(HaveModified == false) {
               if(ELogToChoice.getSelectedIndex() != E_LogTo) has_modified = true;
          }
     }
     else if(component == SLogToChoice) {
          if(HaveModified == false) {
               if(SLogToChoice.getSelectedIndex() != S_LogTo) has_modified = true;
          }
     }
     else if(component == ATypeChoice) {
          long ts = ATypeChoice.getSelectedIndex();
          if(HaveModified == false) {
               if(ts != A_LogFileType) has_modified = true;
          }
          // Index 0 shows the empty "unlimited" card, which hides the size field; any other index
          // shows the "limited" card with the size field.
          if(ts == 0) ((CardLayout)AselectPanel.getLayout()).show(AselectPanel,"unlimited");
          else ((CardLayout)AselectPanel.getLayout()).show(AselectPanel,"limited");
     }
     else if(component == ETypeChoice) {
          long ts = ETypeChoice.getSelectedIndex();
          if(HaveModified == false) {
               if(ts != E_LogFileType) has_modified = true;
          }
          if(ts == 0) ((CardLayout)EselectPanel.getLayout()).show(EselectPanel,"unlimited");
          else ((CardLayout)EselectPanel.getLayout()).show(EselectPanel,"limited");
     }
     else if(component == STypeChoice) {
          long ts = STypeChoice.getSelectedIndex();
          if(HaveModified == false) {
               if(ts != S_LogFileType) has_modified = true;
          }
          if(ts == 0) ((CardLayout)SselectPanel.getLayout()).show(SselectPanel,"unlimited");
          else ((CardLayout)SselectPanel.getLayout()).show(SselectPanel,"limited");
     }

     // now try to check whatever the button have enabled is
     if(has_modified == true) {
          SaveButton.setEnabled(true);
          RevertButton.setEnabled(true);
          HaveModified = true;
     }
     return;
}

public void keyPressed(KeyEvent e) {
}

/**
 * Runs only while nothing is marked modified; it compares the trimmed field text with the baseline
 * as text, so for a size baseline of 0, " 0" matches but "00" counts as a change.
 */
public void keyReleased(KeyEvent e) {
     if(HaveModified == false) {
          boolean has_modified = false;
          Object component = e.getSource();
          
          if(component == AFileNameTextField) {
               if(!(AFileNameTextField.getText().trim().equals(A_Filename))) has_modified = true;
          }
          else if(component == EFileNameTextField) {
               if(!(EFileNameTextField.getText().trim().equals(E_Filename))) has_modified = true;
          }
          else if(component == SFileNameTextField) {
               if(!(SFileNameTextField.getText().trim().equals(S_Filename))) has_modified = true;
          }
          else if(component == ASizeTextField) {
               // Sizes are compared as strings made by String.valueOf, not as parsed numbers, so
               // text that doesn't parse still marks the page as modified.
               if(!(ASizeTextField.getText().trim().equals(String.valueOf(A_LogFileSize)))) has_modified = true;
          }
          else if(component == ESizeTextField) {
               if(!(ESizeTextField.getText().trim().equals(String.valueOf(E_LogFileSize)))) has_modified = true;
          }
          else if(component == SSizeTextField) {
               if(!(SSizeTextField.getText().trim().equals(String.valueOf(S_LogFileSize)))) has_modified = true;
          }
          if(has_modified == true) {
               SaveButton.setEnabled(true);
               RevertButton.setEnabled(true);
               HaveModified = true;
          }
     }    
     return;
}

public void keyTyped(KeyEvent e) {
}

/**
 * Pushes fifteen values into the widgets, then selects the size cards and sets the enabled state
 * from the checkbox values; the long indexes are cast to int for Choice.select, which throws
 * IllegalArgumentException for an index outside 0..1.
 */
private void setShowValue(String Astring,String Estring,String Sstring,
                          boolean AlogB,boolean ElogB,boolean SlogB,
                          long LogToA,long LogToE,long LogToS,
                          long TypeA,long TypeE,long TypeS,long sizeA,long sizeE,long sizeS) {
     ACheckbox.setState(AlogB);
     ECheckbox.setState(ElogB);
     SCheckbox.setState(SlogB);
     AFileNameTextField.setText(Astring);
     EFileNameTextField.setText(Estring);
     SFileNameTextField.setText(Sstring);
     ALogToChoice.select((int)LogToA);
     ELogToChoice.select((int)LogToE);
     SLogToChoice.select((int)LogToS);
     // A size is written even when its type is 0, so a section without a size shows "0" in its
     // hidden field.
     ASizeTextField.setText(String.valueOf(sizeA));
     ESizeTextField.setText(String.valueOf(sizeE));
     SSizeTextField.setText(String.valueOf(sizeS));
     ATypeChoice.select((int)TypeA);
     ETypeChoice.select((int)TypeE);
     STypeChoice.select((int)TypeS);
     // Card selection mirrors itemStateChanged, so a loaded or reverted type shows the same card
     // that a manual change to that type would show.
     if(TypeA == 0) ((CardLayout)AselectPanel.getLayout()).show(AselectPanel,"unlimited");
     else ((CardLayout)AselectPanel.getLayout()).show(AselectPanel,"limited");
     if(TypeE == 0) ((CardLayout)EselectPanel.getLayout()).show(EselectPanel,"unlimited");
     else ((CardLayout)EselectPanel.getLayout()).show(EselectPanel,"limited");
     if(TypeS == 0) ((CardLayout)SselectPanel.getLayout()).show(SselectPanel,"unlimited");
     else ((CardLayout)SselectPanel.getLayout()).show(SselectPanel,"limited");

     // Enabled state follows the checkbox value given here, the same rule itemStateChanged applies
     // when the user clicks the checkbox.
     if(AlogB == true) {
          // need to enable some choices
          TextAction(AFileNameTextField,true);
          TextAction(ASizeTextField,true);
          ALogToChoice.setEnabled(true);
          ATypeChoice.setEnabled(true);
     }
     else {
          TextAction(AFileNameTextField,false);
          TextAction(ASizeTextField,false);
          ALogToChoice.setEnabled(false);
          ATypeChoice.setEnabled(false);
     }

     if(ElogB == true) {
          // need to enable some choices
          TextAction(EFileNameTextField,true);
          TextAction(ESizeTextField,true);
          ELogToChoice.setEnabled(true);
          ETypeChoice.setEnabled(true);
     }
     else {
          TextAction(EFileNameTextField,false);
          TextAction(ESizeTextField,false);
          ELogToChoice.setEnabled(false);
          ETypeChoice.setEnabled(false);
     }

     if(SlogB == true) {
          // need to enable some choices
          TextAction(SFileNameTextField,true);
          TextAction(SSizeTextField,true);
          SLogToChoice.setEnabled(true);
          STypeChoice.setEnabled(true);
     }
     else {
          TextAction(SFileNameTextField,false);
          TextAction(SSizeTextField,false);
          SLogToChoice.setEnabled(false);
          STypeChoice.setEnabled(false);
     }
}

}
