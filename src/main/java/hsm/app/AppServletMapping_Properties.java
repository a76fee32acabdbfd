/*
 * Builds a properties tab that shows the sm string table of a RootApplication_Info in an editable
 * TablePanel inside a titled frame. The constructor fills the table from the given appinfo. Later,
 * changeApplay copies the table's rows back into the appinfo of the dialog given to
 * Set_PropertyFrame and marks that dialog as changed. getarrayColumnHeaders supplies the two
 * column titles.
 */
package hsm.app;

import admin.RootApplication_Info;

import hsm.awt.Config;
import hsm.awt.ServerManagerResource;
import hsm.awt.StringFrame;
import hsm.awt.TablePanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class AppServletMapping_Properties extends Panel implements Config,
		TabInterface {

	private StringFrame AppServletMappingFrame;

	private TablePanel AddPanel;

	private ApplicationSettingWindow appsetwindow;

	private AdminPropertiesDialog adminpropertiesdialog;

	public AppServletMapping_Properties(RootApplication_Info appinfo,
			ApplicationSettingWindow appsetwindow) {
		this.appsetwindow = appsetwindow;
		Font font = new Font("Dialog", Font.PLAIN, 11);
		Font font1 = new Font("Dialog", Font.BOLD, 12);
		setBackground(Color.lightGray);
		setForeground(Color.black);
		setFont(font);
		setLayout(new GridBagLayout());
		AppServletMappingFrame = new StringFrame(ServerManagerResource
				.getContainString("App.Pro.L27"), font1);
		GridBagLayout gridbaglayout = new GridBagLayout();
		AppServletMappingFrame.setLayout(gridbaglayout);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.anchor = GridBagConstraints.WEST;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.insets = new Insets(10, 12, 16, 12);
		((GridBagLayout) getLayout()).setConstraints(AppServletMappingFrame,
				gridbagconstraints);
		add(AppServletMappingFrame);
		// The table receives this panel along with the initial rows, and the rows are then loaded
		// again through setValue.
		AddPanel = new TablePanel(appinfo.sm, this);
		AddPanel.setFont(font);
		// AddPanelSetValue ignores its flag and passes the mappings to the table's setValue.
		AddPanelSetValue(appinfo.sm, true);
		GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
		gridbagconstraints1.gridx = 0;
		gridbagconstraints1.gridy = 0;
		gridbagconstraints1.weightx = 1.0D;
		gridbagconstraints1.weighty = 1.0D;
		gridbagconstraints1.anchor = GridBagConstraints.WEST;
		gridbagconstraints1.fill = GridBagConstraints.BOTH;
		gridbagconstraints1.insets = new Insets(24, 10, 6, 10);
		((GridBagLayout) AppServletMappingFrame.getLayout()).setConstraints(
				AddPanel, gridbagconstraints1);
		AppServletMappingFrame.add(AddPanel);
	}

	private void AddPanelSetValue(String mappings[][], boolean flag) {
		AddPanel.setValue(mappings);
	}

	public String Get_Caption() {
		return ServerManagerResource.getContainString("App.Pro.L30");
	}

	/**
	 * No values pass through Get_Value, Set_Value, Have_Save or SaveState, and Test_Value always
	 * accepts. Changes reach the dialog only through changeApplay.
	 */
	public Object[] Get_Value() {
		return null;
	}

	public void Have_Save() {
	}

	public void SaveState() {
	}

	public void Set_PropertyFrame(PropertiesDialog propertiesdialog) {
		adminpropertiesdialog = (AdminPropertiesDialog) propertiesdialog;
	}

	public void Set_Value(Object[] values) {
	}

	public boolean Test_Value() {
		return true;
	}

	/**
	 * Besides marking the dialog and enabling Apply, this clears smh and replaces sm with the
	 * table's current rows from getValue. Each call therefore publishes the whole table, not a
	 * single edit. It dereferences the dialog, so Set_PropertyFrame must have run first.
	 */
	public void changeApplay() {
		adminpropertiesdialog.havechange = true;
		adminpropertiesdialog.ApplyButton.setEnabled(true);
		((RootApplication_Info) adminpropertiesdialog.appinfo).smh = false;
		String rows[][] = AddPanel.getValue();
		((RootApplication_Info) adminpropertiesdialog.appinfo).sm = rows;
	}

	/**
	 * Returns a new two-element array on each call, with one localized title per column.
	 */
	public String[] getarrayColumnHeaders() {
		String headers[] = new String[2];
		headers[0] = ServerManagerResource.getContainString("App.Pro.L28");
		headers[1] = ServerManagerResource.getContainString("App.Pro.L29");
		return headers;
	}
}
