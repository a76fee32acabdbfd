/*
 * Runs script functions and queued event code for a ScriptContext host: ScriptEvent entries are
 * compiled by an EventRunner into StatementCompiler scopes, and compiled bodies are run by fresh
 * ScriptEngine2 frames. The CallContext in functionTable holds the function entries; flush
 * snapshots it into templateTable, and initState and enterScope copy that snapshot back into a new
 * table. evaluate, invoke, both callFunction forms and resolveName share one pattern: save
 * functionTable.current and executionFrame, bind arguments into parameter entries while pushing
 * the displaced values on argStack, run the body, then undo each step. A callee's return value is
 * taken from nameStack when the callee's name sits on top, and thisStack saves the receiver across
 * calls.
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

public class ScriptContext2 implements Compiler, basicData, appEventListener, ScriptEvaluator
{
    /**
     * Filled by warning; flush compiles these entries into applicationScope, and reset runs the
     * compiled body whenever the list is non-empty.
     */
    public ObjectList applicationEvents = null;
    /**
     * Filled by error; flush compiles these entries into sessionScope with the run flag set to
     * true, and close runs the result.
     */
    public ObjectList sessionEvents = null;
    /**
     * evaluate, invoke and getVariable swap in a fresh compiler here and put the saved one back
     * from scopeStack before returning.
     */
    public StatementCompiler applicationScope = null;
    public StatementCompiler sessionScope = null;
    /**
     * Its current entry is the function being run; every call path saves it first and sets it back
     * afterwards.
     */
    public CallContext functionTable = null;
    /**
     * Stays null until flush runs, so initState keeps the existing table until then, while
     * enterScope reads it without a check.
     */
    public CallContext templateTable = null;
    /**
     * The receiver for the running call; invoke and the halctype form of callFunction save the old
     * value on thisStack.
     */
    public halctype thisValue = null;
    public Stack thisStack = null;
    /**
     * Holds saved applicationScope compilers, one per nested evaluate, invoke or getVariable.
     */
    public Stack scopeStack = null;
    /**
     * Each element is the array of parameter values displaced by one call, popped and written back
     * when that call ends.
     */
    public Stack argStack = null;
    /**
     * Read as a name on top with the returned value just beneath it; a call whose name matches the
     * top pops both.
     */
    public Stack nameStack = null;
    public ScriptContext host = null;
    /**
     * The running engine; its current position labels compiled snippets, and its tables answer
     * builtin and global-name lookups.
     */
    public ScriptEngine2 executionFrame = null;
    public EventRunner eventRunner = null;
    public GlobalScope interpreter;
    /**
     * True only while getVariable is compiling and running its lookup snippet.
     */
    public boolean evaluating = false;

    public ScriptContext2()
    {
        super();
        host = null;
        applicationEvents = new ObjectList();
        sessionEvents = new ObjectList();
        eventRunner = new EventRunner();
        applicationScope = new StatementCompiler();
        sessionScope = new StatementCompiler();
        functionTable = new CallContext();
        templateTable = null;
        thisValue = null;
        thisStack = new Stack();
        // The interpreter is handed this context, so it is created after the tables it may reach
        // through it.
        interpreter = new GlobalScope(this);
        // Runs last because it creates executionFrame and the stacks; with templateTable still
        // null it leaves the new functionTable in place.
        this.initState();
    }

    public void begin()
    {
        // Gives a fresh frame and empty stacks, and after a flush also reloads the function table
        // from the snapshot, dropping entries added since.
        this.initState();
    }

    /**
     * Sets the host's scope depth to 1 and runs the handler through resolveName with a scope-chain
     * lookup and no arguments; false means only that no entry with this name exists, since the
     * handler's own result is discarded.
     */
    public boolean Application_OnEnd()
    {
        this.host.setScopeDepth(1);

        if(this.resolveName("Application_OnEnd", null, false) == null)
        {
            return false;
        }

        return true;
    }

    /**
     * Same steps as Application_OnEnd for the start handler: false only when no such entry is
     * found.
     */
    public boolean Application_OnStart()
    {
        this.host.setScopeDepth(1);

        if(this.resolveName("Application_OnStart", null, false) == null)
        {
            return false;
        }

        return true;
    }

    public void end()
    {
        // Only the live table is cleared; templateTable keeps its copy, so a later begin can
        // restore the entries.
        if(functionTable != null)
        functionTable.clear();
    }

    /**
     * Same steps as the other event handlers, for the session end handler.
     */
    public boolean Session_OnEnd()
    {
        this.host.setScopeDepth(1);

        if(this.resolveName("Session_OnEnd", null, false) == null)
        {
            return false;
        }

        return true;
    }

    /**
     * Same steps as the other event handlers, for the session start handler.
     */
    public boolean Session_OnStart()
    {
        this.host.setScopeDepth(1);

        if(this.resolveName("Session_OnStart", null, false) == null)
        {
            return false;
        }

        return true;
    }

    public void error(String s, int i, int j, String s1)
    {
        // The text, the two numbers and the source name become one ScriptEvent queued as session
        // code for the next flush.
        sessionEvents.add(new ScriptEvent(s, i, j, s1));
    }

    public void warning(String s, int i, int j, String s1)
    {
        // Queued as application code, compiled on the next flush and run by reset.
        applicationEvents.add(new ScriptEvent(s, i, j, s1));
    }

    public halctype evaluate(halctype t)
    {
        // Type 1 is the value returned when t is null or the run leaves no result.
        halctype newVar = new halctype();
        newVar.type = 1;

        if(t == null)
        {
            return newVar;
        }

        String expr = t.s;
        expr = expr.trim();
        ObjectList evaledCode = new ObjectList();
        // Line, column and source name come from the frame that is running now, so errors in the
        // snippet point at the caller's position.
        evaledCode.add(new ScriptEvent(expr, this.executionFrame.current.line, this.executionFrame.current.column, this.executionFrame.current.sourceName));
        ScriptEngine2 prevExecutionFrame = this.executionFrame;
        // The current compiler is saved so the snippet compiles into its own scope without
        // touching the compiled application body.
        scopeStack.push(this.applicationScope);
        this.applicationScope = new StatementCompiler();
        // A new runner replaces the old one and is kept afterwards, so flush later uses this one.
        this.eventRunner = new EventRunner();
        this.eventRunner.run(this, evaledCode, false);
        this.applicationScope.finish();
        this.executionFrame = new ScriptEngine2();
        // The snippet runs in a new engine; the caller's frame is set back further down.
        this.executionFrame.start(this, this.applicationScope.head.body);

        if(executionFrame.result != null)
        {
            newVar = executionFrame.result;
        }

        this.applicationScope = (StatementCompiler) this.scopeStack.pop();
        // Steps the function table back to the parent of its current entry; functionTable.current
        // is not saved or reset here otherwise.
        functionTable.restore(functionTable.current.parent);
        this.executionFrame = prevExecutionFrame;
        return newVar;
    }

    /**
     * v.s names the callee; flag binds v1 as the receiver, and flag1 means the arguments are read
     * from the caller's scope. The name is handled as an object item lookup, a builtin constructor
     * or conversion, a host function, or a script function, in that order.
     */
    public halctype invoke(halctype v, boolean flag, boolean flag1, halctype v1) throws halcexcep
    {
        String id = v.s;
        halctype args[] = null;
        ObjectList ijsCode = new ObjectList();
        halctype actuals[] = null;
        halctype ret = new halctype();
        ret.type = 1;
        ScriptGlobals locals = null;
        locals = this.executionFrame.tables;
        boolean needCompile = false;

        // The item is looked up with the first caller argument; when flag1 is false, or the lookup
        // throws (no arguments included), null is returned.
        if(locals.isAspObjectName(id) || TypeConverter.typeOf(v) == 32)
        {
            if(flag1)
            {
                halctype actuals1[] = this.executionFrame.scope.getArguments();
                halctype obj = null;

                try
                {
                    obj = ((halccollection) v.obj).getItem(actuals1[0]);
                    return obj;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }       

        // A null name is allowed only for a type 15 value; otherwise error 424 is thrown.
        if(id != null || v.type == 15)
        {
            int ri = this.executionFrame.tables.indexOfBuiltinName(id);

            // -1 means the name is not a builtin, so control passes to the function-call path
            // below.
            if(ri != -1)
            {
                // For value types 18 to 31 the type decides the builtin, not the name: type 24
                // picks index 3, type 31 index 1. Type 19 throws error 5002, and types 25, 26, 28
                // and 29 keep the index found by name.
                if(v.type > 17 && v.type < 32)
                {
                    switch(v.type)
                    {                        
                    default:
                        break;

                    case 31:
                        ri = 1;
                        break;

                    case 24:
                        ri = 3;
                        break;

                    case 27:
                        ri = 13;
                        break;

                    case 20:
                        ri = 10;
                        break;

                    case 23:
                        ri = 11;
                        break;

                    case 22:
                        ri = 12;
                        break;

                    case 18:
                        ri = 2;
                        break;

                    case 21:
                        ri = 7;
                        break;

                    case 30:
                        ri = 8;
                        break;
                    case 19:
                        throw new halcexcep(5002, null,
                                            "halc.resource.ijsRunErrRes");                       
                    }
                }

                int argc = 0;
                String[] params = null;

                // Without flag1 there are no arguments, so argc stays 0 and params stays null.
                if(flag1)
                {
                    actuals = this.executionFrame.scope.getArguments();

                }

                if(actuals != null)
                {
                    argc = actuals.length;
                    params = new String[argc];

                    // Only the s field of each argument is copied; case 8 uses these strings as
                    // parameter names.
                    for(int paramIndex = 0; paramIndex < argc; paramIndex++)
                    {
                        params[paramIndex] = actuals[paramIndex].s;
                    }
                }

                // Any index without a case returns ret as built above, type 1 with no value set;
                // index 14 is reachable only by name, since no type override maps to it.
                switch(ri)
                {
                                       
                default:
                    break;

                case 7:
                    ret.type = 32;

                    // With no argument nothing is attached to ret by this code; it is returned
                    // with type 32 only.
                    if(argc >= 1)
                    {
                        new JNumber(this.interpreter, actuals[0], ret, this);
                    }

                    break;                   

                case 10:
                    if(argc > 0)
                    {
                        // A missing argument yields 0.0; either way the type is forced to 7.
                        ret = TypeConverter.toNumber(actuals[0]);
                    }
                    else
                    {
                        ret.d = 0.0;
                    }

                    ret.type = 7;
                    break;

                case 2:
                    if(argc > 0)
                    {
                        // The null-argument form is used when there is nothing to pass; the result
                        // is tagged 34.
                        new DictionaryObject(this.interpreter, actuals[0], ret, this);
                    }
                    else
                    {
                        new DictionaryObject(this.interpreter, (halctype) null, ret, this);
                    }

                    ret.type = 34;
                    break;

                case 8:
                    // builds an anonymous function from the collected parameter names
                    ret.type = 15;

                    // Type 15 on ret matters later: invoking such a value with no table entry
                    // skips the host call and compiles its body.
                    FunctionObject f = new FunctionObject(this.interpreter, "anonymous", params);
                    this.interpreter.registerType("anonymous", f);
                    new AnonymousClassObject(this.interpreter, "anonymous", ret, this);
                    break;

                case 14:
                    if(argc > 0)
                    {
                        // A type 17 argument is retagged 32 in place and the same object is
                        // returned, so the caller's value changes too.
                        if(actuals[0].type == 17)
                        {
                            actuals[0].type = 32;
                            return actuals[0];
                        }
                        else
                        {
                            ret.obj = new JVBarr(this.interpreter, actuals[0], this);                            
                        }
                    }

                    ret.type = 32;
                    break;

                case 11:
                    if(argc > 0)
                    {
                        // The argument's original type is kept in the low bits: a type 7 argument
                        // gives 32|7 = 39.
                        byte originalType = TypeConverter.typeOf(actuals[0]);
                        ret = (halctype) actuals[0].clone();
                        new JObj(this.interpreter, ret, this);
                        ret.type = (byte)(32|originalType);
                    }
                    else
                    {
                        new JObj(this.interpreter, ret, this);
                        ret.type = 32;
                    }

                    break;

                case 13:
                    if(argc > 0)
                    {
                        // No argument gives an empty string; the type is forced to 12.
                        ret = TypeConverter.toText(actuals[0]);
                    }
                    else
                    {
                        ret.s = "";
                    }

                    ret.type = 12;
                    break;

                case 12:
                    ret.type = 32;

                    // Only one or two arguments build a RegExp; with none or more than two, ret
                    // has type 32 and obj stays null.
                    if(argc == 1)
                    {
                        ret.obj = new RegExp(this.interpreter, actuals[0]);
                    }
                    else if(argc == 2)
                    {
                        ret.obj = new RegExp(this.interpreter, actuals[0],
                                             actuals[1]);
                    }                   

                    break;

                case 1:
                    // No arguments, one argument and several arguments each go to a different JArr
                    // constructor; the result is tagged 48.
                    if(argc == 0)
                    {
                        new JArr(this.interpreter, (halctype) null, ret, this);
                    }
                    else if(argc == 1)
                    {
                        new JArr(this.interpreter, actuals[0], ret, this);
                    }
                    else if(argc > 1)
                    {
                        new JArr(this.interpreter, actuals, ret, this);
                    }

                    ret.type = 48;
                    break;

                case 3:
                    // keeps the first 19 and the last 5 characters of the date text
                    String timeStr = new DateParts(this.interpreter, null, ret, this).toString();
                    // The text needs at least 19 characters; a 28-character text keeps indexes 0
                    // to 18 and 23 to 27, giving 24 characters.
                    int length = timeStr.length();
                    String s1 = timeStr.substring(0, 19);
                    String s2 = timeStr.substring(length - 5, length);
                    ret.s = s1 + s2;
                    ret.type = 12;

                    break;
                }

                return ret;
            }
        }
        else
        {
            throw new halcexcep(424, null, "halc.resource.ijsRunErrRes");
        }

        // With flag, the old receiver is pushed and v1 bound; with neither flag nor v1, null is
        // bound after a push; with v1 but no flag, nothing is pushed and the receiver stays.
        if(flag)
        {
            this.thisStack.push(this.thisValue);
            this.thisValue = v1;
        }
        else if(v1 == null && !flag)
        {
            this.thisStack.push(this.thisValue);
            this.thisValue = null;
        }

        CallDispatcher prevFrame = functionTable.current;
        ScriptEngine2 prevFrame2 = this.executionFrame;
        // A missing entry with a non-15 type sends the call to the host; a missing entry with type
        // 15 is compiled from the value itself.
        CallDispatcher narrowF = functionTable.findFunction(id);

        if(narrowF == null && v.type != 15)
        {
            if(flag1)
            {
                actuals = this.executionFrame.scope.getArguments();
            }

            try
            {
                // The host is asked with mode 1; if it throws, the trace is printed and ret stays
                // the type-1 default.
                ret = this.host.callFunction(1, id, actuals, true);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // The host's type is normalised before the receiver is restored in the same way the
            // binding above was done.
            ret.type = pubopt.getTrueType(ret.type);

            if(flag)
            {
                this.thisValue = (halctype) this.thisStack.pop();
            }
            else if(v1 == null && !flag && !this.thisStack.empty())
            {
                this.thisValue = (halctype) this.thisStack.pop();
            }

            return ret;
        }

        if(narrowF != null)
        {
            // The found entry becomes current so that declareLocal and the parameter entries below
            // belong to it.
            functionTable.current = narrowF;
        }

        scopeStack.push(this.applicationScope);

        // narrowF can be null here only when v.type is 15, because the other null case returned
        // above, so narrowF.kind is never read on null.
        if(narrowF == null && v.type == 15 || narrowF.kind == 3)
        {
            // the function body is source text that has to be compiled first
            needCompile = true;

            halctype temp = null;
            int actualLength = 0;

            if(flag1)
            {
                actuals = this.executionFrame.scope.getArguments();
            }

            String params[] = null;

            if(narrowF != null)
            {
                // The parameter names come from the wrapped function object: the table entry's if
                // there is one, else v's own.
                params = (String[]) ((halcwrap)narrowF.value.obj).invokeM("getArguments", temp).obj;
            }
            else
            {
                params = (String[]) ((halcwrap)v.obj).invokeM("getArguments", temp).obj;
            }

            if(params != null)
            {
                actualLength = params.length;
            }

            int i = 0;
            args = new halctype[actualLength];

            // i counts down while the position actualLength - i - 1 counts up, so with 3 names
            // positions 0, 1, 2 are declared in order. Locals are declared even without flag1, but
            // then every slot in args stays null.
            for(i = actualLength - 1; i >= 0; i--)
            {
                CallDispatcher tmp = functionTable.declareLocal(params[actualLength - i - 1]);

                if(!flag1)
                {
                    continue;
                }

                // A parameter with no matching argument gets a fresh type 1 value.
                if(actualLength - i - 1 >= actuals.length)
                {
                    tmp.value = new halctype();
                    tmp.value.type = 1;
                    args[actualLength - i - 1] = tmp.value;
                }
                else
                {
                    // The slot records the local's value before the clone replaces it; the clone
                    // is then renamed to the parameter name.
                    args[actualLength - i - 1] = tmp.value;
                    tmp.value = (halctype) actuals[actualLength - i - 1].clone();
                    tmp.value.s = params[actualLength - i - 1];

                    try
                    {
                        // Values of type 32 get one extra reference for the parameter copy; any
                        // failure here is ignored.
                        if(TypeConverter.typeOf(tmp.value) == 32)
                        {
                            ((halcwrap) tmp.value.obj).addRef(1);
                        }
                    }
                    catch(Exception e) {}
                }
            }

            // Pushed whenever this branch runs, so the restore step below always has a matching
            // array.
            argStack.push(args);

            String ijsCode2 = "";

            if(narrowF != null)
            {
                // The body text is compiled at the needCompile step, using the caller's position
                // for error reporting.
                ijsCode2 = ((halcwrap)narrowF.value.obj).invokeM("getBody", temp).s;
            }
            else
            {
                ijsCode2 = ((halcwrap)v.obj).invokeM("getBody", temp).s;
            }

            ijsCode.add(new ScriptEvent(ijsCode2, this.executionFrame.current.line, this.executionFrame.current.column, this.executionFrame.current.sourceName));
        }
        else
        {
            if(flag1)
            {
                // Without flag1 nothing is bound and args stays null, which makes the restore step
                // below skip argStack.
                int argsLength = 0;
                argsLength = narrowF.paramNames.length;

                args = new halctype[argsLength];
                actuals = this.executionFrame.scope.getArguments();
                this.interpreter.getType(id).setArgs(actuals);

                // Unlike the compiled path, parameter position argsLength - i - 1 takes
                // actuals[i]: with 3 parameters and 2 arguments, position 0 gets a type 1 value,
                // position 1 gets actuals[1] and position 2 gets actuals[0].
                for(int i = argsLength - 1; i >= 0; i--)
                {
                    if(i >= actuals.length)
                    {
                        CallDispatcher tmp = narrowF.params[argsLength - i - 1];
                        tmp.value = new halctype();
                        tmp.value.type = 1;
                        args[argsLength - i - 1] = tmp.value;
                    }
                    else
                    {
                        CallDispatcher tmp = narrowF.params[argsLength - i - 1];
                        args[argsLength - i - 1] = tmp.value;
                        tmp.value = (halctype) actuals[i].clone();

                        try
                        {
                            if(TypeConverter.typeOf(tmp.value) == 32)
                            {
                                ((halcwrap) tmp.value.obj).addRef(1);
                            }
                        }
                        catch(Exception e) {}
                    }
                }

                argStack.push(args);
            }
        }

        if(needCompile)
        {
            this.applicationScope = new StatementCompiler();

            // An empty body is neither compiled nor run, so executionFrame stays the caller's
            // frame and no result is produced.
            if(!"".equals(((ScriptEvent) ijsCode.get(0)).text))
            {
                this.eventRunner = new EventRunner();
                this.eventRunner.run(this, ijsCode, false);
                this.applicationScope.finish();
                this.executionFrame = new ScriptEngine2();
                this.executionFrame.start(this, this.applicationScope.head.body);
            }
        }
        else
        {
            this.executionFrame = new ScriptEngine2();
            // Precompiled functions run their stored body directly in a new engine.
            this.executionFrame.start(this, narrowF.body);
        }

        if(flag)
        {
            this.thisValue = (halctype) this.thisStack.pop();
        }
        else if(v1 == null && !flag && !this.thisStack.empty())
        {
            this.thisValue = (halctype) this.thisStack.pop();
        }

        // The name on top is popped first, then the value beneath it becomes the result; its
        // reference count goes up by one here and down by one before returning.
        if(!nameStack.isEmpty() && id.compareTo((String) nameStack.peek()) == 0)
        {
            nameStack.pop();

            ret = (halctype) nameStack.pop();

            if(ret.obj != null && TypeConverter.typeOf(ret) == 32)
            {
                ((halcwrap) ret.obj).addRef(1);
            }
        }

        // Restored in reverse of the set-up: compiler scope first, then the table's scope.
        this.applicationScope = (StatementCompiler) this.scopeStack.pop();
        functionTable.restore(functionTable.current.parent);

        // Only a call that pushed an array pops one; the saved values go back into the parameter
        // entries of whatever entry is current after the restore, position by position.
        if(!argStack.isEmpty() && args != null)
        {
            halctype[] temps1 = (halctype[]) argStack.pop();

            if(functionTable.current.paramNames != null)
            {
                for(int i = 0; i < functionTable.current.paramNames.length; i++)
                {
                    functionTable.current.params[i].value = temps1[i];
                }
            }
        }

        // Put back last so the caller sees its own entry and frame again whatever the callee left
        // behind.
        functionTable.current = prevFrame;
        this.executionFrame = prevFrame2;

        if(ret.obj != null && TypeConverter.typeOf(ret) == 32)
        {
            ((halcwrap) ret.obj).addRef(-1);
        }

        return ret;
    }

    public halctype callFunction(halctype fn, halctype args1[], halctype t1)
    {
        // The name is still needed for setArgs and for the nameStack match, although the
        // dispatcher comes from fn.obj.
        String id = fn.s;
        halctype result = null;
        CallDispatcher d = null;
        halctype[] argsValues = null;

        result = new halctype();
        result.type = 1;

        // A receiver is bound only when t1 is non-null, and it is restored under the same
        // condition after the run.
        if(t1 != null)
        {
            this.thisStack.push(this.thisValue);
            this.thisValue = t1;
        }

        CallDispatcher prevFrame = functionTable.current;
        ScriptEngine2 prevFrame2 = this.executionFrame;

        try
        {
            // Any exception while getting the dispatcher is discarded and d stays null.
            d = ((FunctionObject) fn.obj).getDispatcher();
        }
        catch(Exception e) {}

        functionTable.current = d;

        // Binds arguments in the same reversed order as invoke's precompiled path; a function with
        // no parameters pushes nothing on argStack.
        if(args1 != null)
        {
            int argsLength = 0;
            argsLength = d.paramNames.length;

            if(argsLength != 0)
            {
                argsValues = new halctype[argsLength];
                this.interpreter.getType(id).setArgs(args1);

                for(int i = argsLength - 1; i >= 0; i--)
                {
                    if(i >= args1.length)
                    {
                        CallDispatcher tmp = d.params[argsLength - i - 1];
                        tmp.value = new halctype();
                        tmp.value.type = 1;
                        argsValues[argsLength - i - 1] = tmp.value;
                    }
                    else
                    {
                        CallDispatcher tmp = d.params[argsLength - i - 1];
                        argsValues[argsLength - i - 1] = tmp.value;
                        tmp.value = (halctype) args1[i].clone();

                        try
                        {
                            if(TypeConverter.typeOf(tmp.value) == 32)
                            {
                                ((halcwrap) tmp.value.obj).addRef(1);
                            }
                        }
                        catch(Exception e) {}
                    }
                }

                argStack.push(argsValues);
            }
        }

        this.executionFrame = new ScriptEngine2();
        this.executionFrame.start(this, d.body);

        if(t1 != null)
        {
            this.thisValue = (halctype) this.thisStack.pop();
        }

        // The result is picked up and restored exactly as in invoke; a run that leaves nothing on
        // nameStack returns the type-1 default.
        if(!nameStack.isEmpty() && id.compareTo((String) nameStack.peek()) == 0)
        {
            nameStack.pop();

            result = (halctype) nameStack.pop();

            if(result.obj != null && TypeConverter.typeOf(result) == 32)
            {
                ((halcwrap) result.obj).addRef(1);
            }
        }

        functionTable.restore(functionTable.current.parent);

        if(!argStack.isEmpty() && argsValues != null)
        {
            halctype[] temps1 = (halctype[]) argStack.pop();

            if(functionTable.current.paramNames != null)
            {
                for(int i = 0; i < functionTable.current.paramNames.length; i++)
                {
                    functionTable.current.params[i].value = temps1[i];
                }
            }
        }

        functionTable.current = prevFrame;
        this.executionFrame = prevFrame2;

        if(result.obj != null && TypeConverter.typeOf(result) == 32)
        {
            ((halcwrap) result.obj).addRef(-1);
        }       

        return result;
    }

    /**
     * Returns null when no entry exists and a value otherwise, with type 1 when the function left
     * no result; the event handlers rely on this difference. No receiver or compiler scope is
     * touched.
     */
    public halctype resolveName(String id, halctype args[], boolean isApplicationFunction)
    {
        halctype actuals[] = null;
        CallDispatcher d = null;
        boolean needReset = false;
        halctype result = new halctype();
        result.type = 1;

        if(args != null)
        {
            needReset = true;
        }

        CallDispatcher prevFrame = functionTable.current;
        ScriptEngine2 prevFrame2 = this.executionFrame;

        if(isApplicationFunction)
        {
            // Application functions are searched from the table root only; others use the table's
            // normal lookup from the current entry.
            d = functionTable.findIn(id, functionTable.root);
        }
        else
        {
            d = functionTable.find(id);
        }

        if(d == null)
        {
            // Both branches return null; the event handler names get no special treatment here.
            if(id.compareTo("Session_OnStart") == 0 || id.compareTo("Session_OnEnd") == 0 ||
                    id.compareTo("Application_OnStart") == 0 || id.compareTo("Application_OnEnd") == 0)
            {
                return null;
            }
            else
            {
                return null;
            }
        }

        functionTable.current = d;

        // Arguments are bound only when an array was passed; an empty array with three parameters
        // gives all three a type 1 value.
        if(needReset)
        {
            int argsLength = 0;
            argsLength = d.paramNames.length;

            if(argsLength != 0)
            {
                actuals = new halctype[argsLength];
                this.interpreter.getType(id).setArgs(args);

                for(int i = argsLength - 1; i >= 0; i--)
                {
                    if(i >= args.length)
                    {
                        CallDispatcher tmp = d.params[argsLength - i - 1];
                        tmp.value = new halctype();
                        tmp.value.type = 1;
                        actuals[argsLength - i - 1] = tmp.value;
                    }
                    else
                    {
                        CallDispatcher tmp = d.params[argsLength - i - 1];
                        actuals[argsLength - i - 1] = tmp.value;
                        tmp.value = (halctype) args[i].clone();

                        try
                        {
                            if(TypeConverter.typeOf(tmp.value) == 32)
                            {
                                ((halcwrap) tmp.value.obj).addRef(1);
                            }
                        }
                        catch(Exception e) {}
                    }
                }

                argStack.push(actuals);
            }
        }

        this.executionFrame = new ScriptEngine2();
        this.executionFrame.start(this, d.body);

        // The return value and parameter restore follow the same steps as invoke.
        if(!nameStack.isEmpty() && id.compareTo((String) nameStack.peek()) == 0)
        {
            nameStack.pop();

            result = (halctype) nameStack.pop();

            if(result.obj != null && TypeConverter.typeOf(result) == 32)
            {
                ((halcwrap) result.obj).addRef(1);
            }
        }

        functionTable.restore(functionTable.current.parent);

        if(!argStack.isEmpty() && actuals != null)
        {
            halctype[] temps1 = (halctype[]) argStack.pop();

            if(functionTable.current.paramNames != null)
            {
                for(int i = 0; i < functionTable.current.paramNames.length; i++)
                {
                    functionTable.current.params[i].value = temps1[i];
                }
            }
        }

        functionTable.current = prevFrame;
        this.executionFrame = prevFrame2;

        if(result.obj != null && TypeConverter.typeOf(result) == 32)
        {
            ((halcwrap) result.obj).addRef(-1);
        }

        return result;

    }

    /**
     * The new context shares event lists and compiled scopes with this one by reference, while its
     * function table is a fresh copy of templateTable, so flush must have run first.
     */
    public Compiler enterScope(ScriptContext scope)
    {
        ScriptContext2 ctx = new ScriptContext2();
        ctx.host = scope;
        ctx.applicationEvents = applicationEvents;
        ctx.sessionEvents = sessionEvents;
        ctx.applicationScope = applicationScope;
        ctx.sessionScope = sessionScope;
        // The new table is attached to the child before the copy, so the copy is made into a table
        // already bound to the child.
        ctx.functionTable.attach(ctx);
        ctx.functionTable = templateTable.copyInto(ctx.functionTable);
        return ctx;
    }

    public halctype callFunction(String s, halctype args[], boolean register)
    throws halcexcep
    {
        CallDispatcher d = null;
        String id = s;

        // Only the root of the table is searched, so nested locals are never found by this name
        // lookup.
        d = functionTable.findIn(id, functionTable.root);

        if(d == null && !register)
        {
            return null;
        }

        // Without register the stored value itself is returned; a type 15 value is retagged 47 in
        // place, so later lookups see 47.
        if(!register)
        {
            if((d.value != null) && (d.value.type == 15))
            {
                d.value.type = 47;
            }

            return d.value;
        }

        // An empty argument array is treated like none.
        if(args != null && args.length == 0)
        {
            args = null;
        }

        // Entries of type 16 or 32 act as collections: no argument returns a new empty value,
        // otherwise the item for the first argument.
        if(d != null && d.value != null && (TypeConverter.typeOf(d.value) == 16 || TypeConverter.typeOf(d.value) == 32))
        {
            if(args == null)
            {
                return new halctype();
            }

            return ((halccollection) d.value.obj).getItem(args[0]);
        }

        ScriptGlobals locals = null;
        locals = this.executionFrame.tables;

        // Names known as global functions go to the tables; all others run through resolveName
        // with root lookup, which returns null for unknown names.
        if(locals.isGlobalFunctionName(id))
        {
            return this.executionFrame.tables.invokeGlobalByName(s, args);
        }
        else
        {
            return resolveName(s, args, true);
        }        
    }

    public GlobalScope getInterpreter()
    {
        return interpreter;
    }

    public ObjectList getCode()
    {
        // Always null; queued code is kept in the two event lists.
        return null;
    }

    public int getDepth()
    {
        return 1;
    }

	public ScriptContext getScope()
	{
		return host;
		
	}

	/**
	 * Called by the constructor and by begin; it discards any running frame and all saved stacks.
	 */
	public void initState()
    {
        executionFrame = new ScriptEngine2();
        scopeStack = new Stack();
        argStack = new Stack();
        nameStack = new Stack();

        // With a snapshot present, the live table is replaced by a fresh copy, so changes made
        // since flush are lost.
        if(templateTable != null)
        {
            functionTable = new CallContext();
            functionTable.attach(this);
            functionTable = templateTable.copyInto(functionTable);
        }
    }

    public void flush()
    {
        // Session events compile with the run flag set to true, application events with it set to
        // false; the lists are not cleared, so close and reset still see them as pending.
        if(!this.sessionEvents.isEmpty())
        {
            this.eventRunner.reset();
            this.eventRunner.run(this, sessionEvents, true);
            this.sessionScope.finish();
        }

        if(!this.applicationEvents.isEmpty())
        {
            this.eventRunner.reset();
            this.eventRunner.run(this, this.applicationEvents, false);
            this.applicationScope.finish();
        }

        // The snapshot is taken after both compiles, so the copy reflects the table as they left
        // it.
        this.templateTable = new CallContext();
        this.templateTable = this.functionTable.copyInto(this.templateTable);
    }

    public void onDispose()
    {
    }

    public void close()
    {
        // Runs the compiled session body in the current frame after a reset; any exception is
        // swallowed and nothing runs if no session events were queued.
        try
        {
            if(!this.sessionEvents.isEmpty())
            {
                this.executionFrame.reset();
                this.executionFrame.start(this, this.sessionScope.head.body);
            }
        }
        catch(Exception e)
        {
        }
    }

    public void emit(String name)
    {
        // Runs a root-level function with no arguments; the result and a missing entry are both
        // ignored.
        resolveName(name, null, true);
    }

    public void reset()
    {
        // Same as close, but for the compiled application body.
        try
        {
            if(!this.applicationEvents.isEmpty())
            {
                this.executionFrame.reset();
                this.executionFrame.start(this, this.applicationScope.head.body);
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Compiles name as a snippet and runs it, then reads the entry under the literal looked up
     * below instead of the frame's result; a fresh empty value is returned when that entry is
     * missing.
     */
    public halctype getVariable(String name)
    {
        evaluating = true;
        ObjectList code = new ObjectList();
        halctype v = new halctype();
        code.add(new ScriptEvent(name, this.executionFrame.current.line, this.executionFrame.current.column, this.executionFrame.current.sourceName));

        CallDispatcher prevFunctionFrame = functionTable.current;
        ScriptEngine2 prevFrame = this.executionFrame;
        this.scopeStack.push(this.applicationScope);
        this.applicationScope = new StatementCompiler();
        this.eventRunner = new EventRunner();
        this.eventRunner.run(this, code, false);
        this.executionFrame = new ScriptEngine2();
        this.executionFrame.start(this, this.applicationScope.head.body);
        CallDispatcher d = null;
        // Looked up after the run and before the table is stepped back, while the snippet's scope
        // is still current.
        d = functionTable.find("a1b2c3d4");

        if(d != null)
        {
            v = d.value;
        }

        this.applicationScope = (StatementCompiler) this.scopeStack.pop();
        // Both the table's scope and its current entry are restored here, unlike evaluate, which
        // only steps the scope back.
        functionTable.restore(functionTable.current.parent);
        functionTable.current = prevFunctionFrame;
        this.executionFrame = prevFrame;
        evaluating = false;
        return v;
    }

    public void setScope(ScriptContext scope)
    {
        this.host = scope;
        // Binding the table to this context comes before init, so initialisation runs against the
        // new host.
        this.functionTable.attach(this);
        this.functionTable.init();
    }
}
