/*
 * Holds a function's prototype as a property tree and exposes it through the script host's wrapper
 * interface. Named reads try the tree first and then fall back to synthetic prototype and
 * constructor values, writes go straight into the tree, and delete is routed through invokeM.
 * setOwner must be called before getDeftProp or a constructor read, since both use the owner
 * function object.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import ijscript.object.JObj;

import script.dT.basicData;

public class FunctionPrototype implements basicData, halcwrap {

  /**
   * Keyed by the name given to the constructor; unless that is the placeholder key, the name
   * becomes a root entry with no value.
   */
  public PropertyTree properties;
  public FunctionObject owner;
  public String propNames[];

  public FunctionPrototype(String s) {
    properties = new PropertyTree(s);
  }

  public void addRef(int a) {
  }

  public halctype deleteProperty(halctype var){

    String name = var.s;
    halctype result = new halctype();
    result.type = 2;
    // remove answers false both for an absent name and for one marked not deletable, so either
    // case yields 0; a removed entry keeps its node but loses its value.
    result.d = (properties.remove(name) == true ? 1 : 0);
    return result;
  }

  public void destroy() {
  }

  public halctype getDeftProp() throws halcexcep {
    // The default value depends only on the owner's name, so an owner not matched below gets null.
    String ownerName =owner.getName();
    if(ownerName.equals("Boolean")){
      halctype item = new halctype();
      item.d = 0;
      item.type = 34;
      return item;
    }
    else if(ownerName.equals("Number")) {
      halctype item = new halctype();
      item.d = 0;
      item.type = 39;
      return item;
    }
    else if(ownerName.equals("Date")) {
      halctype item = new halctype();
      if(((FunctionObject)owner).enabled)
      {
        item.obj = new JObj();
        item.type = 32;
      }
      else
      {
          item.d = 0;
          item.type = 9;
      }

      return item;
    }
    else if(ownerName.equals("Object")|ownerName.equals("Enumerator")){
      halctype item = new halctype();
      item.type = 12;
      item.s = "[Object Object]";
      return item;
    }
    else return null;
  }

  public halctype call(halctype var[]) throws halcexcep {
    return null;
  }

  public String[] getMethodNames() {
    return null;
  }

  public Object getObject() {
    return this;
  }

  public halctype getProp(String name) throws halcexcep {
    halctype item = properties.getValue(name);
    // A name whose stored value is null, a deleted one included, falls through to the synthetic
    // answers below; prototype and constructor match case-insensitively.
    if(item != null) return item;
    if(name.equalsIgnoreCase("prototype")) {
      item = new halctype();
      item.type = 1;
      return item;
    }
    if(name.equalsIgnoreCase("constructor")) {
      item = new halctype();
      item.type = 15;
      item.obj = (Object)owner;
      return item;
    }

    return null;
  }

  public String[] getPropNames() {
    NameList names = properties.getKeys();
    // The array is rebuilt on each call from the tree's key list and is also kept in propNames.
    propNames = new String[names.size()];
    names.copyInto(propNames);
    return propNames;
  }
	
  public PropertyTree findProperty(String name){
    return properties.find(name);
  }
  public PropertyTree getProperties(){
	return properties;  
  }

  //get the object`s type name
  public String getTypeName(){
    return "JScriptTypeInfo";
  }


  public boolean hasDefProp() {
    return false;
  }

  public boolean hasRef() {
    return false;
  }

  public halctype invokeM(String name, halctype var) throws halcexcep {
    if(name.equals("delete"))
      return deleteProperty(var);
    return null;
  }

  public halctype invokeM(String name, halctype var[]) throws halcexcep {
    return null;
  }

  public void setOwner(FunctionObject obj){
    owner = obj;
  }
  public void setDeftProp(halctype var) throws halcexcep {
  }

  public void setElements(halctype var[]) throws halcexcep {
  }

  public void setProp(String name, halctype var)throws halcexcep {
    properties.put(name, var);
  }

  public void setProp(String name, halctype var[])throws halcexcep {
  }

  public String toString(){
    return "function Prototype() {\n [native code] \n }\n";
  }

}
