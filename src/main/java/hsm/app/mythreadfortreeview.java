/*
 * Calls treeView.changescrollvalue repeatedly on its own thread while a press is held: one step at
 * once, then, after 240 ms, a step every 80 or 105 ms depending on mouseType. The loop stops when
 * stop clears running, when treeView.isend returns true, or when treeView.locationtypenotchange
 * returns false for the saved press event. function applies the timed steps and, for drag events,
 * replaces the saved press with one at the drag position.
 */
package hsm.app;

import java.awt.event.MouseEvent;

//Thread Class for HsmTreeview ScrollBar
class mythreadfortreeview implements Runnable{
    private Thread thread;
    private MouseEvent   pressEvent;
    private boolean firsttime = true;
    /**
     * volatile so that a clear made by stop on another thread is seen by run's loop test.
     */
    private volatile boolean running   = true;
    private TreeView treeView;
    private int      mouseType;
    //起动TIME 计时器
    private long     lasttime;

    public mythreadfortreeview(TreeView treeView,MouseEvent event,int mouseType,int priority)
    {
        this.treeView  = treeView;
        pressEvent     = event;
        this.mouseType = mouseType;
        thread         = new Thread(this);
        thread.setPriority(priority);
    }

    /**
     * Synchronized, so concurrent callers update pressEvent and lasttime one at a time. A step
     * happens only if enough time has passed since lasttime: 80 ms for types 1, 5, 6 and 10, and
     * 105 ms for types 2, 4, 7 and 9. Example: a last step at 1000 and a type-2 call at 1090 does
     * nothing.
     */
    synchronized void function(MouseEvent event){
        boolean step  = false;
        long    now = 0;
        if(event.getID() == MouseEvent.MOUSE_DRAGGED){
            //drag: take the event time and continue as a press
            now = event.getWhen();
            // The drag becomes a press at the new point, so run's later location checks use where
            // the pointer is now.
            pressEvent = new MouseEvent(treeView,MouseEvent.MOUSE_PRESSED,now,event.getModifiers(),event.getX(),event.getY(),1,false);
            if( ( ( (mouseType==1)||(mouseType==5)||(mouseType==6)||(mouseType==10) ) && ( (now-lasttime)>=80  ) ) ||
                ( ( (mouseType==2)||(mouseType==4)||(mouseType==7)||(mouseType==9) ) && ( (now-lasttime)>=105 ) ) )
            {
                step  = true;
            }
        }else{
            now = System.currentTimeMillis();
            if( ( ((mouseType==1)||(mouseType==5)||(mouseType==6)||(mouseType==10)) && ((now-lasttime)>=80 ) ) ||
                ( ( (mouseType==2)||(mouseType==4)||(mouseType==7)||(mouseType==9) ) && ((now-lasttime)>=105) ) ){
                step = true;
            }
        }
        if( step ){
            treeView.changescrollvalue();
            lasttime     = now;
        }
    }

    public void run(){
        while(running && (!treeView.isend())){
            if(!treeView.locationtypenotchange(pressEvent)){
              break;
            }
            //执行240ms
            if(firsttime){
                // The first step is immediate and is followed by a longer 240 ms pause before
                // repeating starts.
                firsttime = false;
                treeView.changescrollvalue();
                lasttime        = System.currentTimeMillis();
                try{
                    Thread.sleep(240);
                }catch(InterruptedException ie){}
            }else
            {
                try{
                    //时间差
                    if((mouseType==1)||(mouseType==5)||(mouseType==6)||(mouseType==10)){
                      Thread.sleep(80);
                    }else{
                      Thread.sleep(105);
                    }
                }
                catch(InterruptedException d){}
                //Re Do
                function(pressEvent);
            }
        }
    }

    void start(){
        thread.start();
    }

    /**
     * Only clears the running flag; the thread exits after its current sleep.
     */
    void stop(){
        running = false;
    }
}
