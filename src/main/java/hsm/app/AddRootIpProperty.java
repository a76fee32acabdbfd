package hsm.app;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;

/**
 * Base of the console's small modal add/edit dialogs: a modal dialog with a GridBagLayout. The
 * caller shows it with setVisible(true), which blocks until the dialog hides, then reads the
 * dialog's returnType.
 */
public class AddRootIpProperty extends Dialog
{
	public AddRootIpProperty(Frame owner, String title)
	{
		super(owner, title, true);
		setLayout(new GridBagLayout());
	}
}
