/*
 * Runs an interactive console setup that asks whether to continue, which servlet interface to use
 * and which web server to configure, then hands the chosen server code to a ConnectorInstaller2
 * created at startup. Answers are read line by line from standard input; an answer of n, q or 0,
 * end of input, or an unrecognised interface choice ends the program with exit code 0. The menu
 * number is checked against the list shown for the chosen interface, translated into a numeric
 * server code and passed to one of the configurator's install methods. When that method returns
 * false the server menu is shown again; on success main returns.
 */
package connector;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.ConnectorInstaller2;

/**
 * An instance is created in main and passed to the ConnectorInstaller2 constructor.
 */
public class iasp_connector {

     /**
      * Exit status on every exit path, and also the serverChoice value that marks the second
      * interface (menu entry 2).
      */
     public static final int DEFAULT_CODE = 0;
     /**
      * Empty at start; the instance holding these fields is handed to the ConnectorInstaller2
      * constructor.
      */
     public String serverHost = "";
     public String serverRoot = "";
     /**
      * Set from ConnectorInstaller2.homePath right after the configurator is built.
      */
     public static String installDir;
     /**
      * Static so that main can use it for the install calls at the end; each install method
      * reports success as a boolean.
      */
     public static ConnectorInstaller2 configurator;

     public static void main(String[] args) {
          String answer = "";
          int mode = -1;
          // DataInputStream.readLine reads bytes up to a line terminator without charset decoding
          // and returns null at end of input.
          DataInputStream dis = new DataInputStream(System.in);

          System.out.println();
          System.out.println();
          System.out.println(" *************************************************************************");
          System.out.println();
               System.out.println("    Welcome to Instant ASP server connection wizard, this wizard will");
               System.out.println("    allow you to configure Instant ASP for one or more web servers.");
               System.out.println("                        Example Software, Inc.");
          System.out.println();
          System.out.println(" *************************************************************************");
          System.out.println();
          System.out.println();

          iasp_connector iasp = new iasp_connector();
          configurator = new ConnectorInstaller2(false, iasp);
          installDir = ConnectorInstaller2.homePath;

          System.out.println("***IMPORTANT NOTE***");
          System.out.println();
          System.out.println("In order to run Instant ASP as installed from this RPM, you must first have ");
          System.out.println("Apache JServ installed and configured.");
          System.out.println();
          System.out.println("If you do not wish to install and configure Apache JServ, you have two");
          System.out.println("options:");
          System.out.println();
          System.out.println("1. You can configure Apache with DSO support. The following iASP document");
          System.out.println("   contains detailed instructions:");
          System.out.println("   http://www.vendor.example/asp-doc/docs/config/redhatrpm/apache_dso_rpm.html");
          System.out.println();
          System.out.println("2. You can configure iASP as a static module for Apache. The following iASP");
          System.out.println("   document contains detailed instructions:");
          System.out.println("   http://www.vendor.example/asp-doc/docs/config/redhatrpm/apache.html");
          System.out.println();
          System.out.println();
          System.out.println("In addtion, You do not need to configure the web server if you are using");
          System.out.println("Sun Web Server/Zues Web Server.");
          System.out.println();
          System.out.println("Finally, if you wish to circumvent the whole mess above, (inflicted upon us by");
          System.out.println("RedHat) you can download the latest developer's edition of the iASP RPM ");
          System.out.println("from http://www.vendor.example/products/iasp_reg.asp, containing");
          System.out.println("the Example high-performance servlet interface. We are very sorry for this ");
          System.out.println("inconvenience.");
          System.out.println();
          System.out.print("Do you want to continue (Y/N)? ");
          System.out.flush();
          try {
               // readLine returns null at end of input, which exits like an answer of "n" or
               // "N". Any other answer continues.
               answer = dis.readLine();
          }
          catch (Exception e) {}

          // If user did not choose to continue, exit.
          if (answer == null || answer.equalsIgnoreCase("n")) {
               System.out.println();
               System.exit(DEFAULT_CODE);
          }

          // Reuses DEFAULT_CODE: serverChoice 0 selects the second interface and 1 the built-in
          // one.
          int serverChoice = DEFAULT_CODE;
          String choiceString = "";

          // Query User for the servlet interface used.

          System.out.println();
          System.out.println("Please choose servlet interface");
          System.out.println("[1]  iASP Built-In Servlet Support");
          System.out.println("[2]  Apache JServ");
          System.out.println();
          System.out.print("Enter a number [1/2]: ");

          choiceString = "";
          // Defaults to 1 so that only an answer of 2 switches it.
          serverChoice = 1;
          try {
               // At end of input readLine returns null and trim throws; the catch leaves
               // choiceString empty, which then exits below like any answer other than 1 or 2.
               choiceString = dis.readLine().trim();
          }
          catch (Exception e) {}
          if (choiceString.equals("2")) {
               serverChoice = 0;
          }
          else if (!choiceString.equals("1")) {
               System.out.println();
               System.out.println("You can run the connector any time to connect your web server with iASP.");
               System.exit(DEFAULT_CODE);
          }
          // Each pass shows the server menu and runs one configuration, and the loop repeats only
          // when that configuration failed.
          while (true) {
               // true when the configuration failed and the server menu is shown again
               boolean isBuildInSupport = false;
               // true while the server number has to be asked again
               boolean valid = true;
               // Each branch of the parse below sets valid, so the loop ends only once a number
               // accepted for the current list has been read.
               do {
               System.out.println();
               System.out.println();
               System.out.println();
               System.out.println();
               System.out.println("***** Please select a web server below to configure *****");
               System.out.println();
               // For buil-in support servlet interface,
               // Display choices for  Netscape Enterprise/Fasttrack, Netscape iPlanet, Apache, Xitami
               if (serverChoice != DEFAULT_CODE) {
                    System.out.println("[1]  Netscape Enterprise/Fasttrack 2.0");
                    System.out.println("[2]  Netscape Enterprise/Fasttrack 3.0");
                    System.out.println("[3]  Netscape Enterprise/Fasttrack 3.5");
                    System.out.println("[4]  Netscape Enterprise/Fasttrack 3.6");
                    System.out.println("[5]  Netscape iPlanet Web Server 4.0");
                    System.out.println("[6]  Netscape iPlanet Web Server 4.1");
                    System.out.println("[7]  Apache 1.3.0");
                    System.out.println("[8]  Apache 1.3.1");
                    System.out.println("[9]  Apache 1.3.2");
                    System.out.println("[10] Apache 1.3.3");
                    System.out.println("[11] Apache 1.3.4");
                    System.out.println("[12] Apache 1.3.6");
                    System.out.println("[13] Apache 1.3.9");
                    System.out.println("[14] Apache 1.3.11");
                    System.out.println("[15] Apache 1.3.12");
                    System.out.println("[16] Xitami 2.4(Xitami v2.4d7 or later)");
                    System.out.println("[17] Xitami 2.5");
                    System.out.println("[0]  Quit");
                    System.out.println();
                    System.out.print("Enter a number [0-17]: ");
               }
               // For Apache JServ servlet interface,
               // Display choices for Apache
               else {
                    System.out.println("[1] Apache 1.3.3");
                    System.out.println("[2] Apache 1.3.4");
                    System.out.println("[3] Apache 1.3.6");
                    System.out.println("[4] Apache 1.3.9");
                    System.out.println("[5] Apache 1.3.11");
										System.out.println("[6] Apache 1.3.12");
                    System.out.println("[0] Quit");
                    System.out.println();
                    System.out.print("Enter a number [0-6]: ");
               }
               System.out.flush();
               try {
                    answer = dis.readLine();
               } catch (IOException ioe) {
                    valid = false;
               } catch (Exception e) {
                    valid = false;
               }
              // answer keeps its previous value if reading failed.
              if (answer == null || answer.equalsIgnoreCase("q")) {
                  System.out.println();
                  System.out.println("You can run the connector any time to connect your web server with iASP");
                  System.exit(DEFAULT_CODE);
              }
              try {
                  // Integer.valueOf does not trim, so an answer with spaces around the number
                  // fails here and is reported as a format error.
                  mode = Integer.valueOf(answer);
                  if (mode == 0) {
                      System.out.println();
                      System.out.println("You can run the connector any time to connect your web server with iASP");
                      System.exit(DEFAULT_CODE);
                  } else if (mode > 0 && mode <= 6) {
											// JServ entries map onto the Apache 1.3.3 - 1.3.12 entries of the full list
											if (serverChoice == DEFAULT_CODE) {
												// For example, entry 3 of the short list becomes 12,
												// which the switch below turns into code 16.
												mode += 9;
											}
											// Entries 1 to 6 are valid in both lists, so the loop
											// ends.
											valid = false;
                  } else if (mode > 6 && mode <= 17) {
										// Entries 7 to 17 exist only in the long list, so they are
										// refused for the second interface.
										if (serverChoice == DEFAULT_CODE) {
											System.out.println("The entered number is out of range.  Please try again");
              		valid = true;
										 } else {
											 valid = false;
										 }
                } else {
                      // Zero was handled above, so this branch catches negatives and numbers over
                      // 17.
                      System.out.println("The entered number is out of range.  Please try again");
                      valid = true;
              }
              } catch (NumberFormatException nfe) {
                  System.out.println("Wrong number format.  Please try again");
                  valid = true;
              }
              } while (valid);
               System.out.println();
               // map the menu selection to a server code
                    switch (mode) {
                         // Long-list entries 1 to 6 map to 41 to 46, 7 to 15 map to 11 to 19, and
                         // 16 and 17 both map to 52; after the shift above, short-list entries
                         // arrive as 10 to 15 and leave as 14 to 19.
                         case 1:
                              mode = 41;
                              break;
                         case 2:
                              mode = 42;
                              break;
                         case 3:
                              mode = 43;
                              break;
                         case 4:
                              mode = 44;
                              break;
                         case 5:
                              mode = 45;
                              break;
                         case 6:
                              mode = 46;
                              break;
                         case 7:
                              mode = 11;
                              break;
                         case 8:
                              mode = 12;
                              break;
                         case 9:
                              mode = 13;
                              break;
                         case 10:
                              mode = 14;
                              break;
                         case 11:
                              mode = 15;
                              break;
                         case 12:
                              mode = 16;
                              break;
                         case 13:
                              mode = 17;
                              break;
                         case 14:
                              mode = 18;
                              break;
                         case 15:
                              mode = 19;
                              break;
                              case 16:
                              mode = 52;
                              break;
                              case 17:
                              mode = 52;
			      break;
			 // Not reached, because mode is between 1 and 17 here: 0 exits and every other value
			 // is refused by the loop.
			 default:
		                break;
                    }

										// Every code the long list can produce (11 to 19, 41 to 46
										// and 52) has a case here, so exactly one install method
										// runs, with an empty first argument and the server code.
										if (serverChoice != DEFAULT_CODE) {
	                    switch (mode) {
	                         //case for built-in servlet interface
	                         case 11:
	                         case 12:
	                         case 13:
	                         case 14:
	                         case 15:
				 case 16:
	                         case 17:
	                         case 18:
	                         case 19:
	                              isBuildInSupport = !configurator.installApache("", mode);
	                              break;
	                         //case for Netscape/iplanet
	                         case 41:
	                         case 42:
	                         case 43:
	                         case 44:
	                         case 45:
	                         case 46:
	                              isBuildInSupport = !configurator.installNetscape("", mode);
	                              break;
				 //Xitami implementation 
				 case 52:
				      isBuildInSupport = !configurator.installXitami("", mode);
				      break;
	                    }
										}
										else {
											// Short-list codes arrive as 14 to 19, each handled by
											// installJserv, which receives two empty strings and
											// the code.
											if(serverChoice == DEFAULT_CODE) {
											switch(mode) {
												//configurator wizard for Apache JServ
												case 14:
												case 15:
												case 16:
												case 17:
												case 18:
												case 19:
											    isBuildInSupport = !configurator.installJserv("","",mode);
											    break;
											}
										}
									}
		// A failed install reruns the outer loop with the same interface, and success leaves it so
		// that main returns.
		if (isBuildInSupport) {
			continue;
		}
		else {
			break;
		}
	} //while
} // main

} // class
