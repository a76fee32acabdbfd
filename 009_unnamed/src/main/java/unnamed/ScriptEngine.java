/*
 * Parses script source, runs it and dispatches calls from scripts to script functions, built-in
 * object constructors or the host. warning and error collect lines into appCode and sessionCode,
 * flush parses them into applicationScope and sessionScope, and reset and close run them.
 * evaluate, invoke, callFunction, resolveName and getVariable follow one pattern: save the current
 * frame and scope (and in some, applicationScope on scopeStack), run a fresh Evaluator, release
 * the child scopes the run created, then restore. A function's result is read back from
 * returnStack, and thisStack keeps callers' this objects across nested calls.
 */
package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import ijscript.object.JArr;
import ijscript.object.JObj;
import ijscript.object.JVBarr;

import java.util.Stack;

import object.buildin.appEventListener;

import script.dT.basicData;

public class ScriptEngine implements Compiler,basicData,appEventListener,ScriptEvaluator{
/**
 * Set only by setScope; the event handlers, invoke, callFunction and flushOutput call into it, so
 * setScope must come before them.
 */
public ScriptContext host;
/**
 * Filled by warning; flush parses it with the flag false and reset runs the result.
 */
public NameList appCode;
/**
 * Filled by error; flush parses it with the flag true and close runs the result.
 */
public NameList sessionCode;
/**
 * Replaced by a new Evaluator for every nested run and restored afterwards; invoke reads pending
 * call arguments from its valueStack.
 */
public Evaluator currentFrame;
/**
 * Replaced by a fresh ParserContext for each one-off parse; flush instead calls reset on it and
 * reads its constants afterwards.
 */
public ParserContext loader;
/**
 * The parser fills the engine's applicationScope, so one-off parses push the current builder on
 * scopeStack, swap in an empty one and pop it back.
 */
public ParseTreeBuilder applicationScope;
public ParseTreeBuilder sessionScope;
/**
 * Rebuilt by initialize, as a copy of parentRegistry once flush has made one.
 */
public Environment registry;
/**
 * Snapshot taken at the end of flush, so a later begin starts from the flushed declarations.
 */
public Environment parentRegistry;
/**
 * The this value of the running call; a call that brings another this pushes this one onto
 * thisStack first.
 */
public halctype thisObject;
public Stack thisStack;
public Stack scopeStack;
/**
 * A finished function leaves its name on top of its value here; the callers pop both only when the
 * name on top matches their own.
 */
public Stack returnStack;
public GlobalScope objectContext;
/**
 * Constants root captured by flush and handed to the parser in getVariable.
 */
public ConstantTable rootObject;
/**
 * False while a one-off parse and run are in progress.
 */
public boolean ready;

 /**
  * initialize builds a fresh registry here because parentRegistry is still null; host stays null
  * until setScope.
  */
 public ScriptEngine(){
    host=null;
    appCode=new NameList();
    sessionCode=new NameList();
    loader=new ParserContext();
    applicationScope=new ParseTreeBuilder();
    sessionScope=new ParseTreeBuilder();
    registry=null;
    parentRegistry=null;
    thisStack=new Stack();
    objectContext=new GlobalScope(this);
    rootObject=null;
    ready=true;
    initialize();
  }

  /**
   * Resets the frame, the stacks and the registry, taking the registry from the flushed snapshot
   * if there is one.
   */
  public void begin() {
    initialize();
  }
  //Execute the Application_OnEnd event handler, if it exists
  public boolean Application_OnEnd() {
    // With hasArgs false the handler is found through resolveHostValue. resolveName returns null
    // only when one of the four event names is not found, so false means no handler exists.
    host.setScopeDepth(1);
    if (resolveName("Application_OnEnd", null, false)==null){
        return false;
    }
    return true;
  }

  //Execute the Application_OnStart event handler, if it exists
  public boolean Application_OnStart() {
    host.setScopeDepth(1);
    if(resolveName("Application_OnStart", null, false)==null){
        return false;
    }
    return true;
  }

  public void end(){
    if(registry!=null){
        registry.releaseAll();
    }
  }

  /**
   * Execute the Session_OnEnd event handler, if it exists
   */
  public boolean Session_OnEnd() {
    // Same lookup as the application handlers: null from resolveName means the handler is absent.
    host.setScopeDepth(1);
    if(resolveName("Session_OnEnd", null, false)==null) {
        return false;
    }
    return true;
  }

