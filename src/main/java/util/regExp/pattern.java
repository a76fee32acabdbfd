package util.regExp;

/**
 * Compiles a pattern text into the synob tree that match walks.
 * '^' at the start and '$' at the end anchor the whole pattern; '|' binds loosest, then
 * sequence, then the repeat marks * + ? {n} {n,} {n,m}.
 */
public class pattern {

	private String script;
	private int pos;
	private int depth;
	private synob tree=null;

	public void LoadScript(String s){
		script=(s==null)?"":s;
		pos=0;
		int end=script.length();
		boolean head=end>0&&script.charAt(0)=='^';
		boolean tail=end>(head?1:0)&&script.charAt(end-1)=='$'&&!escaped(end-1);
		if(head) pos=1;
		if(tail) script=script.substring(0,end-1);
		tree=parseAlt();
		if(tail&&tree!=null) tree=new synob('$',tree,null);
		if(head&&tree!=null) tree=new synob('^',tree,null);
	}

	public synob getTree(){
		return tree;
	}

	private boolean escaped(int i){
		int n=0;
		while(i-1-n>=0&&script.charAt(i-1-n)=='\\') n++;
		return n%2==1;
	}

	private synob parseAlt(){
		synob left=parseSeq();
		while(pos<script.length()&&script.charAt(pos)=='|'){
			pos++;
			synob right=parseSeq();
			if(left==null) left=right;
			else if(right!=null) left=new synob('|',left,right);
		}
		return left;
	}

	private synob parseSeq(){
		synob seq=null;
		while(pos<script.length()){
			char c=script.charAt(pos);
			if(c=='|'||(c==')'&&depth>0)) break;
			synob item=parseRepeat();
			seq=(seq==null)?item:new synob('~',seq,item);
		}
		return seq;
	}

	private synob parseRepeat(){
		synob node=parseAtom();
		while(pos<script.length()){
			char c=script.charAt(pos);
			if(c=='*'||c=='+'||c=='?'){
				pos++;
				node=new synob(c,node,null);
			}else if(c=='{'&&count(pos)>0){
				int close=count(pos);
				String body=script.substring(pos+1,close);
				pos=close+1;
				int comma=body.indexOf(',');
				synob rep=new synob('{',node,null);
				if(comma==-1||comma==body.length()-1)
					rep.bcontext=new String[]{body};
				else
					rep.bcontext=new String[]{body.substring(0,comma+1),body.substring(comma+1)};
				node=rep;
			}else break;
		}
		return node;
	}

	// index of the '}' closing a {n}, {n,} or {n,m} count at i, else -1
	private int count(int i){
		int close=script.indexOf('}',i);
		if(close==-1) return -1;
		String body=script.substring(i+1,close);
		if(!body.matches("[0-9]+(,[0-9]*)?")) return -1;
		return close;
	}

	private synob parseAtom(){
		char c=script.charAt(pos++);
		switch(c){
		case '(':{
			depth++;
			synob group=new synob('(',parseAlt(),null);
			depth--;
			if(pos<script.length()&&script.charAt(pos)==')') pos++;
			if(group.left==null) return escape("(");
			return group;
		}
		case '[':{
			int close=script.indexOf(']',pos+1);
			if(close==-1) return escape("[");
			synob set=new synob('[');
			set.bcontext=new String[]{script.substring(pos,close)};
			pos=close+1;
			return set;
		}
		case '\\':{
			if(pos>=script.length()) return escape("\\");
			int start=pos;
			char e=script.charAt(pos++);
			if(e=='x'){
				while(pos<script.length()&&pos<start+3&&Character.digit(script.charAt(pos),16)>=0) pos++;
			}else if(e>='1'&&e<='7'){
				while(pos<script.length()&&pos<start+3&&script.charAt(pos)>='0'&&script.charAt(pos)<='7') pos++;
			}
			return escape(script.substring(start,pos));
		}
		case '.':
			return new synob('.');
		case '{':
		case ')':
		case '^':
		case '$':
		case '*':
		case '+':
		case '?':
			return escape(String.valueOf(c));
		default:
			return new synob(c);
		}
	}

	// an escape node: match reads the escape text from bcontext[0] and its length from bcontext.length
	private synob escape(String text){
		synob node=new synob('\\');
		node.bcontext=new String[text.length()];
		node.bcontext[0]=text;
		for(int i=1;i<text.length();i++)
			node.bcontext[i]=text.substring(i,i+1);
		return node;
	}
}
