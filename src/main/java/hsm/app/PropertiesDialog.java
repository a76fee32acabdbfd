/*
 * Abstract panel that frames a property sheet of tabs above a row of OK, Cancel and Apply buttons,
 * and routes their clicks. Subclasses supply SaveValue, which OK and Apply call, and DoExchange.
 * Cancel and a successful OK remove the panel by clearing the window's content area. The shared
 * CreateState flag on the window components is raised while the panel is being built and lowered
 * at the end.
 */
package hsm.app;

import admin.CException;
import admin.MsgBox;

import hsm.awt.ServerManagerResource;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class PropertiesDialog extends Panel implements ActionListener {

	public ApplicationSettingWindow appsetwindow = null;
	public AppWindowAllComponent appwindowallcomponent = null;

	private Panel AllPanel;

	private Panel ValuePanel;

	private Panel ButtonPanel;

	private PropertySheet ContentPanel;

	public Button OkButton;

	public Button CancelButton;

	public Button ApplyButton;

	public boolean havechange = false;

	//needShowMessage仅在按Ok/Apply按钮时才有效!
	public boolean needShowMessage = false;

	//needChange...仅在按Apply按钮时才有效!
	public boolean needChangeOkApplyState = true;

	public TabInterface[] value;

	public TabInterface currentTab;

	public PropertiesDialog(TabInterface[] value,
			ApplicationSettingWindow appsetwindow) throws CException {
		super();

		Font f = new Font("Dialog", Font.BOLD, 12);

		this.appsetwindow = appsetwindow;
		appwindowallcomponent = appsetwindow.appwindowallcomponent;
		// Cleared again at the end of the constructor, after every component has been added.
		appwindowallcomponent.CreateState = true;

		setFont(new java.awt.Font("Dialog", 0, 12));
		setBackground(java.awt.Color.lightGray);
		setForeground(java.awt.Color.black);

		// This panel holds AllPanel, which holds ValuePanel in row 0, wrapping the property sheet,
		// and ButtonPanel in row 1.
		setLayout(new GridBagLayout());
		AllPanel = new Panel();

		{
			GridBagLayout g = new GridBagLayout();
			AllPanel.setLayout(g);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.00;
			gbc.weighty = 1.00;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(8, 8, 8, 8);

			((GridBagLayout) this.getLayout()).setConstraints(AllPanel, gbc);

			this.add(AllPanel);
		}

		//	ValuePanel
		ValuePanel = new Panel();

		{
			GridBagLayout ValuePanelLayout = new GridBagLayout();
			ValuePanel.setLayout(ValuePanelLayout);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.00;
			gbc.weighty = 1.00;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 8, 0);

			((GridBagLayout) AllPanel.getLayout())
					.setConstraints(ValuePanel, gbc);

			AllPanel.add(ValuePanel);
		}

		ContentPanel = new PropertySheet(this, value, appsetwindow);

		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.00;
			gbc.weighty = 1.00;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 0, 0);

			((GridBagLayout) ValuePanel.getLayout()).setConstraints(
					ContentPanel, gbc);

			ValuePanel.add(ContentPanel);
		}

		//	ButtonPanel

		ButtonPanel = new Panel();

		{
			GridBagLayout ButtonPanelLayout = new GridBagLayout();
			ButtonPanel.setLayout(ButtonPanelLayout);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			// No weighty is set here, so this row keeps its preferred height and ValuePanel above
			// takes all extra space.
			gbc.gridy = 1;
			gbc.weightx = 1.00;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 0, 0);

			((GridBagLayout) AllPanel.getLayout()).setConstraints(ButtonPanel,
					gbc);

			AllPanel.add(ButtonPanel);
		}

		//OkButton

		OkButton = new java.awt.Button(ServerManagerResource
				.getButtonString("ok"));
		OkButton.setFont(f);
		{
			GridBagConstraints gbc = new GridBagConstraints();
			// The three buttons sit in columns 0, 1 and 2 of one row and keep their own size.
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(4, 4, 4, 4);
			((GridBagLayout) ButtonPanel.getLayout()).setConstraints(OkButton,
					gbc);
			ButtonPanel.add(OkButton);
		}

		//	CancelButton
		CancelButton = new java.awt.Button(ServerManagerResource
				.getButtonString("cancel"));
		CancelButton.setFont(f);
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(4, 4, 4, 4);
			((GridBagLayout) ButtonPanel.getLayout()).setConstraints(
					CancelButton, gbc);
			ButtonPanel.add(CancelButton);
		}

		//	ApplyButton
		ApplyButton = new java.awt.Button(ServerManagerResource
				.getButtonString("apply"));
		ApplyButton.setFont(f);
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(4, 4, 4, 4);
			((GridBagLayout) ButtonPanel.getLayout()).setConstraints(
					ApplyButton, gbc);
			ButtonPanel.add(ApplyButton);
		}

		OkButton.addActionListener(this);

		CancelButton.addActionListener(this);

		ApplyButton.addActionListener(this);

		appwindowallcomponent.CreateState = false;

		// value is stored only after the PropertySheet has been built from the same array.
		this.value = value;

	}

	public abstract void DoExchange(TabInterface tab, boolean set)
			throws CException;

	/**
	 * Hides the panel by passing null to AddContent on the shared window components.
	 */
	public final synchronized void HideSelf() {
		appwindowallcomponent.AddContent(null);
	}

	/**
	 * OK passes false and Apply passes true. A false return leaves the dialog open with no message
	 * and, for Apply, leaves the button enabled.
	 */
	public abstract boolean SaveValue(boolean StopIfNoChange) throws CException;

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// A CException keeps the dialog open and is shown only when needShowMessage is set; only a
		// true return hides the panel.
		if (source == OkButton) {
			boolean result = true;
			try {
				boolean b = SaveValue(false);

				if (b == false)
					return;
			} catch (CException ex) {
				result = false;
				if (needShowMessage == true)
					MsgBox.MessageBox("Error", ex.getMessage());

			}

			if (result == true) {
				HideSelf();
			}
		} else if (source == CancelButton) {
			HideSelf();
		} else if (source == ApplyButton) {
			boolean result = true;
			try {
				boolean b = SaveValue(true);

				if (b == false)
					return;
			} catch (CException ex) {
				result = false;
				if (needShowMessage == true)
					MsgBox.MessageBox("Error", ex.getMessage());
			}

			// Disabling Apply after a successful save can be turned off through
			// needChangeOkApplyState.
			if (result == true && needChangeOkApplyState == true) {
				ApplyButton.setEnabled(false);
			}
		}
	}

	/**
	 * Passes the first-display call on to the sheet's tab strip.
	 */
	public void firstDisplay() {
		ContentPanel.tabstrip.firstDisplay();
	}

}