  /**
   * Execute the Session_OnStart event handler, if it exists
   */
  public boolean Session_OnStart() {
    host.setScopeDepth(1);
    if(resolveName("Session_OnStart", null, false)==null){
        return false;
    }
    return true;
  }

  /**
   * Error lines are stored in sessionCode, which flush parses as session code.
   */
  public void error(String text,int line,int column,String file){
    sessionCode.add(new SourceLine(text, line, column, file));
  }

  /**
   * Warning lines are stored in appCode, which flush parses as application code.
   */
  public void warning(String text,int line,int column,String file){
    appCode.add(new SourceLine(text, line, column, file));
  }

 /**
  * Parses expr.s as a one-line program and runs it. It returns the Evaluator's result, or a type-1
  * value when expr is null or the run produced no result.
  */
 public halctype evaluate(halctype expr){
    halctype result;
    NameList lines;
    Evaluator savedFrame;
    result=new halctype();
    result.type=1;
    if(expr==null){
        return result;
    }
    String source=expr.s.trim();
    lines=new NameList();
    lines.add(new SourceLine(source,1,0,""));
    savedFrame=currentFrame;
    ready=false;
    // The parser writes into the engine's applicationScope, so the loaded tree is kept on
    // scopeStack and restored after the run.
    scopeStack.push(applicationScope);
    applicationScope=new ParseTreeBuilder();
    loader=new ParserContext();
    loader.parse(this,lines,false);
    applicationScope.resolveNodes();
    currentFrame=new Evaluator();
    currentFrame.attach(this,applicationScope.head.value);
    if(currentFrame.result!=null){
        result=currentFrame.result;
    }
    ready=true;
    applicationScope=(ParseTreeBuilder)scopeStack.pop();
    // Drops scopes declared during the run so temporary declarations do not outlive the call.
    registry.releaseTree(registry.currentScope.children);
    currentFrame=savedFrame;
    return result;
  }

