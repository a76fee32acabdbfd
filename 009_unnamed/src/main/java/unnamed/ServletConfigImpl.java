package unnamed;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * A Servlet configuration object used by a servlet container
 * used to pass information to a servlet during initialization.
 */
public class ServletConfigImpl implements ServletConfig
{
  public ServletContext context;

  public Properties params = new Properties();


  public ServletConfigImpl(ServletContext context,String params)
  {
    this.context = context;

    if(params != null)
    {
        StringTokenizer parser = new StringTokenizer(params,",");
        String parameter;

        try
        {
            while((parameter = parser.nextToken()) != null)
            {
                int separatorIdx = parameter.indexOf("=");
                if(separatorIdx != -1)
                {
                    String name = parameter.substring(0,separatorIdx);
                    String value = parameter.substring(separatorIdx+1,
                                                       parameter.length());

                    if(name != null && value != null)
                        this.params.put(name.trim(),value.trim());
                }
            }
        }
        catch(Exception ex)
        {
            // when no more elements then an exception is thrown
        }
    }
  }
  
  public ServletConfigImpl(ServletContext context,Properties params)
  {
    this.context = context;
    this.params = params;
  }


  /**
   * Returns a String containing the value of the named
   * initialization parameter, or null if the parameter
   * does not exist.
   *
   * @param name The name of the initialization parameter to get
   */
  public String getInitParameter(String name)
  {
    return params.getProperty(name);
  }

  /**
   * Returns the names of the servlet's initialization parameters
   * as an enumeration of string objects, or an empty enumeration if
   * the servlet has no initialization parameters.
   *
   */
  public Enumeration getInitParameterNames()
  {
    return params.keys();
  }

  /**
   * Return the ServletContext of which this server is a part.
   */
  public ServletContext getServletContext()
  {
    return context;
  }
}
