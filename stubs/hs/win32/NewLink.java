/*
 * Stand-in for hs.win32.NewLink, the wrapper over the Windows shell-link calls of the installer's
 * native setup.dll. That library runs on Windows only; setup calls this class only when os.name
 * names Windows, so here it answers as a system without the library: no special folders, and no
 * link can be made.
 */
package hs.win32;

public class NewLink
{
    String library;

    public NewLink(String library)
    {
        this.library = library;
    }

    /** Returns the path of a Windows special folder; none is known here. */
    public String getSpecialFolderLocation(int folder)
    {
        return null;
    }

    /** Creates a shell link; a negative result tells the caller that it failed. */
    public int CreateLink(String target, String linkPath, String iconPath, int iconIndex,
                          String workingDir, String arguments)
    {
        return -1;
    }
}
