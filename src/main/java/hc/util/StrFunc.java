package hc.util;

import unnamed.StringUtil;

/**
 * String helpers of the installer: unnamed.StringUtil, with replace made safe for null values.
 */
public class StrFunc extends StringUtil
{
    /** Replaces every oldStr in source by newStr; a null argument leaves source as it is. */
    public static String replace(String source, String oldStr, String newStr)
    {
        if (source == null || oldStr == null || newStr == null)
            return source;
        return StringUtil.replace(source, oldStr, newStr);
    }
}
