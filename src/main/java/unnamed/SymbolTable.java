/*
 * Keeps script names in a binary search tree where the field parent is the left (smaller-name)
 * link and child the right link, ordered by hcstring.compareTo. Each new symbol is also appended
 * to a slot array in insertion order. addSymbol tags a symbol's index with 0x800000 when variant_
 * is 1 and with 0x10000 otherwise, and getById strips that tag to reach the slot. lookup searches
 * by name, and clone deep-copies the slots and remaps the tree links onto the copies. releaseTree
 * and releaseSlots reset stored values, drop references on wrapped objects and clear array
 * elements. Duplicate visible names are reported through the engine's error reporter, so context
 * must be set before addSymbol can meet one.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.exception.halcexcep;

import util.hcstr.hcstring;

/**
 * Unique identifiers are recorded in a tree-structured symbol table. Each node
 * of the tree represents one name, and contains pointers to the left and right
 * subtrees. Symbols are ordered by name and found by binary search from the
 * root. Every symbol is also stored in a slot array indexed by its id.
 */
public class SymbolTable implements EngineConstants,Cloneable {

    public Symbol root = null; // root is the first variable

    public VbScriptEngine     context;    // reference to engine.

    public static int  defaultSize = 8;

    public Symbol slots[]=null;

    /**
     * Number of used slots, which is also the slot position the next new symbol receives.
     */
    public int count=0;

    public SymbolTable(){
       root=null;
       slots = new Symbol[defaultSize];
       count = 0;
    }

    public Symbol[] getSlots(){
       return slots;
    }

    public Object clone(){
        SymbolTable t;

        try {
             // Any exception during cloning makes clone return null.
             t = (SymbolTable)super.clone();

             // The array copy is shallow, so each non-null slot is then replaced by its own cloned
             // Symbol; the root and tree links of the copy are then pointed at the cloned symbols.
             t.slots =  slots.clone() ;

             for(int i=0;i<slots.length;i++){
                if(slots[i]!=null){
                  t.slots[i]=(Symbol)slots[i].clone();
                }
             }

             // copyOf maps a link that points at an original slot symbol to the copy at the same
             // position; a link already pointing elsewhere is kept as is.
             for(int i=0;i<t.slots.length;i++){
                if(t.slots[i]!=null){
                  t.slots[i].parent=copyOf(t.slots, t.slots[i].parent);
                  t.slots[i].child=copyOf(t.slots, t.slots[i].child);
                }
             }
             t.root = copyOf(t.slots, root);

             t.count = count;

             return t;
        }catch(Exception e){
         return null;
        }

    }

    /**
     * Matches s by identity against this table's slots, not the copies, so it depends on copies
     * having the same layout as slots.
     */
    private Symbol copyOf(Symbol[] copies, Symbol s){
      if(s==null) return null;
      for(int i=0;i<slots.length;i++){
        if(slots[i]==s) return copies[i];
      }
      return s;
    }

    /**
     * Returns the new symbol, or the existing symbol when the name is already present; a duplicate
     * adds no slot and keeps its old tag.
     */
    public Symbol addSymbol(String name,int  variant_) {
      Symbol current;
      Symbol parent;
      Symbol aSymbol = null;
      int compare;
      boolean left = false;

      if (root == null) {
        root = new Symbol(name);
        root.index = count;
        root.visible=true;

        slots[count++] = root;

        if(variant_==1){
           root.index = root.index|0x800000;
        }else{
           // For example, the first symbol gets index 0, tagged as 0x800000 for variant_ 1 or
           // 0x10000 otherwise.
           root.index = root.index|0x10000;
        }
        return root;
      }else {
        current = root;
        parent = current;
        for (;;) {
          if (current == null) {
            aSymbol = new Symbol(name);
            aSymbol.visible = true;
            aSymbol.index = count;

            // grow the slot array when it is full
            if(count>slots.length-1){
               Symbol tmp[] = slots;

               slots = new Symbol[tmp.length+defaultSize];

               for(int ij=0;ij<tmp.length;ij++){
               slots[ij]= tmp[ij];
               }

               tmp = null;
            }

            slots[count++] =aSymbol;
            
            if(variant_==1){
               aSymbol.index = aSymbol.index|0x800000;
            }else {
               aSymbol.index = aSymbol.index|0x10000;
            }


            // The new symbol becomes the left (parent) or right (child) link of the last node
            // visited, as chosen by the final comparison.
            if (left) {
              parent.parent = aSymbol;
              aSymbol = parent.parent;
              break;
            }
            else { // right
              parent.child = aSymbol;
              aSymbol =  parent.child;
              break;
            }
          }
          else { // current != null
            parent = current;
            compare = hcstring.compareTo(current.name, name);
            // A stored name greater than the new name sends the walk left.
            if (compare > 0) {
              current = current.parent;
              left = true;
            }
            else if (compare < 0) {
              current = current.child;
              left = false;
            }
            else { // compare == 0 duplicate entry
              // Only a visible existing name triggers the "Name redefined" report; either way the
              // existing symbol is returned.
              if (current.visible)
                context.errorReporter.reportError("Name redefined");
              aSymbol = current;
              break;
            }
          }
        } // while
      }
      return aSymbol;
    }

