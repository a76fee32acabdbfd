/*
 * Wraps a TextField in a 1-pixel black border. The outer panel paints the border, and an inner
 * middlePanel inset by one pixel clips the field. The field is placed larger than middlePanel at a
 * negative offset, so its own frame falls outside the visible area; the offsets differ when
 * os.name starts with Win. setText fills the field and selects the whole text.
 */
package hsm.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.TextField;

//TreeViewTextEdit->树结构的文字编辑框
public class TreeViewTextEdit extends Panel
{
    public TextField textfield = new TextField();
    public Panel     middlePanel = new Panel();
    private boolean  isMsOs;

    //Constructor
    public TreeViewTextEdit()
    {
        //Get Plat-form
        String  platform = System.getProperty("os.name");
        // Only the first three characters are compared, ignoring case; names shorter than three
        // characters leave isMsOs false.
        if( (platform.length() >= 3 ) && ( platform.substring(0,3).equalsIgnoreCase( "Win" ) ) ){
            isMsOs = true;
        }else{
            isMsOs = false;
        }
        //Set Layout
        this.setLayout(null);
        //Add middlePanel
        this.add(middlePanel);
        //Set Layout
        middlePanel.setLayout(null);
        //Add textfield
        middlePanel.add(textfield);
        //Set bounds
        super.setBounds(0,0,0,0);
        // Everything starts at zero size, so nothing shows until a real setBounds call.
        middlePanel.setBounds(0,0,0,0);
        textfield.setBounds(0,0,0,0);
    }

    //Get the text
    public String getText()
    {
        return textfield.getText();
    }

    //Paint the border
    public void paint(Graphics g)
    {
        Dimension size = this.getSize();
        int width  = size.width;
        int height = size.height;
        g.setColor(Color.black);
        g.drawLine(0,0,width,0);
        g.drawLine(0,0,0,height);
        g.drawLine(width - 1,height-1,width-1,0);
        g.drawLine(width - 1,height-1,0,height - 1);
    }

    //Set the bounds
    public void setBounds(int x,int y,int width,int height)
    {
        super.setBounds(x,y,width,height);
        // A zero size hides the editor but keeps the previous inner bounds.
        if( (width==0) && (height==0) ){
            //hidden: leave the inner components as they are
        }else{
            middlePanel.setBounds(1,1,width-2,height-2);
            if( isMsOs ){
                // Negative offsets and the enlarged size push the field's edges under
                // middlePanel's clip; off Windows the top shift is larger (-7, +9).
                textfield.setBounds(-2,-2,width+4,height+4);
            }else{
                textfield.setBounds(-2,-7,width+4,height+9);
            }
        }
    }

    //set the text
    public void setText(String str)
    {
        textfield.setText(str);
        int length = str.length();
        // The whole text is selected, so typing replaces it.
        textfield.select(0,length);
    }

    //set text paint
    public void update(Graphics g)
    {
        paint(g);
    }

}
