/*
 * Uninstaller window driven by the SetupInf entry of the archive that holds the resource
 * "123PICTURE". The constructor reads that entry line by line into dataarray and lays out a
 * fixed-size confirmation screen. Yes hides the question and runs run() on a new thread, which
 * deletes each listed path, steps the progress bar and then enables Finish. No exits at once, and
 * Finish truncates the archive before exiting.
 */
import hc.ins.ExpressionSolver;
import hc.ins.Show_pic;
import hc.ins.newProgress;
import hc.util.MsgBox;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnInstall extends Frame implements ActionListener,Runnable
{

    String[] dataarray = new String[0];
    public long filesize;
    String fileSeparator = File.separator;
    String softwareName = new String();
    /**
     * The archive path: read in the constructor and truncated by Finish.
     */
    String SysDir = null;
    
    Label areYouSureMsg;
    Label softwareToUninstall;

    Button yesButton;
    Button noButton;
    Button finishButton;


    Show_pic UninstallTitlePic;
    newProgress UninstallProgressBar;
    Color UninstallProgressBarColor;


    public UnInstall() 
    {

	// getDir turns the file part of the resource URL into the archive path.
	SysDir = ExpressionSolver.getDir(ClassLoader.getSystemResource("123PICTURE").getFile());
	ZipFile zipfile = null;
	try
	{
	    zipfile = new ZipFile(SysDir);
	    ZipEntry setupEntry = zipfile.getEntry("SetupInf");
	    InputStream in = zipfile.getInputStream(setupEntry);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	    String data = null;
	    // Lines are appended in order, so the positions that run() relies on match the line order
	    // of SetupInf.
	    while ((data = reader.readLine())!= null)
	    {
		dataarray = ExpressionSolver.appStr(dataarray,data);
	    }
	    in.close();
	    reader.close();
	    zipfile.close();
	}
	catch (IOException e)
	{
	    // A read failure shows a warning and ends the program, so the window is never built from a
	    // partial list.
	    MsgBox.MessageBox(this, "Warning", e.getMessage(), MsgBox.OK, MsgBox.STOP);
	    System.exit(0);
	}

	// SetupInf needs at least two lines. For example, "Foo" and "2.0" give the label "Foo 2.0".
	softwareName = dataarray[0] + " " + dataarray[1];
	filesize = dataarray.length - 2;
	setResizable(false);
	setLayout(null);
	// addNotify creates the native peer first, so getInsets reports real border sizes and the
	// 451x298 client area fits inside them.
	addNotify();
	java.awt.Insets insets = getInsets();
	setSize(insets.left + insets.right + 451, insets.top + insets.bottom + 298);
	
	setFont(new Font("Dialog", Font.PLAIN, 12));
	setBackground(new Color(12632256));

	UninstallTitlePic = new Show_pic (".gif");
	UninstallTitlePic.setBounds(12,35,138,266);
	java.awt.Image objImage = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("123PICTURE"));
	UninstallTitlePic.setImage(objImage);

	areYouSureMsg = new Label("Are you sure you want to Uninstall", Label.CENTER);
	areYouSureMsg.setBounds(192 + getInsets().left, 24 + getInsets().top + 100, 228, 16);
	areYouSureMsg.setBackground(new Color(12632256));

	softwareToUninstall = new Label(softwareName, Label.CENTER);
	softwareToUninstall.setBounds(192 + getInsets().left, 48 + getInsets().top + 100, 227, 17);

	yesButton = new Button("Yes");
	yesButton.setBounds(312 + getInsets().left - 40, 260 + getInsets().top, 72, 22);
	yesButton.setFont(new Font("Dialog", Font.PLAIN, 12));

	noButton = new Button("No");
	noButton.setBounds(228 + getInsets().left - 30, 260 + getInsets().top, 72, 22);
	noButton.setFont(new Font("Dialog", Font.PLAIN, 12));

	finishButton = new Button("Finish");
	finishButton.setBounds(360 + getInsets().left, 260 + getInsets().top, 72, 22);
	finishButton.setFont(new Font("Dialog", Font.PLAIN, 12));

	UninstallProgressBar = new newProgress();
	// A zero-size bounds call fixes the position at 164,155, and setSize then gives it 280x80.
	UninstallProgressBar.setBounds(164, 155, 0, 0);
        UninstallProgressBar.setSize(280,80);
	UninstallProgressBar.setMessage("Uninstalling.....");
	UninstallProgressBarColor = new Color(123);
	UninstallProgressBar.setColor(UninstallProgressBarColor);

	setTitle("InstantBasic Uninstaller");

	add(UninstallTitlePic);
	add(areYouSureMsg);
	add(softwareToUninstall);
	add(yesButton);
	add(noButton);
	add(finishButton);
	// Finish stays disabled until run() has deleted everything.
	finishButton.setEnabled(false);

	add(UninstallProgressBar);
	UninstallProgressBar.setVisible(false);

	yesButton.addActionListener(this);
	noButton.addActionListener(this);
	finishButton.addActionListener(this);
    }
 
    /**
     * The title argument is not used, and the fixed title is set again.
     */
    public UnInstall(String title)
    {
	this();
	setTitle("InstantBasic Uninstaller");
    }

    public void actionPerformed(java.awt.event.ActionEvent event) 
    {
	if (event.getSource() == yesButton) 
	    yesButton_Clicked(event);
	if (event.getSource() == noButton) 
	    noButton_Clicked(event);
	if (event.getSource() == finishButton) 
	    finishButton_Clicked(event);
    }

    void finishButton_Clicked(java.awt.event.ActionEvent event)
    {
	// Truncate the setup archive before exiting.
	try
	{
	    // Opening without append cuts the file to zero length. A failure is ignored so the exit
	    // still happens.
	    new FileOutputStream(SysDir);
	}
	catch(IOException e)
	{
	}
	System.exit(0);
    }
    
    public static void main(String args[]) 
    {
	(new UnInstall()).setVisible(true);
    }

    void noButton_Clicked(java.awt.event.ActionEvent event)
    {
	System.exit(0);
    }

    public void run()
    {
	int whereRegistry = -1;
	for (int index = 3; index < dataarray.length ; index ++)
	{
	    if (dataarray[index].compareTo("[REGISTRY]") == 0)
	    {
		// The line after the marker is remembered, and index++ skips it here so it is deleted
		// after the loop. For example, with lines A, 1, /app, f1, [REGISTRY], reg, f2, the order
		// is f1, f2, reg, /app.
		whereRegistry = index + 1;
		index++;
	    }
	    else
	    {
		ExpressionSolver.delDirWithFile(dataarray[index]);
		UninstallProgressBar.step();
		UninstallProgressBar.setFileName(ExpressionSolver.pickFileName(dataarray[index]));
	    }
	}
	if (whereRegistry != -1)
	{
	    ExpressionSolver.delDirWithFile(dataarray[whereRegistry]);
	    UninstallProgressBar.step();
	}

	ExpressionSolver.delDirWithFile(dataarray[2]);
	UninstallProgressBar.step();

	finishButton.setEnabled(true);
    }

    /**
     * The argument is ignored, so every call places the frame at 160,150 and shows it.
     */
    public void setVisible(boolean b)
    {
	setLocation(160, 150);
	super.setVisible(true);
    }

    void yesButton_Clicked(java.awt.event.ActionEvent event)
    {
	areYouSureMsg.setVisible(false);
	softwareToUninstall.setVisible(false);

	// Both buttons are disabled so a second click cannot start another deletion thread.
	noButton.setEnabled(false);
	yesButton.setEnabled(false);

	UninstallProgressBar.setVisible(true);
	finishButton.setEnabled(false);

	UninstallProgressBar.setStep(1);
	// With one "[REGISTRY]" line the steps taken in run() total exactly length - 3, e.g. 10 lines
	// give 7; without it they total length - 2.
	UninstallProgressBar.setMaximum(Arrays.asList(dataarray).lastIndexOf("[REGISTRY]") >= 3
		? dataarray.length - 3 : dataarray.length - 2);
	
	// Deleting on its own thread leaves the AWT event thread free to repaint the progress bar.
	new Thread(this).start();
    }

}
