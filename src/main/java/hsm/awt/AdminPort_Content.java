/*
 * Shows the server's management port in a scrollable form with one text field and Save and Revert
 * buttons, and writes a changed port back through the applet's servlet client. Init must run
 * before the other server-facing methods, because they all read adminapplet. GetValue reads the
 * port with "getmanagerport", keeps it in oldport and fills the field. A key release that leaves
 * the text different from oldport sets HaveModified and enables both buttons. Save sends
 * "setmanagerport" and, on success, makes the typed port the new oldport, while Revert puts
 * oldport back without contacting the server.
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Management port setting.
 **/
public class AdminPort_Content extends Panel implements ConsoleObject, ActionListener, KeyListener, ComponentListener {
    /**
     * Fills the whole panel so the form gains scroll bars when the panel is smaller than the form.
     */
    private ScrollPane scrollPane1;

    /**
     * ContentPanel holds every label, the field and the button panel in a two-column grid, and it
     * is the scroll pane's only child.
     */
    private Panel ContentPanel;
    private Panel ButtonPanel;

    /**
     * The note and LabelLine1 to LabelLine5 take rows 0 to 5 across both columns, and the port
     * label and text field share row 6.
     */
    private CommLabel NoteLabel;
    private CommLabel LabelLine1;
    private CommLabel LabelLine2;
    private CommLabel LabelLine3;
    private CommLabel LabelLine4;
    private CommLabel LabelLine5;
    private CommLabel ServicePortNumberLabel;
    /**
     * On each key release this text is compared with oldport to decide whether the form counts as
     * modified.
     */
    private TextField PortNumberTextField;

    private Button SaveButton;
    private Button RevertButton;

    /**
     * ID and different are set only by Init and are returned unchanged by GetID and GetDifferent.
     */
    private int ID;
    private String different;
    private AdminApplet adminapplet;

    /**
     * Set by keyReleased when the text differs from oldport. It is cleared by GetValue, a
     * successful Save, Revert, HaveHide and HaveShow, and while it is true CanReturn refuses to
     * leave the category.
     */
    private boolean HaveModified = false;
    /**
     * The last port known to be on the server, taken from GetValue or from a successful Save, and
     * the value Revert restores. It is 0 until GetValue succeeds.
     */
    private int oldport;
    private static final int defaultport = 9095;

