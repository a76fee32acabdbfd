/*
 * Runs an installation wizard in an AWT dialog. The constructor builds every screen panel, then
 * calls doUnpack, which opens the setup archive through Zip with this dialog registered as its
 * process listener. TXT consumes the tagged streams (license text, readme text, registry entries
 * and the setup-info records) and signal advances the progress bar. The setup-info records fill
 * the file groups, the component list, the serial-number settings and a string of T/F screen
 * flags, which setScreen and find turn into the ordered screenIds array. Next_Clicked,
 * Back_Clicked and sele move screenIndex through that array, checking the serial number and target
 * directory along the way. Once sele reports the last screen has been passed, a Controller thread
 * runs Install, which copies the chosen file group, writes license data, scripts, shortcuts and
 * registry entries, and then swaps in the uninstaller jar.
 */
import hc.ins.CusLabel;
import hc.ins.ExpressionSolver;
import hc.ins.ShortcutList;
import hc.ins.Show_pic;
import hc.ins.Snum;
import hc.ins.Zip;
import hc.ins.newProgress;
import hc.ins.process;
import hc.util.MsgBox;
import hc.util.StrFunc;
import hc.util.SysInfo;

import hs.win32.NewLink;
import hs.win32.RegKey;
import hs.win32.Registry;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * The dialog is its own listener for buttons, checkboxes, lists, window and text events, its own
 * Runnable for the worker thread, and the process listener handed to Zip. The UI handlers and the
 * worker thread share their state through package-private fields rather than parameters.
 */
public class SetupInf extends Dialog  implements ActionListener, ItemListener,WindowListener,TextListener,process,Runnable
{
    /**
     * Set by the first setScreen call, so the start panel, the Yes/No labels and the hidden Cancel
     * button are configured only once even if setScreen runs again.
     */
    public boolean started=false;

    /**
     * Takes the raw screen-flag string from the setup-info stream. Character 3 (the README id) is
     * always forced to 'F', so the readme never becomes a wizard screen. The untouched string is
     * kept separately in flags, and Install reads flags to decide whether a readme step follows.
     * Flags must have at least 4 characters here, and find needs at least 10.
     */
    public void setScreen(String Flags)
    {
        screenInfo=new String(Flags.substring(0,3)+'F'+Flags.substring(4,Flags.length()));
        // Rebuilds screenIds from the adjusted flags before the start panel is shown.
        find();
        if (!started)
        {
            started=true;
            // The start panel asks "Do you wish to continue ?", so Next and Back act as Yes and No
            // until the first Next click sets start1.
            start.setVisible(true);
            Next.setLabel("Yes");
            Back.setLabel("No");
            Cancel.setVisible(false);
        }
    }

    /**
     * Turns screenInfo into the list of screens to show. Position i of the first 10 characters
     * stands for screen id i, and each 'T' adds that id to screenIds in ascending order. Example:
     * "TFTFFTFFFT" gives screenIds {0,2,5,9} and lastScreen 3. With no 'T' at all, lastScreen
     * becomes -1 and Screen is cleared, which makes sele report "finished" at once.
     */
    public void find()
    {
        int j=0;
        lastScreen=0;
        for (int i=0;i<10;i++)
        {
            if (screenInfo.charAt(i)=='T')
                lastScreen++;
        }
        // The array is sized by the first pass so that the second pass can fill it without
        // resizing.
        screenIds=new int[lastScreen];
        for (int i=0;i<10;i++)
        { 
            if (screenInfo.charAt(i)=='T')
            {
                screenIds[j]=i;
                j++;
            }
        }

        // lastScreen becomes the index of the last entry, not the count.
        lastScreen--;
        if (lastScreen<0)
        {
            Screen=false;
            return;
        }
        else
            Screen=true;
    }

    /**
     * Index into screenIds of the screen now shown. -1 means the start panel is still up and no
     * wizard screen has been shown yet.
     */
    int screenIndex=-1;
    /**
     * Panels indexed by screen id: 0 is the banner, WM to INFO (1 to 9) are the wizard screens,
     * and 10 holds the progress bar and completion labels.
     */
    Panel []screenPanels;
    /**
     * One 'T' or 'F' per screen id. Characters 3 and 7 are rewritten by setScreen and
     * screenUpdate.
     */
    String screenInfo;
    int []screenIds;
    int lastScreen;
    /**
     * False when no screen is flagged 'T'. In that case sele returns true immediately and the
     * install starts without any wizard screens.
     */
    public boolean Screen=true;

    /**
     * Choosing components in list1 only changes the size estimate. Switching the setup type also
     * adds or removes the Custom component screen. Picking an existing Start-menu folder in list2
     * copies its name into the folder field.
     */
    public void itemStateChanged(ItemEvent event)
    {
       Object source =event.getSource();
       if (source==list1)
       {
           updateMeter();
           return;
       }
       if (source==Typical ||source==Compact || source==Custom )
       {
           // Custom.getState() is read here rather than the source, because the three boxes share
           // one CheckboxGroup and only one can be on.
           screenUpdate(Custom.getState()); 
           updateMeter(); 
           return;
       }
       if (event.getSource()==list2)
              textField7.setText(list2.getSelectedItem());
    }



    /**
     * The evaluation button behaves like Next but sets isEvaluation first, so sele skips the
     * serial check and Install neither saves a serial number nor writes a non-evaluation header.
     */
    public void actionPerformed(ActionEvent event)
    {
        Object source=event.getSource();
        if(source==evalBtn)
        {
            isEvaluation=true;
            Next_Clicked(event);
            // Re-enabled because the serial field's text listener may have disabled Next while the
            // entered serial was shorter than 22 characters.
            Next.setEnabled(true);
            return;
        }
        //back
        if (source==Back)
        {
            Back_Clicked(event);
            return;
        }
       //next or finish
        if (source==Next)
        {
            //finish
            if (Next.getLabel().compareTo("Finish")==0)
            {
                // Finish appears only after installation, or on the readme view, so exiting here
                // ends the program with nothing left in progress.
                System.exit(0);
            }
            else
                //next
                Next_Clicked(event);
            return;
        }
        //cancel
        if (source==Cancel)
        {
            Cancel_Clicked(event);
            return;
        } 
   }

    public void windowClosed(WindowEvent event){}
    public void windowOpened(WindowEvent event){}
    /**
     * Closing the window goes through the same abort confirmation as the Cancel button.
     */
    public void windowClosing(WindowEvent event)
    {
        doCancel();
    }
    public void windowIconified(WindowEvent event){}
    public void windowDeiconified(WindowEvent event){}
    public void windowActivated(WindowEvent event){}
    public void windowDeactivated(WindowEvent event){}

    /**
     * Enables Next only once the serial field holds at least 22 characters. Example: 21 characters
     * keeps Next disabled, and 22 enables it. The serial is checked only when Next is pressed.
     */
    public void textValueChanged(TextEvent event)
    {
        if (event.getSource()==textField3)
        {
            if (textField3.getText().length()>=22)
                Next.setEnabled(true);
            else
                Next.setEnabled(false);
        }
    }

    /**
     * Called when the setup type changes. Sets the CUSTOM flag (character 7) to 'T' for Custom and
     * 'F' otherwise, then rebuilds screenIds. CUSTOM (7) sorts after SETUPTYPE (6), so adding or
     * removing it never shifts the entries before it, and screenIndex still points at the
     * setup-type screen. screenIndex must be at least 0 when this runs.
     */
    public void screenUpdate(boolean custom)
    {
        String ss=Next.getLabel();

        if (custom==true)
            screenInfo=new String(screenInfo.substring(0,7)+'T'+screenInfo.substring(8,screenInfo.length()));
        else
            screenInfo=new String(screenInfo.substring(0,7)+'F'+screenInfo.substring(8,screenInfo.length()));
        find();
        // On the setup-type screen, the Next label shows what comes next. Custom always leads to
        // the component screen. Otherwise the label is "Install" if this is now the last screen.
        if (screenIds[screenIndex]==SETUPTYPE)
        {
            if (custom)
                Next.setLabel("Next");
            else
            {
                if (screenIndex!=lastScreen)
                    Next.setLabel("Next");
                else
                    Next.setLabel("Install");
            }
        }
    }

    /**
     * Fills the destination field with the default directory read from the setup-info stream. The
     * user may edit it before Next_Clicked reads it back.
     */
    public void setDir(String str)
    {
        textField4.setText(str);
    }

    /**
     * Prepares a verifier class other than hc.ins.Snum, named by className, through reflection.
     * The class is loaded and given a no-argument instance. setPassword(String,String) is looked
     * up into methods[0] and called with licenseString and startLicenseString, but only if
     * licenseString is set. verifySerialNumber(String) is stored in methods[1] for serialCheck.
     * Any failure in loading, instantiating or looking up a method shows an error and exits.
     */
    public void callRunTime()
    {
        methods=new Method[4];
        // Only the runtime class of this string matters. It supplies String.class for the method
        // signatures.
        java.lang.Object ob=new java.lang.String("212121");
        Class []parameters=new Class[2];
        parameters[0]=ob.getClass();
        parameters[1]=ob.getClass();

        try
        {
          loadedClass=Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            MsgBox.MessageBox(parent,this.getTitle(),"Corrupted .jar file. Setup aborted!",2,2);
            System.exit(0);
        }
        try
        {
            instance=loadedClass.newInstance();
        }
        catch(InstantiationException e)
        {
            MsgBox.MessageBox(parent,this.getTitle(),"Corrupted .jar file. Setup aborted!",2,2);
            System.exit(0);
        }
       catch(IllegalAccessException e)
       {
           MsgBox.MessageBox(parent,this.getTitle(),"Corrupted .jar file. Setup aborted!",2,2);
            System.exit(0);
       }

        try 
        {
            methods[0]=loadedClass.getMethod("setPassword",parameters);
        }
        catch (NoSuchMethodException ex)
        {
            MsgBox.MessageBox(parent,this.getTitle(),"Corrupted .jar file. Setup aborted!",2,2);
            System.exit(0);
        }

        java.lang.Object []arguments=new Object[2];
        arguments[0]=licenseString;
        arguments[1]=startLicenseString;
        if (licenseString!=null)
            invokeMethode(methods[0],arguments);
        try
        {
            java.lang.Class []P=new Class[1];
            ob=new java.lang.String("212121");
            P[0]=ob.getClass();
            methods[1]=loadedClass.getMethod("verifySerialNumber",P);
        }
        catch (NoSuchMethodException E2)
        {
            MsgBox.MessageBox(parent,this.getTitle(),"Corrupted .jar file. Setup aborted !",2,2);
            // tmpStatus is passed as the exit status here, while the other failure paths exit with
            // 0.
            System.exit(tmpStatus);
        }
    }

    /**
     * The parent field is assigned only after the delegated constructor returns, so message boxes
     * raised during construction (from doUnpack or TXT) receive a null parent.
     */
    public SetupInf(Frame parent,String title,boolean modal)
    {
        this(parent,modal);
        this.parent=parent;
        setTitle(title);
    }

    /**
     * Opens the setup jar (SysDir) through a new Zip with this object as its listener. The
     * constructor checks Verification right after this call, and only TXT sets it. When the
     * shortcut screen is enabled on Windows, it also prepares tmpDir and extracts setup.dll there.
     * Later code uses dllStatus for shortcuts, registry access and cleanup.
     */
    public void doUnpack()
    {
        zip=new Zip(parent);
        zip.addProcessListener(this);
        zip.Init(SysDir,tempDir);

        // tmpStatus records the temporary directory's origin: -1 not usable, 0 created in this
        // run, 1 already present. runFinal passes it to the cleanup process.
        if (screenInfo.charAt(FOLDER)=='T' && isWIN)
        {
            File f=new File(tmpDir);
            if (!f.exists())
            {
                try
                {
                    f.mkdir();
                    tmpStatus=0;
                }
                catch(SecurityException e)
                {
                    // alert lets the user exit. If they choose Continue, tmpStatus stays -1 and
                    // the dll is not extracted.
                    alert("can not create temporary directory '"+tmpDir+"'");
                }
            }
            else
                if (!f.isDirectory())
                {
                    alert("can not create temporary directory '"+tmpDir+"'");
                }
                else
                {
                    tmpStatus=1;
                }
            // setup.dll is extracted only when the directory is usable. dllStatus keeps the
            // result, and create, listSysShortcutDir and addToRegistry refuse to run without it.
            if (tmpStatus!=-1)
            {
                String tmp[]=new String[1];
                tmp[0]="setup.dll";
                dllStatus=zip.extractFiles(tmp,tmpDir);
            }

        }
        zip.closeZipFile();
    }

