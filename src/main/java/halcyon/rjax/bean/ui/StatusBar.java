package halcyon.rjax.bean.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Progress window of the bean generator: step() counts the files written, Cancel or closing the
 * window sets isCancelled, which ClassGenerator checks after each file.
 */
public class StatusBar extends Frame
{
	public static boolean isCancelled = false;

	int steps;
	int done;
	Label label = new Label();

	public StatusBar(String title, int steps)
	{
		super(title);
		this.steps = steps;
		Button cancel = new Button("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				isCancelled = true;
			}
		});
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				isCancelled = true;
				StatusBar.this.dispose();
			}
		});
		add(label, BorderLayout.CENTER);
		add(cancel, BorderLayout.SOUTH);
		label.setText("0 of " + steps + " files written");
		setSize(320, 100);
	}

	public void step()
	{
		done++;
		label.setText(done + " of " + steps + " files written");
	}
}
