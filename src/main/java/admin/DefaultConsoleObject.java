/*
 * Plain console object that fills its area with the default light grey and keeps only the ID and
 * different string given to Init. Its show and hide hooks do nothing, GetValue always returns
 * true, and only CanReturn has logic.
 */
package admin;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * 一般はConsole Icon Panel의 형태를 가지고 있다가 Signal을 받으면 Color를 변환시키고 실제로 수행되는 Icon Panel과  
 * Console File에 class가 없을 때 동작되는 Icon Panel base Class  
 */
public class DefaultConsoleObject extends Canvas implements ConsoleObject, ConsoleConstant 
{
    private AdminApplet adminapplet = null;
    private int ID;
    private String different ;

    public boolean CanReturn(int i) 
    {
	// While the applet's allcomponent.DuringRetry flag is set, this shows a message naming the
	// servlet client's URL and refuses by returning false.
	if(adminapplet.allcomponent.DuringRetry == true)
	{
	    String urlstr = adminapplet.allcomponent.servletclient.getURL().toString();
	    String message = "Failed connection with:\n" + urlstr ;
	    MsgBox.DontModalMessageBox(message, true) ;
	    return false;
	}
	return true; 
    }
    public String GetDifferent() 
    {
	return different ;
    }
    public int GetID() 
    {
	return ID ;
    }
    public boolean GetValue(int i) 
    {
	return true ;
    }
    public void HaveHide( int i ) 
    {
    }
    public void HaveShow( int i ) 
    {
    }
    public void Init(int id, java.lang.String different_, admin.AdminApplet adminapplet_) 
    {
	ID = id ;

	different = different_ ;
	// A null value falls back to "none", the same default that ConsoleData uses.
	if(different == null) different = "none" ;
	adminapplet = adminapplet_ ;	
    }

    public void paint(Graphics g)
    {
	Dimension size = getSize() ;
	int w = size.width ; 
	int h = size.height ; 

        g.setColor(ConsoleConstant.DefaultConsoleObjectBackGround);
        g.fillRect( 0, 0, w, h );
    }	

    public void update(Graphics g)
    {
	paint(g) ;
    }
}
