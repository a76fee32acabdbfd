package util.regExp;

import java.util.Vector;

public class match extends Object {

	public int argPos=0,argLen,patPos=0,patLen;
    public int resultPos=0;
	public String argStr,patStr;
	public Vector v=new Vector();
	public Vector kh=new Vector();
	public Vector rep=new Vector();
	public Vector captures=new Vector();
	public Vector kh1=null;
	public StringBuffer sb=new StringBuffer();
	public synob headnode;
	public String str;
	public synob root=null;
	public boolean addFlag=false;
	public boolean matchOk=false;
	public boolean leftMatch=false;
	public boolean rightMatch=false;
	public boolean first_sharp=true;
	public boolean ignorecase=false;
	public boolean indexflag=false;

	public boolean do_brace(synob G){
		int temp,temp1,opnum;
		String opnum_str="",nodeString;
		nodeString=G.bcontext[0];
		if(G.bcontext.length==2)
			opnum_str=G.bcontext[1];
		//------------------------------------------------------//
		int pos=nodeString.indexOf(',');
		String branch1=nodeString;
		if(pos==-1){//a型
			opnum=Integer.parseInt(branch1);
			for(int i=0;i<opnum;i++)
				if(argPos<argLen&&isMatch(G.left)){
					continue;
					//不做处理
				}
				else return false;
			return true;
		}
		else{//a,b型
			opnum=Integer.parseInt(branch1.substring(0,branch1.length()-1));
			if(G.bcontext.length==1)//a,型
			{
				if(opnum>0)
				{
					for(int i=0;i<opnum;i++)
			    		if(argPos<argLen&&isMatch(G.left)){
							continue;
							//不做处理
			    		}
			    		else return false;
				 temp1=argPos;
				 while(isMatch(G.left))//贪婪匹配
					 temp1=argPos;
				 sb.setLength(sb.length()-argPos+temp1);
				    argPos=temp1;
				    return true;
				}
				else
				{
					temp1=argPos;
					while(isMatch(G.left))//贪婪匹配
						temp1=argPos;
					sb.setLength(sb.length()-argPos+temp1);
					argPos=temp1;
				    return true;
				}
			}
			else//a,b型
			{
				int max=Integer.parseInt(opnum_str);
				if(opnum==0){
				    temp=argPos;
					for(int i=0;i<max;i++){
					//---------------------------------------
					temp1=argPos;
					if(argPos<argLen&&isMatch(G.left)){
						continue;
						//不做处理
					}
					else{
						sb.setLength(sb.length()-argPos+temp1);
						argPos=temp1;
						return true;
					}
					//---------------------------------------
					}
					return true;
				}
				else{
					for(int i=0;i<opnum;i++)
						if(argPos<argLen&&isMatch(G.left)){
							continue;
							//不做处理
						}
						else return false;
					temp=argPos;
					for(int i=0;i<max-opnum;i++){
					//---------------------------------------
					temp1=argPos;
					if(argPos<argLen&&isMatch(G.left)){
						continue;
						//不做处理
					}
					else{
						sb.setLength(sb.length()-argPos+temp1);
						argPos=temp1;
						return true;
					}
					//---------------------------------------
					}
					return true;
				}
			}
		}
	}
//---------------------------------------------------------------
	public boolean do_bracket(synob G){
		int pos;
		char rc,c,rangeStart;
		patStr=G.bcontext[0];
		if(ignorecase) patStr=patStr.toLowerCase();
		rc=patStr.charAt(0);
		c=str.charAt(argPos);
		if(rc=='^'){
			pos=patStr.indexOf('-');
			if(pos==-1){
				if(patStr.indexOf(c)!=-1){
					return false;
				}
				else{
					sb.append(argStr.charAt(argPos));
					++argPos;
					return true;
				}
			}
			else{
				{
					while(pos!=-1){
						c=str.charAt(argPos);
						rangeStart=patStr.charAt(pos-1);
						char rangeEnd=patStr.charAt(pos+1);
						if(c>=rangeStart&&c<=rangeEnd)
							return false;
						pos=patStr.indexOf('-',pos+1);
					}
					if(patStr.indexOf(c)!=-1){
						return false;
					}
					else{
						sb.append(argStr.charAt(argPos));
						++argPos;
						return true;
					}
				}
			}
		}
		else{
			pos=patStr.indexOf('-');
			if(pos==-1){
				if(patStr.indexOf(c)==-1){
					return false;
				}
				else{
					sb.append(argStr.charAt(argPos));
					++argPos;
					return true;
				}
			}
			else{
				{
					while(pos!=-1){
						c=str.charAt(argPos);
						rangeStart=patStr.charAt(pos-1);
						char rangeEnd=patStr.charAt(pos+1);
						if(c>=rangeStart&&c<=rangeEnd){
	    				sb.append(argStr.charAt(argPos));
					    ++argPos;
					    return true;
						}
						pos=patStr.indexOf('-',pos+1);
					}
					if(patStr.indexOf(c)!=-1){
						sb.append(argStr.charAt(argPos));
				    	++argPos;
				    	return true;
					}
					else
						return false;
				}
			}
		}
	}
	//---------------------------------------------------------------
	public boolean do_char(char c){
		if(ignorecase){
	        c=Character.toLowerCase(c);
		}
		if(c==str.charAt(argPos)){
				    	sb.append(argStr.charAt(argPos));
				    	++argPos;
				        return true;
		}
		else
			return false;
}
//-------------------------------------------------------------------
	public boolean do_contact(synob G){
		leftMatch=isMatch(G.left);
		if(leftMatch)
		{
			if(addFlag)
			{
				rightMatch=false;
				while(argPos<argLen&&!rightMatch)
				{
					rightMatch=isMatch(G.right);
					if(!rightMatch)
				    {
						sb.append(argStr.charAt(argPos));
						++argPos;
				     }
				}
				while(argPos<argLen&&rightMatch)
					rightMatch=isMatch(G.right);
				addFlag=false;
				return true;
			}
			else
			{
				rightMatch=isMatch(G.right);
				if(addFlag&&root==G){
					sb.append(argStr.substring(argPos));//最终的贪婪匹配
					argPos=argLen;
					return true;
				}
			  if(rightMatch){
					return true;
				}
			}
			return false;
		}
		else return false;
	}
	//---------------------------------------------------------------
	public boolean do_dollar(synob G){
		leftMatch=isMatch(G.left);
		if(leftMatch==false){
			argPos=argLen;
			return false;
		}
		else {
			if(addFlag){
				sb.append(argStr.substring(argPos));//最终的贪婪匹配
				argPos=argLen;
				return true;
			}
			else{
			if(argPos>=argLen)
				return true;
			else return false;
		    }
		}
	}
	//---------------------------------------------------------------
	public boolean do_dot(synob G){
		char c=str.charAt(argPos);
		if(str.charAt(argPos)=='\n')
			return false;
		if(isOperator(c)||c==' '||c=='.'){
    		    	sb.append(argStr.charAt(argPos));
    		    	++argPos;
    		        return true;
		}
		else
			return false;

	}
	//---------------------------------------------------------------
	public boolean do_paren(synob G){
    	    if(G.flag==false){
    	    G.flag=true;
    	    kh.addElement(G);
    	    }
    	    G.prePos=argPos;
			leftMatch=isMatch(G.left);
			G.subPos=argPos;
			if(leftMatch){
				G.strOK=argStr.substring(G.prePos,G.subPos);
				captures.addElement(G.strOK);
				return true;
			}
		else return false;
	}

