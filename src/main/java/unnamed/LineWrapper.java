/*
 * Cuts text into lines of at most width characters (65 by default), preferring to break at a
 * space; each nextLine call returns the next line, or null once the text is used up.
 */
package unnamed;

public class LineWrapper {
	public String text;
	public int width, position;
	
	public LineWrapper( String text) {
		this.text = text;
		position = 0;
		width = 65;
	}
	public LineWrapper(String text, int width) {
		this.text = text;
		position = 0;
		this.width = width;
	}
	
	public String nextLine() {
		String result = null;
		if (position >= text.length()) {
			return null;
		}
		if ((text.length() - position) <= width) {
			result = text.substring(position);
			position = text.length();
			return result;
		}
		// A space exactly at the width is a clean break and is dropped: width 5 on "hello world"
		// gives "hello", then "world".
		if ( text.charAt(position+width) == ' '){
			int next = position + width;
			result = text.substring(position, next);
			position = next + 1;
			return result;
		}		
		// break at the last space before the width
		int index = position + width - 1;
		for( ; position < index; index--) {
			if (text.charAt(index) == ' ' ) {
				result = text.substring(position,index);
				position = index + 1;
				break; 
			} 
		}
		// No space found, so the line is cut hard at width characters.
		if (result == null) {
			result = text.substring(position, position + width);
			position += width;
		}
		return result;	
	}
 
}