    /**
     * Progress callback from Zip: each processed entry advances the bar by the step set in the
     * constructor (1) and shows the entry's name.
     */
    public void signal(String msg)
    {
        progress.step();
        progress.setFileName(msg);
    }

    /**
     * Returns true without checking when the serial field is hidden, which it is unless the setup
     * info contained SERIALENABLE. For hc.ins.Snum, the serial must start with startLicenseString
     * and then pass Snum's own check, which is seeded with licenseString. Any other class is asked
     * through the reflected verifySerialNumber, whose result must be a Boolean.
     */
    public boolean serialCheck()
    {
        if (textField3.isVisible()==false)
            return true;
        String str=textField3.getText();
        //  standard
        if (className.compareTo("hc.ins.Snum")==0)
        {
            // With no license header configured, no serial can be accepted under the standard
            // verifier.
            if (startLicenseString==null)
                return false;
            if (str.startsWith(startLicenseString)==false)
                return false;
           Snum sn=new Snum();
           sn.setPassword(licenseString);
           if (sn.verifySerialNumber(str))
               return true;
           else
               return false;
        }
        //  not standard
        Object ob2=null;
        Object [] obj=new Object[1];
        obj[0]=str;
        if ( (Boolean) invokeMethode(methods[1],obj))
            return true;
        else
            return false;
    }

    /**
     * The same Runnable serves two jobs, chosen by the process flag. Next_Clicked clears the flag
     * before starting the Controller thread, so that thread runs Install.
     */
    public void run()
    {
        if (process)
            doUnpack();
        if (!process)
            Install();
    }

    public String getDirect()
    {
        return tempDir;
    }

    void Cancel_Clicked(ActionEvent event)
    {
        doCancel();
    }

    /**
     * Asks for confirmation before aborting. While the install thread is alive, it is suspended
     * during the question so that no files are copied meanwhile, and it is resumed if the user
     * declines. If the thread has already finished, nothing is asked and Cancel stays disabled.
     * With no thread yet, a plain confirmation is shown.
     */
    void doCancel()
    {
        Cancel.setEnabled(false);
        if (Controller !=null)
        {
            if (Controller.isAlive())
            {
                Controller.suspend();
                if (new MsgBox(parent,this.getTitle(),"Abort installation ?",MsgBox.YES|MsgBox.NO,MsgBox.INFORMATION).getStatus()==MsgBox.YES)
                {
                    // isCancel stops runFinal from opening the shortcuts folder after an aborted
                    // install.
                    isCancel=true;
                    System.exit(0);
                }
                else
                {
                    Controller.resume();
                    Cancel.setEnabled(true);
                }
            }
            else
            {
                return;
            }
        }
        else
        {
            if (MsgBox.MessageBox(parent,this.getTitle(),"Abort installation ?",MsgBox.YES|MsgBox.NO,MsgBox.INFORMATION)==MsgBox.YES)
            {
                isCancel=true;
                System.exit(0);
            }
            else
            {
                Cancel.setEnabled(true);
                return;
            }
        }
    }

    /**
     * Advances the wizard. On the JVM path screen (8) on Windows, when the shortcuts need a JVM,
     * Next is refused until the entered path exists.
     */
    void Next_Clicked(ActionEvent event)
    {

        // JVM PATH EDITOR CHECK VALIDITY
        if (screenIndex>=0 && isWIN && Slist!=null && Slist.getCountShortcut()>0 && Slist.HasJVM() )
        if ( screenIds[screenIndex]==FOLDER && !(new File(JVMPathEdit.getText()).exists()) )
        {
            MsgBox.MessageBox(parent,this.getTitle(),"The path to Java Virtual Machine is incorrect. Please reenter it",MsgBox.OK,MsgBox.EXCLAMATION);
            JVMPathEdit.requestFocus();
            return;
        }

        // From here the same button handles four states in order: Finish after install, the readme
        // question, the first click on the start panel, and a normal move to the next screen.
        Next.requestFocus();

        // The size estimate is refreshed before leaving the screen, so the summary and meter show
        // the latest setup type and components.
        if (screenIndex>=0)
            updateMeter();
        // Save the target directory
        if (screenIndex>=0 && screenIds[screenIndex]==DIRECTORY)
        {
            // The destination is read when leaving the directory screen. If it does not exist and
            // the user answers No, the wizard stays on this screen. Otherwise TargetDir is made
            // absolute, and this method does not create the directory itself.
            TargetDir=textField4.getText().trim();
            File f=new File(TargetDir);
            if ( (!f.exists()) && MsgBox.MessageBox(parent,this.getTitle(),"Directory '"+TargetDir+"' does not exist. Create ?",MsgBox.YES|MsgBox.NO,MsgBox.INFORMATION)==MsgBox.NO)
            {
                return;
            }
            TargetDir=f.getAbsolutePath();
        }
        if (screenIndex>=0 && screenIds[screenIndex]==SETUPTYPE)
        {
            // Adds the meter to the setup-type panel again with its original constraints when
            // leaving with Custom selected.
            if (Custom.getState())
                addComponent(screenPanels[SETUPTYPE], meter,   5,  0,4,1,GridBagConstraints.HORIZONTAL,5,2,1,10,0,0,1,0,GridBagConstraints.CENTER);
        }

        if (Next.getLabel().compareTo("Finish")==0)
        {
            validate();
            System.exit(0);
        }

        // After installation, "Yes" here answers the readme question: the readme panel replaces
        // the question and the button becomes Finish. Back is disabled and relabeled so a later
        // click cannot reach the No-exits path.
        if (Next.getLabel().compareTo("Yes")==0 && installCompleted )
        {
            ReadPanel.setVisible(true);
            Back.setEnabled(false);
            Back.setLabel("Back");
            askReadme.setVisible(false);
            Next.setLabel("Finish");
            validate();
            return;
        }

        // The first click after installation, when Install left the label at "Next" because the
        // readme flag in flags was not 'F', hides the progress panel and asks whether to show the
        // readme. Back is labeled "No", and Back_Clicked exits on that label.
        if (installCompleted && Next.getLabel().compareTo("Yes")!=0 )
        {
            // ask for readmefile
            Next.setLabel("Yes");
            Back.setLabel("No");
            askReadme.setVisible(true);
            Back.setEnabled(true);
            screenPanels[10].setVisible(false);
            validate();
            return;
        }

        // First click on the start panel ("Yes"). sele(1) moves screenIndex from -1 to 0, and the
        // start panel and left picture are hidden. Unless Screen is false, execution continues to
        // the sele(1) below, so this click ends with screenIndex at 1.
        if (!start1)
        {
            Next.setEnabled(false);
            sele(1);
            Next.setEnabled(true);
            start1=true;
            start.setVisible(false);
            canvas2.setVisible(false);
            addComponent(this,new Label("           "),4,0,1,1,GridBagConstraints.BOTH,50,10,10,10,95,0,0,0,GridBagConstraints.CENTER);
            Cancel.setVisible(true);
            validate();
            // If the first screen is the user-info screen with a serial field, a synthetic text
            // event applies the 22-character rule to Next at once.
            if (screenIndex>=0 && screenIds[screenIndex]==4 && textField3.isVisible() )
            {
                textValueChanged(new TextEvent(textField3,1));
            }
            // With no wizard screens, this click only dismisses the start panel. The next click
            // reaches sele(1), which returns true and starts the install.
            if (Screen==false)
                return;
        }
        // sele returns true only when moving past the last screen (or when there are no screens).
        // Only then is the worker thread started for Install, with process cleared so run()
        // chooses Install over doUnpack.
        if (sele(1))
        {
            Controller=new Thread(this);
            process=false;
            Controller.setName("INSTALL");
            Controller.start();
        }
        validate();
    }
    /**
     * Moves one screen back, or exits the program when Back plays the role of "No": on the start
     * panel (start1 still false), on the license screen, or on the readme question.
     */
    void Back_Clicked(ActionEvent event)
    {
        Next.requestFocus();
        if (!start1)
            System.exit(0);
        // Leaving the second screen hides the left picture again.
        if (screenIndex==1)
        {
            canvas2.setVisible(false);
            validate();
        }
        if (screenIndex>=0 )
        {
            if ( screenIds[screenIndex]==CUSTOM)
            {
                if (Custom.getState())
                    addComponent(screenPanels[SETUPTYPE], meter,   5,  0,4,1,GridBagConstraints.HORIZONTAL,5,2,1,10,0,0,1,0,GridBagConstraints.CENTER);
            }
        }
        // Coming back from the directory screen re-enables Next, which the serial field may have
        // disabled on the user-info screen.
        if (screenIndex>=0 && screenIds[screenIndex]==DIRECTORY)
            Next.setEnabled(true);
        // "No" appears on the license screen and on the readme question, and declining either one
        // ends setup.
        if (Back.getLabel().compareTo("No")==0)
            System.exit(0);
        else
        {
            Next.setLabel("Next");
            Back.setLabel("Back");
        }
        sele(0);
        // The banner panel (id 0) is hidden whenever the screen now shown is not the banner
        // itself.
        if (screenIds[screenIndex]!=0)
            screenPanels[0].setVisible(false);
        if (screenIndex==0)
        {
            if ( screenIds[screenIndex]!=LICENSE)
                Back.setEnabled(false);
            return;
        }
    }

    /**
     * Moves one screen forward (i == 1) or back (any other value, as called with 0) and redraws
     * the dialog. Returns true only when Screen is false or when moving forward from the last
     * screen, which tells Next_Clicked to start Install. Returns false after a normal move or when
     * the serial check fails. Moving back never fails the serial check, so users can always leave
     * the user-info screen.
     */
    public boolean sele(int i)
    {
        // save remembers the screen being left, so its panel can be hidden after screenIndex
        // changes.
        int save=screenIndex;
        if (Screen==false)
            return true;
        if (i==1)
            canvas2.setVisible(true);
        //Check if serialnumber is not bogus
        if (screenIndex>=0 && screenIds[screenIndex]==4 && !isEvaluation)
        {
            if (!serialCheck() && i!=0)
            {
                MsgBox.MessageBox(parent,this.getTitle(),"Serial number not correct",2,3);
                return false;
            }
        }
        // Moving forward from the last screen shows nothing new. The caller treats true as "start
        // installing".
        if (screenIndex==lastScreen && i==1)
            return true;
        // Update the summary of the current settings
        if (textArea1!=null)
        {
            screenPanels[INFO].remove(textArea1);
        }
        textArea1=new TextArea();
        addComponent(screenPanels[INFO],textArea1,4,0,4,3,GridBagConstraints.BOTH,1,2,2,10,0,0,1,1,GridBagConstraints.NORTHWEST);
        textArea1.setEditable(false);
        textArea1.append("Setup Type:\n");
        if (Typical.getState())
            textArea1.append("              "+"Typical\n");
        if (Custom.getState())
            textArea1.append("              "+"Custom\n");
        if (Compact.getState())
            textArea1.append("              "+"Compact\n");
        textArea1.append("\n");
        textArea1.append("Installation Directory:\n");
        textArea1.append("               "+textField4.getText()) ;
        if (i==1)
            screenIndex++;
        else
            screenIndex--;

        // For Shortcut Panel
        if (screenIndex<screenIds.length)
            if((screenIds[screenIndex]==FOLDER ) && (screenInfo.charAt(FOLDER)=='T') )
            {
              // Do initialization here.
              Slist=zip.getShortcut();
              // An empty or absent shortcut list leaves the screen's fields as they are.
              if (Slist==null ||  Slist.getCountShortcut()==0)
                    ;
              else
              {
                  // getDefaultJVMPath also sets JVMType, which prepareJavaOptions later uses to
                  // choose the classpath flag spelling.
                  defaultJVMPath = getDefaultJVMPath();
                  if (Slist.HasJVM())
                  {
                    JVMPathEdit.setText(defaultJVMPath);
                  }
                  else
                  {
                    JVMPathEdit.setEnabled(false);
                  }
                  if (isWIN)
                  {
                    // set folder name
                    if (Slist.getFolder()!=null)
                    {
                      // The folder name is resolved with an empty base directory, so a relative
                      // name stays relative, and keywords such as %HOME% are still expanded.
                      String folder = substitute(Slist.getFolder(),"","");
                      textField7.setText(folder);
                    }
                    String[] dir = listSysShortcutDir();
                    list2.removeAll();
                    if (dir!=null)
                    for (int j=0;j<dir.length;j++)
                        list2.add(dir[j]);
                 }
                 else
                 {
                    if (label44!=null)
                        label44.setVisible(false);
                    if (label45!=null)
                        label45.setVisible(false);
                    if (label46!=null)
                        label46.setVisible(false);
                }
             }
         }

        // The previous screen, if any, is hidden.
        if (save>=0)
            screenPanels[screenIds[save]].setVisible(false);

        screenPanels[screenIds[screenIndex]].setVisible(true);
        // The license screen turns Next and Back into Yes and No. Back_Clicked exits on "No".
        if (screenIds[screenIndex]==LICENSE)
        {
            Next.setLabel("Yes");
            Back.setLabel("No");
        }
        else
        {
            Next.setLabel("Next");
            Back.setLabel("Back");
        }

        // The last screen offers "Install" unless it is the license screen, which keeps its Yes/No
        // labels.
        if (screenIndex==lastScreen && screenIds[lastScreen]!=LICENSE)
             Next.setLabel("Install");
    
        //back button
        if (screenIndex>=0)
        {
            // Back is disabled on the first screen, except when that screen is the license, where
            // Back means "No".
            if (screenIndex==0 && screenIds[screenIndex]!=LICENSE)
                Back.setEnabled(false);
            else
                Back.setEnabled(true);
        }
        validate();
        return false;
    }