	public boolean do_plus(synob G){
		    if((char)G.left.opertor=='.'){
		    	sb.append(argStr.charAt(argPos));
		    	++argPos;
		        addFlag=true;
		    	return true;
		    }
		    if(isMatch(G.left)==false){
		    	return false;
		    }
		    int temp=argPos;

		    while(isMatch(G.left)){
		    	temp=argPos;
		    }

		    sb.setLength(sb.length()-argPos+temp);
		    argPos=temp;
			return true;

	}

	public boolean do_ques(synob G){
		int temp1=argPos;

		if(!isMatch(G.left)){//贪婪匹配
			sb.setLength(sb.length()-argPos+temp1);//关键语句
			argPos=temp1;
		}
		return true;
	}

	public boolean do_sharp(synob G){
		leftMatch=isMatch(G.left);
		if(leftMatch==false){
			argPos=argLen;
			return false;
		}
		if(argPos==sb.length()){
			return true;
		}
		else{
			argPos=argLen;
			return false;
		}
	}

	public boolean do_star(synob G){
			int temp=argPos;

		    while(isMatch(G.left)){
		    	temp=argPos;
		    }

		    sb.setLength(sb.length()-argPos+temp);
		    argPos=temp;
			return true;

	}
	public boolean do_vert(synob G){
		int temp=argPos;
		int sbLen=sb.length();

		leftMatch=isMatch(G.left);
		if(leftMatch){
			if(argPos==temp&&((char)G.left.opertor=='*'||(char)G.left.opertor=='?'))
			{
				if(isMatch(G.right)==false)
					argPos=temp;
			}
			return true;
		}
		else{
			sb.setLength(sbLen);
			argPos=temp;
			rightMatch=isMatch(G.right);
			if(rightMatch)
				return true;
		}
		return false;
	}
	public boolean do_backslash(synob G){
		char rc,c;
		int temp;
		patStr=G.bcontext[0];
		if(patStr==null) return false;
		rc=patStr.charAt(0);
		c=str.charAt(argPos);
		int contextlen=G.bcontext.length;
		if(!iserror(rc)) return false;
		else if(isClassEscape(rc)){
			switch(rc){

			case 'b':
	        	if(c==' ')
	        	return true;
	        	else if(sb.length()==0&&argPos==0)//在开始部位
	        	    return true;
	        	else return false;

			case 'B':
				 if(isOperator(c)){
					 if(sb.length()==0){
						 ++argPos;
		        		 indexflag=true;
		        		 return true;
					 }
					 else return true;
				 }
				 else
		        	 return false;
			case 'd':
				if(c>='0'&&c<='9'){
					sb.append(argStr.charAt(argPos));
					++argPos;
					return true;
				}
				else return false;

			case 'f':
				if(c=='\f'){
					sb.append(argStr.charAt(argPos));
					++argPos;
					return true;
				}
				else return false;

        	case 'n':
        		if(c=='\n'){
    				sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
        		}
        		else return false;

        	case 'r':
        		if(c=='\r'){
        			sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
        		}
        		else return false;

        	case 't':
        		if(c=='\t'){
    				sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
        		}
        		else return false;

        	case 's':
        		if(c=='\r'||c=='\n'||c=='\t'||c==' '){
    				sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
        		}
        		else return false;

        	case 'S':
        		if(!(c=='\r'||c=='\n'||c=='\t'||c==' ')){
    				sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
        		}
        		else return false;

        	case 'v':
        		if(c=='\u000B'){
    				sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
        		}
        		else return false;

        	case 'W':
        		if(!((c>='a'&&c<='z')||(c>='A'&&c<='Z')||(c>='0'&&c<='9')||c=='_')){
    				sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
        		}
        		else return false;

        	case 'w':
        		if((c>='a'&&c<='z')||(c>='A'&&c<='Z')||(c>='0'&&c<='9')||c=='_'){
    				sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
        		}
        		else return false;

        	case 'D':
        		if(!(c>='0'&&c<='9')){
    				sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
        		}
        		else return false;

            default:
            	break;

			}
		}
		else if(isMetaEscape(rc)||isPunctuationEscape(rc)){
			if(rc==c){
    				sb.append(argStr.charAt(argPos));
				    ++argPos;
				    return true;
			}
			else return false;
		}
		else if(rc==c&&(!Character.isDigit(rc))){
		    	sb.append(argStr.charAt(argPos));
		    	++argPos;
		        return true;
		}
		else  if(rc=='S'){
			if((c=='\r'||c=='\n'||c=='\t'||c==' ')==false){
				sb.append(argStr.charAt(argPos));
	    		++argPos;
	    		return true;
			}
			else return false;
		}
		else if(rc=='.'){
			if(c=='.'){
				sb.append(argStr.charAt(argPos));
	    		++argPos;
	    		return true;
			}
			else return false;
		}
		else{
			int i,j;
			int value=0;
		    String repeat[]=new String[9];//最多有9个重复
		    for(i=0;i<9;i++)
		    	repeat[i]="";
			if(contextlen==1){
		    	if(Character.isDigit(rc)&&rc>'7'){
                    rc=patStr.charAt(0);
                    c=str.charAt(argPos);
		    	   if(rc==c){
			    	sb.append(c);
			    	++argPos;
			        return true;
		           }
		    	   else return false;
		    	}
		    	else if(Character.isDigit(rc)&&rc>'0'&&rc<'8'){
		    		int ir=rc-'0';
		    		if(captures.isEmpty()) return false;
		    		else {
		    	         j=kh.size();
		    	         for(i=0;i<j&&i<9;i++){
		    	        	 if(((synob)kh.elementAt(i)).strOK!=null)
		    	        		 repeat[i]=((synob)kh.elementAt(i)).strOK.toString();
		    	         }
		    	         if(repeat[ir-1]!=""&&argStr.regionMatches(ignorecase,argPos,repeat[ir-1],0,repeat[ir-1].length())){
		    	          sb.append(repeat[ir-1]);
		    	          argPos+=(repeat[ir-1].length());
				              return true;
		    	         }
		    	         else return false;
		    		}
		    	}
		    	else return false;
		    }

		    else {
			if(Character.isDigit(rc)&&rc>'7'){
				for (i=0;i<contextlen;i++){
					 rc=patStr.charAt(i);
					 if(argPos>=argLen) return false;
					 c=str.charAt(argPos);
					if(rc!=c) return false;
					sb.append(c);
				    ++argPos;
				}
				return true;
			}
			else if(Character.isDigit(rc)&&rc>'0'&&rc<'8'){
				j=0;
				while(contextlen>0){
					int digit=patStr.charAt(j)-'0';
					int placeValue=1,power=contextlen;
					while(power>1){
						placeValue=placeValue*8;
						--power;
					}
					value+=digit*placeValue;
					j++;
					contextlen--;
				}
				char codeChar=(char)value;
				c=str.charAt(argPos);
				if(codeChar==c){
			    	sb.append(c);
			    	++argPos;
			        return true;
				}
				else return false;
			}
			else if(rc=='x'){
				j=0;
				contextlen--;
				while(contextlen>0){
					rc=patStr.charAt(++j);
					if(Character.isLetter(rc))
					    temp=Character.toUpperCase(rc)-'A'+10;
					else temp=rc-'0';
					int placeValue=1,power=contextlen;
					while(power>1){
						placeValue=placeValue*16;
						--power;
					}
					value+=temp*placeValue;
					contextlen--;
				}
				char codeChar=(char)value;
				c=str.charAt(argPos);
				if(codeChar==c){
			    	sb.append(c);
			    	++argPos;
			        return true;
				}
				else return false;
			}
			else return false;
		}
	   }
		return false;
    }

