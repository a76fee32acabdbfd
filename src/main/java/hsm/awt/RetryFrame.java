/*
 * Shows a reconnect window while the applet cannot reach its servlet. start logs the first attempt
 * and runs a RetryCallServlet, built with this frame and the applet, on its own thread.
 * DontConnection appends the time of each further failed attempt. The scrollbar writes the retry
 * interval into the shared allcomponent.retrytime, which getSleepTime turns into milliseconds.
 * isPolling reports whether the user has cancelled. Ok switches the frame to its connected state
 * and stopThread cancels; both stop the applet's retry work, release the shared busy lock and stop
 * the worker thread.
 */
package hsm.awt;

import admin.AdminApplet;
import admin.ConsoleConstant;
import admin.MsgBox;
import admin.Util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;

/**
* 重试对话框
*/

public class RetryFrame extends Frame implements WindowListener, ActionListener, AdjustmentListener, ConsoleConstant
{
    private CommLabel TitleLabel;//主标签

    private CommLabel TimeLabel;//重试时间间隔标签

    private Scrollbar TimeScroll;//重试时间滚动条

    private List List;//重试信息列表

    private Button StopButton;//停止重试按钮

    /**
     * Only stopThread sets this and nothing clears it, so once cancelled a frame keeps reporting
     * that polling has ended.
     */
    private boolean exit = false;//运行标志：false，正在运行；true，要求退出当前线程;

    private RetryCallServlet retrycall;//工作类

    private Thread thread;//工作线程

    private String servername;//获得当前尝试重连的服务器名

    private String different;//当前尝试重连所在的区域

    private String method;//重连所使用的方法 -> 持续登录标记

    private String status;//当前的状态：重连，定时，同步

    private Properties pro;//系统参数

    /**
     * Set only by Ok; it decides whether the button and the close box dispose the frame or cancel
     * and hide it.
     */
    private boolean connected = false;//连接正确标志

    private AdminApplet adminapplet;//管理小程序


    /**
     * Builds one column of rows 0 to 8, with every component spanning both grid columns: URL
     * title, interval label, interval scrollbar, the attempt list over rows 3 to 7, and the button
     * in row 8.
     */
    public RetryFrame(AdminApplet adminapplet)
    {
        super(ServerManagerResource.getContainString("RetryFrame.Title"));
        this.adminapplet = adminapplet;
        setBackground(Color.lightGray);
        setLayout(new GridBagLayout());

        //TitleLabel
        String URL = adminapplet.allcomponent.servletclient.getURL().toString();
        TitleLabel = new CommLabel(
            ServerManagerResource.getContainString("RetryFrame.TitleLabel") + URL,1,0,0,
            new Font("Dialog",Font.BOLD,14),Color.lightGray,Color.black);
        GridBagConstraints gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=0;
        gb.gridwidth=2;
        gb.weightx=1;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets= new Insets(10,4,4,4);
        ((GridBagLayout)getLayout()).setConstraints(TitleLabel,gb);
        add(TitleLabel);

        //TimeLabel
        String secstr = String.valueOf(adminapplet.allcomponent.retrytime);
        TimeLabel = new CommLabel(ServerManagerResource.getContainString("RetryFrame.TimeLabel") +secstr +
            ServerManagerResource.getContainString("RetryFrame.Time"));
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=1;
        gb.gridwidth=2;
        gb.weightx=1;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets= new Insets(4,4,4,4);
        ((GridBagLayout)getLayout()).setConstraints(TimeLabel,gb);
        add(TimeLabel);

        //TimeScroll
        TimeScroll = new Scrollbar(Scrollbar.HORIZONTAL,adminapplet.allcomponent.retrytime,5,2,65);
        TimeScroll.setBlockIncrement(5);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=2;
        gb.gridwidth=2;
        gb.weightx=1;
        gb.anchor=GridBagConstraints.SOUTHWEST;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets= new Insets(4,4,4,4);
        ((GridBagLayout)getLayout()).setConstraints(TimeScroll,gb);
        add(TimeScroll);

        //List
        List = new List(5);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=3;
        gb.gridwidth=2;
        gb.gridheight=5;
        gb.weightx=1;
        // Only the list has vertical weight, so it takes all extra height when the window grows.
        gb.weighty=1;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.BOTH;
        gb.insets= new Insets(4,4,4,4);
        ((GridBagLayout)getLayout()).setConstraints(List,gb);
        add(List);

        //Button
        StopButton = new Button(ServerManagerResource.getButtonString("stop"));
        StopButton.setFont(ButtonFont);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=8;
        gb.gridwidth=2;
        gb.fill=GridBagConstraints.NONE;
        gb.insets= new Insets(4,4,4,4);
        ((GridBagLayout)getLayout()).setConstraints(StopButton,gb);
        add(StopButton);

        //Listener
        StopButton.addActionListener(this);
        TimeScroll.addAdjustmentListener(this);

        this.addWindowListener(this);

        setBounds(Util.getScrollLocation(440,330));
    }

