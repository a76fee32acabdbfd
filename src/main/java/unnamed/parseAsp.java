package unnamed;

import object.buildin.application;
import object.buildin.response;
import object.buildin.server;
import object.buildin.session;

public class parseAsp
{
	public static void printUsage()
	{
		System.out.println("Command Format Help :");
		System.out.println("              java  parseAsp   [AspFile]  [HtmlFile]");
	}

	//parse asp page to html file using  VBScript engine
	public static void main(String[] args) throws Exception
	{
		// Exactly two arguments are required: the ASP input file and the HTML output file.
		if(args.length!=2)
		{
			printUsage();
			System.exit(0);
		}

		PageContextImpl pageContext = new PageContextImpl();	

		// The response object is built on the output file path.
		response response = new response(args[1]);
		// no application offline, so no script log: logged errors go to the HTML file
		response.setLogContent(new admin.LogContent());
		pageContext.setObject("Application", new application());
		pageContext.setObject("Session", new session());
		pageContext.setObject("Server", new server());		
		pageContext.setObject("Response",response);
		
		AspPageParser pageParser = new AspPageParser(args[0], pageContext, "vbscript");
		// The parser is set on the context before parsing, which may need it.
		pageContext.setCompiler(pageParser);		
		pageParser.parse();
		//flush html into html file
		pageContext.flushHtmls();
		pageParser.finishEngines();
		pageParser.endResponse();		
	}	
}