	public void initFlag(synob root){
		if(root!=null){
		root.flag=false;
		if(root.left!=null)
		initFlag(root.left);
		if(root.right!=null)
		initFlag(root.right);
		}
	}

	private boolean isClassEscape(char ch){
		if(ch=='b'||ch=='B'||ch=='d'||ch=='f'||ch=='n'||ch=='r'||ch=='s'||ch=='t'||ch=='v'||ch=='W'||ch=='w'||ch=='D')
			return true;
		if(ch=='S')
			return true;
        return false;
    }
	private boolean isMetaEscape(char ch){
		if(ch=='*'||ch=='?'||ch=='+'||ch=='.'||ch=='$'||ch=='^'||ch=='-'||ch=='@'||ch=='('||ch==')'||ch=='['||ch==']'
			||ch=='{'||ch=='}'||ch=='\''||ch=='|')
			return true;
        return false;
    }
	private boolean isPunctuationEscape(char ch){
		if(ch=='`'||ch=='~'||ch=='!'||ch=='#'||ch=='%'||ch=='&'||ch=='='||ch==':'||ch==';'||ch=='<'||ch=='>'||ch=='/'||ch==',')
			return true;
        return false;
    }
	public boolean isMatch(synob G){
		char c='s';
		boolean flag=false;
		c=(char)G.opertor;
		if(argPos<argLen){
		if(c=='^'){
			if(first_sharp){
				flag=do_sharp(G);

				first_sharp=false;
			}
			else return false;
		}
		else if(c=='$'){
			flag=do_dollar(G);
		}
		else if(c=='~'){
			if(G.left==null)
			    flag=do_char(c);
			else flag=do_contact(G);
		}
		else if(c=='*'){
			flag=do_star(G);
		}
		else if(c=='?'){
			flag=do_ques(G);
		}
		else if(c=='+'){
			flag=do_plus(G);
		}
		else if(c=='{'){
			flag=do_brace(G);
		}
		else if(c=='['){
			flag=do_bracket(G);
		}
		else if(c=='|'){
			flag=do_vert(G);
		}
		else if(c=='\\'){
			flag=do_backslash(G);
		}
		else if(c=='.'){
			flag=do_dot(G);
		}
		else if(c=='('){
			flag=do_paren(G);
		}
		else
			flag=do_char(c);
		return flag;
		}
		else return false;
	}
	private boolean isOperator(char ch){
		if(Character.isLetterOrDigit(ch)||ch=='_')
		return true;
        return false;
    }

