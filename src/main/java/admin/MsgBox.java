/*
 * Builds AWT message dialogs whose buttons are chosen by a bit mask: entry i of BUTTON_LABELS
 * matches the constant 2^i, and the clicked button's bit becomes the status. Constructors and
 * setters add an optional image canvas, a text canvas and a button panel to a null layout, and
 * doLayout sizes these and centres them on screen. Most constructors make the dialog modal, so
 * when init shows it, the call blocks until a button or Enter hides it. The static MessageBox
 * helpers then read getStatus and dispose the dialog.
 */
package admin;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class MsgBox extends Dialog implements ActionListener,WindowListener,KeyListener,ConsoleConstant
{
	/**
	 * Label order fixes each button's bit: index i maps to 2^i, so "Order" is 1, "OK" is 2 and
	 * "Another" (index 16) is 65536, matching the constants below.
	 */
	private static String[] BUTTON_LABELS={"Order","OK","Yes","Yes to all","Back","Next","Retry","Continue",
												 "No","No to all","Move","Delete","Cancel","Exit","Help","Finish","Another"};
	private int maxButtons=BUTTON_LABELS.length;
	/**
	 * All 17 bits set: 2^17 - 1 = 131071, the largest mask setButtonSet accepts.
	 */
	private int validButtonSet=(int)Math.pow(2,maxButtons)-1;
	private Button[] buttons=new Button[0];

	public static final int NIL=0;
	public static final int ORDER=1;
	public static final int OK=2;
	public static final int YES=4;
	public static final int YES_TO_ALL=8;
	public static final int BACK=16;
	public static final int NEXT=32;
	public static final int RETRY=64;
	public static final int CONTINUE=128;
    public static final int NO=256;
	public static final int NO_TO_ALL=512; 
	public static final int MOVE=1024;
	public static final int DELETE=2048;
	public static final int CANCEL=4096;
    public static final int EXIT=8192;
	public static final int HELP=16384;
	public static final int FINISH=32768;	
	public static final int ANOTHER=65536;
	/**
	 * Status reported when a box with no buttons is closed from its window frame; NIL (0) means no
	 * button was pressed.
	 */
	public static final int CROSS=-1;

  public static final int INFORMATION=0;
	public static final int EXCLAMATION=1;
	public static final int STOP=2;
	public static final int HAND=3;

	private static String[] icons = { "question.gif","exclaim.gif","stop.gif","hand.gif"};

	private int buttonSet=NIL;
	/**
	 * Bit of the last pressed button, or CROSS; getStatus reads it after the dialog hides.
	 */
	private int status=NIL;

	private int buttonWidth = 74;
	private int buttonHeight = 23;

	/**
	 * Single instance thrown by setButtonSet for any mask outside 0..validButtonSet.
	 */
	private ArrayIndexOutOfBoundsException err = new ArrayIndexOutOfBoundsException("\nMsgBox" + ": [ERROR] No such button set available");

	ImageCanvas imgCanvas = null;
	FormatTextCanvas textCanvas = null;
	Panel buttonPanel = null;

	/**
	 * False while init builds the components, so the setters skip their own validate calls and
	 * init validates once at the end.
	 */
	boolean initialized = false;
	/**
	 * Kept box and frame from the latest DontModalMessageBox call with keepFlag; the next such
	 * call disposes and replaces them.
	 */
	private static Frame oldframe = null;
	private static MsgBox old = null;

	public MsgBox(Frame parent)
	{
		// Builds an empty, hidden box with no buttons; the caller fills it through the setters and
		// shows it.
		super(parent, "", true);
	    this.init("",null,NIL,this.getImage(CROSS),false);
	}

	public MsgBox(Frame parent,String title,String message,int buttonSet,int icon)
	{
		super(parent,title,true);
		this.init(message,null,buttonSet,this.getImage(icon),true);
	}

	public MsgBox(Frame parent, String title, String message,int buttonSet, int icon, int MxWordsPerRow, int MinTextHeight)
	  {
		// Passes false for modality, so showing the box in init returns at once instead of waiting
		// for a click.
		super(parent,title,false);
		this.init(message,null,buttonSet,this.getImage(icon),true);
	}

	public MsgBox(Frame parent,String title,String message,int buttonSet,int icon,boolean isVisible)
	{
		super(parent,title,true);
		this.init(message,null,buttonSet,this.getImage(icon),isVisible);
	}

	public MsgBox(Frame parent,String title,String message,int buttonSet,String iconpath)
	{
		super(parent,title,true);
		this.init(message,null,buttonSet,this.getImage(iconpath),true);
	}

	public MsgBox(Frame parent,String title,String message,Font font,int buttonSet,Image icon, boolean isVisible) {
	  super(parent,title,true);
	  this.init(message,font,buttonSet,icon,isVisible);
	}


	public MsgBox(Frame parent,String title,String message,Font font,int buttonSet,String iconpath)
	{
		super(parent,title,true);
		this.init(message,font,buttonSet,this.getImage(iconpath),true);
	}

	/**
	 * Shows a non-modal OK box on a fresh frame and returns at once. With keepFlag, the earlier
	 * kept box and frame are disposed and replaced; without it, the box and its frame are
	 * disposed once the box is hidden.
	 */
	public static void DontModalMessageBox(String title, String msg, boolean keepFlag) {
	  final Frame frame = new Frame();
	  // Uses the non-modal constructor, so this method returns while the box is still on screen.
	  final MsgBox mb = new MsgBox(frame, title, msg, OK, EXCLAMATION, 1, 1);
	  if (keepFlag) {
	    if (old != null) {
	      old.setVisible(false);
	      old.dispose();
	    }
	    if (oldframe != null) {
	      oldframe.setVisible(false);
	      oldframe.dispose();
	    }
	    old = mb;
	    oldframe = frame;
	  } else {
	    mb.addComponentListener(new ComponentAdapter() {
	      public void componentHidden(ComponentEvent e) {
	        mb.dispose();
	        frame.dispose();
	      }
	    });
	  }
	}

	public static void DontModalMessageBox(String msg, boolean keepFlag) {
	  DontModalMessageBox("Message", msg, keepFlag);
	}

	public static int MessageBox(Frame parent, String title, String message, int buttonSet, int icon) {
	    MsgBox mb = new MsgBox(parent,title,message,buttonSet,icon);
	    // The constructor returns only once the modal box is hidden, so status already holds the
	    // pressed button's bit.
	    int status = mb.getStatus();
	    mb.dispose();
		return status;
	 }

   public static int MessageBox(Frame parent, String title, String message, int color, int buttonSet, int icon) {
            // Built hidden and with no message so that the coloured text can be set before the
            // modal setVisible below blocks for the answer.
            MsgBox mb = new MsgBox(parent,title,null,buttonSet,icon,false);
            mb.setMessage(message,color);
            mb.setVisible(true);
            int status = mb.getStatus();
            mb.dispose();
            mb = null;
            return status;
   }

	public static int MessageBox(Frame parent,String title,String message,int buttonSet,String iconpath)
	{
	    MsgBox mb = new MsgBox(parent,title,message,buttonSet,iconpath);
	    int status = mb.getStatus();
	    mb.dispose();
		mb = null;
	    return status;

	}

	public static int MessageBox(String message)
	{
		return (MessageBox("Message",message));
	}

	public static int MessageBox(String title, String message)
	{
		return MessageBox(title,message,OK,EXCLAMATION);
	  }

	public static int MessageBox(String title,String message,int buttonSet,int icon)
	{
	    Frame frame = new Frame();
	    // Creates the frame's native peer without showing it; the frame stays invisible and is
	    // disposed together with the box.
	    frame.addNotify();
	    MsgBox mb = new MsgBox(frame,title,message,buttonSet,icon);
	    int status = mb.getStatus();
	    mb.dispose();
	    frame.dispose();
		frame = null;
		mb = null;
	    return status;

	}

	public static int YesNoDialog(String title, String message)
	{
		// YES | NO is 4 | 256 = 260, so the result is 4 for Yes or 256 for No.
		return (MessageBox(title, message, YES | NO, EXCLAMATION));
	  }

	public void actionPerformed(ActionEvent evt) {
		// The label identifies the button; clickButton maps it back to its bit.
		String s = ((Button)(evt.getSource())).getLabel();
	    clickButton(s);
	}

	private void clickButton(String label) {
		// Matches the label against BUTTON_LABELS and stores 2^index, e.g. "Cancel" at index 12
		// gives 4096 (CANCEL); an unknown label leaves status unchanged but still hides the box.
		for (int i = 0; i < BUTTON_LABELS.length; i++) {
	      if (BUTTON_LABELS[i].compareTo(label) == 0) {
		      status = (int)(Math.pow(2, i));
		  }
		}
		setVisible(false);
	}

	public void doLayout() {
		Dimension d1=new Dimension(0,0),d2=new Dimension(0,0),d3=new Dimension(0,0);
		if (imgCanvas!=null) d1=imgCanvas.getSize();
		if (textCanvas!=null) d2=textCanvas.getSize();
		if (this.buttonPanel!=null) d3=buttonPanel.getSize();
		// Example with zero insets, no image, a 200x40 text and one 74x23 button panel: w =
		// max(74, 0+200+10)+20 = 230 and h = max(0,40)+23+30 = 93.
		int w = Math.max(d3.width, d1.width+d2.width+10)+20+getInsets().left+getInsets().right;
		int h= Math.max(d1.height, d2.height)+d3.height+30+getInsets().top+getInsets().bottom;
		Dimension frameSize = getToolkit().getScreenSize();
		// Centres the dialog on screen, clamped to 0 when it is larger than the screen.
		setBounds(Math.max(0,(frameSize.width-w)/2),Math.max(0,(frameSize.height-h)/2),w,h);

		// The button panel sits 10 pixels above the bottom inset and is centred horizontally; in
		// the example y = 93-23-10 = 60 and x = (230-74)/2 = 78.
		int y = h-d3.height-getInsets().bottom-10;
		if (buttonPanel!=null) buttonPanel.setLocation((w-d3.width)/2, y);
		int z=y-getInsets().top;
		// Leftover width is split into thirds, used as the gaps before the image and before the
		// text; in the example r = (230-200)/3 = 10, so the text lands at x = 20 and y = (60-40)/2
		// = 10, centred in the space above the buttons.
		int r=(w-getInsets().left-d1.width-getInsets().right-d2.width)/3;
		if (imgCanvas!=null) imgCanvas.setLocation(getInsets().left+r,getInsets().top+(z-d1.height)/2);
		if (textCanvas!=null) textCanvas.setLocation(getInsets().left+r*2+d1.width,getInsets().top+(z-d2.height)/2);
	}

	public int getButtonSet() { return buttonSet; }

	Image getImage(int index) {
		Image img = null;
		return img;
	}

	Image getImage(String path) {
		Image img = null;
		return img;
	}

	public int getStatus(){ return status; }


	void init(String message,Font font,int buttonSet,Image icon,boolean isVisible) {
		// Creates the dialog's native peer before any component is added.
		addNotify();
		// With a null layout, every child is placed by hand in doLayout.
		setLayout(null);
		super.setBackground(SystemColor.control);
		super.setForeground(SystemColor.controlText);
		addWindowListener(this);
		setResizable(true);
		this.setImage(icon);
		setMessage(message,font,null);
		setButtonSet(buttonSet);
		validate();
		// For a shown modal box this blocks until a button hides it, so initialized becomes true
		// only afterwards.
		this.setVisible(isVisible);
		initialized = true;
	}

	public void keyPressed(KeyEvent e) {
		// Enter presses the focused button; other keys are ignored.
		if (e.getKeyCode() != KeyEvent.VK_ENTER) return;
		// Only setButtonSet registers this key listener, and it does so on each button, so the
		// source is a Button.
		Button src = (Button)e.getSource();
		clickButton(src.getLabel());
	}

	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}

	public void setButtonSet(int buttonSet) {
		int i, j, x, buttons_num;
		// Rejects negative masks and any mask above 131071, e.g. 131072.
		if ((buttonSet < 0 || buttonSet > validButtonSet)) {
		throw err;
	  }
		if (buttonPanel!=null) {
	   // Any earlier panel is removed so that repeated calls leave a single button row.
	   remove(buttonPanel);
	   buttonPanel = null;
	   }
	   buttonPanel = new Panel();
	   buttonPanel.setLayout(null);
	   buttonPanel.setBackground(getBackground());
	   this.buttonSet=buttonSet;
	   // Buttons are rebuilt from scratch; the array grows by one for each set bit, scanning bits
	   // from low to high.
	   buttons=null;
	   buttons=new Button[0];
		buttons_num=0;
	   for (j=0;j<maxButtons;j++) {
			// Example: YES | NO (260) has bits 2 and 8 set, giving "Yes" then "No" from left to
			// right.
			if ((buttonSet & (int)Math.pow(2,j))!=0) {
				Button[] temp=new Button[buttons.length+1];
				System.arraycopy(buttons,0,temp,0,buttons.length);
				temp[buttons.length]=new Button(BUTTON_LABELS[j]);
				buttonPanel.add(temp[buttons.length]);
				temp[buttons.length].addActionListener(this);
				temp[buttons.length].addKeyListener(this);
				buttons=temp;
				buttons_num++;
			}
		}
		// The panel is n buttons of width 74 plus 10-pixel gaps between them; two buttons give
		// 74*2+10 = 158 wide and 23 high.
		buttonPanel.setSize(buttonWidth*buttons_num+(buttons_num-1)*10,buttonHeight);
		x=0;
		for (i=0;i<buttons_num;i++) {
			buttons[i].setBounds(x,0,buttonWidth,buttonHeight);
			x+=buttonWidth+10;
		}
		add(buttonPanel);
		if (initialized)
		 this.validate();
	}

	public void setImage(Image icon) {
		if (imgCanvas!=null) {
	   remove(imgCanvas);
	   imgCanvas = null;
	   }
		// With a null icon the old canvas is removed and no image is shown.
		if (icon==null) return;
		imgCanvas = new ImageCanvas(icon);
		add(imgCanvas);
		if (initialized)
		 this.validate();
	}

	public void setImage(String iconpath) {
	    setImage(getImage(iconpath));
	}

	public void setMessage(String message) { setMessage(message,null,null); }
	public void setMessage(String message,int color) {
	    if (textCanvas!=null) {
			remove(textCanvas);
			textCanvas = null;
		}
		// A null or empty message leaves the box without a text canvas.
		if (message==null || message.length()==0) return;
		textCanvas = new FormatTextCanvas(message,color);
		textCanvas.setBackground(getBackground());
		add(textCanvas);
		if (initialized)
		 this.validate();
	}
	public void setMessage(String message,Font font,Color color) {
		if (textCanvas!=null) {
			remove(textCanvas);
			textCanvas = null;
		}
		if (message==null || message.length()==0) return;
		textCanvas = new FormatTextCanvas(message,font);
		textCanvas.setBackground(getBackground());
		// The foreground is overridden only when a colour is given.
		if (color!=null) textCanvas.setForeground(color);
		add(textCanvas);
		if (initialized)
		 this.validate();
	}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {
		// Closing via the window frame is only honoured when the box has no buttons
		if (e.getSource()==this && buttonSet==0) {
			status=CROSS;
			setVisible(false);
		} 
	}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

}
