package hc.ins;

import java.awt.Font;

import unnamed.WrappedTextCanvas;

/**
 * Word-wrapping label of the setup screens: a WrappedTextCanvas whose text is wrapped again to
 * the width it is given.
 */
public class CusLabel extends WrappedTextCanvas
{
    String text;

    public CusLabel(String text)
    {
        super(text);
        this.text = text;
    }

    public void setFont(Font font)
    {
        super.setFont(font);
        my_metrics = getFontMetrics(font);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        if (text != null && width > 0)
            my_lines = wrapLines(splitLines(replaceText(text, "\t", "    ")), width);
        super.setBounds(x, y, width, height);
    }
}
