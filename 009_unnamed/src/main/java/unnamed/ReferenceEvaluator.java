/*
 * Evaluates chained references (property reads, indexed items, calls, deletes and assignments)
 * through three parallel stacks. valueStack holds operands, opcodes holds the pending operation
 * and counts holds how many operands that operation owns: 1 for a call with arguments, 2 for a
 * call without, 3 for a member pair, 4 for item access. Each step method reads the pending
 * operation with peekOp and its count with getArgCount, resolves it, and usually starts a new
 * operation whose operand is the result so far. Index and call arguments live in the runner's own
 * valueStack as groups behind markers. recordOperand fills frames, which are searched for an
 * implicit owner.
 */
package unnamed;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import ijscript.object.JObj;

import java.util.Stack;

import script.dT.basicData;

public class ReferenceEvaluator implements basicData {
   public Stack valueStack = new Stack();
   /**
    * Operands added by recordOperand, searched in insertion order for an owner while hasPending is
    * true.
    */
   public ObjectList frames = new ObjectList(3, 3);
   /**
    * Becomes true on the first recordOperand and false once popFrame leaves frames empty.
    */
   public boolean hasPending = false;
   /**
    * While true, evaluateGet returns its input unchanged; deleteProperty sets it back to false.
    */
   public boolean suspended = false;
   public IntStack opcodes = new IntStack();
   public IntStack counts = new IntStack();
   public ScriptRunner context;
   /**
    * Set by getCurrentProperty when there is no current object, so that the next applyBinary on an
    * empty opcode stack looks the member up as a scope variable.
    */
   public boolean awaitingProperty = false;

   public void recordOperand(halctype operand) {
      this.frames.add(operand);
      this.hasPending = true;
   }

   /**
    * Starts a member pair only when some frame owns name, as found by findMember. It pushes count
    * 0, then owner and name (count 2), then opcode 3, so the next step reads owner.name. In every
    * other case it returns null and leaves the stacks untouched.
    */
   public halctype resolveTarget(halctype name) {
      if(this.hasPending) {
         halctype owner = this.findMember(name);
         if(owner == null) {
            return null;
         }
         this.setCount(0);
         this.pushValue(owner);
         this.pushValue(name);
         this.setOp(3);
         return name;
      } else {
         return null;
      }
   }

   /**
    * With no pending opcode, the name is removed from the current scope. For opcode 3, the pair is
    * popped in reverse push order (property first, then the object reference), the reference is
    * resolved through variables.lookup, and that object's delete method is invoked. For opcode 4,
    * the argument group is popped first, then the lone collection operand, and args[0] is deleted.
    * Any other shape yields null. Both returning paths clear suspended.
    */
   public halctype deleteProperty(halctype name) throws halcexcep {
      int op = this.peekOp();
      if(op == -1) {
         this.context.context.currentScope.deleteVariable(name.s);
         this.suspended = false;
         return name;
      } else {
         int argCount = this.getArgCount();
         halctype result = null;
         switch(op) {
         case 3:
            if(argCount == 2) {
               halctype property = this.popValue();
               halctype objectRef = this.popValue();
               halctype target = this.context.variables.lookup(objectRef);
               if(target.obj != null) {
                  result = ((halcwrap)target.obj).invokeM("delete", property);
               }
            }
            break;
         case 4:
            halctype[] args = this.context.valueStack.popArguments();
            if(argCount == 1) {
               halctype objectRef = this.popValue();
               halctype target = this.context.variables.lookup(objectRef);
               if(target.obj != null) {
                  result = ((halcwrap)target.obj).invokeM("delete", args[0]);
               }
            }
         }

         this.suspended = false;
         return result;
      }
   }

