/*
 * A step-by-step AWT wizard that finds three server configuration files and a directory the user
 * picks, then appends classpath and URL-mapping lines and inserts name-translation lines into an
 * object configuration file. The constructor reads os.name to choose OS_NT or OS_OTHER; for OS_NT
 * it also takes the server and volume from user.dir. It then builds the prompt texts and a frame
 * with a text area, a path row and navigation buttons. actionPerformed sends Next and Back clicks
 * to gotoStep, which moves the step field; on steps 2 to 4 it checks a derived file path and moves
 * on by itself when that file exists. At step 5 the button reads Finish, and clicking it runs
 * writeConfigFiles, which works from the cfgPath, propPath, objConfPath and aspDir fields.
 */
package unnamed;

import connector.MsgBox;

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
import java.util.Properties;

/**
 * This program updates the configuration files for the Instant ASP/Java
 * Connector.
 */

public class ConnectorInstaller extends Frame 
    implements    ActionListener, TextListener{
  	
  
/**
 * Each button is created once in the constructor; gotoStep then shows, hides, enables or relabels
 * them for each step.
 */
public Button nextButton, backButton, cancelButton, helpButton,browseButton;	
       
 /**
  * pathPanel and buttonPanel sit inside mainPanel, which fills the south edge of the frame below
  * infoArea.
  */
 public Panel buttonPanel, pathPanel, mainPanel;   

 /**
  * A read-only area; each step swaps its whole text through replaceRange and marks errors by
  * turning the text red.
  */
 public TextArea infoArea;
 /**
  * Shows "server\volume" at step 1 and a file path on later steps; only step 1 makes it editable,
  * and textValueChanged enables Next only while it holds text.
  */
 public TextField pathField;
 /**
  * introText, dirPromptText and summaryText are built once in the constructor; the three status
  * texts are rebuilt each time their step runs; progressText is built when Finish is clicked and
  * shown at step 6. browseDir is where the next file dialog opens, and lastDirectory keeps the
  * directory the last dialog returned.
  */
 public String introText,dirPromptText,cfgStatus,mapStatus,
	        objStatus,summaryText,progressText,lastDirectory, browseDir = null ;


 //Directory declarations
    public String cfgDir = null;
    /**
     * Full path of the classpath configuration file. Null means it has not been derived yet or the
     * last check did not find it, so step 2 derives it again.
     */
    public String cfgPath = null;
    /**
     * Set only from the step 2 file dialog.
     */
    public String propDir = null;
    /**
     * Path of the URL-mapping properties file; it follows the same null rule as cfgPath and is
     * used at step 3.
     */
    public String propPath = null;
    /**
     * objConfPath is read and then rewritten by writeConfigFiles; objConfDir is set only from the
     * step 4 file dialog.
     */
    public String objConfPath, objConfDir = null;
    /**
     * Derived from objConfPath inside writeConfigFiles each time it runs.
     */
    public String backupConfPath;
    /**
     * Directory chosen at step 5. Every classpath line starts with this text, with "lib\..." added
     * straight after it.
     */
    public String aspDir = null;
    /**
     * File chosen at step 5; it is only shown in pathField and is never written to a file.
     */
    public String aspFileName = null;
    /**
     * For OS_NT this is the text between the first backslash and the next colon of user.dir; for
     * OS_OTHER it is parsed from pathField at step 1.
     */
    public String volumeName = null;
    /**
     * For OS_NT this is the part of user.dir before its first backslash; the obj.conf path uses it
     * twice.
     */
    public String serverName = null;
 /**
  * The raw os.name value; the constructor tests its first seven characters, and the intro text
  * includes it.
  */
 public String osName;
    /**
     * Set once in the constructor to OS_NT or OS_OTHER; it decides whether step 1 is skipped, how
     * paths are built and which lines are written.
     */
    public int    osType;

 
    /**
     * The current page. It starts at 0 because int fields default to zero, and gotoStep keeps it
     * between STEP_FIRST and STEP_LAST.
     */
    public int         step;

    /**
     * gotoStep throws away any move that would leave this range. Step 7 lies inside it but reaches
     * only the empty default case.
     */
    public static final int STEP_FIRST = 0;
    public static final int STEP_LAST = 7;
    public static final int OS_NT = 0;
    public static final int OS_OTHER = 1;
    public static final char TRADEMARK_SIGN = 174; // "Registered TradeMark" Symbol

    /**
     * Constructor.  Initializes the text areas and prompts.
     */
    public ConnectorInstaller() {
        
        // Determine the OS type and build the text introductions.
    	Properties systemProperties = System.getProperties();
    	// The next test reads this string without a null check.
    	osName = systemProperties.getProperty("os.name");
 
     	// If the first seven characters match a fixed word, ignoring case, osType is OS_NT; any
     	// other name gives OS_OTHER.
     	if((osName.charAt(0) == 'N' ||osName.charAt(0) == 'n') &&
    	   		 (osName.charAt(1) == 'E' || osName.charAt(1) == 'e') &&
	   		 (osName.charAt(2) == 'T' || osName.charAt(2) == 't') &&
	   		 (osName.charAt(3) == 'W' || osName.charAt(3) == 'w') &&
	   		 (osName.charAt(4) == 'A' || osName.charAt(4) == 'a') &&
	   		 (osName.charAt(5) == 'R' || osName.charAt(5) == 'r') &&
	   		 (osName.charAt(6) == 'E' || osName.charAt(6) == 'e')) {
             osType	 = OS_NT;
    		 // Example: user.dir "SRV1\SYS:\work" has its first backslash at index 4, so
    		 // serverName is "SRV1"; the colon is at index 8, so volumeName is substring(5,8),
    		 // "SYS". With no backslash both stay null, and with no colon after it volumeName
    		 // stays null.
    		 String userDir = systemProperties.getProperty("user.dir");
    		 for(int i = 0; i < userDir.length(); i++) {
	   		 if(userDir.charAt(i) == '\\') {
				serverName = userDir.substring(0,i);	
	     			for(int j = (i+1); j < userDir.length(); j++) {
					if(userDir.charAt(j) == ':') {
						volumeName = userDir.substring(i+1,j);
			     			break;	
	     				}
	         		}    
	     		// Stops at the first backslash, so later separators in user.dir are ignored.
	     		break;	
	     		}
    		 }
    	} 
     	else 
	{ 
	     osType = OS_OTHER;
    	}		
	setTitle(DialogResources.getString("TITLE"));
       
        // MessageFormat puts osName into the INTRO_P1 placeholder; each part goes through toText,
        // so the paragraphs are wrapped and split by blank lines.
        introText = toText(MessageFormat.format(DialogResources.getString("INTRO_P1"),
        new Object [] {osName} ));
        introText += toText(DialogResources.getString("INTRO_P2"));
        introText += toText(DialogResources.getString("INTRO_P3"));
        // Only OS_OTHER gets the fourth intro paragraph, because only that type must enter a
        // server and volume at step 1.
        if (osType == OS_OTHER) {
            introText += toText(DialogResources.getString("INTRO_P4"));
        }
        dirPromptText = toText(DialogResources.getString("MSGN_P1"));
        dirPromptText += toText(DialogResources.getString("MSGN_P2"));
        
        summaryText = toText(DialogResources.getString("MSG4_P1"));
        summaryText += toText(DialogResources.getString("MSG4_P2"));
        summaryText += toText(DialogResources.getString("MSG4_P3"));
	
        
	// Back starts hidden and disabled because step 0 has no earlier page; step 1 turns it on.
	buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 10, 1));
	backButton = new Button(DialogResources.getString("B_BACK"));
	backButton.setEnabled(false);
	backButton.setVisible(false);
	backButton.addActionListener(this);
	nextButton = new Button(DialogResources.getString("B_NEXT"));
	nextButton.setEnabled(true);
	nextButton.addActionListener(this);
        cancelButton =
            new Button(DialogResources.getString("B_CANCEL"));
        cancelButton.addActionListener(this);
	
	buttonPanel.add(backButton);
	buttonPanel.add(nextButton);
	buttonPanel.add(cancelButton);
	
	// The Browse button and pathField start hidden; gotoStep shows them on the steps that need a
	// path.
	pathPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 1));
       	pathPanel.setBackground(Color.lightGray);
	pathField = new TextField(50);
	pathField.setEditable(false);
	pathField.setVisible(false);
	// This text listener, through textValueChanged, keeps Next enabled or disabled as pathField
	// fills or empties.
	pathField.addTextListener(this);
	browseButton = new Button(DialogResources.getString("B_BROWSE"));
	browseButton.addActionListener(this);
	browseButton.setVisible(false);
	pathPanel.add(browseButton);
	pathPanel.add(pathField);
	
	mainPanel = new Panel(new BorderLayout());
	mainPanel.setBackground(Color.lightGray);
	mainPanel.add(pathPanel, BorderLayout.NORTH);
	mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	
	// Opens showing the intro text in a 20-row by 60-column read-only area.
	infoArea = new TextArea(introText,20,60);
	infoArea.setBackground(Color.lightGray);
	infoArea.setEditable(false);
	add(mainPanel, BorderLayout.SOUTH);
	add(infoArea, BorderLayout.CENTER);
	// Closing the window ends the whole JVM, while Cancel in actionPerformed only disposes the
	// frame.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		System.exit(0);
		}
		});
	setLocation(100,100);
		    
    }
    
    /**
     * This method is called by the "next" and "back" actionPerformed.
     */

   public void gotoStep(String direction) {
        // The target step is worked out here and saved to step only after the range check below.
        int newStep = step;
        // good decides whether steps 2 to 4 jump ahead when their file is found. It is false when
        // moving back, so going back to a check step shows that page instead of jumping forward
        // again.
        boolean good = true;
	Object[] args = new Object[1];
       if (direction.equals("back")) good = false;
	 if (direction.equals("back"))  {
            // On OS_NT, Back from step 2 lands on 0, because step 1 was skipped on the way
            // forward.
            newStep--;
            if (osType == OS_NT && step == 2)  newStep--;
            
        }
        else if (direction.equals("next"))
        {
            newStep++;
            // On OS_NT the server and volume already come from user.dir, so Next from step 0 skips
            // step 1 and goes to 2.
            if (osType == OS_NT && step == 0) {
                newStep++;
            } else if (osType == OS_OTHER && step == 1) {
		/*Parsing Server name && Vol Name */
		String serv_vol = pathField.getText();
		// The old values are kept so a bad entry can be undone and a change can be noticed.
		String oldServer = serverName, oldVolume = volumeName;
		int servLen=0;
		
		// Skips any leading slashes or backslashes. Example: the typed text "\\SRV1\SYS:" gives
		// servLen 2.
		for (servLen=0; (servLen < serv_vol.length()) && (serv_vol.charAt(servLen) == '\\'|| 
                     serv_vol.charAt(servLen) == '/'); servLen++){}; 
		
		volumeName = null;
		// Only a backslash splits the server from the volume. Example: in "\\SRV1\SYS:" the first
		// backslash after servLen is at index 6, so serverName is "SRV1" and volumeName is "SYS:".
		for (int volLen=servLen; volLen < serv_vol.length(); volLen++) {
			 if (serv_vol.charAt(volLen) == '\\') {
					serverName=serv_vol.substring(servLen,volLen);
					volumeName=serv_vol.substring(volLen+1);
					break; }
			} 
			// With no separating backslash the step stays at 1 and a message box is shown.
			// volumeName is cleared before parsing, so this test catches every entry without one.
			if(volumeName==null)
			{
			 // Shown while still at step 1; the step does not change.
			 MsgBox.MessageBox(this,"Connector Installation",
                             "This server name or volume name is not correct, please try again.",
                             2,2);
			 // serverName is only set together with volumeName, so after a failed parse it still
			 // holds its old value and only the volume needs to be put back.
			 volumeName = oldVolume;
		 	return;       
		}
		 // Cuts the volume at its first backslash, slash or colon. Example: "SYS:" becomes "SYS",
		 // and "SYS\etc" becomes "SYS".
		 for (int tempInt=0; tempInt < volumeName.length(); tempInt++)
		 {
		 	if ((volumeName.charAt(tempInt) == '\\')||(volumeName.charAt(tempInt) == '/')||
			(volumeName.charAt(tempInt) == ':'))
			{
				volumeName=volumeName.substring(0,tempInt);
				break;
			}
		}
		// A changed server or volume drops the paths built for the old one.
		if (oldVolume != null && (!volumeName.equals(oldVolume) || !serverName.equals(oldServer))) {
			// On the first entry oldVolume is null, so nothing is cleared.
			cfgPath = null; propPath = null; objConfPath = null;
		}
		/*end Parsing*/
             }
        }
        else return;
        	// A move outside the range is ignored, and step stays as it was.
        	if (newStep > STEP_LAST || newStep < STEP_FIRST) return;    
	        step = newStep;
	        String text;
	
	        switch (step) {
	
	        case 0:
		       infoArea.setForeground(Color.black);
	               text = infoArea.getText();
	               // Replacing from 0 to the current length swaps the whole text rather than
	               // appending to it.
	               infoArea.replaceRange(introText, 0, text.length());
		       pathField.setVisible(false);
		       backButton.setVisible(false);
		       nextButton.setEnabled(true);
		       browseButton.setVisible(false);
	               break;
	        case 1:
		       infoArea.setForeground(Color.black);
	               text = infoArea.getText();
	               infoArea.replaceRange(dirPromptText, 0, text.length());
		       pathField.setVisible(true);
		       pathField.setEditable(true);
		       backButton.setVisible(true);
		       backButton.setEnabled(true);
		       browseButton.setVisible(false);
		       // The field is filled in only when both parts are known, as after going back from a
		       // later step. Otherwise Next stays disabled until the user types something.
		       if (!(volumeName == null) && !(serverName == null)){
			    nextButton.setEnabled(true);
		       	    pathField.setText(serverName+"\\"+volumeName);
			}
		       else {
			    nextButton.setEnabled(false);
		       	    pathField.setText("");
		       }
		       // Showing or hiding components changes the layout, so the container is invalidated
		       // and laid out again.
		       invalidate();
		       validate();
			repaint();
	               break;
	        case 2:
                     // The path is built only when it is null, so a path from Browse or from an
                     // earlier visit is kept. Example: server "SRV1" and volume "SYS" give
                     // \\SRV1\SYS\etc\java.cfg for OS_OTHER, or SYS:\etc\java.cfg for OS_NT.
                     if (cfgPath == null){
                         if (osType == OS_OTHER)
                             cfgPath = "\\\\"+serverName+"\\"+volumeName
                                     +"\\etc\\java.cfg";
                         else
                             cfgPath = volumeName+":\\etc\\java.cfg";
                 }
			args[0] = cfgPath;
		       cfgStatus = toText(MessageFormat.format(DialogResources.getString
			        ("MSG1_P1"),args));
		       infoArea.setForeground(Color.black);
		       // The check for the file opens a stream and closes it at once.
		       // FileNotFoundException clears cfgPath, so the page shows the error and Next stays
		       // off until Browse supplies a path.
		       try {
                           FileInputStream fis = new FileInputStream(cfgPath);
                           try { fis.close(); } catch (IOException ce) { }
		       }catch (FileNotFoundException e){
		           cfgStatus = toText(MessageFormat.format(DialogResources.getString
			            ("MSG1_PE"),args));
		           cfgPath = null;
			   infoArea.setForeground(Color.red);
			   good = false;
		       }
		       // A found file calls gotoStep again, and step is already 2, so it moves on to 3.
		       // When all three files are found, one Next click runs through to step 5.
		       if (good)
			gotoStep("next");		      
		       else {
		       		// This page is shown when the file is missing, or when moving back while it
		       		// exists; then Browse is offered and Next is enabled only if a path is held.
		       		pathField.setEditable(false);
		       		pathField.setVisible(true);
		       		backButton.setVisible(true);
		       		backButton.setEnabled(true);
		       		browseButton.setVisible(true);
				
		       		if (!(cfgPath == null)) {               
		           		pathField.setText(cfgPath);
					nextButton.setEnabled(true);
		       		} 
				else {
			  		pathField.setText("");	
					nextButton.setEnabled(false);
				}
			 text = infoArea.getText();
	                 infoArea.replaceRange(cfgStatus, 0, text.length());
			 invalidate();
		       	 validate();
			repaint();
		           
			   
		       }
	               break;
	        case 3:
                     if (propPath == null){
                         if (osType == OS_OTHER)
                             propPath = "\\\\"+serverName+"\\"+volumeName
                                      +"\\java\\servlets\\urlmap.properties";
                         else
                             propPath = volumeName
                                      +":\\java\\servlets\\urlmap.properties";
                 }
			args[0] = propPath;
		       mapStatus = toText(MessageFormat.format(DialogResources.getString
			                ("MSG2_P1"),args));
                 	       infoArea.setForeground (Color.black);
		       try {
                           FileInputStream fis = new FileInputStream(propPath);
                           try { fis.close(); } catch (IOException ce) { }
		       }catch (FileNotFoundException e){
		           // The error text swaps the normal status; propPath is cleared so the path will
		           // be built again next time.
		           mapStatus = toText(MessageFormat.format (DialogResources.getString 
			                    ("MSG2_PE"),args));
		           propPath = null;
			   infoArea.setForeground(Color.red);
			   good = false;
		       }
		       if (good)
			gotoStep("next");		      
		       else {
		       		pathField.setEditable (false);
		       		pathField.setVisible (true);
		       		backButton.setVisible (true);
		       		backButton.setEnabled (true);
		       		browseButton.setVisible (true);
		       		if (!(propPath == null)) {               
		           		nextButton.setEnabled(true);
		           		pathField.setText(propPath);
		       		} else {
					nextButton.setEnabled(false);
			  		pathField.setText("");
		       		}
			 text = infoArea.getText();
	                 infoArea.replaceRange (mapStatus, 0, text.length());
			 invalidate();
		       	 validate();
		       }
	               break;
		case 4:
                     // The path uses serverName twice: once as the share host and once in a
                     // directory named "https-" followed by the server name.
                     if (objConfPath == null){
                 	     if (osType == OS_OTHER)
                     		 objConfPath = "\\\\"+serverName+"\\"+volumeName+
                     		"\\novonyx\\suitespot\\https-"+serverName+
                     		"\\config\\obj.conf";
                 	     else
                     		 objConfPath = volumeName+
                     		":\\novonyx\\suitespot\\https-"+serverName+
                     		"\\config\\obj.conf";
                 	 }
			args[0] = objConfPath;
		       objStatus = toText(MessageFormat.format (DialogResources.getString
			                    ("MSG3_P1"),args));
		       // The status has two paragraphs, one with the path filled in and one fixed.
		       objStatus +=  toText (DialogResources.getString ("MSG3_P2"));
			infoArea.setForeground(Color.black);
		       try {
                           FileInputStream fis = new FileInputStream (objConfPath);
                           try { fis.close(); } catch (IOException ce) { }
		       } catch (FileNotFoundException e){
		           objStatus = toText(MessageFormat.format (DialogResources.getString
			                ("MSG3_PE1"), args));
		           objStatus +=  toText (DialogResources.getString ("MSG3_PE2"));
		           objConfPath = null;
			   infoArea.setForeground (Color.red);
			   good = false;
		       }
		       if (good)
			gotoStep ("next");		      
		       else {
		       		pathField.setEditable (false);
		       		pathField.setVisible (true);
		       		backButton.setVisible (true);
		       		backButton.setEnabled (true);
		       		browseButton.setVisible (true);
		       		// Coming back from step 5 leaves the button reading Finish, so it is set back
		       		// to Next here; actionPerformed checks this label to choose what to do.
		       		nextButton.setLabel (DialogResources.getString("B_NEXT"));
		       		if (!(objConfPath == null)) {               
		           		nextButton.setEnabled (true);
		           		pathField.setText (objConfPath);
		       		} 
				else {
					nextButton.setEnabled (false );
			  		pathField.setText ("");
		       		}
			 	text = infoArea.getText();
	                 	infoArea.replaceRange (objStatus, 0, text.length());
			 	invalidate();
		       	 	validate();
		       }
	               break;
		case 5:
		   // The Finish label makes the next click in actionPerformed write the files instead of
		   // calling gotoStep.
		   nextButton.setLabel (DialogResources.getString ("B_FINISH"));
		   // Next is enabled only once a directory has been chosen with Browse.
		   if(!(aspDir == null)) {
		       nextButton.setEnabled (true);
		       pathField.setText (aspDir+aspFileName);
		   } else {
		       nextButton.setEnabled (false);
		       pathField.setText ("");
		   }
		   browseButton.setEnabled(true);   
		   browseButton.setVisible (true);
		   infoArea.setForeground (Color.black);
	           text = infoArea.getText();
	           infoArea.replaceRange (summaryText, 0, text.length());
		   pathField.setEditable (false);
		   pathField.setVisible (true);
		   backButton.setEnabled (true);
		   backButton.setVisible (true);
		   invalidate();
		   validate();
	               break;
		// Shows the progress or result text, hides all navigation, and relabels Cancel to Close;
		// from here the user can only close.
		case 6:
	           text = infoArea.getText();
	           infoArea.replaceRange (progressText, 0, text.length());
			infoArea.setForeground (Color.red);
			backButton.setVisible (false);
			nextButton.setVisible (false);
			browseButton.setVisible (false);
			pathField.setVisible (false);
			cancelButton.setLabel (DialogResources.getString ("B_CLOSE"));
			invalidate();
			validate();
	               break;
	       default:       break;
            }
        }  
    
   
    /**
     * This method updates all the configuration files.
     */
    public void writeConfigFiles() 
	throws IOException {
	
        // Opened in append mode, so each run adds lines to the end of the file. This stream is
        // opened before the try block, so if it fails the finally block does not run.
        FileOutputStream
            fos = new FileOutputStream(cfgPath, true);

        FileOutputStream
            propStream = null;
        PrintWriter
            pw = new PrintWriter(fos);
        PrintWriter
            propWriter = null;
        FileReader
            fr = null;
        BufferedReader
            br = null;
        // obj.conf is held in an array that starts at 500 lines and grows as needed, including
        // the two inserted ones.
        String[] obj_conf = new java.lang.String[500];
        int i = 0;
        String text = null;
        try {
        // Also opened in append mode, so a second run adds the mapping lines again.
        propStream = new FileOutputStream(propPath, true);
        propWriter = new PrintWriter(propStream);
        // All of obj.conf is read into memory before it is truncated and rewritten further down.
        fr = new FileReader(objConfPath);
        br = new BufferedReader(fr);

        // Each line has the form CLASSPATH=$CLASSPATH;<aspDir>lib\<jar>. Example: aspDir "C:\asp\"
        // gives CLASSPATH=$CLASSPATH;C:\asp\lib\iasplib.jar.
        if (osType == OS_NT) {
        
            pw.
            println("CLASSPATH=$CLASSPATH;" + aspDir + "lib\\iasplib.jar");

            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + "lib\\samples.jar");

	   
            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir 
                        + "lib\\asp2j.jar");

           
            // This entry adds the servlets directory itself, not a jar.
            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir 
                        + "servlets");
            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\pop3.jar");

            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\mail.jar");

            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\rjax.jar");
            
            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\hado.jar");

         /* iasp_image.jar */
            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\iasp_image.jar");
            
         /* iasp_sock.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\iasp_sock.jar");

         /* iasp_mail.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\iasp_mail.jar");
            
          /* welrevik.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\ejbcorba.jar");

          /* iasp_chart.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_chart.jar");

          /* activation.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                       "lib\\activation.jar");

          /* iasp_pop3.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                       "lib\\iasp_pop3.jar");
          
          /* iasp_exec.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                       "lib\\iasp_exec.jar");

          /* iasp_fileup.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                       "lib\\iasp_fileup.jar");

          /* iasp_grid.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                       "lib\\iasp_grid.jar");

         /* iasp_http.jar */
             pw.
                   println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_http.jar");

         /* iasp_inet.jar */
             pw.
                   println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_inet.jar");    

          /* iasp_nntp.jar */
             pw.
                   println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_nntp.jar");    
          /* iasp_upload.jar */
             pw.
                   println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_upload.jar");

            /* set SERVLETCLASSPATH=$SERVLETCLASSPATH;$CLASSPATH */
            pw.
                println("SERVLETCLASSPATH=$SERVLETCLASSPATH;$CLASSPATH");
            
  /*
       * Also set the environment variables in the running environment
       * with the envset utility.
       */
            try {
                // Each exec starts a separate envset process and does not wait for it, so exit
                // codes are not checked; an IOException skips the remaining commands and only adds
                // a note to progressText.
                Runtime rt = Runtime.getRuntime();
                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                    "lib\\iasplib.jar");
                
                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                    "lib\\samples.jar");

                 rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir + 
                    "servlets");
         
                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                    "lib\\rjax.jar");
                
                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                    "lib\\iasp_image.jar");

                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                    "lib\\iasp_sock.jar");

                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                    "lib\\iasp_mail.jar");

                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                    "lib\\ejbcorba.jar");

                 rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                    "lib\\iasp_chart.jar");
                 
                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                   "lib\\activation.jar");

                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                   "lib\\iasp_pop3.jar");

                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                   "lib\\iasp_exec.jar");

                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                   "lib\\iasp_fileup.jar");
                
                rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                   "lib\\iasp_grid.jar");

               rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                   "lib\\iasp_http.jar");
    
              rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                   "lib\\iasp_inet.jar");
              
              rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                   "lib\\iasp_nntp.jar");
            
              rt.exec("envset CLASSPATH=$CLASSPATH;" + aspDir +
                   "lib\\iasp_upload.jar");

              rt.exec("envset SERVLETCLASSPATH=$SERVLETCLASSPATH;$CLASSPATH");
            }catch (IOException e) { 
               // The file writing still goes on after this failure; only the message records it.
               progressText += toText
                   (DialogResources.getString("MSG5_PE2"));
	    }
 
        } else {
            // OS_OTHER writes the same kind of lines to cfgPath, in a different order and with no
            // envset calls.
            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir 
                    + "lib\\iasplib.jar");

            pw.println("CLASSPATH=$CLASSPATH;" + aspDir 
                + "lib\\samples.jar");

           
            pw.println("CLASSPATH=$CLASSPATH;" + aspDir 
                + "lib\\asp2j.jar");

            pw.println("CLASSPATH=$CLASSPATH;" + aspDir 
                + "lib\\mail.jar");

            pw.println("CLASSPATH=$CLASSPATH;" + aspDir 
                + "lib\\pop3.jar");

            pw.println("CLASSPATH=$CLASSPATH;" + aspDir 
                + "lib\\activation.jar");

            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir 
                    + "servlets");

            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir 
                    + "lib\\rjax.jar");
           
            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir 
                    + "lib\\hado.jar");

             /* iasp_image.jar */
            pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\iasp_image.jar");
            
         /* iasp_sock.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\iasp_sock.jar");

         /* iasp_mail.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\iasp_mail.jar");
            
          /* welrevik.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                    "lib\\ejbcorba.jar");
            
          /* iasp_chart.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_chart.jar");
          
         /* iasp_pop3.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                       "lib\\iasp_pop3.jar");

          /* iasp_exec.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                       "lib\\iasp_exec.jar");

           /* iasp_fileup.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                       "lib\\iasp_fileup.jar");

             /* iasp_grid.jar */
             pw.
                println("CLASSPATH=$CLASSPATH;" + aspDir + 
                       "lib\\iasp_grid.jar");  

            /* iasp_http.jar */
             pw.
                   println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_http.jar");

         /* iasp_inet.jar */
             pw.
                   println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_inet.jar");    

          /* iasp_nntp.jar */
             pw.
                   println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_nntp.jar");    
          /* iasp_upload.jar */
             pw.
                   println("CLASSPATH=$CLASSPATH;" + aspDir + 
                      "lib\\iasp_upload.jar");  
            
             pw.
                println("SERVLETCLASSPATH=$SERVLETCLASSPATH;$CLASSPATH");
            
            // Only this branch adds the MSG5_P3 paragraph to the progress text.
            progressText += toText (DialogResources.getString("MSG5_P3"));
        }
        
        pw.flush();
        // The finally block closes pw again; closing a PrintWriter that is already closed does
        // nothing.
        pw.close();

                           
     /* Modify the urlmapping file. */
        propWriter.println("# Instant ASP");
        // Both upper and lower case extensions are mapped, because each pattern is matched
        // literally.
        propWriter.println("*.ASP=Dispatcher.DispatcherServlet");
        propWriter.println("*.asp=Dispatcher.DispatcherServlet");
        propWriter.flush();
        propWriter.
            close();
    /* Modify the obj.conf file. */
        text = br.readLine();
        // Copies the lines into the array. Right after each line that equals the default object
        // tag exactly, two NameTrans lines are added. A second run adds another pair, because the
        // tag line is still in the file.
        while (!(text == null)) {
            // Leaves room for the current line plus the two inserts. Example: with length 500,
            // i=497 fits slots 497 to 499; at i=498, 501 > 500, so the array doubles to 1000.
            if (i + 3 > obj_conf.length) obj_conf = grow(obj_conf);
            obj_conf[i] = text;
            if (text.equals("<Object name=\"default\">")) {
                i++;
                obj_conf[i] = "NameTrans fn=\"assign-name\" " +
                    "name=\"Novell Servlet Gateway\" " +
                    "from=\"/*.asp\"";
                i++;
                obj_conf[i] = "NameTrans fn=\"assign-name\" " +
                    "name=\"Novell Servlet Gateway\" " +
                    "from=\"/*.ASP\"";
            }
            text = br.readLine();
            // When the loop ends, i is the number of filled slots, and only that many are written
            // back.
            i++;
        }       // while

        br.close();
        /* To make a backup of the obj.conf file, from its content before it is overwritten. */
            backupConfPath = new String (objConfPath);
        for (int j = 0; j < backupConfPath.length(); j++) {
        if (backupConfPath.charAt(j) == '\\' && 
               (backupConfPath.charAt(j+1) == 'C' || backupConfPath.charAt(j+1) == 'c') &&
                   (backupConfPath.charAt(j+2) == 'O' || backupConfPath.charAt(j+2) == 'o') &&
                   (backupConfPath.charAt(j+3) == 'N' || backupConfPath.charAt(j+3) == 'n') &&
                   (backupConfPath.charAt(j+4) == 'F' || backupConfPath.charAt(j+4) == 'f') &&
                   (backupConfPath.charAt(j+5) == 'I' || backupConfPath.charAt(j+5) == 'i') &&
                   (backupConfPath.charAt(j+6) == 'G' || backupConfPath.charAt(j+6) == 'g') )
            {
                // Moving past the backslash means substring keeps the separator before "Conf_bk".
                j++;
                backupConfPath= backupConfPath.substring(0,j);
                backupConfPath += ("Conf_bk\\OBJ.CONF");
                FileOutputStream
                    backupStream = new FileOutputStream(backupConfPath, false);
                PrintWriter
                    backupWriter = new PrintWriter(backupStream);

                // objConfPath is still unchanged at this point, so the backup gets the old
                // contents.
                BufferedReader
                    original = new BufferedReader(new FileReader(objConfPath));
                for (text = original.readLine(); text != null; text = original.readLine()) backupWriter.println(text);
                original.close();
                backupWriter.flush();
                backupWriter.close();
                break;

            }
        }
        FileOutputStream
            objConfStream = new FileOutputStream(objConfPath, false);
        PrintWriter
            objConfWriter = new PrintWriter(objConfStream);

        for (int j = 0; j < i; j++) objConfWriter.println(obj_conf[j]);
        objConfWriter.flush();
        objConfWriter.close();
        } finally {
            // Closing fr also covers br, which wraps it, if an exception is thrown before
            // br.close.
            pw.close();
            if (propWriter != null) propWriter.close();
            if (fr != null) fr.close();
        }
    }
    
    /**
     * Event listener that listens for click events on the navigation buttons.
     */
     public void actionPerformed(ActionEvent e) {       
       	    // Cancel only disposes the frame; the window-closing listener is the one that calls
       	    // System.exit.
       	    if (e.getSource()==cancelButton)
            dispose();
       	    else if (e.getSource()==backButton)
       	    gotoStep("back");
       	    else if (e.getSource()==nextButton)
       	    {
		// A wait cursor is shown on the frame and on two components while the step runs; it is
		// reset to default below.
		setCursor (new Cursor (Cursor.WAIT_CURSOR));
		infoArea.setCursor (new Cursor (Cursor.WAIT_CURSOR));
		pathField.setCursor (new Cursor (Cursor.WAIT_CURSOR));
		// The label chooses the path: "Next" moves on a step, and any other label, which is Finish
		// at step 5, writes the files.
		if (nextButton.getLabel().equals(DialogResources.getString("B_NEXT"))){
			gotoStep ("next");}
		else { 
	    		// Finish does nothing until a directory has been picked and Next is enabled.
	    		if (nextButton.isEnabled()){
		   	// progressText is built fresh here, and writeConfigFiles may add to it before step 6
		   	// shows it.
		   	progressText = toText (DialogResources.getString
			               ("MSG5_P1"));
		   	progressText += toText (DialogResources.getString
			               ("MSG5_P2"));
	
		   		try {  
		       			writeConfigFiles ();
		  		}
              	   		catch (IOException ioe) {
			  		// On failure the error text replaces the progress text and the wizard stays at
			  		// step 5. The cursors are reset here because the early return skips the reset
			  		// below.
			  		progressText = toText (DialogResources.getString
			               ("MSG5_PE")); 
			  		infoArea.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
			  		setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
			  		pathField.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
			  		infoArea.setForeground (Color.red);
			  		infoArea.replaceRange (progressText, 0, infoArea.getText().length());
			  		return;
              			}
		   		// Only a write that finishes without error moves to step 6.
		   		gotoStep ("next");
	    	}
	    }    	
	infoArea.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
	setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
	pathField.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
	    	
       	    } else if (e.getSource()==browseButton) {
	    		FileDialog fd;
			String testNull = null;
	    		switch (step) {
	    			
	    				// Every dialog opens in browseDir, which is shared across steps, so each
	    				// one starts where the last choice was made.
	    				case 2:	fd = new FileDialog (this, DialogResources.getString("GET_CFG"));
		  	    			if(!(browseDir == null))
				  			fd.setDirectory (browseDir);
			    			
				  	    		fd.show();
						
							// A null directory, as when the dialog is cancelled, returns before
							// any path or the cursor is changed.
							testNull = fd.getDirectory ();
							lastDirectory = testNull; 
							System.out.println("case 2 - testNull = " + testNull);
						if (testNull == null) return;
				    		cfgDir = fd.getDirectory ();
                                    		// The path is the dialog directory plus the file name;
                                    		// Next and browseDir are updated only when the joined
                                    		// text differs from "nullnull".
                                    		cfgPath = cfgDir + fd.getFile ();
						if (!cfgPath.equals ("nullnull")) {               
		           				pathField.setText (cfgPath);
						browseDir = cfgDir;
						nextButton.setEnabled(true);}
						break;

					case 3: fd = new FileDialog (this, DialogResources.getString("GET_PROP"));
	       		 				if(!(browseDir == null))
	    						fd.setDirectory (browseDir);
				    			fd.show(); 
						testNull = fd.getDirectory ();
						lastDirectory = testNull; 
						System.out.println(" case 3 - testNull = " + testNull);
						if (testNull == null) return;
				    	    	propDir = fd.getDirectory ();
                                    	    	propPath = propDir + fd.getFile ();
	    					if (!propPath.equals ("nullnull")) {               
		           					nextButton.setEnabled(true);
		           					pathField.setText (propPath);
						browseDir = propDir;
		       					} 
						break;

					case 4: fd = new FileDialog (this, DialogResources.getString("GET_CONF"));
	       		 				if(!(browseDir == null))
				  				fd.setDirectory (browseDir);
				    			fd.show(); 
						testNull = fd.getDirectory ();
						lastDirectory = testNull; 
						System.out.println("case 4 - testNull = " + testNull);
						if (testNull == null) return;
				    	    	objConfDir = fd.getDirectory ();
                                    	    	// The selected file replaces the derived obj.conf
                                    	    	// path, so writeConfigFiles reads and rewrites this
                                    	    	// file.
                                    	    	objConfPath = objConfDir + fd.getFile ();
						System.out.println("case 4 - objconf = " + objConfPath);
	       					if (!objConfPath.equals ("nullnull")) {               
		           					nextButton.setEnabled(true);
		           					pathField.setText (objConfPath);
				    	    	browseDir = objConfDir;}
		       					break;
						
					case 5: fd = new FileDialog (this, DialogResources.getString("GET_INDEX"));
	       		 				if(!(browseDir == null))
				  				fd.setDirectory (browseDir);
				    				fd.show();
						testNull = fd.getDirectory ();
						lastDirectory = testNull; 
						System.out.println("case 5 - testNull = " + testNull);
						if (testNull == null) return;
				    		aspDir = fd.getDirectory ();
                                    		aspFileName = fd.getFile ();
				    		if (!aspFileName.equals ("null")) {
						    // For OS_OTHER, the drive part before the first colon is replaced by
						    // volumeName. Example: dialog directory "X:\asp\" with volume "SYS"
						    // becomes "SYS:\asp\".
						    if (osType != OS_NT){
							for (int i=0; i < aspDir.length (); i++) {
								if (aspDir.charAt (i) == ':') {
									aspDir = aspDir.substring (i);
									aspDir = volumeName + aspDir;
									break; }
							}
						    }			
						      if(!(aspDir == null)) {
		       					pathField.setText (aspDir+aspFileName);}
						     else{
						      pathField.setText ("");}
						      // Next is enabled, which lets Finish run writeConfigFiles with this
						      // directory.
						      nextButton.setEnabled(true);
						browseDir = aspDir;}
		       					break;
	    			default:   break;
			}// switch
                                     
    	    }// else if (browse)
		       
	else if (e.getSource()==pathField)
	nextButton.setEnabled (true);
	                
    }
    
    /**
     * Wraps a text prompt into lines, each ending with a newline.
     */
    public String toText (String promptName) {
	    // Each wrapped line gets a newline, and one more newline ends the block, so joined prompts
	    // are split by a blank line. Example: lines "A" and "B" give "A\nB\n\n".
	    LineWrapper lw = new LineWrapper (promptName);
	    String nextLine = null;
	    String returnMe;

	    nextLine = lw.nextLine ();
	    returnMe = nextLine + '\n';
	    nextLine = lw.nextLine ();
	    while (nextLine != null) {
	    returnMe += nextLine + '\n';
	    nextLine = lw.nextLine ();
	    }
	    returnMe += '\n';
	    return (returnMe); 
    }
    /**
     * Returns a copy of the array with twice the length.
     */
    private static String[] grow(String[] lines) {
        // Doubles the size and copies the old entries across. Example: 500 slots become 1000, with
        // the first 500 filled.
        String[] bigger = new String[lines.length * 2];
        System.arraycopy(lines, 0, bigger, 0, lines.length);
        return bigger;
    }
    public static void main(String[] args) {
       ConnectorInstaller connectorInstallerWindow = new ConnectorInstaller();
        // pack sizes the frame to its components' preferred sizes before it is shown at the place
        // set in the constructor.
        connectorInstallerWindow.pack();
        connectorInstallerWindow.show();
    }

    //interface
    public void textValueChanged(TextEvent e) {
    if (e.getSource()==pathField)
	 {
		// An empty field disables Next and any text enables it; no other check of the content
		// happens here.
		if (pathField.getText().length() > 0)
	 	nextButton.setEnabled (true);
	 	else nextButton.setEnabled (false);
	 }
    
    
    
   }
 }
