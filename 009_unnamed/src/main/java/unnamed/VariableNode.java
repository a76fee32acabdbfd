/*
 * A named variable that is a node in two structures at once: left and right link it into its
 * scope's binary search tree ordered by name, children holds the root of the tree of variables it
 * contains, and parent points at the scope it was declared in. A new node holds an undefined value
 * (type 1, string "undefined") with flags and state 0, and findInScope treats only state 0 as
 * live.
 */
package unnamed;

import halc.datatype.halctype;

import script.dT.basicData;

public class VariableNode implements basicData
{
   public String name;
   public int flags;
   public int state;
   public VariableNode left;
   public VariableNode right;
   public VariableNode middle;
   public VariableNode children;
   public VariableNode parent;
   public halctype value;
   public VariableNode elements[];
   public String propertyNames[];
   public SourceLocation extra;
   
   public VariableNode(String varName)
   {
       name = varName;
       flags = 0;
       state = 0;
       left = null;
       right = null;
       children = null;
       parent = null;
       value = new halctype();
       value.type = 1;
       value.s = "undefined";
       elements = null;
       propertyNames = null;
       extra = null;
   }
   
   /**
    * Copies flags, state, value, propertyNames and extra into node and returns it, leaving name
    * and every link alone; value is cloned but the propertyNames array and extra are shared.
    * Returns null if cloning the value throws.
    */
   public VariableNode copyInto(VariableNode node)
   {
         try
         {
            node.flags = flags;
            node.state = state;
            node.value = (halctype)value.clone();
            node.propertyNames = propertyNames;
            node.extra = extra;
         }
         catch(Exception e)
         {
             e.printStackTrace();
             node = null;
         }
        return node;
   }
}