  /**
   * Handles a call in one of three ways. A name known to indexOfObjectName builds a built-in
   * object; a name found by resolveGlobal runs a script function; anything else goes to
   * host.callFunction. An ASP object name, or an fn of kind 32, is instead treated as a collection
   * indexed by the first argument.
   */
  public halctype invoke(halctype fn, boolean useThis, boolean hasArgs, halctype thatObject) throws halcexcep{
    String fnName=fn.s;
    VariableNode newscope;
    int ltype=0;
    NameList lines;
    VariableNode savedscope;
    Evaluator savedframe;
    halctype[] args=null;
    int count;
    String fArgs[];
    lines=new NameList();
    // The later branches pop thisStack before returning so the caller's this comes back.
    if(useThis){
        thisStack.push(thisObject);
        thisObject=thatObject;
    }
    halctype result=new halctype();
    result.type=1;
    GlobalObject global=currentFrame.globals;
    if(!GlobalObject.isAspObject(fnName)&&HostValueFactory.getKind(fn)!=32){
     if(fnName==null){
        currentFrame.errorHandler.reportError("Object required");
     }
    int objType=currentFrame.globals.indexOfObjectName(fnName);
    if(objType!=-1){
        // a typed value is constructed with the constructor of its own kind
        if((fn.type>15)&&(fn.type<32)) {
            switch(fn.type) {
                case 18:
                    objType=2;
                    break;
                case 20:
                    objType=10;
                    break;
                case 21:
                    objType=7;
                    break;
                case 22:
                    objType=12;
                    break;
                case 23:
                    objType=11;
                    break;
                case 24:
                    objType=3;
                    break;
                case 27:
                    objType=13;
                    break;
                case 30:
                    objType=8;
                    break;
                case 31:
                    objType=1;
                    break;
                default:
                    break;
            }
        }
        if(hasArgs){
             args=currentFrame.valueStack.getCurrentProperty();
        }
        // fArgs keeps only each argument's text; the function constructor case uses it as
        // parameter names.
        if(args!=null){
           count=args.length;
           fArgs=new String[count];
           for(int k=0;k<count;k++){
               fArgs[k]=args[k].s;
           }
        }else{
           count=0;
           fArgs=null;
        }
        // A built object takes no this, so the caller's this returns before it is built.
        if(useThis){
           thisObject=(halctype)thisStack.pop();
        }
        switch(objType){
            case 1:
                // The argument count picks the JArr constructor, and each one fills result in
                // place.
                if(count==0){
                    new JArr(objectContext,(halctype)null,result,(ScriptEvaluator)this);
                }else if(count==1){
                    new JArr(objectContext,args[0],result,this);
                }else if(count>1){
                    new JArr(objectContext,args,result,this);
                }
                result.type=16;
                break;
            case 2:
                if(count>0){
                   result=HostValueFactory.toBoolean(args[0]);
                }else {
                   // Without an argument the value stays at 0.0.
                   result.d=0.0;
                }
                result.type=2;
                break;
            case 3:
                 // Keeps the first 19 and last 5 characters of the DateParts text. For example, a
                 // 28-character text gives characters 0–18 followed by 23–27.
                 String text=(new DateParts(objectContext,null,result,this)).toString();
                 int len=text.length();
                 String hd=text.substring(0,19);
                 String cxStr=text.substring(len-5,len);
                 result.s=hd+cxStr;
                 result.type=12;
                 break;
            case 7:
                result.type=32;
                // Without an argument the result is kind 32 with no object attached.
                if(count>=1){
                    new ValueWrapper(objectContext,args[0],result,this);
                }
                break;
            case 8:
                result.type=15;
                // The argument texts become the parameters of a function type registered as
                // "anonymous", which AnonymousClassObject then instantiates.
                FunctionObject fobj=new FunctionObject(objectContext,"anonymous",fArgs);
                objectContext.registerType("anonymous",fobj);
                new AnonymousClassObject(objectContext,"anonymous",result,this);
              break;
              case 10:
                  if(count>0){
                    result=HostValueFactory.toNumber(args[0]);
                  }else {
                    result.d=0.0;
                  }
                  result.type=7;
                  break;
              case 11:
                 if(count>0){
                   // The argument value itself is returned, not a copy, and its type is 32 OR'd
                   // with its kind. For example, kind 12 gives 44.
                   byte type=HostValueFactory.getKind(args[0]);
                   result=args[0];
                   result.type=32;
                   result.type=(byte)(result.type|type);
                 }else {
                   new JObj(objectContext,result,this);
                 }
                 break;
              case 12:
                   result.type=32;
                   // One or two arguments pick the RegExp constructor; any other count leaves obj
                   // unset.
                   if(count==1){
                    result.obj=new RegExp(objectContext,args[0]);
                   }else if(count==2){
                     result.obj=new RegExp(objectContext,args[0],args[1]);
                   }
                   break;
              case 13:
                   if(count>0){
                     result=HostValueFactory.toText(args[0]);
                   }else {
                     result.s="";
                   }
                   result.type=12;
                   break;
              case 14:
                   if(count>0){
                     // An argument of type 17 is retyped to 32 in place and returned as is; other
                     // values are wrapped in a JVBarr.
                     if(args[0].type==17){
                       args[0].type=32;
                       return args[0];
                     }
                     result.obj=new JVBarr(objectContext,args[0],this);
                   }
                   result.type=32;
                   break;
              default:
                   break;
        }
       return result;
    }
    host.logWarning(fnName);
    savedscope=registry.currentScope;
    savedframe=currentFrame;
    newscope=registry.resolveGlobal(fnName);
    if(newscope!=null){
        registry.currentScope=newscope;
        scopeStack.push(applicationScope);
        //invoke function and method
        if (newscope.flags==3){
            ltype=1;
          if (hasArgs) {
              args = currentFrame.valueStack.getCurrentProperty();
              halctype fn1 = newscope.value;
              halcwrap obj = (halcwrap) fn1.obj;
              // Parameters are declared in the new scope through lookupOrDeclare. A parameter past
              // the end of args is declared but gets no value. For example, params (a,b,c) with
              // two arguments sets a and b, and c stays empty.
              String params[] = (String[]) obj.invokeM("getArguments", (halctype) null).obj;
              count = params.length;
              VariableNode var;
              halctype object;
              for (int k=count-1; k>=0; k--){
                    var=registry.lookupOrDeclare(params [k]);
                    if (k<args.length) {
                         // The argument is copied; a string keeps its text in s, and other
                         // values take the parameter's name.
                         var.value=(halctype)args[k].clone();
                         if(HostValueFactory.getKind(var.value)!=12)
                          var.value.s=params[k];
                        // A kind-32 value shares its wrapped object with the copy, so the
                        // reference count is raised; any exception here is ignored.
                        try{
                           object=args[k];
                           if(HostValueFactory.getKind(object)==32){
                               ((halcwrap)args[k].obj).addRef(1);
                           }
                        }catch(Exception e){
                        }
                    }
              }
           }
           halctype fn1=newscope.value;
           String text=((halcwrap)fn1.obj).invokeM("getBody",(halctype)null).s;
           // The whole body is handed to the parser as a single source line.
           lines.add(new SourceLine(text,0,0,""));
        }else {
            VariableNode lvar;
            halctype object;
            if (hasArgs){
                count=newscope.propertyNames.length;
                args=currentFrame.valueStack.getCurrentProperty();
                // Arguments go in reverse order: elements[count-idx-1] gets args[idx]. For
                // example, with three parameters and two arguments, elements[0] gets a fresh
                // type-1 value, elements[1] gets args[1] and elements[2] gets args[0].
                for (int idx=count - 1; idx>=0; idx--) {
                  lvar=newscope.elements[count - idx - 1];
                  if (idx < args.length) {
                      lvar.value=(halctype)args[idx].clone();
                    try{
                       object=args[idx];
                       if(HostValueFactory.getKind(object)==32){
                           ((halcwrap)args[idx].obj).addRef(1);
                       }
                    }catch(Exception e){
                    }
                  }else {
                      lvar.value=new halctype();
                      lvar.value.type=1;
                  }
               }
            }
        }
        // The reparsed body runs in a fresh builder only when its text is non-empty; the other
        // scopes run their stored tree directly.
        if(ltype!=0){
            ready=false;
        applicationScope=new ParseTreeBuilder();
        if(((SourceLine)lines.get(0)).text!=""){
            loader=new ParserContext();
            loader.parse(this,lines,false);
            currentFrame=new Evaluator();
            currentFrame.attach(this,applicationScope.head.value);
            ready=true;
        }
       }else{
            currentFrame=new Evaluator();
            currentFrame.attach(this,newscope.extra);
       }
       // Restores the loaded tree, frees scopes made by the call, and puts back the caller's scope
       // and frame.
       applicationScope=(ParseTreeBuilder)scopeStack.pop();
       registry.releaseTree(registry.currentScope.children);
       registry.currentScope=savedscope;
       currentFrame=savedframe;
       if(useThis){
          thisObject=(halctype)thisStack.pop();
       }
       // The result changes only if the top of returnStack names this function; otherwise the
       // type-1 default is returned.
       if(!returnStack.isEmpty()){
          if(fnName.compareTo((String)returnStack.peek())==0){
              returnStack.pop();
              result=(halctype)returnStack.pop();
          }
       }
       host.clearHtml();
       return result;
    }else {
       // Unknown names fall through to the host; args stays null when hasArgs is false, and the
       // returned type is normalised by pubopt.getTrueType.
       if (hasArgs) {
         args=currentFrame.valueStack.getCurrentProperty();
       }
        //否则调用Java宿主方法
       result=host.callFunction(1,fnName,args,true);
       result.type=pubopt.getTrueType(result.type);
       if(useThis){
          thisObject=(halctype)thisStack.pop();
       }
       return result;
   }
   }else {
         if(useThis){
            thisObject=(halctype)thisStack.pop();
         }
         // Without arguments, or when getItem throws, this branch returns null.
         if (hasArgs){
           args=currentFrame.valueStack.getCurrentProperty();
           try{
            return ((halccollection)fn.obj).getItem(args[0]);
           }catch(Exception e){
            e.printStackTrace();
           } 
        }
       }
    return null;
  }

