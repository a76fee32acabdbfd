package unnamed;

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

/**
 * Class for a very basic modal message dialog. Offers the option of
 * a custom icon and a custom set of buttons.
 * The dialog can only be closed with the title bar "X" as long as
 * there are no buttons.
 */

public class MsgBox extends Dialog implements ActionListener, WindowListener, KeyListener {

    public static String[] buttonLabels = {
            "Order", "OK", "Yes", "Yes to all", "Back", "Next",
            "Retry", "Continue", "No", "No to all", "Move", "Delete",
            "Cancel", "Exit", "Help", "Finish", "Another"
    };
    public int buttonCount = buttonLabels.length;
    public int allButtonsMask = (int) Math.pow(2, buttonCount) - 1;
    public Button[] buttons = new Button[0];

    public static final int MB_NONE = 0x0000;
    public static final int MB_ORDER = 0x0001;
    public static final int MB_OK = 0x0002;
    public static final int MB_YES = 0x0004;
    public static final int MB_YES_TO_ALL = 0x0008;
    public static final int MB_BACK = 0x0010;
    public static final int MB_NEXT = 0x0020;
    public static final int MB_RETRY = 0x0040;
    public static final int MB_CONTINUE = 0x0080;
    public static final int MB_NO = 0x0100;
    public static final int MB_NO_TO_ALL = 0x0200;
    public static final int MB_MOVE = 0x0400;
    public static final int MB_DELETE = 0x0800;
    public static final int MB_CANCEL = 0x1000;
    public static final int MB_EXIT = 0x2000;
    public static final int MB_HELP = 0x4000;
    public static final int MB_FINISH = 0x8000;
    public static final int MB_ANOTHER = 0x10000;
    public static final int MB_ALL = -1;

    public static final int ICON_QUESTION = 0;
    public static final int ICON_EXCLAIM = 1;
    public static final int ICON_STOP = 2;
    public static final int ICON_HAND = 3;

    public static String[] ICON_FILES = {
            "question.gif", "exclaim.gif", "stop.gif", "hand.gif"
    };

    public int buttonSet = MB_NONE;
    public int result = MB_NONE;

    public int buttonWidth = 74;
    public int buttonHeight = 23;

    public ArrayIndexOutOfBoundsException badButtonSetError =
            new ArrayIndexOutOfBoundsException("\nMsgBox: [ERROR] No such button set available");

    public ImageCanvas iconCanvas = null;
    public MessageLabel messageLabel = null;
    public Panel buttonPanel = null;

    public boolean shown = false;

    public MsgBox(Frame parent) {
        super(parent, "", true);
        init("", null, MB_NONE, loadIcon(-1), false);
    }

    public MsgBox(Frame parent, String title, String message, int buttonSet, int icon) {
        super(parent, title, true);
        init(message, null, buttonSet, loadIcon(icon), true);
    }

    public MsgBox(Frame parent, String title, String message, int buttonSet, int icon, boolean visible) {
        super(parent, title, true);
        init(message, null, buttonSet, loadIcon(icon), visible);
    }

    public MsgBox(Frame parent, String title, String message, int buttonSet, String iconFileName) {
        super(parent, title, true);
        init(message, null, buttonSet, loadImage(iconFileName), true);
    }

    public MsgBox(Frame parent, String title, String message,
                  Font messageFont, int buttonSet, Image icon,
                  boolean visible) {
        super(parent, title, true);
        init(message, messageFont, buttonSet, icon, visible);
    }

    public MsgBox(Frame parent, String title, String message,
                  Font messageFont, int buttonSet, String iconFileName) {
        super(parent, title, true);
        init(message, messageFont, buttonSet, loadImage(iconFileName), true);
    }


    public static int showMessage(Frame parent, String title, String message,
                                  int buttonSet, int icon) {
        MsgBox dialog = new MsgBox(parent, title, message, buttonSet, icon);
        int choice = dialog.getResult();
        dialog.dispose();
        return choice;
    }

    public static int showMessageSized(Frame parent, String title, String message, int size,
                                       int buttonSet, int icon) {
        MsgBox dialog = new MsgBox(parent, title, null, buttonSet, icon, false);
        dialog.setMessageWithSize(message, size);
        dialog.setVisible(true);
        int choice = dialog.getResult();
        dialog.dispose();
        dialog = null;
        return choice;
    }

