/*
 * Acts as a script object backed by a SymbolMap of named properties and connected to the runtime
 * through the halcwrap interface. Property reads check the map first and fall back to built-in
 * values for "prototype" and "constructor". The default value, which TypeConverter obtains through
 * getDeftProp when it converts an object, is chosen by the name of the owner constructor, so
 * setOwnerConstructor must have been called first. Deletion goes through invokeM("delete"), and
 * several other interface methods are empty or return null.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

import util.vect.HalcVector;

public class JScriptFunction implements halcwrap, basicData {

        /**
         * Created by the constructor from propname. It is the single store that setProp, getProp,
         * deleteProperty, getKeys, getValues and getPropNames all read or change.
         */
        public SymbolMap properties=null;

                            /**
                             * getDeftProp calls getName on this reference, so it has to be set
                             * before a default value is requested.
                             */
                            public JsFunction ownerConstructor;                                               
		public String[] propertyNames; //for getPropNames() method
	public	String getTypeName() { return "JScriptTypeInfo"; }
                /**
                 * The constructor name is matched exactly. Boolean gives type 34 and Number gives
                 * type 39, each with d 0, and TypeConverter.getBaseType folds these to 2 and 7
                 * (34&31 and 39&31). Date gives a wrapped ScriptObject of type 32 when the
                 * constructor is hidden, and otherwise type 9 with 0. Object and Enumerator give
                 * the string "[Object Object]" of type 12. Any other name gives null.
                 */
                public halctype getDeftProp() throws halcexcep {
                    String name=ownerConstructor.getName();
  if (name.equals("Boolean")) {
                                        halctype tipa = new halctype();
                                        tipa.d=0.0;                                               
                                        tipa.type=34;
                                        return tipa;
                                        }
  if(name.equals("Number")) {
                                        halctype tipa = new halctype();
                                        tipa.d=0.0;
                                        tipa.type=39;
                                        return tipa;
                                        }
  if(name.equals("Date")) { 
                                        halctype tipa = new halctype();
		if (ownerConstructor.hidden) {
		      tipa.obj=new ScriptObject();
		      tipa.type=32;
		}
		else {
		      tipa.d=0.0;                                           
		      tipa.type=9;
		}
		    return tipa;
		}                               
  if(name.equals("Object")|name.equals("Enumerator")){  
                                        halctype tipa = new halctype();
                    tipa.type=12;
                    tipa.s="[Object Object]";
                    return tipa;
                    }
   return null;
        }
        public boolean hasDefProp() { return false; }
                public void setDeftProp(halctype v) throws halcexcep {
                    return;
      }

	//constructor
	public JScriptFunction(String propname) {
		properties=new SymbolMap(propname);
	}

	public void setArguments(halctype[] obar) throws halcexcep {
	}

	public void setOwnerConstructor(JsFunction proto){
  ownerConstructor=proto;
 }

	public void setProp(String name, halctype v) throws halcexcep {

		properties.put(name, v);
	}


	/**
	 * A stored property always wins, so a stored "prototype" hides the fallback. The fallbacks
	 * ignore case: "prototype" gives a fresh value of type 1, "constructor" gives type 15 wrapping
	 * ownerConstructor, and any other missing name gives null.
	 */
	public halctype getProp(String name) throws halcexcep {
		halctype answ;

		if ((answ=properties.get(name))!=null) return answ;
		else if (name.equalsIgnoreCase("prototype")) {
		answ = new halctype();
	  answ.type=1;
		return answ;
		}
		else if (name.equalsIgnoreCase("constructor"))  {
		                                                answ = new halctype();
		                                                answ.type=15;
		                                                answ.obj=this.ownerConstructor;
		                                                return answ;
		                                                }
  else return null;
}

	public void setProp(String propertyName, halctype[] oa) throws halcexcep {
	}

                public SymbolMap getProperties() {return properties;}
                public HalcVector getKeys() {return properties.getKeys();}
                public HalcVector getValues() {return properties.getValues();}

                public SymbolMap getProperty(String propertyName) {
                        return properties.find(propertyName);
                }

	// methods for halcwrap interface
	public Object getObject(){
		return this;
	}


	public void destroy() {
	}

	public void addRef(int index) {
	}
	
	
	public boolean hasRef() {
		return false; 
	}
	                                    
	/**
	 * Only the string field of the argument is used as the key. The result has type 2 with d 1
	 * when the map reports a removal and 0 otherwise.
	 */
	public halctype deleteProperty(halctype name) {
		halctype deleteAnswer= new halctype();   
    deleteAnswer.type=2;
		deleteAnswer.d=properties.remove(name.s)?1d:0d;
		return deleteAnswer;
	}

        /**
         * Rebuilds the array from the current keys on every call and keeps it in propertyNames,
         * replacing the earlier array.
         */
        public String[] getPropNames() {
                HalcVector tmp=properties.getKeys();
                propertyNames=new String[tmp.size()];
                tmp.copyInto(propertyNames);
                return propertyNames;
        }
        

	/**
	 * Only the exact name "delete" is handled; any other method name returns null.
	 */
	public halctype invokeM(String methodName, halctype oa)throws halcexcep {

			if (methodName.equals("delete")) return deleteProperty(oa);
			return null;
		}

	public halctype invokeM(String methodName, halctype[] args) throws halcexcep {
		return null;
	}
	        
	public String[] getMethodNames() {                                      
		return null;
	}
        

	public halctype callFunction(halctype t[])throws halcexcep{
		return null;
	}

	public String toString() {
  // Always returns this fixed text, whatever properties are stored.
  return "function Prototype() {\n [native code] \n }\n";
	}

}
