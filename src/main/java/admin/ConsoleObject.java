package admin;

/**
 * Console Object는 左측에 나타나는 Icon & Caption Panel을 구성하기 위한 Interface  
 */
public interface ConsoleObject extends ConsoleConstant
{

    /**
     * Contract for the icon panels shown on the left side; each panel is identified by its ID and
     * its different string.
     */
    public boolean CanReturn(int mode) ;
    public String GetDifferent() ;
    public  int GetID() ;
    public  boolean GetValue(int mode) ;
    public  void HaveHide( int mode ) ;
    public  void HaveShow( int mode ) ;
    public  void Init(int id, java.lang.String different, admin.AdminApplet adminapplet) ;
}