    public static int showMessageWithIconFile(Frame parent, String title, String message,
                                              int buttonSet, String iconFileName) {
        MsgBox dialog = new MsgBox(parent, title, message, buttonSet, iconFileName);
        int choice = dialog.getResult();
        dialog.dispose();
        dialog = null;
        return choice;
    }


    public static int showMessageNoOwner(String title, String message,
                                         int buttonSet, int icon) {
        // A temporary parent frame is created for the dialog
        Frame virtualParent = new Frame();
        virtualParent.addNotify();

        MsgBox dialog = new MsgBox(virtualParent, title, message, buttonSet, icon);
        int choice = dialog.getResult();
        dialog.dispose();
        virtualParent.dispose();
        dialog = null;
        virtualParent = null;
        return choice;
    }

    public void actionPerformed(ActionEvent e) {
        selectButton(((Button) e.getSource()).getLabel());
    }

    private void selectButton(String buttonText) {
        for (int i = 0; i < buttonLabels.length; i++) {
            if (buttonLabels[i].compareTo(buttonText) == 0) {
                result = (int) Math.pow(2, i);
            }
        }
        setVisible(false);
    }

    // Calculates the size of the dialog according to icon and message size and
    // positions the basic components accordingly.
    public void doLayout() {
        Dimension iconSize = new Dimension(0, 0);
        Dimension msgSize = new Dimension(0, 0);
        Dimension buttonPanelSize = new Dimension(0, 0);

        if (iconCanvas != null) {
            iconSize = iconCanvas.getSize();
        }

        if (messageLabel != null) {
            msgSize = messageLabel.getSize();
        }

        if (buttonPanel != null) {
            buttonPanelSize = buttonPanel.getSize();
        }

        int contentWidth = Math.max(buttonPanelSize.width, (iconSize.width + msgSize.width + 10)) + 20;
        int contentHeight = Math.max(iconSize.height, msgSize.height) + buttonPanelSize.height + 30;

        // get the required size
        int width = contentWidth + getInsets().left + getInsets().right;
        int height = contentHeight + getInsets().top + getInsets().bottom;

        Dimension screenSize = getToolkit().getScreenSize();
        setBounds(
                Math.max(0, (screenSize.width - width) / 2),
                Math.max(0, (screenSize.height - height) / 2),
                width, height);

        int buttonY = height - buttonPanelSize.height - getInsets().bottom - 10;

        if (buttonPanel != null) {
            buttonPanel.setLocation((width - buttonPanelSize.width) / 2, buttonY);
        }

        int compHeight = buttonY - getInsets().top;
        int px = ((width - getInsets().left) - (iconSize.width) - (getInsets().right) - msgSize.width) / 3;

        if (iconCanvas != null) {
            iconCanvas.setLocation(getInsets().left + px,
                    getInsets().top + (compHeight - iconSize.height) / 2);
        }

        if (messageLabel != null) {
            messageLabel.setLocation(
                    getInsets().left + (px * 2) + iconSize.width,
                    getInsets().top + (compHeight - msgSize.height) / 2);
        }
    }

    /**
     * Get the set of buttons
     */
    public int getButtonSet() {
        return buttonSet;
    }

    /**
     * Load the system icon and return the result or null.
     * MediaTracker is used, so that the icon is guaranteed to load.
     */
    public Image loadIcon(int iconIndex) {
        Image res = null;
        if (0 <= iconIndex && iconIndex < 4) {
            MediaTracker tracker = new MediaTracker(this);

            res = loadGifResource(ICON_FILES[iconIndex]);
            tracker.addImage(res, 0);
            try {
                tracker.waitForID(0);
            } catch (Exception e) {
            }

        }
        return res;
    }

