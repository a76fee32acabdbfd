/*
 * Shows a modal AWT message dialog with an optional icon, word-wrapped text and a row of buttons
 * chosen by a bit mask, and reports which button closed it. Each constructor funnels into init,
 * which creates the icon canvas, text canvas and button panel and then validates, so the
 * overridden doLayout sizes and centres the dialog around them. Because the dialog is modal,
 * making it visible blocks until clickButton or windowClosing hides it, after which status holds
 * the chosen button's flag. The static MessageBox helpers wrap this sequence: build, wait, read
 * status, dispose.
 */
package connector;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.ImageProducer;
import java.net.URL;

import unnamed.ImageCanvas;
import unnamed.WrappedTextCanvas;

public class MsgBox
    extends Dialog
    implements ActionListener, WindowListener, KeyListener
{
    /**
     * Label i belongs to flag 2^i, so this order must match the constants below: index 0 "Order"
     * is ORDER = 1 and index 12 "Cancel" is CANCEL = 4096.
     */
    public static String[] BUTTON_LABELS = new String[]{
	"Order", "OK", "Yes", "Yes to all", "Back", "Next", "Retry", "Continue", "No", "No to all", "Move", "Delete", "Cancel", "Exit", "Help", "Finish", "Another"
    };

    public int maxButtons = BUTTON_LABELS.length;
    /**
     * Covers every combination of the 17 flags: 2^17 - 1 = 131071, and setButtonSet rejects masks
     * outside 0..131071.
     */
    public int validButtonSet = (int) Math.pow(2.0, maxButtons) - 1;
    public Button[] buttons = new Button[0];
    /**
     * Flags combine with |; for example OK | CANCEL = 4098 shows OK and Cancel, and NIL shows no
     * buttons.
     */
    public final static int
	NIL = 0, ORDER = 1, OK = 2, YES = 4, YES_TO_ALL = 8,
	BACK = 16, NEXT = 32, RETRY = 64, CONTINUE = 128,
	NO = 256, NO_TO_ALL = 512, MOVE = 1024, DELETE = 2048, CANCEL = 4096,
	EXIT = 8192, HELP = 16384, FINISH = 32768, ANOTHER = 65536;
    /**
     * INFORMATION to HAND index the icons array; CROSS is -1, which getImage(int) turns into no
     * icon.
     */
    public final static int
	CROSS = 0xFFFFFFFF, INFORMATION = 0, EXCLAMATION = 1, STOP = 2, HAND = 3;

    public static String[] icons = new String[]{
	"question.gif", "exclaim.gif", "stop.gif", "hand.gif"
    };

    /**
     * Mask last passed to setButtonSet; windowClosing closes the dialog only while this is 0.
     */
    public int buttonSet = 0;
    /**
     * Flag of the last button clicked, -1 after a window close with no buttons, or 0 if neither
     * has happened.
     */
    public int status = 0;
    /**
     * Pixel size of every button; setButtonSet places them 10 pixels apart.
     */
    public int buttonWidth = 74, buttonHeight = 23;
    /**
     * A single instance, thrown by setButtonSet for an out-of-range mask.
     */
    public ArrayIndexOutOfBoundsException err = new ArrayIndexOutOfBoundsException(
	"\nMsgBox: [ERROR] No such button set available");

    public ImageCanvas imgCanvas = null;
    public WrappedTextCanvas textCanvas = null;
    public Panel buttonPanel = null;
    /**
     * Set true at the end of init; until then the setters skip validate, so init lays the dialog
     * out once.
     */
    public boolean initialized = false;

    /**
     * Builds a hidden dialog with no text, no buttons and no icon (CROSS loads none), ready to be
     * filled through the setters before it is shown.
     */
    public MsgBox(Frame parent) {
	super(parent, "", true);
	init("", null, 0, this.getImage(MsgBox.CROSS), false);
    }

    public MsgBox(Frame parent, String title, String message, int buttons, int iconType) {
	super(parent, title, true);
	init(message, null, buttons, getImage(iconType), true);
    }


    /**
     * With blnShow false the dialog is built but not shown, so the caller can change it before
     * calling setVisible(true).
     */
    public MsgBox(Frame parent, String title, String message, int buttons, int iconType, boolean blnShow) {
	super(parent, title, true);
	init(message, null, buttons, getImage(iconType), blnShow);
    }

    public MsgBox(Frame parent, String title, String message, Font font, int buttons, String iconFile) {
	super(parent, title, true);
	init(message, font, buttons, this.getImage(iconFile), true);
    }

    public MsgBox(Frame parent, String title, String message, Font font, int buttons, Image img, boolean blnShow) {
	super(parent, title, true);
	init(message, font, buttons, img, blnShow);
    }

    public MsgBox(Frame parent, String title, String message, int buttons, String iconFile) {
	super(parent, title, true);
	init(message, null, buttons, getImage(iconFile), true);
    }

    /**
     * The constructor shows the modal dialog and returns only after it is hidden, so status is
     * already final when read here.
     */
    public static int MessageBox(Frame parent, String title, String message, int buttons, int iconType) {
	MsgBox box = new MsgBox(parent, title, message, buttons, iconType);
	int status = box.getStatus();
	box.dispose();
	box = null;
	return status;
    }

    /**
     * Built hidden and with no message so that the text canvas can be created with an alignment,
     * which no constructor offers; initialized is already true, so setMessage validates.
     */
    public static int MessageBox(Frame parent, String title, String message, int align, int buttons, int iconType) {
	MsgBox box = new MsgBox(parent, title, null, buttons, iconType, false);
	box.setMessage(message, align);
	box.setVisible(true);
	int status = box.getStatus();
	box.dispose();
	box = null;
	return status;
    }

    public static int MessageBox(Frame parent, String title, String message, int buttons, String iconFile) {
	MsgBox box = new MsgBox(parent, title, message, buttons, iconFile);
	int status = box.getStatus();
	box.dispose();
	box = null;
	return status;
    }

    /**
     * Creates a hidden Frame as owner, with addNotify giving it a native peer, and disposes of it
     * together with the dialog.
     */
    public static int MessageBox(String title, String message, int buttons, int iconType) {
	Frame parent = new Frame();
	parent.addNotify();
	MsgBox box = new MsgBox(parent, title, message, buttons, iconType);
	int status = box.getStatus();
	box.dispose();
	parent.dispose();
	box = null;
	parent = null;
	return status;
    }

    public void actionPerformed(ActionEvent e) {
	clickButton(((Button) e.getSource()).getLabel());
    }

    /**
     * Maps a label back to its index i and sets status to 2^i, so "Retry" at index 6 gives 64 =
     * RETRY; an unknown label leaves status unchanged. Hiding the dialog ends the modal wait.
     */
    private void clickButton(String label) {
	for (int i = 0; i < MsgBox.BUTTON_LABELS.length; i++)
	    if (MsgBox.BUTTON_LABELS[i].compareTo(label) == 0)
		status = (int) Math.pow(2.0, i);
	setVisible(false);
    }

    /**
     * Runs on validate and sizes the dialog from the current sizes of its child components, then
     * centres it on the screen.
     */
    public void doLayout() {
	Dimension dimIcon = new Dimension(0, 0),
	    dimText = new Dimension(0, 0),
	    dimButton = new Dimension(0, 0);
	if (imgCanvas != null)
	    dimIcon = imgCanvas.getSize();
	if (textCanvas != null)
	    dimText = textCanvas.getSize();
	if (buttonPanel != null)
	    dimButton = buttonPanel.getSize();
	// Width fits the wider of the button row and icon plus text plus 10, with 20 pixels of margin;
	// height stacks the taller of icon and text above the buttons, with 30 pixels of margin.
	int w = Math.max(dimButton.width, dimIcon.width + dimText.width + 10) + 20 + this.getInsets().left + this.getInsets().right;
	int h = Math.max(dimIcon.height, dimText.height) + dimButton.height + 30 + this.getInsets().top + this.getInsets().bottom;
	Dimension dimScreen = getToolkit().getScreenSize();
	// Clamped at 0, so a dialog larger than the screen starts at the screen's top-left corner.
	setBounds(Math.max(0, (dimScreen.width - w) / 2),
	    Math.max(0, (dimScreen.height - h) / 2), w, h);
	// Buttons sit 10 pixels above the bottom inset; the strip above them, rh, is the area where
	// icon and text are centred vertically.
	int buttonY = h - dimButton.height - this.getInsets().bottom - 10;
	if (buttonPanel != null)
	    buttonPanel.setLocation((w - dimButton.width) / 2, buttonY);
	int rh = buttonY - this.getInsets().top;
	// Splits the horizontal room left over by icon and text into thirds: before the icon, between
	// icon and text, and after the text. With w 300, insets of 4 and 4, an icon of 32 and text of
	// 200, xSpace is 20.
	int xSpace = (w - this.getInsets().left - dimIcon.width - this.getInsets().right
	    - dimText.width) / 3;
	if (imgCanvas != null)
	    imgCanvas.setLocation(this.getInsets().left + xSpace,
		this.getInsets().top + (rh - dimIcon.height) / 2);
	if (textCanvas != null)
	    textCanvas.setLocation(this.getInsets().left + 2 * xSpace + dimIcon.width,
		this.getInsets().top + (rh - dimText.height) / 2);
    }

    public int getButtonSet() {
	return buttonSet;
    }

    /**
     * Loads icons[iconType] for values 0 to 3 and waits until it has loaded; any other value,
     * CROSS included, yields null and therefore no icon.
     */
    public Image getImage(int iconType) {
	Image img = null;
	if (iconType >= 0)
	    if (iconType < 4) {
		MediaTracker tracker = new MediaTracker(this);
		img = loadImage(icons[iconType]);
		tracker.addImage(img, 0);
		try {
		    tracker.waitForID(0);
		}
		catch (Exception e) {}
	    }
	return img;
    }

    /**
     * Reads the image from a file path through the Toolkit and waits for it; an interrupted wait
     * is ignored.
     */
    public Image getImage(String iconFile) {
	Image img = getToolkit().getImage(iconFile);
	MediaTracker tracker = new MediaTracker(this);
	tracker.addImage(img, 0);
	try {
	    tracker.waitForID(0);
	}
	catch (Exception e) {}
	return img;
    }

    public int getStatus() {
	return status;
    }

    /**
     * Order matters: addNotify creates the native peer so getInsets gives real values in doLayout,
     * and all parts are added before the single validate. With show true, setVisible blocks on the
     * modal dialog, so initialized becomes true only after the dialog is hidden.
     */
    public void init(String message, Font font, int buttons, Image img, boolean show) {
	addNotify();
	setLayout(null);
	super.setBackground(SystemColor.control);
	super.setForeground(SystemColor.controlText);
	this.addWindowListener(this);
	setResizable(true);
	setImage(img);
	setMessage(message, font, null);
	setButtonSet(buttons);
	validate();
	setVisible(show);
	initialized = true;
    }

    /**
     * Only buttons register this listener, so the source is a Button; Enter acts like a click on
     * the focused button.
     */
    public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_ENTER)
	    clickButton(((Button) e.getSource()).getLabel());
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

    /**
     * Looks up gif/<name> relative to this class's package; returns null when the resource is
     * absent and prints the stack trace of any exception raised while loading.
     */
    public Image loadImage(String imgFile) {
	Image img = null;
	try {
	    URL imgURL = getClass().getResource("gif/" + imgFile);
	    if (imgURL != null)
		img = createImage((ImageProducer) imgURL.getContent());
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	return img;
    }

    /**
     * Replaces the button panel with one button per set bit, placed left to right in ascending bit
     * order.
     */
    public void setButtonSet(int buttons) {
	if (buttons < 0 || buttons > validButtonSet)
	    throw err;

	if (this.buttonPanel != null) {
	    this.remove(buttonPanel);
	    buttonPanel = null;
	}

	buttonPanel = new Panel();
	buttonPanel.setLayout(null);
	buttonPanel.setBackground(getBackground());
	buttonSet = buttons;
	this.buttons = null;
	this.buttons = new Button[0];
	int bnCount = 0;
	// Grows the array by one for each set bit, so buttons[k] holds the button for the k-th set
	// bit.
	for (int i = 0; i < maxButtons; i++)
	    if ((buttonSet & (int) Math.pow(2.0, i)) != 0) {
		Button[] newButtons = new Button[this.buttons.length + 1];
		System.arraycopy(this.buttons, 0, newButtons, 0, this.buttons.length);
		newButtons[this.buttons.length] = new Button(BUTTON_LABELS[i]);
		buttonPanel.add(newButtons[this.buttons.length]);
		newButtons[this.buttons.length].addActionListener(this);
		newButtons[this.buttons.length].addKeyListener(this);
		this.buttons = null;
		this.buttons = newButtons;
		newButtons = null;
		bnCount++;
	    }

	// Row width is 74 per button plus 10 per gap: OK | CANCEL gives 2*74 + 10 = 158.
	buttonPanel.setSize(buttonWidth * bnCount + (bnCount - 1) * 10, buttonHeight);
	int x = 0;
	for (int i = 0; i < bnCount; i++) {
	    this.buttons[i].setBounds(x, 0, buttonWidth, buttonHeight);
	    x += buttonWidth + 10;
	}
	this.add(buttonPanel);

	if (initialized)
	    validate();
    }

    /**
     * Swaps the icon canvas; passing null removes the icon.
     */
    public void setImage(Image img) {
	if (this.imgCanvas != null) {
	    this.remove(imgCanvas);
	    imgCanvas = null;
	}

	if (img != null) {
	    imgCanvas = new ImageCanvas(img);
	    this.add(imgCanvas);
	    if (initialized)
		validate();
	}
    }

    public void setImage(String iconFile) {
	setImage(getImage(iconFile));
    }

    public void setMessage(String text) {
	setMessage(text, null, null);
    }

    /**
     * Works like the three-argument form but passes an alignment to WrappedTextCanvas instead of a
     * font; null or empty text removes the message.
     */
    public void setMessage(String text, int align) {
	if (textCanvas != null) {
	    this.remove(textCanvas);
	    textCanvas = null;
	}
	if ((text == null) || (text.length() == 0))
	    return;
	textCanvas = new WrappedTextCanvas(text, align);
	textCanvas.setBackground(getBackground());
	this.add(textCanvas);

	if (initialized)
	    validate();
    }

    /**
     * Replaces the text canvas; a null foreground keeps the inherited colour, and null or empty
     * text leaves no message.
     */
    public void setMessage(String text, Font font, Color foreground) {
	if (textCanvas != null) {
	    this.remove(textCanvas);
	    textCanvas = null;
	}
	if ((text == null) || (text.length() == 0))
	    return;
	textCanvas = new WrappedTextCanvas(text, font);
	textCanvas.setBackground(getBackground());
	if (foreground != null)
	    textCanvas.setForeground(foreground);
	this.add(textCanvas);

	if (initialized)
	    validate();
    }

    public void windowActivated(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    /**
     * The window close control works only when there are no buttons, setting status to -1 and
     * hiding the dialog; while buttons are shown, the user must press one.
     */
    public void windowClosing(WindowEvent e) {
	if (e.getSource() == this)
	    if (buttonSet == 0) {
		status = 0xFFFFFFFF;
		setVisible(false);
	    }
    }

    public void windowDeactivated(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowIconified(WindowEvent e) {}

    public void windowOpened(WindowEvent e) {}
}