    /**
     * Create new management port setting.
     **/
    public AdminPort_Content() {
        // Colours and the font set on the panel itself pass down to children that do not set their
        // own.
        setBackground(Color.lightGray);
        setForeground(Color.black);
        Font bigFont = new Font("Dialog", Font.PLAIN, 12);

        setFont(bigFont);
        setLayout(new GridBagLayout());

        scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // Weights of 1.0 and fill BOTH let the scroll pane take all the space in the panel's
        // single cell when the panel is resized.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) getLayout()).setConstraints(scrollPane1, gridBagConstraints1);
        add(scrollPane1);

        ContentPanel = new Panel();
        GridBagLayout gridBagLayout1 = new GridBagLayout();

        ContentPanel.setLayout(gridBagLayout1);
        // A ScrollPane holds only one child, so the whole form is built inside ContentPanel.
        scrollPane1.add(ContentPanel);

        NoteLabel = new CommLabel(ServerManagerResource.getContainString("ServicePort.Note"),
                            0, 0,
                            0, new Font("Dialog",
                            Font.BOLD, 12), Color.lightGray, Color.black);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        // A gridwidth of 2 lets the note span both the label column and the field column.
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        // Only the first row has a top inset of 4. Later rows use 0 at the top and 4 at the
        // bottom, so the gap between rows stays at 4 pixels.
        gridBagConstraints2.insets = new Insets(4, 6, 4, 6);
        ((GridBagLayout) ContentPanel.getLayout()).setConstraints(NoteLabel, gridBagConstraints2);
        ContentPanel.add(NoteLabel);

        LabelLine1 = new CommLabel(ServerManagerResource.getContainString("AdminPort.L1"),
                            0, 0,
                            0, new Font("Dialog",
                            Font.BOLD, 12), Color.lightGray, Color.black);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(0, 6, 4, 6);
        ((GridBagLayout) ContentPanel.getLayout()).setConstraints(LabelLine1, gridBagConstraints3);
        ContentPanel.add(LabelLine1);

        LabelLine2 = new CommLabel(ServerManagerResource.getContainString("AdminPort.L2"),
                            0, 0,
                            0, new Font("Dialog",
                            Font.BOLD, 12), Color.lightGray, Color.black);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(0, 6, 4, 6);
        ((GridBagLayout) ContentPanel.getLayout()).setConstraints(LabelLine2, gridBagConstraints4);
        ContentPanel.add(LabelLine2);

        LabelLine3 = new CommLabel(ServerManagerResource.getContainString("AdminPort.L3"),
                            0, 0,
                            0, new Font("Dialog",
                            Font.BOLD, 12), Color.lightGray, Color.black);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.insets = new Insets(0, 6, 4, 6);
        ((GridBagLayout) ContentPanel.getLayout()).setConstraints(LabelLine3, gridBagConstraints5);
        ContentPanel.add(LabelLine3);

        LabelLine4 = new CommLabel(ServerManagerResource.getContainString("AdminPort.L4"),
                            0, 0,
                            0, new Font("Dialog",
                            Font.BOLD, 12), Color.lightGray, Color.black);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = new Insets(0, 6, 4, 6);
        ((GridBagLayout) ContentPanel.getLayout()).setConstraints(LabelLine4, gridBagConstraints6);
        ContentPanel.add(LabelLine4);

        LabelLine5 = new CommLabel(ServerManagerResource.getContainString("AdminPort.L5"),
                            0, 0,
                            0, new Font("Dialog",
                            Font.BOLD, 12), Color.lightGray, Color.black);

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();

        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 5;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(0, 5, 4, 6);
        ((GridBagLayout) ContentPanel.getLayout()).setConstraints(LabelLine5, gridBagConstraints7);
        ContentPanel.add(LabelLine5);

        ServicePortNumberLabel = new CommLabel(ServerManagerResource.getContainString("AdminPort.L6"),
                            1, 0,
                            0, bigFont, Color.lightGray,
                            Color.black);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();

        // No gridwidth is set, so the label takes column 0 only, beside the text field in column
        // 1.
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 6;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(0, 6, 4, 3);
        ((GridBagLayout) ContentPanel.getLayout()).setConstraints(ServicePortNumberLabel, gridBagConstraints8);
        ContentPanel.add(ServicePortNumberLabel);

        PortNumberTextField = new TextField();
        PortNumberTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
        PortNumberTextField.setBackground(Color.white);
        PortNumberTextField.setForeground(Color.black);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();

        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 6;
        // Both cells in row 6 have weightx 1.0, so spare width is split equally between the label
        // and the field.
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(0, 3, 4, 6);
        ((GridBagLayout) ContentPanel.getLayout()).setConstraints(PortNumberTextField, gridBagConstraints9);
        ContentPanel.add(PortNumberTextField);

        // The buttons get their own grid, nested in row 7 of ContentPanel across both columns.
        ButtonPanel = new Panel();

        GridBagLayout gridBagLayout2 = new GridBagLayout();

        ButtonPanel.setLayout(gridBagLayout2);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();

        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 7;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        gridBagConstraints10.insets = new Insets(0, 6, 6, 6);
        ((GridBagLayout) ContentPanel.getLayout()).setConstraints(ButtonPanel, gridBagConstraints10);
        ContentPanel.add(ButtonPanel);

        SaveButton = new Button(ServerManagerResource.getButtonString("save"));
        SaveButton.setFont(ConsoleConstant.ButtonFont);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();

        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        // fill NONE keeps each button at its preferred size. Save sits in column 0 and Revert in
        // column 1.
        gridBagConstraints11.fill = GridBagConstraints.NONE;
        gridBagConstraints11.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout) ButtonPanel.getLayout()).setConstraints(SaveButton, gridBagConstraints11);
        ButtonPanel.add(SaveButton);

        RevertButton = new Button(ServerManagerResource.getButtonString("revert"));
        RevertButton.setFont(ConsoleConstant.ButtonFont);

        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();

        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.fill = GridBagConstraints.NONE;
        gridBagConstraints12.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout) ButtonPanel.getLayout()).setConstraints(RevertButton, gridBagConstraints12);
        ButtonPanel.add(RevertButton);

        // Listeners are added after every component exists. AWT buttons start enabled, so both
        // stay clickable until GetValue or an action disables them.
        PortNumberTextField.addKeyListener(this);
        SaveButton.addActionListener(this);
        RevertButton.addActionListener(this);
        AdminPort_Content.this.addComponentListener(this);
    }

    /**
     * Before the switched to a different category, the inspection.
     * Whether can to change different categories.
     * @return  true if can leave this category; otherwise false
     **/
    public boolean CanReturn(int method) {
        // While a retry is running, leaving is refused and a non-modal message shows the servlet
        // URL. This test runs before the unsaved-edit test, so the retry message is the one shown.
        if (adminapplet.allcomponent.DuringRetry == true) {
            String prompt = adminapplet.allcomponent.servletclient.getURL().toString();

            MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed") + prompt, true);

            return false;
        }

        // Unsaved edits block the switch, so the user must press Save or Revert first.
        if (HaveModified == true) {
            MsgBox.MessageBox(ServerManagerResource.getContainString(
                    "dontsave"));

            return false;
        } else {
            return true;
        }
    }

    /**
     * Get characteristic values for object.
     * @return  the object specific value.
     * @see    ConsoleObject#Init
     **/
    public String GetDifferent() {
        return this.different;
    }

    /**
     * Get the unique ID of the object.
     * @return the ObjectID
     * @see    ConsoleObject#Init
     **/
    public int GetID() {
        return this.ID;
    }

    /**
     * Obtains the current management port from the server.
     * @see   ConsoleObject#HaveHide
     * @see   ConsoleObject#HaveShow
     **/
    public boolean GetValue(int method) {
        AdminResponse response = null;

        try {
            MessageSendClass request = new MessageSendClass();

            // Method 0 with the name "getmanagerport" asks for the port and sends no arguments.
            request.method = 0;
            request.methodName = "getmanagerport";
            response = adminapplet.allcomponent.servletclient.sendMessage(request);
        } catch (CException err) {
            // A server shutdown starts the applet's retry instead of showing a message, and any
            // other error is shown in a box. In both cases false is returned and the form is left
            // as it was.
            if (err instanceof ServerShutDownException) {
                adminapplet.RetryStart();
            } else {
                MsgBox.MessageBox(err.getMessage());
            }

            return false;
        }

        MessageReceiveClass recmess = response.content;

        // A non-zero succ means the server refused the request, and its CommMessage is shown to
        // the user.
        if (recmess.succ != 0) {
            MsgBox.MessageBox(recmess.CommMessage);

            return false;
        }

        // The port is read from the first element of the reply's IA long array and narrowed to
        // int.
        int portnumber = (int) recmess.IA[0];

        // Only 1025 to 65535 is accepted, the same range Save enforces. For example, 9095 fills
        // the field, while 1024 raises the format error and leaves the field and oldport
        // unchanged.
        if ((portnumber > 1024) && (portnumber < 65536)) {
            oldport = portnumber;
            setPortValue(oldport);
            // Both buttons are disabled because the field now matches the server.
            SaveButton.setEnabled(false);
            RevertButton.setEnabled(false);
            HaveModified = false;
        } else {
            MsgBox.MessageBox("Internal Error",
                "Information format error");

            return false;
        }

        return true;
    }

    /**
     * Clears the modified flag only, and leaves the field text and the button states as they are.
     */
    public void HaveHide(int method) {
        HaveModified = false;
    }

    /**
     * Clears the modified flag only, as HaveHide does.
     */
    public void HaveShow(int method) {
        HaveModified = false;
    }

    /**
     * Here the object is initialized operation (is a factory operation).
     * @param  objectID  The unique ID of the object (Management Console to assign)
     * @param  diff The specific values of the object (Configuration file description)
     * @param  app The instance of the management console Applet.
     **/
    public void Init(int objectID, String diff, AdminApplet app) {
        // Stores the applet, which every server call and retry check later uses through
        // allcomponent.
        this.ID = objectID;
        this.adminapplet = app;
        // A null diff becomes "none", so GetDifferent never returns null once Init has run.
        if (diff == null) {
            diff = "none";
        }
        this.different = new String(diff);
    }

    /**
     * Set the current process blocking or open.
     * @see   AllComponent#setBusy
     * @see   AllComponent#setFree
     **/
    private void SetBusy(boolean busy) {
        // Busy shows the "waited" status text, and free clears the status by passing null.
        // actionPerformed pairs each busy call with a free call on both its error path and its
        // reply path.
        if (busy == true) {
            adminapplet.allcomponent.setBusy();
            adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
        } else {
            adminapplet.allcomponent.setFree();
            adminapplet.allcomponent.ShowStatus(null);
        }
    }

    /**
     * Handles clicks on the save and revert buttons.
     * @param  e    Action event
     **/
    public void actionPerformed(ActionEvent e) {
        // Uses the same retry guard as CanReturn, so neither button does anything while a retry is
        // running.
        if (adminapplet.allcomponent.DuringRetry == true) {
            String prompt = adminapplet.allcomponent.servletclient.getURL().toString();

            MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed") + prompt, true);

            return;
        }

        // Only SaveButton and RevertButton register this listener, so any other source does
        // nothing.
        Object target = e.getSource();

        if (target == SaveButton) {
            int portnumber = defaultport;
            // Trimming accepts surrounding spaces, so " 8080 " parses as 8080.
            String prompt = PortNumberTextField.getText().trim();

            try {
                // Text that is not a number, such as "80a" or an empty field, gives warning W1 and
                // nothing is sent. A value too large for an int, such as "99999999999", also fails
                // here.
                portnumber = Integer.parseInt(prompt);
            } catch (NumberFormatException err) {
                MsgBox.MessageBox(ServerManagerResource.getContainString("warn"), ServerManagerResource.getContainString("ServicePort.W1"));

                return;
            }

            // The port must be 1025 to 65535. For example, 1024 or 70000 gives warning W2 and
            // nothing is sent.
            if ((portnumber <= 1024) || (portnumber >= 65536)) {
                MsgBox.MessageBox(ServerManagerResource.getContainString("warn"), ServerManagerResource.getContainString("ServicePort.W2"));

                return;
            }

            // The console stays busy until the reply arrives or the request fails.
            SetBusy(true);

            AdminResponse response = null;

            try {
                MessageSendClass request = new MessageSendClass();

                // Method 1 "setmanagerport" carries the port as the only element of IA.
                request.method = 1;
                request.methodName = "setmanagerport";
                request.IA = new long[1];
                request.IA[0] = portnumber;
                response = adminapplet.allcomponent.servletclient.sendMessage(request);
            } catch (CException err) {
                // The busy state is cleared before any message appears, so a failed request does
                // not leave the console blocked.
                SetBusy(false);
                if (err instanceof ServerShutDownException) {
                    adminapplet.RetryStart();
                } else {
                    MsgBox.MessageBox(err.getMessage());
                }

                return;
            }

            // The busy state is cleared before succ is checked, so a refused save also frees the
            // console.
            SetBusy(false);

            MessageReceiveClass recmess = response.content;

            // On a refusal, oldport, the buttons and HaveModified stay unchanged, so the user can
            // try again or revert.
            if (recmess.succ != 0) {
                MsgBox.MessageBox(recmess.CommMessage);

                return;
            }

            // The saved value becomes the new baseline, but the field is not rewritten. For
            // example, " 8080" keeps its space while oldport becomes 8080.
            oldport = portnumber;
            SaveButton.setEnabled(false);
            RevertButton.setEnabled(false);
            HaveModified = false;
        } else if (target == RevertButton) {
            // Restores the text from oldport and resets the state without contacting the server.
            setPortValue(oldport);
            SaveButton.setEnabled(false);
            RevertButton.setEnabled(false);
            HaveModified = false;
        }
    }

    /**
     * Invoked when the component has been hidden.
     * @param e the component event
     **/
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Invoked when the component has been moved.
     * @param e    the component event
     **/
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Invoked when the component has been resized; lays out the panels again.
     * @param e    the component event
     **/
    public void componentResized(ComponentEvent e) {
        // Lays out from the outside in, so the scroll pane has its new size before the content
        // panel inside it is laid out.
        doLayout();
        scrollPane1.doLayout();
        ContentPanel.doLayout();
    }

    /**
     * Invoked when the component has been shown; lays out the panels again.
     * @param e the component event
     **/
    public void componentShown(ComponentEvent e) {
        // Repeats the resize layout when the panel becomes visible.
        doLayout();
        scrollPane1.doLayout();
        ContentPanel.doLayout();
    }

    /**
     * Handling keyboard by the host computer interface signal sent.
     * @param e    the key event
     **/
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // Once the flag is set, later key releases skip the check, so typing the original value
        // back keeps both buttons enabled. The comparison is exact text: "09095" and " 9095" both
        // differ from an oldport of 9095, while arrow keys that leave "9095" unchanged do not set
        // the flag.
        if (HaveModified == false) {
            if (String.valueOf(oldport).equals(PortNumberTextField.getText())) {
            } else {
                SaveButton.setEnabled(true);
                RevertButton.setEnabled(true);
                HaveModified = true;
            }
        }
    }

    /**
     * Handling keyboard by the host computer interface signal sent.
     * @param e    the key event
     **/
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Writes the port in decimal form. This produces no key event, so HaveModified is not changed
     * by it.
     */
    private void setPortValue(int portNumber) {
        String port = String.valueOf(portNumber);

        PortNumberTextField.setText(port);
    }
}
