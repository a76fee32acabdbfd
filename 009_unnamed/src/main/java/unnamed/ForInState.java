/*
 * Keeps per-loop state for a script runner: a stack of values filled by pushValue and emptied by
 * popIfMatch or pop, plus an enumerator that iterateNext creates lazily to walk a kind-32
 * collection. Results are reported as the ints 3 and 2. setContext must be called before
 * popIfMatch, the test methods or pushReference, because context starts null.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

import script.dT.basicData;

public class ForInState implements basicData {
   public ScriptRunner context = null;
   public ValueEnumerator enumerator = null;
   public Stack stack = new Stack();

   /**
    * Compares value with the stack top through equalTo, where a d of 1.0 means they match. An
    * empty stack returns 3, and a mismatch returns 2 and leaves the stack alone. A match of the
    * same type pops and returns 3. For example, a type-4 and a type-7 value that compare equal are
    * popped, but equal values of any other two differing types return 2 without popping.
    */
   public int popIfMatch(halctype value) throws halcexcep {
      if(this.stack.isEmpty()) {
         return 3;
      } else {
         halctype top = (halctype)this.stack.peek();
         boolean matches = this.context.expressionOps.equalTo(value, top).d == 1.0D;
         if(matches) {
            // numeric types (4, 5, 7) match each other regardless of the exact type
            if((value.type == 4 || value.type == 5 || value.type == 7) && (top.type == 4 || top.type == 5 || top.type == 7)) {
               this.stack.pop();
               return 3;
            }

            if(value.type != top.type) {
               return 2;
            }

            this.stack.pop();
            return 3;
         } else {
            return 2;
         }
      }
   }

   public int pop() {
      if(this.stack.isEmpty()) {
         return 3;
      } else {
         this.stack.pop();
         return 3;
      }
   }

   /**
    * Copies the current element's d, type, s and obj into target in place, then advances. The
    * enumerator is reset to null when the elements run out, when the collection is not kind 32, or
    * when an exception occurs, so a later call restarts at index 0.
    */
   public int iterateNext(halctype target, halctype collection) {
      if(ValueConversions.getKind(collection) == 32) {
         try {
            if(this.enumerator == null) {
               this.enumerator = ((halccollection)collection.obj).newEnum();
               this.enumerator.moveTo(0);
            }

            if(this.enumerator.hasMore()) {
               halctype current = this.enumerator.current();
               target.d = current.d;
               target.type = current.type;
               target.s = current.s;
               target.obj = current.obj;
               this.enumerator.advance();
               return 3;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.enumerator = null;
      return 2;
   }

   public int testInitial(halctype value) {
      return this.context.expressionOps.toBoolean(value)?3:2;
   }

   public int testOperand(halctype value) {
      return this.context.expressionOps.toBoolean(value)?3:2;
   }

   /**
    * Pushes value, or a new type-1 value when it is null, and then the name of the current scope's
    * owner, so the name ends up above the value.
    */
   public void pushReference(halctype value) {
      String name = this.context.context.currentScope.owner.name;
      if(value == null) {
         halctype empty = new halctype();
         empty.type = 1;
         this.context.context.resultStack.push(empty);
      } else {
         this.context.context.resultStack.push(value);
      }

      this.context.context.resultStack.push(name);
   }

   public void setContext(ScriptRunner context) {
      this.context = context;
   }

   public void pushValue(halctype value) {
      this.stack.push(value);
   }

   public int testResult(halctype value) {
      return this.context.expressionOps.toBoolean(value)?3:2;
   }

   public ForInState() {
   }
}
