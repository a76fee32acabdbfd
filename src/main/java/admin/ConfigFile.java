/*
 * Builds the console's navigation tree as text and stores it in configString. Each node is a
 * "begin" line, then name="value" lines, then its nested child nodes, then an "end" line. Begin
 * sets up the buffer, runs addValue to write every node, then keeps the resulting string. Captions
 * come from ServerManagerResource, so the text follows the loaded resources. Each node that has
 * children uses class admin.DefaultStringConsoleObject and a "different" value; leaves name their
 * own content class.
 */
package admin;

import hsm.awt.ServerManagerResource;

public class ConfigFile {

	/**
	 * Stays null until Begin runs; each later call replaces it with a newly built string.
	 */
	public String configString = null;
	
	/**
	 * Non-null only while Begin runs; the Append helpers depend on it, so they may only be reached
	 * from inside Begin.
	 */
	private StringBuffer sb = null;
	
	private void Append_Begin() {
		sb.append("begin\n");
	}
	
	private void Append_End() {
		sb.append("end\n");
	}
	
	/**
	 * Writes one attribute line. For example, ("id","2") appends id="2" followed by a newline.
	 */
	private void Append_Value(String name, String value) {
		sb.append(name);
		sb.append("=\"");
		sb.append(value);
		sb.append("\"\n");	
	}
	
	/**
	 * The 6000 capacity is only a starting size, since StringBuffer grows as needed. Clearing sb
	 * afterwards leaves configString as the only kept result.
	 */
	public void Begin() {
		sb = new StringBuffer(6000);
		addValue();
		configString = sb.toString();
		sb = null;		
	}
	