 /**
  * Runs a script function with an explicit argument array and an optional this. The scope is found
  * by name through resolveHostValue, or else taken from the FunctionObject in fn.obj.
  */
 public halctype callFunction(halctype fn, halctype[] callArgs, halctype callee){
    String fnName=fn.s;
    VariableNode newscope;
    halctype result=new halctype();
    result.type=1;
    int count;
    host.logWarning(fnName);
    if (callee!=null){
       thisStack.push(thisObject);
       thisObject=callee;
    }
    VariableNode savedscope=registry.currentScope;
    Evaluator savedframe=currentFrame;
    newscope=registry.resolveHostValue(fnName);
    if(newscope==null){
      try{
      newscope=((FunctionObject)fn.obj).getHost();
      }catch(Exception e){
      }
    }    
    registry.currentScope=newscope;
    if(callArgs!=null){
      // Copies exactly as many values as the scope has parameters, in the same order, so callArgs
      // must hold at least that many.
      count=newscope.propertyNames.length;
      if(count!=0){
       for(int i=0;i<count;i++){
         newscope.elements[i].value=(halctype)callArgs[i].clone();
         try{        
           if(HostValueFactory.getKind(callArgs[i])==32){
             ((halcwrap)callArgs[i].obj).addRef(1);
           }
         }catch(Exception e){
         }
       }
      }
    }
    currentFrame=new Evaluator();
    currentFrame.attach(this,newscope.extra);
    registry.releaseTree(registry.currentScope.children);
    registry.currentScope=savedscope;
    currentFrame=savedframe;
    if (callee!=null){
       thisObject=(halctype)thisStack.pop();
    }
    if(!returnStack.isEmpty()){
          if(fnName.compareTo((String)returnStack.peek())==0){
              returnStack.pop();
              result=(halctype)returnStack.pop();
          }
    }
    host.clearHtml();
    return result;
  }

