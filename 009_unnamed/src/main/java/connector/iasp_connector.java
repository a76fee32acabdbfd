/*
 * Runs an interactive console wizard that sets up iASP for one chosen web server. It asks once
 * whether to continue, then loops: a menu loop reads a choice from 1 to 12 from standard input, a
 * switch turns that choice into an internal server code, and a second switch hands the code to the
 * matching ConnectorInstaller install method. The static configurator is built before any prompt
 * and is used for every attempt. The wizard ends when an install reports success, or exits early
 * on 0, q, n or end of input.
 */
package connector;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.ConnectorInstaller;

/**
 * This class creates an iasp_connector object.  It will create the appropriate mappings iASP needs
 * to interact with a web server.
 *
 */

public class iasp_connector
{

	public String prefix = "";
	public String suffix = "";
	public static final int	NONE			= 0;

	/**
	 * Set once in main, before the menu, and reused for every install attempt.
	 */
	public static ConnectorInstaller configurator;
	public static String installPath;

	/**
	 * This method prompts for the web server to be configured and then updates the configuration
	 * needed for iASP to interact with that web server. It repeats until a configuration succeeds.
	 */

	public static void main(String[] argv)
	{
		// Holds the menu number first, then is replaced by the internal server code that the
		// second switch dispatches on.
		int input = -1;
		String reply = "";
		DataInputStream byzero = new DataInputStream(System.in);
		System.out.println();
		System.out.println();
		System.out.println(" *************************************************************************");
		System.out.println();
		System.out.println("    Welcome to Instant ASP server connection wizard, this wizard will");
		System.out.println("    allow you to configure Instant ASP for one or more web servers.");
		System.out.println("                        Northwind Labs");
		System.out.println();
		System.out.println(" *************************************************************************");
		System.out.println();
		System.out.println();
		iasp_connector cdk1 = new iasp_connector();
		configurator = new ConnectorInstaller(false, cdk1);
		// Read only after the installer has been created; in this code it only fills the Apache
		// help path printed below.
		installPath = ConnectorInstaller.iaspHome;
		System.out.println("You do not need to configure the web server if you are using Sun Web Server/");
		System.out.println("Zues Web Server.");
		System.out.println();
		System.out.println("You want to configure iASP as a static module with your apache server, ");
		System.out.println("please use the web browser to open "+installPath+"/docs/config/apache.html ");
		System.out.println("to get the detailed instruction.");
		System.out.println();
		System.out.print("Do you want to continue (Y/N)? ");
		System.out.flush();
		// Only a reply of n, in any case, or the end of input stops here. Anything else, including
		// an empty line, continues. If the read throws, reply keeps its empty start value.
		try {reply = byzero.readLine();}catch (Exception exception_78_) {}
		if (reply == null)
			reply = "n";
		if (reply.equalsIgnoreCase("n"))
		{
			System.out.println();
			System.exit(0);
		}
		int webserver = 0;
		boolean error;
		// Repeats the whole menu and install step until an install method returns true; error is
		// reset on each pass.
		for (;;)
		{
			error = false;
			boolean verifyPathf = true;
			// Stays on the menu until a number from 1 to 12 is read; verifyPathf true means ask
			// again.
			for (;;)
			{
				System.out.println();
				System.out.println();
				System.out.println();
				System.out.println();
				System.out.println("***** Please select a web server below to configure *****");
				System.out.println();
				System.out
					.println("[1]  Netscape Enterprise/Fasttrack 2.0");
				System.out
					.println("[2]  Netscape Enterprise/Fasttrack 3.0");
				System.out
					.println("[3]  Netscape Enterprise/Fasttrack 3.5");
				System.out
					.println("[4]  Netscape Enterprise/Fasttrack 3.6");
				System.out.println("[5]  Apache 1.3.0");
				System.out.println("[6]  Apache 1.3.1");
				System.out.println("[7]  Apache 1.3.2");
				System.out.println("[8]  Apache 1.3.3");
				System.out.println("[9]  Apache 1.3.4");
				System.out.println("[10] Apache 1.3.6");
				System.out.println("[11] Apache 1.3.9");
				System.out.println("[12] Xitami 2.5");
				System.out.println("[0]  Quit");
				System.out.println();
				System.out.print("Enter a number [0-12]: ");
				System.out.flush();
				try
				{
					reply = byzero.readLine();
				}
				catch (IOException xe)
				{
					verifyPathf = false;
				}
				catch (Exception e)
				{
					verifyPathf = false;
				}
				// End of input is treated as q, so the wizard exits instead of looping on null.
				if (reply == null)
					reply = "q";
				if (reply.equalsIgnoreCase("q"))
				{
					System.out.println();
					System.out
						.println("You can run the connector any time to connect your web server with iASP");
					System.exit(0);
				}
				try
				{
					// The reply must be a plain integer: surrounding spaces or letters throw
					// NumberFormatException, and a negative number falls to the out-of-range
					// branch.
					input = Integer.valueOf(reply).intValue();
					if (input > 0 && input <= 12)
						verifyPathf = false;
					else if (input == 0)
					{
						System.out.println();
						System.out
							.println("You can run the connector any time to connect your web server with iASP");
						System.exit(0);
					}
					else
					{
						System.out
							.println("The entered number is out of range.  Please try again");
						verifyPathf = true;
					}
				}
				catch (NumberFormatException e)
				{
					System.out
						.println("Wrong number format.  Please try again");
					verifyPathf = true;
				}
				if (!verifyPathf)
					break;
			}
			System.out.println();
			// Maps menu numbers to installer codes: 1 to 4 become 41 to 44, 5 to 11 become 11 to
			// 17 (for example 10 becomes 16), and 12 becomes 52.
			switch (input)
			{
			case 1:
				input = 41;
				break;
			case 2:
				input = 42;
				break;
			case 3:
				input = 43;
				break;
			case 4:
				input = 44;
				break;
			case 5:
				input = 11;
				break;
			case 6:
				input = 12;
				break;
			case 7:
				input = 13;
				break;
			case 8:
				input = 14;
				break;
			case 9:
				input = 15;
				break;
			case 10:
				input = 16;
				break;
			case 11:
				input = 17;
				break;
			case 12:
				input = 52;
				break;
			}
			// Routes by code range: 11 to 17 go to installApache, 41 to 44 to installNetscape and
			// 52 to installXitami, each with an empty first argument and the code.
			switch (input)
			{
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				error = !configurator.installApache("", input);
				break;
			case 41:
			case 42:
			case 43:
			case 44:
				error = !configurator.installNetscape("", input);
				break;
			case 52:
				error = !configurator.installXitami("", input);
				break;
			}
			// A failed install leaves error true, so the menu is shown again for another choice.
			if (!error)
				break;
		}
	}
}