	/**
	 * Tree shape comes only from the order of Append_Begin and Append_End calls; the indentation
	 * is visual. Every begin must be matched by an end before its parent's end, or later nodes
	 * nest under the wrong parent. Five top-level nodes are written, with ids 2, 3, 4, 5 and 6.
	 */
	private void addValue() {
			
		// The output starts: begin, id="2", Image="17", then the caption line. Top-level nodes
		// also carry ToolCaption and ToolImage, which nested nodes here never have.
		Append_Begin();
		Append_Value("id","2");
		Append_Value("Image","17");
		Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Caption"));
		Append_Value("Class","admin.DefaultStringConsoleObject");
		Append_Value("different",ServerManagerResource.getContainString("Tree.default"));
		Append_Value("ToolCaption",ServerManagerResource.getContainString("Tree.Admin.Caption"));
		Append_Value("ToolImage","0");

	
			// Node 21 is a child of node 2 and holds seven leaves, ids 22 to 28.
			Append_Begin();
				Append_Value("id","21");
				Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.ServiceSetting"));
				Append_Value("Class","admin.DefaultStringConsoleObject");
				Append_Value("different",ServerManagerResource.getContainString("Tree.default"));

				
				
					Append_Begin();	
						Append_Value("id","22");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.StartStop"));
						Append_Value("Class","hsm.awt.StartStop_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","23");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Port"));
						Append_Value("Class","hsm.awt.ServicePort_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","24");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Session"));
						Append_Value("Class","hsm.awt.Session_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","25");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Pool"));
						Append_Value("Class","hsm.awt.PoolSet_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","26");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Tun"));
						Append_Value("Class","hsm.awt.ProxyHandler_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","27");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Classpath"));
						Append_Value("Class","hsm.awt.Classpath_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","28");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Heap"));
						Append_Value("Class","hsm.awt.Heap_Content");
					Append_End();						
				

			
			// Closes node 21. Without this end, node 210 and everything after it would become
			// children of 21.
			Append_End();

	
	
			// Node 210 reuses the Port and Tun captions of leaves 23 and 26 but points at
			// different content classes.
			Append_Begin();
				Append_Value("id","210");
				Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.ConsoleSettings"));
				Append_Value("Class","admin.DefaultStringConsoleObject");
				Append_Value("different",ServerManagerResource.getContainString("Tree.default"));
				
					Append_Begin();	
						Append_Value("id","211");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Port"));
						Append_Value("Class","hsm.awt.AdminPort_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","212");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Tun"));
						Append_Value("Class","hsm.awt.ManagerHandler_Content");
					Append_End();
			
			Append_End();

	
			// Node 29 is a leaf directly under node 2 and has no "different" value because it has
			// no children.
			Append_Begin();	
				Append_Value("id","29");
				Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Load"));
				Append_Value("Class","hsm.awt.LoadBala_Content");
			Append_End();	
						
			// Node 215 holds leaves 216 and 217.
			Append_Begin();
				Append_Value("id","215");
				Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.LicenseSettings"));
				Append_Value("Class","admin.DefaultStringConsoleObject");
				Append_Value("different",ServerManagerResource.getContainString("Tree.default"));		
					Append_Begin();	
						Append_Value("id","216");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.LicenseInformation"));
						Append_Value("Class","hsm.awt.License_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","217");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.LicenseEdit"));
						Append_Value("Class","hsm.awt.LicenseFile_Content");
					Append_End();
			Append_End();

			// Node 218 holds four leaves, ids 219 to 222.
			Append_Begin();
				Append_Value("id","218");
				Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.LogSettings"));
				Append_Value("Class","admin.DefaultStringConsoleObject");
				Append_Value("different",ServerManagerResource.getContainString("Tree.default"));		
					Append_Begin();	
						Append_Value("id","219");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.LogOptions"));
						Append_Value("Class","hsm.awt.NewLogOption_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","220");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Access"));
						Append_Value("Class","hsm.awt.LogAccess_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","221");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Error"));
						Append_Value("Class","hsm.awt.LogError_Content");
					Append_End();

					Append_Begin();	
						Append_Value("id","222");
						Append_Value("Caption",ServerManagerResource.getContainString("Tree.Admin.Script"));
						Append_Value("Class","hsm.awt.LogScript_Content");
					Append_End();
						
			Append_End();																	

	// Closes node 2, returning to top level before node 3 starts.
	Append_End();

		
	
	// Node 3 is a top-level leaf, so it has an Image and tool entries but no "different" value.
	Append_Begin();
		Append_Value("id","3");
		Append_Value("Image","18");
		Append_Value("Caption",ServerManagerResource.getContainString("Tree.Servlet.Settings"));
		Append_Value("Class","hsm.awt.AddConfigDeleteServlet_Content");
		Append_Value("ToolCaption",ServerManagerResource.getContainString("Tree.Servlet.Settings"));
		Append_Value("ToolImage","1");
	Append_End();
		
	// Node 4 holds leaves 41 and 42.
	Append_Begin();
		Append_Value("id","4");
		Append_Value("Image","19");
		Append_Value("Caption",ServerManagerResource.getContainString("Tree.Security.Settings"));
		Append_Value("Class","admin.DefaultStringConsoleObject");
		Append_Value("different",ServerManagerResource.getContainString("Tree.default"));
		Append_Value("ToolCaption",ServerManagerResource.getContainString("Tree.Security.Settings"));
		Append_Value("ToolImage","2");

		
			Append_Begin();	
				Append_Value("id","41");
				Append_Value("Caption",ServerManagerResource.getContainString("Tree.Security.Auth"));
				Append_Value("Class","hsm.awt.UserNamePassWord_Content");
			Append_End();	
			
			Append_Begin();	
				Append_Value("id","42");
				Append_Value("Caption",ServerManagerResource.getContainString("Tree.Security.Ip"));
				Append_Value("Class","hsm.awt.IpAddress_Content");
			Append_End();					
		
	Append_End();	
				
	

	// Node 5 holds leaves 51 and 52.
	Append_Begin();
		Append_Value("id","5");
		Append_Value("Image","21");
		Append_Value("Caption",ServerManagerResource.getContainString("Tree.DataBase.Settings"));
		Append_Value("Class","admin.DefaultStringConsoleObject");
		Append_Value("different",ServerManagerResource.getContainString("Tree.default"));
		Append_Value("ToolCaption",ServerManagerResource.getContainString("Tree.DataBase.Settings"));
		Append_Value("ToolImage","16");
	
	
		Append_Begin();	
			Append_Value("id","51");
			Append_Value("Caption",ServerManagerResource.getContainString("Tree.DataBase.Pool"));
			Append_Value("Class","hsm.awt.DatabasePool_Content");	
		Append_End();	
			
		Append_Begin();	
			Append_Value("id","52");
			Append_Value("Caption",ServerManagerResource.getContainString("Tree.DataBase.Connector"));
			Append_Value("Class","hsm.awt.DataConnector_Content");
		Append_End();				
	 
	Append_End();
	
	// Node 6 is the last top-level leaf; its end is the final line of configString.
	Append_Begin();
		Append_Value("id","6");
		Append_Value("Image","22");
		Append_Value("Caption",ServerManagerResource.getContainString("Tree.Application.Setttings"));
		Append_Value("Class","hsm.awt.ApplicationSettings_Content");
		Append_Value("ToolCaption",ServerManagerResource.getContainString("Tree.Application.Setttings"));
		Append_Value("ToolImage","8");
	Append_End();				

	
	}	
}