    /**
     * Runs on the Controller thread. It picks the file group for the chosen setup type, sizes the
     * progress bar, unpacks into TargetDir, and then writes license data, script files, shortcuts
     * and registry entries. It finishes by marking the install complete and replacing
     * UnInstall.jar with UnInstall.jarTemp. A new Zip is created because the one from doUnpack was
     * closed when unpacking ended.
     */
    public void Install()
    {
        zip=new Zip(parent);
        zip.setJarFileName(SysDir);
        zip.addProcessListener(this);

        if (screenIndex>=0)
            screenPanels[screenIds[screenIndex]].setVisible(false);

        Next.setEnabled(false);
        Back.setEnabled(false);
        progress.setMessage("Copying files...");
        progress.update();
        progress.setPosition(0);
        screenPanels[10].setVisible(true);
        Next.setEnabled(false);
        validate();
        int max=0;

        // When none of the three types is checked, the typical group is used.
        if (Typical.getState())
        {
            InsGroup=ExpressionSolver.getTypeGroup(FILEGROUP,'T',1); //Get Typical Filegroup name
            max=ExpressionSolver.getNoFile(FILEGROUP,InsGroup);

        }
        if (Compact.getState())
        {
            InsGroup=ExpressionSolver.getTypeGroup(FILEGROUP,'C',2); //Get Compact Filegroup name
            max=ExpressionSolver.getNoFile(FILEGROUP,InsGroup);

        }
        if ( Custom.getState() )
        {
            // With Custom, only the selected components are installed. A null selection falls back
            // to ExpressionSolver.getName over all groups.
            String cus[] = list1.getSelectedItems();
            if (cus ==null)
                InsGroup=ExpressionSolver.getName(FILEGROUP);
            else
                InsGroup=ExpressionSolver.getCustomGroup(FILEGROUP,cus);     // Custom files
            max=ExpressionSolver.getNoFile(FILEGROUP,InsGroup);
        }
        if (!Typical.getState() && !Compact.getState() && !Custom.getState())
        {
            InsGroup=ExpressionSolver.getTypeGroup(FILEGROUP,'T',1); //Get Typical Filegroup name
            max=ExpressionSolver.getNoFile(FILEGROUP,InsGroup);
        }

        // If the directory screen was never left through Next, the field's current text is used
        // without being made absolute.
        if (TargetDir==null)
            TargetDir=textField4.getText();

        // One step is kept for the final close, plus one when shortcuts exist. Example: 40 files
        // with shortcuts gives a maximum of 42.
        int totalSteps=1;
        // Create Shortcuts ?
        if ( (Slist!=null) && (Slist.getCountShortcut()>0))
            totalSteps+=1;

        // progress totalsteps
        progress.setMaximum(max+totalSteps);
        progress.setPosition(0);
        zip.setAppNameVer(label2s.getText(),label4s.getText());
        zip.setGroup(InsGroup);
        zip.openZip(SysDir,Zip.UNZIP,TargetDir);
        zip.setPathSeparator(FILESEPARATOR);
        zip.Install(TargetDir);
        int extraStep=0;
        // License data is written only when a serial was required. For hc.ins.Snum, a header goes
        // into fileToUpdate under TargetDir (marked as evaluation or not), and a purchased serial
        // is saved to locationForLicense. Both paths are converted from the archive's
        // FILESEPARATOR to the platform separator. Any write failure aborts setup.
        if (textField3.isVisible() )
       {
            if (fileToUpdate!=null && fileToUpdate.trim().length()!=0 &&
            className.equals("hc.ins.Snum"))
            {
                if (Snum.writeHeader(TargetDir+File.separator+replaceMask(fileToUpdate,File.separator,String.valueOf(FILESEPARATOR)),entryName,startLicenseString,licenseString,isEvaluation)==false)
                {
                    MsgBox.MessageBox(parent,this.getTitle(),"A error occured copying data to your system.\nInstallation aborted. Try to run Setup again",2,2);
                    System.exit(0);
                }
            }
            if (!isEvaluation && locationForLicense!=null && locationForLicense.trim().length()!=0 && className.equals("hc.ins.Snum"))
            {
                if (Snum.saveSerNr(TargetDir+File.separator+replaceMask(locationForLicense,File.separator,String.valueOf(FILESEPARATOR)),textField3.getText().trim())==false)
                {
                   MsgBox.MessageBox(parent,this.getTitle(),"A error occured copying data to your system.\nInstallation aborted. Try to run Setup again",2,2);
                   System.exit(0);
                }
            }
        }

        // Create script files
        if (screenInfo.charAt(FOLDER)=='T' && createScriptFiles())
        {
            progress.setMessage("Creating Scripts files...");
            startlabel1.setVisible(true);
            startlabel2.setVisible(true);
            blankLabel.setVisible(true);
            startlabel3.setVisible(true);
            startlabel4.setVisible(true);
            extraStep=1;
            validate();
        }
        // Create shortcuts
        if (screenInfo.charAt(FOLDER)=='T' && isWIN && Slist!=null)
        {
            progress.setMessage("Creating Shortcuts...");
            Slist.setFolder(textField7.getText().trim());
            shortcutsCreated=create(Slist);
            if (shortcutsCreated)
                startlabel5.setVisible(true);
            extraStep=1;
        }
        progress.step();

        // Registry add
        if (isWIN && regEntries.length()!=0)
        {
            progress.setMessage("Updating Registry...");
            addToRegistry();
        }

        if(extraStep==1)
            progress.step();
        zip.DoZipClass();
        zip.closeZip(Zip.UNZIP);
        progress.step();
        installCompleted=true;
        progress.setMessage("Setup Completed");
        progress.update();
        Next.setEnabled(true);
        // flags keeps the unmodified screen string, so its README character decides here whether a
        // readme step follows. setScreen cleared that character in screenInfo only.
        if (flags.charAt(README)=='F')
            Next.setLabel("Finish");
        else
            Next.setLabel("Next");
        Cancel.setEnabled(false);
        // rename uninstall.jar file
        File f=new File(TargetDir+File.separator+"UnInstall.jar");

        // The new uninstaller arrives as UnInstall.jarTemp. An existing UnInstall.jar must be
        // deleted first, and if deletion fails the user is told to rename the file by hand.
        if (f.exists() && !f.delete())
        {
            MsgBox.MessageBox(parent,this.getTitle(),"Fail to rename file '"+TargetDir+File.separator+"UnInstall.jarTemp'"+" to \n'"+TargetDir+File.separator+"UnInstall.jar'\n"+"You must change this file name to the specified one in order\n"+ "to use UnInstall feature of this project.",MsgBox.OK,MsgBox.EXCLAMATION);
            return;
        }
        new File(TargetDir+File.separator+"UnInstall.jarTemp").renameTo(new File(TargetDir+File.separator+"UnInstall.jar"));
    }

    /**
     * Calls a reflected verifier method on the instance created by callRunTime. Any reflection or
     * target exception shows "Fatal error" and exits. The final return is required only because
     * Java cannot see that System.exit ends the method.
     */
    public Object invokeMethode(java.lang.reflect.Method meth,java.lang.Object []O)
    {
        try
        {
            return meth.invoke(instance,O);
        }
        catch (IllegalArgumentException e)
        {
            MsgBox.MessageBox(parent,this.getTitle(),"Fatal error. Setup aborted",2,2);
            System.exit(0);
        }
        catch (IllegalAccessException e1)
        {
            MsgBox.MessageBox(parent,this.getTitle(),"Fatal error. Setup aborted",2,2);
            System.exit(0);
        }
        catch (InvocationTargetException e3)
        {
            MsgBox.MessageBox(parent,this.getTitle(),"Fatal error. Setup aborted",2,2);
            System.exit(0);
        }
        return (new Boolean(false));
    }


    /**
     * Centers the dialog on screen before showing it, clamped so it never starts off-screen.
     * Example: 1024x768 screen and 500x340 dialog gives location (262,214).
     */
    public void setVisible(boolean b)
    {
        if (b)
        {
            Dimension scrSize =getToolkit().getScreenSize();
            Dimension size=this.getSize();
            setLocation(Math.max(0,(scrSize.width-size.width)/2),
                        Math.max(0,(scrSize.height-size.height)/2));

        }
        super.setVisible(b);
    }


