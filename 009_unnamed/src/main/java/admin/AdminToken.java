/*
 * Splits a text into lines at CRLF, lone CR or lone LF and keeps them in a NameList. A null text
 * leaves lines null; for that case getString gives an empty array and getVector a fresh empty
 * list.
 */
package admin;

import unnamed.NameList;

public class AdminToken {

	public NameList			lines=null;

	/**
	 * Splits the content into lines at CR, LF or CRLF.
	 */
	public AdminToken(String fcontent) {
		String temp;
		int len1,ind,i,bl,j;

		//at first find string count,then malloc String array
		if (fcontent != null) {
			len1 = fcontent.length();
			i = len1 / 30;
			if (i < 1) i = 1;
			lines = new NameList(i);
			temp = fcontent;
			while (true) {
				ind = temp.indexOf('\r',0);
				j = temp.indexOf('\n',0);
				i = temp.indexOf("\r\n",0);
				// bl picks the earliest break: 0 for CRLF, 1 for a lone CR, 2 for LF. For
				// "a\r\nb", CR is at 1, LF at 2 and CRLF at 1, so bl is 0, "a" is added and "b"
				// remains.
				if (ind >= 0 || j >= 0) {
					if (ind >= 0 && j >= 0) {
						if (j < ind) {
							bl = 2;
						}
						else if (i < 0) {
							bl = 1;
						}
						else if (i == ind) {
							bl = 0;
						}
						else {
							bl = 1;
						}
					}
					else {
						if (ind >= 0) {
							bl = 1;
						}
						else {
							bl = 2;
						}
					}

					len1 = temp.length();

					if (bl == 0) {
						if (i == 0) {
							lines.add("");
						}
						else {
							lines.add(temp.substring(0,i));
						}
						// A break at the very end stops the loop, so "a\n" yields just "a" with no
						// trailing empty line.
						if (len1 != i+2) {
							temp = temp.substring(i+2,len1);
						}
						else  {
							break;
						}
					}
					else if (bl == 1){
						if (ind == 0) {
							lines.add("");
						}
						else {
							lines.add(temp.substring(0,ind));
						}
						if (len1 != ind+1) {
							temp = temp.substring(ind+1,len1);
						}
						else {
							break;
						}
					}
					else {
						if (j == 0) {
							lines.add("");
						}
						else {
							lines.add(temp.substring(0,j));
						}
						if (len1 != j+1) {
							temp = temp.substring(j+1,len1);
						}
						else {
							break;
						}
					}
				}
				else {
					lines.add(temp);
					break;
				}
			}
		}
		else {
			lines = null;
		}
	}

	public synchronized String[] getString() {
		String[] ttt;
		int i;

		if (lines == null) {
			return(new String[0]);
		}
		else {
			i = lines.size();
			ttt = new String[i];
			for (int j=0;j<i;j++) {
				ttt[j] = (String)(lines.get(j));
			}
			return ttt;
		}
	}

	public synchronized NameList getVector() {
		if (lines == null) {
			return(new NameList(1));
		}
		else {
			return lines;
		}
	}

}
