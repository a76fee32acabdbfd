/*
 * Shows a modal-style dialog that collects a name and a class text for a new servlet, laid out as
 * two label-and-field rows above an OK and a Cancel button. OK with both trimmed fields non-empty
 * sets returnType to 1 and closes. OK with either field empty sets returnType to 0, calls
 * content.ButtonEnabled(), shows a warning and stays open. Cancel and the window close box set
 * returnType to 0. Every close path runs through end() and the overridden setVisible(false), which
 * clears content's form-showing flag and disposes the dialog.
 */
package hsm.awt;

import admin.ConsoleConstant;
import admin.MsgBox;

import hsm.app.AddRootIpProperty;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// 用来添加一个新的Servlet的对话框
public class AddServlet extends AddRootIpProperty implements ActionListener,
        WindowListener, ConsoleConstant
{
    public Frame ownerFrame;
    public Panel outerPanel;
    public Panel buttonPanel;
    public StringFrame servletFrame;
    public TextField NewNameTextField;
    public TextField NewClassTextField;
    public CommLabel nameLabel;
    public CommLabel classLabel;
    public Button cancelButton;
    public Button okButton;
    /**
     * Shared with the caller: setVisible reports showing and hiding through ChangeHaveFormShow,
     * and a rejected OK calls ButtonEnabled on it. It is dereferenced without a null check, so it
     * must not be null.
     */
    public AddConfigDeleteServlet_Content content;
    /**
     * Becomes 1 only when OK is pressed with both fields non-empty. It is 0 after cancel, window
     * close or a rejected OK.
     */
    public int returnType;
    public int spareIndex;

    public AddServlet(Frame parent,
                      AddConfigDeleteServlet_Content content,
                      String theTitle)
    {
        // The parent becomes the dialog's owner and theTitle its title.
        super(parent, theTitle);
        this.content = content;
        setBackground(Color.lightGray);
        setForeground(Color.black);
        Font normalFont = new Font("Dialog", Font.PLAIN, 12);
        Font boldFont = new Font("Dialog", Font.BOLD, 12);
        setFont(normalFont);
        // Set up outer panel
        outerPanel = new Panel();
        GridBagLayout GridBagLayout1 = new GridBagLayout();
        outerPanel.setLayout(GridBagLayout1);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) getLayout()).setConstraints(outerPanel, c);
        add(outerPanel);
        // The titled frame holds both label-and-field rows; its heading text comes from a resource
        // key and uses the bold font.
        servletFrame = new StringFrame(ServerManagerResource
                .getContainString("Servlet.L7"), boldFont);
        GridBagLayout GridBagLayout2 = new GridBagLayout();
        servletFrame.setLayout(GridBagLayout2);
        // Set up ServletFrame
        GridBagConstraints c0 = new GridBagConstraints();
        c0.gridx = 0;
        c0.gridy = 0;
        c0.weightx = 1.0;
        c0.weighty = 1.0;
        c0.anchor = GridBagConstraints.WEST;
        c0.fill = GridBagConstraints.BOTH;
        // The smaller bottom inset keeps the frame close to the button panel placed below it.
        c0.insets = new Insets(10, 12, 6, 12);
        ((GridBagLayout) outerPanel.getLayout()).setConstraints(servletFrame, c0);
        outerPanel.add(servletFrame);
        // Set up the name label
        nameLabel = new CommLabel(ServerManagerResource
                .getContainString("Servlet.L8"), 0, 0,
                0, normalFont, Color.lightGray, Color.black);
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = 0;
        c1.anchor = GridBagConstraints.WEST;
        // The label has no weightx, so it keeps its preferred width and all extra width goes to
        // the text field beside it.
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(15, 8, 4, 0);
        ((GridBagLayout) servletFrame.getLayout()).setConstraints(nameLabel, c1);
        servletFrame.add(nameLabel);
        // 名字的textField
        NewNameTextField = new TextField();
        NewNameTextField.setBackground(Color.white);
        NewNameTextField.setForeground(Color.black);
        NewNameTextField.setFont(normalFont);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 1;
        c2.gridy = 0;
        // Spanning three columns with weightx 1.0 lets the field stretch across the rest of the
        // row as the dialog widens.
        c2.gridwidth = 3;
        c2.gridheight = 1;
        c2.weightx = 1.0;
        c2.anchor = GridBagConstraints.WEST;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = new Insets(15, 0, 4, 8);
        ((GridBagLayout) servletFrame.getLayout()).setConstraints(NewNameTextField, c2);
        servletFrame.add(NewNameTextField);
        // 类名的标签
        classLabel = new CommLabel(ServerManagerResource
                .getContainString("Servlet.L9"), 0, 0,
                0, normalFont, Color.lightGray, Color.black);
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0;
        c3.gridy = 1;
        c3.anchor = GridBagConstraints.WEST;
        c3.fill = GridBagConstraints.HORIZONTAL;
        // The top inset of 4 here against 15 on the first row puts the gap above the name row, not
        // between the two rows.
        c3.insets = new Insets(4, 8, 6, 0);
        ((GridBagLayout) servletFrame.getLayout()).setConstraints(classLabel, c3);
        servletFrame.add(classLabel);
        // 类名的textField
        NewClassTextField = new TextField();
        NewClassTextField.setBackground(Color.white);
        NewClassTextField.setForeground(Color.black);
        NewClassTextField.setFont(normalFont);
        GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 1;
        c4.gridy = 1;
        c4.gridwidth = 3;
        c4.gridheight = 1;
        c4.weightx = 1.0;
        c4.anchor = GridBagConstraints.WEST;
        c4.fill = GridBagConstraints.HORIZONTAL;
        c4.insets = new Insets(4, 0, 6, 8);
        ((GridBagLayout) servletFrame.getLayout()).setConstraints(NewClassTextField, c4);
        servletFrame.add(NewClassTextField);
        //按钮面板
        buttonPanel = new Panel();
        GridBagLayout GridBagLayout3 = new GridBagLayout();
        buttonPanel.setLayout(GridBagLayout3);
        GridBagConstraints c5 = new GridBagConstraints();
        c5.gridx = 0;
        // Row 2 sits under the frame at row 0; row 1 holds nothing, so GridBagLayout gives it no
        // height. With no weighty, any extra height goes to the frame.
        c5.gridy = 2;
        c5.weightx = 1.0;
        c5.anchor = GridBagConstraints.WEST;
        c5.fill = GridBagConstraints.BOTH;
        c5.insets = new Insets(6, 12, 6, 12);
        ((GridBagLayout) outerPanel.getLayout()).setConstraints(buttonPanel, c5);
        outerPanel.add(buttonPanel);
        //OkButton:定义了ok的按钮
        //C6:产生约束变量
        //匹配约束的组件和层次布局
        okButton = new Button(ServerManagerResource.getButtonString("ok"));
        okButton.setFont(ButtonFont);
        GridBagConstraints c6 = new GridBagConstraints();
        c6.gridx = 0;
        c6.gridy = 0;
        // No weights are set inside buttonPanel, so GridBagLayout centres the two buttons at their
        // preferred sizes.
        c6.fill = GridBagConstraints.NONE;
        c6.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout) buttonPanel.getLayout()).setConstraints(okButton, c6);
        buttonPanel.add(okButton);
        //取消按钮
        cancelButton = new Button(ServerManagerResource
                .getButtonString("cancel"));
        cancelButton.setFont(ButtonFont);
        GridBagConstraints c7 = new GridBagConstraints();
        c7.gridx = 1;
        c7.gridy = 0;
        c7.fill = GridBagConstraints.NONE;
        c7.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout) buttonPanel.getLayout()).setConstraints(cancelButton, c7);
        buttonPanel.add(cancelButton);
        //actionListener
        //对按钮动作作出反应
        //=>actionPerformed（）
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        //对于窗口事件的反应
        addWindowListener(this);
    }

    // 对于按钮动作的处理
    public void actionPerformed(ActionEvent ae)
    {
        // Sources are compared by identity, and an event from any other source does nothing.
        Object source = ae.getSource();
        String nameText;
        String classText;
        if (source == okButton)
        {
            // The name and class text stay in the fields after the dialog closes, where the caller
            // can read them.
            nameText = NewNameTextField.getText();
            classText = NewClassTextField.getText();
            //去掉开头结尾的空格
            nameText = nameText.trim();
            classText = classText.trim();
            // 名字和类名都不得为空
            if (nameText.equals("") || classText.equals(""))
            {
                // The dialog stays open after this warning. content.ButtonEnabled() is called
                // before the message is shown.
                returnType = 0;
                content.ButtonEnabled();
                MsgBox.MessageBox(ServerManagerResource
                                  .getContainString("warn"),
                                  ServerManagerResource
                                  .getContainString("Servlet.W3"));
                return;
            }
            else
            {
                // Set before end(), so returnType is already 1 when the dialog is hidden and
                // disposed.
                returnType = 1;
                end();
            }
        }
        else if (source == cancelButton)
        {
            returnType = 0;
            end();
        }
    }

    /**
     * The only close path used by OK, Cancel and the window close box, so each one ends in the
     * same flag update and dispose.
     */
    public void end()
    {
        setVisible(false);
    }

    //把框显示出来或关闭
    //通知content目前是否有框显示
    public void setVisible(boolean visible)
    {
        // Keeps content's form-showing flag in step with the dialog. The flag is set before
        // showing and cleared before hiding.
        if (visible == true)
        {
            // Set before super.setVisible(true), so content already sees a form as showing while
            // the dialog opens.
            content.ChangeHaveFormShow(true);
            super.setVisible(true);
        }
        else
        {
            // Cleared before hiding, so the flag is already false by the time the dialog is
            // disposed.
            content.ChangeHaveFormShow(false);
            super.setVisible(false);
            // Only this dialog is disposed; the parent frame is left open.
            dispose(); //释放资源
        }
    }

    public void windowActivated(WindowEvent we)
    {
    }

    public void windowClosed(WindowEvent we)
    {
    }

    /**
     * Any close request from the window system is handled here.
     */
    public void windowClosing(WindowEvent we)
    {
        // Closing the window counts as cancel.
        returnType = 0;
        end();
    }

    public void windowDeactivated(WindowEvent we)
    {
    }

    public void windowDeiconified(WindowEvent we)
    {
    }

    public void windowIconified(WindowEvent we)
    {
    }

    public void windowOpened(WindowEvent we)
    {
    }
}
