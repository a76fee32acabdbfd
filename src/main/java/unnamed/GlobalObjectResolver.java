/*
 * Resolves and runs the script's global names. Sorted name tables answer membership and index
 * queries by binary search, and invokeGlobal and invokeGlobalByName match a name with string
 * comparison, then pass it to GlobalFunctions, to fixed engine-version values, or to the host's
 * context for eval and RuntimeObject. The host starts null and is set later through setHost, so
 * every path that reads host.stackTracker or host.context needs that call first. invokeGlobal and
 * loadItem take their arguments from host.stackTracker.popValues(), while invokeGlobalByName
 * receives them as a parameter.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

public class GlobalObjectResolver implements basicData
{
	// builtinObjectNames, globalFunctionNames and aspObjectNames are kept sorted for binary search
	public static String[] builtinObjectNames = {"ActiveXObject","Array","Boolean","Date","Dictionary","Drive",
											"Drives","Enumerator","Error","Function","Global","Number","Object",
											"RegExp","String","VBArray"};
	public static String[] nativeObjectNames = {"Math","Date","Array","Boolean","Enumerator","Function","RegExp","String",
												"Number","Object","VBArray","Error"};
	public static String[] globalFunctionNames = {"RuntimeObject","ScriptEngine","ScriptEngineBuildVersion",
												"ScriptEngineMajorVersion","ScriptEngineMinorVersion","escape",
												"eval","isFinite","isNaN","parseFloat","parseInt","unescape"};
	public static String[] aspObjectNames = {"Application","ObjectContext","Request","Response",
												"Server","Session"};
	/**
	 * Created in the constructor; it does the work for escape, unescape, parseFloat, parseInt,
	 * isFinite and isNaN.
	 */
	public GlobalFunctions globalFunctions;
	public ScriptExecutor2 host;   
	public GlobalObjectResolver()
	{
		host = null;
		globalFunctions = new GlobalFunctions();
	}

	/**
	 * Returns a new value on each call, so callers can change the result without touching later
	 * calls; the same holds for the three version getters below.
	 */
	public halctype getScriptEngine()
	{
		halctype result = new halctype();
		result.type = 12;
		result.s = "JScript";
		return result;
	}

	public halctype getBuildVersion()
	{
		halctype result = new halctype();
		result.type = 7;
		result.d = 2920.0;
		return result;
	}

	public halctype getMajorVersion()
	{
		halctype result = new halctype();
		result.type = 7;
		result.d = 5.0;
		return result;
	}

	public halctype getMinorVersion()
	{
		halctype result = new halctype();
		result.type = 7;
		result.d = 0.0;
		return result;
	}

	/**
	 * Reads the popped first argument as the key into the collection held in col.obj. A first
	 * argument of type 0 raises error 5009. On a hit the item's s, type, d and obj are copied into
	 * index, so the caller's index value becomes the item as well as being returned.
	 */
	public halctype loadItem(halctype index,halctype col) throws halcexcep
	{
		halctype args[] = host.stackTracker.popValues();
		if (args[0].type==0)
		{
		 halcexcep err = new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
 	        throw err; 
		}        
        try
       {
    	    halccollection collect = (halccollection)(col.obj);
    	    halctype item = collect.getItem(args[0]);
    	    index.s = item.s;        
          index.type = item.type;
          index.d = item.d;
          index.obj = item.obj;
          return item;
        }
        catch (halcexcep hce)
        {
        	// A failed lookup is printed and turns into a null return, not an exception, so
        	// callers must check for null.
        	hce.printStackTrace();
        	return null;
        }
	}
	public static boolean isAspObjectName(String name)
	{
		 // A null name is reported as not found here, before compareTo is reached.
		 if (name==null)
		     return false;
		 int low = 0,high = aspObjectNames.length-1,c,
									mid = (high+low)/2;
		// Standard binary search over the sorted table. For "Request", low 0 and high 5 give mid
		// 2, which matches at once.
		while (low<=high)
		{
			c = name.compareTo(aspObjectNames[mid]);
			if (c>0)
			{
			  low = mid+1;
			  mid = (high+low)/2;
			}
			else
			if (c<0)
			{
			  high = mid-1;
			  mid = (high+low)/2;	
			}
			else
			if (c==0)
			    return true;
		}		
		return false;
	} 

	/**
	 * Same search as isAspObjectName but without a null check, so name must be non-null.
	 */
	public static boolean isGlobalFunctionName(String name)
	{
		 int low = 0,high = globalFunctionNames.length-1,c,
									mid = (high+low)/2;
		while (low<=high)
		{
			c = name.compareTo(globalFunctionNames[mid]);
			if (c>0)
			{
			  low = mid+1;
			  mid = (high+low)/2;
			}
			else
			if (c<0)
			{
			  high = mid-1;
			  mid = (high+low)/2;	
			}
			else
			if (c==0)
			    return true;
		}		
		return false;
	}

	/**
	 * Returns the position in builtinObjectNames, or -1. For "Date", mid 7 ("Function") is too
	 * high, so high becomes 6 and mid 3, which matches and returns 3.
	 */
	public int indexOfBuiltin(String name)
	{
	   if (name==null) return -1;
		 int low = 0,high = builtinObjectNames.length-1,c,
									mid = (high+low)/2;
		while (low<=high)
		{
			c = name.compareTo(builtinObjectNames[mid]);
			if (c>0)
			{
			  low = mid+1;
			  mid = (high+low)/2;
			}
			else
			if (c<0)
			{
			  high = mid-1;
			  mid = (high+low)/2;	
			}
			else
			if (c==0)
			    return mid;
		}		
		return -1;	
	}

  	public void setHost(ScriptExecutor2 hst)
  	{
  	   host = hst;
  	}
  	
  	/**
  	 * When b is false nothing is popped, args stays null and every function gets a null first
  	 * argument.
  	 */
  	public halctype invokeGlobal(halctype t,boolean b)
  	{
  		 halctype holdResult = new halctype();
  		 String name = t.s;
  		 halctype args[] = null;
  		 halctype firstArg = null;
  		 if (b)
  		 {
  		   // Pops the whole argument list; only the first value is used, except that parseInt also
  		   // uses args[1] when exactly two are given.
  		   args = host.stackTracker.popValues();
  		   if (args.length>=1)
  		      firstArg = args[0];
  		 }        
  		 if (name.compareTo("escape")==0)
  		 	 holdResult = globalFunctions.escape(firstArg);
  		 else
  		 if (name.compareTo("unescape")==0)
  		 	 holdResult = globalFunctions.unescape(firstArg);
  		 else
  		 if (name.compareTo("parseFloat")==0)
  		 	 holdResult = globalFunctions.parseFloat(firstArg);
  		 else
  		 if (name.compareTo("parseInt")==0)
  		 	 if (args.length==2)
  		 	 holdResult = globalFunctions.parseIntRadix(firstArg,args[1]);
  		 	 else
  		 	 holdResult = globalFunctions.parseInt(firstArg);
  		 else
  		 if (name.compareTo("isFinite")==0)
  		 	 holdResult = globalFunctions.isFinite(firstArg);
  		 else
  		 if (name.compareTo("isNaN")==0)
  		 	 holdResult = globalFunctions.isNaN(firstArg);
  		 else
  		 if (name.compareTo("ScriptEngine")==0)
  		 	 holdResult = getScriptEngine();
  		 else
  		 if (name.compareTo("ScriptEngineBuildVersion")==0)
  		 	 holdResult = getBuildVersion();
  		 else
  		 if (name.compareTo("ScriptEngineMajorVersion")==0)
  		 	 holdResult = getMajorVersion();
  		 else
  		 if (name.compareTo("ScriptEngineMinorVersion")==0)
  		 	 holdResult = getMinorVersion();
  		 else
  		 if (name.compareTo("eval")==0)
  		 {
  		   // eval runs its argument as a script block in the host's current context and returns
  		   // that block's result.
  		   holdResult = host.context.executeBlock(firstArg);	
  		 }
  		 else
  		 if (name.compareTo("RuntimeObject")==0)
  		 {
  		 	 ArrayObject array = new ArrayObject();
  			 // Builds an array from the host environment, using the first argument as the selector
  			 // passed to fillFromScope.
  			 holdResult = array.fillFromScope(host.context.environment,firstArg,host.context);
  		 }
  		 // A name that matches no branch returns the new, empty halctype created at the top.
  		 return holdResult;
  	}
  	
  	/**
  	 * Same dispatch as invokeGlobal, but the arguments come from the caller instead of the stack;
  	 * a null or empty args leaves firstArg null.
  	 */
  	public halctype invokeGlobalByName(String name, halctype[] args) {
  	    halctype holdResult = new halctype();
   		 halctype firstArg = null;
   		 if (args != null) {
   		   if (args.length>=1)
   		      firstArg = args[0];
   		 }        
   		 if (name.compareTo("escape")==0)
   		 	 holdResult = globalFunctions.escape(firstArg);
   		 else
   		 if (name.compareTo("unescape")==0)
   		 	 holdResult = globalFunctions.unescape(firstArg);
   		 else
   		 if (name.compareTo("parseFloat")==0)
   		 	 holdResult = globalFunctions.parseFloat(firstArg);
   		 else
   		 if (name.compareTo("parseInt")==0)
   		 	 if (args.length==2)
   		 	 holdResult = globalFunctions.parseIntRadix(firstArg,args[1]);
   		 	 else
   		 	 holdResult = globalFunctions.parseInt(firstArg);
   		 else
   		 if (name.compareTo("isFinite")==0)
   		 	 holdResult = globalFunctions.isFinite(firstArg);
   		 else
   		 if (name.compareTo("isNaN")==0)
   		 	 holdResult = globalFunctions.isNaN(firstArg);
   		 else
   		 if (name.compareTo("ScriptEngine")==0)
   		 	 holdResult = getScriptEngine();
   		 else
   		 if (name.compareTo("ScriptEngineBuildVersion")==0)
   		 	 holdResult = getBuildVersion();
   		 else
   		 if (name.compareTo("ScriptEngineMajorVersion")==0)
   		 	 holdResult = getMajorVersion();
   		 else
   		 if (name.compareTo("ScriptEngineMinorVersion")==0)
   		 	 holdResult = getMinorVersion();
   		 else
   		 if (name.compareTo("eval")==0)
   		 {
   		   holdResult = host.context.executeBlock(firstArg);	
   		 }
   		 else
   		 if (name.compareTo("RuntimeObject")==0)
   		 {
   		 	 ArrayObject array = new ArrayObject();
   			 holdResult = array.fillFromScope(host.context.environment,firstArg,host.context);
   		 }
   		 return holdResult;
  	}
}
