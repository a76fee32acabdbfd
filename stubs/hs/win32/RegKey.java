/*
 * Stand-in for hs.win32.RegKey, a key of the Windows registry reached through the installer's
 * native setup.dll. Windows only; setup calls it only when os.name names Windows. It keeps the
 * library path it is given and nothing else.
 */
package hs.win32;

public class RegKey
{
    String library;

    public RegKey()
    {
    }

    public void setLib(String library)
    {
        this.library = library;
    }
}
