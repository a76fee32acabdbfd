/*
 * Starts a start-server script from the home directory, then watches a local port and starts the
 * script again whenever a connection there is refused. main fills homePath and props through
 * loadProp before it launches run on a new thread, so run can read both. run takes ProxyPort from
 * props and picks the .bat or .sh script from os.name. It launches the script once, then probes
 * localhost every 30 seconds.
 */
package AutoStart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Properties;

import servlet.http.util.SysInfo;

public class StartiASPServer implements Runnable{
 /**
  * Fallback port. It stays 9098 when props is null or ProxyPort is missing or not an integer,
  * because run swallows the resulting exception.
  */
 public int 	 ProxyPort = 9098;
 public Properties props = null;
 public String     homePath = "";

 private void loadProp(){
   homePath = SysInfo.getHomePath()+File.separator;
   String PropFullPath=homePath+"properties"+File.separator+"server.properties";
   InputStream bis = null;

   try
   {
	   File file = new File(PropFullPath);
           bis   = new FileInputStream(file);
	   props = new Properties();
	   props.load(bis);
                    
   }catch (Exception e){
     // A missing or unreadable file is only printed here. props stays null if the file cannot be
     // opened, or holds nothing if loading fails.
     e.printStackTrace();
   }finally{
     try
     {
       if (bis != null)
        bis.close();
     } catch (IOException e1)
     {
     }
   }
  }

  public static void main(String[] args){
    StartiASPServer servermaster=new StartiASPServer();  
    servermaster.loadProp();
    new Thread(servermaster).start();
  }     
 
  public void run(){
    try {ProxyPort=(new Integer(props.getProperty("ProxyPort"))).intValue();}catch(Exception e){};
    Socket socket = null;
    String os=System.getProperty("os.name").toUpperCase();
    int isMSWinOS=0;
    if(os.indexOf("WINDOWS")!=-1) 
	isMSWinOS=1;    
    String FullFileName="";

    if (isMSWinOS != 0)
	   FullFileName = homePath+"start-server"+".bat";
    else
	   FullFileName = homePath + "start-server"+".sh";
    String[] cmd = (isMSWinOS != 0) ? new String[]{FullFileName} : new String[]{"sh", FullFileName};
    //start server first
    try {
    	// On non-Windows systems the command runs the script through sh, with the script path as a
    	// separate argument.
    	new ProcessBuilder(cmd).inheritIO().start();
    	System.out.println("iASP server started");
      }catch (Exception e) {e.printStackTrace();}
    // every 30 seconds probe the proxy port and restart the server if nothing is listening
    while(true){
      try{
         Thread.sleep(30000);
         socket= new Socket("localhost",ProxyPort); 
         if(socket != null)socket.close();
      }catch (ConnectException e){       
         // Only a refused connection triggers a restart. Other I/O errors and interrupts are
         // ignored and the loop goes on.
         try {new ProcessBuilder(cmd).inheritIO().start();}catch (Exception ex) {}
      }catch (IOException e){
      
      }catch (InterruptedException e){
      
      }  
     } 
    
 } 
}