    /**
     * sec is in milliseconds, since start passes System.currentTimeMillis(); items 3, 4 and 5 of
     * Util.TimeParse become hour, minute and second without zero padding, so 9 h 5 min 3 s reads
     * 9:5:3.
     */
    public void DontConnection(long sec) //在显示 RetryFrame 同事通报连接不成功，给出此次连接尝试开始时间
    {
        int timeParts[] = Util.TimeParse(sec);
        int hour = timeParts[3];
        int minute = timeParts[4];
        int second = timeParts[5];
        StringBuffer sb = new StringBuffer( 30 );
        sb.append(String.valueOf(hour));
        sb.append(":");
        sb.append(String.valueOf(minute));
        sb.append(":");
        sb.append(String.valueOf(second));
        sb.append( ServerManagerResource.getContainString( "RetryFrame.Still" ) );
        String msg = sb.toString();

        List.add(msg);
        // Each failed attempt brings the frame back even after the close box hid it.
        if(!isVisible()) setVisible(true);
        toFront();
        //显示状态条信息
        adminapplet.allcomponent.ShowStatus(msg+" : "+adminapplet.allcomponent.servletclient.getURL().toString());
    }

    /**
     * Runs the success path in order: stop the applet's retry work, log success, set connected so
     * the relabelled button and the close box now dispose the frame, report on the status bar and
     * in a message box, clear the status bar, release the busy lock, then stop this frame's worker
     * if still alive.
     */
    public void Ok()//连接成功显示成功信息
    {
        //关闭所有工作线程
        adminapplet.RetryStop();
        if(!isVisible()) setVisible(true);
        List.add(ServerManagerResource.getContainString("RetryFrame.Connected"));
        connected = true;//成功信号
        StopButton.setLabel(ServerManagerResource.getButtonString("ok"));
        adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("RetryFrame.HaveCon"));
        //弹出需要的对话框 !!
        MsgBox.MessageBox("Have Connected");
        adminapplet.allcomponent.ShowStatus(null);
        //解锁 !!!
        adminapplet.allcomponent.setFree();
        if(thread != null && thread.isAlive())
            thread.stop();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == StopButton)
        {
            if(!connected)
                stopThread();
            else
            {
                this.setVisible(false);
                this.dispose();
            }
        }
    }

    /**
     * The value goes straight into the shared retrytime, so the next getSleepTime call uses it;
     * the label is rebuilt from the same value.
     */
    public void adjustmentValueChanged( AdjustmentEvent e )
    {
        //设置尝试间隔
        int sec = TimeScroll.getValue();
        adminapplet.allcomponent.retrytime = sec;
        String secstr = String.valueOf(adminapplet.allcomponent.retrytime);
        //重新显示间隔标签
        TimeLabel.setValue(ServerManagerResource.getContainString("RetryFrame.TimeLabel")
                           +secstr
                           +ServerManagerResource.getContainString("RetryFrame.Time"));
    }


    /**
     * Seconds to milliseconds: a scrollbar value of 60 gives 60000.
     */
    public long getSleepTime()
    {
        return adminapplet.allcomponent.retrytime * 1000;
    }

    public boolean isPolling()
    {
        return !exit;
    }

    /**
     * Logging the current time first also makes the frame visible before the worker is created and
     * started.
     */
    public void start()
    {
        //对话框显示当前操作
        DontConnection(System.currentTimeMillis());
        retrycall = new RetryCallServlet(this,adminapplet);
        // Worker priority is the caller's priority plus 3, capped at Thread.MAX_PRIORITY. For
        // example 5 becomes 8, and 9 becomes 10.
        int priority = Thread.currentThread().getPriority();
        priority += 3;
        if(priority > Thread.MAX_PRIORITY) priority = Thread.MAX_PRIORITY;
        thread = new Thread(retrycall);
        try
        {
            // Any Throwable from setPriority is ignored, leaving the worker at the priority it
            // inherited from this thread.
            thread.setPriority(priority);
        }catch(Throwable t){}
        Thread.yield();
        thread.start();
    }

    /**
     * Cancels in order: stop the applet's retry work, clear the status bar, release the busy lock,
     * set exit so isPolling turns false, log the cancellation, stop the worker if alive, then hide
     * and dispose the frame.
     */
    public void stopThread() //用户手动取消线程
    {
        //关闭所有工作线程，关闭当前窗口
        adminapplet.RetryStop();
        adminapplet.allcomponent.ShowStatus(null);
        adminapplet.allcomponent.setFree();
        exit = true;
        if(!isVisible()) setVisible(true);
        List.add(ServerManagerResource.getContainString("RetryFrame.Cancelled"));
        if(thread != null && thread.isAlive())
            thread.stop();

        setVisible(false);
        dispose();
    }

    public void windowActivated( WindowEvent e ){}
    public void windowClosed( WindowEvent e ){}
    /**
     * Before success, closing only hides the frame, so retrying goes on and the next
     * DontConnection shows it again; after success it disposes the frame.
     */
    public void windowClosing( WindowEvent e )
    {
        if(connected)
        {
            setVisible(false);
            dispose();
        }
        else
        {
            this.setVisible(false);
        }
    }
    public void windowDeactivated( WindowEvent e ){}
    public void windowDeiconified( WindowEvent e ){}
    public void windowIconified( WindowEvent e ){}
    public void windowOpened( WindowEvent e ){}

}