    /**
     * Builds all panels and controls, reads the setup archive through doUnpack, and refuses to
     * continue unless the setup-info stream was found (Verification). Must run before any other
     * method, because most fields (buttons, checkboxes, lists, zip, progress) are created only
     * here.
     */
    public SetupInf(Frame parent, boolean modal)
    {
        super(parent,modal);
        gridbag=new GridBagLayout();
        gbConstraints=new GridBagConstraints();
        setLayout(gridbag);


        // isWIN is a field initializer, so it is already set when this constructor body runs.
        if (isWIN)
        setResizable(false);
        addWindowListener(this);
        setBackground(new Color(0x00c0c0c0));
        setFont(new Font("Dialog", Font.PLAIN, 12));

        start=new Panel();
        start.setBackground(this.getBackground());
        start.setLayout(gridbag);
        label1s=new Label("This will install",Label.CENTER);
        label1s.setFont(new Font("Dialog", Font.PLAIN, 12));
        label1s.setBackground(new Color(0xc0c0c0));
        addComponent(start,label1s,0,0,3,1,GridBagConstraints.HORIZONTAL,60,2,10,10,0,0,1,1,GridBagConstraints.CENTER);

        label2s=new Label("                  ",Label.CENTER);
        label2s.setFont(new Font("Dialog", Font.BOLD, 14));
        label2s.setBackground(new Color(0xc0c0c0));
        addComponent(start,label2s,1,0,3,1,GridBagConstraints.HORIZONTAL,5,2,5,10,0,0,1,1,GridBagConstraints.CENTER);

        label4s=new Label("                  ",Label.CENTER);
        label4s.setFont(new Font("Dialog", Font.PLAIN, 12));
        label4s.setBackground(new Color(0xc0c0c0));
        addComponent(start,label4s,2,0,3,1,GridBagConstraints.HORIZONTAL,5,2,5,10,0,0,1,1,GridBagConstraints.CENTER);

        label3s=new Label("Do you wish to continue ?",Label.CENTER);
        label3s.setFont(new Font("Dialog", Font.PLAIN, 12));
        label3s.setBackground(new Color(0xc0c0c0));
        addComponent(start,label3s,3,0,3,1,GridBagConstraints.HORIZONTAL,10,10,50,10,0,0,1,1,GridBagConstraints.CENTER);
        // The start panel occupies the same area as the screen panels and is shown alone until the
        // first Next click.
        addComponent(this,start,0,1,3,4,GridBagConstraints.BOTH,10,10,10,10,0,0,1,1,GridBagConstraints.CENTER);

        Next=new Button("Next");
        addComponent(this,Next,4,1,1,1,GridBagConstraints.HORIZONTAL,50,10,10,0,50,0,0,0,GridBagConstraints.CENTER);


        Back=new Button("Back");
        addComponent(this,Back,4,2,1,1,GridBagConstraints.HORIZONTAL,50,0,10,1,50,0,0,0,GridBagConstraints.CENTER);
        Cancel=new Button("Cancel");
        addComponent(this,Cancel,4,3,1,1,GridBagConstraints.NONE,50,1,10,10,35,0,0,0,GridBagConstraints.CENTER);

        canvas2=new Show_pic("");
        canvas2.setBounds(getInsets().left+5,
                          getInsets().top+15-5,142,296);
        addComponent(this,canvas2,0,0,1,5,GridBagConstraints.BOTH,10,10,10,10,0,0,0,0,GridBagConstraints.WEST);

        // Thirteen panels are made so that screen ids can index the array directly. Id 8 (FOLDER)
        // is skipped by the loop and added later by layoutShortcutPanel with its own content.
        screenPanels=new Panel[13];

        for (int t=0;t<13;t++)
        {
            screenPanels[t]=new Panel();
            screenPanels[t].setLayout(gridbag);
            screenPanels[t].setVisible(false);
            if (t==8)
            continue;

            // The banner panel (id 0) starts one column further left and spans four columns. The
            // other panels leave column 0 to the left picture.
            if (t==0)
            {
                screenPanels[t].setBounds(getInsets().left+144,getInsets().top+2,
                                           334,279);
                addComponent(this,screenPanels[t],0,0,4,4,GridBagConstraints.BOTH,10,10,10,10,0,0,2,1,GridBagConstraints.CENTER);

            }
            else

            {
                screenPanels[t].setBounds(getInsets().left+144,getInsets().top+2,
                                           334,279);
                addComponent(this,screenPanels[t],0,1,3,4,GridBagConstraints.BOTH,10,2,10,10,0,0,2,1,GridBagConstraints.CENTER);
            }
        }

        // For Banner
        Show_pic banner=new Show_pic("dfdF");
        addComponent(screenPanels[0],banner,0,0,4,4,GridBagConstraints.BOTH,10,10,10,10,0,0,1,0,GridBagConstraints.CENTER);

        // For Welcome Frame
        Label welcome =  new Label("Welcome to the setup program");
        welcome.setFont(new Font("Dialog", Font.BOLD, 13));
        welcome.setForeground(new Color(0xff));

        addComponent(screenPanels[WM],welcome,0,0,2,1,GridBagConstraints.HORIZONTAL,5,2,25,10,0,0,1,0,GridBagConstraints.CENTER);

        CusLabel closeProgramsText=new CusLabel("It is recomended that you close all the programs which are currently not in use.Click Cancel to quit setup, Next to continue.");
        closeProgramsText.setFont(new Font("Dialog", Font.PLAIN, 11));
        closeProgramsText.setBounds(6,54,282,70);
        addComponent(screenPanels[WM],closeProgramsText,1,0,2,1,GridBagConstraints.HORIZONTAL,2,2,2,10,0,0,1,0,GridBagConstraints.CENTER);
        Label warnings=new Label("Warning:");
        warnings.setFont(new Font("Dialog", Font.BOLD, 12));
        warnings.setForeground(new Color(0xff0000));
        addComponent(screenPanels[WM],warnings,2,0,1,1,GridBagConstraints.NONE,2,2,2,1,0,0,0,0,GridBagConstraints.CENTER);

        CusLabel copyrightText=new CusLabel("This program is protected by copyright law and International treaties.");
        copyrightText.setFont(new Font("Dialog", Font.PLAIN, 11));
        copyrightText.setBounds(64,130,248,40);

        CusLabel penaltiesText=new CusLabel("Unauthorized reproduction or distribution of this program,or any portion of it may result in severe civil and criminal penalties, and will be prosecuted to the maximum extent possible under law.");
        penaltiesText.setFont(new Font("Dialog", Font.PLAIN, 11));
        penaltiesText.setBounds(8,190,282,70);

        addComponent(screenPanels[WM],copyrightText,2,1,1,1,GridBagConstraints.HORIZONTAL,2,1,2,10,0,0,1,0,GridBagConstraints.CENTER);
        addComponent(screenPanels[WM],penaltiesText,3,0,2,1,GridBagConstraints.HORIZONTAL,2,2,25,10,0,0,1,0,GridBagConstraints.CENTER);

        //  Licence Frame
        Label licenses=new Label("Please read the following License Agreement.");
        licenses.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(screenPanels[LICENSE],licenses,0,0,3,1,GridBagConstraints.BOTH,2,2,5,10,0,20,1,0,GridBagConstraints.CENTER);
        textArea2=new TextArea();
        addComponent(screenPanels[LICENSE],textArea2,1,0,3,2,GridBagConstraints.BOTH,2,2,5,10,0,70,1,1,GridBagConstraints.CENTER);
        textArea2.setEditable(false);

        CusLabel acceptQuestion=new CusLabel("Do you accept all terms of the preceding License Agreement? if you choose No, Setup will close. To install you must accept the agreement.");
        acceptQuestion.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(screenPanels[LICENSE],acceptQuestion,3,0,3,1,GridBagConstraints.BOTH,5,2,2,10,0,20,1,0,GridBagConstraints.CENTER);


        //  ReadMe frame
        Label readMe=new Label("Information");
        readMe.setFont(new Font("Dialog", Font.PLAIN, 12));
        addComponent(screenPanels[README],readMe,0,0,3,1,GridBagConstraints.HORIZONTAL,10,2,2,10,0,0,1,1,GridBagConstraints.CENTER);

        RiTextArea1=new TextArea();
        addComponent(screenPanels[README],RiTextArea1,1,0,3,3,GridBagConstraints.BOTH,2,2,0,10,0,0,1,1,GridBagConstraints.CENTER);
        RiTextArea1.setEditable(false);



        // user info
        GridBagLayout evalLayout=new GridBagLayout();
        GridBagConstraints evalConstraints=new GridBagConstraints();
        evalConstraints.gridwidth=GridBagConstraints.REMAINDER;
        evalConstraints.anchor=GridBagConstraints.NORTHWEST;
        evalConstraints.fill=GridBagConstraints.HORIZONTAL ;


        Panel user=new Panel();
        user.setLayout(gridbag);
        CusLabel Product=new CusLabel("Type your name below.You must also type the name of the company you work for and the product serial number.");
        Product.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(screenPanels[USERINFO],Product,0,0,3,1,GridBagConstraints.BOTH,15,2,10,10,0,0,1,1,GridBagConstraints.CENTER);
        addComponent(screenPanels[USERINFO],user,1,0,3,3,GridBagConstraints.BOTH,5,2,40,10,0,0,1,0,GridBagConstraints.CENTER);

        // layout user.
        addComponent(user,new Label("Name"),0,0,1,1,GridBagConstraints.HORIZONTAL,5,3,2,0,0,0,0,0,GridBagConstraints.CENTER);
        addComponent(user,new TextField(),0,1,2,1,GridBagConstraints.HORIZONTAL,5,2,2,10,20,0,1,0,GridBagConstraints.NORTHWEST);
        addComponent(user,new Label("Company"),1,0,1,1,GridBagConstraints.HORIZONTAL,5,3,2,0,0,0,0,0,GridBagConstraints.NORTHWEST);
        addComponent(user,new TextField(),1,1,2,1,GridBagConstraints.HORIZONTAL,5,2,5,10,20,0,1,0,GridBagConstraints.CENTER);
        label4=new Label("Serial No.");
        // Plain int values stand in for the GridBagConstraints fill and anchor constants used
        // elsewhere.
        addComponent(user,label4,2,0,1,1,2,5,3,55,1,0,0,1,0,18);
        textField3=new TextField();
        addComponent(user,textField3,2,1,2,1,2,5,1,55,10,0,0,1,0,10);
        // The serial label and field stay hidden until the setup info contains SERIALENABLE.
        // serialCheck treats a hidden field as "no serial needed".
        textField3.setVisible(false);
        label4.setVisible(false);

        // The evaluation button stays hidden unless EVALUATIONTIME in the setup info is a positive
        // number.
        evalBtn=new Button();
        evalBtn.setVisible(false);
        // evaluation button below the serial number field
        evalConstraints.fill=GridBagConstraints.NONE;
        evalConstraints.insets=new Insets(0,0,5,0);
        evalConstraints.anchor=GridBagConstraints.EAST;
        evalLayout.setConstraints(evalBtn,evalConstraints);
        user.add(evalBtn);
        evalBtn.addActionListener(this);

        // Destination location Frame
        CusLabel setupDir=new CusLabel("Setup will install this product in the following directory. To install to this directory click Next. To install to another directory, change the name in the field below. You can choose not to install this product by clicking Cancel");
        setupDir.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(screenPanels[DIRECTORY],setupDir,0,0,3,2,GridBagConstraints.BOTH,5,2,5,10,0,0,1,1,GridBagConstraints.CENTER);
        Panel dest=new Panel();
        dest.setLayout(gridbag);
        addComponent(screenPanels[DIRECTORY],dest,2,0,3,2,GridBagConstraints.BOTH,80,2,10,10,0,0,1,0,GridBagConstraints.CENTER);

        //layout dest
        Label destDirLabel=new Label("Destination Directory:");
        destDirLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        addComponent(dest,destDirLabel,0,0,3,1,GridBagConstraints.HORIZONTAL,10,2,1,10,0,0,1,0,GridBagConstraints.CENTER);
        textField4=new TextField();
        addComponent(dest,textField4,1,0,3,1,GridBagConstraints.HORIZONTAL,1,2,10,10,0,0,1,1,GridBagConstraints.CENTER);

        // setup type frame
        CusLabel setupTypeText=new CusLabel("Click the type of setup you prefer, then click Next");
        setupTypeText.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(screenPanels[SETUPTYPE],setupTypeText,0,0,2,1,GridBagConstraints.BOTH,10,2,5,10,0,0,1,1,GridBagConstraints.CENTER);

        Group1=new CheckboxGroup();
        Typical=new Checkbox("Typical",Group1,false);
        Typical.setFont(new Font("Dialog", Font.PLAIN, 11));
        gbConstraints.anchor=GridBagConstraints.NORTH;
        addComponent(screenPanels[SETUPTYPE],Typical,1,0,1,1,GridBagConstraints.HORIZONTAL,0,2,2,1,0,0,0,0,GridBagConstraints.NORTH);

        Compact=new Checkbox("Compact",Group1,false);
        Compact.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(screenPanels[SETUPTYPE],Compact,2,0,1,1,GridBagConstraints.HORIZONTAL,2,2,2,1,0,0,0,0,GridBagConstraints.NORTH);

        Custom=new Checkbox("Custom",Group1,false);
        Custom.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(screenPanels[SETUPTYPE],Custom,3,0,1,1,GridBagConstraints.HORIZONTAL,2,2,32,1,0,0,0,0,GridBagConstraints.NORTH);

        CusLabel typicalText=new CusLabel("Program will be installed with most common option.  Recomended for most users.");
        typicalText.setFont(new Font("Dialog", Font.PLAIN, 11));
        typicalText.setBounds(100,64,212,45);

        addComponent(screenPanels[SETUPTYPE],typicalText,1,1,2,1,GridBagConstraints.HORIZONTAL,0,2,2,10,0,0,1,0,GridBagConstraints.WEST);
        CusLabel compactText=new CusLabel("Program will be installed with minimum required option.");
        compactText.setFont(new Font("Dialog", Font.PLAIN, 11));
        compactText.setBounds(100,112,212,45);

        addComponent(screenPanels[SETUPTYPE],compactText,2,1,2,1,GridBagConstraints.HORIZONTAL,2,2,2,10,0,0,1,0,GridBagConstraints.NORTHWEST);

        CusLabel customText=new CusLabel("You may choose the options you want to install.  Recomended for advanced users.");
        customText.setFont(new Font("Dialog", Font.PLAIN, 11));
        customText.setBounds(100,156,206,45);
        addComponent(screenPanels[SETUPTYPE],customText,3,1,2,1,GridBagConstraints.HORIZONTAL,2,2,32,10,0,0,1,0,GridBagConstraints.CENTER);

        meter=new Panel();
        meter.setLayout(gridbag);

        CusLabel spaceRequiredText=new CusLabel("Space required  :");
        spaceRequiredText.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(screenPanels[SETUPTYPE],meter,5,0,4,1,GridBagConstraints.HORIZONTAL,5,2,1,10,0,0,1,0,GridBagConstraints.CENTER);
        spaceRequiredText.setBounds(5,10,100,15);
        addComponent(meter,spaceRequiredText,0,0,2,1,GridBagConstraints.HORIZONTAL,5,2,2,1,0,0,1,0,GridBagConstraints.CENTER);
        // Placeholder text that updateMeter overwrites with the real byte count before the dialog
        // is shown.
        labelR=new Label("3232323");
        labelR.setFont(new Font("Dialog", Font.PLAIN, 11));
        labelR.setAlignment(Label.LEFT);
        addComponent(meter,labelR,0,2,2,1,GridBagConstraints.HORIZONTAL,1,2,2,10,0,0,1,0,GridBagConstraints.NORTH);


        // file select frame
        CusLabel componentsText=new CusLabel("Select the components you want to install, clear the components you don't want to install.");
        componentsText.setFont(new Font("Dialog", Font.PLAIN, 11));
        componentsText.setBounds(29,8,289,30);
        addComponent(screenPanels[CUSTOM],componentsText,0,0,4,2,GridBagConstraints.HORIZONTAL,5,2,15,10,0,0,1,0,GridBagConstraints.CENTER);

        CusLabel componentsLabel=new CusLabel("Components:");
        componentsLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        componentsLabel.setBounds(29,46,150,15);
        addComponent(screenPanels[CUSTOM],componentsLabel,2,0,1,1,GridBagConstraints.HORIZONTAL,20,2,1,10,0,0,1,0,GridBagConstraints.CENTER);

        // Multi-select list filled from the setup info's Custom entries. Its selection picks the
        // custom file groups.
        list1=new List(0,true);
        addComponent(screenPanels[CUSTOM],list1,3,0,3,2,GridBagConstraints.BOTH,1,2,5,10,0,0,1,1,GridBagConstraints.CENTER);

        // folder frame
        layoutShortcutPanel();

        CusLabel currentSettingsText=new CusLabel("Current Settings");
        currentSettingsText.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(screenPanels[INFO],currentSettingsText,3,0,1,1,GridBagConstraints.BOTH,15,2,5,10,0,0,1,1,GridBagConstraints.SOUTHWEST);


        CusLabel readyText=new CusLabel("Setup has enough information to start copying the program files. If you want to review or change any settings, click Back. If you are satisfied with the settings, click Next to begin copying files.");
        readyText.setFont(new Font("Dialog", Font.PLAIN, 11));
        readyText.setBounds(4,6,324,55);
        addComponent(screenPanels[INFO],readyText,0,0,4,3,GridBagConstraints.HORIZONTAL,5,2,15,10,0,0,1,0,GridBagConstraints.NORTHWEST);

        ReadPanel=new Panel();
        ReadPanel.setLayout(gridbag);
        addComponent(this,ReadPanel,0,1,3,4,GridBagConstraints.BOTH,5,2,10,10,0,0,1,1,GridBagConstraints.CENTER);

        Label readmeTitle=new Label("Information");
        readmeTitle.setFont(new Font("Dialog", Font.PLAIN, 12));
        addComponent(ReadPanel,readmeTitle,0,0,3,1,GridBagConstraints.HORIZONTAL,5,2,0,10,0,0,1,0,GridBagConstraints.CENTER);
        RiTextArea1=new TextArea();
        addComponent(ReadPanel,RiTextArea1,1,0,3,3,GridBagConstraints.BOTH,1,2,5,10,0,0,1,1,GridBagConstraints.NORTHWEST);

        RiTextArea1.setEditable(false);
        ReadPanel.setVisible(false);

        // listener
        textField3.addTextListener(this);
        Cancel.addActionListener(this);
        Next.addActionListener(this);
        Back.addActionListener(this);
        Typical.addItemListener(this);
        Custom.addItemListener(this);
        Compact.addItemListener(this);
        // Typical is the default setup type. Compact and Custom start disabled, and TXT enables
        // them only if the setup info lists them.
        Typical.setState(true);
        this.setTitle("Instant Installer");

        Compact.setEnabled(false);
        Custom.setEnabled(false);

        File f=new File("");

        list1.addItemListener(this);

        // progress bar
        progress=new newProgress();
        progress.setStep(1);
        progress.setColor(new Color(0,0,255));

        addComponent(screenPanels[10],progress,0,0,3,1,GridBagConstraints.HORIZONTAL,15,5,1,10,0,0,1,0,GridBagConstraints.CENTER);
        askReadme=new Panel();
        addComponent(this,askReadme,0,1,3,1,GridBagConstraints.BOTH,75,10,10,10,0,0,1,1,GridBagConstraints.CENTER);
        Label readmeQuestion=new Label("Would you like to view read me now ?",Label.CENTER);
        readmeQuestion.setFont(new Font("Dialog", Font.PLAIN, 12));
        addComponent(askReadme,readmeQuestion,0,0,3,1,GridBagConstraints.BOTH,75,2,10,10,0,0,1,1,GridBagConstraints.CENTER);
        askReadme.setVisible(false);
        InsGroup=new String[1];

        // SysDir is derived from where setup.class was loaded from. doUnpack and Install open that
        // location as the setup jar.
        SysDir=hc.ins.ExpressionSolver.getDir(ClassLoader.getSystemResource("setup.class").getFile());

        doUnpack();
        // Verification is set only when TXT receives the setup-info stream, so an archive without
        // it is rejected here.
        if ( Verification==false)
        {
            MsgBox.MessageBox(parent,this.getTitle(),"Not a Setup file",MsgBox.OK,MsgBox.STOP);
            System.exit(0);
        }

        startlabel1=new Label("Startup commands have been successfully saved");
        addComponent(screenPanels[10],startlabel1,1,0,3,1,GridBagConstraints.HORIZONTAL,1,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);
        startlabel2=new Label("in batch or script file(s) in the installation directory");
        addComponent(screenPanels[10],startlabel2,2,0,3,1,GridBagConstraints.HORIZONTAL,1,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);
        blankLabel=new Label();
        addComponent(screenPanels[10],blankLabel,5,0,3,1,GridBagConstraints.HORIZONTAL,5,2,5,10,0,0,1,0,GridBagConstraints.NORTHWEST);
        startlabel3=new Label("You can launch your "+appName+" by");
        addComponent(screenPanels[10],startlabel3,3,0,3,1,GridBagConstraints.HORIZONTAL,1,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);
        startlabel4=new Label("executing this file from your command prompt");
        addComponent(screenPanels[10],startlabel4,4,0,3,1,GridBagConstraints.HORIZONTAL,1,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);
        // startlabel5 exists only on Windows, and every use below is guarded by the same test.
        if (isWIN)
            startlabel5=new Label("or by clicking on the "+appName+" icon");


        if (startlabel2!=null)
        {
            startlabel1.setVisible(false);
            startlabel2.setVisible(false);
            startlabel3.setVisible(false);

            startlabel4.setVisible(false);

            if (isWIN)
            {
                startlabel5.setVisible(false);
                startlabel5.setFont(new Font("Dialog", Font.PLAIN, 12));
                addComponent(screenPanels[10],startlabel5,1,0,3,1,GridBagConstraints.HORIZONTAL,1,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);

            }
            startlabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
            startlabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
            startlabel3.setFont(new Font("Dialog", Font.PLAIN, 12));
            startlabel4.setFont(new Font("Dialog", Font.PLAIN, 12));

            screenPanels[10].setVisible(false);
        }
        // set left banner
        canvas2.setImage(zip.getImage(1));

        // The meter is filled now, after TXT has loaded FILEGROUP, so the typical size is shown on
        // the setup-type screen.
        updateMeter();
        // Setting image here.
        Image backGroundImage=zip.getImage(2);
        if (backGroundImage!=null)
        {
            banner.setImage(backGroundImage);
            // The banner is centered in a 500x340 area. Example with zero insets: x = (500-450)/2
            // = 25, while (340-350)/2 = -5 is clamped to the top inset.
            int w=450,h=350;
            banner.setBounds(Math.max(this.getInsets().left,(500-this.getInsets().left-this.getInsets().right-w)/2),
                      Math.max(this.getInsets().top,(340-this.getInsets().top-this.getInsets().bottom-h)/2),
                                   w,h);
        }
        validate();
    }

