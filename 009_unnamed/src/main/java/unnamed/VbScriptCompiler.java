/*
 * Scans pre-tokenized source before execution and declares names in the interpreter's symbol
 * table. It declares procedures named after Function or Sub, global variables (active only when
 * introduced by Dim), and Const values given as strings, numbers, &H or &O literals, true, false
 * or named character constants. Each CodeLabel in source supplies a list of token strings, and
 * each string is scanned character by character. A small state machine in prevState remembers what
 * the last keyword was. Errors are raised through the host while in a call; otherwise they are
 * written as an HTML page through the Response object.
 */
package unnamed;

import halc.datatype.halctype;
import halc.resource.ibsCompilerErr;

import object.buildin.response;

public class VbScriptCompiler implements Constants{

	/**
	 * source holds one CodeLabel per entry; tokens is the token list of the entry being scanned.
	 */
	public ObjectList source=null,tokens=null;
	public Interpreter context=null;
	/**
	 * str1 is the token string under scan. After a read, resptr is one past the character just
	 * read, which is why substrings start at start-1.
	 */
	public String str1;
	/**
	 * line counts entries and becomes 1 at the first one, and column counts tokens within the
	 * entry. reportError uses both to locate the error.
	 */
	public int sourceSize=0,tokenCount=0;public int line,column;
	
	public int currentMode=-1;
	/**
	 * These values live in prevState. After a procedure name prevState becomes 1, and -1 means no
	 * pending keyword; neither matches any of these constants.
	 */
	public static final int STATE_DIM=254;
	public static final int STATE_MEMBER=255;	
	public static final int STATE_END=256;	
	public static final int STATE_FUNCTION=257;	
	public static final int STATE_EXIT=259;
	public static final int  STATE_CONST=260;
	public static final int  STATE_CONST_VALUE=261;
	public static final int  STATE_VALUE=262;
	
	/**
	 * Set by a Function or Sub name and cleared by End Function or End Sub. While it is non-null,
	 * plain identifiers are not declared as globals, and string and numeric Const values go into
	 * its frame's locals.
	 */
	public Variable currProc=null;	
	
	public int resptr=0;
	

  /**
   * Must stay lowercase and in ascending order for the binary search in isReservedWord. Callers
   * pass lowercased names because compareTo is case-sensitive.
   */
  public String[] ReservedWords = {
    "and",
    "byref",
    "byval",
    "call",
    "case",
    "const",
    "dim",
    "do",
    "each",
    "else",
    "elseif",
    "empty",
    "end",
    "eqv",
    "erase",
    "exit",
    "explicit",
    "false",
    "for",
    "function",
    "goto",
    "if",
    "imp",
    "in",
    "is",
    "loop",
    "mod",
    "next",
    "not",
    "nothing",
    "null",
    "on",
    "option",
    "or",
    "preserve",
    "private",
    "public",
    "random",
    "redim",
    "rem",
    "resume",
    "select",
    "set",
    "step",
    "sub",
    "then",
    "to",
    "true",
    "until",
    "wend",
    "while",
    "xor"
  };

	
  /**
   * Registers itself as the interpreter's compiler, then runs the whole scan inside the
   * constructor, so a finished object has already declared every name.
   */
  public VbScriptCompiler(ObjectList sourceArr,Interpreter monitor){
    source=sourceArr;
    context=monitor;
    context.compiler=this;
    sourceSize=source.size();
    process();
}    

    // binary search over the sorted reserved word list
    public boolean isReservedWord(String s) {

      int l = 0;
      int m = 0;
      int h = 0;
      h = ReservedWords.length-1 ;
      while (h>=l){
        m = (h+l)/2 ;
        // Example: for "dim" the search probes loop, end, const and each, then finds dim at index
        // 6.
        int compareval = s.compareTo(ReservedWords[m]);
        if (compareval==0 ){
          return true;
        }else if (compareval>0 ){
          l = m+1 ;
        }else if (compareval<0 ){
          h = m-1 ;
        }
      }
      return false;
    }	