    private boolean iserror(char ch){
    	if(isOperator(ch)||isClassEscape(ch)||isMetaEscape(ch)||isPunctuationEscape(ch))
    		return true;
    	else
    		return false;
    }
    public Vector matchStr(synob root,boolean ignorecase,boolean isAll){
        int temp1=-1;
        vElement vEle=null;
        this.root=root;
        initFlag(root);
        this.ignorecase=ignorecase;
        if("".equals(argStr))
        {
        	vEle=new vElement();
        	vEle.firstid=0;
        	vEle.lastid=0;
        	vEle.val="";
            v.addElement(vEle);
            return v;
        }
        else {
        	argLen=argStr.length();
        	str=argStr;
        	if(ignorecase){
        		str=str.toLowerCase();
        	}
        }
        if(root!=null)
		{

		    while(argPos<argLen){
				temp1=argPos;
				matchOk=isMatch(root);
				if(matchOk){
					 vEle=new vElement();
					 if(indexflag){
						 vEle.firstid=temp1+1;
						 indexflag=false;
					 }
					 else
					 vEle.firstid=temp1;
					 vEle.lastid=argPos;
					 vEle.val=sb.toString();
					 v.addElement(vEle);
					 sb.setLength(0);
					 initFlag(root);
					 if(!this.kh.isEmpty()){
						 kh1=new Vector();
						 int i=0;
					     int j=this.kh.size();
						 for(i=0;i<j;i++){
							 kh1.addElement(((synob)(this.kh.elementAt(i))).strOK);
						 }
						 this.rep.addElement(kh1);
						 this.kh=new Vector();
					 }
				     if(isAll==false)
				    	 break;
				     if(argPos==temp1)
				    	 argPos=temp1+1;
				}
				else{
				    argPos=temp1+1;
				    sb.setLength(0);
				}
			 }
		}
        return v;
    }
	public void setargPos(int resultPos) {
		this.resultPos=resultPos;

	}

	public void setargStr(String argStr) {
		this.argStr=argStr;

	}
}