    String JarFileName;
    boolean isCancel=false;
    String osName=System.getProperty("os.name");
    /**
     * Windows is detected by "WINDOWS" in os.name, ignoring case. NT also needs "NT" in the name,
     * so "Windows NT" sets NT and "Windows 95" sets WND95.
     */
    boolean isWIN=osName.toUpperCase().indexOf("WINDOWS")!=-1;
    boolean NT=(osName.toUpperCase().indexOf("WINDOWS")!=-1 && osName.toUpperCase().indexOf("NT")!=-1);
    boolean WND95=(isWIN && NT==false);
    /**
     * Becomes true once TXT sees the setup-info stream. The constructor aborts if it is still
     * false after doUnpack.
     */
    boolean Verification=false;

    /**
     * Replaces the jar location computed in the constructor. doUnpack has already run by then, so
     * only Install picks up the new value.
     */
    public void setDirForJar(String name)
    {
        SysDir=name;
    }

    /**
     * Wraps a path in double quotes when it contains a space and is not already quoted at both
     * ends. Example: C:\Program Files\App becomes "C:\Program Files\App". A value with a quote at
     * only one end is wrapped again. Null stays null.
     */
    private static String quoteLongPath(String path)
    {
        String pathtmp = path;
        if (pathtmp==null) return null;
        if ( (pathtmp.indexOf(" ") !=-1) && (!path.startsWith("\"")||!path.endsWith("\"")) )
            pathtmp="\""+pathtmp+"\"";
        return pathtmp;
    }

    /**
     * Converts '/', '\' and the archive's FILESEPARATOR to the platform separator. Example on
     * Windows: "lib/a.jar" becomes "lib\a.jar". replaceMask leaves the string alone when a mask
     * already equals File.separator.
     */
    String substituteFileSeparator(String str)
    {
         str = replaceMask(str,File.separator,"/");
         str = replaceMask(str,File.separator,"\\");
         return replaceMask(str,File.separator,String.valueOf(FILESEPARATOR));
    }

    /**
     * Expands %HOME% (TargetDir), %USER_HOME%, %JAVA_HOME% and %JVM%, in that order, optionally
     * quoting each value that contains spaces. Uses getSetJavaHome and getSetJVM, which read
     * Slist, so it needs the shortcut list to be loaded.
     */
    String substituteKeywords(String str,boolean quolongpath)
    {
        java.lang.Object ob=null;
        String ret;
        if (quolongpath)
        {
          ret = StrFunc.replace( StrFunc.replace(  StrFunc.replace( StrFunc.replace(  str, "%HOME%", quoteLongPath(TargetDir)), "%USER_HOME%",quoteLongPath(System.getProperty("user.home")) ), "%JAVA_HOME%", quoteLongPath(getSetJavaHome()) ), "%JVM%", quoteLongPath(getSetJVM()) );
          return ret;
        }
        ret = StrFunc.replace( StrFunc.replace(  StrFunc.replace( StrFunc.replace(  str, "%HOME%", TargetDir), "%USER_HOME%",System.getProperty("user.home") ), "%JAVA_HOME%", getSetJavaHome() ), "%JVM%", getSetJVM() );
          return ret;
    }