    public Symbol[] toArray(){
      // Copies the first count slots, so symbols come out in insertion order.
      Symbol a[] = new Symbol[count];
      System.arraycopy(slots, 0, a, 0, count);
      return a;
    }

    public Symbol getRoot(){
      return root;
    }

    /**
     * Resets each non-null element in place to type 64 with no string, zero number and no object,
     * leaving the array object itself in the value.
     */
    private void clearArray(Symbol symbol){
      halcarr arr=(halcarr)symbol.value.obj;

      int count = HalcArrayUtil.elementCount(arr);

      for(int i=0;i<count;i++){
          if(arr.array[i]!=null){
              arr.array[i].s=null;
              arr.array[i].type=64;
              arr.array[i].d=0;
              arr.array[i].obj=null;
          }
      }
    }

    private void clearValue(Symbol symbol){
      symbol.value.type = 64;
      symbol.value.d = (double) 0;
      symbol.value.s=null;
      symbol.value.obj=null;
    }

    /**
     * Any exception thrown while searching yields null.
     */
    public Symbol lookup(String name) {
     try{
      return lookupIn(root, name);
     }catch(Exception e){
      return null;
     }
    }

    public void releaseAll() {
      if (root != null)
        releaseTree(root);
    }

    public void releaseSlots() {

      Symbol symbol;
      int base;
      Object obj;

      // Walks the slots from last to first; empty slots, symbols without a value and symbols of
      // type 55 are left untouched.
      for (int i=slots.length-1;i>=0;i--) {
           symbol = slots[i];

           if(symbol==null || symbol.value==null || symbol.type==55) continue;

           base=VariantConverter.getBaseType(symbol.value);

           if (base == 16) {  // array value
             // Array values below type 1001 are reset whole, while the rest keep their array and
             // have only its elements cleared.
             if(symbol.type<1001){
                  clearValue(symbol);
              }else {
                  clearArray(symbol);
              }
              continue ;
           }

           obj = symbol.value.obj;

           if (obj != null) {
             // For base type 32 the wrapper's reference count drops by one, and it is destroyed
             // once no references remain; a non-halcwrap object only prints the cast error, and
             // its value is still cleared.
             if (base == 32) {
              try {
                ((halcwrap)obj).addRef(-1);
                if (!((halcwrap)obj).hasRef()) {
                  ( (halcwrap)obj).destroy();
                }
              }catch(ClassCastException cce){
                cce.printStackTrace();
              }
            }
          }
          clearValue(symbol);
      }
    }

    /**
     * Releases in post-order, left and right subtrees before the node itself, and recurses as deep
     * as the tree is tall.
     */
    public void releaseTree(Symbol symbol) {

      Symbol left = symbol.parent;
      Symbol right = symbol.child;

      if (left != null)
        releaseTree(left);

      if (right != null)
        releaseTree(right);

      if(symbol.type==55 || symbol.value==null) return;

      int  base;
      Object obj;

      base  = VariantConverter.getBaseType(symbol.value);
     try {
      obj = symbol.value.obj;

      if (base == 16) {  // array value

          if(symbol.type<1001){
              clearValue(symbol);
          }else {
              clearArray(symbol);
          }
          return ;
      }

      if (obj != null) {
       if (base == 32) {

        ((halcwrap)obj).addRef(-1);

        if (!((halcwrap)obj).hasRef()) {
          ( (halcwrap)obj).destroy();
        }
       }
      }

      clearValue(symbol);

      return ;
     }catch(ClassCastException cce){
     }

    }

    public Symbol getById(int i)throws halcexcep{
      Symbol aSymbol=null;
      int idx=0;

      // Ids of 0x800000 or more lose that tag, and others lose 0x10000; for example, 0x800003 and
      // 0x10003 both give slot 3, and a negative id gives null.
      if(i>=0x800000){
          idx = i^0x800000;
      }else{
          idx = i^0x10000;
      }

      if(idx<0) return null;

      aSymbol=slots[idx];

      return aSymbol;
    }

    public Symbol lookupIn(Symbol symbol, String name) {
      int compare;

      if (symbol == null) {
        return null;
      }
      else {
        // A name smaller than the node's name continues down parent (left), a larger one down
        // child (right).
        compare = hcstring.compareTo(name, symbol.name);
        if (compare == 0) // found it
          return symbol;
        else {
          if (compare < 0) // go left
            return lookupIn(symbol.parent, name);
          else {
            return lookupIn(symbol.child, name); // right
          }
        }
      }
    }
    public void setContext(VbScriptEngine context) {
      this.context = context;
    }
}
