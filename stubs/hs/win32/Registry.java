/*
 * Stand-in for hs.win32.Registry, which writes registry lines (the setup jar's 123REG entry) into
 * the Windows registry through the installer's native setup.dll. Windows only; setup calls it only
 * when os.name names Windows. There is no registry here, so nothing is written.
 */
package hs.win32;

import java.io.InputStream;

public class Registry
{
    public static void addFromInputStream(InputStream in, RegKey key)
    {
    }
}
