package util.regExp;

/**
 * One node of a compiled pattern, walked by match.isMatch.
 * opertor is the node kind: '~' joins left and right in sequence (a '~' without children is the
 * literal char), '|' tries left then right, '*', '+', '?' and '{' repeat left, '(' captures left,
 * '^' and '$' anchor left, '[' (a class), '\\' (an escape) and '.' are leaves, and any other value
 * is a literal char. bcontext holds the text of a class, an escape or a {n,m} count.
 */
public class synob {
	public int opertor;
	public synob left=null;
	public synob right=null;
	public String[] bcontext=null;
	public boolean flag=false;
	public int prePos=0;
	public int subPos=0;
	public String strOK=null;

	public synob(int opertor){
		this.opertor=opertor;
	}

	public synob(int opertor,synob left,synob right){
		this.opertor=opertor;
		this.left=left;
		this.right=right;
	}
}
