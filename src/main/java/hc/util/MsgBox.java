package hc.util;

import java.awt.Frame;

/**
 * The installer's message box: connector.MsgBox, whose API and button flags it uses. It needs
 * only unnamed.ImageCanvas and unnamed.WrappedTextCanvas beside it, so UnInstall.jar can carry it.
 */
public class MsgBox extends connector.MsgBox
{
    public MsgBox(Frame parent, String title, String message, int buttons, int iconType)
    {
        super(parent, title, message, buttons, iconType);
    }
}
