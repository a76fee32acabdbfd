/*
 * Holds the text, position, font and style settings for one text drawing, copied from the twelve
 * constructor arguments; the constructor always overwrites the true default of transparenttext.
 */
package SelmeRo;

class TextOutClz
		{
		public String text;
		public int x;
		public int y;
		public boolean is3D; 
		public int fsize;
		public String ftname;
		public boolean bold;
		public boolean italic;
		public int fcol;
		public int padsize;
		public int textangle;
		public boolean transparenttext=true; 
		public TextOutClz(String _text,int _x,int _y,boolean _is3D,int _fsize,String _ftname,boolean _bold,boolean _italic,int _fcol,int _padsize,int _textangle,boolean _transparenttext) 
		{
			text=_text;
			x=_x;
			y=_y;
			is3D=_is3D;						
			fsize=_fsize;
			ftname=_ftname;
			bold=_bold;
			italic=_italic;
			fcol=_fcol;
			padsize=_padsize;
			textangle=_textangle;
			transparenttext=_transparenttext;
		}
	}
