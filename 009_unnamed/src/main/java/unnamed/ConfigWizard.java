package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Properties;

/**
 *      The ConfigWizard is the menu driven part of the installation program.
 *      It prompts the user for the paths for the files it needs to access
 *      and then writes the changes necessary to those files.
 *      This class extends the class java.awt.Frame and uses panels to set up
 *      navigation steps.
 *      ConfigWizard implements ActionListener and TextListener
 */
public class ConfigWizard extends Frame implements ActionListener, TextListener {

    //  Define buttons: back, next, cancel, extra and browse.
    public  Button  backButton, nextButton, cancelButton, extraButton, browseButton;
    // Define text field for navigation
    public  TextField  pathField;
    // Define text area for navigation
    public  TextArea   messageArea;
    // Panels the buttons and text field are placed in
    public  Panel    browsePanel, buttonPanel, mainPanel;
    // String variables for the different text strings.
    public  String   introText, stepOneText, cfgFileMessage, servletMessage, objConfMessage, finishText, errorText, lastDirectory;
    
    //  Paths to different files
    public  String   startDirectory = null, selectedDirectory = null,
                        propDirectory = null, objConfDirectory = null, backupDirectory,
                        cfgPath = null, servletPropsPath = null,
                        objConfPath = null, indexDirectory =null, indexFile = null,
                        serverName = null, volumeName = null, osName;
    