   /**
    * Turns the pending reference into a value. For opcodes 1 and 2, a single operand goes through
    * invokeGetter and a target/member pair through invokeMethod; opcode 1 passes withArgs true.
    * Opcode 3 reads the property, or gives a type-1 value when the owner has no object. Opcode 4
    * calls getItem with the first argument for kinds 16 and 17. A count that fits none of these
    * shapes returns null.
    */
   public halctype evaluateGet(halctype value) throws halcexcep {
      halctype result = null;
      if(this.suspended) {
         return value;
      } else {
         int op = this.peekOp();
         if(op == -1) {
            return value;
         } else {
            int argCount = this.getArgCount();
            switch(op) {
            case 1:
            case 2:
               if(argCount == 1) {
                  halctype target = this.popValue();
                  if(op == 2) {
                     result = this.invokeGetter(target, false);
                  } else if(op == 1) {
                     result = this.invokeGetter(target, true);
                  }
               } else if(argCount == 2) {
                  halctype member = this.popValue();
                  halctype target = this.popValue();
                  if(op == 2) {
                     result = this.invokeMethod(target, member, false);
                  } else if(op == 1) {
                     result = this.invokeMethod(target, member, true);
                  }
               }
               break;
            case 3:
               if(argCount == 2) {
                  halctype[] pair = new halctype[argCount];
                  pair[1] = this.popValue();
                  pair[0] = this.popValue();
                  this.ensureObject(pair[0]);
                  if(pair[0].obj == null) {
                     result = new halctype();
                     result.type = 1;
                  } else {
                     result = ((halcwrap)pair[0].obj).getProp(pair[1].s);
                  }
               }
               break;
            case 4:
               halctype collection = this.popValue();
               if(ValueConversions.getKind(collection) == 1) {
                  this.context.errorHandler.raise("Variable is undefined or Variable is not an object");
               }

               if(ValueConversions.getKind(collection) == 16 || ValueConversions.getKind(collection) == 17) {
                  halctype[] args = this.context.valueStack.popArguments();
                  if(args.length >= 1) {
                     this.ensureObject(collection);
                     result = ((halcwrap)collection.obj).invokeM("getItem", args[0]);
                  }
               }
            }

            return result;
         }
      }
   }

   /**
    * Switches into item access. With no opcode, value becomes the lone operand of a new opcode 4.
    * From a member pair, the property is read and becomes that operand. From opcode 4 with a
    * kind-16 collection, the top argument group (saved) is popped first and the group beneath it
    * supplies this index. Once the item is fetched, saved is pushed back behind a -1 marker, so it
    * stays available to the following step.
    */
   public halctype evaluateItem(halctype value) throws halcexcep {
      int op = this.peekOp();
      switch(op) {
      case -1:
         this.setOp(4);
         this.setCount(0);
         this.pushValue(value);
         break;
      case 3:
         if(this.getArgCount() == 2) {
            halctype[] pair = new halctype[2];
            pair[1] = this.popValue();
            pair[0] = this.popValue();
            this.ensureObject(pair[0]);
            if(pair[0].obj == null) {
               this.context.errorHandler.raise("Variable is undefined or Variable is not an object");
            }
            halctype property = ((halcwrap)pair[0].obj).getProp(pair[1].s);
            value = property;
            this.setOp(4);
            this.setCount(0);
            this.pushValue(property);
         } else {
            value = new halctype();
         }
         break;
      case 4:
         // The count is read and discarded; only the collection operand matters here.
         this.getArgCount();
         halctype collection = this.popValue();
         halctype item = null;
         if(ValueConversions.getKind(collection) == 1) {
            this.context.errorHandler.raise("Variable is undefined or Variable is not an object");
         }

         if(ValueConversions.getKind(collection) == 16) {
            halctype[] saved = this.context.valueStack.popArguments();
            halctype[] args = this.context.valueStack.popArguments();
            if(args.length >= 1) {
               this.ensureObject(value);
               item = ((halccollection)collection.obj).getItem(args[0]);
            }

            this.context.valueStack.pushMarker(-1);

            for(int i = 0; i < saved.length; ++i) {
               this.context.valueStack.pushArgument(saved[i]);
            }

            this.setCount(0);
            this.setOp(4);
            this.pushValue(item);
            value = item;
         }
      }

      return value;
   }

   public int getArgCount() {
      return this.getCount();
   }