    private boolean isHexDigit(char charAt) {    	
    	return (isDigit(charAt)
    			|| ((charAt>='A')&&(charAt<='F'))
    			||((charAt>='a')&&(charAt<='f')));
	}

	private boolean isOctalDigit(char charAt) {
        return (charAt>='0')&&(charAt<='7');
	}

	private boolean isLetter(char letter) {
			return (((letter>='A') && (letter <='Z'))||((letter>='a') && (letter <='z')));
	}

	private boolean isDigit(char ch) {
            return ((ch >= '0') && (ch <= '9'));
	}

    /**
     * After a literal, whitespace is skipped and only a newline, a quote comment, a comma or a
     * word starting with "rem" (any case) may follow. Anything else reports "Expected literal
     * constant". Skipping whitespace moves resptr, so one caller saves and restores it.
     */
    private void expectTokenEnd(char suffix) {
		  suffix=skipWhitespace(suffix);
		  
	      if (isLetter(suffix)) {
	         if(!str1.regionMatches(true,resptr-1,"rem",0,3))
	    	 reportError("Expected literal constant");
	      } else {
	         if ((suffix != '\n') &&
	             (suffix != '\'') &&
	             (suffix != ','))
	            reportError("Expected literal constant");

	      } 


    }


	/**
	 * Newline is not whitespace here, so it stays visible as the terminator the scanner stops on.
	 */
	private boolean isWhitespace(char ch) {
		return ((ch==' ') || (ch=='\t') || (ch=='\r'));
	}

	/**
	 * While in a call the host raises the message. Otherwise the error is marked as reported, and
	 * an HTML page with the error number from ibsCompilerErr and the label position is written to
	 * Response, which is then ended. Failures while writing are swallowed, and the scan goes on
	 * after this returns.
	 */
	private void reportError(String message) {
		
		if(context.inCall)
			context.host.raiseError(message);
	    else {
	    response writer=(response)context.host.getObject("Response");
		context.host.setErrorReported(true);
		CodeLabel codeLabel=(CodeLabel)source.get(line-1);
	      // column is the count of tokens scanned in the current entry, added to the label's start position.
	      String report=message + "<p>"+codeLabel.getName()+"  line "+(codeLabel.startPos+column-1)+"<p>";
	      String htmlpre =
	        "<HTML/><TITLE/>Compilation Error Report Page. </TITLE>" +
	        "<BODY/><p>VBScript compilation error " + ibsCompilerErr.getErrNo(message) + " :" +
	        "<p>" +
	        "<p>";
	      String htmlpost = "<p><br><p></BODY></HTML>";
	      try{
	    	  writer.setContentType("text/html");
	    	  writer.Write(htmlpre+report+htmlpost);
	    	  writer.End();				  
			  }catch(Exception e){}
	    }

	}

	/**
	 * Returns ch unchanged if it is not whitespace; otherwise reads on until a non-whitespace
	 * character, leaving resptr one past it.
	 */
	public char skipWhitespace(char ch) {
        for (; isWhitespace(ch); ch = str1.charAt(resptr++));
        return ch;

	}

