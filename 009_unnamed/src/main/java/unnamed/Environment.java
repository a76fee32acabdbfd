/*
 * Keeps the script's variables as a tree of scopes. Each scope node holds, through children, the
 * root of a binary search tree of its variables, ordered by String.compareTo, and each variable
 * points back to its scope through parent. Lookups search the tree of currentScope, then walk
 * parent links outward, and always put currentScope back afterwards; the global variants ask the
 * host engine when no scope holds the name. declareVariable inserts into currentScope,
 * initBuiltins uses it to seed the prototype objects, copyTo deep-clones the global tree into
 * another Environment using callScope as a temporary parent pointer, and releaseAll drops
 * references held by the global variables. host must be set before initBuiltins or any lookup that
 * reaches the host.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;

import script.dT.basicData;

public class Environment implements basicData
{

     /**
      * Root scope named "global"; declareVariable puts the very first variable here and makes it
      * the current scope again.
      */
     public VariableNode globalScope;   
     /**
      * Scope where lookups and declarations start; the chain walks move it up parent links while
      * searching but restore it before returning.
      */
     public VariableNode currentScope;
     // scope used as the parent of nodes while child scopes are cloned
     public VariableNode callScope;
     /**
      * Engine that supplies the builtin objects and the host lookups; it is assigned through
      * setHost or copied by copyTo.
      */
     public ScriptEngine host = null;
    // names declared in script
    public ObjectList declaredNames;
    
    
    /**
     * Starts with currentScope on the empty global scope; callScope stays null until copyTo sets
     * it.
     */
    public Environment()
    {
         globalScope = new VariableNode("global");
         currentScope = globalScope;
         
         host = null;
         
         declaredNames = new ObjectList();
    }
    
    public Environment copyTo(Environment copy)
    {
       // callScope is saved because cloneScope reads it as the parent for cloned nodes; restoring
       // it on both paths leaves this environment as it was.
       VariableNode save = callScope;
       try
       {
         // Pointing callScope at the target's root makes the top-level clones (those whose source
         // had a parent) hang under copy.globalScope rather than under this environment's root.
         callScope = copy.globalScope;
         copy.globalScope.children = cloneScope(globalScope.children);
         callScope = save;
         // The copy starts at its own global scope; host is shared by reference and declaredNames
         // goes through ObjectList.clone.
         copy.currentScope = copy.globalScope;
         copy.callScope = copy.globalScope;
         copy.host = host;
         copy.declaredNames = (ObjectList)declaredNames.clone();
         
         return copy;
       }
       catch(Exception e)
       {
           // On any exception callScope is restored and null is returned instead of the copy.
           callScope = save;
           e.printStackTrace();
           return null;
       }
    }
    
    /**
     * Declares one global variable per prototype name, each holding the builtin object that the
     * host's object context returns for that name, with flags 1. Type codes are assigned by
     * position in prototypeNames, so reordering that array changes which code each builtin gets;
     * index 0 ("Math") is also cast to MathObject and handed the engine.
     */
    public void initBuiltins()
    {
        halctype obj = null;
        VariableNode check = null;
        
        for(int c = 0, l = GlobalObject.prototypeNames.length; c < l; c++)
        {
           obj = new halctype();
           obj.s = GlobalObject.prototypeNames[c];
           obj.obj = host.getObjectContext().getBuiltin(obj.s);
           
           if(c == 0) {
               obj.type = 15;
               ((MathObject)obj.obj).setInterpreter(host);
               
           } else if(c == 1) {
               obj.type = 24;
               
           } else if(c == 2) {
               obj.type = 31;
               
           } else if(c == 3) {
               obj.type = 18;
               
           } else if(c == 4) {
               obj.type = 21;
               
           } else if(c == 5) {
               obj.type = 30;
               
           } else if(c == 6) {
               obj.type = 22;
               
           } else if(c == 7) {
               obj.type = 27;
               
           } else if(c == 8) {
               obj.type = 20;
               
           } else if(c == 9) {
               obj.type = 23;
               
           }
           
           // Goes through declareVariable, so a same-named node already in the current scope is
           // replaced by a new one.
           check = declareVariable(obj.s);
           check.value = obj;
           check.flags = 1;
        }
    }
    
    /**
     * Deep-copies a node with its left, right, middle and children subtrees. parent is not copied
     * from the source. It is taken from callScope, which is swapped to the node's clone while that
     * node's children are cloned and restored afterwards.
     */
    private VariableNode cloneScope(VariableNode scope)
    {
       VariableNode cloneScope = new VariableNode(scope.name),
                    left = null,
                    right = null,
                    middle = null,
                    children = null,
                    parent = null;
       
       left = scope.left;
       right = scope.right;
       middle = scope.middle;
       children = scope.children;
       parent = scope.parent;
       
       try
       {
           // Left and right siblings are cloned while callScope is unchanged, so they get the same
           // parent as this node: the clone of the enclosing scope.
           if(left != null)
              cloneScope.left = cloneScope(left);
           if(right != null)
              cloneScope.right = cloneScope(right);
           if(middle != null)
              cloneScope.middle = cloneScope(middle);
           if(children != null)
           {
             // Children are this node's own variables, so their clones must point back to this
             // clone rather than to the enclosing scope.
             VariableNode save = callScope;
             callScope = cloneScope;
             cloneScope.children = cloneScope(children);
             callScope = save;
           }
           if(parent != null)
               cloneScope.parent = callScope;
           
           // copyInto sets flags, state, value and propertyNames but not the links set above;
           // value is cloned while the propertyNames array is shared with the source node.
           cloneScope = scope.copyInto(cloneScope);
           
           if(cloneScope.propertyNames != null)
           {
               int i = cloneScope.propertyNames.length;
               // elements is rebuilt rather than copied so each entry points at the property node
               // inside the cloned tree; a name whose node is missing or has nonzero state gives a
               // null entry, since findInScope skips such nodes.
               cloneScope.elements = new VariableNode[i];
               
               for(int c = 0; c < i; c++)
               {
                  cloneScope.elements[c] = findInScope(cloneScope.propertyNames[c], 
                          cloneScope);
               }
           }
       }
       catch(Exception e)
       {
           // The caller stores this null as the missing subtree, for example as a null left link.
           e.printStackTrace();
           cloneScope = null;
       }
       
       return cloneScope;
    }
    
     /**
      * Searches currentScope and then each enclosing scope, returning null at once if currentScope
      * is null. A found node whose flags is not 2 has its wrapped object destroyed and its state
      * set to 1; findInScope then stops at that node and reports its scope as lacking the name.
      */
     public VariableNode resolve(String searchName)
     {
       VariableNode res = null;
       VariableNode save = currentScope;
       if(currentScope == null)
           return null;
       
       res = findInScope(searchName, currentScope);
       
       if(res == null)
       {
          while(res == null)
          {
             if(currentScope.parent != null) 
             {
                 currentScope = currentScope.parent;
                 res = findInScope(searchName, currentScope);
             } else {
                 break;
             }
          }
          
          if(res != null)
          {
             if(res.flags != 2)
             {
               // value.obj is treated as a halcwrap whenever it is non-null.
               Object o = res.value.obj;
               if(o != null)
                 ((halcwrap)o).destroy();
               
               res.state = 1;
             }
          }
      }
      else if(res.flags != 2)
      {
          Object o = res.value.obj;
          if(o != null)
            ((halcwrap)o).destroy();
          
          res.state = 1;
      }
      
      // The walk moved currentScope outward; restoring it keeps the caller's scope.
      currentScope = save;
      return res;
     }
     
     /**
      * Binary search of the variable tree rooted at n.children, case-sensitive through
      * String.compareTo. Only the exact match is examined: if its state is not 0 the search stops
      * and returns null instead of looking further. Example: with root "m" whose left is "c",
      * searching "c" compares below "m", moves left, and returns "c" if its state is 0.
      */
     public VariableNode findInScope(String name,
                                     VariableNode n)
     {
        int c = 0;
        VariableNode next = n.children,
                     item = null;
        
        while(next != null)
        {
           c = name.compareTo(next.name);
           
           if(c == 0)
           {
              if(next.state == 0)
                 item = next;
              
              break;
              
           } else if(c < 0) {
              next = next.left;
           } else {
              next = next.right;
           }
        }
        
        return item;
     }
     
     /**
      * Same outward walk as resolve but leaves the found node untouched; it expects currentScope
      * to be non-null.
      */
     public VariableNode lookupInChain(String s)
     {
         VariableNode save = null, res = null;
         save = currentScope;
         
         res = findInScope(s, currentScope);
         
         if(res == null)
         {
             while(res == null)
             {
                 if(currentScope.parent != null) {
                     currentScope = currentScope.parent;
                     res = findInScope(s, currentScope);
                 } else {
                     break;
                 }
             }
         }
         
         currentScope = save;
         return res;
     }
     
     /**
      * Inserts a fresh node into the current scope's tree and returns it. If the global scope has
      * no variables yet, the node becomes its first child whatever currentScope is, and
      * currentScope is reset to globalScope. In that case, and when the current scope is empty,
      * the node's parent is left null. Otherwise the tree is walked by String.compareTo with p
      * trailing as the parent of c.
      */
     public VariableNode declareVariable(String varName)
     {
         VariableNode d = null, c = null, p = null,
                      newVar = new VariableNode(varName);
         int comp = 0;
       
        if(globalScope.children == null)
        {
            globalScope.children = newVar;
            d = newVar;
            currentScope = globalScope;
        }
        else if(currentScope.children == null)
        {
           d = newVar;
           currentScope.children = d;
        }
        else
        {
            c = currentScope.children;
            
            while(c != null)
            {
               comp = varName.compareTo(c.name);
               
               if(comp < 0) {
                   if(c.left != null) {
                       p = c;
                       c = c.left;
                   } else {
                       break;
                   }
               } else if(comp > 0) {
                  if(c.right != null) {
                      p = c;
                      c = c.right;
                  } else {
                      break;
                  }
               } else if(comp == 0)
               {
                  // An equal name is replaced: the new node takes the old node's left and right
                  // subtrees and its slot under p (or the scope root), so the old node, with its
                  // value and children, leaves the tree.
                  newVar.parent = currentScope;
                  newVar.left = c.left;
                  newVar.right = c.right;
                  if(p == null)
                      currentScope.children = newVar;
                  else if(p.left == c)
                      p.left = newVar;
                  else
                      p.right = newVar;
                  d = newVar;
                  break;
               }
            }
            
            // Example: declaring "b" into a tree with root "m" whose left is "c": "b" < "m" moves
            // to "c", "b" < "c" finds no left child and stops, so comp is negative and "b" becomes
            // c.left.
            if(d == null)
            {
                d = newVar;
                
                if(comp < 0)
                   c.left = d;
                else
                   c.right = d;

                d.parent = currentScope;
            }
        }
        
        return d;
     }
     
    public void releaseAll()
    {
      // Only the global scope's own variable tree is released; releaseTree does not follow
      // children into nested scopes.
      if(globalScope == null)
          return;
      
      releaseTree(globalScope.children);
    }
    
    /**
     * Post-order over left and right links, subtrees first and then this node. A node holding an
     * object drops one reference, destroys the object when none remain and clears value.obj;
     * exceptions on a node are swallowed.
     */
    public void releaseTree(VariableNode tree)
    {
        if(tree == null)
            return;
        
        VariableNode left = null, right = null;
        
        left = tree.left;
        right = tree.right;
        
        if(left != null)
           releaseTree(left);
        
        if(right != null)
            releaseTree(right);
        
        try
        {
         Object o = tree.value.obj;
 
         if(o != null) 
         {
             // An object that already has no references is left as is, and returning here also
             // skips the flags 2 reset below.
             if (!((halcwrap)o).hasRef()) {
                 return;
             }

            ((halcwrap)o).addRef(-1);

            if(!((halcwrap)o).hasRef())
              ((halcwrap)o).destroy();
            
            tree.value.obj = null;
         }
         
         // For flags 2 the string slot is set back to the variable's name.
         if(tree.flags == 2)
             tree.value.s = tree.name;
        }
        catch(Exception e)
        {}
    }

    /**
     * Only the current scope is searched, not its parents, so a name found only in an outer scope
     * gets a new node in the current one.
     */
    public VariableNode lookupOrDeclare(String varName)
    {
        VariableNode resolved = null;
        
        // With no variables yet, declareVariable places the node in the global scope.
        if(globalScope.children == null)
        {
            resolved = declareVariable(varName);
            return resolved;
        }
        
        resolved = findInScope(varName, currentScope);
        
        if(resolved == null)
            resolved = declareVariable(varName);
        
        return resolved;
    }

    /**
     * Searches the scope chain like lookupInChain, then asks host.host.lookupObject with the
     * lower-cased name and wraps a hit in a new node that belongs to no scope. With currentScope
     * null only the host is asked.
     */
    public VariableNode resolveGlobal(String globalName)
    {
        VariableNode res = null, save = currentScope;

        halctype value = null;
        Object otmp = null;
        
        if(currentScope == null)
        {
           otmp = host.host.lookupObject(globalName.toLowerCase());

           if(otmp != null)
           {
              res = null;
              value = ValueConversions.fromJavaObject(otmp);
              
              value.s = globalName;

              if(value != null)
              {
                 // wrap the host value in a detached node
                 res = new VariableNode(globalName);
                 res.value = value;
              }
              
              return res;
           }
           
           return null;
        }
 
        res = findInScope(globalName, currentScope);

        if(res == null)
        {
           while(res == null)
           {
              if(currentScope.parent != null)
              {
                  currentScope = currentScope.parent;
                  res = findInScope(globalName, currentScope);
              } else {
                  break;
              }
           }
        }
        
        currentScope = save;

        if(res == null)
        {
           otmp = host.host.lookupObject(globalName.toLowerCase());

           if(otmp != null)
           {
              res = null;
              value = ValueConversions.fromJavaObject(otmp);
              
              value.s = globalName;
              if(value != null)
              {
                 // wrap the host value in a detached node
                 res = new VariableNode(globalName);
                 res.value = value;
              }
           }
        }

        return res;
    }
    
    /**
     * Same chain search as resolveGlobal but with a wider host fallback, tried in order: getObject
     * with the exact name, invoke with the name, then lookupObject with the lower-cased name. A
     * type 16 result from invoke gets the object context registered on its array and becomes type
     * 17. An exception stops the fallback and keeps whatever value was obtained by then.
     */
    public VariableNode resolveHostValue(String globalName)
    {
      VariableNode res = null,
              save = currentScope;
       halctype value = null;
       Object o = null,
              otmp = null;
       
       if(currentScope == null)
       {
          try
          {
            o = host.host.getObject(globalName);
            
            if(o == null) {

                value = host.host.invoke(1, globalName, null, false);

            if(value == null)
            {
               otmp = host.host.lookupObject(globalName.toLowerCase());

               if(otmp != null) 
               {
                   value = ValueConversions.fromJavaObject(otmp);
                   value.s = globalName;
               }
            }
            else if(value.type == 16)
            {
                // host arrays are registered with the object context
                GlobalScope root = host.getObjectContext();
                ((halcarr)value.obj).setCtoreg(root);
                value.type = 17;
                value.s = globalName;
            }
            } else {
                // The object from getObject is stored without setting type, so it keeps the type a
                // new halctype starts with.
                value = new halctype();
                value.obj = o;
                value.s = globalName;
            }

          }
          catch(Exception e)
          {}
          
          if(value != null)
          {
             res = new VariableNode(globalName);
             res.value = value;
             return res;
          }
          
          return null;
       }

        res = findInScope(globalName, currentScope);
        
        if(res == null)
        {
           while(res == null)
           {
              if(currentScope.parent != null)
              {
                  currentScope = currentScope.parent;
                  res = findInScope(globalName, currentScope);
              } else {
                  break;
              }
           }
        }
        
        currentScope = save;
        
        if(res == null)
        {
          try
          {
            o = host.host.getObject(globalName);
            
            if(o == null) {

                value = host.host.invoke(1, globalName, null, false);
                // Only this branch passes invoke's type through pubopt.getTrueType before the type
                // 16 test.
                if(value != null)
                    value.type = pubopt.getTrueType(value.type);

            if(value == null)
            {
               otmp = host.host.lookupObject(globalName.toLowerCase());

               if(otmp != null) 
               {
                   value = ValueConversions.fromJavaObject(otmp);
                   value.s = globalName;
               }
            }
            else if(value.type == 16)
            {
                // host arrays are registered with the object context
                GlobalScope root = host.getObjectContext();
                ((halcarr)value.obj).setCtoreg(root);
                value.type = 17;
                value.s = globalName;
            }
            } else {
                value = new halctype();
                value.obj = o;
                value.s = globalName;
            }
          }
          catch(Exception e)
          {}
          
          if(value != null)
          {
             res = new VariableNode(globalName);
             res.value = value;
             return res;
          }
          
          return null;
       }
        
        return res;
    }
    
    // collects the names in the tree that are not built-in prototypes
    public ObjectList collectNames(VariableNode scope)
    {
       // Appends to the shared declaredNames list and returns it, so repeated calls keep adding to
       // the same list. Nodes are visited left subtree, right subtree, then the node; children are
       // not followed, and a null tree adds nothing.
       if(scope == null)
           return declaredNames;
       
       VariableNode left = null, right = null;
       
              left = scope.left;
              right = scope.right;
              
       if(left != null)
           collectNames(left);
       
       if(right != null)
           collectNames(right);
       
       // isPrototypeName matches exactly the ten names initBuiltins declares, so those builtins
       // are left out.
       if(!GlobalObject.isPrototypeName(scope.name))
       {
         declaredNames.add(scope.name);
       }
       
       return declaredNames;
    }
    
    public void setHost(ScriptEngine host)
    {
        this.host = host;
    }
}
