package hsm.awt;

import admin.AdminApplet;
import admin.AdminResponse;
import admin.AllComponent;
import admin.CException;
import admin.ConsoleObject;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.ServerShutDownException;

import hsm.app.ApplicationSettingWindow;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Application settings.
 **/
public class ApplicationSettings_Content extends Panel implements ConsoleObject {
    private int ID;
    private String different;
    private AdminApplet adminapplet;
    private AllComponent allcomponent;

    /**
     * Reply from the last successful GetValue; HaveShow hands it to a newly built settings window.
     */
    private MessageReceiveClass recmess;
    private ApplicationSettingWindow appwindow;

    /**
     * Create application window settings.
     **/
    public ApplicationSettings_Content() {
        setBackground(Color.lightGray);
        setForeground(Color.black);

        Font bigFont = new Font("Dialog", Font.PLAIN, 12);

        setFont(bigFont);
    }

    /**
     * Before the switched to a different category, check if we can go.
     * @return  true if you can switch to a different category, otherwise false
     **/
    public boolean CanReturn(int method) {
        if (adminapplet.allcomponent.DuringRetry == true) {
            String prompt = adminapplet.allcomponent.servletclient.getURL().toString();

            MsgBox.DontModalMessageBox("Failed connection with:\n" + prompt, true);

            return false;
        }

        // An open settings window decides by itself whether its state allows leaving.
        if (appwindow != null) {
            return appwindow.CanReturn();
        }

        return true;
    }

    /**
     * Gets the characteristic value.
     * @return   characteristic value
     * @see     ConsoleObject#Init
     **/
    public String GetDifferent() {
        return this.different;
    }

    /**
     * Get an object ID unique.
     * @return  the ObjectID
     * @see    ConsoleObject#Init
     **/
    public int GetID() {
        return this.ID;
    }

    /**
     * From the server information.
     * Normally the method by category (this class) rewrite.
     * @see   ConsoleObject#HaveHide
     * @see   ConsoleObject#HaveShow
     **/
    public boolean GetValue(int method) {
        // Loads the initial settings from the server; recmess is replaced only when the request
        // succeeds, so a failure leaves the last good reply in place.
        AdminResponse response = null;

        try {
            MessageSendClass request = new MessageSendClass();

            request.method = 0;
            request.methodName = "app_getinitvalue";
            response = adminapplet.allcomponent.servletclient.sendMessage(request);
        } catch (CException err) {
            if (err instanceof ServerShutDownException) {
                adminapplet.RetryStart();
            } else {
                MsgBox.MessageBox(err.getMessage());
            }

            return false;
        }

        MessageReceiveClass recmess = response.content;

        if (recmess.succ != 0) {
            MsgBox.MessageBox(recmess.CommMessage);

            return false;
        }

        this.recmess = recmess;

        return true;
    }

    /**
     * Called when leaving this category; removes the settings window and restores the tree and display zones.
     * @see    ConsoleObject#Init
     * @see    ConsoleObject#HaveShow
     **/
    public synchronized void HaveHide(int method) {
        // Errors from removing the window are ignored so the tree and display zones are always
        // made visible again.
        if (appwindow != null) {
            try {
                allcomponent.treedisplayzone.remove(appwindow);
            } catch (Throwable t) {
            }
        }

        allcomponent.treezone.setVisible(true);
        allcomponent.displayzone.setVisible(true);
        // The validate, invalidate and doLayout sequence makes the shared area lay out again after
        // its children change.
        allcomponent.treedisplayzone.validate();
        allcomponent.treedisplayzone.invalidate();
        allcomponent.treedisplayzone.doLayout();
    }

    /**
     * Called when switching to this category; replaces the tree and display zones with the settings window.
     * @see    ConsoleObject#HaveHide
     **/
    public synchronized void HaveShow(int method) {
        // The tree and display zones are hidden and a fresh settings window takes over the whole
        // shared area; HaveHide undoes this.
        allcomponent.treezone.setVisible(false);
        allcomponent.displayzone.setVisible(false);

        // A new window is built on each show from the latest stored reply, so it reflects the last
        // successful GetValue.
        appwindow = new ApplicationSettingWindow(adminapplet, this, recmess);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) allcomponent.treedisplayzone.getLayout()).setConstraints(appwindow, gridBagConstraints1);
        allcomponent.treedisplayzone.add(appwindow);

        allcomponent.treedisplayzone.validate();
        allcomponent.treedisplayzone.invalidate();
        allcomponent.treedisplayzone.doLayout();
    }

    /**
     * Here the object is initialized action (factory operation).
     * @param  objectID  object handle (every ID is unique)
     * @param  diff    specific value of the object
     * @param  app   console applet instance
     **/
    public void Init(int objectID, String diff, AdminApplet app) {
        this.ID = objectID;
        this.adminapplet = app;
        // allcomponent is cached here; HaveShow and HaveHide use it, so Init must run before them.
        this.allcomponent = adminapplet.allcomponent;
        if (diff == null) {
            diff = "none";
        }
        this.different = new String(diff);
    }
}