    // Integers used by navigate() to determine where the user's progression through the wizard.
    public  int platformType, step = 0;
    // Constants used by navigate() to determine where the user's progression through the wizard.
    public  static final int STEP_START = 0, STEP_MAX = 7;
    // Constants used by platformType
    public  static final int PLATFORM_NT = 0, PLATFORM_OTHER = 1;
    // Registered mark character
    public  static final char MARK_CHAR = '\u00AE';
    /**
     *      Constructor
     *      Determines the OS of the server and then sets the string variables
     *      and builds the wizard's components.
     */
    public ConfigWizard() {
        
        // Find out what OS this is...
        Properties props = System.getProperties();
        osName = props.getProperty("os.name");
        // Case-insensitive match of the first seven characters of os.name. A match selects
        // PLATFORM_NT and takes the server and volume names from the working directory.
        if ( (osName.charAt(0) == 'N' || osName.charAt(0) == 'n') &&
                     (osName.charAt(1) == 'E' || osName.charAt(1) == 'e') &&
                     (osName.charAt(2) == 'T' || osName.charAt(2) == 't') &&
                     (osName.charAt(3) == 'W' || osName.charAt(3) == 'w') &&
                     (osName.charAt(4) == 'A' || osName.charAt(4) == 'a') &&
                     (osName.charAt(5) == 'R' || osName.charAt(5) == 'r') &&
                     (osName.charAt(6) == 'E' || osName.charAt(6) == 'e') ) {
            platformType = PLATFORM_NT;
            // Server and volume names are taken from the working directory ("SERVER\VOLUME:...")
            String tempcdir = props.getProperty("user.dir");
            // Expects user.dir like "SRV\DATA:\dir". Text before the first '\' becomes serverName,
            // and text between it and the next ':' becomes volumeName. Without a '\' both stay
            // null. Without a later ':' only serverName is set.
            for (int i = 0; i < tempcdir.length(); i++) {
                if (tempcdir.charAt(i) == '\\') {
                    serverName = tempcdir.substring(0,i);
                    
                    for (int j = i + 1; j < tempcdir.length(); j++) {
                        if ( tempcdir.charAt(j) == ':' ) {
                            volumeName = tempcdir.substring(i+1,j);
                            break;
                        }
                    }
                    break;
                }
            }
        } else
            platformType = PLATFORM_OTHER;
        // Set the title of the frame according to the "TITLE" property
        // and the message format.
        this.setTitle (Messages.getString("TITLE"));
        introText = readAll( MessageFormat.format(Messages.getString("INTRO_P1"), new Object[] { osName } ) );
        introText = introText + readAll(Messages.getString("INTRO_P2"));
        introText += readAll(Messages.getString("INTRO_P3"));
        // 1 is PLATFORM_OTHER, and only that platform gets the fourth intro paragraph.
        if (platformType == 1)
            introText += readAll(Messages.getString("INTRO_P4"));
        stepOneText = readAll(Messages.getString("MSGN_P1"));
        stepOneText += readAll(Messages.getString("MSGN_P2"));
        finishText = readAll(Messages.getString("MSG4_P1"));
        finishText += readAll(Messages.getString("MSG4_P2"));
        finishText += readAll(Messages.getString("MSG4_P3"));
        // Create and setup buttons
        buttonPanel = new Panel (new FlowLayout(FlowLayout.CENTER, 10, 1));
        // Disable back button until later
        backButton = new Button (Messages.getString("B_BACK"));
        backButton.setEnabled (false);
        backButton.setVisible (false);
        backButton.addActionListener (this);
        // Create the next button and add an action listener
        nextButton = new Button (Messages.getString("B_NEXT"));
        nextButton.setEnabled (true);
        nextButton.addActionListener (this);
        // Create the cancel button and add an action listener
        cancelButton = new Button (Messages.getString("B_CANCEL"));
        cancelButton.addActionListener (this);
        // Set up the panel.
        buttonPanel.add (backButton);
        buttonPanel.add (nextButton);
        buttonPanel.add (cancelButton);
        
        // Set up path text field and browse button.
        browsePanel = new Panel ( new FlowLayout( FlowLayout.CENTER, 5, 1 ) );
        browsePanel.setBackground (Color.lightGray);
        // Create textfield (path text field) and disable until later
        pathField = new TextField (50);
        pathField.setEditable (false);
        pathField.setVisible (false);
        pathField.addTextListener (this);
        // Create browse button
        browseButton = new Button ( Messages.getString("B_BROWSE") );
        // Define action listener
        browseButton.addActionListener (this);
        browseButton.setVisible (false);
        /* Set up the panel and add the components. */
        browsePanel.add (browseButton);
        browsePanel.add (pathField);
        
        mainPanel = new Panel ( new BorderLayout() );
        mainPanel.setBackground (Color.lightGray);
        mainPanel.add (browsePanel, BorderLayout.NORTH);
        mainPanel.add (buttonPanel, BorderLayout.SOUTH);
        
        // Create and set up the message area
        // see step 0 in navigate() method
        messageArea  = new TextArea (introText, 20, 60);
        messageArea.setBackground (Color.lightGray);
        messageArea.setEditable (false);
        
        // Add components to this frame
        add (mainPanel, BorderLayout.SOUTH);
        add (messageArea, BorderLayout.CENTER);
        // Add a window listener to close the application
        addWindowListener(new WindowAdapter() {
           public void windowClosing(WindowEvent e) {
               System.exit(0);
           }
        });
        setLocation (100, 100);
      }
    /**
     *      Handles buttons and navigation between the different steps of the
     *      install process.
     *      Uses string 'fun' to call 'back' and 'next'.
     */
    public void navigate(String fun) {
        int proceed;
        // messageParms is the single argument for the MessageFormat patterns of steps 2 to 4.
        Object[] messageParms = new Object[1];
        int nextStep = step;
        proceed = 1;
        // Only "back" clears proceed. Steps 2 to 4 auto-advance past an existing default file only
        // while moving forward, so going back still shows that step with its path.
        if (fun.equals("back") )
            proceed = 0;
        if (fun.equals("back")) {
            nextStep--;
            // On PLATFORM_NT step 1 is never shown, so back from step 2 goes straight to 0. Next
            // from 0 likewise skips to 2 below.
            if (platformType == PLATFORM_NT && step == 2)
                nextStep--;
            
        } else {
            if(fun.equals("next")) {
                nextStep++;
                if (platformType == PLATFORM_NT && step == 0)
                    nextStep++;
                else if (platformType == PLATFORM_OTHER && step == 1) {
                    // Split the entered "server\volume" text
                    String tempstr = pathField.getText();
                    int l;
                    // Skips leading slashes so "\\SRV\DATA" and "SRV\DATA" both work. Example:
                    // "\\SRV\DATA:\dir" gives l = 2, serverName "SRV" and volumeName "DATA:\dir",
                    // which is cut to "DATA" below.
                    for (l = 0; l < tempstr.length() && ( tempstr.charAt(l) == '\\' || tempstr.charAt(l) == '/'); l++)
                        ;
                    serverName = null;
                    volumeName = null;
                    for (int k = l; k < tempstr.length(); k++) {
                        if (tempstr.charAt(k) == '\\') {
                            serverName = tempstr.substring(l, k);
                            volumeName = tempstr.substring(k + 1);
                            break;
                        }
                    }
                    // Step is not changed while volumeName is still null, so the user stays on
                    // step 1.
                    if (volumeName == null) {
                        MsgBox.showMessage (this, "Connector Installation",
                                "This server name or volume name is not correct, " +
                                "please try again.", 2, 2);
                        return;
                    }
                    // Keeps the volume name up to the first '\', '/' or ':'.
                    int j = 0;
                    for ( ; j < volumeName.length(); j++) {
                        if (volumeName.charAt(j) == '\\' || volumeName.charAt(j) == '/' ||
                                volumeName.charAt(j) == ':')
                            break;
                    }
                    volumeName = volumeName.substring(0, j);
                    
                }
                
            }
            else {
                return;
            }
        }
        // The range is checked before step is assigned, so a move below STEP_START or above
        // STEP_MAX leaves the wizard where it is. Step 7 is in range but falls to default and
        // changes no component.
        if ( (nextStep > STEP_MAX) || (nextStep < STEP_START) ) {
            return;
        }
        step = nextStep;
        switch(step) {
            //                              ----------------- Step 0 -----------------
            // Display initial text, hide back button, hide text field
            // and hide browse button.
            case 0:
                messageArea.setForeground(Color.black);
                String old = messageArea.getText();
                // Replacing the range from 0 to the old length swaps the whole text for introText.
                messageArea.replaceRange(introText, 0, old.length());
                pathField.setVisible(false);
                backButton.setVisible(false);
                nextButton.setEnabled(true);
                browseButton.setVisible(false);
                break;
            case 1:
                //                              ----------------- Step 1 -----------------
                // This is a special step for the non-nt Operating Systems:
                // obtain the name of the netware server and volume.
            	messageArea.setForeground(Color.black);
                String oldn = messageArea.getText();
                messageArea.replaceRange(stepOneText, 0, oldn.length());
                // Enable path text area to receive user input.
                pathField.setVisible(true);
                pathField.setEditable(true);
                backButton.setVisible(true);
                backButton.setEnabled(true);
                browseButton.setVisible(false);
                // The field is pre-filled from names found in the working directory or typed
                // before, so next can be pressed at once.
                if (volumeName != null && serverName != null) {
                    nextButton.setEnabled(true);
                    pathField.setText(serverName+"\\"+volumeName);
                }
                else {
                    // Disable next button until user picks path
                    nextButton.setEnabled(false);
                    pathField.setText("");
                }
                // Layout is redone because the visibility of the path field and buttons changed.
                invalidate();
                validate();
                repaint();
                break;
            case 2:
                //                              ----------------- Step 2 -----------------
                // Get location to java.cfg config file, use default
                if (cfgPath == null) {
                    if (platformType == PLATFORM_OTHER)
                        cfgPath = "\\\\" + serverName + "\\" + volumeName + "\\etc\\java.cfg";
                    else
                        cfgPath = volumeName+":\\etc\\java.cfg";
                }
                messageParms[0] = cfgPath;
                // Set the message with the path
                cfgFileMessage = readAll( MessageFormat.format(Messages.getString("MSG1_P1"), messageParms) );
                messageArea.setForeground(Color.black);
                // Opening the stream only probes that the file exists. On failure the path is
                // reset to null, so the screen shows an empty field, next stays disabled, and the
                // default is rebuilt on the next visit.
                try {
                    FileInputStream fis = new FileInputStream(cfgPath);
                    try { fis.close(); } catch (IOException ce) { }
                }
                catch ( FileNotFoundException e ) {
                    cfgFileMessage = readAll( MessageFormat.format(Messages.getString("MSG1_PE"), messageParms) );
                    cfgPath = null;
                    messageArea.setForeground(Color.red);
                    proceed = 0;
                }
                // Default file exists: skip this step
                if (proceed != 0) {
                    // proceed is still 1 only when moving forward and the file opened, so this
                    // recursive call skips the step. Chained calls can run from step 2 up to step
                    // 5, which never skips.
                    navigate("next");
                    break;
                }
                // Enable path text area so user can see value chosen.
                // Editable is set to false until they make a choice
                pathField.setEditable(false);
                pathField.setVisible(true);
                backButton.setVisible(true);
                backButton.setEnabled(true);
                browseButton.setVisible(true);
                // Disable the next button until user picks path
                if(cfgPath != null) {
                    pathField.setText(cfgPath);
                    nextButton.setEnabled(true);
                }
                else {
                    pathField.setText("");
                    nextButton.setEnabled(false);
                }
                String oldd1 = messageArea.getText();
                messageArea.replaceRange(cfgFileMessage, 0, oldd1.length());
                invalidate();
                validate();
                repaint();
         
                break;
            case 3:
                //                              ----------------- Step 3 -----------------
                // Get location to urlmap.properties file, use default if it exists.
                if (servletPropsPath == null) {
                    if (platformType == PLATFORM_OTHER )
                        servletPropsPath = "\\\\" + serverName + "\\" + volumeName + "\\java\\servlets\\urlmap.properties" ;
                    else
                        servletPropsPath = volumeName+":\\java\\servlets\\urlmap.properties" ;               
                }
                // Check for success or failure
                messageParms[0] = servletPropsPath;
                // Set the message with the path
                servletMessage = readAll( MessageFormat.format(Messages.getString("MSG2_P1"), messageParms) );
                messageArea.setForeground(Color.black);
                try {
                    FileInputStream fis2 = new FileInputStream(servletPropsPath);
                    try { fis2.close(); } catch (IOException ce) { }
                }
                catch ( FileNotFoundException e) {
                    servletMessage = readAll( MessageFormat.format(Messages.getString("MSG2_PE"), messageParms)  );
                    servletPropsPath = null;
                    messageArea.setForeground(Color.red);
                    
                    proceed = 0;
                }
                if (proceed != 0) {
                    navigate("next");
                    break;
                }
                
                // Enable path text area so user can see value chosen
                pathField.setEditable(false);
                pathField.setVisible(true);
                backButton.setVisible(true);
                backButton.setEnabled(true);
                browseButton.setVisible(true);                   
                if(servletPropsPath != null) {
                    nextButton.setEnabled(true);
                    pathField.setText(servletPropsPath);
                }
                else {
                    // Disable next button until user picks path
                    nextButton.setEnabled(false);
                    pathField.setText("");
                }
                String oldd2 = messageArea.getText();
                messageArea.replaceRange(servletMessage, 0, oldd2.length());
                invalidate();
                validate();
                break;
            
            //                              ----------------- Step 4 -----------------
            case 4:
                // Get location to obj.conf file, use default if it exists.
                if (objConfPath == null) {
                    // serverName is used twice on PLATFORM_OTHER: as the host part and inside the
                    // https- folder name. On PLATFORM_NT it is still needed for the folder name.
                    if (platformType == PLATFORM_OTHER)
                        objConfPath = "\\\\" + serverName + "\\" +  volumeName + "\\novonyx\\suitespot\\https-" + serverName + "\\config\\obj.conf";
                    else
                        objConfPath = volumeName + ":\\novonyx\\suitespot\\https-" + serverName + "\\config\\obj.conf";
                }
                messageParms[0] = objConfPath;
                objConfMessage = readAll( MessageFormat.format(Messages.getString("MSG3_P1"), messageParms) );
                objConfMessage += readAll(Messages.getString("MSG3_P2"));
                messageArea.setForeground(Color.black);
                try {
                    FileInputStream fis3 = new FileInputStream(objConfPath);
                    try { fis3.close(); } catch (IOException ce) { }
                }
                catch ( FileNotFoundException e) {
                    objConfMessage = readAll( MessageFormat.format(Messages.getString("MSG3_PE1"), messageParms) );
                    objConfMessage += readAll( Messages.getString("MSG3_PE2") );
                    objConfPath = null;
                    messageArea.setForeground(Color.red);
                    proceed = 0;
                }
                
                if (proceed != 0) {
                    navigate("next");
                    break;
                }
                
                // Enable path text area so user can see value chosen
                pathField.setEditable(false);
                pathField.setVisible(true);
                backButton.setVisible(true);
                backButton.setEnabled(true);
                browseButton.setVisible(true);
                // Step 5 changes the label to B_FINISH. Restoring it here matters because
                // actionPerformed decides between navigate and applyConfiguration by this label.
                nextButton.setLabel( Messages.getString("B_NEXT") );
                if(objConfPath != null) {
                    nextButton.setEnabled(true);
                    pathField.setText(objConfPath);
                }
                else {
                    nextButton.setEnabled(false);
                    pathField.setText("");
                }
                // Set the message with the path
                String oldd5 = messageArea.getText();
                messageArea.replaceRange(objConfMessage, 0, oldd5.length());
                invalidate();
                validate();
                break;
            case 5:        
                //                              ----------------- Step 5 -----------------
                // Get location where index file will go.
                nextButton.setLabel(Messages.getString("B_FINISH"));
                if(indexDirectory != null) {
                    nextButton.setEnabled(true);
                    pathField.setText(indexDirectory + indexFile);
                }
                else {
                    // Disable next button until user picks path
                    nextButton.setEnabled(false);
                    pathField.setText("");
                }
                
                browseButton.setEnabled(true);
                browseButton.setVisible(true);
                // Set color to black to clear red warning.
                messageArea.setForeground(Color.black);
                String old6 = messageArea.getText();
                messageArea.replaceRange(finishText, 0, old6.length());
                pathField.setEditable(false);
                pathField.setVisible(true);
                backButton.setEnabled(true);
                backButton.setVisible(true);
                invalidate();
                validate();
                
                break;
            case 6:
                //                              ----------------- Step 6 -----------------
                // Show the result of applying the configuration.
                String oldd6 = messageArea.getText();
                // errorText is filled only by the finish branch of actionPerformed and by
                // applyConfiguration, so this step must be reached through that path. The cancel
                // button becomes the only way out, as the others are hidden.
                messageArea.replaceRange(errorText, 0, oldd6.length());
                // Reset screen - no back button
                messageArea.setForeground(Color.red);
                backButton.setVisible(false);
                nextButton.setVisible(false);
                browseButton.setVisible(false);
                pathField.setVisible(false);
                cancelButton.setLabel( Messages.getString("B_CLOSE"));
                invalidate();
                validate();
                break;
            default:
                break;
            
        }
        
    }
    /**
     *      Completely makes changes to files specified by the program.
     */
    public void applyConfiguration() throws IOException {
        // Both files are opened in append mode, so the existing java.cfg and urlmap.properties
        // contents are kept and the new lines go at the end. Running the wizard twice appends them
        // twice.
        FileOutputStream cfgfile = new FileOutputStream(cfgPath, true);
        FileOutputStream servletfile = null;
        FileReader inobjConfFile = null;
        try {
            servletfile = new FileOutputStream(servletPropsPath, true);
            // Work with the obj.conf file specifying the <Object name="default"> tag
            inobjConfFile = new FileReader(objConfPath);
        } catch (IOException e) {
            cfgfile.close();
            if (servletfile != null)
                servletfile.close();
            throw e;
        }
        
        PrintWriter outcfgFile = new PrintWriter( cfgfile );
        PrintWriter outservletFile = new PrintWriter( servletfile );
        BufferedReader bufReader = new BufferedReader(inobjConfFile);
        String tekSample[] = new String[500];
        int i = 0;
        // Set classpath to \java\lib\classes.zip
        outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;\\java\\lib\\classes.zip");
        if (platformType == PLATFORM_NT) {
            // The lib paths are joined straight onto indexDirectory, which must end with a
            // separator. Example: "DATA:\iasp\" gives "DATA:\iasp\lib\classes".
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\classes");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasplib.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\buttons.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\jsdk.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\rjax.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_image.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_sock.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_mail.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\ejbcorba.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_chart.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\activation.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_pop3.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_exec.jar");
            try {
                Runtime runtime = Runtime.getRuntime();
                // exec starts each command and returns without waiting for it. An IOException
                // skips the remaining envset calls and adds MSG5_PE2 to errorText, but the file
                // changes still run.
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\classes");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasplib.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\buttons.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\jsdk.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\rjax.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_image.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_sock.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_mail.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\ejbcorba.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_chart.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\activation.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_pop3.jar");
                runtime.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_exec.jar");
            } catch (IOException e) {
                errorText += readAll(Messages.getString("MSG5_PE2"));
            }
        } else {
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\classes");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasplib.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\buttons.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\jsdk.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\rjax.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_image.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_sock.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_mail.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\ejbcorba.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_chart.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\activation.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_pop3.jar");
            outcfgFile.println("SERVLETCLASSPATH=$SERVLETCLASSPATH;" + indexDirectory + "lib\\iasp_exec.jar");
            errorText += readAll(Messages.getString("MSG5_P3"));
        } // end else for testing platform type
        outcfgFile.flush();
        outcfgFile.close();
        outservletFile.println("# Instant ASP");
        outservletFile.println("*.ASP=bellelor.jaspservlet.jaspServlet");
        outservletFile.println("*.asp=bellelor.jaspservlet.jaspServlet"); 
        outservletFile.flush();
        outservletFile.close();
        // Work with obj.conf file: after the line '<Object name="default">'
        // add the name translations for asp
        try {
            String programInput = bufReader.readLine();
            // The whole of obj.conf is read into tekSample and closed before it is reopened with
            // append false, because that open truncates the file. tekSample is doubled whenever
            // fewer than three free slots remain. Example: 40
            // lines with one tag leave i at 42.
            while (programInput != null) {
                if (i + 3 > tekSample.length)
                    tekSample = Arrays.copyOf(tekSample, tekSample.length * 2);
                tekSample[i] = programInput;
                // Write the name translations for the OBJECT default.
                // Only work with obj.conf containing this tag
                if( programInput.equals(  "<Object name=\"default\">"  )   ) {
                    i++;
                    tekSample[i] = "NameTrans fn=\"assign-name\" name=\"Novell Servlet Gateway\" from=\"/*.asp\"";
                    i++;
                    tekSample[i] = "NameTrans fn=\"assign-name\" name=\"Novell Servlet Gateway\" from=\"/*.ASP\"";
                }
                programInput = bufReader.readLine();
                i++;
            }
        } finally {
            // Close previous connection for reading
            bufReader.close();
        }
        // Create backup file name; the backup is copied from obj.conf before it is overwritten.
        backupDirectory = new String(objConfPath);
        for (int j = 0; j < backupDirectory.length(); j++) {
            // Finds the first "\config" segment, ignoring case. j++ keeps that backslash and the
            // rest of the path is replaced. Example: "DATA:\x\https-SRV\config\obj.conf" becomes
            // "DATA:\x\https-SRV\Conf_bk\OBJ.CONF". Without such a segment no backup is written.
            if ((backupDirectory.charAt(j) == '\\') && (backupDirectory.charAt(j + 1) == 'C' || backupDirectory.charAt(j + 1) == 'c') &&
                    (backupDirectory.charAt(j + 2) == 'O' || backupDirectory.charAt(j + 2) == 'o') &&
                    (backupDirectory.charAt(j + 3) == 'N' || backupDirectory.charAt(j + 3) == 'n') &&
                    (backupDirectory.charAt(j + 4) == 'F' || backupDirectory.charAt(j + 4) == 'f') &&
                    (backupDirectory.charAt(j + 5) == 'I' || backupDirectory.charAt(j + 5) == 'i') &&
                    (backupDirectory.charAt(j + 6) == 'G' || backupDirectory.charAt(j + 6) == 'g') ) {
                j++;
                backupDirectory = backupDirectory.substring(0, j);
                backupDirectory += "Conf_bk\\OBJ.CONF";
                FileOutputStream fileoutput2 = new FileOutputStream(backupDirectory, false);
                PrintWriter outfile2 = new PrintWriter(fileoutput2);
                BufferedReader original = new BufferedReader(new FileReader(objConfPath));
                for (String text = original.readLine(); text != null; text = original.readLine()) {
                    outfile2.println(text);
                }
                original.close();
                outfile2.flush();
                outfile2.close();
                break;
            } //end if
        } // end for
        // Open FileOutputStream for writing
        FileOutputStream fileoutput = new FileOutputStream(objConfPath, false);
        // Create PrintWriter for writing
        PrintWriter outfile = new PrintWriter( fileoutput );
        // Copy info out of tekSample[] array and into
        // the original obj.conf file.
        for (int k = 0; k < i; k++) {
            outfile.println(tekSample[k]);
        }
        // Flush       
        outfile.flush();
        // Close connection
        outfile.close();
        
    }
    /**
     * Implements ActionPerformed().  Handles events and buttons.
     */
    public void actionPerformed(ActionEvent event) {
         // These runtime possibilities depend on the value of step.
        
        if (event.getSource() == cancelButton ) {
            // Cancel only disposes the frame. Closing the window instead ends the whole VM through
            // System.exit.
            dispose();
        }
        else {
            if (event.getSource() == backButton ) {
                navigate("back");
            }
            else {
                if (event.getSource() == nextButton ) {
                    // The wait cursor is set on the frame and both components, and it is put back
                    // on every path, including the early return after a failed apply.
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    messageArea.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    pathField.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    if ( nextButton.getLabel().equals(Messages.getString("B_NEXT")) ) {
                        navigate("next");
                    }
                    // Finish: apply the configuration
                    else {
                        // Finish applies the configuration only while next is enabled, that is
                        // after a path was chosen in step 5.
                        if ( nextButton.isEnabled() ) {
                        // errorText is reset here first because applyConfiguration appends
                        // MSG5_PE2 or MSG5_P3 to it.
                        errorText = readAll(Messages.getString("MSG5_P1"));
                        errorText += readAll(Messages.getString("MSG5_P2"));
                        try {
                            // On IOException the error text replaces the success text and is
                            // shown in red; step stays at 5 with the cursors restored.
                            applyConfiguration();
                        } catch (IOException e) {
                            errorText = readAll(Messages.getString("MSG5_PE"));
                            messageArea.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                            pathField.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                            messageArea.setForeground(Color.red);
                            messageArea.replaceRange(errorText, 0, messageArea.getText().length());
                            return;
                        }      
                        navigate("next");
                    }
                }
                    messageArea.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    pathField.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
                else {
                    if (event.getSource() == browseButton ) {
                        FileDialog selectedObjConf = null, selectedIndex = null;
                        switch(step) {
                            
                            case 2:	
                                //                              ----------------- Step 2 -----------------
                                FileDialog selectedJavaCfg = new FileDialog(this, Messages.getString("GET_CFG") );
                                // Set default directory
                                if(startDirectory != null) {
                                    selectedJavaCfg.setDirectory(startDirectory);
                                }
                                // Now get the file wanted
                                selectedJavaCfg.show();
                                // show blocks until the dialog closes. A null directory means the
                                // dialog was cancelled, and the previous path is kept.
                                String testNull = selectedJavaCfg.getDirectory();
                                lastDirectory = testNull;
                                System.out.println("case 2 - testNull = " + lastDirectory);
                                if(testNull == null) 
                                    break;
                                selectedDirectory = testNull;
                                cfgPath = selectedDirectory + selectedJavaCfg.getFile();
                                if( cfgPath.equals("nullnull") )
                                    break;
                                pathField.setText(cfgPath);
                                // startDirectory carries the last chosen folder into the next
                                // Browse dialog, also across steps.
                                startDirectory = selectedDirectory;
                                nextButton.setEnabled(true);
                                break;
                             
                            case 3:
                                //                              ----------------- Step 3 -----------------
                                FileDialog selectedServletProps = new FileDialog(this, Messages.getString("GET_PROP"));
                                if(startDirectory != null) {
                                    selectedServletProps.setDirectory(startDirectory);
                                }
                                selectedServletProps.show();
                                String testNull2 = selectedServletProps.getDirectory();
                                lastDirectory = testNull2;
                                System.out.println(" case 3 - testNull = " + lastDirectory);
                                if(testNull2 == null) 
                                    break;
                                propDirectory = testNull2;
                                servletPropsPath = propDirectory + selectedServletProps.getFile();
                                if( servletPropsPath.equals("nullnull") )
                                    break;                              
                                pathField.setText(servletPropsPath);
                                nextButton.setEnabled(true);
                                startDirectory = propDirectory;
                                break;                             
                                
                            case 4:
                                //                              ----------------- Step 4 -----------------
                                 // Get input for selected obj.conf file.
                selectedObjConf = new FileDialog(this, Messages.getString("GET_CONF"));
                // Set default using user defined 
                if(startDirectory != null) {
                 	selectedObjConf.setDirectory(startDirectory);
                }

                selectedObjConf.show();
                // Now get the file wanted
                String testNull3 = selectedObjConf.getDirectory();
                lastDirectory = testNull3;
                System.out.println("case 4 - testNull = " + lastDirectory);
                if(testNull3 == null) {
                	break;
                }
                    objConfDirectory = testNull3;
                    objConfPath = objConfDirectory + selectedObjConf.getFile();
                    System.out.println("case 4 - objconf = " + objConfPath);
                    if(!objConfPath.equals("nullnull")) {
                    pathField.setText(objConfPath);
                    nextButton.setEnabled(true);

                    startDirectory = objConfDirectory;
                    }
                break;
                                                    
                            case 5:
                                // Get input for selected index directory.
                selectedIndex = new FileDialog(this, Messages.getString("GET_INDEX"));
                // Set default using user defined
                if(startDirectory != null) selectedIndex.setDirectory(startDirectory);
                // Display the dialog
                selectedIndex.show();
                // Now get the file wanted
                String testNull4 = selectedIndex.getDirectory();
                lastDirectory = testNull4;   
                System.out.println("case 5 - testNull = " + lastDirectory);
                if(testNull4 == null) break;
                // Only the directory is used by applyConfiguration. indexFile is shown in the
                // field but not written anywhere.
                indexDirectory = testNull4;
                indexFile = selectedIndex.getFile();
                if(!indexFile.equals("null")) {
                    // On non-NT systems replace the drive part before ':' with the volume name
                    if (platformType != PLATFORM_NT) {
                    for (int j = 0; j < indexDirectory.length(); j++) {
                        if (indexDirectory.charAt(j) == ':') {
                            // The part before ':' is replaced by volumeName. Example: "X:\iasp\"
                            // with volumeName "DATA" becomes "DATA:\iasp\". A directory without
                            // ':' is kept as chosen.
                            indexDirectory = indexDirectory.substring(j);                          
                            indexDirectory = volumeName + indexDirectory;
                            
                            break;
                        }
                    }
                    }
                    if(indexDirectory != null) {
                    pathField.setText(indexDirectory + indexFile);
                    } 
                    else {
                        pathField.setText("");
                    }
                    nextButton.setEnabled(true);
                    
                    startDirectory = indexDirectory;  
                }
                break;
                                    
                            default:                            
                                break;
                        }
                }
                    else {
                        if (event.getSource() == pathField ) {
                            nextButton.setEnabled(true);
                        }
                 }
                }
            }
        }
        
    }
    /**
     * Joins the lines of the given text, each followed by a newline,
     * and appends one more newline.
     */
    public String readAll(String text)
    {
        LineReader reader = new LineReader(text);
        String all = null;
        String line = null;
        // Every line read is followed by '\n' and one more '\n' is added at the end, so texts
        // joined from several readAll calls are separated by a blank line.
        all = reader.readLine() + '\n';
        line = reader.readLine();
        while (line != null) {
           all += line + '\n';
           line = reader.readLine();
        }
        all += '\n';
        return all;
    }
    
    /**
     * * Implements "TextValueChanged()"
     * @param event
     */
            public void textValueChanged(TextEvent event) {
                // Next is enabled exactly when the field holds text, so clearing the typed server
                // and volume name on step 1 disables it again.
                if (event.getSource() == pathField) {
                    if(pathField.getText().length() > 0) {
                    nextButton.setEnabled(true);
                }
                    else {
                        nextButton.setEnabled(false);
                    }
    }
    }
    /**
     * Opens the wizard.
     */
    static public void main(String[] args) {
        Window f = new ConfigWizard();
        // pack sizes the frame from the 20 by 60 text area and the panels before it is shown.
        f.pack();
        f.show();     
    }
        
}