  /**
   * Runs a named script function. hasArgs true searches the global scope, and false uses
   * resolveHostValue. When the name is not found, the four event names give null and every other
   * name gives a type-1 value.
   */
  public halctype resolveName(String name, halctype[] values, boolean hasArgs){
    boolean hasValues=false;
    int count=0;
    halctype result=new halctype();
    result.type=1;
    if(values!=null){
       hasValues=true;
    }
    VariableNode newscope;
    VariableNode savedscope=registry.currentScope;
    Evaluator savedframe=currentFrame;
    if(hasArgs){
        newscope=registry.findInScope(name,registry.globalScope);
    }else{
        newscope=registry.resolveHostValue(name);
    }
    if (newscope==null){
        if(name.compareTo("Session_OnStart")==0||
            name.compareTo("Session_OnEnd")==0||
            name.compareTo("Application_OnStart")==0||
            name.compareTo("Application_OnEnd")==0){
            return null;
        }
        return result;
    }
    registry.currentScope=newscope;
    if(hasValues){
      // values must hold at least as many entries as the scope has parameters; each is copied into
      // the matching element.
      count=newscope.propertyNames.length;
      if(count!=0){
       for(int i=0;i<count;i++){
         newscope.elements[i].value=(halctype)values[i].clone();
         try{
           if(HostValueFactory.getKind(values[i])==32){
             ((halcwrap)values[i].obj).addRef(1);
           }
         }catch(Exception e){
         }
       }
      }
    }
    currentFrame=new Evaluator();
    currentFrame.attach(this,newscope.extra);
    registry.releaseTree(registry.currentScope.children);
    registry.currentScope=savedscope;
    currentFrame=savedframe;
    if(!returnStack.isEmpty()){
          if(name.compareTo((String)returnStack.peek())==0){
              returnStack.pop();
              result=(halctype)returnStack.pop();
          }
    }
    return result;
  }

 /**
  * Returns an independent engine with its own registry; the host argument is not used.
  */
 public Compiler enterScope(ScriptContext host){
    return new ScriptEngine();
  }

  /**
   * Resolves a name for the evaluator. A read (isCall false) returns the variable's stored value,
   * retyping 15 to 47 in place; unknown names other than Infinity and NaN give null. A call
   * indexes a kind-16 or kind-32 variable by its first argument, then tries the global functions,
   * then resolveName.
   */
  public halctype callFunction(String name, halctype[] args,boolean isCall)
    throws halcexcep{
     VariableNode f;
     f=registry.findInScope(name,registry.globalScope);
     if(f==null){
        if(name.compareTo("Infinity")==0){
           halctype value=new halctype();
           value.type=7;
           value.d=Double.POSITIVE_INFINITY;
           return value;
        }else if(name.compareTo("NaN")==0){
           halctype value=new halctype();
           value.type=7;
           value.d=Double.NaN;
           return value;
        }
        if(isCall==false){
            return null;
        }
      }
     if(isCall==false){
         if(f.value!=null){
             if(f.value.type==15){
               f.value.type=47;
             }

         }
          return f.value;
      }else{
          if(args!=null){
            // An empty argument array is treated like no arguments.
            if(args.length==0){
              args=null;
            }
         }
        if(f!=null){
            if(f.value!=null){
                byte kind=HostValueFactory.getKind(f.value);
                if(kind==16||kind==32){
                    // A collection called without arguments gives a new empty value.
                    if(args==null){
                        return new halctype();
                    }else{
                        halccollection coll=(halccollection)f.value.obj;
                        return coll.getItem(args[0]);
                    }
                }
            }
        }
        GlobalObject global=currentFrame.globals;
        if(GlobalObject.isGlobalFunction(name)){
            return currentFrame.globals.invokeGlobal(name,args);
        }
         return resolveName(name,args,true);
      }
  }

