/*
 * Routes each HTTP request to one of two delegate servlets, chosen per request by the compiler
 * mode of the application that owns the requested script. init keeps the container's ServletConfig
 * in a static field. The delegates are built on first use, initialised with that config, and
 * cached in static fields shared by all instances. GET, POST and PUT all go through service, and
 * destroy tears down whichever delegates were created.
 */
package Dispatcher;

import admin.ApplicationContent;
import admin.ApplicationInterface;

import halc.com.IASPCom;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bellelor.jaspservlet.jaspServlet;

import util.Misc;

public class DispatcherServlet extends HttpServlet implements IASPCom {

/**
 * init must set this before any delegate is created, since both getters pass it to the new
 * servlet's init.
 */
public static ServletConfig 	storeconfig=null;
public static Servlet 			InterpreterServlet=null;
public static Servlet 			PreCompilerServlet=null;

    //------------------------------------------------------------------------------
    public Servlet GetInterpreterServlet() 
    {
    Servlet servlet;
        synchronized(this) {
            if(InterpreterServlet==null) {
                try {
                    servlet=InterpreterServlet=new jaspServlet();
					servlet.init(storeconfig);                    
                    return InterpreterServlet;
                }catch(Throwable t){
                    // Any failure while building or initialising clears the cache, so the next
                    // request tries again and service reports the missing servlet.
                    InterpreterServlet=null;
                    return null;
                }
            }
            return InterpreterServlet;
        } //synchronized(this)
    }
    
    //------------------------------------------------------------------------------
    public Servlet GetPreCompilerServlet()
    throws Exception
    {
        synchronized(this) {
			if(PreCompilerServlet==null) {
			    // Loaded by name at run time. If the class is absent or its init throws, the
			    // exception reaches the caller and the field stays null, so later requests retry.
			    Servlet servlet=(Servlet)Class.forName("convert.servlet.IspServlet").newInstance();
                servlet.init(storeconfig);
                PreCompilerServlet=servlet;
            } 
            return PreCompilerServlet;
        } //synchronized
    }

	public void destroy()
	{
        if(InterpreterServlet!=null) InterpreterServlet.destroy();
        if(PreCompilerServlet!=null) PreCompilerServlet.destroy();
		// Clearing the fields makes a later request rebuild fresh delegates instead of reusing
		// destroyed ones.
		InterpreterServlet=null;
        PreCompilerServlet=null;
	}

	public void doGet(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
		throws ServletException, IOException
	{
		service(httpservletrequest, httpservletresponse);
	}

	public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
		throws ServletException, IOException
	{
		service(httpservletrequest, httpservletresponse);
	}

	public void doPut(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
		throws ServletException, IOException
	{
		service(httpservletrequest, httpservletresponse);
	}

	public String getAlias()
	{
		return "IASPDispatcherServlet";
	}

    public int getCompilerMode(HttpServletRequest httpservletrequest)
	{
		try
		{
			// Every failure path, including a thrown error, yields mode 0, so an unknown script
			// falls back to the interpreter.
			if(httpservletrequest==null) return 0;
			//-----------------------------------------
			String ISPPageName=Misc.getRealScriptName(httpservletrequest);
			if(ISPPageName	==null) return 0;
			//-----------------------------------------
			ApplicationContent appcontent=ApplicationInterface.getApplicationContent(ISPPageName,false);
			if(appcontent  ==null) return 0;
			return appcontent.CompilerMode;
		} catch(Throwable t){
            return 0;
        }
    }
	//------------------------------------------------------------------------------
	public void init(ServletConfig servletconfig)
		throws ServletException
	{
		super.init(servletconfig);
		DispatcherServlet.storeconfig = servletconfig;
	}

	public void service(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
		throws ServletException, IOException
	{
        int CompilerMode=getCompilerMode(httpservletrequest);
		Servlet servlet=null;
		// mode 0 runs the interpreter, any other mode the pre-compiler
		if(CompilerMode!=0)	{
			try { servlet=GetPreCompilerServlet();
            }catch(Exception ex){
				((ServletResponse) httpservletresponse).getWriter().println("No iASP Pre-compiler here, please contact Northwind Labs to get it");
				return;
            }
        } else {
			servlet=GetInterpreterServlet();
			if(servlet==null) throw new IOException("Cannot find servlet 'jaspServlet'"); 
        }
     //--------------------------------------------------------
    	servlet.service(httpservletrequest, httpservletresponse);
	}
}
