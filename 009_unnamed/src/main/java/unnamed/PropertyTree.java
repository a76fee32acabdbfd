package unnamed;

import halc.datatype.halctype;

/**
 * Unbalanced binary search tree keyed by String.compareTo, so lookups are case-sensitive and
 * insertion order decides the depth.
 */
public class  PropertyTree {

  public String key;  //property name
  public boolean deletable;
  public halctype value; //property value
  public PropertyTree left;
  public PropertyTree right;
  public NameList names = new NameList();
  public NameList values = new NameList();


  public PropertyTree(String theKey){
    key = theKey;
	// The placeholder key is never listed, so only real names go into names.
	if(!theKey.equals("a s p")&&!names.contains(theKey))
      names.add(theKey);
    value = null;
    left = null;
    right = null;
    deletable = true;
  }

  private PropertyTree findNode(String theKey){
	//find node
	PropertyTree parent_this = this;    
	int s = -1;
        
      while(parent_this != null){
		if((s = theKey.compareTo(parent_this.key)) == 0) 
		  return parent_this;
		else
          if(s < 0){
		    parent_this = parent_this.left;
	      }
	      else{
		    parent_this = parent_this.right;
	      }
      }
	  return null;
  }	

  


  private PropertyTree insert(String theKey, halctype theValue){
	PropertyTree parent = null;	
	PropertyTree this_local = this;
    int s = -1;
      // Only this node's lists are updated, so getKeys and getValues are meaningful on the root. A
      // repeated name takes its new value in values, counted from the end, as a root made with its
      // own key lists that key without a value.
      int at = names.indexOf(theKey);
      if(at == -1){
        names.add(theKey);
		values.addValue(theValue);
      }else if(names.size() - at <= values.size()){
        values.set(values.size() - names.size() + at, theValue);
      }
	  if(!this_local.key.equals("a s p")){
	    while(this_local!=null){
	    s = theKey.compareTo(this_local.key);
        parent = this_local; 
        if(s>0){
		  this_local = this_local.right;
	    }
        else{
          if(s<0){
		    this_local = this_local.left;
	      }
	      else{
		    return this_local;
	      }
		}
      }
      if(s>0){
	    parent.right = new PropertyTree(theKey);
        return parent.right;
      }
      else{
        parent.left = new PropertyTree(theKey);
        return parent.left;
	  }
		}else{ 
			// The root placeholder node takes the first key
			this_local.key = theKey;
		}
	return this_local;
  }

  /**
   * Removal only nulls the value. The node and its name stay, so find still returns the node and
   * getKeys still lists it. Returns false for an absent or non-deletable key.
   */
  public boolean remove(String theKey){
    PropertyTree temp = findNode(theKey);
    if (temp == null) return false;
    else 
	  if(temp.deletable==false) return false;	
	  else 
        temp.value = null; 
    return true;       
  }

  public PropertyTree find(String theKey){
  	return findNode(theKey);
  }

  
  /**
   * For an existing key this overwrites the value on the node already in the tree.
   */
  public PropertyTree put(String theKey, halctype theValue){
	PropertyTree temp = insert(theKey,theValue);
    temp.value = theValue;	
	return temp;
  }

  public halctype getValue(String theKey){
	PropertyTree temp = findNode(theKey);
	if(temp!=null)	
      return temp.value;
    
    return null;
  }
  
  public NameList getKeys(){

    return names;
  }

  public NameList getValues(){	
		
	return values;
  }
 
}