   /**
    * Extends a member chain with member. Apart from the early returns, it always ends with opcode
    * 3 and a fresh pair whose second element is member. Example a.b.c: the first call on empty
    * opcodes pushes [a, b] with count 2 and sets 3. The next call finds 3 with count 2, reads a.b
    * as r through getProp, and pushes [r, c]. A pending call (1 or 2) or item (4) is resolved
    * first, and its result becomes the owner of the pair.
    */
   public halctype applyBinary(halctype object, halctype member) throws halcexcep {
      halctype[] args = null;
      halctype result = null;
      int op = this.peekOp();
      switch(op) {
      case -1:
         // The member is resolved as a variable of the current scope, and a missing variable gives
         // a type-1 value. Opcode -1 is pushed here instead of 3.
         if(this.awaitingProperty) {
            this.setOp(-1);
            this.awaitingProperty = false;
            VariableNode variable = this.context.context.currentScope.findVariable(member.s);
            if(variable == null) {
               result = new halctype();
               result.type = 1;
               return result;
            }

            result = variable.value;
            return result;
         } else {
            this.setCount(0);
            this.pushValue(object);
            this.pushValue(member);
            break;
         }
      case 1:
      case 2:
         int argCount = this.getArgCount();
         if(argCount == 1) {
            halctype target = this.popValue();
            if(op == 2) {
               result = this.invokeGetter(target, false);
            } else if(op == 1) {
               result = this.invokeGetter(target, true);
            }
         } else if(argCount == 2) {
            halctype name = this.popValue();
            halctype target = this.popValue();
            if(op == 2) {
               result = this.invokeMethod(target, name, false);
            } else if(op == 1) {
               result = this.invokeMethod(target, name, true);
            }
         }

         this.setCount(0);
         this.pushValue(result);
         this.pushValue(member);
         break;
      case 3:
         int operandCount = this.getArgCount();
         // A count of 1 means only the owner is on the stack; restoring count 1 and then pushing
         // member makes it 2.
         if(operandCount == 1) {
            this.setCount(1);
            this.pushValue(member);
         } else if(operandCount == 2) {
            halctype property = this.popValue();
            halctype target = this.popValue();
            this.ensureObject(target);
            // An owner without an object ends the chain with an empty value and pushes no new
            // opcode.
            if(target.obj == null) {
               return new halctype();
            }

            result = ((halcwrap)target.obj).getProp(property.s);
            this.setCount(0);
            this.pushValue(result);
            this.pushValue(member);
         }
         break;
      case 4:
         this.getArgCount();
         halctype collection = this.popValue();
         // Kind 16 is indexed through halccollection.getItem with the first argument, and a pair
         // is pushed only if arguments exist. Kinds 17 and 15 pass the whole argument array to the
         // wrapper's getItem and always push a pair, whose owner is null when the collection has
         // no object.
         if(ValueConversions.getKind(collection) == 16) {
            args = this.context.valueStack.popArguments();
            if(args.length >= 1) {
               this.ensureObject(collection);
               result = ((halccollection)collection.obj).getItem(args[0]);
               this.setCount(0);
               this.pushValue(result);
               this.pushValue(member);
            }
         } else if(ValueConversions.getKind(collection) == 17) {
            args = this.context.valueStack.popArguments();
            if(collection.obj != null) {
               result = ((halcwrap)collection.obj).invokeM("getItem", args);
            }

            this.setCount(0);
            this.pushValue(result);
            this.pushValue(member);
         } else if(ValueConversions.getKind(collection) == 15) {
            args = this.context.valueStack.popArguments();
            if(collection.obj != null) {
               result = ((halcwrap)collection.obj).invokeM("getItem", args);
            }

            this.setCount(0);
            this.pushValue(result);
            this.pushValue(member);
         }
      }

      this.setOp(3);
      return member;
   }

   /**
    * Returns the runner's current object. When there is none, it returns null and sets
    * awaitingProperty for the next applyBinary.
    */
   public halctype getCurrentProperty() {
      if(this.context.context.currentObject != null) {
         return this.context.context.currentObject;
      } else {
         this.awaitingProperty = true;
         return null;
      }
   }

   /**
    * For each frame in turn, checks its method names and then its property names, ignoring case.
    * The first frame with a hit wins, so frame order decides between owners that share a name.
    */
   private halctype findMemberIgnoreCase(halctype name) {
      int count = this.frames.size();

      for(int i = 0; i <= count - 1; ++i) {
         halctype frame = (halctype)this.frames.elementAt(i);

         try {
            String[] names = ((halcwrap)frame.obj).getMethodNames();
            if(names != null) {
               int j = 0;

               for(int length = names.length; j < length; ++j) {
                  if(name.s.equalsIgnoreCase(names[j])) {
                     return frame;
                  }
               }
            }

            names = ((halcwrap)frame.obj).getPropNames();
            if(names != null) {
               int j = 0;

               for(int length = names.length; j < length; ++j) {
                  if(name.s.equalsIgnoreCase(names[j])) {
                     return frame;
                  }
               }
            }
         } catch (Exception e) {
            // frames that cannot be inspected are skipped
         }
      }

      return null;
   }

