/*
 * Declares the session operations beyond HttpSession that ConvertSession provides: setup through
 * setSessionPara, cookie and cookie-support state, access and timeout times, bulk listener
 * notification, removal of non-Serializable values, and expiry through timeOut.
 */
package servlet.http;

import admin.ApplicationContent;

import javax.servlet.http.Cookie;

import unnamed.SessionManager;

public interface ExtraSession
{
    void bindAll ();
    String getAppName ();
    Cookie getCookie ();
    long getLastAccessedTime ();
    long getTimeout ();
    boolean isUsingCookies () ;
    boolean isValid () ;
    void removeNonSerializables () ;
    void setContext (SessionManager sc) ;
    void setCookieSupported (boolean support) ;
    void setLastAccessedTime ();
    void setNew (boolean isNew) ;
    void setSessionPara (SessionManager sc, Cookie cookie, ApplicationContent ac);
    void setTimeout (long timeout);
    public void timeOut ();
    void unbindAll ();
}
