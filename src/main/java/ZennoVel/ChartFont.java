/*
 * Holds font settings for a chart and exposes them through both bean-style getters and setters and
 * the halcwrap interface. getProp and setProp look a name up case-insensitively in chartFontPro
 * and use its index to pick a switch branch. Values cross that interface as halctype objects:
 * strings in s, and numbers and booleans in d, with booleans as 1 or 0. getFont turns the current
 * Name, Bold, Italic and raw Size into a java.awt.Font, while most other interface methods are
 * empty or return null.
 */
package ZennoVel;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.awt.Font;

public class ChartFont implements halcwrap
{
    public String Name;
    public int Size;
    public boolean Bold;
    public boolean Italic;
    public boolean Underline;
    public boolean Strikethrough;
    public int Weight;
    public int Style;
    /**
     * The order sets the index each name maps to in both the getProp and setProp switches, so
     * reordering or inserting names shifts those branches. getPropNames hands out this same array,
     * not a copy.
     */
    String[] chartFontPro;

    /**
     * The arguments overwrite the defaults directly, so Size here is the raw size without the
     * offset that setSize adds: new ChartFont("Arial", 0, 12) gives getSize() 9 and a 12-point
     * Font. Style is stored, but getFont ignores it.
     */
    public ChartFont(String aName, int aStyle, int aSize)
    {
        Name = "TimesRoman";
        Size = 11;
        Bold = false;
        Italic = false;
        Underline = false;
        Strikethrough = false;
        Weight = 11;
        Style = 0;
        chartFontPro = new String[] {
            "Name", "Size", "Bold", "Italic", "Underline", "Strikethrough", "Weight"
        };
        Name = aName;
        Style = aStyle;
        Size = aSize;
    }

    public void addRef(int count)
    {
    }

    public void destroy()
    {
    }

    public boolean getBold()
    {
        return Bold;
    }

    public halctype getDeftProp()
        throws halcexcep
    {
        return null;
    }

    /**
     * Only Bold and Italic shape the style; Underline, Strikethrough, Weight and Style are not
     * applied to the returned Font.
     */
    public Font getFont()
    {
        int styles = getFontStyle();
        return new Font(Name, styles, Size);
    }

    private int getFontStyle()
    {
        int retStyle = 0;
        if(Bold)
            retStyle |= Font.BOLD;
        if(Italic)
            retStyle |= Font.ITALIC;
        return retStyle;
    }

    public boolean getItalic()
    {
        return Italic;
    }

    public String[] getMethodNames()
    {
        return null;
    }

    public String getName()
    {
        return Name;
    }

    public Object getObject()
    {
        return null;
    }

    /**
     * An unknown name leaves index at -1 and falls to default, returning null; a null propName
     * throws NullPointerException from equalsIgnoreCase.
     */
    public halctype getProp(String propName)
        throws halcexcep
    {
        int index = -1;
        for(int i = 0; i < chartFontPro.length; i++)
            if(propName.equalsIgnoreCase(chartFontPro[i]))
            {
                index = i;
                break;
            }

        switch(index)
        {
        default:
            break;

        case 0:
            String name = getName();
            halctype result0 = new halctype();
            result0.type = 12;
            result0.s = name;
            return result0;

        case 1:
            // Goes through getSize, so the reported value is three less than the stored field.
            int size = getSize();
            halctype result1 = new halctype();
            result1.type = 4;
            result1.d = size;
            return result1;

        case 2:
            boolean bold = getBold();
            halctype result2 = new halctype();
            result2.type = 2;
            result2.d = bold ? 1D : 0.0D;
            return result2;

        case 3:
            boolean italic = getItalic();
            halctype result3 = new halctype();
            result3.type = 2;
            result3.d = italic ? 1D : 0.0D;
            return result3;

        case 4:
            boolean underline = getUnderline();
            halctype result4 = new halctype();
            result4.type = 2;
            result4.d = underline ? 1D : 0.0D;
            return result4;

        case 5:
            boolean strikethrough = getStrikethrough();
            halctype result5 = new halctype();
            result5.type = 2;
            result5.d = strikethrough ? 1D : 0.0D;
            return result5;

        case 6:
            int weight = getWeight();
            halctype result6 = new halctype();
            result6.type = 4;
            result6.d = weight;
            return result6;
        }
        return null;
    }

    public String[] getPropNames()
    {
        return chartFontPro;
    }

    /**
     * Size is stored three above what callers set: setSize(10) stores 13, getSize returns 10, and
     * getFont uses 13 as the point size.
     */
    public int getSize()
    {
        return Size - 3;
    }

    public boolean getStrikethrough()
    {
        return Strikethrough;
    }

    public String getTypeName()
    {
        return "";
    }

    public boolean getUnderline()
    {
        return Underline;
    }

    public int getWeight()
    {
        return Weight;
    }

    public boolean hasDefProp()
    {
        return false;
    }

    public boolean hasRef()
    {
        return false;
    }

    public halctype invokeM(String name, halctype arg)
        throws halcexcep
    {
        return null;
    }

    public halctype invokeM(String name, halctype args[])
        throws halcexcep
    {
        return null;
    }

    public void setBold(boolean aBold)
    {
        Bold = aBold;
    }

    public void setDeftProp(halctype value)
        throws halcexcep
    {
    }

    public void setItalic(boolean aItalic)
    {
        Italic = aItalic;
    }

    public void setName(String aName)
    {
        Name = aName;
    }

    public void setProp(String propName, halctype value)
        throws halcexcep
    {
        int index = -1;
        for(int i = 0; i < chartFontPro.length; i++)
            if(propName.equalsIgnoreCase(chartFontPro[i]))
            {
                index = i;
                break;
            }

        // An unmatched name falls to default and changes nothing.
        switch(index)
        {
        default:
            break;

        case 0:
            setName(pubopt.toString(value));
            break;

        case 1:
            setSize(pubopt.toInt(value));
            break;

        case 2:
            // Any non-zero integer counts as true, which matches the 1 or 0 that getProp produces.
            setBold(pubopt.toInt(value) == 0 ? false : true);
            break;

        case 3:
            setItalic(pubopt.toInt(value) == 0 ? false : true);
            break;

        case 4:
            setUnderline(pubopt.toInt(value) == 0 ? false : true);
            break;

        case 5:
            setStrikethrough(pubopt.toInt(value) == 0 ? false : true);
            break;

        case 6:
            setWeight(pubopt.toInt(value));
            break;
        }
    }

    /**
     * The array form does nothing; only the single-value setProp applies changes.
     */
    public void setProp(String propName, halctype values[])
        throws halcexcep
    {
    }

    public void setSize(int aSize)
    {
        Size = aSize + 3;
    }

    public void setStrikethrough(boolean aStrikethrough)
    {
        Strikethrough = aStrikethrough;
    }

    public void setUnderline(boolean aUnderline)
    {
        Underline = aUnderline;
    }

    public void setWeight(int aWeight)
    {
        Weight = aWeight;
    }
}