   /**
    * Compares property names exactly. The case-insensitive pass, which also covers method names,
    * runs only when no frame matches here. For example, a name Foo matches a property foo only in
    * that second pass.
    */
   private halctype findMember(halctype name) {
      int count = this.frames.size();

      for(int i = 0; i < count; ++i) {
         halctype frame = (halctype)this.frames.elementAt(i);

         try {
            String[] names = ((halcwrap)frame.obj).getPropNames();
            if(names != null) {
               int j = 0;

               for(int length = names.length; j < length; ++j) {
                  if(name.s.compareTo(names[j]) == 0) {
                     return frame;
                  }
               }
            }
         } catch (Exception e) {
            // frames that cannot be inspected are skipped
         }
      }

      return this.findMemberIgnoreCase(name);
   }

   /**
    * Kind-1 targets are reported through errorHandler. With arguments, one group is popped: two or
    * more are passed as an array, one as a single value, and none as null. Without arguments, the
    * method gets a null argument.
    */
   private halctype invokeMethod(halctype target, halctype member, boolean withArgs) throws halcexcep {
      halctype[] args = null;
      halctype result = null;
      if((short)ValueConversions.getKind(target) == 1) {
         this.context.errorHandler.raise("Variable is undefined or Variable is not an object");
      }

      this.ensureObject(target);
      if(withArgs) {
         args = this.context.valueStack.popArguments();
         if(args.length > 1) {
            result = ((halcwrap)target.obj).invokeM(member.s, args);
         } else {
            result = ((halcwrap)target.obj).invokeM(member.s, args.length == 0 ? null : args[0]);
         }
      } else {
         result = ((halcwrap)target.obj).invokeM(member.s, (halctype)null);
      }

      return result;
   }

   /**
    * Decides how to evaluate a lone operand. A nameless kind-32 collection with an object is
    * indexed by the first popped argument. If that fails, it is called as a function, like any
    * other nameless value. Named values go to invokeGlobal for global functions, then to
    * assignFromCollectionItem for isAspObject names, and otherwise to callFunction.
    */
   private halctype invokeGetter(halctype value, boolean withArgs) throws halcexcep {
      halctype result = null;
      String name = value.s;
      halctype[] args;
      // Kind 17 is tried as getItem first. If that throws, its popped arguments are restored,
      // and the name-based lookups below run.
      if(ValueConversions.getKind(value) == 17) {
         args = this.context.valueStack.popArguments();

         try {
            if(args.length > 1) {
               result = ((halcwrap)value.obj).invokeM("getItem", args);
            } else {
               result = ((halcwrap)value.obj).invokeM("getItem", args.length == 0 ? null : args[0]);
            }

            return result;
         } catch (halcexcep e) {
            // restores the arguments and falls back to the lookups below
            this.context.valueStack.pushMarker(-1);

            for(int i = 0; i < args.length; ++i) {
               this.context.valueStack.pushArgument(args[i]);
            }
         }
      }

      if(name == null) {
         if(value.obj != null && ValueConversions.getKind(value) == 32) {
            args = this.context.valueStack.popArguments();

            try {
               result = ((halccollection)value.obj).getItem(args[0]);
               return result;
            } catch (Exception e) {
               // falls back to a function call
            }
         }

         result = this.context.context.callFunction(value, false, withArgs, (halctype)null);
         return result;
      } else {
         if(GlobalObject.isGlobalFunction(name)) {
            result = this.context.globals.invokeGlobal(value, withArgs);
            return result;
         } else {
            if(GlobalObject.isAspObject(name)) {
               result = new halctype();
               this.context.globals.assignFromCollectionItem(result, value);
               return result;
            } else {
               result = this.context.context.callFunction(value, false, withArgs, (halctype)null);
               return result;
            }
         }
      }
   }

