/*
 * Shows an application's extension mappings as a three-column list inside a titled panel, and lets
 * the user add, edit or remove rows through an AddorEdit dialog. The rows are held in valueMapp as
 * column arrays (extension, executable path, exclusions), copied at construction from the
 * row-major appinfo.map and kept sorted by extension. Each button handler rebuilds valueMapp,
 * pushes it to the ListServiceCon, calls DoExchange on the owning AdminPropertiesDialog, writes
 * the rows back into its appinfo.map, clears maph and marks the dialog changed. Set_PropertyFrame
 * has to be called before any button is pressed, because the handlers dereference
 * adminpropertiesdialog.
 */
package hsm.app;

import admin.Application_Info;
import admin.CException;
import admin.MsgBox;
import admin.Util;

import hsm.awt.StringFrame;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AppMappings_Properties extends Panel implements TabInterface,ActionListener{
    
     private String caption = "Application Mappings";
     private String addOreditcaption = "Add/Edit Application Extension Mapping";
    
    /**
     * Column-major table: valueMapp[c][r] is column c, in header order, of row r. Its row count
     * must equal imagetypeMapp.length, which sortAppMappValue uses as the row count.
     */
    public String[][] valueMapp;
    /**
     * One entry per row, and every place that builds it here sets each entry to -1. It is handed
     * to the list together with valueMapp.
     */
    public int[] imagetypeMapp;
    public String[] header;
    
    Button add;
    Button edit;
    Button remove;
    
    StringFrame stringPanel;   
    /**
     * The list view. Its CurrentListIndex gives the selected row, and its value array still holds
     * the rows shown before a change, so the handlers copy from it.
     */
    private ListServiceCon listservicecon;
   
    private ApplicationSettingWindow appsetwindow;
    public AdminPropertiesDialog adminpropertiesdialog;
    public boolean isEditNoChange=false ;
    /**
     * Return code of the last AddorEdit dialog. A 0 makes the handler return without touching any
     * data.
     */
    public int type =  0;
        
    public AppMappings_Properties(Application_Info appinfo_, ApplicationSettingWindow appsetwindow_) {
        super();
        
        appsetwindow = appsetwindow_;
        
        Font font = new Font("Dialog", Font.PLAIN, 11);
        Font capfont= new Font("Dialog", Font.BOLD, 12);
        this.setBackground(Color.lightGray);
        this.setForeground(Color.black);
        this.setFont(font);
        
        header=new String[3];
        header[0] = "Extension";
        header[1] = "Executable Path";
        header[2] = "Exclusions";  
        
        int mappingCount = 0;
        // A null map gives an empty table instead of an exception.
        if (appinfo_.map != null) mappingCount = appinfo_.map.length;
        
        // Transposes the rows into columns. For example, map[2][1], the path of row 2, lands in
        // valueMapp[1][2].
        this.valueMapp=new String[3][mappingCount];
        for (int i = 0; i < mappingCount; i++) {
            for (int j = 0; j < 3; j++) {
                this.valueMapp[j][i] = appinfo_.map[i][j];
            }
        }
        
        imagetypeMapp=new int[mappingCount];
        for (int i = 0; i < mappingCount; i++) imagetypeMapp[i]=-1;
        
        // The sort runs before the list is built, so the list receives the rows already in
        // extension order.
        sortAppMappValue();
        
        
        GridBagLayout gb1 = new GridBagLayout(); 
        this.setLayout(gb1);
       
        stringPanel=new StringFrame(caption,capfont); 
        GridBagLayout gb = new GridBagLayout(); 
        stringPanel.setLayout(gb);
        stringPanel.setBackground(Color.lightGray);
        
        GridBagConstraints gbc = new GridBagConstraints(); 
        gbc.gridx = 0; gbc.gridy = 1;
        gbc.weightx = 1.0;  gbc.weighty = 1.0;
        gbc.anchor=gbc.WEST; gbc.fill=gbc.BOTH; gbc.insets=new Insets(20,12,20,12); 
        ((GridBagLayout)this.getLayout()).setConstraints(stringPanel, gbc);
        add(stringPanel);
        
          listservicecon=new ListServiceCon(appsetwindow_, header, valueMapp, imagetypeMapp);
         
                             
          GridBagConstraints gbc01 = new GridBagConstraints(); 
          gbc01.gridx = 0; gbc01.gridy = 0; gbc01.gridwidth=4;
          gbc01.weightx = 1.0;  gbc01.weighty = 1.0;
          gbc01.anchor=gbc01.WEST; gbc01.fill=gbc01.BOTH; gbc01.insets=new Insets(25,10,0,10); 
          ((GridBagLayout)stringPanel.getLayout()).setConstraints(listservicecon, gbc01);
          stringPanel.add(listservicecon);
          
          
          add=new Button("       Add       ");
          GridBagConstraints gbc02 = new GridBagConstraints(); 
          gbc02.gridx = 0; gbc02.gridy = 1;
          gbc02.weightx = 1.0;  
          gbc02.anchor=gbc02.WEST; gbc02.fill=gbc02.NONE; gbc02.insets=new Insets(12,12,12,0); 
          ((GridBagLayout)stringPanel.getLayout()).setConstraints(add, gbc02);
          stringPanel.add(add);
          
          edit=new Button("       Edit       ");
          GridBagConstraints gbc03 = new GridBagConstraints(); 
          gbc03.gridx = 1; gbc03.gridy = 1;
          gbc03.weightx = 1.0;  
          gbc03.anchor=gbc03.WEST; gbc03.fill=gbc03.NONE; gbc03.insets=new Insets(12,0,12,0); 
          ((GridBagLayout)stringPanel.getLayout()).setConstraints(edit, gbc03);
          stringPanel.add(edit);
          
          remove=new Button("   Remove   ");
          GridBagConstraints gbc04 = new GridBagConstraints(); 
          gbc04.gridx = 2; gbc04.gridy = 1;
          gbc04.weightx = 1.0;  
          gbc04.anchor=gbc04.WEST; gbc04.fill=gbc04.NONE; gbc04.insets=new Insets(12,0,12,0); 
          ((GridBagLayout)stringPanel.getLayout()).setConstraints(remove, gbc04);
          stringPanel.add(remove);         
                
          // All three buttons report to actionPerformed, which tells them apart by event source.
          add.addActionListener(this);
          edit.addActionListener(this);  
          remove.addActionListener(this);  
        
    }

    public String Get_Caption() {
        return "App Mappings";
    }

    public int Get_Image() {
        return 0;
    }

    /**
     * This tab writes its data straight into adminpropertiesdialog.appinfo from the button
     * handlers. Get_Value returns null, Set_Value and Have_Save do nothing, and Test_Value always
     * accepts.
     */
    public Object [] Get_Value() {
        return null;
    }

    public void Have_Save() {
    }

    public void Set_PropertyFrame(PropertiesDialog propdlg_) {
        // Any PropertiesDialog that is not an AdminPropertiesDialog makes this cast throw
        // ClassCastException.
        this.adminpropertiesdialog = (AdminPropertiesDialog)propdlg_;
    }

    public void Set_Value(Object [] values_) {
     
    }

    public boolean Test_Value() {
        return true;
    }
    
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Selected row at the moment the button was pressed. Every branch places or reads rows
        // relative to it.
        int index = listservicecon.CurrentListIndex;
        
        if (source == add){
            //  Add  Mapping
            int numOflist=listservicecon.getStoreListItems().size();
            Frame frame=new Frame();
            AddorEdit addoredit = new AddorEdit(frame,addOreditcaption,null,false,index,valueMapp);
            Rectangle r = Util.getScrollLocation(460, 220);
            addoredit.setBounds(r);  
            addoredit.setVisible(true);
            addoredit.dispose();
            frame.dispose();
            type = addoredit.returnType;
            if(type==0) { 
                return; 
            }
            // add the mapping 
            
            this.valueMapp = new String[3][numOflist+1];
            this.imagetypeMapp = new int[numOflist+1];
            for (int i = 0; i < numOflist+1; i++) imagetypeMapp[i]=-1;
            
            // With no selection or the first row selected, the new entry takes slot 0 and every
            // old row moves down one. For example, 3 old rows give new, old0, old1, old2, and the
            // loop leaves CurrentListIndex at 1.
            if(index<=0){
               valueMapp[0][0] = addoredit.value[0];
               valueMapp[1][0] = addoredit.value[1];
               valueMapp[2][0] = addoredit.value[2];
               for (int i = 0; i < 3; i++) {
                    for (int j = 1; j < numOflist+1; j++) {
                         valueMapp[i][j] = listservicecon.value[i][j-1];
                         listservicecon.CurrentListIndex = (numOflist+1) - j;
                    }//end for   
               }//end for          
           } else {
               // Otherwise the new entry takes the selected slot, rows before it keep their place
               // and the rest shift down. With index 2 of 3 rows this gives old0, old1, new, old2,
               // and CurrentListIndex ends at index-1.
               valueMapp[0][index] = addoredit.value[0];
               valueMapp[1][index] = addoredit.value[1];
               valueMapp[2][index] = addoredit.value[2];

               for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < index; j++) {
                         valueMapp[i][j] = listservicecon.value[i][j];
                         listservicecon.CurrentListIndex = j;
                    }//end for   
                    for (int j = index+1; j < numOflist+1; j++) {
                         valueMapp[i][j] = listservicecon.value[i][j-1];
                    }//end for   
               }//end for   
           }
          
           
            // The final row order comes from this sort, so the insert position above only decides
            // which old rows were copied where.
            sortAppMappValue();
            try {
                // Failures here are printed and ignored, so the steps that follow still run.
                listservicecon.Set_Value(this.valueMapp,this.imagetypeMapp,true);
            } catch (CException ex) {
                ex.printStackTrace();
            } 
            try {
                adminpropertiesdialog.DoExchange(this,true);
            } catch (CException ex) {
                ex.printStackTrace();
            }        
            // appinfo.map is rebuilt row-major from the sorted table, reversing the constructor's
            // transpose.
            adminpropertiesdialog.appinfo.map = new String[numOflist+1][3];
            for (int i = 0; i < numOflist+1; i++) {
                for (int j = 0; j < 3; j++) {
                    adminpropertiesdialog.appinfo.map[i][j] =valueMapp[j][i];
                    
                }        
            }            
            adminpropertiesdialog.appinfo.maph = false;
            changeApplay(); 
            
        }else if (source == edit) {//Edit  Mapping
            int numOflist=listservicecon.getStoreListItems().size();
            // The message is shown first, and the next line then returns for the empty case.
            if(numOflist==0){MsgBox.MessageBox("Applications/Script Mappings","App Mapping Properties is empty.");} 
            if(numOflist==0 || (index < 0)) return;
            String editStr[]=new String[3];
            // The dialog opens in edit mode (true), prefilled with the selected row.
            editStr[0]=this.valueMapp[0][index];
            editStr[1]=this.valueMapp[1][index];
            editStr[2]=this.valueMapp[2][index];
            Frame frame=new Frame();
            AddorEdit addoredit = new AddorEdit(frame, addOreditcaption, editStr, true,index,valueMapp);
            
            Rectangle r = Util.getScrollLocation(460, 220);
            addoredit.setBounds(r); 
            addoredit.setVisible(true);
            addoredit.dispose();
            frame.dispose();
            type=addoredit.returnType;
            if(type==0){return;}
            // The row is replaced in place, then sorted again because its extension may have
            // changed.
            this.valueMapp[0][index]= addoredit.value[0];
            this.valueMapp[1][index]= addoredit.value[1];
            this.valueMapp[2][index]= addoredit.value[2];
            sortAppMappValue(); 
            try {
                this.listservicecon.Set_Value(this.valueMapp,this.imagetypeMapp,true);
            } catch (CException ex) {
                ex.printStackTrace();
            } 
            
            try {
                this.adminpropertiesdialog.DoExchange(this,true);
            } catch (CException ex) {
                ex.printStackTrace();
            } 
            // An edit leaves the row count unchanged, so numOflist rows are written back.
            adminpropertiesdialog.appinfo.map = new String[numOflist][3];
            for (int i = 0; i < numOflist; i++) {
                for (int j = 0; j < 3; j++) {
                    adminpropertiesdialog.appinfo.map[i][j] =valueMapp[j][i];
                }        
            }            
            adminpropertiesdialog.appinfo.maph = false;
            
            changeApplay();
            
        }else if (source==remove) {//Remove Mapping
            
            int  numOflist=listservicecon.getStoreListItems().size();
            if(numOflist==0){MsgBox.MessageBox("Applications/Script Mappings","App Mapping Properties is empty.");} 
            if(numOflist==0 || (index < 0)) return;
            
            int i;
            // The confirmation is only asked once a row is known to exist and to be selected.
            i=MsgBox.YesNoDialog("Applications/Script Mappings", "Are you sure you wish to remove the selected script mapping?");
            // Any answer other than NO goes on to remove.
            if (i == MsgBox.NO)
                return;
            
            // The arrays shrink by one. The return above guarantees numOflist is at least 1.
            valueMapp = new String[3][numOflist - 1];
            imagetypeMapp = new int[numOflist - 1];
            for (i = 0; i < numOflist-1; i++) {
                // "=- 1" assigns -1.
                imagetypeMapp[i] =- 1;
            }   
            
           // Removing the first row drops old0 and moves the rest up. The loop leaves
           // CurrentListIndex at 0; for example, with 4 rows the last j is 2, and 3-2-1 gives 0.
           if (index == 0){
               for (i = 0; i < 3; i++) {
                   for (int j = 0; j < numOflist-1; j++) {
                        valueMapp[i][j] = listservicecon.value[i][j+1];
                        listservicecon.CurrentListIndex = (numOflist-1) - j-1;
                   }//end for   
               }//end for 
           } else if(index == (numOflist-1)) {
               // Removing the last row copies the first numOflist-1 rows, and CurrentListIndex
               // ends at numOflist-2, the new last row.
               for (i = 0; i < 3; i++) {
                   for (int j = 0; j < numOflist-1; j++) {
                        valueMapp[i][j] = listservicecon.value[i][j];
                        listservicecon.CurrentListIndex = j;
                   }//end for   
               }//end for
               
           } else {
               // Removing a middle row keeps the rows before index in place and moves the later
               // ones up one, and CurrentListIndex ends at index-1.
               for (i = 0; i < 3; i++) {
                   for (int j = 0; j < index; j++) {
                        valueMapp[i][j] = listservicecon.value[i][j];
                        listservicecon.CurrentListIndex = j;
                        
                   }//end for   
                   for (int j = index; j < numOflist-1; j++) {
                        valueMapp[i][j] = listservicecon.value[i][j+1];
                        
                   }//end for   
               }//end for
           }
                   

            // No sort is done here, because removing a row keeps the others in their sorted order.
            try {
                this.listservicecon.Set_Value(this.valueMapp,this.imagetypeMapp,true);
            } catch (CException ex) {
                ex.printStackTrace();
            } 
           try {
                this.adminpropertiesdialog.DoExchange(this,true);
            } catch (CException ex) {
                ex.printStackTrace();
            }        
            adminpropertiesdialog.appinfo.map = new String[numOflist-1][3];
            for (i = 0; i < numOflist-1; i++) {
                for (int j = 0; j < 3; j++) {
                    adminpropertiesdialog.appinfo.map[i][j] =valueMapp[j][i];
                }        
            }            
            adminpropertiesdialog.appinfo.maph = false;
            
            changeApplay();
            
        }
    }
    
    /**
     * Flags the owning dialog as changed and enables its Apply button. Each handler calls it as
     * its last step.
     */
    public void changeApplay() { 
        this.adminpropertiesdialog.havechange = true;
        this.adminpropertiesdialog.ApplyButton.setEnabled(true);
    }
    
    /**
     * Exchange sort, ascending by extension, using the case-sensitive String.compareTo. Pass i
     * compares row i with every later row and swaps all three columns whenever row i's extension
     * is greater, so row i ends up holding the smallest remaining extension. For example, b, a, c:
     * pass 0 swaps b and a to give a, b, c, and pass 1 finds nothing to swap. A null extension
     * throws NullPointerException. imagetypeMapp entries are not swapped.
     */
    private void sortAppMappValue(){    // sort valueMapp
       for (int i = 0; i < imagetypeMapp.length; i++) {
            for (int j = i; j < imagetypeMapp.length-1; j++) {
                 if(valueMapp[0][i].compareTo(valueMapp[0][j+1]) > 0){
                     String tmp = valueMapp[0][i];
                     valueMapp[0][i] = valueMapp[0][j+1];
                     valueMapp[0][j+1] = tmp;
                      tmp = valueMapp[1][i];
                     valueMapp[1][i] = valueMapp[1][j+1];
                     valueMapp[1][j+1] = tmp;
                     tmp = valueMapp[2][i];
                     valueMapp[2][i] = valueMapp[2][j+1];
                     valueMapp[2][j+1] = tmp;                  
                 }//en if
            }//end for        
       }//end for
    }//end func
}
