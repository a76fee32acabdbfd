/*
 * Panel that holds a single `AppTreeZone` filling the whole area. It registers both the tree and
 * itself in the settings window's shared `appwindowallcomponent`, so other code can reach them.
 */
package hsm.app;

import admin.MessageReceiveClass;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class AppAllZone extends Panel{
    public AppAllZone(ApplicationSettingWindow appsetwindow,MessageReceiveClass mrc){
        setLayout(new GridBagLayout());
        AppTreeZone learningtree = new AppTreeZone(appsetwindow,mrc);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0,0,0,0);
        ((GridBagLayout)getLayout()).setConstraints(learningtree,gbc);
        add(learningtree);

        // The window's `appwindowallcomponent` must already exist, or these assignments throw
        // `NullPointerException`.
        AppWindowAllComponent appwindowallcomponent = appsetwindow.appwindowallcomponent;
        appwindowallcomponent.apptreezone = learningtree;
        appwindowallcomponent.appallzone = this;
    }
}
