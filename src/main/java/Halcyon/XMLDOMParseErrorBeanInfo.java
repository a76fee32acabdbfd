/*
 * Gives the java.beans Introspector seven read-only properties of XMLDOMParseError, each bound to
 * its lower-case getter such as "geterrorCode". A getter that is renamed or removed makes
 * getPropertyDescriptors print the stack trace and throw an Error.
 */
package Halcyon;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XMLDOMParseErrorBeanInfo extends SimpleBeanInfo {
    private final static Class beanClass = Halcyon.XMLDOMParseError.class;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {

            // A null write method name keeps each property read-only, matching the class, which
            // has getters only.
            PropertyDescriptor p_errorCode= new PropertyDescriptor("errorCode",beanClass,"geterrorCode",null);		// long
            PropertyDescriptor p_filepos= new PropertyDescriptor("filepos",beanClass,"getfilepos",null);		        // long
            PropertyDescriptor p_line= new PropertyDescriptor("line",beanClass,"getline",null);	        		// long
            PropertyDescriptor p_linepos= new PropertyDescriptor("linepos",beanClass,"getlinepos",null);		// long
            PropertyDescriptor p_reason= new PropertyDescriptor("reason",beanClass,"getreason",null);		// String
            PropertyDescriptor p_srcText= new PropertyDescriptor("srcText",beanClass,"getsrcText",null);		// String
            PropertyDescriptor p_url= new PropertyDescriptor("url",beanClass,"geturl",null);		        // String

            PropertyDescriptor[] result= {
                p_errorCode,
                p_filepos,
                p_line,
                p_linepos,
                p_reason,
                p_srcText,
                p_url
            } ;

            return result;

        }
        catch (IntrospectionException e) {
            e.printStackTrace();
            throw new Error(e.toString());
        }
    }
}
