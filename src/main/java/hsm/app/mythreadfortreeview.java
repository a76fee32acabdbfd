package hsm.app;

import java.awt.event.MouseEvent;

//Thread Class for HsmTreeview ScrollBar
class mythreadfortreeview implements Runnable{
    private Thread t;
    private MouseEvent   e;
    private boolean firsttime = true;
    private volatile boolean running   = true;
    private TreeView obj;
    private int      flag;
    //起动TIME 计时器
    private long     lasttime;

    public mythreadfortreeview(TreeView gobj,MouseEvent ge,int gflag,int priority)
    {
        obj      = gobj;
        e        = ge;
        flag     = gflag;
        t        = new Thread(this);
        t.setPriority(priority);
    }

    /**
     * Synchronized because both the repeat thread and drag events call it; it only steps if the
     * interval has passed since the last step, so drags cannot speed up scrolling.
     */
    synchronized void function(MouseEvent ge){
        boolean s     = false;
        long    inow = 0;
        if(ge.getID() == MouseEvent.MOUSE_DRAGGED){
            //drag: take the event time and continue as a press
            inow = ge.getWhen();
            // A drag is turned into a press at the new point so run keeps checking the pointer's
            // current position.
            e = new MouseEvent(obj,MouseEvent.MOUSE_PRESSED,inow,ge.getModifiers(),ge.getX(),ge.getY(),1,false);
            if( ( ( (flag==1)||(flag==5)||(flag==6)||(flag==10) ) && ( (inow-lasttime)>=80  ) ) ||
                ( ( (flag==2)||(flag==4)||(flag==7)||(flag==9) ) && ( (inow-lasttime)>=105 ) ) )
            {
                s     = true;
            }
        }else{
            inow = System.currentTimeMillis();
            if( ( ((flag==1)||(flag==5)||(flag==6)||(flag==10)) && ((inow-lasttime)>=80 ) ) ||
                ( ( (flag==2)||(flag==4)||(flag==7)||(flag==9) ) && ((inow-lasttime)>=105) ) ){
                s = true;
            }
        }
        if( s ){
            obj.changescrollvalue();
            lasttime     = inow;
        }
    }

    public void run(){
        // Stops when told to, when the scroll end is reached, or when the pointer leaves the
        // region it started in.
        while(running && (!obj.isend())){
            if(!obj.locationtypenotchange(e)){
              break;
            }
            //执行240ms
            if(firsttime){
                firsttime = false;
                obj.changescrollvalue();
                lasttime        = System.currentTimeMillis();
                try{
                    Thread.sleep(240);
                }catch(InterruptedException ie){}
            }else
            {
                try{
                    //时间差
                    if((flag==1)||(flag==5)||(flag==6)||(flag==10)){
                      Thread.sleep(80);
                    }else{
                      Thread.sleep(105);
                    }
                }
                catch(InterruptedException d){}
                //Re Do
                function(e);
            }
        }
    }

    void start(){
        t.start();
    }

    /**
     * Only clears the flag; the thread exits after its current sleep.
     */
    void stop(){
        running = false;
    }
}