    // Loads an image file and waits until it is fully loaded
    public Image loadImage(String name) {
        Image image = getToolkit().getImage(name);
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        try {
            tracker.waitForID(0);
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * Get the current result (e.g., which button the user pressed)
     */
    public int getResult() {
        return result;
    }

    public void init(String msg, Font msgFont, int bSet, Image icon, boolean visible) {
        addNotify();
        setLayout(null);
        super.setBackground(SystemColor.control);
        super.setForeground(SystemColor.controlText);
        addWindowListener(this);
        setResizable(true);

        setIcon(icon);
        setMessageStyled(msg, msgFont, null);
        setButtonSet(bSet);
        validate();
        setVisible(visible);
        shown = true;
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            selectButton(((Button) e.getSource()).getLabel());

        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }


    /**
     * Load an image resource as GIF file.
     * Exceptions will simply be printed and result in null.
     */
    public Image loadGifResource(String fileName) {
        Image res = null;
        try {
            // get image from package location of this class
            URL imageUrl = getClass().getResource("gif/" + fileName);
            if (imageUrl != null) {
                ImageProducer producer = (ImageProducer) imageUrl.getContent();
                res = createImage(producer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Defines a set of buttons. One or multiple buttons can be specified,
     * e.g.: MB_YES | MB_NO_TO_ALL | MB_CANCEL
     */
    public void setButtonSet(int buttonSet) {
        if (0 <= buttonSet && buttonSet <= allButtonsMask) {
            if (buttonPanel != null) {
                remove(buttonPanel);
                buttonPanel = null;
            }
            buttonPanel = new Panel();
            buttonPanel.setLayout(null);
            buttonPanel.setBackground(getBackground());
            this.buttonSet = buttonSet;
            buttons = null;
            buttons = new Button[0];
            int span = 0;
            for (int i = 0; i < buttonCount; i++) {
                if ((buttonSet & (int) Math.pow(2, i)) != 0) {
                    Button newBut[] = new Button[buttons.length + 1];
                    System.arraycopy(buttons, 0, newBut, 0, buttons.length);
                    newBut[buttons.length] = new Button(buttonLabels[i]);
                    buttonPanel.add(newBut[buttons.length]);
                    newBut[buttons.length].addActionListener(this);
                    newBut[buttons.length].addKeyListener(this);
                    buttons = null;
                    buttons = newBut;
                    span++;
                }
            }
            buttonPanel.setSize(buttonWidth * span + (span - 1) * 10, buttonHeight);
            int x = 0;
            for (int i = 0; i < span; i++) {
                buttons[i].setBounds(x, 0, buttonWidth, buttonHeight);
                x += buttonWidth + 10;
            }
            add(buttonPanel);
            if (shown) {
                validate();
            }
        } else {
            throw badButtonSetError;
        }
    }

    /**
     * Set the icon image.
     * If null is passed, no icon will be shown.
     */
    public void setIcon(Image icon) {
        if (iconCanvas != null) {
            remove(iconCanvas);
            iconCanvas = null;
        }
        if (icon != null) {
            iconCanvas = new ImageCanvas(icon);
            add(iconCanvas);
            if (shown) {
                validate();
            }
        }
    }

    /**
     * Load the icon image from file.
     * For more details cf. {@link #setIcon setIcon()}
     */
    public void setIconFile(String filename) {
        setIcon(loadImage(filename));
    }

    /**
     * Sets the message. An existing message will be substituted.
     * For more details cf. {@link #setMessageStyled setMessageStyled()}
     */
    public void setMessage(String text) {
        setMessageStyled(text, null, null);
    }

    /**
     * Sets the message of the dialog. An existing message will be
     * substituted. A null or empty text removes the message.
     *
     * @param text the message text.
     * @param lineLength the size passed on to the message label.
     */
    public void setMessageWithSize(String text, int lineLength) {
        if (messageLabel != null) {
            remove(messageLabel);
            messageLabel = null;
        }
        if (text != null && text.length() != 0) {
            messageLabel = new MessageLabel(text, lineLength);
            messageLabel.setBackground(getBackground());
            add(messageLabel);
            if (shown) {
                validate();
            }
        }
    }

    /**
     * Sets the message of the dialog. An existing message will be
     * substituted. A null or empty text removes the message.
     * If a color is passed, the foreground color of the label will
     * be set to that color, otherwise the dialog's color setting
     * will be used.
     *
     * @param text the message text.
     */
    public void setMessageStyled(String text, Font font, Color color) {
        if (messageLabel != null) {
            remove(messageLabel);
            messageLabel = null;
        }
        if (text != null && text.length() != 0) {
            messageLabel = new MessageLabel(text, font);
            messageLabel.setBackground(getBackground());
            if (color != null) {
                messageLabel.setForeground(color);
            }
            add(messageLabel);
            if (shown) {
                validate();
            }
        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        if (e.getSource() == this && buttonSet == MB_NONE) {
            result = MB_ALL;
            setVisible(false);
        }
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }
}
