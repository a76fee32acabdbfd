package connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import org.junit.Assume;
import org.junit.Test;

import servlet.http.util.SysInfo;

/**
 * The AWT wizard (needs a display: Xvfb), in a HOME of its own: its Apache page writes the module
 * lines into a copy of httpd.conf, once however often it runs, and refuses a directory without
 * httpd.conf; each message box it shows is answered as a user would.
 */
public class ConnectorWizardTest
{
	final Vector<String> messages = new Vector<String>();
	volatile boolean watching = true;

	/** Answers every message box: "Another" when offered, else "OK"; records its text. */
	void answerDialogs() throws Exception
	{
		while (watching)
		{
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
			{
				if (!(windows[i] instanceof MsgBox) || !windows[i].isVisible()) continue;
				final MsgBox box = (MsgBox) windows[i];
				StringBuffer text = new StringBuffer();
				for (int j = 0; box.textCanvas != null && j < box.textCanvas.my_lines.size(); j++)
					text.append(box.textCanvas.my_lines.elementAt(j)).append(' ');
				Button choice = null;
				for (int j = 0; j < box.buttons.length; j++)
					if (box.buttons[j] != null && (choice == null || box.buttons[j].getLabel().equals("Another")))
						choice = box.buttons[j];
				messages.addElement(text.toString());
				final Button b = choice;
				EventQueue.invokeAndWait(new Runnable() {
					public void run() { b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())); }
				});
			}
			Thread.sleep(100);
		}
	}

	@Test
	public void apachePageConfiguresOnce() throws Exception
	{
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		File home = Files.createTempDirectory("wizhome").toFile();
		File real = new File(SysInfo.getHomePath());
		new File(home, "properties").mkdirs();
		for (String f : new String[] { "properties/server.properties", "properties/rules.properties", "start-server.sh" })
			Files.copy(new File(real, f).toPath(), new File(home, f).toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.createSymbolicLink(new File(home, "bin").toPath(), new File(real, "bin").toPath());
		File conf = new File(home, "apache");
		conf.mkdirs();
		File httpd = new File(conf, "httpd.conf");
		Files.write(httpd.toPath(), "ServerRoot \"/tmp\"\nPort 80\n".getBytes());
		File empty = new File(home, "empty");
		empty.mkdirs();

		String oldHome = SysInfo.homePath;
		SysInfo.homePath = home.getPath();
		Thread answers = new Thread() {
			public void run() { try { answerDialogs(); } catch (Exception e) { } }
		};
		answers.start();
		try
		{
			Connector.frame = new Frame("wizard");
			final Connector wizard = new Connector();
			Connector.frame.add(wizard);
			Connector.frame.setBounds(0, 0, Connector.frameWidth, Connector.frameHeight);
			Connector.frame.setVisible(true);
			String[] dirs = { conf.getPath(), conf.getPath(), empty.getPath() };
			for (int i = 0; i < dirs.length; i++)
			{
				final String dir = dirs[i];
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						((CardLayout) wizard.cardPanel.getLayout()).show(wizard.cardPanel, "apapanel");
						wizard.apacheConfField.setText(dir);
						wizard.apacheVersionGroup.setSelectedCheckbox(wizard.apache1312Checkbox);
						wizard.actionPerformed(new ActionEvent(wizard.nextButton, ActionEvent.ACTION_PERFORMED, ""));
					}
				});
			}
		}
		finally
		{
			watching = false;
			answers.join();
			if (Connector.frame != null) Connector.frame.dispose();
			SysInfo.homePath = oldHome;
		}
		assertEquals(3, messages.size());
		assertTrue(messages.toString(), messages.elementAt(0).indexOf("Configuration successful!") != -1);
		assertTrue(messages.toString(), messages.elementAt(2).indexOf("not found") != -1);
		int active = 0;
		for (String line : Files.readAllLines(httpd.toPath()))
			if (line.startsWith("LoadModule iasp_module \"" + home.getPath())) active++;
		assertEquals(1, active);
	}
}
