/*
 * Pairs trimmed text with start and end positions; the default is empty text at zero.
 */
package unnamed;

public class TextSpan {
	public String text;
	public int start, end;

	public TextSpan() {
		text = new String("").trim();
		start = 0;
		end = 0;
	}

	public TextSpan(String text,int start,int end) {
		this.text = text.trim();
		this.start = start;
		this.end = end;
	}
}
