/*
 * Holds the settings of one chart font in public fields and exposes them by property name through
 * the HalcWrap interface. getProp and setProp match a name case-insensitively against chartFontPro
 * and then read or write through the typed getters and setters, so the array order and the switch
 * cases must stay in step. Size is stored three points above the value reported by getSize and
 * getProp, while getFont builds an AWT font from the stored value. Most of the other HalcWrap
 * members are empty or return null.
 */
package BeldeTia;

import java.awt.Font;

import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;
import runtime.util.PublicOpt;

/**
 * <p>Description: Chart font</p>
 */

public class ChartFont implements HalcWrap {
    public String Name = "TimesRoman";
    public int Size = 11;
    public boolean Bold = false;
    public boolean Italic = false;
    public boolean Underline = false;
    public boolean Strikethrough = false;
    public int Weight = 11;
    public int Style=0;
    /**
     * A name's position in this array is the index used by both switches. Matching ignores case,
     * so "bold" selects index 2.
     */
    String[] chartFontPro={"Name","Size","Bold","Italic","Underline","Strikethrough","Weight"};

    /**
     * Style is kept as given, but getFont takes its style from Bold and Italic instead. vSize is
     * stored without the offset that setSize adds, so new ChartFont("Serif", 0, 11) reports a size
     * of 8.
     */
    public ChartFont(String vName, int vStyle, int vSize) {
      Name = vName;
      Style = vStyle;
      Size = vSize;
    }

    public void addRef(int refNumber) {
    }

    public void destroy() {
    }

    public boolean getBold() {
        return Bold;
    }

    public HalcType getDeftProp() throws HalcExcep {
        return null;
    }

    /**
     * Combines AWT style bits, so Bold and Italic together give BOLD | ITALIC. Underline,
     * Strikethrough and Weight have no AWT style bit and are not applied.
     */
    private int getFontStyle(){
      int FontStyle=0;
      if(Bold)FontStyle |= java.awt.Font.BOLD;
      if(Italic)FontStyle |= java.awt.Font.ITALIC;
      return FontStyle;
    }

    public java.awt.Font getFont() {
      int s=getFontStyle();
      // Uses the stored Size, not getSize: after setSize(8) the font is created at size 11.
      return new java.awt.Font(Name,s,Size);
    }

    public boolean getItalic() {
        return Italic;
    }

    public String[] getMethodNames() {
        return null;
    }

    public String getName() {
        return Name;
    }

    public Object getObject() {
        return null;
    }

    /**
     * A name missing from chartFontPro leaves intValue at -1, matches no case and returns null. A
     * null propName throws NullPointerException from equalsIgnoreCase. Boolean properties come
     * back as 1 or 0 in Val.l.
     */
    public HalcType getProp(String propName) throws HalcExcep {
        boolean booValue;
        String strValue;
        int intValue=-1;

        for(int i=0;i<chartFontPro.length;i++) {
          if(propName.equalsIgnoreCase(chartFontPro[i])){
            intValue = i;
            break;
          }
        }
        HalcType Val=new HalcType();

        switch (intValue) {
          case 0://Name
          strValue=getName();
          Val.type=9;
          Val.obj=strValue;
          return Val;
          case 1://Size
          intValue=getSize();
          Val.type=3;
          Val.l=intValue;
          return Val;
          case 2://Bold
          booValue=getBold();
          Val.type=1;
          Val.l=booValue?1:0;
          return Val;
          case 3://Italic
          booValue=getItalic();
          Val.type=1;
          Val.l=booValue?1:0;
          return Val;
          case 4://underline
          booValue=getUnderline();
          Val.type=1;
          Val.l=booValue?1:0;
          return Val;
          case 5://Strikethrough
          booValue=getStrikethrough();
          Val.type=1;
          Val.l=booValue?1:0;
          return Val;
          case 6://Weight
          intValue=getWeight();
          double d=getSize();
          Val.type=3;
          Val.l=intValue;
          return Val;
        }
        return null;
    }

    public String[] getPropNames() {
        return chartFontPro;
    }

    public int getSize() {
        // Reports the stored size minus three, the inverse of setSize; the default Size of 11
        // reads back as 8.
        return Size - 3;
    }

    public boolean getStrikethrough() {
        return Strikethrough;
    }

    public String getTypeName() {
        return "";
    }

    public boolean getUnderline() {
        return Underline;
    }

    public int getWeight() {
        return Weight;
    }

    public boolean hasDefProp() {
        return false;
    }

    public boolean hasRef() {
        return false;
    }

    public HalcType invokeM(String methodName, HalcType pVal) throws HalcExcep {
        return null;
    }

    public HalcType invokeM(String s, HalcType[] ahalctype) throws HalcExcep {
        return null;
    }

    public HalcType invokeMeth(String methodName, HalcType pVal) throws HalcExcep {
        return null;
    }

    public HalcType invokeMeth(String s, HalcType[] ahalctype) throws HalcExcep {
        return null;
    }

    public void setBold(boolean Bold) {
        this.Bold = Bold;
    }

    public void setDeftProp(HalcType halctype) throws HalcExcep {
    }

    public void setItalic(boolean Italic) {
        this.Italic = Italic;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * Unknown names are ignored silently. Boolean properties accept any integer and treat every
     * non-zero value as true. Size goes through setSize, so the stored value ends up three above
     * the one supplied.
     */
    public void setProp(String propName, HalcType pVal) throws HalcExcep {
        int intValue=-1;

        for(int i=0;i<chartFontPro.length;i++) {
          if(propName.equalsIgnoreCase(chartFontPro[i])){
            intValue = i;
            break;
          }
        }

        switch(intValue) {
          case 0:
          this.setName(PublicOpt.toString(pVal));
          return;
          case 1:
          this.setSize(PublicOpt.toInt(pVal));
          return;
          case 2:
          this.setBold(PublicOpt.toInt(pVal)!=0?true:false);
          return;
          case 3:
          this.setItalic(PublicOpt.toInt(pVal)!=0?true:false);
          return;
          case 4:
          this.setUnderline(PublicOpt.toInt(pVal)!=0?true:false);
          return;
          case 5:
          this.setStrikethrough(PublicOpt.toInt(pVal)!=0?true:false);
          return;
          case 6:
          this.setWeight(PublicOpt.toInt(pVal));
          return;
        }
    }

    public void setProp(String s, HalcType[] ahalctype) throws HalcExcep {
    }

    public void setSize(int size) {
        // Stores the size three points larger; for example, setSize(10) stores 13, and getFont
        // then draws at 13.
        Size = size + 3;
    }

    public void setStrikethrough(boolean Strikethrough) {
        this.Strikethrough = Strikethrough;
    }

    public void setUnderline(boolean Underline) {
        this.Underline = Underline;
    }

    public void setWeight(int Weight) {
        this.Weight = Weight;
    }

}