    /**
     * Uses the JVM path typed on the shortcut screen when a shortcut needs a JVM and that file
     * exists. Otherwise it uses defaultJVMPath, which stays null if the shortcut screen was never
     * set up.
     */
    String getSetJVM()
    {
        String result;
        if ( Slist.HasJVM() )
        {
          result=JVMPathEdit.getText().trim();
          if ( (new File(result)).exists() )
            {
                ;
            }
          else
                result=defaultJVMPath;
        }
        else
            result=defaultJVMPath;
        return result;
    }

    /**
     * True only when none of the four keywords that substituteKeywords expands appears in the
     * string.
     */
    boolean hasNoKeyword(String str)
    {
        if (str.indexOf("%HOME%")==-1 && str.indexOf("%USER_HOME%")==-1 && str.indexOf("%JAVA_HOME%")==-1 && str.indexOf("%JVM%")==-1)
            return true;
        return false;
    }

    /**
     * Writes one launcher script (".bat" on Windows) per shortcut that has a script name, placed
     * in the shortcut list's scripts folder. Only shortcuts whose main class is blank or %JVM% and
     * which have options get a script, holding one line "<JVM> <options>". A file opened for any
     * other shortcut is closed and deleted. Returns true if at least one script was written.
     */
    boolean createScriptFiles()
    {
        if (Slist==null)
            return false;
        int len=Slist.getCountShortcut();
        if (len==0)
            return false;

        String path;
        String scriptsFolder=Slist.getscriptsFolder();
        // Folder rules: null or empty means TargetDir, plain text is a subfolder of TargetDir, and
        // text with keywords is expanded as written and not placed under TargetDir.
        if (scriptsFolder!=null)
          if ( scriptsFolder.compareTo("")!=0)
          {
            if ( hasNoKeyword(scriptsFolder) )
                path=TargetDir+File.separator+scriptsFolder;
            else
                path=substituteKeywords(scriptsFolder,false);
          }
          else
              path=TargetDir;
        else
          path=TargetDir;

        String JVMPath = getSetJVM();
        String lineSep = System.getProperty("line.separator");
        String s;

        String firstLineOfScript = "";
        // Non-Windows scripts begin with this extra first line before the command.
        if (isWIN==false)
            firstLineOfScript = "# !"+lineSep;

        File.pathSeparator.compareTo(String.valueOf(PATHSEPARATOR));

        int ret=0;
        for (int i=0;i<len;i++)
        {
            String fileName = Slist.getShortcutAt(i).getscriptName();
            if (fileName.trim().length()==0)
                continue;

            if (isWIN)
                fileName+=".bat";
            // An existing file of the same name is deleted first, so the append below starts from
            // an empty file.
            File file=new File(path+File.separator+fileName);
            if (file.exists()&&file.isFile())
                file.delete();

            RandomAccessFile raFile = null;
            try {
                // Each script path is passed to zip.writeLine before the file is opened, even if a
                // later write fails.
                zip.writeLine(path+File.separator+fileName);
                raFile = new RandomAccessFile(path+File.separator+fileName,"rw");
                raFile.seek(raFile.length());
            }
            catch (IOException ex)
            {
                alert("Can not create file '"+path+File.separator+fileName+"'");
                continue;
            }

            String ioption = Slist.getShortcutAt(i).getJIoption();
            String mainclass = Slist.getShortcutAt(i).getmainClass();
            // Options are normalized in order: both path-list separators and PATHSEPARATOR become
            // the platform's, then the file separators, then keywords are expanded with quoting,
            // then the classpath flag is respelled for the detected JVM.
            if ( ( mainclass==null ||mainclass.trim().length()==0 ||mainclass.trim().toUpperCase().equals("%JVM%") ) && (ioption!=null) )
            {
                ioption = replaceMask(ioption,File.pathSeparator,":");
                ioption = replaceMask(ioption,File.pathSeparator,";");
                ioption = replaceMask(ioption,File.pathSeparator,String.valueOf(PATHSEPARATOR));
                ioption = substituteFileSeparator(ioption);
                ioption = prepareJavaOptions(substituteKeywords(ioption,true));
                s = firstLineOfScript + quoteLongPath(JVMPath)+" "+ ioption + lineSep;

                try {
                    raFile.writeBytes(s);
                    ret++;
                } catch (IOException ex1) {
                    alert("Can not write in file '"+path+File.separator+fileName+"'");
                }
                try {
                    raFile.close();
                }catch (IOException ex2){
                    alert("Can not close file '"+path+File.separator+fileName+"'");
                }
                // Windows and NetWare skip chmod; elsewhere the script is made executable
                // for all users.
                if (isWIN || SysInfo.getSysType()== SysInfo.NOVELL)
                    continue;

                try{
                    Runtime.getRuntime().exec(new String[] {"chmod", "a+x", path+File.separator+fileName});
                }catch (IOException e) {
                    MsgBox.MessageBox(parent,this.getTitle(),"Can not change access mode of file '"+path+File.separator+fileName +"'\n"+" You have to change access mode of file '"+path+File.separator+fileName +"' by yourself.",MsgBox.OK,MsgBox.EXCLAMATION);
                }
            }
            else
            {
                try {
                    raFile.close();
                }catch (IOException ex3){
                    alert("Can not close file '"+path+File.separator+fileName+"'");
                }
                file.delete();
            }
        }
        // ret counts scripts written successfully, so failures on all of them give false and
        // Install hides the script messages.
        if (ret<=0)
            return false;
        return true;
    }

    /**
     * Lays out the shortcut screen. The folder name field and the list of existing folders are
     * created only on Windows, so textField7 and list2 stay null elsewhere. The JVM path field
     * exists on every platform.
     */
    void layoutShortcutPanel()
    {
        addComponent(this, screenPanels[FOLDER],   0,  1,3,4,GridBagConstraints.BOTH,10,2,10,10,0,0,2,1,GridBagConstraints.CENTER);

        CusLabel folderText=new CusLabel("Setup will add program icons to program folder listed below.  You may type a new folder name, or select one from the existingfolders list.  Click Next to continue.");

        addComponent(screenPanels[FOLDER],folderText,0,0,3,2,GridBagConstraints.BOTH,10,2,5,10,0,30,1,1,GridBagConstraints.NORTHWEST);

        Panel folderPanel=new Panel();
        folderPanel.setLayout(gridbag);


        addComponent(screenPanels[FOLDER],folderPanel,2,0,3,7,GridBagConstraints.BOTH,2,2,5,10,0,0,1,1,GridBagConstraints.NORTHWEST);

        if ( isWIN)
        {

            label47=new Label("Program Folder");
            addComponent(folderPanel,label47,0,0,3,1,GridBagConstraints.HORIZONTAL,0,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);

            textField7=new TextField();
            textField7.setFont(new Font("Dialog", Font.PLAIN, 11));
            addComponent(folderPanel,textField7,1,0,3,1,GridBagConstraints.HORIZONTAL,1,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);

            label48=new Label("Existing Folders");
            addComponent(folderPanel,label48,2,0,3,1,GridBagConstraints.HORIZONTAL,2,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);

            list2=new List(5,false);
            list2.addItemListener(this);
            list2.setFont(new Font("Dialog", Font.PLAIN, 11));
            addComponent(folderPanel,list2,3,0,3,3,GridBagConstraints.BOTH,1,2,1,10,0,40,1,1,GridBagConstraints.NORTHWEST);
        }
        JVMLabel=new Label("Enter the path to JVM: (i.e. c:\\jdk1.1.5\\bin\\java.exe)");
        addComponent(folderPanel,JVMLabel,6,0,3,1,GridBagConstraints.HORIZONTAL,5,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);
        JVMPathEdit=new TextField();
        JVMPathEdit.setFont(new Font("Dialog", Font.PLAIN, 11));
        addComponent(folderPanel,JVMPathEdit,7,0,3,1,GridBagConstraints.HORIZONTAL,1,2,1,10,0,0,1,0,GridBagConstraints.NORTHWEST);

    }

    /**
     * Working directory for setup.dll. runFinal hands tmpStatus to the cleanup process, so it can
     * tell a directory created in this run (0) from one already there (1).
     */
    String tmpDir=System.getProperty("user.home")+File.separator+"_IBITMP";
    int tmpStatus=-1;
    boolean dllStatus=false;

    private int getTmpStatus()
    {
        return tmpStatus;
    }

    //  ***********************************  SHORTCUT  ***************
    String SysShortcutsDir; // if folder of shortcut is  relative, do its full.
    /**
     * 0 when unknown, 1 when the default JVM path contains "java", 2 when it contains "jre" but
     * not "java". It is set only by getDefaultJVMPath and is never reset to 0.
     */
    int JVMType;
    String defaultJVMPath;
    /**
     * Asks SysInfo for the system's default JVM and records its kind in JVMType. A null answer
     * returns null and leaves JVMType unchanged.
     */
    String getDefaultJVMPath()
    {
        String defaultJVMPath;
        defaultJVMPath=hc.util.SysInfo.getDefaultJVM();
        if (defaultJVMPath==null)
            return null;
        if (defaultJVMPath.indexOf("java")!=-1)
            JVMType=1;
        else
        if (defaultJVMPath.indexOf("jre")!=-1)
            JVMType=2;
        return defaultJVMPath;
    }

    /**
     * Lists the names of the subfolders of the system's Programs folder, found through the
     * extracted setup.dll, for the existing-folders list. On NT it tries special folder 23 first
     * and falls back to 2. The location is cached in SysShortcutsDir for create(). Returns null
     * when the dll is missing, the folder is unknown or unreadable, or it has no subfolders.
     */
    String[] listSysShortcutDir()
    {
        if (!dllStatus)
            return null;
        NewLink link=new NewLink(tmpDir+File.separator+"setup.dll");
        if (NT)
        {
            SysShortcutsDir=link.getSpecialFolderLocation(23);
            if ( SysShortcutsDir==null)
            {
                SysShortcutsDir=link.getSpecialFolderLocation(2);
            }
        }
        else
            SysShortcutsDir=link.getSpecialFolderLocation(2);
        if (SysShortcutsDir==null)
        {
            return null;
        }
        String []dirNames;
        dirNames=new File(SysShortcutsDir).list();
        if (dirNames==null)
            return null;
        Vector vector=new Vector();
        for (int i=0;i<dirNames.length;i++)
            if (new File(SysShortcutsDir+File.separator+dirNames[i]).isDirectory())
                vector.addElement(dirNames[i]);
        int k=vector.size();
        if (k==0)
            return null;
        dirNames=new String[k];
        vector.copyInto(dirNames);
        return dirNames;
    }

    /**
     * Derives a Java home from the typed JVM path by dropping its last two path parts. Example:
     * C:\jdk\bin\java.exe gives C:\jdk. SysInfo's Java home is used on NetWare, when no shortcut
     * needs a JVM, or when the field is empty. The typed path must contain at least two
     * separators.
     */
    String getSetJavaHome()
    {
        String result = SysInfo.getJavaHome();
        if ( SysInfo.getSysType()==SysInfo.NOVELL ||
             Slist.HasJVM()==false || JVMPathEdit.getText().compareTo("")==0 )
             ;
        else
        {
            String jvmDir = JVMPathEdit.getText().trim();
            jvmDir=jvmDir.substring(0,jvmDir.lastIndexOf(File.separator));
            result=jvmDir.substring(0,jvmDir.lastIndexOf(File.separator));
        }
        return result;
    }

    // ****************  Instance Variables ************

    // common dialog
    Label label44;
    Label label45;
    Label label46;
    Label label47;
    Label label48;

    TextField textField7;
    List list2;
    Button Cancel;

    TextArea textArea1;

    Panel meter;

    // panel start
    Panel start;
    /**
     * Set by the first Next click. Until then Back exits the program, because it is the start
     * panel's "No".
     */
    public boolean start1=false;
    Label label1s;
    Label label2s;
    Label label3s;
    Label label4s;
    private Show_pic canvas2;

    /**
     * Switches Next_Clicked from navigation to the readme question and Finish handling.
     */
    boolean installCompleted=false;
    newProgress progress;

