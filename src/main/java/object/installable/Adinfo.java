/*
 * Holds the four header values of an ad schedule file as raw strings; width, height and border
 * stay text, not numbers.
 */
package object.installable;

/*
 * Stores global information of REDIR file.
 */
public class Adinfo{
	
	public String redir;
	public String numwidth;
	public String numheight;
	public String numborder;

	public Adinfo(String _redir, String _numwidth, String _numheight, String _numborder){
	
		redir = _redir;
		numwidth = _numwidth;
		numheight = _numheight;
		numborder = _numborder;
	
	}
	
}