   /**
    * Global function names are invoked at once without touching these stacks. Otherwise value
    * opens a new operand group. With no opcode, a case-insensitive owner from frames (when
    * pending) is pushed ahead of it, giving count 2; otherwise the count is 1. A pending call is
    * resolved first: the top argument group belongs to the new call, so it is popped as saved, the
    * old call consumes the group beneath it, and saved is pushed back behind a -1 marker. The
    * result stays null unless a pending call was resolved.
    */
   public halctype evaluateCall(halctype value, boolean withArgs) throws halcexcep {
      halctype[] saved = null;
      String name = null;
      if(value != null) {
         name = value.s;
      }

      halctype result = null;
      if(name != null) {
         if(GlobalObject.isGlobalFunction(name)) {
            result = this.context.globals.invokeGlobal(value, withArgs);
            return result;
         }
      }

      int op = this.peekOp();
      switch(op) {
      case -1:
         this.setCount(0);
         if(this.hasPending) {
            halctype owner = this.findMemberIgnoreCase(value);
            if(owner != null) {
               this.pushValue(owner);
            }
         }

         this.pushValue(value);
         break;
      case 1:
      case 2:
         int argCount = this.getArgCount();
         saved = this.context.valueStack.popArguments();
         if(argCount == 1) {
            halctype target = this.popValue();
            if(op == 2) {
               result = this.invokeGetter(target, false);
            } else if(op == 1) {
               result = this.invokeGetter(target, true);
            }
         } else if(argCount == 2) {
            halctype member = this.popValue();
            halctype target = this.popValue();
            if(op == 2) {
               result = this.invokeMethod(target, member, false);
            } else if(op == 1) {
               result = this.invokeMethod(target, member, true);
            }
         }

         this.context.valueStack.pushMarker(-1);

         for(int i = 0; i < saved.length; ++i) {
            this.context.valueStack.pushArgument(saved[i]);
         }

         this.setCount(0);
         this.pushValue(result);
      }

      if(withArgs) {
         this.setOp(1);
      } else {
         this.setOp(2);
      }

      return result;
   }

   /**
    * Returns the opcode stack's grow() result, which peekOp treats as meaning that no opcode is
    * pending.
    */
   public boolean hasNoOps() {
      return this.opcodes.grow();
   }

   // wraps a primitive value in the matching script object
   private void ensureObject(halctype value) {
      // Values that already have an object return early unless they are kind 16; kind 16 then
      // reaches the switch but matches no case. The wrappers built here are not kept in a local:
      // each constructor receives value, and callers read value.obj afterwards. Kind 2 also passes
      // a copy of type and d. Kind 9 passes a one-element array holding a type-5 copy of d.
      byte kind = ValueConversions.getKind(value);
      if(value.obj != null && kind != 16) {
         return;
      }

      GlobalScope scope = this.context.context.getGlobalScope();
      switch(kind) {
      case 2:
         halctype copy = new halctype();
         copy.type = value.type;
         copy.d = value.d;
         new DictionaryObject(scope, copy, value, this.context.context);
         break;
      case 4:
      case 5:
      case 7:
         new JNumberWrapper(scope, value, this.context.context);
         break;
      case 9:
         halctype[] parts = new halctype[1];
         parts[0] = new halctype();
         parts[0].type = 5;
         parts[0].d = value.d;
         new DateParts(scope, parts, value, this.context.context);
         break;
      case 12:
         new StringObject(scope, value, this.context.context);
         break;
      case 32:
         new JObj(scope, value, this.context.context);
         break;
      default:
         break;
      }
   }

   public boolean isCountEmpty() {
      return this.counts.grow();
   }

   /**
    * pushValue pairs this read with setCount so that the top count rises by one.
    */
   public int getCount() {
      return this.counts.popInt();
   }

   private void setCount(int count) {
      this.counts.pushRaw(count);
   }

   public int getOpTop() {
      return this.opcodes.popInt();
   }

   /**
    * Returns null on an empty stack instead of throwing, so an operand group that is too short
    * shows up as a null target.
    */
   public halctype popValue() {
      halctype value = null;
      if(!this.valueStack.isEmpty()) {
         value = (halctype)this.valueStack.pop();
      }

      return value;
   }

