/*
 * Wraps a GridPanel table together with its vertical scrollbar and a row of add, modify and remove
 * buttons. The constructor places the grid over columns 0-2 and rows 0-5, the scrollbar in column
 * 3 and the button panel in row 6. It then sizes the scrollbar from the data. Button presses and
 * the value accessors all delegate to the GridPanel.
 */
package hsm.awt;

import admin.ConsoleConstant;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TablePanel extends Panel implements ActionListener,ConsoleConstant
{
  private Button addButton=new Button(ServerManagerResource.getButtonString("add"));
  private Button modifyButton=new Button(ServerManagerResource.getButtonString("modify"));
  private Button removeButton=new Button(ServerManagerResource.getButtonString("remove"));
  private GridPanel gridPanel;
  private Panel ButtonPanel ;


  public TablePanel(String value[][],Config cf)
  {
    GridBagLayout gb=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();

    gridPanel=new GridPanel(cf);
    this.setLayout(gb);
    gbc.gridx=0;gbc.gridy=0;gbc.gridwidth=3;gbc.gridheight=6;gbc.weightx=1.0;
    gbc.weighty=1.0;gbc.fill=GridBagConstraints.BOTH;
    gridPanel.setValue(value);
    this.add(gridPanel,gbc);
    gbc=new GridBagConstraints();
    gbc.gridx=3;gbc.gridy=0;gbc.gridwidth=1;gbc.gridheight=6;gbc.weightx=0;
    gbc.weighty=0;gbc.fill=GridBagConstraints.VERTICAL;
    // The grid listens to its own scrollbar, which this panel places beside it.
    gridPanel.vs.addAdjustmentListener(gridPanel);
    this.add(gridPanel.vs,gbc);
    //ボタンパネルの表示
    ButtonPanel=new Panel();
    ButtonPanel.setLayout(gb);
    gbc=new  GridBagConstraints ();
    gbc.gridx=0;gbc.gridy=6;gbc.weightx=1;gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;gbc.insets=new Insets(2,15,0,15);
    this.add(ButtonPanel,gbc);

    setBackground(Color.lightGray);
    //ボタンの表示
    gbc=new  GridBagConstraints ();
    gbc.gridx=0;gbc.gridy=0;gbc.anchor=GridBagConstraints.EAST;
    gbc.fill=GridBagConstraints.NONE;gbc.insets=new Insets(4,8,4,8);
    addButton.addActionListener(this);
    ButtonPanel.add(addButton,gbc);
    gbc=new  GridBagConstraints ();
    gbc.gridx=1;gbc.gridy=0;gbc.anchor=GridBagConstraints.CENTER;
    gbc.fill=GridBagConstraints.NONE;gbc.insets=new Insets(4,8,4,8);
    modifyButton.addActionListener(this);
    ButtonPanel.add(modifyButton,gbc);
    gbc=new  GridBagConstraints ();
    gbc.gridx=2;gbc.gridy=0;gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.NONE;gbc.insets=new Insets(4,8,4,8);
    removeButton .addActionListener(this);
    ButtonPanel.add(removeButton,gbc);

    //サイズを設定する
    Dimension disp=gridPanel.getSize();
    // The scrollbar moves 20 per arrow step and 80 per page, and its visible amount equals the
    // grid's current height.
    gridPanel.vs.setValue(0);
    gridPanel.vs.setUnitIncrement(20);
    gridPanel.vs.setBlockIncrement(80);

    // The scroll range is the larger of the grid's height and one cell height for each entry of
    // value[0], plus one more cell height, plus 2. With cell height 20 and 10 entries that is 222,
    // so a 150-high grid scrolls and a 300-high one does not. Null data or a null first array
    // leaves only the grid's height.
    if((value==null)||(value[0]==null)) gridPanel.vs.setMaximum(disp.height);
    else gridPanel.vs.setMaximum(Math.max(gridPanel.getCellHeight()*(value[0].length+1)+2,disp.height));
    gridPanel.vs.setMinimum(0);
    gridPanel.vs.setVisibleAmount(disp.height);
    //ボタンのフォント設定
    addButton.setFont(ConsoleConstant.ButtonFont);
    modifyButton.setFont(ConsoleConstant.ButtonFont);
    removeButton.setFont(ConsoleConstant.ButtonFont);
  }

  //追加、削除、変更要求があった場合
  public void actionPerformed(ActionEvent ev)
  {
    Object source=ev.getSource();
    // Each button goes to the matching GridPanel operation, and this panel keeps no table data of
    // its own.
    if(source==addButton)
    { //追加要求が来た場合
      gridPanel.add();
    }
    else if(source==removeButton) gridPanel.remove();
    else if(source==modifyButton) gridPanel.modify();
  }

  /**
   * getOldValue, getValue and isChange pass straight through to the grid.
   */
  public String [][] getOldValue(){
    return gridPanel.getOldValue();
  }

  public String[][] getValue()
  {
    return gridPanel.getValue();
  }

  public boolean isChange()
  {
    return gridPanel.isChange();
  }

  public void setValue(String value[][])
  {
    gridPanel.setValue(value);
    //サイズを設定する
    Dimension disp=gridPanel.getSize();
    // Recomputes only the scrollbar maximum, using the same rule as the constructor; the scroll
    // position, increments and visible amount stay as they were.
    if((value==null)||(value[0]==null))gridPanel.vs.setMaximum(disp.height);
    else gridPanel.vs.setMaximum(Math.max(gridPanel.getCellHeight()*(value[0].length+1)+2,disp.height));
  }
}