 public GlobalScope getObjectContext(){
        return objectContext;
   }

  /**
   * Lists the names of the scopes under the current scope.
   */
  public NameList getCode(){
     return registry.collectNames(registry.currentScope.children);
  }

  public int getDepth(){
    return 1;
  }

  public ScriptContext getScope(){
    return host;
  }

  /**
   * Gives every run a fresh frame, empty scope and return stacks, and a registry copied from the
   * flushed snapshot when there is one.
   */
  public void initialize(){
    currentFrame=new Evaluator();
    scopeStack=new Stack();
    returnStack=new Stack();
    registry=new Environment();
    if(parentRegistry!=null){
        registry=parentRegistry.copyTo(registry);
    }
  }

  /**
   * Parses session code, then application code, resetting the loader before each. It then keeps
   * the constants root and snapshots the registry, so begin can restore the declarations flush
   * made.
   */
  public void flush(){
    if(!sessionCode.isEmpty()){
        loader.reset();
        loader.parse(this,sessionCode,true);
        sessionScope.resolveNodes();
    }
    if(!appCode.isEmpty()){
        loader.reset();
        loader.parse(this,appCode,false);
        applicationScope.resolveNodes();
    }
    rootObject=loader.constants.getRootObject();
    parentRegistry=new Environment();
    parentRegistry=registry.copyTo(parentRegistry);
  }

  public void flushOutput(){
    // While getVariable is running, no line is reported to the host.
    if(inCallback){
        return;
    }
    host.setCodeLine(currentFrame.currentNode.line);
  }
  /**
   * Runs the parsed session tree, so flush must have run first; it does nothing when no session
   * code was collected.
   */
  public void close(){
    if(!sessionCode.isEmpty()){
        currentFrame.reset();
        currentFrame.attach(this,sessionScope.head.value);
    }
  }

  /**
   * Runs a global script function by name with no arguments.
   */
  public void emit(String fnName){
    resolveName(fnName,null,true);
  }
  /**
   * Runs the parsed application tree; it does nothing when no application code was collected.
   */
  public void reset(){
    if(!appCode.isEmpty()){
        currentFrame.reset();
        currentFrame.attach(this,applicationScope.head.value);
    }
  }
 /**
  * True only while getVariable is running, which makes flushOutput skip.
  */
 public boolean inCallback=false;
 /**
  * Parses and runs expr with the constants from flush, then returns the value of the variable
  * found by resolveHostValue under a fixed name. It returns an empty value when that variable does
  * not exist.
  */
 public halctype getVariable(String expr){
     inCallback=true;
     NameList lines=new NameList();
     halctype result=new halctype();
     lines.add(new SourceLine(expr,1,0,""));
     VariableNode savedscope=registry.currentScope;
     Evaluator savedframe=currentFrame;
     scopeStack.push(applicationScope);
     applicationScope=new ParseTreeBuilder();
     loader=new ParserContext();
     loader.setConstants(rootObject);
     loader.parse(this,lines,false);
     currentFrame=new Evaluator();
     currentFrame.attach(this,applicationScope.head.value);
     VariableNode newscope=registry.resolveHostValue("a1b2c3d4");
     if(newscope!=null){
         result=newscope.value;
     }
     applicationScope=(ParseTreeBuilder)scopeStack.pop();
     registry.releaseTree(registry.currentScope.children);
     registry.currentScope=savedscope;
     currentFrame=savedframe;
     inCallback=false;
     return result;
  }
  /**
   * Binds the host and has the current registry set up its built-ins with this engine as owner.
   */
  public void setScope(ScriptContext s){
      this.host=s;
      registry.setHost(this);
      registry.initBuiltins();
  }
}