   public void setOp(int op) {
      this.opcodes.pushRaw(op);
   }

   /**
    * Each push raises the top count by one. For example, setCount(0) followed by two pushes leaves
    * a count of 2, the shape that opcode 3 expects.
    */
   public void pushValue(halctype value) {
      this.valueStack.push(value);
      this.setCount(this.getCount() + 1);
   }

   /**
    * Removes the most recent frame. Once frames is empty, hasPending becomes false, which stops
    * the owner searches in resolveTarget and evaluateCall.
    */
   public void popFrame() {
      this.frames.removeAt(this.frames.size() - 1);
      if(this.frames.isEmpty()) {
         this.hasPending = false;
      }

   }

   public void setSuspended(boolean suspended) {
      this.suspended = suspended;
   }

   public void setContext(ScriptRunner context) {
      this.context = context;
   }

   /**
    * Stores value into the pending reference; with no opcode, target is assigned directly. Opcode
    * 1 with one callee rejects kind 1 and kinds 2 to 12. A kind-17 callee gets setItem with value
    * appended to the popped arguments, so args [i, j] become [i, j, value]. Other callees with
    * objects get setItem keyed by the last argument. Opcode 2 raises and then continues into
    * opcode 3, which sets the property of the pair. Opcode 4 writes by the last argument for kind
    * 16 and by the appended array for kind 17.
    */
   public void assignValue(halctype target, halctype value) throws halcexcep {
      int op = this.peekOp();
      if(op == -1) {
         this.context.expressionOps.assign(target, value);
      } else {
         int argCount = this.getArgCount();
         switch(op) {
         case 1:
            if(argCount == 1) {
               halctype callee = this.popValue();
               byte kind = ValueConversions.getKind(callee);
               if(kind == 1) {
                  this.context.errorHandler.raise("Object required");
               }

               if(kind >= 2 && kind <= 12) {
                  this.context.errorHandler.raise("Cannot assign to a function result");
               }

               if(kind == 17) {
                  halctype[] args = this.context.valueStack.popArguments();
                  if(args != null) {
                     halctype[] withValue = new halctype[args.length + 1];

                     for(int i = 0; i <= args.length - 1; ++i) {
                        withValue[i] = args[i];
                     }

                     withValue[args.length] = value;
                     if(args.length > 1) {
                        ((halcwrap)callee.obj).invokeM("setItem", withValue);
                     } else {
                        ((halcwrap)callee.obj).invokeM("setItem", withValue);
                     }
                  }
               } else if(callee.obj != null) {
                  halctype[] args = this.context.valueStack.popArguments();
                  int length = args.length;
                  ((halccollection)callee.obj).setItem(args[length - 1], value);
               }
            }
            break;
         case 2:
            this.context.errorHandler.raise("Cannot assign to a function result");
            // falls through
         case 3:
            if(argCount == 2) {
               halctype property = this.popValue();
               halctype owner = this.popValue();
               String name = property.s;
               this.ensureObject(owner);
               if(owner.obj != null) {
                  ((halcwrap)owner.obj).setProp(name, value);
               }
            }
            break;
         case 4:
            halctype collection = this.popValue();
            if(ValueConversions.getKind(collection) == 16) {
               halctype[] args = this.context.valueStack.popArguments();
               if(args.length >= 1) {
                  ((halccollection)collection.obj).setItem(args[args.length - 1], value);
               }
            } else if(ValueConversions.getKind(collection) == 17) {
               halctype[] args = this.context.valueStack.popArguments();
               if(args != null) {
                  halctype[] withValue = new halctype[args.length + 1];

                  for(int i = 0; i <= args.length - 1; ++i) {
                     withValue[i] = args[i];
                  }

                  withValue[args.length] = value;
                  if(args.length > 1) {
                     ((halcwrap)collection.obj).invokeM("setItem", withValue);
                  } else {
                     ((halcwrap)collection.obj).invokeM("setItem", withValue);
                  }
               }
            }
         }

      }
   }

   /**
    * Returns -1 when grow() reports that no opcode is pending; otherwise returns what popInt gives
    * for the top opcode.
    */
   public int peekOp() {
      return this.opcodes.grow()?-1:this.opcodes.popInt();
   }
}