	private void process(){int tokenIndex=0,sourceIndex=0;String functionName="";
	String lastName="";Object lastValue=null;
	int prevState=-1;
	
	// Each token string must contain a newline, quote comment or Rem, because the inner loop stops
	// only there; otherwise charAt runs past the end.
	while(sourceIndex<sourceSize){
	tokenIndex=0;
	tokens=((CodeLabel)source.get(sourceIndex)).getTarget();
	tokenCount=tokens.size();
	sourceIndex++;
	line++;
	column=0;
	while(tokenIndex<tokenCount) {
		column++;		
		str1=(String)(tokens.get(tokenIndex));
		resptr=0;	  
		// prevState resets for each token string, so Dim or Const affects only names in the same
		// string. currProc carries over until End Function or End Sub.
		prevState=-1;		  
	      // The first character is read here. Every branch leaves ch on the character it handled,
	      // and the next character is read at the bottom of the loop.
	      char ch=str1.charAt(resptr++);
		  
		  for (;;){
			// start is one past the position of ch, so the token under ch begins at start-1.
			int start = resptr;	   
		      if (isLetter(ch)) {//identifier
		          while (true) {
		            if (isLetter(ch) ||
		                (ch == '_') ||
		                isDigit(ch) 
		                ) {
		            } else {
		             break;
		            }
		            ch = str1.charAt(resptr++);
		          }
		          // Step back so the character that ended the name is read again at the bottom of
		          // the loop and handled as its own token.
		          resptr--;	
			          
		          // Example: for "dim x", start is 1 and resptr ends at 3, so substring(0,3) gives
		          // "dim".
		          String nameBuffer=str1.substring(start-1,resptr);
		          
		          nameBuffer=nameBuffer.toLowerCase();
		          // Function or Sub after End or Exit closes or leaves a procedure instead of
		          // opening one, and only End clears currProc. Otherwise the next identifier is
		          // taken as the procedure name.
		          if((nameBuffer.equalsIgnoreCase("function"))||(nameBuffer.equalsIgnoreCase("sub"))){
		        	  // declaration
		        	  if((prevState == STATE_EXIT)||(prevState == STATE_END)){
		        		if(prevState == STATE_END)	  
		        			currProc=null;
		        		prevState = -1;	  
		        	  }
		        	  else 		          
			        	  prevState=STATE_FUNCTION;
		          }else if(nameBuffer.equalsIgnoreCase("rem")){
		        	    // Rem ends the scan of this token string, like a quote comment.
		        	    break;
			      }else if(nameBuffer.equalsIgnoreCase("exit")){
			    	  prevState=STATE_EXIT;
			      }else if(nameBuffer.equalsIgnoreCase("dim")){
			    	  prevState=STATE_DIM;
			      }else if(nameBuffer.equalsIgnoreCase("end")){
			    	  prevState=STATE_END;
			      }else if(nameBuffer.equalsIgnoreCase("const")){
			    	  prevState=STATE_CONST;
			      }else if(prevState==STATE_FUNCTION){
			    	  Variable v=context.symbols.find(nameBuffer);
			    	  if(v==null){
			    		  v=context.symbols.add(nameBuffer,1);
			    	  }
			    	  currProc=v;
			    	  v.value=DateConverter.makeTypedValue(0.0,(byte)64);
	                  ExecFrame frame=new ExecFrame();
	                  currProc.frame=frame;
	                  v.type=8388608;																	
				       prevState=1;				  
				  }else if(prevState==STATE_CONST){
					  functionName=nameBuffer;
					  prevState=STATE_CONST_VALUE;				  
				  }else if(prevState==STATE_CONST_VALUE){				
	                  int endPos=resptr;
	                  expectTokenEnd(ch);					
					resptr=endPos;
					int charIndex=VbConstants2.indexOfCharConstant(nameBuffer);
					if(charIndex!=-1){
						Variable v;
						v=context.symbols.add(functionName,1);
						v.value=new halctype();
				          v.value.type = 7;
				          v.value.d = charIndex ;						
				          v.type = 55;
						  v.active=true;
					prevState=STATE_VALUE;	
					}else if(nameBuffer.equalsIgnoreCase("false")){
						Variable v;
						v=context.symbols.add(functionName,1);
						v.value=new halctype();
				          v.value.type = 2 ;
				          v.value.d = 0.0;	
				          v.type = 55;
						  v.active=true;
						prevState=STATE_VALUE;	
					}else if(nameBuffer.equalsIgnoreCase("true")){
						Variable v;
						v=context.symbols.add(functionName,1);
						v.value=new halctype();
				          v.value.type = 2 ;
				          v.value.d = -1.0;	
				          v.type = 55;
						  v.active=true;
						prevState=STATE_VALUE;	
					}
				} else if((prevState==STATE_MEMBER)||ch=='.'|| (currProc!=null) ||
			    		(BuiltinFunctions.indexOf(nameBuffer)!=-1) ||
			    		isReservedWord(nameBuffer) ||
			    		(context.host.getObject(nameBuffer)!=null)){
			    	// members, procedure bodies, built-ins, reserved words and host objects are not global variables
			    	;
			    }else{// variable
			    	
			    	// A first sighting adds the name with type code 64, active only after Dim. An
			    	// undeclared use therefore leaves an inactive entry that a later Dim
			    	// activates. An active name met again under Dim, or anywhere when
			    	// options.checkRedefinition is on, reports "Name redefined".
			    	Variable v=context.symbols.find(nameBuffer);
			    	if(v==null){
			    		
			    		v=context.symbols.add(nameBuffer,1);
			    		if(prevState==STATE_DIM)
			    			v.active=true;
			    		else
			    			v.active=false;
			    		
			    		v.value=new halctype();
			    		v.value.type=64;			    		
			    		
			    	}else if(v.active && ((prevState==STATE_DIM) ||(((context.options!=null)?context.options.checkRedefinition:false)))){
			    		reportError("Name redefined");
			    	}else if(prevState==STATE_DIM){
			    		v.active=true;
			    	}
			    	
			    	
			    } 
		      }else if (ch == ':'){
		    	  prevState=-1;
		      } else if (ch == '"') {
		            // stringStart stays 1 while scanning and becomes 2 at the closing quote, which
		            // ends the loop.
		            int stringStart=1;

		            StringBuffer stringbuff=new StringBuffer("");
		            ch = str1.charAt(resptr++);
		            while (1==stringStart) {
		              // Example: "a""b" collects a, turns the doubled quote into one quote,
		              // collects b and closes, giving a"b.
		              while((ch!='"') && (ch!='\n')){
		            	  stringbuff.append(ch);
		                  ch = str1.charAt(resptr++);
		              }
		              if (ch == '"') {

		            	  ch = str1.charAt(resptr++);
		                if (ch == '"') {
		                  // a doubled quote stands for one quote character
		                  stringbuff.append(ch);
		                  ch = str1.charAt(resptr++);
		                } else {
		                  stringStart++;
		                  // Step back so the character after the closing quote is read again at
		                  // the bottom of the loop.
		                  resptr--;
		                }
		              } else {
		                // A newline before the closing quote stops the whole scan, not just this
		                // token.
		                context.output.error("Unterminated string constant");
		                return;
		              }
		            }

		            // A string Const goes into the current procedure's locals, or else into the
		            // global symbols, where an already active name reports "Name redefined". It is
		            // stored with type code 12. Other strings only clear the state.
		            if(prevState==STATE_CONST_VALUE){

		            	Variable v=null;
		            	if(currProc!=null){
		            		v=currProc.frame.locals.add(functionName,-1);
		            	}
		            	else {
		            		v=context.symbols.find(functionName);
		            		if(v==null){
		            			v=context.symbols.add(functionName,1);
		            		}else {
		            			if(v.active){
		            				reportError("Name redefined");			            			
		            			}			            				
		            		}    					
		            	}
		            	v.value=new halctype();	            					
		            	v.value.type=12;
		            	v.value.s=stringbuff.toString();
		            	v.type=55;			            	
						 v.active=true;
		            	prevState=STATE_VALUE;
		            	
		            }else
		            	prevState=-1;
		       }else if (ch == '\'') {
		    	   break;
		       }else if (ch =='\n'){
		    	   break;
		       }else if(ch == '.'){
		    	    prevState=STATE_MEMBER;
		       }else if (ch == ','){
		    	   if(prevState==STATE_VALUE)
		    		   prevState=STATE_CONST;
		    	   else if(prevState!=STATE_DIM)
		    	   prevState=-1;
		       } else if ((ch == '+')|| (ch == '-')) {
		          // Whitespace after the sign is skipped, and digitStart marks one past the first
		          // digit, so the sign joins the digits. Example: "- 12" becomes "-12".
		          if(prevState==STATE_CONST_VALUE){

		        	  ch = skipWhitespace(str1.charAt(resptr++));
		        	  int digitStart=resptr;
		        	  if(isDigit(ch) || (ch == '.')){
		        		  while (isDigit(ch) ||
		        				  (ch == '.')) {
		        			  ch = str1.charAt(resptr++);
		        		  }
		        		  if ((ch == 'e') ||
		        				  (ch == 'E')) {
		        			  ch = str1.charAt(resptr++);
		        			  if ((ch == '+') ||
		        					  (ch == '-')) {
		        				  ch = str1.charAt(resptr++);
		        			  }
		        			  while (isDigit(ch)) {
		        				  ch = str1.charAt(resptr++);
		        			  }
		        		  }
		        		  expectTokenEnd(ch);
		        	  }
		        	  resptr--;
		        	  String buffer=str1.charAt(start-1)+str1.substring(digitStart-1,resptr);

		        	  Variable v;
		        	  if(currProc!=null){
		        		  v=currProc.frame.locals.add(functionName,-1);
		        	  }
		        	  else {
		        		  v=context.symbols.find(functionName);
		        		  if(v==null){
		        			  v=context.symbols.add(functionName,1);
		        		  }else if(v.active){
		        			  reportError("Name redefined");
		        		  }
		        	  }
		        	  v.value=new halctype();
		        	  double doubleValue=Double.valueOf(buffer);
		        	  v.value.d=doubleValue;
		        	  // integral values pick the smallest fitting integer type
		        	  if(doubleValue-(long)doubleValue!=0.0){
		        		  v.value.type=7;
		        	  }else{
		        		  double abs=Math.abs(doubleValue);
		        		  if(abs>2.147483647E09)
		        			  v.value.type=7;
		        		  else if(abs>32767.0)
		        			  v.value.type=5;
		        		  else
		        			  v.value.type=4;
		        	  }
		        	  v.type=55;
		        	  v.active=true;
		        	  prevState=STATE_VALUE;
		          }else
		        	  prevState=-1;
		       } else if (isDigit(ch)) {
		        	  // Same scan, placement and type choice as the signed case, except the text
		        	  // starts at the first digit, at start-1.
		        	  if(prevState==STATE_CONST_VALUE){		        	  
			            ch = str1.charAt(resptr++);			            
			            while (isDigit(ch) ||
		                   (ch == '.')) {
		              ch = str1.charAt(resptr++);
		            }
		            if ((ch == 'e') ||
		                (ch == 'E')) {
		              ch = str1.charAt(resptr++);
		              if ((ch == '+') ||
		                  (ch == '-')) {
		                ch = str1.charAt(resptr++);
		              }
		              while (isDigit(ch)) {
		                ch = str1.charAt(resptr++);
		              }
		            }
		            expectTokenEnd(ch); 
		           resptr--;
	                String buffer=str1.substring(start-1,resptr);

	                Variable v;
	                if(currProc!=null){
	                	v=currProc.frame.locals.add(functionName,-1);
	                }
	                else {
	                	v=context.symbols.find(functionName);
	                	if(v==null){
	                		v=context.symbols.add(functionName,1);
	                	}else if(v.active){
	                		reportError("Name redefined");
	                	}
	                }
	                v.value=new halctype();
	                double doubleValue=Double.valueOf(buffer);
	                v.value.d=doubleValue;
	                // integral values pick the smallest fitting integer type
	                if(doubleValue-(long)doubleValue!=0.0){
	                	v.value.type=7;
	                }else{
	                	double abs=Math.abs(doubleValue);
	                	if(abs>2.147483647E09)
	                		v.value.type=7;
	                	else if(abs>32767.0)
	                		v.value.type=5;
	                	else
	                		v.value.type=4;
	                }
	                v.type=55;
	                v.active=true;
	                prevState=STATE_VALUE;
					
		        }else{
		        	
		        	// Outside a Const value each digit is skipped on its own and clears the state.
		        	prevState=-1;
		        }
		       }else if (ch == '&') {
		            if(prevState==STATE_CONST_VALUE){

		            	int result = 0;
		            	boolean hexOverflow=false;
		            	ch = str1.charAt(resptr++);

			            if ((ch == 'H') || (ch == 'h')) {
		                ch = str1.charAt(resptr++);
		                if (!isHexDigit(ch)) {
                       context.output.error("Expected expression");
		                }
		                while (isHexDigit(ch)) {
		                  // hexOverflow is set when the value's top four bits are already non-zero
		                  // before another digit is shifted in.
		                  if ((result >>> 28) != 0) hexOverflow=true;
		                  if ((ch >= '0') && (ch <= '9')) {
		                    result *= 16;
		                    result += (int)ch - (int)'0';
		                  }
		                  else if ((ch >= 'a') && (ch <= 'f')) {
		                    result *= 16;
		                    result += 10;
		                    result += (int)ch - (int)'a';
		                  }
		                  else {
		                    result *= 16;
		                    result += 10;
		                    result += (int)ch - (int)'A';
		                  }
		                  ch = str1.charAt(resptr++);
		                }
                       expectTokenEnd(ch);

		                if ( hexOverflow || (result > Integer.MAX_VALUE) ||
		                    (result < Integer.MIN_VALUE)) {
                          context.output.error("Syntax error");
		                  }
                          // --- Move from range 32768..65535 to the short range
		                  if ( (result >= (Short.MAX_VALUE + 1)) && (result <= 65535)) {
		                    if (result == 65535) {
		                      result = -1;
		                    }
		                    else {
		                      // Example: &H8000 (32768) becomes -32768, while values above 65535
		                      // keep their value.
		                      result -= 65536;
		                    }
		                  }


                          // A hex Const is stored as type code 5, placed in locals or globals by
                          // the same rules as other literals.
                          Variable v;
                          if(currProc!=null){
                        	  v=currProc.frame.locals.add(functionName,-1);
                          }
                          else {
                        	  v=context.symbols.find(functionName);
                        	  if(v==null){
                        		  v=context.symbols.add(functionName,1);
                        	  }else if(v.active){
                        		  reportError("Name redefined");
                        	  }
                          }
		            		v.value=new halctype();	            					
		            		v.value.type=5;
		            		v.value.d=(double)result;
		            		v.type=55;			            	
							 v.active=true;
							 prevState=STATE_VALUE;
		                // Step back so the character after the last hex digit is read again at the
		                // bottom of the loop.
		                resptr--;
		                }
		                else if ( (ch == 'O') || (ch == 'o')) {
		                  // Example: &O17 gives 15. A digit 8 or 9 reports "Expected expression".
		                  ch = str1.charAt(resptr++);
		                  while(isDigit(ch)) {
		                    if (! isOctalDigit(ch)) {
		                        context.output.error("Expected expression");
		                    }
		                    result *= 8;
		                    result += (int)ch - (int)'0';
		                    ch = str1.charAt(resptr++);
		                  }
				                if ( (result > Integer.MAX_VALUE) ||
				                    (result < Integer.MIN_VALUE)) {
		                          context.output.error("Syntax error");
				                  }
				                  resptr--;
				                  
				                  Variable v;
				                  if(currProc!=null){
				                	  v=currProc.frame.locals.add(functionName,-1);
				                  }
				                  else {
				                	  v=context.symbols.find(functionName);
				                	  if(v==null){
				                		  v=context.symbols.add(functionName,1);
				                	  }else if(v.active){
				                		  reportError("Name redefined");
				                	  }
				                  }
				        		v.value=new halctype();	            					
				        		v.value.type=5;
				        		v.value.d=(double)result;
				        		v.type=55;			            	
								 v.active=true;
								 prevState=STATE_VALUE;
		                  
		                }
		      		}else{
		      			prevState=-1;
		      		}
		      }
		    	// Branches that stepped resptr back have their terminating character read again
		    	// here.
		    	ch = str1.charAt(resptr++);
		    	  	  
		      
		  }				  
		  tokenIndex++;
	  }	  
	}
	}
}
