/*
 * Supplies the user-visible text of a multi-screen configuration wizard as a ListResourceBundle
 * keyed by short string IDs. Going by their text, the keys follow the wizard's screens in order:
 * an introduction, a prompt for the server and volume name, one screen each for locating java.cfg,
 * urlmap.properties and obj.conf, a screen asking for index.html, and a closing screen. Keys
 * ending in _PE, _PE1 or _PE2 hold the wording for when a file was not found at its usual location
 * or writing failed, next to the normal _P variants. Button captions and browse-dialog titles sit
 * in the same table.
 */
package connector;

import java.util.ListResourceBundle;

/**
 * ResourceBundle lookup calls getContents to build its key map, so getString with any key in
 * contents returns its text, while a key that is absent here and in any parent bundle raises
 * MissingResourceException.
 */
public class DlgResourceBundle extends ListResourceBundle {
	/**
	 * Declared as a char, so each "..." + reg concatenation appends the single character with code
	 * 174, not the digits "174"; it follows the product name in the title and in several messages.
	 */
	public static final char reg = 174;
  /**
   * Returns the shared contents array itself; ListResourceBundle reads it when the bundle is first
   * queried and throws NullPointerException for a row whose key or value is null, so every row
   * must be a non-null {String key, value} pair.
   */
  public Object[][] getContents() {
    return contents;
  }
  /**
   * Entries containing {0} use java.text.MessageFormat placeholder syntax and need one argument
   * substituted before display, a file location for the MSG1 to MSG3 keys going by their wording;
   * B_NEXT keeps its surrounding spaces as part of the caption.
   */
  public static final Object[][] contents = {
    {"TITLE", "Instant ASP" + reg + " Configuration"},
    {"INTRO_P1", "Welcome to the Instant ASP" + reg + " configuration Wizard on {0}. These next few screens are designed to aid in configuring Instant ASP" + reg + " which has been installed on a NetWare server."},
    {"INTRO_P2", "This Wizard will attempt to modify three files: java.cfg, urlmap.properties, and obj.conf. An attempt will be made to locate these files in their default locations. If a file cannot be found a manual browse will be necessary."},
    {"INTRO_P3", "No changes will be made until the Finish button at the end of the Wizard is clicked."},
    {"INTRO_P4", "NOTE: Before continuing make sure that this workstation is logged into the server with admin rights."},
    {"MSGN_P1", "Before the Wizard can proceed the name of the NetWare server and the volume name where Instant ASP" + reg + " was installed is required. Please type the NetWare server name and volume name in the space below separated by a \"\\\" (backslash)."},
    {"MSGN_P2", "Example: If server name is COBRA and volume name is SYS type COBRA\\SYS"},
    {"MSG4_P1", "Now that the Wizard has the locations of the obj.conf, java.cfg, and urlmap.properties files, it is ready to proceed to the final step."},
    {"MSG4_P2", "The index.html file that is associated with Instant ASP" + reg + " is needed to complete the configuration. This file can be found in the root of the directory where Instant ASP" + reg + " was installed."},
    {"MSG4_P3", "Please browse for this file now."},
    {"B_BACK", "Back"},
    {"B_NEXT", " Next "},
    {"B_CANCEL", "Cancel"},
    {"B_BROWSE", "Browse"},
    {"B_FINISH", "Finish"},
    {"B_CLOSE", "Close"},
    {"MSG5_P1", "Congratulations! The configuration is complete."},
    {"MSG5_P2", "Before all the changes can take effect, they must be applied via the Enterprise server. The Enterprise server will warn that changes have been made and need to be applied. Simply click \"Apply\" and then click \"Save and Apply Changes\"."},
    {"MSG5_P3", "NOTE: The changes to the SERVELETCLASSPATH will not take effect until java is unloaded and loaded again from the server console. This is done by typing \"java -exit\" to unload and \"java\" to load it again."},
    {"MSG5_PE", "There was a problem writing to disk. Please make sure that java.cfg, urlmap.properties, and obj.conf exist and are writeable."},
    {"MSG5_PE2", "NOTE: The SERVELETCLASSPTAH could not be set. Please unload and load java before using Instant ASP" + reg + ". This is done by typing \"java -exit\" to unload and \"java\" to load it again at the server console."},
    {"GET_CFG", "Get java.cfg"},
    {"GET_PROP", "Get urlmap.properties"},
    {"GET_CONF", "Get obj.conf"},
    {"GET_INDEX", "Get index.html"},
    {"SCREEN_ERR", "Screen out of range: "},
    {"MSG1_P1", "First, changes to the SERVELETCLASSPATH need to be made. The java.cfg file contains the settings for the SERVLETCLASSPATH. It was found in {0}. If this correct go to the next screen, otherwise browse for the file manually."},
    {"MSG1_PE", "First, changes to the SERVELETCLASSPATH need to be made. The java.cfg file contains the settings for the SERVLETCLASSPATH. The Wizard tried to find the file in its usual location of {0} but was unsuccessful. Please browse for the java.cfg file below."},
    {"MSG2_P1", "Next, changes need to be made to the urlmap.properties file. These changes will associate *.asp files that appear in URL addresses, for the NetWare server, with Instant ASP" + reg + ". The Wizard found the urlmap.properties file at {0}. If this is correct go to the next screen, otherwise browse for the file below."},
    {"MSG2_PE", "Next, changes need to be made to the urlmap.properties file. These changes will associate *.asp files that appear URL addresses, for the NetWare server, with Instant ASP" + reg + ". The Wizard was unable to find the urlmap.properties file at its usual location of {0}. Please browse for the urlmap.properties file below."},
    {"MSG3_P1", "Now, the Wizard needs to add styles to the Enterprise Server. To do this, modifications need to be made to the obj.conf file. This file was found in {0}. If this is correct go to the next screen, otherwise browse for the file below."},
    {"MSG3_P2", "Note: If the Enterprise server is running it will need to be restarted before the changes will take effect."},
    {"MSG3_PE1", "Now, the Wizard needs to add styles to the Enterprise Server. To do this, modifications need to be made to the obj.conf file. The file was not found in its usual location of {0}. Please browse for the file below."},
    {"MSG3_PE2", "Note: If the Enterprise server is running it will need to be restarted before the changes will take effect."}
    };
}
