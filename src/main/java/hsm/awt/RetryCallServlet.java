/*
 * Repeatedly polls the servlet in a background thread until a request succeeds or the frame stops
 * polling, reporting each failure to the frame with a timestamp and pausing between attempts.
 */
package hsm.awt;

import admin.AdminApplet;
import admin.AdminResponse;
import admin.CException;
import admin.MessageSendClass;

//-----------------------------------------------------------------------------
// RetryCallServlet.java : Servletへの再コネクション処理
//-----------------------------------------------------------------------------

/**
 *Servletへの再コネクションを処理するクラスです
 */

public class RetryCallServlet implements Runnable {

   private boolean connOk = false;
   private RetryFrame frame = null;
   private AdminResponse adminresponse = null;
   private AdminApplet adminapplet = null;

public RetryCallServlet(RetryFrame frame,AdminApplet applet) {
   connOk = false;
   this.frame = frame;
   adminapplet = applet;

}

/**
 * コネクション状況の問い合わせ
 * @return boolean 成功
 */

public boolean isConnected() {
    return connOk;
}

/**
 * run処理
 */

public void run() {
   // Method 2 is sent with no other fields set, acting purely as a connection probe.
   byte method =2; 
   MessageSendClass message=new MessageSendClass();
   message.method =method;
   //結果を受け取る
   while (frame.isPolling()) {
      try {
         adminresponse = adminapplet.allcomponent.servletclient.sendMessage(message);
         connOk = true;
      }catch (CException e) {
         connOk = false;
      }
      //繋がればスレッドの終了
      if (connOk) break;
      frame.DontConnection(System.currentTimeMillis());
      //少し休む
      try {
         // An interrupted sleep is ignored, so polling continues until the frame stops it.
         Thread.sleep(frame.getSleepTime());
      } catch (InterruptedException e) {
      }
   }
   // The frame's Ok is called only on success; if polling stops first, it is never called.
   if (connOk) frame.Ok();
}

}