    // used to show the final messages in screen panel[10]
    Panel askReadme;
    Label startlabel1,startlabel2,startlabel3,startlabel4,blankLabel,startlabel5;
    Panel ReadPanel;
    // class used to verify the serial number
    String className;
    Class loadedClass;
    Method methods[];
    String licenseString;
    Object instance;

    String flags;
    String tempDir;
    String TargetDir;
    String appName;
    char FILESEPARATOR;
    char PATHSEPARATOR;
    /**
     * true while the constructor runs doUnpack. Next_Clicked clears it before the worker thread
     * starts, so run() performs Install.
     */
    boolean process=true;

    /**
     * Screen ids, used as indexes into screenInfo and screenPanels. Id 0 is the banner and id 10
     * is the progress panel.
     */
    public final int WM=1;
    public final int LICENSE=2;
    public final int README=3;
    public final int USERINFO=4;
    public final int DIRECTORY=5;
    public final int SETUPTYPE=6;
    public final int CUSTOM=7;
    public final int FOLDER=8;
    public final int INFO=9;

    /**
     * Worker thread that runs Install. doCancel suspends and resumes it, and alert and runFinal
     * stop it.
     */
    Thread Controller;
    Zip zip;
    boolean Go=false;
    boolean UserNoPasses=false;
    /**
     * File groups chosen for installation. Install passes them to zip.setGroup.
     */
    String[] InsGroup;
    long compactSize; // Size of Compact Install
    long typicalSize; // Size of Typical  Install
    long customSize;  // Size of Custom   Instalation
    long SizeOfInstall;
    /**
     * Group descriptions read from FILESINFO, from which ExpressionSolver derives names, sizes and
     * file counts.
     */
    String[] FILEGROUP;
    ShortcutList Slist;
    String startLicenseString;
    Label label4;
    String fileToUpdate;
    String entryName;
    String locationForLicense;
    Label JVMLabel;
    TextField JVMPathEdit;

    /**
     * doUnpack runs inside the constructor, so a value set here only affects later doUnpack calls
     * and getDirect.
     */
    public void setTDir(String DIR)
    {
        tempDir=DIR;
    }

    /**
     * Computes all three setup-type sizes with the same type codes that Install and updateMeter
     * use.
     */
    public void setSize()
    {
        typicalSize=ExpressionSolver.typeSize(FILEGROUP,'T',1);
        compactSize=ExpressionSolver.typeSize(FILEGROUP,'C',2);
        customSize=ExpressionSolver.typeSize(FILEGROUP,'U',3);
    }

    /**
     * Returns every component when nothing is selected. Otherwise it returns the selected ones in
     * list order, built up through ExpressionSolver.appStr. Example: items {A,B,C} with C and A
     * selected gives {A,C}.
     */
    public String[] getCustom()
    {
        String[] ret=null;
        boolean here=false;
        String custom_and_comman[]=null;
        String[] selected=list1.getSelectedItems();
        String[] Items=list1.getItems();
        if (selected.length==0)
            return Items;

        for (int i=0;i<Items.length;i++)
        {
            here=false;
            for (int j=0;j<selected.length;j++)
            {
                if ( Items[i].compareTo(selected[j])==0 )
                {
                    here=true;
                    break;
                }
            }
            if (here)
                ret=ExpressionSolver.appStr(ret,Items[i]);
            here=false;
        }
        return ret;
    }

    // **************************************************************
    protected void finalize() throws Throwable
    {
        runFinal();
        super.finalize();
    }

    /**
     * Shutdown work: stops a running install thread, opens the shortcuts folder in Explorer after
     * a successful, uncancelled install, and starts a separate "Cleaner" Java process given
     * tmpStatus and whether the dll was extracted. The cleaner is skipped only when no dll was
     * extracted and tmpStatus is not 0.
     */
    void runFinal()
    {
        if (Controller!=null)
            if (Controller.isAlive())
                Controller.stop();
        Controller=null;
        if (shortcutsCreated && !isCancel)
        {
            try
            {
                Runtime.getRuntime().exec(new String[] {"explorer", ShortcutsDir});
            }
            catch (IOException ex)
            {
                System.out.println("Can not launch Windows Explorer");
            }
        }
        if ( dllStatus==false && (tmpStatus!=0))
            return;
        int dll=(dllStatus)?1:0;
        try
        {
            // The cleaner is started with the default JVM. getDefaultJVMPath may also update
            // JVMType here.
            Runtime.getRuntime().exec(new String[] {getDefaultJVMPath(), "Cleaner", String.valueOf(tmpStatus), String.valueOf(dll)});
        }
        catch (IOException e)
        {
            System.out.println("Can not make clean-up");
        }
   }

    // ******************************  Add to Registry  *******************
    void addToRegistry()
    {
        if (!dllStatus)
            return;
        RegKey rkey=new RegKey();
        rkey.setLib(tmpDir+File.separator+"setup.dll");
        InputStream in=new ByteArrayInputStream(regEntries.getBytes());
        Registry.addFromInputStream(in,rkey);
        if (in!=null)
            try
            {
                in.close();
            }
            catch (Exception e)
            {
               ;
            }
    }
    // evaluation mode
    boolean isEvaluation=false;
    Button evalBtn;
    String regEntries="";


    /**
     * GridBag helper shared by the whole dialog. It takes grid row, column, width and height,
     * fill, the four insets, internal padding, integer weights and anchor. Example:
     * (start,label1s,0,0,3,1,...) puts the label in row 0, column 0, three columns wide. A fresh
     * constraints object is made each time, and the shared gridbag layout keeps its own copy per
     * component.
     */
    private void addComponent(Container container,
                              Component component,
                              int row,
                              int column,
                              int totalColumn,
                              int totalRow,
                              int fill,
                              int top,
                              int left,
                              int bottom,
                              int right,
                              int ipadx,
                              int ipady,
                              int weightx,
                              int weighty,
                              int anchor)
    {
        gbConstraints=new GridBagConstraints();
        gbConstraints.gridx=column;
        gbConstraints.gridy=row;
        gbConstraints.weightx=weightx;
        gbConstraints.weighty=weighty;

        gbConstraints.gridwidth=totalColumn;
        gbConstraints.gridheight=totalRow;

        gbConstraints.fill=fill;
        gbConstraints.insets=new Insets(top,left,bottom,right);
        gbConstraints.ipadx=ipadx;
        gbConstraints.ipady=ipady;
        gbConstraints.anchor=anchor;

        gridbag.setConstraints(component,gbConstraints);
        component.validate();
        container.add(component);

    }

    Frame parent;
    public GridBagLayout gridbag;
    public GridBagConstraints gbConstraints;
    // layout componnets
    TextArea textArea2;
    TextArea RiTextArea1;
    TextField textField3;
    TextField textField4;
    Checkbox Typical;
    CheckboxGroup Group1;
    Checkbox Compact;
    Checkbox Custom;
    List list1;
    Button Back;
    Button Next;
    Label label49;
    Label labelR;
    Label labelA;
    Checkbox radioButton1;
    Checkbox radioButton2;

    String SysDir;

    // will help to get the shortcutsdir
    String ShortcutsDir;
    boolean shortcutsCreated=false;

    // Must be called after doUnpack()
    private boolean create(ShortcutList list)
    {
        if (!dllStatus)
            return false;

        int len=list.getCountShortcut();
        if (len==0)
            return false;

        String JVMPath=getSetJVM();

        NewLink link=new NewLink(tmpDir+File.separator+"setup.dll");
        ShortcutsDir=list.getFolder();
        // A missing folder name becomes "", so the links go straight into the Programs folder.
        if (ShortcutsDir==null)
            ShortcutsDir="";

        if (ShortcutsDir.indexOf(":")==-1 && !ShortcutsDir.startsWith(File.separator))
        {
            if (SysShortcutsDir==null) //  ************ get the special directory
            {
                if (NT)
                {
                    SysShortcutsDir=link.getSpecialFolderLocation(23);
                    if ( SysShortcutsDir==null)
                    {
                        SysShortcutsDir=link.getSpecialFolderLocation(2);
                    }
                }
                else
                    SysShortcutsDir=link.getSpecialFolderLocation(2);
            }
            String SpecDir=SysShortcutsDir;
            if (SpecDir==null)
            {
                alert("Programs Folder not found. Can not creat shortcut(s)");
                return false;
            }
            ShortcutsDir=SpecDir+File.separator+list.getFolder();
        }

        File f=new File(ShortcutsDir);
        // mkdir creates only the last level, so a nested folder whose parent is missing fails here
        // with an alert.
        if (f.exists()==false && !f.mkdir())
        {
            alert("Can not create directory '"+ShortcutsDir+"'");
            return false;
        }

        File.pathSeparator.compareTo(String.valueOf(PATHSEPARATOR));

        String shortcutName,mc,mainClass,ioption,wd,WorkingDir;
        int i=0;
        int created=0;
        mainClass=null;
        for (i=0;i<len;i++)
        {
            shortcutName=list.getShortcutAt(i).getShortcutName();
            if (shortcutName.trim().length()==0)
                continue;

            // Target, working directory and icon are resolved with substitute: a blank target
            // becomes the JVM path, a blank working directory becomes TargetDir, and relative
            // values are placed under TargetDir.
            mc=list.getShortcutAt(i).getmainClass();
            mainClass=substitute(mc,JVMPath,false);
            wd=list.getShortcutAt(i).getWorkingDir();
            WorkingDir=substitute(wd,TargetDir,false);
            String para=list.getShortcutAt(i).getJIoption();
            if (para==null)
                para="";

            para = replaceMask(para,File.pathSeparator,":");
            para = replaceMask(para,File.pathSeparator,";");
            para = replaceMask(para,File.pathSeparator,String.valueOf(PATHSEPARATOR));

            para=substituteFileSeparator(para);
            para =  substituteKeywords(para,true);

            if (mainClass.equals("%JVM%"))
            {
                para=prepareJavaOptions(para);
            }

            ioption = para;
            String iconPath=list.getShortcutAt(i).getIconPath();
            int iconIndex=0;
            // an icon path may end with ",<index>"
            if (iconPath!=null)
            {
                int index=iconPath.lastIndexOf(",");
                if ( index!=-1 && index< iconPath.length()-1)
                {
                    try
                    {
                        iconIndex=Integer.parseInt(iconPath.substring(index+1));
                        iconPath=iconPath.substring(0,index);
                    }
                    catch(Exception ex)
                    {
                    }
                }
            }
            iconPath=substitute(iconPath,null,false);

            int CLErr=link.CreateLink(mainClass,ShortcutsDir+File.separator+shortcutName+".lnk",iconPath,iconIndex,WorkingDir,ioption);
            if (CLErr<0)
                alert("Can not create shortcut '"+shortcutName+"'");
            else
                created++;
            // The link path is passed to zip.writeLine whether or not creation succeeded.
            zip.writeLine(ShortcutsDir+File.separator+shortcutName+".lnk");
        }
        if (created<=0)
            return false;
        return true;
    }

    String substitute(String str,String defaultValue,boolean quote)
    {
        // Resolves str against TargetDir, using defaultValue when str is null or blank; quote wraps
        // the result if it holds spaces.
        if (quote)
            return quoteLongPath(substitute(str,defaultValue,TargetDir));
        return substitute(str,defaultValue,TargetDir);
    }

    /**
     * Examples on Windows with baseDir C:\App: "bin/run.exe" gives C:\App\bin\run.exe.
     * "%HOME%\run.exe" expands %HOME% to TargetDir, not baseDir. "D:\x" contains ':' and is only
     * keyword-expanded, so it stays D:\x.
     */
    String substitute(String str,String defaultValue,String baseDir)
    {
        String ret=str;
        // Rules: null or blank gives defaultValue. Plain relative text is prefixed with baseDir (when
        // baseDir is non-empty). Text with keywords or an absolute path goes through keyword
        // expansion.
        if (ret==null)
            ret=defaultValue;
        else
        {
            // Separators are normalized before the blank and absolute tests, so '/' and the
            // archive's separator count as a leading separator.
            ret=substituteFileSeparator(ret);
            if ( ret.trim().length()==0 )
                ret=defaultValue;
            else
            {
                if (hasNoKeyword(ret) && ret.indexOf(":")==-1&&!ret.startsWith(File.separator))
                {
                    if (baseDir!=null && baseDir.length()!=0)
                        ret=baseDir+File.separator+ret;
                }
                else
                {
                    ret=substituteKeywords(ret,false);
                }
            }
        }
        return ret;
    }

    // replaces every occurrence of targetMask in source by sourceMask
    String replaceMask(String source,String sourceMask,String targetMask)
    {
        // Equal masks return the source itself, which is how substituteFileSeparator skips the
        // separator already in use.
        if ( sourceMask.compareTo(targetMask) ==0)
            return source;
        int sNextIndex=0,sIndex=0,sMaskLen=sourceMask.length();
        String newSource="";
        // A replacement containing spaces is inserted in quotes. Example: replacing "/" with
        // "Program Files" in "a/b" gives a"Program Files"b.
        sourceMask=quoteLongPath(sourceMask);

        int sLen=source.length(),tLen=targetMask.length();
        // The scan restarts after each match, so replacements are never scanned again. Example:
        // replaceMask("a/b/c","\\","/") gives a\b\c.
        while ( sNextIndex<sLen &&(sNextIndex =source.indexOf(targetMask,sNextIndex ))!=-1 )
        {
            newSource=newSource+source.substring(sIndex,sNextIndex)+quoteLongPath(sourceMask);
            sIndex=sNextIndex=sNextIndex + tLen;
        }
        if (sIndex<sLen)
            newSource=newSource+source.substring(sIndex);
        return newSource;
    }

    /**
     * Rewrites the first classpath flag to the spelling of the detected JVM kind: "-cp " becomes
     * "-classpath " when JVMType is 1, and the reverse when it is 2. Example with JVMType 1: "-cp
     * lib Main" gives "-classpath lib Main". With JVMType 0 the options pass through unchanged.
     */
    String prepareJavaOptions(String source)
    {
        String ret=source,fromFlag,toFlag;
        if (JVMType==0)
            return ret;
        if (JVMType==1)
        {
            fromFlag="-cp ";
            toFlag="-classpath ";
        }
        else
        {
            fromFlag="-classpath ";
            toFlag="-cp ";
        }
        if (source.startsWith(fromFlag))
            ret=toFlag+source.substring(fromFlag.length());
        else
        {
            int index=ret.indexOf(fromFlag);
            if (index!=-1)
                ret=source.substring(0,index)+toFlag+source.substring(index+fromFlag.length());
        }
        return ret;
    }

    /**
     * Shows a message with Exit and Continue. Exit hides the dialog, stops the install thread and
     * ends the program. Continue returns, so the caller skips or carries on with the failed step.
     */
    public void alert(String title)
    {
        if (MsgBox.MessageBox(parent,this.getTitle(),title,MsgBox.EXIT|MsgBox.CONTINUE,MsgBox.EXCLAMATION)==MsgBox.EXIT)
        {
            if (this.isVisible())
            {
                super.setVisible(false);
                if (Controller!=null)
                    if (Controller.isAlive())
                        Controller.stop();
            }
            System.exit(0);
        }
    }

    /**
     * Unlike alert, this gives no choice: the message is shown and setup ends.
     */
    public void Error(String message)
    {
        MsgBox.MessageBox(parent,this.getTitle(),message,MsgBox.OK,MsgBox.STOP);
        System.exit(0);
    }

    //update the meter
    public void updateMeter()
    {
        String[] ret=null;
        if (Typical.getState())
            SizeOfInstall=ExpressionSolver.typeSize(FILEGROUP,'T',1);
        if (Compact.getState())
            SizeOfInstall=ExpressionSolver.typeSize(FILEGROUP,'C',2);
        if (Custom.getState())
        {
           String[] cus=list1.getSelectedItems();
           if (cus==null)
               ret=ExpressionSolver.getName(FILEGROUP);
           else
                ret =  ExpressionSolver.getCustomGroup(FILEGROUP,cus); //custom only
            SizeOfInstall=ExpressionSolver.getExistGroupSize(FILEGROUP,ret);
        }

        labelR.setText(""+SizeOfInstall+" Bytes");
    }

    /**
     * Receives the archive's tagged streams. "123L" lines go to the license area, "123R" lines to
     * the readme area, and "123REG" lines (Windows only) into regEntries. "123SETUPINF" is a
     * sequence of modified-UTF strings, each passed through ExpressionSolver.decrypt. A key string
     * is followed by its value, or by a list of values ended by a terminator. Unknown keys are
     * skipped. After the stream ends, a verifier class other than hc.ins.Snum is set up through
     * callRunTime.
     */
    public void TXT(InputStream in,String what)
    {
        BufferedReader din;
        String str;
        if ( (what.compareTo("123R")==0 || what.compareTo("123L")==0) ||
        (isWIN && what.equals("123REG") ) )
        {
            din=new BufferedReader(new InputStreamReader(in));
            while (true)
            {
                try
                {
                    str=din.readLine();
                }
                catch (IOException e)
                {
                    MsgBox.MessageBox(parent,this.getTitle(),"Error in Setup",MsgBox.OK,MsgBox.HAND);
                    break;
                }
                if (str==null)
                    break;
                if (what.compareTo("123L")==0)
                    textArea2.append(str+"\n");
                else
                    if (what.equals("123R"))
                        RiTextArea1.append(str+"\n");
                    else if (what.equals("123REG"))
                    {
                    regEntries=regEntries+str+"\n";
                    }
            }
        }
        if (what.compareTo("123SETUPINF")==0)
        {
            // Set as soon as the tag arrives, before any record is read, so an empty setup-info
            // stream still passes the constructor's check.
            Verification=true;
            String decrypted;
            String tmp;

            DataInputStream dataIn=new DataInputStream(new BufferedInputStream(in));

            try
            {
                while (true)
                {
                    try
                    {
                        decrypted=tmp=ExpressionSolver.decrypt(dataIn.readUTF());
                    }
                    catch (EOFException e)
                    {
                        // End of stream is the normal way out of the record loop. Other
                        // IOExceptions end setup through Error.
                        break;
                    }
                    if (decrypted==null)
                        break;

                    if (decrypted.compareTo("FILETOUPDATE")==0)    //fileToUpdate
                    {
                        // Each do/while(true) with an unconditional break runs its body exactly
                        // once and reads one value record.
                        do
                        {
                            fileToUpdate=ExpressionSolver.decrypt(dataIn.readUTF());
                            break;
                        }
                        while (true);
                        continue;
                    }
                    if (decrypted.compareTo("ENTRYNAME")==0)
                    {
                        do
                        {
                            entryName=ExpressionSolver.decrypt(dataIn.readUTF());
                            break;
                        }
                        while (true);
                        continue;
                    }
                    if (decrypted.compareTo("LOCATIONFORLICENSE")==0)
                    {
                        do
                        {
                            locationForLicense=ExpressionSolver.decrypt(dataIn.readUTF());
                            break;
                        }
                        while (true);
                        continue;
                    }

                    // SERIALENABLE has no value record. It only shows the serial controls, which
                    // makes serialCheck and the license writing in Install apply.
                    if (decrypted.compareTo("SERIALENABLE")==0)
                    {
                        label4.setVisible(true);
                        textField3.setVisible(true);
                        continue;
                    }
                    if (decrypted.compareTo("Compact")==0)
                    {
                        do
                        {
                            tmp=ExpressionSolver.decrypt(dataIn.readUTF());
                            // A value of "!" means no compact type, so the Compact box stays
                            // disabled.
                            if (tmp.compareTo("!")!=0)
                            {
                                Compact.setEnabled(true);
                                break;
                            }
                            else
                                break;
                        }while(true);
                        continue;
                    } //Compact

                    if (decrypted.compareTo("FILESEPARATOR")==0)
                    {
                        tmp=ExpressionSolver.decrypt(dataIn.readUTF());
                        // Only the first character is kept. substituteFileSeparator and
                        // replaceMask convert this archive separator to the platform's.
                        FILESEPARATOR=tmp.charAt(0);
                        continue;
                    }
                    if (decrypted.compareTo("PATHSEPARATOR")==0)
                    {
                        tmp=ExpressionSolver.decrypt(dataIn.readUTF());
                        PATHSEPARATOR=tmp.charAt(0);
                        continue;
                    }

                    if (decrypted.compareTo("APPNAME")==0)
                    {
                        do
                        {
                            label2s.setText(ExpressionSolver.decrypt(dataIn.readUTF()));
                            appName=label2s.getText();
                            break;
                        }
                        while (true);
                        continue;
                    }
                    if(decrypted.compareTo("LicenseHeader")==0)
                    {
                        do
                        {
                            startLicenseString=ExpressionSolver.decrypt(dataIn.readUTF());
                            break;
                        }
                        while(true);
                        continue;
                    }
                    if (decrypted.compareTo("APPVER")==0)
                    {
                        do
                        {
                            label4s.setText("Version "+ExpressionSolver.decrypt(dataIn.readUTF()));
                            break;
                        }
                        while (true);
                        continue;
                    }
                    if (decrypted.compareTo("ClassName")==0)
                    {
                        do
                        {
                            className=ExpressionSolver.decrypt(dataIn.readUTF());
                            break;
                        }
                        while (true);
                        continue;
                    }
                    if (decrypted.compareTo("PassWord")==0)
                    {
                        do
                        {
                            licenseString=ExpressionSolver.decrypt(dataIn.readUTF());
                            break;
                        }
                        while (true);
                        continue;
                    }
                    if (decrypted.compareTo("CDL")==0)
                    {
                        do
                        {
                            decrypted = ExpressionSolver.decrypt(dataIn.readUTF());
                            setDir(decrypted);
                            break;
                        }while (true);

                        continue;
                    }
                    if(decrypted.compareTo("USERSELECTINFO")==0)
                    {
                        do
                        {
                            decrypted = ExpressionSolver.decrypt(dataIn.readUTF());
                            // The screen flags also configure the start panel through setScreen.
                            // The raw string is kept in flags for the readme decision in Install.
                            setScreen(decrypted);
                            flags=decrypted;
                            // enable shortcut creation
                            if ( screenInfo.charAt(FOLDER)=='T')
                               zip.setShortcut(true);

                            break;
                        }
                        while (true);

                        continue;
                    }

                    // Group descriptions are appended until the "!!!" terminator or a null record.
                    if (decrypted.compareTo("FILESINFO")==0)
                    {
                        decrypted="";
                        do
                        {
                            decrypted=ExpressionSolver.decrypt(dataIn.readUTF());
                            if (decrypted==null)
                                break;
                            if (decrypted.compareTo("!!!")==0)
                                break;

                            do
                            {
                                FILEGROUP=ExpressionSolver.appStr(FILEGROUP,decrypted);
                                break;
                            }
                            while (true);
                        }
                        while (true);

                        continue;
                    }

                    if (decrypted.compareTo("Custom")==0)
                    {
                        do
                        {
                            decrypted=ExpressionSolver.decrypt(dataIn.readUTF());
                            // Component names are added until "!" or a null record. Any added name
                            // enables the Custom setup type.
                            if (decrypted==null || (decrypted.compareTo("!")==0||decrypted.compareTo("!")==0) )
                                break;
                            list1.add(decrypted);
                            Custom.setEnabled(true);
                        }
                        while (true);

                        continue;
                    }
                    if (decrypted.compareTo("EVALUATIONTIME")==0)
                    {
                        do
                        {
                              decrypted=ExpressionSolver.decrypt(dataIn.readUTF());
                              try
                              {
                                // A positive day count labels and shows the evaluation button. A
                                // zero, negative or non-numeric value leaves it hidden.
                                int iString=Integer.parseInt(decrypted);
                                if (iString>0)
                                {
                                    evalBtn.setLabel(decrypted+" day Evaluation");
                                    evalBtn.setVisible(true);
                                }
                              }
                              catch (Exception e)
                              {
                              }
                              break;
                        }
                        while (true);

                        continue;
                    }
                }
            }
            catch (IOException E)
            {
                Error("Error in reading Setup jar:"+SysDir+" ,Setup aborted");
            }

            // The reflective verifier is prepared only after the whole stream is read, so
            // className, licenseString and startLicenseString are already set when setPassword is
            // called.
            if ( !className.equals("hc.ins.Snum") )
            {
                callRunTime();
            }
        }
    }

}
